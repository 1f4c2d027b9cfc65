package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment;

import android.support.annotation.Keep;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.EntitiesCoinsDetailsGraph;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.events.ChartEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ui.ChartView;
import com.garvarex.saul.coinmarketcap.aptoide.databases.ExchangesDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import java.text.DateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the coin chart screen. It keeps one cached graph per period, lets the model do the
 * fetching, and treats results posted on the event bus as the only path back to the view.
 */
@Keep
public class ChartPresenter implements ChartPresenterI {

    private ChartView chartView;
    private ChartModelI chartModel;
    private InternetUtils internetUtils;
    private EventBus eventBus;
    private PreferenceUtils preferences;
    private boolean showLineChart = true;
    private int daysPeriod;
    private String coinId;
    private String coinTicker;
    /**
     * One cache slot per supported period. A slot stays null until the first result for that
     * period arrives, and later results are merged into it by saveCurrentChart.
     */
    private EntitiesCoinsDetailsGraph graphInfo1Day, graphInfo7Day, graphInfo30Day, graphInfo90Day, graphInfo180Day, graphInfo365Day, graphInfoAllDay;
    private ArrayList<CryptoComparePairs> exchangesArray;
    /**
     * Set only by the saved-exchange event or by onExchangeSelectorChange. requestChart in candle
     * mode, requestPosChart, onPause and updateCandleSettings all dereference it.
     */
    private CryptoComparePairs candleCurrencies;
    /**
     * Epoch milliseconds until which a free user may open the exchange list. 0 means no ad has
     * been seen.
     */
    private long seeExchangesTill;
    /**
     * Records which flow asked for the ad dialog, so onFreeUserSawAd knows whether to reopen the
     * list or to reapply the saved exchange.
     */
    private boolean fromExchangeList = true;

    public ChartPresenter(ChartView chartView, InternetUtils internetUtils, PreferenceUtils preferences,
                          ExchangesDB exchangesDB, String coinId, String coinTicker) {

        this.chartView = chartView;
        this.chartModel = new ChartModel(exchangesDB);
        this.internetUtils = internetUtils;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.preferences = preferences;
        this.coinId = coinId;
        this.coinTicker = coinTicker;
        // The view is told only when the saved type is candle, because line is the default.
        checkChartTypeSaved();
        checkLineChartCBSaved();
        checkExchangeListTimeForFreeUsers();
    }

    /**
     * Check if user already saw an ad and hence, has access to new exchanges
     */
    private void checkExchangeListTimeForFreeUsers() {
        seeExchangesTill = preferences.getLong("see_custom_exchanges_till", 0L);
    }

    /**
     * Sends to view if the CB are saved or not
     * So the view know if it should unmark them or not
     */
    private void checkLineChartCBSaved() {
        chartView.onLineChartCBStatusReceived(
                preferences.getBoolean("check_box_usd", true),
                preferences.getBoolean("check_box_btc", true)
        );
    }

    /**
     * Check if the user wants a Line chart or a Candle chart
     */
    private void checkChartTypeSaved() {
        showLineChart = preferences.getBoolean("type_currencies_chart", true);
        if (!showLineChart) chartView.onChartCandleDetected();
    }

    /**
     * Change the chart from candle to line
     * Update shared preferences
     */
    @Override
    public void onLineChartRequested() {
        showLineChart = true;
        preferences.setBoolean("type_currencies_chart", true);
        checkLineChart();
    }

    /**
     * Change the chart from line to candle
     * Update shared preferences
     */
    @Override
    public void onCandleChartRequested() {
        showLineChart = false;
        preferences.setBoolean("type_currencies_chart", false);
        checkCandleChart();
    }

    /**
     * Check if chart is available for current period
     *
     * @param daysPeriod period to check
     */
    @Override
    public void requestCoinHistory(int daysPeriod) {
        this.daysPeriod = daysPeriod;
        if (!showLineChart) {
            checkCandleChart();
        } else {
            checkLineChart();
        }
    }

