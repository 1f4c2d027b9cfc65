/*
 * Connects the chart view to the model. Choosing a period or currency shows a cached chart, or
 * starts a model request with a progress bar when the network is available. Results come back as
 * bus events, delivered only between onCreate and onDestroy. USD charts from type 1 events are
 * cached per period. For other currencies these charts go back to the model for conversion, and
 * its type 2 result is shown without caching. The chosen currency is saved in preferences.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartFormattedEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.event.GlobalDataChartEvent;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.ui.GlobalDataChartView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import org.greenrobot.eventbus.Subscribe;

public class GlobalDataChartPresenter implements GlobalDataChartPresenterI{

  private GlobalDataChartView globalDataChartView;
  private GlobalDataChartModelI globalDataChartModel;
  private EventBus eventBus;
  private InternetUtils internetUtils;
  private PreferenceUtils preferenceUtils;

  /**
   * USD charts cached by period in days, kept for the life of the presenter.
   */
  private GlobalDataChartFormattedEntity chartAll;
  private GlobalDataChartFormattedEntity chart7d;
  private GlobalDataChartFormattedEntity chart1m;
  private GlobalDataChartFormattedEntity chart3m;
  private GlobalDataChartFormattedEntity chart6m;
  private GlobalDataChartFormattedEntity chart1y;
  private GlobalDataChartFormattedEntity chart1d;

  private int period=0;
  /**
   * Null until onCurrencyInitializer or onSpinnerItemSelected runs. showCorrectChart calls equals
   * on it, so it must be set first.
   */
  private String currency;
  /**
   * True until the first period selection. Until then, spinner changes only update the currency:
   * they are not saved and nothing loads.
   */
  private boolean firsTime=true;

  public GlobalDataChartPresenter(GlobalDataChartView view, InternetUtils internetUtils,
                                  PreferenceUtils preferenceUtils){
    this.globalDataChartView = view;
    // One model per presenter, so its rates and end time carry over from one period to the next.
    this.globalDataChartModel = new GlobalDataChartModel();
    this.internetUtils = internetUtils;
    this.preferenceUtils = preferenceUtils;
    this.eventBus = GreenRobotEventBus.getInstance();
  }

  @Override
  public void onPeriodSelected(int period) {
    this.period = period;
    firsTime = false;
    selectChartToShow(period);
  }

  @Override
  public void onCurrencyInitializer() {
    currency = preferenceUtils.getString("global_data_chart_currency","USD");
    globalDataChartView.onCurrencyReceived(currency);
  }

  @Override
  public void onSpinnerItemSelected(String item) {
    this.currency = item;
    if (firsTime)
      return;
    preferenceUtils.setString("global_data_chart_currency",item);
    selectChartToShow(period);
  }

  private void selectChartToShow(int period) {
    GlobalDataChartFormattedEntity savedChart = retrieveSavedChart(period);
    // Only a cache miss goes to the network. A hit shows the chart without the progress bar.
    if (savedChart ==null){
      if (internetUtils.isNetworkAvailable()){
        showProgressBar(true);
        globalDataChartModel.requestChart(period);
      }else{
        showError(R.string.no_internet,R.string.no_internet);
      }
    }else{
      showCorrectChart(savedChart);
    }
  }

  private void showProgressBar(boolean visible) {
    globalDataChartView.onLoading(visible);
  }

  private void showError(int error, int msg){
    globalDataChartView.onErrorOcurred(error,msg);
  }

  @Override
  @Subscribe
  public void onEventMainThread(GlobalDataChartEvent event) {
    if(globalDataChartView==null){
      return;
    }
    // Every event type ends loading, errors included.
    showProgressBar(false);
    switch (event.getEventType()){
      case 0:
        showError(R.string.try_again_later,R.string.no_data_chart);
        break;
      case 1:
        // Cached before any conversion, so the cache stays in USD.
        saveChart(event.getChartFormatted());
        showCorrectChart(event.getChartFormatted());
        break;
      case 2:
        // Converted charts are shown but not cached, so each later display converts the USD chart
        // again.
        showChart(event.getChartFormatted());
        break;
    }
  }

  private void showCorrectChart(GlobalDataChartFormattedEntity chartEntity) {
    // For another currency the model answers later with a type 2 event. Lacking rates, it answers
    // with a type 1 event that comes back through here.
    if(currency.equals("USD")){
      showChart(chartEntity);
    }else{
      globalDataChartModel.requestChartConverted(currency,chartEntity);
    }
  }

  private void showChart(GlobalDataChartFormattedEntity chartEntity){
    globalDataChartView.onChartReceived(chartEntity);
  }

  // Period is in days; 0 means all data
  private void saveChart(GlobalDataChartFormattedEntity chartFormattedEntity) {
    switch (chartFormattedEntity.getPeriod()){
      case 1:
        this.chart1d = chartFormattedEntity;
        break;
      case 7:
        this.chart7d = chartFormattedEntity;
        break;
      case 30:
        this.chart1m = chartFormattedEntity;
        break;
      case 90:
        this.chart3m = chartFormattedEntity;
        break;
      case 180:
        this.chart6m = chartFormattedEntity;
        break;
      case 365:
        this.chart1y = chartFormattedEntity;
        break;
      case 0:
        this.chartAll = chartFormattedEntity;
        break;
    }
  }

  private GlobalDataChartFormattedEntity retrieveSavedChart(int period){
    GlobalDataChartFormattedEntity chart= null;
    // Periods other than these seven return null, so they are always fetched and saveChart never
    // caches them.
    switch (period){
      case 1:
        chart = this.chart1d;
        break;
      case 7:
        chart = this.chart7d;
        break;
      case 30:
        chart = this.chart1m;
        break;
      case 90:
        chart = this.chart3m;
        break;
      case 180:
        chart = this.chart6m;
        break;
      case 365:
        chart = this.chart1y;
        break;
      case 0:
        chart = this.chartAll;
        break;
    }
    return chart;
  }

  @Override
  public void onCreate(){
    // Must run before any request. Otherwise result events are missed and the progress bar stays
    // visible.
    eventBus.register(this);
  }

  @Override
  public void onDestroy(){
    eventBus.unregister(this);
  }
}
