/*
 * Declares the callbacks a chart screen exposes: error and progress display, spinner and dialog
 * updates, theme and axis flags, exchange list delivery, and chart rendering from charting-library
 * candle or line data sets. It holds no state or logic of its own, and every method returns void,
 * so data only flows from the caller into the implementing view.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ui;

import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

import java.text.DateFormat;
import java.util.ArrayList;

public interface ChartView {

    void showError(int messageId);

    void showProgressBar(boolean indeterminate, boolean show, boolean blockScreen);

    void onFreeExchangeSavedDialog();

    void setChartCurrencySpinner(String secondaryCurrency);

    void setTextProgress(int ms);

    void onCustomCandleSpinnerSelected(String selected, ArrayList<String> days);

    void onDefaultCandleSpinnerSelected(String selected);

    void setIsDarkTheme(boolean b);

    void onFreeExchangeListDialog();

    void setShowAxisLines(boolean b1, boolean b2);

    void onExchangesListReceived(ArrayList<CryptoComparePairs> cryptoCompareExchangeEntities);

    void onExchangesListRequestStarted();

    /**
     * The candle variant takes the timestamps as a separate list next to the set, unlike the line
     * variant below, which takes only data sets and a DateFormat.
     */
    void showChart(CandleDataSet set, DateFormat format, ArrayList<Long> timestamps);

    void showChart(ArrayList<ILineDataSet> lineDataSets, DateFormat format);

    void onLineDatasetReceived(LineDataSet set, boolean useAlphaAnimation);

    void onChartCandleDetected();

    void onLineChartCBStatusReceived(boolean b, boolean checked);

    void onSavedCandleSelectedCurrency(String s, ArrayList<String> spinnerCurrencies);

    void onSavedExchangeRetrieved(String s);

    void setSavedPeriod(int savedPeriod);

}
