/*
 * Exercises pager index 1 of coin details, the markets page: a list of exchange pairs with rank,
 * exchange, pair, two volumes and two prices, a sort dialog whose choice is stored in preferences,
 * a search box, row taps that open an exchange page, and toolbar link items that appear once coin
 * info arrives. A second test feeds 950 pairs from one exchange and scrolls page by page to check
 * that the list grows by 100 rows per load until all 950 show. A third covers an offline start, an
 * empty exchange list and an unknown coin. The row helper flattens one visible list child into a
 * bracketed string of its seven text fields.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketsTabTest {

    @After
    public void tearDown() {
        CoinScreen.closeAll();
    }

    @Test
    public void marketsListSortsSearchesAndOpensLinks() {
        CoinsDetailsActivity a = markets("Bitcoin");
        RecyclerView list = a.findViewById(R.id.rvMarkets);
        // The bundled data yields 12 market rows for this coin; the count is polled because
        // markets load asynchronously.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 12));
        // Under the default order rank 1 comes first; the fields appear in the order row reads
        // them: rank, exchange, pair, volume, second volume, price, second price.
        assertEquals("[1, Binance, BTC/USDT, $395,650,000, 41,000BTC, $9,650, 1BTC]", row(list, 0));
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // The web-site item is added only after coin info loads, so it is awaited before the other
        // link items are checked.
        assertTrue(AppHost.waitUntil(() -> menu.findItem(R.id.action_web_site) != null));
        assertTrue(menu.findItem(R.id.action_bitcointalk) != null && menu.findItem(R.id.action_reddit) != null
                && menu.findItem(R.id.action_explorer) != null);
        shadowOf(a).clickMenuItem(R.id.action_web_site);
        assertEquals("https://bitcoin.org", shadowOf(a).getNextStartedActivity().getDataString());

        shadowOf(a).clickMenuItem(R.id.action_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort dialog offers 8 orders.
        assertEquals(8, sort.getListView().getCount());
        // The stored sort id equals the clicked position, and the exchange column header gains the
        // arrow character U+2B06.
        sort.getListView().performItemClick(null, 0, 0); // exchange Z to A
        assertTrue(AppHost.waitUntil(() -> !sort.isShowing()));
        assertEquals(0, AppHost.prefs().getInt("market_sort_id", -1));
        assertEquals("Exchange \u2B06", ((TextView) a.findViewById(R.id.marketsExchange)).getText().toString());
        // After the reversed name sort, the first visible row belongs to the exchange whose name
        // comes last alphabetically in the data.
        assertTrue(row(list, 0).contains("Upbit"));

        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // With submit false the query filters as typed; both the adapter count and the laid-out
        // child count must reach 2 before getChildAt can be trusted.
        search.setQuery("krak", false);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        assertTrue(row(list, 1).contains("Kraken"));
        // Tapping the first filtered row starts an ACTION_VIEW intent for that exchange's page.
        list.getChildAt(0).performClick();
        Intent exchange = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, exchange.getAction());
        assertEquals("https://www.coingecko.com/en/exchanges/kraken", exchange.getDataString());
    }

    @Test
    public void tenPagesOfMarketsAllLoadAsTheListReachesItsBottom() {
        StringBuilder pairs = new StringBuilder();
        // Builds 950 BTC/USD pair entries whose third value runs from 1 to 950; a comma goes only
        // between entries, so the JSON array stays valid.
        for (int i = 0; i < 950; i++) pairs.append(i == 0 ? "" : ",").append("[\"BTC\",\"USD\",").append(i + 1).append("]");
        // One exchange carries all 950 pairs, so the total row count depends only on how many
        // pages have loaded.
        CoinScreen.useData("exchanges.json", "[{\"id\":\"bigex\",\"name\":\"Bigex\",\"url\":\"https://bigex.example\","
                + "\"cmc\":9,\"incentive\":false,\"pairs\":[" + pairs + "]}]");
        CoinsDetailsActivity a = markets("Bitcoin");
        RecyclerView list = a.findViewById(R.id.rvMarkets);
        for (int page = 1; page <= 10; page++) {
            // After page p, min(950, 100·p) rows are expected: page 9 gives 900, and page 10 gives
            // 950, a partial page.
            int rows = Math.min(950, page * 100);
            // The wait result is not asserted here; the assertEquals below reports which page
            // stalled.
            AppHost.waitUntil(() -> list.getAdapter().getItemCount() == rows);
            assertEquals("page " + page, rows, list.getAdapter().getItemCount());
            // Scrolling to the last loaded row is what makes the list ask for the next page.
            list.scrollToPosition(rows - 1);
        }
        // The last visible child must have rank 950, which proves the partial tenth page actually
        // reached the screen.
        assertTrue(AppHost.waitUntil(() -> list.getChildCount() > 0 && row(list, list.getChildCount() - 1).startsWith("[950,")));
        assertEquals(950, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineEmptyAndFailedAnswers() {
        Intent eth = CoinScreen.tapCoin("Ethereum", false, false);
        AppHost.setOnline(false);
        CoinsDetailsActivity a = CoinScreen.start(CoinsDetailsActivity.class, eth).get();
        // Without network, the no-internet toast shows at start without any page switch.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_internet)));
        SwipeRefreshLayout refresh = a.findViewById(R.id.refreshIndicatorMarket);
        // The swipe refresh stays enabled after the offline start, leaving a pull available once
        // the network returns.
        assertTrue(refresh.isEnabled());
        CoinScreen.closeAll();

        // An empty exchange list is an answer without rows: the no-markets text shows and the
        // refresh layout is hidden entirely.
        CoinScreen.useData("exchanges.json", "[]");
        CoinsDetailsActivity empty = markets("Ethereum");
        assertTrue(AppHost.waitUntil(() -> empty.findViewById(R.id.tvNoMarkets).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, empty.findViewById(R.id.refreshIndicatorMarket).getVisibility());
        CoinScreen.closeAll();

        CoinScreen.useData("coins.json", "[]"); // the coin is unknown: 404
        CoinsDetailsActivity failed = markets("Ethereum");
        // An unknown coin gives the generic error toast, leaves refresh enabled, and adds no
        // web-site item because coin info never arrived.
        assertTrue(AppHost.waitUntil(() -> ShadowToast.showedToast(failed.getString(R.string.error_ocurred))));
        assertTrue(((SwipeRefreshLayout) failed.findViewById(R.id.refreshIndicatorMarket)).isEnabled());
        assertNull(((Toolbar) failed.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_web_site));
    }

    /**
     * Opens the coin with the flag false and switches to pager index 1, the markets page.
     */
    private static CoinsDetailsActivity markets(String coin) {
        CoinsDetailsActivity a = CoinScreen.open(coin, false).get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        return a;
    }

    /**
     * Reads visible child i, not adapter position i, so the wanted row must be on screen; the
     * first field gets no separator because out then holds only "[".
     */
    private static String row(RecyclerView list, int i) {
        View r = list.getChildAt(i);
        StringBuilder out = new StringBuilder("[");
        for (int id : new int[]{R.id.tvMarketRank, R.id.tvMarketExchange, R.id.tvMarketPair, R.id.tvMarketVolume,
                R.id.tvMarketVolume2, R.id.tvMarketPrice, R.id.tvMarketPrice2}) {
            out.append(out.length() == 1 ? "" : ", ").append(((TextView) r.findViewById(id)).getText());
        }
        return out.append("]").toString();
    }
}
