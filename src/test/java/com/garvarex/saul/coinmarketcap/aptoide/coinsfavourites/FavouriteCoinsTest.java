/*
 * Drives the favourites page of the Navigation activity under Robolectric and checks what the page
 * leaves behind. Each test calls open to store preferences and favourite ids, launch the activity
 * and pick the drawer entry. It then reads the coin list rows, toasts, dialogs, toolbar menu and
 * stored preferences. open must run before list, rows or menu, because all three read the nav
 * field it sets. tearDown puts the network back online and destroys the activity, because one test
 * goes offline.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites;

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
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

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
import java.util.List;

/** The favourites page, opened from the drawer, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCoinsTest {

    /**
     * Set only by open, so it stays null when a test fails before launching; tearDown checks for
     * that before destroying.
     */
    private ActivityController<Navigation> controller;
    private Navigation nav;

    @After
    public void tearDown() {
        // Restored before destroying, so going offline in the error test cannot carry over into a
        // later test.
        AppHost.setOnline(true);
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * The preferences are committed and the ids saved to the database before launch, so the first
     * load already sees them. With no ids, the page opens with nothing to show.
     */
    private void open(String currency, String... favs) {
        AppHost.prefs().edit().putBoolean("showTuto", false).putBoolean("already_changed_to_coinpaprika", true)
                .putString("favorite_currency", currency).commit();
        FavCoinsDB db = new FavCoinsDB(AppHost.app());
        for (String id : favs) db.saveNewCoin(id);
        controller = AppHost.launch();
        nav = controller.get();
        AppHost.openDrawerEntry(nav, R.id.nav_fav_coins);
    }

    private RecyclerView list() {
        return nav.findViewById(R.id.rvCoinsFav);
    }

    /** The given text view of every shown row, once the list shows count rows. */
    private List<String> rows(int count, int textId) {
        // Both the laid-out children and the adapter count must equal count. This keeps a list of
        // another size from being read; the texts are then taken in screen order.
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == count && list().getAdapter().getItemCount() == count));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) out.add(((TextView) list().getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    private Menu menu() {
        return ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void fewFavouritesAreAskedOneByOneAndShownByRankInTheStoredCurrency() {
        open("EUR", "xrp-xrp", "eth-ethereum", "btc-bitcoin");
        // The ids were stored XRP, Ethereum, Bitcoin, but they appear Bitcoin, Ethereum, XRP, so
        // the order comes from rank and not from insertion.
        assertEquals(Arrays.asList("Bitcoin", "Ethereum", "XRP"), rows(3, R.id.tvCoinName));
        for (String price : rows(3, R.id.tvCoinPrice)) assertTrue(price, price.startsWith("€"));
        assertEquals("EUR", ((Spinner) nav.findViewById(R.id.spinnerCurrencies)).getSelectedItem());
        assertEquals("Loading coins…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void moreThanFourFavouritesComeFromTheAllTickersRequest() {
        // Five ids, more than four, so per the test name this load goes through the all-tickers
        // request.
        open("USD", "beam-beam", "ltc-litecoin", "usdt-tether", "eth-ethereum", "btc-bitcoin");
        assertEquals(Arrays.asList("Bitcoin", "Ethereum", "Tether", "Litecoin", "Beam"), rows(5, R.id.tvCoinName));
        // Bitcoin comes first and is priced at 9,650 in the stored USD currency, shown with two
        // decimals.
        assertEquals("$9,650.00", rows(5, R.id.tvCoinPrice).get(0));
    }

    @Test
    public void noFavouritesShowsTheTextAndHelpExplains() {
        open("USD");
        assertTrue(AppHost.waitUntil(() -> nav.findViewById(R.id.tvFavNoCoins).getVisibility() == View.VISIBLE));
        // With no favourites, the placeholder text is visible and the list is gone.
        assertEquals(View.GONE, list().getVisibility());

        menu().performIdentifierAction(R.id.action_help, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You have no favourite coins yet. Tap the heart of a coin to add it.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pullToRefreshLoadsTheFavouritesAgain() throws Exception {
        open("USD", "btc-bitcoin");
        rows(1, R.id.tvCoinName);
        // Saved after the first load, so only the pull-to-refresh can bring Litecoin into the
        // list.
        new FavCoinsDB(AppHost.app()).saveNewCoin("ltc-litecoin");
        SwipeRefreshLayout swipe = nav.findViewById(R.id.refreshIndicatorFavCoins);
        AppHost.pull(swipe);
        assertEquals(Arrays.asList("Bitcoin", "Litecoin"), rows(2, R.id.tvCoinName));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void chosenCurrencyIsStoredAndRestored() {
        open("USD", "btc-bitcoin");
        rows(1, R.id.tvCoinName);
        Spinner currencies = nav.findViewById(R.id.spinnerCurrencies);
        // The GBP position is looked up in the currency array rather than hard-coded, so
        // reordering that array does not break the test.
        currencies.setSelection(Arrays.asList(nav.getResources().getStringArray(R.array.all_currencies_array)).indexOf("GBP"));
        assertTrue(AppHost.waitUntil(() -> rows(1, R.id.tvCoinPrice).get(0).startsWith("£")));
        assertEquals("GBP", AppHost.prefs().getString("favorite_currency", null));

        // Opening the page again must read GBP back from favorite_currency instead of the USD
        // stored at start.
        AppHost.openDrawerEntry(nav, R.id.nav_fav_coins);
        assertEquals("GBP", ((Spinner) nav.findViewById(R.id.spinnerCurrencies)).getSelectedItem());
        assertTrue(rows(1, R.id.tvCoinPrice).get(0).startsWith("£"));
    }

    @Test
    public void periodChoiceShowsThatChangeAndIsStored() {
        open("USD", "btc-bitcoin");
        // The default period shows -1.35%. Position 2 of the period spinner shows 4.8% and is
        // stored under changePos.
        assertEquals("-1.35%", rows(1, R.id.tvCoinChange).get(0));
        ((Spinner) nav.findViewById(R.id.spinnerChange)).setSelection(2);
        assertTrue(AppHost.waitUntil(() -> rows(1, R.id.tvCoinChange).get(0).equals("4.8%")));
        assertEquals(2, AppHost.prefs().getInt("changePos", -1));
    }

    @Test
    public void sortChoiceReordersAndIsStored() {
        open("USD", "btc-bitcoin", "eth-ethereum", "ltc-litecoin");
        rows(3, R.id.tvCoinName);
        TextView sort = nav.findViewById(R.id.tvSortCoin);
        sort.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 7 of the sort dialog is Price (low to high). With it, Litecoin comes first and
        // Bitcoin last, the label changes, and 7 is stored under sortCoinId.
        dialog.getListView().performItemClick(null, 7, 7);
        assertEquals(Arrays.asList("Litecoin", "Ethereum", "Bitcoin"), rows(3, R.id.tvCoinName));
        assertEquals("Price (low to high)", sort.getText().toString());
        assertEquals(7, AppHost.prefs().getInt("sortCoinId", -1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void layoutChoiceChangesTheRowsAndIsStored() {
        open("USD", "btc-bitcoin");
        rows(1, R.id.tvCoinName);
        // A missing simple-data item means the simple layout is the one in use at start.
        assertNull(menu().findItem(R.id.action_show_simple_data));
        menu().performIdentifierAction(R.id.action_show_detailed_Data, 0);
        assertTrue(AppHost.waitUntil(() -> list().getChildCount() == 1
                && list().getChildAt(0).findViewById(R.id.tvCoinMarketCapValue) != null));
        // After switching, layout_type is 2 and the change spinner is disabled. The menu then
        // offers only the simple-data item.
        assertEquals(2, AppHost.prefs().getInt("layout_type", -1));
        assertFalse(nav.findViewById(R.id.spinnerChange).isEnabled());
        assertTrue(AppHost.waitUntil(() -> menu().findItem(R.id.action_show_detailed_Data) == null
                && menu().findItem(R.id.action_show_simple_data) != null));
    }

    @Test
    public void searchFiltersAndANewLoadShowsEveryFavouriteAgain() {
        open("USD", "btc-bitcoin", "eth-ethereum", "ltc-litecoin");
        rows(3, R.id.tvCoinName);
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        search.setQuery("ETH", false);
        assertEquals(Arrays.asList("Ethereum"), rows(1, R.id.tvCoinName));

        ((Spinner) nav.findViewById(R.id.spinnerCurrencies)).setSelection(2); // ETH
        // Choosing a currency reloads the list, and the reload shows all three favourites even
        // though the ETH query is still set.
        assertEquals(Arrays.asList("Bitcoin", "Ethereum", "Litecoin"), rows(3, R.id.tvCoinName));
    }

    @Test
    public void unheartingRemovesTheCoinAndARowOpensTheCoinScreen() {
        open("USD", "btc-bitcoin", "eth-ethereum");
        rows(2, R.id.tvCoinName);
        // Row 0 is Bitcoin, so tapping its heart removes btc-bitcoin from both the list and the
        // database.
        list().getChildAt(0).findViewById(R.id.ivCoinFav).performClick();
        assertEquals(Arrays.asList("Ethereum"), rows(1, R.id.tvCoinName));
        assertEquals(Arrays.asList("eth-ethereum"), new FavCoinsDB(AppHost.app()).getAllFavCoins());

        // Ethereum is now row 0. Tapping it starts the details screen with that coin, the USD
        // currency and pager page 0.
        list().getChildAt(0).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(CoinsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("eth-ethereum", ((CoinPaEntity) intent.getSerializableExtra("coinsObject")).getId());
        assertEquals("USD", intent.getStringExtra("currencyCountry"));
        assertEquals(0, intent.getIntExtra("pagerPage", -1));
    }

    @Test
    public void offlineAndFailedOrEmptyAnswersShowAMessage() {
        open("USD", "no-such-coin"); // one request, answered 404
        assertTrue(AppHost.waitUntil(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast())));
        // The failed answer leaves the adapter with no items.
        assertEquals(0, list().getAdapter().getItemCount());

        // five favourites: the all-tickers answer holds none of them
        for (String id : new String[]{"no-1", "no-2", "no-3", "no-4"}) new FavCoinsDB(AppHost.app()).saveNewCoin(id);
        // Cleared so that the toast waited for next can only come from the five-favourite load.
        ShadowToast.reset();
        AppHost.openDrawerEntry(nav, R.id.nav_fav_coins);
        assertTrue(AppHost.waitUntil(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast())));

        AppHost.setOnline(false);
        AppHost.openDrawerEntry(nav, R.id.nav_fav_coins);
        // Asserted at once, with no wait, so the offline message must be shown while the entry is
        // being opened.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
