/*
 * Drives the exchanges screen of the Navigation activity, and the pairs screen it opens, under
 * Robolectric, and checks what the lists show against the data served to the tests. setUp opens
 * the drawer entry and waits for four exchanges to finish loading. The helpers lay out a
 * RecyclerView and read one TextView per row, parse shown amounts, and pick entries in the most
 * recent sort dialog. Tests force failures by going offline or appending down/ to the api.base
 * system property, and tearDown runs after each test to restore connectivity and call
 * AppHost.useWebApi.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ui.ExchangesDetailsActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exchanges (drawer) and the pairs of one exchange (ExchangesDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ExchangesTest {

    private ActivityController<Navigation> controller;
    private Navigation nav;
    private RecyclerView rv;

    @Before
    public void setUp() {
        // commit writes synchronously, so the showTuto flag is stored before the activity is
        // launched on the next line.
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        controller = AppHost.launch();
        nav = controller.get();
        AppHost.openDrawerEntry(nav, R.id.nav_exchange);
        rv = nav.findViewById(R.id.rvExchanges);
        // Waits both for the data and for the refresh indicator to stop, so every test starts from
        // a finished load; asserting the result makes a timeout fail here rather than in a later
        // check.
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 4 && !refreshing(nav, R.id.srExchanges)));
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy in the order Android uses, so no
        // screen from one test stays alive.
        controller.pause().stop().destroy();
        // Tests go offline and append down/ to api.base without undoing either, so these calls run
        // after every test, passed or failed.
        AppHost.useWebApi();
        AppHost.setOnline(true);
    }

    private static List<View> rows(RecyclerView list) {
        // A RecyclerView creates row views only on layout; measuring and laying it out at 1000 by
        // 5000 pixels attaches rows as children, and only attached rows are returned, so the
        // height must fit every row a test reads, nine on the pairs screen.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Rows come top to bottom, so the strings follow the adapter's current sort and filter; a
        // row without view id throws a NullPointerException.
        for (View row : rows(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    private static double amount(String shown) {
        // Keeps only digits and dots, so currency signs and thousands separators drop out:
        // "$1,234.50" gives 1234.50. A value with no digits, or with two dots, makes parseDouble
        // throw.
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }

    private static boolean refreshing(Activity a, int id) {
        return ((SwipeRefreshLayout) a.findViewById(id)).isRefreshing();
    }

    /** Picks entry pos in the sort dialog just opened; returns the entry ticked before. */
    private static int sortBy(int pos) {
        // This is the sort dialog only if no other dialog opened after the sort control was
        // clicked.
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Read before the click, so the caller can check which sort the dialog remembered.
        int before = lv.getCheckedItemPosition();
        // performItemClick calls the list's item-click listener with pos, which is how the dialog
        // receives the choice.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        return before;
    }

    private static void search(Activity a, String query) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    @Test
    public void listShowsVolumesInBtcOrConvertedWithDescriptionAndIncentive() {
        assertEquals("Exchanges", nav.getTitle().toString());
        // The default order is volume high to low, which for this data is also alphabetical.
        assertEquals(Arrays.asList("Binance", "Coinbase", "Kraken", "Upbit"), column(rv, R.id.tvName));
        assertEquals(Arrays.asList("Cayman Islands", "United States", "United States", "South Korea"), column(rv, R.id.tvCountry));
        // Kept as strings before the currency switch, so they still hold the dollar values after
        // the rows show bitcoin.
        List<String> usd = column(rv, R.id.tvVolVal);
        assertTrue(usd.get(0), usd.get(0).startsWith("$"));

        Spinner spinner = nav.findViewById(R.id.spinnerCurrency);
        @SuppressWarnings("unchecked")
        ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) spinner.getAdapter();
        spinner.setSelection(adapter.getPosition("BTC"));
        // The switch is awaited: the first row's sign must change before the column is read again.
        assertTrue(AppHost.waitUntil(() -> column(rv, R.id.tvVolVal).get(0).startsWith("฿")));
        List<String> btc = column(rv, R.id.tvVolVal);
        // One BTC rate converts every exchange's volume.
        double rate = amount(usd.get(0)) / amount(btc.get(0));
        // Example: $2,000,000 against ฿50 gives a rate of 40000; requiring more than 1000 shows
        // the two columns differ by a real conversion.
        assertTrue(rate > 1000);
        // Each other row must give the same rate within 0.2%, so at a rate of 40000 the ratios may
        // differ by up to 80, which allows for rounding in the shown amounts.
        for (int i = 1; i < 4; i++) assertEquals(rate, amount(usd.get(i)) / amount(btc.get(i)), rate * 0.002);

        // The description opens and closes under its arrow.
        View binance = rows(rv).get(0);
        TextView description = binance.findViewById(R.id.tvDescription);
        // Collapsed at first; each arrow click toggles it, so the second click hides it again.
        assertEquals(View.GONE, description.getVisibility());
        binance.findViewById(R.id.ivArrow).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Spot exchange.", description.getText().toString());
        binance.findViewById(R.id.ivArrow).performClick();
        assertEquals(View.GONE, description.getVisibility());

        // Only Upbit has trading incentives; its badge explains them.
        List<Integer> badges = new ArrayList<>();
        for (View row : rows(rv)) badges.add(row.findViewById(R.id.ivTradingIncentives).getVisibility());
        // Visibility per row in display order, so the fourth row is the only one showing the
        // badge.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.VISIBLE), badges);
        rows(rv).get(3).findViewById(R.id.ivTradingIncentives).performClick();
        // The badge opens a dialog whose standard message view holds the explanation string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(nav.getString(R.string.trading_incentives_msg), message.getText().toString());
    }

    @Test
    public void sortsSearchRefreshAndErrors() throws Exception {
        TextView header = nav.findViewById(R.id.tvVolume);
        // The header names the sort in effect; at start that is dialog entry 1.
        assertEquals("Volume (high to low)", header.getText().toString());
        String[][] expected = {
                {"Volume (low to high)", "Upbit", "Kraken", "Coinbase", "Binance"},
                {"Name A-Z", "Binance", "Coinbase", "Kraken", "Upbit"},
                {"Name Z-A", "Upbit", "Kraken", "Coinbase", "Binance"},
                {"Volume (high to low)", "Binance", "Coinbase", "Kraken", "Upbit"}};
        // Traced from expected: entry 0 is Name Z-A, 1 Volume high to low, 2 Name A-Z, 3 Volume
        // low to high. Ending on 1 restores the default order that the refresh check below
        // expects.
        int[] choices = {3, 2, 0, 1};
        int ticked = 1;
        for (int i = 0; i < 4; i++) {
            header.performClick();
            // The entry ticked when the dialog opens must be the previous choice, so the dialog
            // reopens on the current sort.
            assertEquals(ticked, sortBy(choices[i]));
            ticked = choices[i];
            assertEquals(expected[i][0], header.getText().toString());
            // subList(1, 5) drops the header label and leaves the four names in their expected
            // order.
            assertEquals(Arrays.asList(expected[i]).subList(1, 5), column(rv, R.id.tvName));
        }

        // The upper-case query still matches one name, so the filter ignores case.
        search(nav, "KRA");
        assertEquals(Arrays.asList("Kraken"), column(rv, R.id.tvName));
        search(nav, "");
        assertEquals(4, rv.getAdapter().getItemCount());

        // A refresh shows the list again (kept from the first answer) in the chosen order.
        AppHost.pull(nav.findViewById(R.id.srExchanges));
        // Waiting for the indicator to stop means the reload finished before the rows are read.
        assertTrue(AppHost.waitUntil(() -> !refreshing(nav, R.id.srExchanges)));
        assertEquals(Arrays.asList("Binance", "Coinbase", "Kraken", "Upbit"), column(rv, R.id.tvName));

        AppHost.setOnline(false);
        AppHost.pull(nav.findViewById(R.id.srExchanges));
        // Read without waiting: offline, the toast is already shown when the pull returns.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        AppHost.setOnline(true);
        // Opened again while the server answers with errors.
        System.setProperty("api.base", System.getProperty("api.base") + "down/");
        AppHost.openDrawerEntry(nav, R.id.nav_exchange);
        // Looked up again after reopening, so the assertions read the list now in the layout
        // rather than the one held in rv.
        RecyclerView again = nav.findViewById(R.id.rvExchanges);
        assertTrue(AppHost.waitUntil(() -> !refreshing(nav, R.id.srExchanges) && "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        // A failed first load leaves the list empty, unlike the failed refresh of the pairs screen
        // below, which keeps its rows.
        assertEquals(0, again.getAdapter().getItemCount());
    }

    @Test
    public void pairsOfAnExchangeSortSearchAndOpenPages() throws Exception {
        rows(rv).get(0).performClick();
        // Robolectric records the intent instead of starting the activity, so the test builds the
        // activity from it; setup runs create, start and resume.
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(ExchangesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ExchangesDetailsActivity pairs = Robolectric.buildActivity(ExchangesDetailsActivity.class, intent).setup().get();
        RecyclerView list = pairs.findViewById(R.id.rvPairs);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 9 && !refreshing(pairs, R.id.srPairs)));
        assertEquals("Binance", pairs.getTitle().toString());
        // The header arrow marks the default sort, by volume, highest first.
        assertEquals("Volume ⬆", ((TextView) pairs.findViewById(R.id.marketsVolume)).getText().toString());
        // Highest volume first; rank keeps the order of the answer.
        assertEquals("BTC/USDT", column(list, R.id.tvMarketPair).get(0));
        assertEquals("1", column(list, R.id.tvMarketRank).get(0));
        List<String> volumes = column(list, R.id.tvMarketVolume);
        // Each volume is no larger than the one above it; ties are allowed.
        for (int i = 1; i < volumes.size(); i++) assertTrue(amount(volumes.get(i - 1)) >= amount(volumes.get(i)));

        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        // The dialog opens ticked on entry 3, the default volume sort; entry 4 sorts by coin name
        // A to Z, shown in the header as Coin ⬇.
        assertEquals(3, sortBy(4));
        assertEquals(Arrays.asList("Beam", "Beam", "Bitcoin", "Ethereum", "Ethereum", "Litecoin", "Litecoin", "Ripple", "Ripple"),
                column(list, R.id.tvMarketExchange));
        assertEquals("Coin ⬇", ((TextView) pairs.findViewById(R.id.marketsExchange)).getText().toString());
        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        // Entry 0 reverses the coin order: the alphabetically last coin comes first, the first
        // comes last.
        sortBy(0);
        assertEquals("Ripple", column(list, R.id.tvMarketExchange).get(0));
        assertEquals("Beam", column(list, R.id.tvMarketExchange).get(8));
        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        // Entry 5 orders rows by pair text A to Z; entry 1 below orders them Z to A.
        sortBy(5);
        assertEquals(Arrays.asList("BEAM/BTC", "BEAM/USDT", "BTC/USDT"), column(list, R.id.tvMarketPair).subList(0, 3));
        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        sortBy(1);
        assertEquals(Arrays.asList("XRP/USDT", "XRP/BTC", "LTC/USDT"), column(list, R.id.tvMarketPair).subList(0, 3));
        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        // Entries 2, 6 and 7 are checked only through the rows they put first or last.
        sortBy(2);
        assertEquals(Arrays.asList("Bitcoin", "Ethereum", "Ethereum"), column(list, R.id.tvMarketExchange).subList(0, 3));
        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        sortBy(6);
        assertEquals("Ripple", column(list, R.id.tvMarketExchange).get(0));
        assertEquals("BTC/USDT", column(list, R.id.tvMarketPair).get(8));
        shadowOf(pairs).clickMenuItem(R.id.action_sort);
        sortBy(7);
        assertEquals("BEAM/USDT", column(list, R.id.tvMarketPair).get(0));
        assertEquals("BTC/USDT", column(list, R.id.tvMarketPair).get(8));

        // The query matches coin names regardless of case; "/btc" below matches pair text and
        // keeps four of the nine rows.
        search(pairs, "lite");
        assertEquals(Arrays.asList("Litecoin", "Litecoin"), column(list, R.id.tvMarketExchange));
        search(pairs, "/btc");
        assertEquals(4, list.getAdapter().getItemCount());

        rows(list).get(0).performClick();
        // A row click starts a view intent for the exchange's page on the market-data site, and
        // the web-site menu item one for the exchange's own address; getNextStartedActivity takes
        // each intent in turn.
        assertEquals("https://www.coingecko.com/en/exchanges/binance", shadowOf(pairs).getNextStartedActivity().getDataString());
        shadowOf(pairs).clickMenuItem(R.id.action_web_site);
        assertEquals("https://www.binance.com/", shadowOf(pairs).getNextStartedActivity().getDataString());

        // The activity already exists, so this relies on the next request reading api.base again.
        System.setProperty("api.base", System.getProperty("api.base") + "down/");
        AppHost.pull(pairs.findViewById(R.id.srPairs));
        assertTrue(AppHost.waitUntil(() -> !refreshing(pairs, R.id.srPairs) && "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        // A failed refresh keeps the pairs already shown.
        assertFalse(list.getAdapter().getItemCount() == 0);
    }
}