    /**
     * Check if there is a candle chart saved
     */
    private void checkCandleChart() {
        EntitiesCoinsDetailsGraph graphInfo = getDetailsGraph(daysPeriod);
        // Line data alone does not count as cached here. saveCurrentChart stores candle and line
        // data independently on the same graph.
        if (graphInfo == null || graphInfo.getCandleDataSet() == null) {
            requestChart();
        } else {
            showCandleChart(graphInfo, graphInfo.getPeriodFormat());
        }
    }

    /**
     * Check if there is a line chart saved
     */
    private void checkLineChart() {
        EntitiesCoinsDetailsGraph graphInfo = getDetailsGraph(daysPeriod);
        if (graphInfo == null || graphInfo.getDataUsd() == null) {
            requestChart();
        } else {
            showRightChart(graphInfo);
        }
    }

    /**
     * Request data set
     */
    private void requestChart() {
        if (internetUtils.isNetworkAvailable()) {
            chartView.showProgressBar(true, true, showLineChart);
            if (showLineChart) {
                // Line data is keyed by coin id only. Candle data also depends on the chosen
                // exchange and quote currency.
                chartModel.requestCoinChart(coinId, GeneralUtils.getCurrentTimestamp(), daysPeriod);
            } else {
                chartModel.onBarChartRequested(candleCurrencies.getExchangeId(), coinTicker, candleCurrencies.getSelectedCurrency(),
                        daysPeriod, coinId);
            }
        } else {
            chartView.showProgressBar(false, false, showLineChart);
            chartView.setTextProgress(R.string.no_internet);
        }
    }

    /**
     * Save the currency pos to pref
     * Will be used to decide the default selected currency
     *
     * @param newCurrency currency to save to shared pref
     */
    @Override
    public void saveChartCurrencyPos(String newCurrency) {
        savePreferences("chartCurrency", newCurrency);
    }

    /**
     * When a new currency has been selected
     * Change the chart so it shows the new currency the user selected
     *
     * @param selectorCurrency new selected currency
     */
    @Override
    public void changeNewChartPrices(String selectorCurrency) {
        if (!showLineChart) {
            // Candle data is fetched per currency pair, so a currency change always refetches.
            // Line mode reuses the cached graph.
            requestChart();
        } else {
            EntitiesCoinsDetailsGraph graphInfo = getDetailsGraph(daysPeriod);
            // With nothing cached yet, nothing is shown. The next line result is displayed in the
            // saved currency.
            if (graphInfo == null || graphInfo.getDataUsd() == null)
                return;

            if (selectorCurrency.equals("USD")) {
                showChart(graphInfo.getLineDataSet(), graphInfo.getPeriodFormat());
            } else if (selectorCurrency.equals("BTC")) {
                showChart(graphInfo.getLineDataSet(), graphInfo.getPeriodFormat());
            } else {
                // Currencies other than USD and BTC are converted by the model, and the result
                // comes back as event 3.
                chartModel.requestChartConverted(selectorCurrency, graphInfo);
            }

        }
    }

    /**
     * Request the last currency the user wanted and the saved candle currency
     */
    @Override
    public void requestPosChart() {
        chartView.setChartCurrencySpinner(getCurrenyChart());
        chartView.onSavedCandleSelectedCurrency(candleCurrencies.getSelectedCurrency(), candleCurrencies.getPairs());
    }

    /**
     * Request the days period the user wanted to use
     */
    @Override
    public void requestSavedPeriod() {
        chartView.setIsDarkTheme(preferences.getBoolean("isDarkTheme", false));
        // Holds whatever savePeriodPos stored, not the day count passed to requestCoinHistory.
        chartView.setSavedPeriod(preferences.getInt("savedPeriod", 6));
    }

    /**
     * Saves the period selected
     *
     * @param pos days period selected {1day, 7day, etc}
     */
    @Override
    public void savePeriodPos(int pos) {
        savePreferences("savedPeriod", pos);
    }

