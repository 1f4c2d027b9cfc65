/*
 * Presenter contract driven by the view: period and currency choices, currency setup, chart
 * events, and bus registration bracketed by onCreate and onDestroy.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.event.GlobalDataChartEvent;

public interface GlobalDataChartPresenterI {
  void onPeriodSelected(int period);
  void onCurrencyInitializer();
  void onSpinnerItemSelected(String item);
  void onEventMainThread(GlobalDataChartEvent event);
  void onCreate();
  void onDestroy();

}
