/*
 * Exercises the converter page of the Navigation activity. setUp stores the preferences, launches
 * the activity and opens the converter entry. The tests then press the keypad, the swap button and
 * the two choosers, and read the price line, amount and result texts. choose opens a chooser list
 * that hides clMain, optionally searches it, taps the row with a given symbol and checks that
 * clMain is back. tearDown sets the device online and calls useWebApi before destroying the
 * activity, because the last test goes offline and rewrites the api.base property.
 */
package com.garvarex.saul.coinmarketcap.aptoide.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.converter.listingfragment.ListingFragment;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The converter page, opened from the drawer, against the web API stand-in (BTC at 9650 USD there). */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    private ActivityController<Navigation> controller;
    private Navigation nav;

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).putBoolean("already_changed_to_coinpaprika", true).commit();
        controller = AppHost.launch();
        nav = controller.get();
        AppHost.openDrawerEntry(nav, R.id.nav_converter);
    }

    @After
    public void tearDown() {
        AppHost.setOnline(true);
        AppHost.useWebApi();
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    private void press(int... ids) {
        for (int id : ids) nav.findViewById(id).performClick();
    }

    private double number(int id) {
        // Drops grouping commas before parsing, e.g. 17,505.1 becomes 17505.1.
        return Double.parseDouble(text(id).replace(",", ""));
    }

    private boolean priceIs(String shown) {
        return AppHost.waitUntil(() -> text(R.id.tvCoinValue).equals(shown));
    }

    /** Opens a chooser, optionally searches it, and picks the row showing the given symbol. */
    private void choose(int opener, String query, String symbol) {
        press(opener);
        // The chooser is open once rvListing exists and the main layout clMain is gone.
        assertTrue(AppHost.waitUntil(() -> nav.findViewById(R.id.rvListing) != null
                && nav.findViewById(R.id.clMain).getVisibility() == View.GONE));
        if (query != null) {
            SearchView search = (SearchView) ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
            search.setQuery(query, false);
        }
        RecyclerView list = nav.findViewById(R.id.rvListing);
        assertTrue(AppHost.waitUntil(() -> list.getChildCount() > 0));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvCoinSymbol)).getText().toString().equals(symbol)) {
                // With a query set, the matching row must be the only row the adapter holds.
                if (query != null) assertEquals(1, list.getAdapter().getItemCount());
                row.performClick();
                assertTrue(AppHost.waitUntil(() -> nav.findViewById(R.id.rvListing) == null));
                assertEquals(View.VISIBLE, nav.findViewById(R.id.clMain).getVisibility());
                return;
            }
        }
        // Reached when no laid-out row shows the symbol.
        throw new AssertionError("no row " + symbol);
    }

    private void drag(int rowId, float fromY, float toY) {
        View row = nav.findViewById(rowId);
        float x = row.getWidth() - 5; // over the amount, not the clickable symbol
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        AppHost.waitUntil(() -> true);
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void opensWithThePriceOfBitcoinInDollars() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        assertEquals("BTC", text(R.id.tvCoinFrom));
        assertEquals("USD", text(R.id.tvCoinTo));
        assertEquals(View.GONE, nav.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void keypadBuildsTheAmountAndTheResultFollows() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        // The leading zero is dropped and the second point is ignored, so the amount reads 12.57.
        // At 9,650 USD that gives 121,300.5.
        press(R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvPoint, R.id.tvFive, R.id.tvPoint, R.id.tvSeven);
        assertEquals("12.57", text(R.id.tvValue));
        assertEquals("121,300.5", text(R.id.tvResult));
        press(R.id.ivDelete);
        assertEquals("12.5", text(R.id.tvValue));
        // One delete leaves 12.5, and 12.5 × 9650 = 120,625. Four more deletes empty it back to 0.
        assertEquals("120,625", text(R.id.tvResult));
        press(R.id.ivDelete, R.id.ivDelete, R.id.ivDelete, R.id.ivDelete);
        assertEquals("0", text(R.id.tvValue));
        assertEquals("0", text(R.id.tvResult));
        // Seventeen presses leave fifteen nines, so input stops at fifteen digits.
        for (int i = 0; i < 17; i++) press(R.id.tvNine);
        assertEquals("999999999999999", text(R.id.tvValue));
    }

    @Test
    public void pickingACoinFromTheSearchedListReloadsPriceAndResult() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        press(R.id.tvTwo);
        choose(R.id.tvCoinFrom, "lite", "LTC");
        assertEquals("LTC", text(R.id.tvCoinFrom));
        assertTrue(priceIs("1 LTC = 62.5 USD"));
        // 2 LTC at 62.5 USD each gives 125.
        assertEquals("125", text(R.id.tvResult));
    }

    @Test
    public void pickingACurrencyReloadsPriceAndResult() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        press(R.id.tvTwo);
        choose(R.id.tvCoinTo, null, "EUR");
        assertEquals("EUR", text(R.id.tvCoinTo));
        assertTrue(priceIs("1 BTC = 8,752.55 EUR"));
        // 2 × 8752.55 = 17505.1, compared within 0.01 because of the grouping and rounding in the
        // text.
        assertEquals(17505.1, number(R.id.tvResult), 0.01);
    }

    @Test
    public void aSecondCurrencyPickedBeforeTheFirstReplyShowsOnlyItsOwnPrice() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        ShadowToast.reset();
        // The fragment in content_frame implements ListingListener. Calling it directly fires two
        // selections back to back, without waiting for a reply in between.
        ListingFragment.ListingListener converter = (ListingFragment.ListingListener)
                nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        converter.onCurrencySelected("EUR");
        converter.onCurrencySelected("GBP");
        assertTrue(priceIs("1 BTC = 7,488.4 GBP"));
        AppHost.settle();
        assertEquals("1 BTC = 7,488.4 GBP", text(R.id.tvCoinValue));
        // After settling, the text still shows GBP and no toast was raised, so the EUR reply
        // neither replaced the price nor reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swapByButtonOrDragInvertsDirectionAndPrice() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        press(R.id.tvTwo);
        press(R.id.ivSwap);
        // Swapping inverts the price: 1 / 9650 ≈ 0.000103627, shown as 0.00010363.
        assertTrue(priceIs("1 USD = 0.00010363 BTC"));
        assertEquals("2", text(R.id.tvResult)); // the typed dollars, now in the top row
        assertEquals(2 / 9650.0, number(R.id.tvValue), 1e-8);

        AppHost.settle(); // the 250 ms swap animation
        // Dragging the from row from y 60 to y 0 swaps back. The 2 returns to the amount, and the
        // result is 2 × 9650 = 19,300.
        drag(R.id.llFrom, 60, 0);
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        assertEquals("2", text(R.id.tvValue));
        assertEquals("19,300", text(R.id.tvResult));
    }

    @Test
    public void offlineOrAFailingServerGivesAMessageAndNoPrice() {
        assertTrue(priceIs("1 BTC = 9,650 USD"));
        AppHost.setOnline(false);
        press(R.id.tvCoinFrom);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, tapping the coin chooser shows the message and opens no list.
        assertNull(nav.findViewById(R.id.rvListing));
        AppHost.openDrawerEntry(nav, R.id.nav_converter);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Reopening offline leaves the price at 0.
        assertTrue(priceIs("1 BTC = 0 USD"));

        AppHost.setOnline(true);
        // Adding down/ to api.base makes the requests fail with the try-again message. tearDown
        // undoes this through useWebApi.
        System.setProperty("api.base", System.getProperty("api.base") + "down/");
        ShadowToast.reset();
        press(R.id.tvCoinFrom);
        assertTrue(AppHost.waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nav.findViewById(R.id.rvListing));
        press(R.id.tvThree);
        ShadowToast.reset();
        choose(R.id.tvCoinTo, "eur", "EUR");
        assertTrue(AppHost.waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        // With the failed price, the line reads 0 EUR and 3 × 0 gives a result of 0.
        assertEquals("1 BTC = 0 EUR", text(R.id.tvCoinValue));
        assertEquals("0", text(R.id.tvResult));
        assertEquals(View.GONE, nav.findViewById(R.id.progress).getVisibility());
        press(R.id.ivSwap);
        // Swapping a zero price still shows 0 rather than a division result.
        assertTrue(priceIs("1 EUR = 0 BTC"));
    }
}
