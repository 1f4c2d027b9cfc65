/*
 * Checks the portfolio list screen opened from the drawer. It covers cards, totals and the pie
 * chart priced from the web API, the tap toggles on the totals, and pull to refresh when offline
 * or when the server fails. It also covers sorting, dragging and swipe deletion of cards. Each
 * test first writes its transactions straight into the database through the Screens helpers, then
 * opens the screen, which loads them and fetches current prices. After each test the open screens
 * are destroyed and the network and API base are reset.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio;

import static com.garvarex.saul.coinmarketcap.aptoide.portfolio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The portfolio list from the drawer, its two top pages, refresh, sort, drag and swipe. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioListTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void cardsTotalsAndPieArePricedFromTheWebApiInTheBaseCurrency() throws Exception {
        // commit() writes synchronously, so the base currency is in place before the screen reads
        // it.
        AppHost.prefs().edit().putString("baseCurrencyConverter", "EUR").commit();
        buy("btc-bitcoin", "BTC", "USD", "2", "9000", "9000");
        buy("eth-ethereum", "ETH", "USD", "10", "200", "200");
        deposit("EUR", "1000");
        Navigation a = openPortfolio().get();
        RecyclerView rv = a.findViewById(R.id.rvPortfolio);
        // The EUR figure appears only once prices and the rate have arrived, so it serves as the
        // signal that loading finished.
        assertTrue(AppHost.waitUntil(() -> texts(row(rv, 0)).contains("€17,505.1")));
        assertEquals("Updating portfolio…", ShadowToast.getTextOfLatestToast());
        // 2 BTC at 9650 USD and 10 ETH at 245 USD, at 0.907 EUR per USD, plus 1000 EUR.
        assertEquals("BTC/USD\n$9,650\n€17,505.1\n2 BTC\n+$1,300\n", texts(row(rv, 0)));
        assertEquals("ETH/USD\n$245\n€2,222.15\n10 ETH\n+$450\n", texts(row(rv, 1)));
        assertEquals("EUR\n€1\n€1,000\n1,000 EUR\n€0\n", texts(row(rv, 2)));
        // 17,505.1 + 2,222.15 + 1,000 = 20,727.25 EUR.
        assertEquals("20,727.25 EUR", text(a, R.id.tvTotalHoldings));
        // Cost is 20,000 USD × 0.907 + 1,000 = 19,140 EUR, so profit is 20,727.25 − 19,140 =
        // 1,587.25, or 8.29 % of the cost.
        assertEquals("+€1,587.25 (+8.29%)", text(a, R.id.tvTotalProfitLoss));
        PieDataSet pie = ((PieChart) a.findViewById(R.id.chart)).getData().getDataSet();
        // One slice per card, in card order, valued in the base currency.
        assertEquals(3, pie.getEntryCount());
        assertEquals("ETH", pie.getEntryForIndex(1).getLabel());
        assertEquals(2222.15, pie.getEntryForIndex(1).getValue(), 0.01);

        a.findViewById(R.id.tvTotalHoldings).performClick();
        // A tap shows the total in BTC: 20,727.25 EUR ÷ (9,650 × 0.907 = 8,752.55 EUR per BTC) =
        // 2.36813843.
        assertEquals("2.36813843 BTC", text(a, R.id.tvTotalHoldings));
        assertTrue(texts(row(rv, 0)).contains("฿2\n"));
        a.findViewById(R.id.tvTotalProfitLoss).performClick();
        // The second toggle shows profit as a percentage: 1,300 ÷ 18,000 = 7.22 % for the BTC
        // card.
        assertTrue(texts(row(rv, 0)).contains("+7.22%"));
        // A pull to refresh keeps the BTC view of the totals.
        refresh(a);
        // The refresh is over once the layout stops showing its spinner.
        assertTrue(AppHost.waitUntil(() -> !((SwipeRefreshLayout) a.findViewById(R.id.srPortfolio)).isRefreshing()));
        assertEquals("2.36813843 BTC", text(a, R.id.tvTotalHoldings));
        a.findViewById(R.id.tvTotalHoldings).performClick();
        // A further tap on the total goes back to the base currency.
        assertEquals("20,727.25 EUR", text(a, R.id.tvTotalHoldings));
        assertTrue(texts(row(rv, 0)).contains("€17,505.1"));
        // The refresh rewrote the global summary row's totals and left its other fields.
        try (Cursor c = db().getReadableDatabase().rawQuery(
                "SELECT exchange, notes, child_id FROM portfolio_db WHERE coin_id = 'global'", null)) {
            assertTrue(c.moveToFirst());
            // The expected text is exchange "global", empty notes and child id −1.
            assertEquals("global||-1", c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2));
        }
    }

    @Test
    public void fiatMovedIntoACoinOrWithdrawnCountsOnceInTheTotals() {
        deposit("USD", "10000");
        buyFrom("USD", "btc-bitcoin", "BTC", "1", "9000");
        withdraw("USD", "500");
        Navigation a = openPortfolio().get();
        // USD left is 10,000 − 9,000 − 500 = 500, and with 1 BTC at 9,650 the total is 10,150.
        assertTrue(AppHost.waitUntil(() -> text(a, R.id.tvTotalHoldings).equals("10,150 USD")));
        // 500 USD and 1 BTC at 9650 USD, for 10000 USD deposited less 500 withdrawn.
        assertEquals("+$650 (+6.84%)", text(a, R.id.tvTotalProfitLoss));
        row(a.findViewById(R.id.rvPortfolio), 0).performClick();
        // The first card is the USD pair, whose detail shows its quantity with a negative total.
        assertTrue(texts(next(a).get().findViewById(R.id.tvDetailsQuantity).getRootView()).startsWith("500 USD\nPrice: $1\nTotal: -$500\n"));
    }

    @Test
    public void emptyOfflineAndServerErrorKeepTheSavedValues() throws Exception {
        Navigation a = openPortfolio().get();
        // With nothing saved, the totals show zero rather than an error.
        assertEquals("0 USD", text(a, R.id.tvTotalHoldings));
        assertEquals("$0 (0%)", text(a, R.id.tvTotalProfitLoss));

        buy("btc-bitcoin", "BTC", "USD", "2", "9000", "9000");
        AppHost.setOnline(false);
        refresh(a);
        RecyclerView rv = a.findViewById(R.id.rvPortfolio);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, the card keeps the saved current price of 9,000 rather than the API's 9,650, so
        // the profit stays at $0.
        assertEquals("BTC/USD\n$9,000\n$18,000\n2 BTC\n$0\n", texts(row(rv, 0)));

        AppHost.setOnline(true);
        // Nothing listens on port 1 of the loopback address, so the request fails. closeAll
        // restores the web API for later tests.
        System.setProperty("api.base", "http://127.0.0.1:1/");
        refresh(a);
        assertTrue(AppHost.waitUntil(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast())));
        // The failed refresh keeps the saved values.
        assertTrue(texts(row(rv, 0)).contains("$18,000"));
    }

    @Test
    public void sortDragAndSwipeDelete() throws Exception {
        deposit("EUR", "1000");
        buy("eth-ethereum", "ETH", "USD", "10", "200", "200");
        buy("btc-bitcoin", "BTC", "USD", "2", "9000", "9000");
        ActivityController<Navigation> nav = openPortfolio();
        Navigation a = nav.get();
        RecyclerView rv = a.findViewById(R.id.rvPortfolio);
        // Before any sorting, the cards follow the order in which the rows were saved.
        assertEquals("EUR ETH/USD BTC/USD", pairs(rv));

        list(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_porta));
        choose(dialog(), 2);
        assertEquals("BTC/USD ETH/USD EUR", pairs(rv));
        // The chosen sort is stored as its position in the dialog's list and survives a pause and
        // resume.
        assertEquals(2, AppHost.prefs().getInt("portfolio_sorting_pos", 0));
        nav.pause().resume();
        assertTrue(AppHost.waitUntil(() -> "BTC/USD ETH/USD EUR".equals(pairs(rv))));
        list(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_porta));
        // Option 0 brings back the saved order before the drag.
        choose(dialog(), 0);

        // Drag the first card to the bottom: the order is kept.
        ItemTouchHelper.Callback touch = touchCallback(rv);
        // Laying out the list first creates the view holders needed for the lookups below.
        row(rv, 0);
        touch.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2));
        // Moving EUR from position 0 to 2 gives ETH, BTC, EUR, and the new order is kept across a
        // pause and resume.
        assertEquals("ETH/USD BTC/USD EUR", pairs(rv));
        nav.pause().resume();
        assertTrue(AppHost.waitUntil(() -> "ETH/USD BTC/USD EUR".equals(pairs(rv))));

        // Swipe: "No" keeps the pair, "Yes" deletes it with its transactions.
        row(rv, 1);
        touch.onSwiped(rv.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        // The negative button leaves the swiped card where it was.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("ETH/USD BTC/USD EUR", pairs(rv));
        touch.onSwiped(rv.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitUntil(() -> "ETH/USD EUR".equals(pairs(rv))));
        // The deletion also removed the pair's transactions, not only its card.
        assertEquals(0, db().getTransactionsByPair("BTC/USD", "btc-bitcoin").size());
    }

    private static String pairs(RecyclerView rv) {
        StringBuilder out = new StringBuilder();
        // Joins the first text line of each card, which is the pair, with single spaces, for
        // example "EUR ETH/USD BTC/USD".
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.append(i == 0 ? "" : " ").append(texts(row(rv, i)).split("\n")[0]);
        return out.toString();
    }

    private static void refresh(Navigation a) throws Exception {
        // The pull is done on the SwipeRefreshLayout itself, which starts the screen's refresh.
        AppHost.pull(a.findViewById(R.id.srPortfolio));
        AppHost.waitUntil(() -> true);
    }

    private static ItemTouchHelper.Callback touchCallback(RecyclerView rv) throws Exception {
        // The helper's callback is private, so it is read by reflection through the field name.
        // This relies on the ItemTouchHelper being the list's first item decoration, which
        // attaching it to the RecyclerView makes it.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
    }
}
