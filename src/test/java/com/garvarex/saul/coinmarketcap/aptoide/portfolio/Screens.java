/*
 * Shared steps for the portfolio tests. They open screens the way a user reaches them, read text
 * and errors off them, fill forms, answer dialogs, and seed the database with rows built the way
 * the add screens build them. Every activity opened through openPortfolio or next goes into one
 * static list, which closeAll destroys newest first after each test. Each seeding helper starts
 * from entry, which fills the common fields, then sets what a buy, a linked buy or a fiat movement
 * needs and saves through the app's own model or database.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.AddTransactionModel;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.ui.PortofolioFragment;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Small steps the portfolio tests share: the screens as a user reaches them, and rows saved as the add screens save them. */
final class Screens {

    /** Screens opened by the current test; closeAll destroys them so their presenters leave the shared event bus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Only static helpers, so no instances.
     */
    private Screens() {
    }

    static void closeAll() {
        AppHost.waitUntil(() -> true);
        // Newest first, so a screen is torn down before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A screen that already finished and was destroyed throws here, which is why the
                // exception is swallowed.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        opened.clear();
        // Tests that went offline or pointed the API at an unreachable host are reset here for the
        // next test.
        AppHost.setOnline(true);
        AppHost.useWebApi();
    }

    static ActivityController<Navigation> openPortfolio() {
        // Turning off both one-time flags lets the main screen open without any first-run screens
        // in the way.
        AppHost.prefs().edit().putBoolean("showTuto", false).putBoolean("already_changed_to_coinpaprika", true).commit();
        ActivityController<Navigation> nav = AppHost.launch();
        opened.add(nav);
        // The list lives under the portfolio drawer entry, which is opened before the controller
        // is returned.
        AppHost.openDrawerEntry(nav.get(), R.id.nav_portfolio);
        return nav;
    }

    static PortofolioFragment list(Activity nav) {
        // The list fragment is a child of the host fragment, so it is found by tag in two steps.
        // Before the drawer entry is open, neither lookup finds anything.
        Fragment host = ((Navigation) nav).getSupportFragmentManager().findFragmentByTag("fragment_portfolio");
        return (PortofolioFragment) host.getChildFragmentManager().findFragmentByTag("portfolio");
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) {
        // Takes the intent off the shadow's queue of started activities. If nothing was started it
        // is null, and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component, and setup() runs create, start and
            // resume with that intent.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.add(c);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static View row(RecyclerView rv, int position) {
        // A fixed 1080 × 4000 px layout is forced so the view holders exist. A row below that
        // height would not be bound, and the lookup would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every visible text under view, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their text is collected. A group's
        // children follow in child order, depth first.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text "null".
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    static void check(Activity activity, int id, boolean on) {
        ((android.widget.CompoundButton) activity.findViewById(id)).setChecked(on);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.waitUntil(() -> true);
    }

    static void choose(AlertDialog dialog, int item) {
        // No item view is passed, and the position also serves as the row id.
        dialog.getListView().performItemClick(null, item, item);
        AppHost.waitUntil(() -> true);
    }

    static PortfolioDB db() {
        // A new helper is created on each call over the app's database, so the tests read what the
        // screens wrote.
        return new PortfolioDB(AppHost.app());
    }

    /** A buy as AddTransactionActivity saves it (AddTransactionModel.saveTransaction), with no fee. */
    static void buy(String coinId, String coin, String currency, String quantity, String price, String priceNow) {
        // The total cost is quantity × price: "2" and "9000" give "18000.0". priceNow is the
        // stored current price, which the offline test expects the list to show.
        PortfolioEntity e = entry(coinId, coin + "/" + currency, coin, currency, quantity, String.valueOf(Double.parseDouble(quantity) * Double.parseDouble(price)));
        e.setPrice(price);
        e.setPriceCurrent(priceNow);
        new AddTransactionModel(db()).saveTransaction(e);
    }

    /** A buy whose cost is deducted from a fiat pair, as AddTransactionPresenter saves it: the linked row, then the buy. */
    static void buyFrom(String fiat, String coinId, String coin, String quantity, String price) {
        String total = String.valueOf(Double.parseDouble(quantity) * Double.parseDouble(price));
        // The linked row sits on the fiat pair and carries the spent amount as its quantity: 1 ×
        // 9000 gives "9000.0".
        PortfolioEntity link = entry(coinId, fiat, fiat, fiat, total, total);
        link.setDeducted(true);
        link.setFiat(true);
        link.setHoldingsUsd(total);
        PortfolioEntity e = entry(coinId, coin + "/" + fiat, coin, fiat, quantity, total);
        e.setPrice(price);
        e.setPriceCurrent(price);
        e.setBuyDeducted(true);
        // The linked row is saved first because its returned id becomes the buy's child id, tying
        // the two rows together.
        e.setChildId(new AddTransactionModel(db()).saveDeductAddOperation(link));
        new AddTransactionModel(db()).saveTransaction(e);
    }

    /** A deposit as AddFiatActivity saves it (AddFiatModel.saveNewFiat). */
    static void deposit(String currency, String quantity) {
        fiat(currency, quantity, true);
    }

    /** A withdrawal as AddFiatActivity saves it. */
    static void withdraw(String currency, String quantity) {
        fiat(currency, quantity, false);
    }

    private static void fiat(String currency, String quantity, boolean deposit) {
        // Coin id, pair, coin and currency are all the fiat code, so a USD deposit is stored under
        // the pair "USD".
        PortfolioEntity e = entry(currency, currency, currency, currency, quantity, quantity);
        // The buy flag alone tells a deposit from a withdrawal.
        e.setBuy(deposit);
        e.setFiat(true);
        e.setHoldingsUsd(quantity);
        e.setHoldingsBtc("0.0");
        e.setCurrencyRate("1");
        e.setProfits("0.0");
        e.setProfitsChange("0.0");
        e.setPosRow(-1);
        db().saveNewFiat(e);
        // Both the transaction row and the pair's summary row are written, and the summary row is
        // the one getResumenByPair returns in the tests.
        db().saveNewFiatResumen(e);
    }

    private static PortfolioEntity entry(String coinId, String pair, String coin, String currency, String quantity, String total) {
        PortfolioEntity e = new PortfolioEntity();
        e.setCoinId(coinId);
        e.setPair(pair);
        e.setCoin(coin);
        e.setCurrency(currency);
        // Every seeded row gets the same exchange and trade date. The month is zero-based, as the
        // date picker check in TransactionsTest shows.
        e.setExchange("Kraken");
        e.setBuy(true);
        e.setTradeDay(3);
        e.setTradeMonth(4);
        e.setTradeYear(2019);
        e.setQuantity(quantity);
        e.setTotalCoinReceived(quantity);
        e.setTotalCost(total);
        e.setNotes("");
        e.setFeeValue("0");
        e.setPriceCurrent("1");
        e.setPrice("1");
        // −1 marks a row with no linked row.
        e.setChildId(-1);
        return e;
    }
}
