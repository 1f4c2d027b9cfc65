/*
 * Tests the news page reached from the drawer: the article list, the language and sources dialogs,
 * the article browser screen, and the offline and error paths. openNews launches Navigation
 * through an ActivityController kept in a field, so tearDown can take it through pause, stop and
 * destroy. Tests then poll with AppHost.waitUntil until the adapter holds the expected count and
 * the refresh spinner has stopped. Helpers read card text by laying out the list, read and tap
 * dialog lists, and check the spinner. Some tests change the api.base system property; tearDown
 * calls AppHost.useWebApi after each test.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.newswebbroser.NewsWebBroserActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** News (drawer), its language and sources dialogs, the article screen, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Set by openNews; left null when a test never opens news, which tearDown checks.
     */
    private ActivityController<Navigation> controller;
    private Navigation nav;

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so nothing it started carries on into the next test.
        if (controller != null) controller.pause().stop().destroy();
        AppHost.useWebApi();
    }

    private RecyclerView openNews() {
        controller = AppHost.launch();
        nav = controller.get();
        AppHost.openDrawerEntry(nav, R.id.nav_news);
        return nav.findViewById(R.id.rvNews);
    }

    /** Column col (title, date or source view id) of every card shown. */
    private static List<String> column(RecyclerView rv, int col) {
        // Plain ints passed as MeasureSpecs carry mode UNSPECIFIED with sizes 1000 and 3000.
        // Layout then binds the cards that fit.
        rv.measure(1000, 3000);
        rv.layout(0, 0, 1000, 3000);
        List<String> out = new ArrayList<>();
        // Only cards bound as children are read, so the list holds what fits in the laid-out
        // height.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(col)).getText().toString());
        }
        return out;
    }

    private static boolean refreshing(Navigation nav) {
        return ((SwipeRefreshLayout) nav.findViewById(R.id.riNews)).isRefreshing();
    }

    private static ListView dialogList() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void tap(ListView lv, int pos) {
        // Builds the row view on the spot and passes the position as both position and id, as a
        // list tap would report.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    private void chooseLanguage(int pos) {
        // The language is chosen by list position, so these tests depend on the order of the
        // language list.
        shadowOf(nav).clickMenuItem(R.id.action_translate);
        tap(dialogList(), pos);
    }

    @Test
    public void englishNewsFromAllThenChosenSources() throws Exception {
        long before = System.currentTimeMillis();
        RecyclerView rv = openNews();
        // Waits for both the five articles and the spinner stopping, so later reads see the
        // finished load.
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 5 && !refreshing(nav)));
        assertEquals("News", nav.getTitle().toString());
        assertEquals(Arrays.asList("Bitcoin holds above key level", "Weekly market review", "Ethereum developers schedule upgrade",
                "Litecoin hash rate reaches new high", "Regulators publish stablecoin guidance"), column(rv, R.id.tvTitleNews));
        assertEquals(Arrays.asList("CoinDesk", "CryptoCompare", "CoinTelegraph", "CoinDesk", "CoinTelegraph"), column(rv, R.id.tvSource));
        // The newest article was published two hours ago (to the minute), shown as a readable date.
        long shown = DateFormat.getDateTimeInstance().parse(column(rv, R.id.tvDateNews).get(0)).getTime();
        // 2 × 3600_000 = 7,200,000 ms. The shown date must fall between two hours before the
        // start, less 61 s for minute rounding and runtime, and two hours before now.
        assertTrue(shown > before - 2 * 3600_000L - 61_000 && shown <= System.currentTimeMillis() - 2 * 3600_000L);

        // Sources dialog: English feeds only (the Portuguese one dropped), all ticked while "all" is stored.
        shadowOf(nav).clickMenuItem(R.id.action_sources);
        // The dialog's list is filled after a fetch, so the test waits until it holds three
        // sources.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogList().getAdapter().getCount() == 3));
        ListView lv = dialogList();
        assertEquals(Arrays.asList("CryptoCompare", "CoinDesk", "CoinTelegraph"),
                Arrays.asList(lv.getAdapter().getItem(0), lv.getAdapter().getItem(1), lv.getAdapter().getItem(2)));
        assertTrue(lv.isItemChecked(0) && lv.isItemChecked(1) && lv.isItemChecked(2));
        // In this multi-choice list, tapping item 1 unticks it.
        tap(lv, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the list reloads with the remaining sources, three articles.
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 3));
        // The chosen sources are stored as one comma-separated value.
        assertEquals("cryptocompare,cointelegraph", AppHost.prefs().getString("news_sources", null));
        assertFalse(column(rv, R.id.tvSource).contains("CoinDesk"));

        // A pull to refresh asks again with the stored sources.
        int toasts = ShadowToast.shownToastCount();
        // The pull starts a refresh, so the spinner shows until the reload ends.
        AppHost.pull(nav.findViewById(R.id.riNews));
        assertTrue(refreshing(nav));
        assertTrue(AppHost.waitUntil(() -> !refreshing(nav)));
        // The refresh adds exactly one toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The reload uses the stored sources, so the unticked one stays absent.
        assertEquals(Arrays.asList("CryptoCompare", "CoinTelegraph", "CoinTelegraph"), column(rv, R.id.tvSource));
    }

    @Test
    public void otherLanguageShowsItsCoinTelegraphFeed() {
        RecyclerView rv = openNews();
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 5));
        // Position 6 is the language stored as "Español".
        chooseLanguage(6);
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 2 && !refreshing(nav)));
        assertEquals("Español", AppHost.prefs().getString("news_language_translate", null));
        assertEquals(Arrays.asList("Bitcoin sube un 3%", "Ethereum prepara su actualizacion"), column(rv, R.id.tvTitleNews));
        assertEquals(Arrays.asList("CoinTelegraph", "CoinTelegraph"), column(rv, R.id.tvSource));

        // In another language the sources dialog offers CoinTelegraph alone.
        shadowOf(nav).clickMenuItem(R.id.action_sources);
        // In this language the dialog offers a single source.
        assertEquals(1, dialogList().getAdapter().getCount());
        assertEquals("CoinTelegraph", dialogList().getAdapter().getItem(0));
        ShadowDialog.getLatestDialog().dismiss();

        // The stored language is used when the screen opens again.
        AppHost.openDrawerEntry(nav, R.id.nav_news);
        // The page is rebuilt on reopening, so the new list is looked up again.
        RecyclerView again = nav.findViewById(R.id.rvNews);
        assertTrue(AppHost.waitUntil(() -> again.getAdapter().getItemCount() == 2));
        shadowOf(nav).clickMenuItem(R.id.action_translate);
        // The stored language is ticked when the dialog opens again.
        assertEquals(6, dialogList().getCheckedItemPosition());
    }

    @Test
    public void articleOpensInTheBrowserScreenAndShares() throws Exception {
        RecyclerView rv = openNews();
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 5));
        // Called only for its layout side effect, so child 1 exists to tap.
        column(rv, R.id.tvTitleNews);
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(NewsWebBroserActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // The page link ends with the source name and the article id.
        assertTrue(url, url.endsWith("/page/news/cryptocompare/102"));

        NewsWebBroserActivity page = Robolectric.buildActivity(NewsWebBroserActivity.class, intent).setup().get();
        assertEquals("Weekly market review", page.getTitle().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
        // The article screen shows this toast when it starts loading.
        assertEquals("Loading news…", ShadowToast.getTextOfLatestToast());

        // A device with a text share target: Share sends the title and the link.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Implicit starts match only filters with CATEGORY_DEFAULT, so without it the share target
        // would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName target = new ComponentName("org.example.share", "org.example.share.ShareActivity");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(target, filter);
        shadowOf(page).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a space, then the link.
        assertEquals("Weekly market review " + url, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineAndFailedRequestsToastAndStopTheSpinner() throws Exception {
        RecyclerView rv = openNews();
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 5 && !refreshing(nav)));

        // While offline, a pull shows the connection toast and leaves the spinner off.
        AppHost.setOnline(false);
        AppHost.pull(nav.findViewById(R.id.riNews));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing(nav));

        // English: the news server answers with an error.
        AppHost.setOnline(true);
        String base = System.getProperty("api.base");
        // The old base is kept so it can be restored. Appending "down/" sends requests to a path
        // that answers with an error.
        System.setProperty("api.base", base + "down/");
        AppHost.pull(nav.findViewById(R.id.riNews));
        assertTrue(AppHost.waitUntil(() -> !refreshing(nav)));
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        // The sources list cannot be fetched either.
        ShadowToast.reset();
        shadowOf(nav).clickMenuItem(R.id.action_sources);
        // Fetching the sources fails with the same error toast, and the list keeps its five
        // articles.
        assertTrue(AppHost.waitUntil(() -> !refreshing(nav) && "An error occurred".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(5, rv.getAdapter().getItemCount());

        // A language whose feed rss2json cannot read (Italiano).
        System.setProperty("api.base", base);
        // The base is restored and old toasts cleared, so the next check sees only this request's
        // toast.
        ShadowToast.reset();
        chooseLanguage(3);
        assertTrue(AppHost.waitUntil(() -> !refreshing(nav) && "An error occurred".equals(ShadowToast.getTextOfLatestToast())));
        // A failed load in the new language leaves the previous five articles in place.
        assertEquals(5, rv.getAdapter().getItemCount());
    }
}
