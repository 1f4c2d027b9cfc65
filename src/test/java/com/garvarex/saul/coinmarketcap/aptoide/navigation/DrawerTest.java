/*
 * Drives the main Navigation screen's side drawer under Robolectric. Each test launches a fresh
 * screen with the tutorial flag stored off, then picks entries by menu id through pick. pick opens
 * the drawer without animation, fires the menu action, flushes fragment transactions and runs the
 * closing slide, so later checks see a settled state. Entries that swap pages are checked by the
 * fragment in the content frame and by the title. Entries that start something else are checked
 * through the next intent Robolectric recorded, and dialogs are answered with NavigationTest's
 * click helper.
 */
package com.garvarex.saul.coinmarketcap.aptoide.navigation;

import static com.garvarex.saul.coinmarketcap.aptoide.navigation.NavigationTest.click;
import static com.garvarex.saul.coinmarketcap.aptoide.navigation.NavigationTest.closes;
import static com.garvarex.saul.coinmarketcap.aptoide.navigation.NavigationTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.allalerts.AllAlertsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.beam.ui.BeamFragment;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.view.BitcoinMapFragment;
import com.garvarex.saul.coinmarketcap.aptoide.changelog.ui.ChangeLogActivity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ui.ChatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.ui.FavouriteCoinsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.converter.ui.ConverterFragment;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.ui.CryptoCalendarFragment;
import com.garvarex.saul.coinmarketcap.aptoide.cryptowallet.CryptoWalletActivity;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.ui.ExchangesFragment;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.ui.GlobalDataFragment;
import com.garvarex.saul.coinmarketcap.aptoide.icos.ui.IcosFragment;
import com.garvarex.saul.coinmarketcap.aptoide.news.ui.NewsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.PortfolioCordinatorFragment;
import com.garvarex.saul.coinmarketcap.aptoide.settings.ui.SettingsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.garvarex.saul.coinmarketcap.aptoide.trading.TradingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Every drawer entry, the rate card and the link entries. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Replaced before every test by setUp; all helpers read views and recorded intents from this
     * instance.
     */
    private Navigation nav;

    @Before
    public void setUp() {
        // Committed before launch so the screen starts with the tutorial off and nothing covers
        // the drawer.
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        nav = NavigationTest.launch();
    }

    /** Picks an entry from the open drawer; returns whether the drawer then closes. */
    private boolean pick(int itemId) {
        // Opening with animate false puts the drawer straight into its open state, so every pick
        // starts from an open drawer whatever the previous pick left.
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Fragment replacements are committed asynchronously; running them here lets callers find
        // the new page with findFragmentById straight away.
        nav.getSupportFragmentManager().executePendingTransactions();
        // The result is what the shared closes helper reports. Callers that don't assert on it
        // still get the slide run to its end before their next pick.
        return closes(drawer);
    }

    /**
     * Each call consumes one recorded start, so tests call it once per entry and in order. It
     * returns null when nothing was started, which the low-rating case relies on.
     */
    private Intent next() {
        return shadowOf(nav).getNextStartedActivity();
    }

    @Test
    public void everyEntryOpensItsPageAndClosesTheDrawer() {
        // Each row is menu id, expected fragment class and expected title resource. Rows are read
        // back by position and cast, so a value in the wrong slot fails with ClassCastException.
        Object[][] pages = {
                {R.id.nav_fav_coins, FavouriteCoinsFragment.class, R.string.fav_coins},
                {R.id.nav_news, NewsFragment.class, R.string.news},
                {R.id.nav_global_data, GlobalDataFragment.class, R.string.global_data},
                {R.id.nav_portfolio, PortfolioCordinatorFragment.class, R.string.portfolio},
                {R.id.nav_alerts, AllAlertsFragment.class, R.string.alerts},
                {R.id.nav_crypto_calendar, CryptoCalendarFragment.class, R.string.crypto_calendar},
                {R.id.nav_map, BitcoinMapFragment.class, R.string.bitcoin_map},
                {R.id.nav_converter, ConverterFragment.class, R.string.converter},
                {R.id.nav_beam, BeamFragment.class, R.string.beam},
                {R.id.nav_exchange, ExchangesFragment.class, R.string.exchanges},
                {R.id.nav_icos, IcosFragment.class, R.string.icos},
                {R.id.nav_all_coins, FullCoinsFragment.class, R.string.all_coins}};
        for (Object[] page : pages) {
            assertTrue(pick((Integer) page[0]));
            // A null here, meaning no page in the frame, fails at getClass rather than at the
            // assertion.
            Fragment shown = nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(page[1], shown.getClass());
            // The title is compared with the resource text, not a literal, so the check follows
            // whatever the string resources hold.
            assertEquals(nav.getString((Integer) page[2]), nav.getTitle().toString());
        }
        // These entries start activities instead of swapping fragments; for each, only the started
        // component's class name is compared.
        Object[][] screens = {{R.id.nav_chat, ChatActivity.class}, {R.id.nav_pro, BillingActivity.class},
                {R.id.nav_wallet, CryptoWalletActivity.class}, {R.id.nav_buy_sell, TradingActivity.class},
                {R.id.nav_change_log, ChangeLogActivity.class}, {R.id.nav_config, SettingsActivity.class}};
        for (Object[] screen : screens) {
            assertTrue(pick((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(), next().getComponent().getClassName());
        }
        // Called once after both loops, so it covers every page and screen the loops opened.
        AppHost.settle();
    }

    @Test
    public void rateCardSendsHighScoresToTheStoreAndOffersMailForLowOnes() {
        // The review entry must make the rating card visible before any rating is set.
        pick(R.id.nav_review);
        View card = nav.findViewById(R.id.cbRating);
        assertEquals(View.VISIBLE, card.getVisibility());
        ((RatingBar) nav.findViewById(R.id.rbarScore)).setRating(4f);
        // A rating of 4 counts as high. Setting it alone starts the store intent and hides the
        // card, without any button press.
        assertEquals("https://app-store.example/?store_name=store", next().getDataString());
        assertEquals(View.GONE, card.getVisibility());

        // The entry is picked again to bring the card back for the low-score path.
        pick(R.id.nav_review);
        ((RatingBar) nav.findViewById(R.id.rbarScore)).setRating(2f);
        // A rating of 2 starts nothing directly: the card hides and a dialog appears, and only its
        // positive button starts the mail intent.
        assertEquals(null, next());
        assertEquals(View.GONE, card.getVisibility());
        // The latest dialog shown so far, which here is the one raised by the low rating.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(nav.getString(R.string.low_review_score_msg), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("mailto:support@example.com", next().getDataString());
    }

    @Test
    public void linkEntries() {
        // Share sends a plain-text intent whose text is the store link.
        pick(R.id.nav_share);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://app-store.example/?store_name=store", share.getStringExtra(Intent.EXTRA_TEXT));

        // The mail intent carries the fixed subject and the body taken from resources.
        pick(R.id.nav_email);
        Intent mail = next();
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(nav.getString(R.string.email_body), mail.getStringExtra(Intent.EXTRA_TEXT));

        // The session extra is what marks the intent as a custom-tab launch rather than a plain
        // view intent.
        pick(R.id.nav_privacy_policy);
        Intent tab = next();
        assertEquals("https://privacy.example/policy", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // This entry shows a dialog fragment found by its tag, and the link starts only on the
        // positive button. Its utm_term value records the drawer as where the link came from.
        pick(R.id.nav_nexo);
        DialogFragment nexo = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("nexo");
        click((AlertDialog) nexo.getDialog(), DialogInterface.BUTTON_POSITIVE);
        String nexoLink = next().getDataString();
        assertTrue(nexoLink.startsWith("https://nexo.io/instant-crypto-loans/") && nexoLink.contains("utm_term=menu"));

        // social entries: the web pages without the apps, the apps' own links with them
        pick(R.id.nav_facebook);
        // With neither social app installed, the first two social entries open their web pages.
        assertEquals("https://www.facebook.com", next().getDataString());
        pick(R.id.nav_twitter);
        assertEquals("https://links.example/twitter", next().getDataString());
        // The third social entry targets its app's package and app link even with no app
        // installed. The web fallback only happens when the start fails, as the last test shows.
        pick(R.id.nav_instagram);
        Intent instagram = next();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/example_account", instagram.getDataString());
        // Installing these two packages in the shadow package manager switches their entries to
        // the apps' own links.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(nav.getPackageManager()).installPackage(info);
        }
        pick(R.id.nav_facebook);
        assertEquals("fb://page/100000000000000", next().getDataString());
        pick(R.id.nav_twitter);
        assertEquals("twitter://user?user_id=100000000000000000", next().getDataString());
    }

    @Test
    public void withoutTheAppsMailGivesToastAndInstagramFallsBackToTheWeb() {
        // With checkActivities on, a start that nothing resolves throws ActivityNotFoundException,
        // so the code's failure paths run.
        shadowOf(AppHost.app()).checkActivities(true);
        // Only this web link gets a resolver, so it succeeds while the mail intent and the
        // app-package intent do not.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/instagram"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(nav.getPackageManager()).addResolveInfoForIntent(web, browser);

        // With no mail handler, the entry shows the try-again toast instead of starting anything.
        pick(R.id.nav_email);
        assertEquals(nav.getString(R.string.try_again_later), ShadowToast.getTextOfLatestToast());
        // The app-package intent fails to resolve, so the entry falls back to the registered web
        // link.
        pick(R.id.nav_instagram);
        assertEquals("https://links.example/instagram", next().getDataString());
    }
}