    /**
     * Sends the saved axis lines settings to the view
     */
    @Override
    public void requestShowGridLines() {
        chartView.setShowAxisLines(
                preferences.getBoolean("showHorizontalLines", true),
                preferences.getBoolean("showVerticalLines", false)
        );
    }

    /**
     * Saves the status of a line chart cb
     *
     * @param currency currency that user wants to change it's status
     * @param status   status of the cb
     */
    @Override
    public void onLineChartCBChanged(String currency, boolean status) {
        // The key is the currency string itself. It must be "check_box_usd" or "check_box_btc" to
        // be read back by checkLineChartCBSaved.
        preferences.setBoolean(currency, status);
    }

    /**
     * Request the data set for the current checkbox
     *
     * @param isUsdDataset is dataset for the usd cb or btc
     */
    @Override
    public void onCheckBoxLineChartChanged(boolean isUsdDataset) {
        sendRequestedDataset(isUsdDataset);
    }

    /**
     * Check if user can see the exchange list
     * Can be unlimited if he's a pro user
     * Can be for a limited time if he saw an ad
     */
    @Override
    public void onExchangeSelectorPressed() {
        if (!BillingUtils.isProUser()) {
            // Strict comparison: access ends exactly at seeExchangesTill.
            if (seeExchangesTill > GeneralUtils.getCurrentTimestamp()) {
                loadExchangesList();
            } else {
                // After the ad, onFreeUserSawAd reopens the exchange list instead of reapplying
                // the saved exchange.
                fromExchangeList = true;
                chartView.onFreeExchangeListDialog();
            }
        } else {
            loadExchangesList();
        }
    }

    /**
     * Check if the exchange array is not saved
     * and request if not
     */
    private void loadExchangesList() {
        // The list is cached for the presenter's lifetime after one success. A failed request
        // leaves it null, so the next press retries.
        if (exchangesArray == null) {
            if (internetUtils.isNetworkAvailable()) {
                chartView.onExchangesListRequestStarted();
                chartModel.onExchangeListRequested(coinTicker);
            } else {
                chartView.showError(R.string.no_internet);
            }
        } else {
            chartView.onExchangesListReceived(exchangesArray);
        }
    }

    /**
     * If user changed the exchange used to get the chart data
     * This will reset currency selector spinner and update values
     * shown in the chart
     */
    @Override
    public void onExchangeSelectorChange(CryptoComparePairs selectedExchange) {
        selectedExchange.setSelectedCoinTicker(coinTicker);
        // The first pair becomes the selected currency, so getPairs() must not be empty.
        selectedExchange.setSelectedCurrency(selectedExchange.getPairs().get(0));
        selectedExchange.setDbId(candleCurrencies.getDbId()); //Need to set the db id to correctly update it
        candleCurrencies = selectedExchange;
        updateCandleSettings();
    }

    /**
     * Update currency selected to recheck if there is an available candle chart
     *
     * @param selectedCurrency currency selected from the currency selector spinner
     */
    @Override
    public void onCandleCurrencyChange(String selectedCurrency) {
        candleCurrencies.setSelectedCurrency(selectedCurrency);
    }

    /**
     * When user closes the fragment
     * save settings of this candle exchange
     */
    @Override
    public void onPause() {
        // Ties the saved row to this coin before it is persisted.
        candleCurrencies.setCoinId(coinId);
        chartModel.onSaveExchange(candleCurrencies);
    }

    /**
     * If user (free user) saw an ad
     * check boolean if this saw ad allows
     * seeing the exchange list or refresh
     * the new custom pair ass saved
     */
    @Override
    public void onFreeUserSawAd() {
        // 12 hours
        seeExchangesTill = GeneralUtils.getCurrentTimestamp() + 43200000L;
        // Persisted so a new presenter restores the window in checkExchangeListTimeForFreeUsers.
        // 43200000 ms = 12 × 60 × 60 × 1000.
        preferences.setLong("see_custom_exchanges_till", seeExchangesTill);
        if (fromExchangeList) {
            loadExchangesList();
        } else {
            updateCandleSettings();
        }
    }

