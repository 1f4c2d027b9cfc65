/*
 * Callbacks the presenter uses to drive the chart screen: formatted chart data, favourite
 * currency, error resource ids and loading state.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.ui;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartFormattedEntity;

public interface GlobalDataChartView {

    void onChartReceived(GlobalDataChartFormattedEntity globalDataChartEntity);

    void onCurrencyReceived(String currencyFavorite);

    void onErrorOcurred(int messageRid , int noDataTextRid);

    void onLoading(boolean show);


}
