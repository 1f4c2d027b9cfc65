/*
 * Declares the operations of the chart model: fetching a coin's chart from a start time, fetching
 * its exchange list, converting chart data, requesting bar-chart data with a limit and aggregate,
 * and saving or loading a coin's chosen exchange.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.EntitiesCoinsDetailsGraph;

public interface ChartModelI {

    void requestCoinChart(String coinId, long timeFrom, int toConv);
    void onExchangeListRequested(String coinId);
    void requestChartConverted(String coinId, EntitiesCoinsDetailsGraph data);
    void onBarChartRequested(String coin, String convert, String exchange, int limit, String aggregate);
    void onSaveExchange(CryptoComparePairs savedExchange);
    void onSavedExchangeRequested(String coinId);
}