    /**
     * Send line chart dataset to view
     * Based on what cb is enabled
     *
     * @param isUsdDataset usd or btc dataset?
     */
    private void sendRequestedDataset(boolean isUsdDataset) {
        EntitiesCoinsDetailsGraph graphInfo = getDetailsGraph(daysPeriod);
        if (graphInfo == null) return;
        if (isUsdDataset) {
            chartView.onLineDatasetReceived(graphInfo.getDataBtc(), true);
        } else {
            String currenyChart = getCurrenyChart();
            if (currenyChart.equals("BTC") || currenyChart.equals("USD")) {
                chartView.onLineDatasetReceived(graphInfo.getDataUsd(), false);
            } else {
                chartView.onLineDatasetReceived(graphInfo.getDataConverted(), false);
            }
        }
    }

    /**
     * Save an int value
     * Saved as SharedPrefs
     */
    private void savePreferences(String key, int newCurrency) {
        preferences.setInt(key, newCurrency);
    }

    /**
     * Save a string value
     * Saved as SharedPrefs
     */
    private void savePreferences(String key, String newValue) {
        preferences.setString(key, newValue);
    }

    /**
     * Will return the EntitiesCoinsDetailsGraph based on selected days period
     * 1Day ...
     *
     * @param daysPeriod days period | {1 ...
     * @return graph instance
     */
    private EntitiesCoinsDetailsGraph getDetailsGraph(int daysPeriod) {
        // 0 stands for the all-time chart. Any other unlisted period gives null, which callers
        // treat as not cached.
        EntitiesCoinsDetailsGraph graphInfo;
        switch (daysPeriod) {
            case 1:
                graphInfo = graphInfo1Day;
                break;
            case 7:
                graphInfo = graphInfo7Day;
                break;
            case 30:
                graphInfo = graphInfo30Day;
                break;
            case 90:
                graphInfo = graphInfo90Day;
                break;
            case 180:
                graphInfo = graphInfo180Day;
                break;
            case 365:
                graphInfo = graphInfo365Day;
                break;
            case 0:
                graphInfo = graphInfoAllDay;
                break;
            default:
                return null;
        }
        return graphInfo;
    }

    /**
     * Handles the events posted by the model
     *
     * @param chartEvent chart event
     */
    @Override
    @Subscribe
    public void onEventMainThread(ChartEvents chartEvent) {
        // Results can arrive after onDestroy cleared the view, and those are dropped.
        if (chartView == null) return;
        switch (chartEvent.getEventType()) {
            case ChartEvents.onSuccessToGetHistory: // line chart received
                // The result is cached before display, so switching periods later can skip the
                // network.
                saveChart(chartEvent.getCoinsDetailsGraph().getDayPeriod(), chartEvent.getCoinsDetailsGraph());
                String chartCurrency = getCurrenyChart();
                if (chartCurrency.equals("BTC") || chartCurrency.equals("USD")) {
                    showChart(
                            getChartUsdBtc(chartEvent.getCoinsDetailsGraph(), getCurrenyChart()),
                            chartEvent.getCoinsDetailsGraph().getPeriodFormat()
                    );
                } else {
                    // Convert the chart to the selected currency
                    chartModel.requestChartConverted(chartCurrency, chartEvent.getCoinsDetailsGraph());
                }
                break;
            case ChartEvents.onSuccessTogetCandleHistory: // candle chart received
                saveChart(chartEvent.getCoinsDetailsGraph().getDayPeriod(), chartEvent.getCoinsDetailsGraph());
                showCandleChart(chartEvent.getCoinsDetailsGraph(), chartEvent.getCoinsDetailsGraph().getPeriodFormat());
                break;
            case ChartEvents.onSuccessToGetRates: // converted chart received
                saveChart(chartEvent.getCoinsDetailsGraph().getDayPeriod(), chartEvent.getCoinsDetailsGraph());
                // Re-read from the cache because saveCurrentChart may have merged the result into
                // an existing graph for that period.
                EntitiesCoinsDetailsGraph graph = getDetailsGraph(chartEvent.getCoinsDetailsGraph().getDayPeriod());
                showChart(graph.getLineDataSetConverted(), chartEvent.getCoinsDetailsGraph().getPeriodFormat());
                break;
            case ChartEvents.onFailedToGetHistory: // chart request failed
                failedToGetChart();
                break;
            case ChartEvents.ON_SUCCESS_EXCHANGES_LIST: // exchanges list received
                exchangesArray = chartEvent.getExchangesArray();
                chartView.onExchangesListReceived(exchangesArray);
                break;
            case ChartEvents.ON_FAILED_EXCHANGES_LIST: // exchanges list request failed
                // Null tells the view the request failed. exchangesArray stays null, so the next
                // press retries.
                chartView.onExchangesListReceived(null);
                break;
            case ChartEvents.ON_SUCCESS_SAVED_EXCHANGE: // saved exchange received
                candleCurrencies = chartEvent.getSavedExchange();
                checkIfUserCanUseCustomExchanges();
                break;

        }
    }

