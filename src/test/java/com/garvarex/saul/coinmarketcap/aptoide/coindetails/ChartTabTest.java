/*
 * Exercises the chart tab of the coin details screen: line-chart periods, currency and series
 * toggles, the candle chart's exchange choice, the full-screen chart, supply formatting, and
 * offline or failed loads. Each test enters through CoinScreen.open, which reuses the intent from
 * a tap on the coin's All coins row and marks the user pro or free. tearDown calls
 * CoinScreen.closeAll, so open screens, the pro flag, the online state and replaced web API data
 * do not carry over between tests. Choices are checked in preferences and again by reopening the
 * screen. Helpers read chart data sets and their entries by index.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garvarex.saul.coinmarketcap.aptoide.coindetails.CoinScreen.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ui.ChartFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.fullscreenchartactivity.ui.FullScreenChartActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChartTabTest {

    @After
    public void tearDown() {
        // Destroys every screen CoinScreen opened and resets the shared static state.
        CoinScreen.closeAll();
    }

    @Test
    public void lineChartLoadsPeriodsConvertsTogglesAndRestores() {
        // false opens the screen as a free user.
        ActivityController<CoinsDetailsActivity> screen = CoinScreen.open("Ethereum", false);
        Activity a = screen.get();
        LineChart chart = a.findViewById(R.id.chart);
        assertEquals("Ethereum", text(a, R.id.tvCoinName));
        assertEquals("$245", text(a, R.id.tvCoinPriceUsd));
        assertEquals("2.4%", text(a, R.id.tvCoinChange24H));
        // Two data sets: set 0 holds the USD price and set 1 the BTC price, e.g. 245 / 9650 ≈
        // 0.0254, the same figure checked on tvPriceBtc.
        assertTrue(AppHost.waitUntil(() -> lines(chart) == 2));

        a.findViewById(R.id.tvCoinPrice1D).performClick();
        // The 1D period is loaded when the last point falls within the past hour and the first
        // within two days.
        assertTrue(AppHost.waitUntil(() -> lines(chart) == 2 && last(chart, 0).getX() > System.currentTimeMillis() - 3_600_000L
                && first(chart, 0).getX() > System.currentTimeMillis() - 2 * 86_400_000L));
        assertEquals(245, last(chart, 0).getY(), 3);
        assertEquals(245 / 9650.0, last(chart, 1).getY(), 0.001);
        assertEquals(245, number(text(a, R.id.tvCoinPrice)), 3);
        assertTrue(text(a, R.id.tvCoinPrice).startsWith("$"));
        assertEquals(0.0254, number(text(a, R.id.tvPriceBtc)), 0.0005);
        assertFalse(text(a, R.id.tvCoinDate).isEmpty());
        // The 1D period is saved as 0; 7D is saved as 1, as the full-screen test checks.
        assertEquals(0, AppHost.prefs().getInt("savedPeriod", -1));

        Spinner currency = a.findViewById(R.id.spinnerChart);
        currency.setSelection(3); // EUR
        // Converted at 0.907, so 245 becomes about 222.2, within the tolerance of 3.
        assertTrue(AppHost.waitUntil(() -> Math.abs(last(chart, 0).getY() - 245 * 0.907) < 3));
        assertEquals("EUR", AppHost.prefs().getString("chartCurrency", null));

        CheckBox usd = a.findViewById(R.id.cbUsd), btc = a.findViewById(R.id.cbBtc);
        usd.performClick();
        assertEquals(1, lines(chart));
        // With USD off, only one data set remains, so index 0 is now the BTC series.
        assertEquals(245 / 9650.0, last(chart, 0).getY(), 0.001);
        btc.performClick();
        // After this click BTC is checked and one set is drawn.
        assertTrue(btc.isChecked());
        assertEquals(1, lines(chart));
        usd.performClick();
        assertEquals(2, lines(chart));
        usd.performClick();
        // Turning USD off is stored as false under check_box_usd.
        assertFalse(AppHost.prefs().getBoolean("check_box_usd", true));

        screen.pause().stop().destroy();
        Activity again = CoinScreen.open("Ethereum", false).get();
        LineChart chart2 = again.findViewById(R.id.chart);
        // After a reopen, one line spanning no more than a day plus ten minutes shows that the
        // saved 1D period and the USD toggle were restored.
        assertTrue(AppHost.waitUntil(() -> lines(chart2) == 1 && last(chart2, 0).getX() - first(chart2, 0).getX() < 86_400_000L + 600_000L));
        assertEquals("EUR", ((Spinner) again.findViewById(R.id.spinnerChart)).getSelectedItem());
        assertFalse(((CheckBox) again.findViewById(R.id.cbUsd)).isChecked());
        assertEquals(245 / 9650.0, last(chart2, 0).getY(), 0.001);
    }

    @Test
    @Config(qualifiers = "h1400dp") // the All coins list shows Litecoin's row
    public void suppliesKeepEveryDigitTheServerSends() {
        // Gives Litecoin's three supply fields nine-digit values; every digit must appear, with
        // thousands separators and the LTC suffix.
        CoinScreen.useData("coins.json", CoinScreen.bundled("coins.json").replace("\"circulating\":64400000,\"total\":64400000,\"max\":84000000",
                "\"circulating\":111111111,\"total\":122222222,\"max\":133333333"));
        Activity a = CoinScreen.open("Litecoin", false).get();
        assertEquals("111,111,111LTC 122,222,222LTC 133,333,333LTC", text(a, R.id.tvCoinAvailableSupply) + " "
                + text(a, R.id.tvCoinTotalSupply) + " " + text(a, R.id.tvCoinMaxSupply));
    }

    @Test
    public void candleChartPicksAnExchangeForProAndKeepsItPerCoin() {
        ActivityController<CoinsDetailsActivity> screen = CoinScreen.open("Ethereum", true);
        Activity a = screen.get();
        a.findViewById(R.id.ivChartCandle).performClick();
        CandleStickChart candles = a.findViewById(R.id.chartCandle);
        assertTrue(AppHost.waitUntil(() -> candles.getVisibility() == View.VISIBLE && candles.getData() != null));
        // Switching to candles is stored as false under type_currencies_chart.
        assertFalse(AppHost.prefs().getBoolean("type_currencies_chart", true));
        // Average is the exchange shown before any choice.
        assertEquals("Average", text(a, R.id.tvCandleExchange));
        assertFalse(text(a, R.id.tvOpenVal).isEmpty());
        screen.pause().resume();

        a.findViewById(R.id.tvCandleExchange).performClick();
        ListView list = exchangeList(a);
        assertEquals("[Average, Binance, Coinbase, Kraken, Upbit]", names(list));
        // Zero-based position 3 in the list above is Kraken.
        list.performItemClick(null, 3, 3);
        assertEquals("Kraken", text(a, R.id.tvCandleExchange));
        Spinner quotes = a.findViewById(R.id.spinnerChartCandle);
        // Kraken offers a single quote currency here, EUR.
        assertEquals(1, quotes.getCount());
        assertEquals("EUR", quotes.getSelectedItem());
        screen.pause().stop().destroy();

        Activity again = CoinScreen.open("Ethereum", true).get();
        // The exchange choice survives a reopen of the same coin.
        assertEquals("Kraken", text(again, R.id.tvCandleExchange));
        assertEquals(View.VISIBLE, again.findViewById(R.id.spinnerChartCandle).getVisibility());
        CandleStickChart candles2 = again.findViewById(R.id.chartCandle);
        assertTrue(AppHost.waitUntil(() -> candles2.getData() != null && candles2.getVisibility() == View.VISIBLE));
        // The last candle, priced in EUR, is near 245 × 0.907 ≈ 222, within 10.
        assertEquals(245 * 0.907, candles2.getData().getDataSetByIndex(0).getEntryForIndex(
                candles2.getData().getDataSetByIndex(0).getEntryCount() - 1).getY(), 10);
    }

    @Test
    public void freeUserGetsTheBecomeProDialogForCustomExchanges() {
        ActivityController<CoinsDetailsActivity> screen = CoinScreen.open("Ethereum", false);
        Activity a = screen.get();
        a.findViewById(R.id.ivChartCandle).performClick();
        a.findViewById(R.id.tvCandleExchange).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A free user gets this dialog instead of the exchange picker, so no picker fragment
        // exists afterwards.
        assertTrue(CoinScreen.findText(dialog.getWindow().getDecorView(), a.getString(R.string.free_custom_exchange_title)) != null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        // The positive button leads to BillingActivity.
        assertEquals(BillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, exchangeDialog(a));
        screen.pause().stop().destroy();

        // A custom exchange saved while pro asks again once the user is free; cancel goes back to Average.
        ActivityController<CoinsDetailsActivity> pro = CoinScreen.open("Ethereum", true);
        pro.get().findViewById(R.id.tvCandleExchange).performClick();
        // Position 1, Binance, is saved while the user is pro.
        exchangeList(pro.get()).performItemClick(null, 1, 1);
        pro.pause().stop().destroy();
        Activity free = CoinScreen.open("Ethereum", false).get();
        // Opening the screen as free brings up a dialog at once because of the saved custom
        // exchange.
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> !saved.isShowing()));
        // Cancelling that dialog switches the shown exchange back to Average.
        assertEquals("Average", text(free, R.id.tvCandleExchange));
    }

    @Test
    public void fullScreenChartHasTheSameControlsAndBackLeaves() {
        CoinsDetailsActivity a = CoinScreen.open("Bitcoin", false).get();
        shadowOf(a).clickMenuItem(R.id.action_full_screen);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenChartActivity.class.getName(), intent.getComponent().getClassName());
        // Started through CoinScreen.start so that closeAll destroys it.
        FullScreenChartActivity full = CoinScreen.start(FullScreenChartActivity.class, intent).get();
        LineChart chart = full.findViewById(R.id.chart);
        assertTrue(AppHost.waitUntil(() -> lines(chart) == 2));
        full.findViewById(R.id.tvCoinPrice7D).performClick();
        // The 7D period is loaded when the first point falls within eight days.
        assertTrue(AppHost.waitUntil(() -> lines(chart) == 2 && first(chart, 0).getX() > System.currentTimeMillis() - 8 * 86_400_000L));
        // For Bitcoin the BTC series is exactly 1.
        assertEquals(1f, last(chart, 1).getY(), 0f);
        assertEquals(9650, number(text(full, R.id.tvCoinPrice)), 150);
        // The 7D choice is saved as period 1.
        assertEquals(1, AppHost.prefs().getInt("savedPeriod", -1));
        full.onBackPressed();
        assertTrue(full.isFinishing());
    }

    @Test
    public void offlineShowsNoInternetAndAFailedCandleRequestNoData() {
        AppHost.setOnline(false);
        Activity a = CoinScreen.open("Ethereum", false).get();
        assertTrue(AppHost.waitUntil(() -> ((TextView) a.findViewById(R.id.tvNoDataChart)).getVisibility() == View.VISIBLE));
        // Opening the screen offline puts the no_internet text into the no-data view.
        assertEquals(a.getString(R.string.no_internet), text(a, R.id.tvNoDataChart));
        AppHost.setOnline(true);

        CoinScreen.useData("rates.json", "{\"USD\":1}"); // no EUR market any more
        a.findViewById(R.id.ivChartCandle).performClick();
        ((Spinner) a.findViewById(R.id.spinnerChartCandle)).setSelection(3);
        assertTrue(AppHost.waitUntil(() -> a.getString(R.string.try_again_later).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(a.getString(R.string.no_data_chart), text(a, R.id.tvNoDataChart));
        // The failure hides the candle chart and replaces the offline text with no_data_chart.
        assertEquals(View.GONE, a.findViewById(R.id.chartCandle).getVisibility());
    }

    /**
     * Searches the activity's fragments for the chart tab and throws AssertionError if it is
     * missing.
     */
    private static ChartFragment chartFragment(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChartFragment) return (ChartFragment) f;
        }
        throw new AssertionError("no chart tab");
    }

    private static ListView exchangeList(Activity a) {
        // Waits until the picker fragment exists, has a view and its list has an adapter, because
        // the exchanges load after the tap.
        assertTrue(AppHost.waitUntil(() -> exchangeDialog(a) != null && exchangeDialog(a).getView() != null
                && ((ListView) exchangeDialog(a).getView().findViewById(R.id.listView1)).getAdapter() != null));
        return exchangeDialog(a).getView().findViewById(R.id.listView1);
    }

    private static Fragment exchangeDialog(Activity a) {
        // The picker is a child fragment of the chart tab, found by this tag.
        return chartFragment(a).getChildFragmentManager().findFragmentByTag("exchanges_dialog_fragment");
    }

    /**
     * Joins the exchange ids in List.toString style, e.g. "[Average, Binance]".
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(((CryptoComparePairs) list.getAdapter().getItem(i)).getExchangeId());
        }
        return out.append("]").toString();
    }

    private static int lines(LineChart chart) {
        // Returns 0 before any data is set, so waits can poll while the chart is still empty.
        return chart.getData() == null ? 0 : chart.getData().getDataSetCount();
    }

    private static Entry last(LineChart chart, int set) {
        IDataSet<?> s = chart.getData().getDataSetByIndex(set);
        // The entry at index count − 1, the newest point on the chart.
        return s.getEntryForIndex(s.getEntryCount() - 1);
    }

    private static Entry first(LineChart chart, int set) {
        return chart.getData().getDataSetByIndex(set).getEntryForIndex(0);
    }

    private static double number(String text) {
        // Keeps only digits and dots, e.g. "$245.12" → 245.12 and "1,234" → 1234; text with no
        // digits or with two dots throws NumberFormatException.
        return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }
}
