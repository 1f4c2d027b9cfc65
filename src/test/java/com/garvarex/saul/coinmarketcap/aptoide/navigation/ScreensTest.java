/*
 * Checks the activities the drawer starts: pro billing, the change log, trading links and the
 * wallet shop. Also covers the coin-detail menu, which reaches the wallets and the tagged dialog
 * fragment. Each screen is reached by launching Navigation, picking the entry, and building the
 * requested activity with Robolectric from the recorded intent. Purchases go through buy, which
 * answers the wallet request with a chosen result code, while the static paymentResolver decides
 * the payment status. tearDown restores both static values after each test.
 */
package com.garvarex.saul.coinmarketcap.aptoide.navigation;

import static com.garvarex.saul.coinmarketcap.aptoide.navigation.NavigationTest.click;
import static com.garvarex.saul.coinmarketcap.aptoide.navigation.NavigationTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asf.appcoins.sdk.iab.payment.PaymentStatus;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.changelog.ui.ChangeLogActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptowallet.CryptoWalletActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.garvarex.saul.coinmarketcap.aptoide.trading.TradingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the drawer starts: pro, change log, trading and wallets (also from the coin screen). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
    }

    @After
    public void tearDown() {
        // The resolver is static and outlives the test. FAIL is put back because the first
        // purchase test expects it, and a SUCCESS set by another test would change that result.
        BaseApplication.appCoinsSdk.paymentResolver = sku -> PaymentStatus.FAIL;
        BaseApplication.isProUser = false;
    }

    /** Starts, as the system does, the activity the drawer entry asked for. */
    private static <T extends Activity> T open(int itemId, Class<T> type) {
        // Every call launches its own Navigation, so screens opened by different tests never share
        // one.
        Navigation nav = NavigationTest.launch();
        AppHost.openDrawerEntry(nav, itemId);
        // setup takes the built activity through create, start and resume with the intent the
        // drawer recorded, including its extras.
        return Robolectric.buildActivity(type, shadowOf(nav).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Buy and answers for the wallet; returns whether the wallet's screen was asked for. */
    private static boolean buy(Activity billing, int walletResult) {
        // Buy starts the wallet for a result; the recorded request holds the intent that was sent.
        billing.findViewById(R.id.btnBuy).performClick();
        Intent wallet = shadowOf(billing).getNextStartedActivityForResult().intent;
        // Robolectric matches the result to the request by its intent and delivers walletResult
        // with no data intent.
        shadowOf(billing).receiveResult(wallet, walletResult, null);
        // Runs work posted after the result, so toasts, dialogs and view changes exist before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Compares with equals on the data string, so an intent without data would throw
        // NullPointerException instead of returning false.
        return wallet.getDataString().equals("appcoins://pay/crypto_market_pro");
    }

    @Test
    public void buyingProWithTheUnpaidWalletShowsTheError() {
        Activity billing = open(R.id.nav_pro, BillingActivity.class);
        assertEquals("No ads All widgets", text(billing, R.id.tvFeatureTwo));
        // The wallet answers OK but the resolver reports FAIL. The result is the error toast, no
        // stored pro flag, and the Buy button still showing.
        assertTrue(buy(billing, Activity.RESULT_OK));
        assertEquals(billing.getString(R.string.error_ocurred), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.prefs().getBoolean("billing_is_pro", false));
        assertEquals(View.VISIBLE, billing.findViewById(R.id.btnBuy).getVisibility());
    }

    @Test
    public void theWalletsResultCodeDecidesThePurchase() {
        // From here the resolver reports SUCCESS, so only the result code differs between the two
        // purchases below.
        BaseApplication.appCoinsSdk.paymentResolver = sku -> PaymentStatus.SUCCESS;
        Activity billing = open(R.id.nav_pro, BillingActivity.class);
        // A cancelled result gives the error even though the status is SUCCESS.
        buy(billing, Activity.RESULT_CANCELED);
        assertEquals(billing.getString(R.string.error_ocurred), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.prefs().getBoolean("billing_is_pro", false));

        // A second purchase on the same screen, now answered OK.
        buy(billing, Activity.RESULT_OK);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(billing.getString(R.string.msg_pro_bought_account), message(dialog));
        assertTrue(AppHost.prefs().getBoolean("billing_is_pro", false));
        assertTrue(BaseApplication.isProUser);
        assertEquals(View.GONE, billing.findViewById(R.id.btnBuy).getVisibility());
        // The positive button of the bought dialog leads to the login screen.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proUserSeesTheActiveTextsAndTheFeaturePreviews() {
        // Stored before the screen opens, so billing builds its pro texts from the start.
        AppHost.prefs().edit().putBoolean("billing_is_pro", true).commit();
        Activity billing = open(R.id.nav_pro, BillingActivity.class);
        assertEquals(billing.getString(R.string.pro_active_intro), text(billing, R.id.tvIntro));
        assertEquals(billing.getString(R.string.pro_active_question), text(billing, R.id.tvQuestion));
        assertEquals(View.GONE, billing.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.GONE, billing.findViewById(R.id.tvOnePayment).getVisibility());

        View preview = billing.findViewById(R.id.ivWidgetPreview);
        // For each of the three features, tapping it shows the preview and hides the feature list,
        // and tapping the preview reverses this. INVISIBLE keeps the list's layout space.
        for (int feature : new int[]{R.id.tvFeatureTwo, R.id.tvFeatureFour, R.id.tvFeatureFive}) {
            billing.findViewById(feature).performClick();
            assertEquals(View.VISIBLE, preview.getVisibility());
            assertEquals(View.INVISIBLE, billing.findViewById(R.id.clFeatures).getVisibility());
            preview.performClick();
            assertEquals(View.INVISIBLE, preview.getVisibility());
            assertEquals(View.VISIBLE, billing.findViewById(R.id.clFeatures).getVisibility());
        }
    }

    @Test
    public void changeLogListsTheEntriesOfTheRawChangelog() {
        Activity log = open(R.id.nav_change_log, ChangeLogActivity.class);
        // The list is the only view set as the activity's content, so it is the first child of the
        // content root.
        RecyclerView list = (RecyclerView) ((ViewGroup) log.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set after loading, so the test polls until it exists and holds three
        // entries.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // The list is measured and laid out by hand so it binds rows as child views to read.
        // Without this, getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        // The separator appended after each view's text makes the check require that the text ends
        // exactly there.
        assertTrue(texts.toString(), texts.toString().contains("Prices, charts and markets of cryptocurrencies.|"));
        assertTrue(texts.toString(), texts.toString().contains("Portfolio, price alerts and home-screen widgets.|"));
    }

    /**
     * Depth-first walk that appends every TextView's text followed by '|', in tree order.
     */
    static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void tradingButtonsOpenTheirLinks() {
        Activity trading = open(R.id.nav_buy_sell, TradingActivity.class);
        // Buttons and links are paired by index, so the two arrays must keep the same order and
        // length.
        int[] buttons = {R.id.btnNoviceTrader, R.id.btnExpertTrader, R.id.btnCoinbaseTrader, R.id.btnCoinSwitchTrader, R.id.btnEtoroTrader};
        String[] links = {"https://changelly.com", "https://www.binance.com", "https://www.coinbase.com", "https://coinswitch.co", "https://www.etoro.com"};
        for (int i = 0; i < buttons.length; i++) {
            trading.findViewById(buttons[i]).performClick();
            Intent tab = shadowOf(trading).getNextStartedActivity();
            assertEquals(links[i], tab.getDataString());
            // Each trading link opens as a custom tab.
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test
    public void walletProductsOpenTheShopWithTheirTracker() {
        Activity wallets = open(R.id.nav_wallet, CryptoWalletActivity.class);
        // Views and shop pages are paired by index. Every link carries the same referral and the
        // tracker naming the wallet screen opened from the drawer.
        int[] views = {R.id.cvNanoX, R.id.btnS, R.id.btnPack};
        String[] pages = {"pages/ledger-nano-x", "products/ledger-nano-s", "products/ledger-backup-pack"};
        for (int i = 0; i < views.length; i++) {
            wallets.findViewById(views[i]).performClick();
            assertEquals("https://shop.ledger.com/" + pages[i] + "?r=YOUR_REFERRAL_ID&tracker=FROM-CRYPTO-WALLETS",
                    shadowOf(wallets).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void coinScreenMenuOpensWalletsAndNexo() {
        Navigation nav = NavigationTest.launch();
        RecyclerView coins = nav.findViewById(R.id.rvCoinsFull);
        // Returns null if row 0 has not been laid out, which would fail here with
        // NullPointerException.
        coins.findViewHolderForAdapterPosition(0).itemView.performClick();
        CoinsDetailsActivity details = Robolectric.buildActivity(CoinsDetailsActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_wallet);
        Intent walletIntent = shadowOf(details).getNextStartedActivity();
        Activity wallets = Robolectric.buildActivity(CryptoWalletActivity.class, walletIntent).setup().get();
        // The tracker suffix changes to the details-menu value, showing that the origin travels in
        // the intent built by the details screen.
        wallets.findViewById(R.id.btnX).performClick();
        assertTrue(shadowOf(wallets).getNextStartedActivity().getDataString().endsWith("&tracker=FROM-DETAILS-MENU"));

        shadowOf(details).clickMenuItem(R.id.action_nexo);
        // The dialog fragment is added by a pending transaction; flushing it makes
        // findFragmentByTag see it.
        details.getSupportFragmentManager().executePendingTransactions();
        DialogFragment nexo = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("nexo");
        click((AlertDialog) nexo.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // Here utm_term names the coin page, unlike the drawer's menu value.
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString().contains("&utm_term=coinpage&"));
        // Called at the end, after every screen opened in this test.
        AppHost.settle();
    }
}
