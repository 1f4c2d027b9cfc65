/*
 * Declares what the chart view can ask of its presenter: chart type, period and currency changes,
 * line-chart checkboxes, exchange selection with an ad-gated path for free users, and saved
 * settings. onCreate registers the implementation on the event bus so model results reach
 * onEventMainThread, and onDestroy unregisters it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.events.ChartEvents;

public interface ChartPresenterI {

    void onLineChartRequested();

    void onCandleChartRequested();

    /**
     * ChartPresenter caches graphs only for periods 1, 7, 30, 90, 180, 365 and 0, so any other
     * value requests fresh data every time.
     */
    void requestCoinHistory(int daysPeriod);

    void changeNewChartPrices(String selectedChartCurrency);

    void requestPosChart();

    void requestSavedPeriod();

    void requestShowGridLines();

    void onLineChartCBChanged(String currency, boolean status);

    void onCheckBoxLineChartChanged(boolean isUsdDataset);

    void onExchangeSelectorPressed();

    void onExchangeSelectorChange(CryptoComparePairs selectedPairs);

    void onCandleCurrencyChange(String selectedCurrency);

    void onPause();

    /**
     * ChartPresenter opens custom exchanges for twelve hours from the current timestamp.
     */
    void onFreeUserSawAd();

    void onEventMainThread(ChartEvents chartEvent);

    void savePeriodPos(int pos);

    void saveChartCurrencyPos(String newCurrency);

    void onCreate();

    void onDestroy();
}