    /**
     * If the saved exchange is Average or
     * if its user defined
     */
    private void checkIfUserCanUseCustomExchanges() {
        // Average is open to every user. A saved custom exchange needs pro, or an ad for free
        // users, before it is applied.
        if (candleCurrencies.getExchangeId().equals("Average")) {
            updateCandleSettings();
        } else {
            if (!BillingUtils.isProUser()) {
                // After the ad, onFreeUserSawAd calls updateCandleSettings rather than opening the
                // list.
                fromExchangeList = false;
                chartView.onFreeExchangeSavedDialog();
            } else {
                updateCandleSettings();
            }
        }
    }

    /**
     * First check which selected currency is being used
     * and show that chart
     *
     * @param entitiesGraph generated chart
     */
    private void showRightChart(EntitiesCoinsDetailsGraph entitiesGraph) {
        String chartCurrency = getCurrenyChart();
        if (chartCurrency.equals("BTC") || chartCurrency.equals("USD")) {
            showChart(getChartUsdBtc(entitiesGraph, chartCurrency), entitiesGraph.getPeriodFormat());
        } else {
            chartModel.requestChartConverted(chartCurrency, entitiesGraph);
        }
    }

    /**
     * Returns the saved chart currency
     *
     * @return currency
     */
    private String getCurrenyChart() {
        // USD when nothing has been saved.
        return preferences.getString("chartCurrency", "USD");
    }

    /**
     * Checks if the Line DataSet is converted, usd or btc
     *
     * @param eCDGraph    graph info
     * @param chartCurenc currency saved
     * @return just the ILineDataSet
     */
    private ArrayList<ILineDataSet> getChartUsdBtc(EntitiesCoinsDetailsGraph eCDGraph, String chartCurenc) {
        // USD and BTC share getLineDataSet. Every other currency uses the converted set.
        if (chartCurenc.equals("USD")) {
            return eCDGraph.getLineDataSet();
        } else if (chartCurenc.equals("BTC")) {
            return eCDGraph.getLineDataSet();
        }
        return eCDGraph.getLineDataSetConverted();
    }

    /**
     * Saves the current EntitiesCoinsDetailsGraph that the user requested
     *
     * @return Entities
     */
    private EntitiesCoinsDetailsGraph saveCurrentChart(EntitiesCoinsDetailsGraph currentGraph, EntitiesCoinsDetailsGraph newGraph) {
        // The first graph received for a period is stored as is.
        if (currentGraph == null)
            return newGraph;
        // The merge follows the current chart mode, not the event type. In line mode only non-null
        // line data is copied, so a converted result keeps the existing USD and BTC data. In
        // candle mode the candle set and timestamps are always replaced together, even with null.
        if (showLineChart) {
            if (newGraph.getDataUsd() != null)
                currentGraph.setDataUsd(newGraph.getDataUsd());
            if (newGraph.getDataBtc() != null)
                currentGraph.setDataBtc(newGraph.getDataBtc());
            if (newGraph.getDataConverted() != null)
                currentGraph.setDataConverted(newGraph.getDataConverted());
        } else {
            currentGraph.setCandleDataSet(newGraph.getCandleDataSet());
            currentGraph.setUnixStampArray(newGraph.getUnixStampArray());
        }
        return currentGraph;
    }

