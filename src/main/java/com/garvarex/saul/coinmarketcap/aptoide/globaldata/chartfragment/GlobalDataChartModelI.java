/*
 * Model contract: fetch a period's chart, or convert a built chart into another currency, with
 * results delivered as events.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartFormattedEntity;

public interface GlobalDataChartModelI {
  void requestChart(int period);
  void requestChartConverted(String currency, GlobalDataChartFormattedEntity chartEntry);
}
