/*
 * Works the All coins page of Navigation on a 400 by 1400 dp screen, tall enough for all six test
 * coins to be laid out at once, and reads rows by visible child index. Every launch goes through
 * openWith, which marks the coin-id migration as done so it never runs here, and open then waits
 * until the visible names match an expected order. Tests cover the currency and change-period
 * spinners, pull to refresh with offline and failing servers, the ten sort orders, layouts,
 * search, the price and 7-day filter kept in one database row, row icons and taps, and the
 * tutorial shown once. Settings are written to shared preferences before launch; tearDown destroys
 * the activity and restores network and API settings.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins;

import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.prefs;
import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FilterSettingsDB;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The All coins screen (the start page) as a user works it, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class FullCoinsScreenTest {

    /**
     * The six coin names in rank order: the default order, and the one every reset must restore.
     */
    private static final List<String> BY_RANK = Arrays.asList("Bitcoin", "Ethereum", "XRP", "Tether", "Litecoin", "Beam");
    /**
     * Replaced on each launch, so tearDown and relaunching tests destroy the latest activity.
     */
    private ActivityController<Navigation> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        AppHost.setOnline(true);
        AppHost.useWebApi();
    }

    @Test
    public void listShowsCoinsInStoredCurrencyWithMarketCapHeader() {
        // The stored currency is read at launch, so prices show in euros without touching the
        // spinner.
        prefs().edit().putString("favorite_currency", "EUR").commit();
        AlertsDB alerts = new AlertsDB(AppHost.app());
        // An active alert for btc-bitcoin gives row 0 the alert icon, while row 1, having none,
        // shows the no-alert icon.
        alerts.getWritableDatabase().execSQL("INSERT INTO alerts_db (coin_id, pair, is_active) VALUES (?, ?, 1)", new Object[]{"btc-bitcoin", "BTC/EUR"});
        alerts.close();
        Navigation a = open();
        View btc = row(a, 0);
        // Row 0 reads rank, name, symbol in parentheses, price with the euro sign and grouping,
        // and signed change in percent.
        assertEquals(Arrays.asList("1", "Bitcoin", "(BTC)", "€8,752.55", "-1.35%"), Arrays.asList(text(btc, R.id.tvCoinRank),
                text(btc, R.id.tvCoinName), text(btc, R.id.tvCoinSymbol), text(btc, R.id.tvCoinPrice), text(btc, R.id.tvCoinChange)));
        assertEquals("€222.21", text(row(a, 1), R.id.tvCoinPrice));
        assertEquals(R.drawable.ic_alert, icon(btc, R.id.ivAlertIcon));
        assertEquals(R.drawable.ic_no_alert, icon(row(a, 1), R.id.ivAlertIcon));
        // 223,995,840,000 USD of market cap at 0.907 EUR per USD
        assertTrue(waitUntil(() -> text(a, R.id.tvMarketCap).equals("Market cap: €203,164,226,880")));
    }

    @Test
    public void aNumberOfCoinsAboveTheServersListShowsAllItSends() {
        // Asks for 100 coins although the data holds six; open() waits for all six in rank order,
        // and that is the whole check.
        prefs().edit().putInt("numberOfCoins", 100).commit();
        open();
    }

    @Test
    public void pullToRefreshReloadsAndReportsOfflineAndServerErrors() throws Exception {
        Navigation a = open();
        FullCoinsFragment fragment = (FullCoinsFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_coins");
        // Clearing the fragment's backing list and notifying the adapter empties the screen, so
        // names coming back proves the pull reloaded.
        fragment.getCoinsArray().clear();
        fragment.getCoinsAdapter().notifyDataSetChanged();
        // pull first sets the indicator to refreshing, as a user swipe would, then hands the
        // layout to AppHost.pull.
        pull(a);
        // The loading toast shows at once, before the reload completes.
        assertEquals(str(R.string.loadig_coins), ShadowToast.getTextOfLatestToast());
        assertTrue(waitUntil(() -> names(a).equals(BY_RANK)));
        // The refreshing indicator must be cleared once the reload ends.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.refreshIndicatorCoins)).isRefreshing());

        AppHost.setOnline(false);
        pull(a);
        assertEquals(str(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        AppHost.setOnline(true);
        // Port 1 on loopback refuses connections, so this pull must end with the generic error
        // toast and a cleared indicator.
        System.setProperty("api.base", "http://127.0.0.1:1/");
        pull(a);
        assertTrue(waitUntil(() -> str(R.string.error_ocurred).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.refreshIndicatorCoins)).isRefreshing());
    }

    @Test
    public void currencyAndPeriodAreStoredAndReloadOrResort() {
        // Sort id 3, stored before launch, applies immediately and gives the order open() expects.
        prefs().edit().putInt("sortCoinId", 3).commit();
        Navigation a = open(Arrays.asList("Litecoin", "Ethereum", "Tether", "XRP", "Bitcoin", "Beam"));
        Spinner currencies = a.findViewById(R.id.spinnerCurrencies);
        // Selects GBP by its label, not by a fixed position, so the spinner's ordering can change.
        for (int i = 0; i < currencies.getCount(); i++) if (currencies.getItemAtPosition(i).equals("GBP")) currencies.setSelection(i);
        // Under sort 3, row 4 is Bitcoin; its price and the header market cap must both be
        // converted to pounds.
        assertTrue(waitUntil(() -> text(row(a, 4), R.id.tvCoinPrice).equals("£7,488.40")));
        assertTrue(waitUntil(() -> text(a, R.id.tvMarketCap).equals("Market cap: £173,820,771,840")));
        assertEquals("GBP", prefs().getString("favorite_currency", null));

        ((Spinner) a.findViewById(R.id.spinnerChange)).setSelection(0);
        // Picking change period 0 re-sorts the list by that period's values and stores the
        // position under changePos.
        assertTrue(waitUntil(() -> names(a).equals(Arrays.asList("Litecoin", "Bitcoin", "XRP", "Tether", "Ethereum", "Beam"))));
        assertEquals("0.21%", text(row(a, 1), R.id.tvCoinChange));
        assertEquals(0, prefs().getInt("changePos", -1));
    }

    @Test
    public void sortDialogOffersTheTenOrdersAndStoresTheChoice() {
        Navigation a = open();
        // The first five lists are the orders for sort ids 0 to 4; the loop below appends their
        // reversals as ids 5 to 9, so orders.get(i) is the expectation for id i.
        List<List<String>> orders = new ArrayList<>(Arrays.asList(BY_RANK,
                Arrays.asList("XRP", "Tether", "Litecoin", "Ethereum", "Bitcoin", "Beam"),
                Arrays.asList("Bitcoin", "Ethereum", "Litecoin", "Tether", "Beam", "XRP"),
                Arrays.asList("Litecoin", "Ethereum", "Tether", "XRP", "Bitcoin", "Beam"),
                Arrays.asList("Tether", "Bitcoin", "Ethereum", "Litecoin", "XRP", "Beam")));
        for (int i = 0; i < 5; i++) {
            List<String> reversed = new ArrayList<>(orders.get(i));
            Collections.reverse(reversed);
            orders.add(reversed);
        }
        String[] labels = a.getResources().getStringArray(R.array.array_sort);
        // Starts at 5 so the first choice differs from the launch order, and ends at 0 to return
        // to rank order.
        for (int i : new int[]{5, 1, 2, 3, 4, 6, 7, 8, 9, 0}) {
            a.findViewById(R.id.tvSortCoin).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The wait result is ignored; it only gives the dialog time to show before an item is
            // clicked.
            waitUntil(dialog::isShowing);
            dialog.getListView().performItemClick(null, i, i);
            final List<String> expected = orders.get(i);
            assertTrue("sort " + i, waitUntil(() -> names(a).equals(expected)));
            // The sort label must equal array_sort[i], and the stored id must equal the clicked
            // position.
            assertEquals(labels[i], text(a, R.id.tvSortCoin));
            assertEquals(i, prefs().getInt("sortCoinId", -1));
        }
        // a filter set after a new sort keeps that sort (here by name, reversed)
        a.findViewById(R.id.tvSortCoin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Sort 1 is applied first, and the filter that follows must keep it.
        assertTrue(waitUntil(() -> names(a).equals(orders.get(1))));
        shadowOf(a).clickMenuItem(R.id.action_filter);
        a.findViewById(R.id.cbPrice).performClick();
        type(a, R.id.etPriceFrom, "1");
        // A price floor of 1 drops XRP and Beam; the remaining four keep the sort-1 order.
        assertTrue(waitUntil(() -> names(a).equals(Arrays.asList("Tether", "Litecoin", "Ethereum", "Bitcoin"))));
    }

    @Test
    public void layoutChoiceIsStoredAndHidesItsMenuItem() {
        // Layout 2 shows a market-cap value in each row.
        prefs().edit().putInt("layout_type", 2).commit();
        Navigation a = open();
        assertEquals("$176,595,000,000", text(row(a, 0), R.id.tvCoinMarketCapValue));
        // The menu item for the layout in use is removed, so only the other layouts can be picked.
        assertNull(menu(a).findItem(R.id.action_show_detailed_Data));
        // the detailed layout ignores the change period, so its spinner stays off after the load
        assertFalse(a.findViewById(R.id.spinnerChange).isEnabled());

        // Indexes items by layout type: type 0 to simple, 1 to market caps, and 3, through the
        // ternary, to two prices at index 2.
        int[] items = {R.id.action_show_simple_data, R.id.action_show_market_caps, R.id.action_show_two_prices};
        for (int type : new int[]{1, 3, 0}) {
            shadowOf(a).clickMenuItem(items[type == 3 ? 2 : type]);
            assertTrue(waitUntil(() -> menu(a).findItem(items[type == 3 ? 2 : type]) == null));
            // Each pick stores its layout type under layout_type.
            assertEquals(type, prefs().getInt("layout_type", -1));
        }
        // each layout draws its own row: the two-prices row before it, the simple row now
        assertTrue(waitUntil(() -> row(a, 0).findViewById(R.id.tvCoinPrice2) == null));
    }

    @Test
    public void searchMatchesNameOrSymbol() {
        Navigation a = open();
        // The search box is the action view of the toolbar's search item.
        SearchView search = (SearchView) menu(a).findItem(R.id.action_search).getActionView();
        // Matching ignores case and covers the name; "usdt" then matches by symbol, and an empty
        // query brings back the full ranked list.
        search.setQuery("BIT", false);
        assertTrue(waitUntil(() -> names(a).equals(Collections.singletonList("Bitcoin"))));
        search.setQuery("usdt", false);
        assertTrue(waitUntil(() -> names(a).equals(Collections.singletonList("Tether"))));
        search.setQuery("", false);
        assertTrue(waitUntil(() -> names(a).equals(BY_RANK)));
    }

    @Test
    public void supplyFilterReadsAFractionalOrMissingSupply() {
        // With max_supply "0" and circulating_supply "1500.5", getSupplyMax must return 1500, so
        // the fractional circulating value is used and truncated to a whole number.
        CoinPaEntity coin = new Gson().fromJson("{\"circulating_supply\":\"1500.5\",\"max_supply\":\"0\"}", CoinPaEntity.class);
        assertEquals(1500, coin.getSupplyMax());
    }

    @Test
    public void filterIsAppliedStoredInOneRowRestoredAndCleared() {
        Navigation a = open();
        shadowOf(a).clickMenuItem(R.id.action_filter);
        // The filter menu item shows the filter card.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvFilter).getVisibility());
        a.findViewById(R.id.cbPrice).performClick();
        type(a, R.id.etPriceFrom, "1");
        type(a, R.id.etPriceTo, "300");
        // A price between 1 and 300 keeps three coins, still in rank order.
        assertTrue(waitUntil(() -> names(a).equals(Arrays.asList("Ethereum", "Tether", "Litecoin"))));
        a.findViewById(R.id.btnFilter).performClick();
        // btnFilter hides the card, and the filter stays applied.
        assertEquals(View.GONE, a.findViewById(R.id.cvFilter).getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_filter);
        // Lowering the price ceiling to 100 and adding a 7-day change floor of 0 leaves a single
        // coin.
        type(a, R.id.etPriceTo, "100");
        a.findViewById(R.id.cb7D).performClick();
        type(a, R.id.et7DFrom, "0");
        assertTrue(waitUntil(() -> names(a).equals(Collections.singletonList("Tether"))));
        a.findViewById(R.id.btnFilter).performClick();
        // Saving a second time still leaves one row, so the stored filter is updated in place.
        assertEquals(1, filterRows());

        controller.pause().stop().destroy();
        // After relaunch the stored filter applies at once, so open() expects the single filtered
        // coin.
        Navigation b = open(Collections.singletonList("Tether"));
        shadowOf(b).clickMenuItem(R.id.action_filter);
        // The stored bounds come back as decimals, so the fields show "100.0" and "0.0".
        assertEquals("100.0", text(b, R.id.etPriceTo));
        assertEquals("0.0", text(b, R.id.et7DFrom));
        // Unchecking both boxes clears the filter and the ranked list returns; the row stays, with
        // id 1 and price disabled.
        b.findViewById(R.id.cbPrice).performClick();
        b.findViewById(R.id.cb7D).performClick();
        assertTrue(waitUntil(() -> names(b).equals(BY_RANK)));
        b.findViewById(R.id.btnFilter).performClick();
        assertEquals(1, filterRows());
        assertEquals(1, new FilterSettingsDB(AppHost.app()).getFilter().getDbId());
        assertFalse(new FilterSettingsDB(AppHost.app()).getFilter().isEnablePrice());
    }

    @Test
    public void rowHeartAlertIconAndRowOpenTheirTargets() {
        Navigation a = open();
        FavCoinsDB favourites = new FavCoinsDB(AppHost.app());
        // Each heart click toggles the coin in FavCoinsDB and swaps the drawable between heart and
        // heart border.
        row(a, 1).findViewById(R.id.ivCoinFav).performClick();
        assertTrue(favourites.isFavoriteCoin("eth-ethereum"));
        assertEquals(R.drawable.ic_heart, icon(row(a, 1), R.id.ivCoinFav));
        row(a, 1).findViewById(R.id.ivCoinFav).performClick();
        assertFalse(favourites.isFavoriteCoin("eth-ethereum"));
        assertEquals(R.drawable.ic_heart_border, icon(row(a, 1), R.id.ivCoinFav));

        row(a, 2).findViewById(R.id.ivAlertIcon).performClick();
        // The alert icon opens details on pager page 3, while a plain row tap opens page 0.
        assertDetails(shadowOf(a).getNextStartedActivity(), "xrp-xrp", 3);
        row(a, 4).performClick();
        assertDetails(shadowOf(a).getNextStartedActivity(), "ltc-litecoin", 0);
    }

    @Test
    public void tutorialWalksItsTargetsOnceAndDoesNotReturn() {
        // showTuto is set true directly, and openWith, unlike open, leaves it as it is.
        prefs().edit().putBoolean("showTuto", true).commit();
        Navigation a = openWith();
        for (int title : new int[]{R.string.tuto_title_sort, R.string.tuto_title_spinner_currency, R.string.tuto_title_spinner_change}) {
            // Each tutorial card is found by its visible title; clicking the first child of the
            // card's container moves on to the next title.
            assertTrue(waitUntil(() -> find(a.getWindow().getDecorView(), str(title)) != null));
            View block = (View) find(a.getWindow().getDecorView(), str(title)).getParent();
            ((android.view.ViewGroup) block.getParent()).getChildAt(0).performClick();
        }
        // After the last step a finished snackbar shows, the sort title is gone, and showTuto is
        // stored as false.
        assertTrue(waitUntil(() -> find(a.getWindow().getDecorView(), str(R.string.snack_tuto_finished)) != null));
        assertNull(find(a.getWindow().getDecorView(), str(R.string.tuto_title_sort)));
        assertFalse(prefs().getBoolean("showTuto", true));

        controller.pause().stop().destroy();
        Navigation b = openWith();
        // A second launch must show the list and, even after AppHost.settle, no tutorial title.
        assertTrue(waitUntil(() -> names(b).equals(BY_RANK)));
        AppHost.settle();
        assertNull(find(b.getWindow().getDecorView(), str(R.string.tuto_title_sort)));
    }

    // ---- helpers ----

    private Navigation open() {
        return open(BY_RANK);
    }

    /**
     * Hides the tutorial and waits until the visible names match expected, so callers start from a
     * loaded list.
     */
    private Navigation open(List<String> expected) {
        prefs().edit().putBoolean("showTuto", false).commit();
        Navigation a = openWith();
        assertTrue(waitUntil(() -> names(a).equals(expected)));
        return a;
    }

    private Navigation openWith() {
        // Marks the coin-id migration as done, so the launch goes straight to loading the list.
        prefs().edit().putBoolean("already_changed_to_coinpaprika", true).commit();
        controller = AppHost.launch();
        return controller.get();
    }

    private static void pull(Navigation a) throws Exception {
        SwipeRefreshLayout layout = a.findViewById(R.id.refreshIndicatorCoins);
        // Sets the indicator before AppHost.pull, matching the state a real swipe produces.
        layout.setRefreshing(true);
        AppHost.pull(layout);
    }

    /**
     * Checks the details intent: target class, serialized coin entity id, USD with "$" as the
     * currency, and the pager page.
     */
    private static void assertDetails(Intent intent, String coinId, int page) {
        assertEquals(CoinsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(coinId, ((CoinPaEntity) intent.getSerializableExtra("coinsObject")).getId());
        assertEquals("USD", intent.getStringExtra("currencyCountry"));
        assertEquals("$", intent.getStringExtra("currencySymbol"));
        assertEquals(page, intent.getIntExtra("pagerPage", -1));
    }

    /**
     * Collects only laid-out children, which is why the test screen is tall enough to hold all six
     * rows.
     */
    private static List<String> names(Navigation a) {
        RecyclerView list = a.findViewById(R.id.rvCoinsFull);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.tvCoinName));
        return names;
    }

    /**
     * Index i is a visible child, not an adapter position.
     */
    private static View row(Navigation a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rvCoinsFull)).getChildAt(i);
    }

    private static android.view.Menu menu(Navigation a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static void type(Navigation a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Counts rows in filter_settings_db directly, independent of how FilterSettingsDB reads them.
     */
    private static int filterRows() {
        FilterSettingsDB db = new FilterSettingsDB(AppHost.app());
        int rows = (int) android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "filter_settings_db");
        db.close();
        return rows;
    }

    /**
     * Compares drawables by the resource id Robolectric recorded when each one was created.
     */
    private static int icon(View row, int id) {
        return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Navigation a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return AppHost.app().getString(id);
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text, returning the
     * first match or null; hidden views are skipped, so a dismissed tutorial title counts as gone.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
