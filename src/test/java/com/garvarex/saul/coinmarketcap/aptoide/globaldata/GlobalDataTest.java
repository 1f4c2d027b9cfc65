/*
 * Drives the global data screen of the Navigation activity under Robolectric: the figures tab,
 * read as text and parsed, and the CombinedChart of market cap and volume with its period buttons
 * and currency spinner. setUp stores only preferences, with EUR as favorite currency, so each test
 * launches and opens the entry itself, and the offline test can cut connectivity before the
 * screen's first load. Amounts are compared as ratios against EUR_RATE to check currency
 * conversion, and chart x values are checked as Unix seconds through the axis formatter. Failures
 * come from changing api.base or going offline; tearDown calls AppHost.useWebApi and restores
 * connectivity after each test.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Global data (drawer): the details tab and the market-cap / volume chart tab. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDataTest {

    /**
     * Ratio of a euro amount to the dollar amount it was converted from, so $1000 shows as €907;
     * the rates served to the tests must give this value.
     */
    private static final double EUR_RATE = 0.907; // stubs/webapi/data/rates.json

    private ActivityController<Navigation> controller;
    private Navigation nav;

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).putString("favorite_currency", "EUR").commit();
    }

    @After
    public void tearDown() {
        // Tests set controller when they launch, so it is null if a test fails before that.
        if (controller != null) controller.pause().stop().destroy();
        AppHost.useWebApi();
        AppHost.setOnline(true);
    }

    private void openGlobalData() {
        controller = AppHost.launch();
        nav = controller.get();
        AppHost.openDrawerEntry(nav, R.id.nav_global_data);
    }

    private String text(int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    private static double amount(String shown) {
        // Everything but digits and dots is dropped, so "€1,234.5" gives 1234.5; a value with no
        // digits makes parseDouble throw.
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }

    private SwipeRefreshLayout refresh() {
        // The figures tab's swipe layout; its isRefreshing state tells the tests when a load has
        // finished.
        return nav.findViewById(R.id.refreshIndicatorMarketCap);
    }

    private static void select(Spinner spinner, String item) {
        @SuppressWarnings("unchecked")
        ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) spinner.getAdapter();
        // Selects by label; the label must be in the adapter, because getPosition gives -1 for a
        // missing one.
        spinner.setSelection(adapter.getPosition(item));
    }

    /** The x-axis label the chart shows at its last point. */
    private static String lastAxisLabel(CombinedChart chart) {
        // Runs the chart's own x-axis formatter on the largest x, so the test sees the label drawn
        // for the newest point.
        return chart.getXAxis().getValueFormatter().getFormattedValue(chart.getData().getXMax(), chart.getXAxis());
    }

    private static Entry lastLinePoint(CombinedChart chart) {
        // The last entry of the first line data set, the market-cap line whose values the readout
        // shows.
        return chart.getData().getLineData().getDataSetByIndex(0).getEntryForIndex(chart.getData().getLineData().getDataSetByIndex(0).getEntryCount() - 1);
    }

    @Test
    public void detailsShowTheMarketInTheStoredCurrencyAndRefresh() throws Exception {
        openGlobalData();
        // The figures first appear in euros, the favorite_currency stored in setUp.
        assertTrue(AppHost.waitUntil(() -> text(R.id.tvTotalMarketCap).startsWith("€") && !refresh().isRefreshing()));
        assertTrue(text(R.id.tvAlgorithmVal).startsWith("€"));
        // A one- or two-digit percentage with one or two decimals, such as 54.3%.
        assertTrue(text(R.id.tvProofTypeVal), text(R.id.tvProofTypeVal).matches("\\d{1,2}\\.\\d{1,2}%"));
        // Counts the entries of the JSON array in the coins file served to the app; the screen
        // shows this count as a double, so 120 coins reads "120.0".
        int coins = new JsonParser().parse(new InputStreamReader(getClass().getResourceAsStream("/webapi/coins.json"), "UTF-8")).getAsJsonArray().size();
        assertEquals(coins + ".0", text(R.id.tvStartDateVal));
        double capEur = amount(text(R.id.tvTotalMarketCap));

        select(nav.findViewById(R.id.spinnerCurrency), "USD");
        assertTrue(AppHost.waitUntil(() -> text(R.id.tvTotalMarketCap).startsWith("$") && !refresh().isRefreshing()));
        // The same market cap in both currencies: €907 against $1000 gives 0.907, within 0.005 of
        // the rate.
        assertEquals(EUR_RATE, capEur / amount(text(R.id.tvTotalMarketCap)), 0.005);

        AppHost.pull(refresh());
        // The indicator is already on right after the pull, before the load finishes.
        assertTrue(refresh().isRefreshing());
        assertTrue(AppHost.waitUntil(() -> !refresh().isRefreshing()));
        // A refresh keeps the currency picked in the spinner.
        assertTrue(text(R.id.tvTotalMarketCap).startsWith("$"));

        AppHost.setOnline(false);
        AppHost.pull(refresh());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, the toast shows and the indicator is off at once.
        assertFalse(refresh().isRefreshing());

        // A server error only stops the spinner; the figures shown stay.
        AppHost.setOnline(true);
        // Taken before the failing refresh so it can be compared afterwards.
        String shown = text(R.id.tvTotalMarketCap);
        System.setProperty("api.base", System.getProperty("api.base") + "down/");
        AppHost.pull(refresh());
        assertTrue(AppHost.waitUntil(() -> !refresh().isRefreshing()));
        assertEquals(shown, text(R.id.tvTotalMarketCap));
    }

    @Test
    public void chartShowsEachPeriodConvertedWithItsReadoutAndDates() {
        openGlobalData();
        CombinedChart chart = nav.findViewById(R.id.chart);
        // The readout is in dollars even though favorite_currency is EUR, because the chart keeps
        // its own currency setting, global_data_chart_currency, checked below.
        assertTrue(AppHost.waitUntil(() -> chart.getData() != null && text(R.id.tvMarketCap).startsWith("$")));
        AppHost.settle(); // the first chart is asked for twice (spinner's first selection); let both answers land
        // All history: x is in seconds; the axis and the readout show real dates, not January 1970.
        float last = chart.getData().getXMax();
        assertEquals(new SimpleDateFormat("MMM/yy").format(new Date((long) last * 1000)), lastAxisLabel(chart));
        // The newest x must lie within two days (172800 seconds) of the current time in seconds; x
        // values in milliseconds or days would fail here.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - last) < 2 * 86400);
        assertFalse(text(R.id.tvDate).isEmpty());
        assertTrue(text(R.id.tvVolumen).startsWith("$"));
        // With nothing tapped, the readout shows the newest market cap, within 0.1%.
        assertEquals(lastLinePoint(chart).getY(), amount(text(R.id.tvMarketCap)), lastLinePoint(chart).getY() * 0.001);
        // A tap on a volume bar reads out that day's volume and market cap.
        Entry bar = chart.getData().getBarData().getDataSetByIndex(0).getEntryForIndex(0);
        Highlight onBar = new Highlight(bar.getX(), Float.NaN, 0);
        // The Highlight sits at the bar's x with no y on data set 0; data index 1 picks the bar
        // data, which CombinedData lists after the line data.
        onBar.setDataIndex(1);
        // Passing true calls the chart's value-selected listener as a tap would, so the readouts
        // update.
        chart.highlightValue(onBar, true);
        assertEquals(bar.getY(), amount(text(R.id.tvVolumen)), bar.getY() * 0.001);
        float firstCap = chart.getData().getLineData().getDataSetByIndex(0).getEntryForIndex(0).getY();
        // Tapping the first bar also moves the market-cap readout to the first line point, the
        // same day.
        assertEquals(firstCap, amount(text(R.id.tvMarketCap)), firstCap * 0.001);

        nav.findViewById(R.id.tvPeriod7D).performClick();
        // Seven days plus an hour in seconds (604800 + 3600) bounds the x range of the 7D series.
        assertTrue(AppHost.waitUntil(() -> chart.getData().getXMax() - chart.getData().getXMin() <= 7 * 86400 + 3600));
        // Short periods label the axis with weekday and day of month instead of month and year.
        assertEquals(new SimpleDateFormat("EE,dd").format(new Date((long) chart.getData().getXMax() * 1000)), lastAxisLabel(chart));
        float usd = lastLinePoint(chart).getY();

        // Another currency: stored, and the chart's values converted with the rates.
        select(nav.findViewById(R.id.spinnerChart), "EUR");
        assertTrue(AppHost.waitUntil(() -> text(R.id.tvMarketCap).startsWith("€")));
        assertEquals("EUR", AppHost.prefs().getString("global_data_chart_currency", null));
        // Both values are the last point of the same 7D series, so the ratio must match the rate
        // within 0.0001.
        assertEquals(EUR_RATE, lastLinePoint(chart).getY() / usd, 0.0001);

        // Back to All (kept from before, converted again): labelled as All, not as the last request.
        nav.findViewById(R.id.tvPeriodAll).performClick();
        // More than a year of seconds tells the All series apart from the 7D one.
        assertTrue(AppHost.waitUntil(() -> chart.getData().getXMax() - chart.getData().getXMin() > 365 * 86400));
        assertEquals(new SimpleDateFormat("MMM/yy").format(new Date((long) chart.getData().getXMax() * 1000)), lastAxisLabel(chart));
        assertTrue(text(R.id.tvMarketCap).startsWith("€"));

        // The stored currency is chosen when the screen opens again.
        AppHost.openDrawerEntry(nav, R.id.nav_global_data);
        // The spinner found after reopening must come up on the stored currency.
        assertEquals("EUR", ((Spinner) nav.findViewById(R.id.spinnerChart)).getSelectedItem().toString());
    }

    @Test
    public void chartOfflineOrFailingShowsNoData() throws Exception {
        controller = AppHost.launch();
        nav = controller.get();
        // Connectivity is cut before the entry opens, so the chart's first load finds no
        // connection.
        AppHost.setOnline(false);
        AppHost.openDrawerEntry(nav, R.id.nav_global_data);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.tvNoDataChart).getVisibility());
        assertEquals("No internet connection", text(R.id.tvNoDataChart));

        // Back online the chart loads; then the chart server cannot be reached for another period.
        AppHost.setOnline(true);
        CombinedChart chart = nav.findViewById(R.id.chart);
        nav.findViewById(R.id.tvPeriodAll).performClick();
        assertTrue(AppHost.waitUntil(() -> chart.getData() != null));
        int closedPort;
        // Binding port 0 takes a free local port; closing the socket at once leaves nothing
        // listening there, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.base", "http://127.0.0.1:" + closedPort + "/");
        // The 1M request goes to the closed port set on the line above.
        nav.findViewById(R.id.tvPeriod1M).performClick();
        assertTrue(AppHost.waitUntil(() -> "No chart data".equals(text(R.id.tvNoDataChart))));
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, nav.findViewById(R.id.pbProgressBar).getVisibility());
        // After the failure the progress bar is GONE and the chart INVISIBLE, leaving the no-data
        // text in view.
        assertEquals(View.INVISIBLE, nav.findViewById(R.id.chart).getVisibility());
    }
}