    /**
     * Will save the received graph for later use
     */
    private void saveChart(int daysPeriod, EntitiesCoinsDetailsGraph entitiesGraph) {
        // Results for a period not listed here are not cached.
        switch (daysPeriod) {
            case 1:
                graphInfo1Day = saveCurrentChart(graphInfo1Day, entitiesGraph);
                break;
            case 7:
                graphInfo7Day = saveCurrentChart(graphInfo7Day, entitiesGraph);
                break;
            case 30:
                graphInfo30Day = saveCurrentChart(graphInfo30Day, entitiesGraph);
                break;
            case 90:
                graphInfo90Day = saveCurrentChart(graphInfo90Day, entitiesGraph);
                break;
            case 180:
                graphInfo180Day = saveCurrentChart(graphInfo180Day, entitiesGraph);
                break;
            case 365:
                graphInfo365Day = saveCurrentChart(graphInfo365Day, entitiesGraph);
                break;
            case 0:
                graphInfoAllDay = saveCurrentChart(graphInfoAllDay, entitiesGraph);
                break;
        }
    }

    /**
     * Informs view that an error is there
     */
    private void failedToGetChart() {
        chartView.showProgressBar(false, false, showLineChart);
        chartView.setTextProgress(R.string.no_data_chart);
        chartView.showError(R.string.try_again_later);
    }

    /**
     * Inform it's time to generate and show a candle's bar chart
     *
     * @param candleInfo candle entities
     */
    private void showCandleChart(EntitiesCoinsDetailsGraph candleInfo, DateFormat dateFormat) {
        chartView.showProgressBar(false, true, showLineChart);
        // The progress bar is hidden before the null check so it does not keep spinning.
        if (candleInfo == null) return;
        chartView.showChart(candleInfo.getCandleDataSet(), dateFormat, candleInfo.getUnixStampArray());
    }

    /**
     * Show line chart
     *
     * @param iLineDataSet line dataset values
     * @param dateFormat   format to show
     */
    private void showChart(ArrayList<ILineDataSet> iLineDataSet, DateFormat dateFormat) {
        chartView.showProgressBar(false, true, showLineChart);
        chartView.showChart(iLineDataSet, dateFormat);
    }

    /**
     * Request DB if there's a saved exchange
     */
    private void requestSavedCandleExchange() {
        chartModel.onSavedExchangeRequested(coinId);
    }

    /**
     * Saved exchange retrieved
     * Update UI
     */
    private void updateCandleSettings() {
        // A null exchange id means nothing was saved. The view falls back to Average with USD.
        if (candleCurrencies.getExchangeId() == null) {
            chartView.onDefaultCandleSpinnerSelected("USD");
            chartView.onSavedExchangeRetrieved("Average");
        } else if (candleCurrencies.getExchangeId().equals("Average")) {
            chartView.onDefaultCandleSpinnerSelected(candleCurrencies.getSelectedCurrency());
            chartView.onSavedExchangeRetrieved(candleCurrencies.getExchangeId());
        } else {
            chartView.onCustomCandleSpinnerSelected(candleCurrencies.getSelectedCurrency(), candleCurrencies.getPairs());
            chartView.onSavedExchangeRetrieved(candleCurrencies.getExchangeId());
        }
    }

    /**
     * Register Event Bus
     * Get db saved exchange
     */
    @Override
    public void onCreate() {
        // Registered before the saved exchange is requested, so the reply (event 9) is not missed.
        eventBus.register(this);
        requestSavedCandleExchange();
    }

    /**
     * Unregister event bus and clear view
     */
    @Override
    public void onDestroy() {
        // Cleared first. Any event delivered before unregistering then hits the null check in
        // onEventMainThread.
        this.chartView = null;
        eventBus.unregister(this);
    }

}
