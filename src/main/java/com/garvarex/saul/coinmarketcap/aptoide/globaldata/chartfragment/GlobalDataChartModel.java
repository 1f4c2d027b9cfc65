/*
 * Builds the market-cap line and volume bar chart for a chosen period and delivers it through the
 * event bus. requestChart asks the service for chart data, and also for currency rates until some
 * have arrived. Each of the two callbacks sets a flag and calls areBothRequestsFinished, which
 * posts a type 1 event only once both flags are set. Successful responses never clear the flags,
 * so later price responses post straight away. requestChartConverted rescales a chart that was
 * already built, using the stored rate, and posts type 2. A failed price request posts type 0.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartFormattedEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartValuesEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.event.GlobalDataChartEvent;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.helper.GlobalDataChartHelper;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.service.GlobalDataChartService;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;

import java.util.ArrayList;
import java.util.List;

public class GlobalDataChartModel implements GlobalDataChartModelI, GlobalDataChartService.GlobalChartListener{

  public static final int TIMESTAMP_DIVIDER = 1000;

  /**
   * Last raw response from onReceivedData, read later by areBothRequestsFinished.
   */
  private GlobalDataChartEntity data;
  /**
   * Null until a rates response arrives. While it is null, every chart request also asks for
   * rates, and conversion is put off.
   */
  private Rates lastestRates;
  /**
   * Last raw timestamp of the most recently built chart, 0 before any. It is passed into the next
   * requestMarketCap and getPeriods call.
   */
  private long timeEnd;
  /**
   * Only onFailedData clears this flag, and nothing clears newRatesReceived, so after the first
   * rates response only price responses gate the chart.
   */
  private boolean newPricesReceived = false;
  private boolean newRatesReceived = false;
  private int period;


  /**
   * Keeps the period so the type 1 event can carry it. Period 0 reaches the service as the
   * all-data flag.
   */
  @Override
  public void requestChart(int period){
    this.period = period;
    GlobalDataChartService.requestMarketCap(period == 0,this,
        GlobalDataChartHelper.getPeriods(period,timeEnd),  timeEnd);
    if(lastestRates==null)
      GlobalDataChartService.requestNewCurrencyRates(this);
  }

  @Override
  public void requestChartConverted(String currency, GlobalDataChartFormattedEntity chartEntry){
    // Without rates nothing is posted here. When rates arrive, areBothRequestsFinished reposts the
    // USD chart as type 1, so the presenter comes back here with rates set.
    if(lastestRates==null)
      GlobalDataChartService.requestNewCurrencyRates(this);
    else {
      // Index 0 is the only set that generateLineData and generateBarData put in each chart, so
      // these casts match what this class builds.
      LineDataSet lineDataSet = (LineDataSet) chartEntry.getCombinedData().getLineData().getDataSetByIndex(0);
      BarDataSet barDataSet = (BarDataSet) chartEntry.getCombinedData().getBarData().getDataSetByIndex(0);
      ArrayList<Entry> lineEntryList = calculateLineEntries(lineDataSet.getValues(), currency);
      ArrayList<BarEntry> barEntryList = calculateBarEntries(barDataSet.getValues(),currency);

      CombinedData data = new CombinedData();
      data.setData(generateLineData(lineEntryList));
      // The width comes from the x values already stored in the chart, which are in divided units.
      data.setData(generateBarData(calculateBarWidth(barDataSet.getValues()),barEntryList));
      // 2: converted chart ready
      createEvent(2, new GlobalDataChartFormattedEntity(data,chartEntry.getPeriod()));
    }
  }

  private void areBothRequestsFinished(){
    if(newPricesReceived && newRatesReceived){

      // Here data still means the field, because the local below is not yet declared. The width
      // call further down needs this.data because the local then shadows it.
      ArrayList<Entry> lineEntryList = calculateLineEntries(data.getMarketCap());
      ArrayList<BarEntry> barEntryList = calculateBarEntries(data.getVolume());

      CombinedData data = new CombinedData();
      data.setData(generateLineData(lineEntryList));
      data.setData(generateBarData(calculateBarWidth(this.data.getVolume()),barEntryList));
      // 1: chart ready
      createEvent(1, new GlobalDataChartFormattedEntity(data,period));
    }
  }

  private LineData generateLineData(ArrayList<Entry> entries){
    LineDataSet set = new LineDataSet(entries, "Line DataSet");
    set.setDrawCircles(false);
    set.setAxisDependency(YAxis.AxisDependency.LEFT);
    return new LineData(set);
  }

  private ArrayList<Entry> calculateLineEntries(ArrayList<GlobalDataChartValuesEntity> periodList){
    ArrayList<Entry> result = new ArrayList<>();
    int size = periodList.size();
    // Side effect: stores the last raw timestamp as timeEnd for the next request. An empty list
    // throws here.
    timeEnd = (long) periodList.get(size-1).getTimeStamp();
    for(int i=0; i< size; i++){
      // Example: a timestamp of 1500000000000 becomes x = 1500000000.
      float x = periodList.get(i).getTimeStamp()/TIMESTAMP_DIVIDER;
      float value = periodList.get(i).getValue();
      result.add(new Entry(x,value));
    }
    return result;
  }

  private ArrayList<Entry> calculateLineEntries(List<Entry> entries, String currency){
    ArrayList<Entry> result = new ArrayList<>();
    int size = entries.size();
    // Every y is multiplied by this rate, and x is left unchanged. For example, 100 with a ratio
    // of 0.9 becomes 90.
    float ratio = (float) lastestRates.getPriceUsd(currency);
    for(int i=0; i< size; i++){
      float x = entries.get(i).getX();
      float value = entries.get(i).getY() * ratio;
      result.add(new Entry(x,value));
    }
    return result;
  }
  // Bar width is 60% of the gap between the first two points
  private float calculateBarWidth(ArrayList<GlobalDataChartValuesEntity> periodList){
    // Needs at least two points. Example: 1000000 and 4600000 become 1000 and 4600, a gap of 3600,
    // so the width is 2160.
    float minTime = (periodList.get(0).getTimeStamp()/TIMESTAMP_DIVIDER);
    float maxTime = (periodList.get(1).getTimeStamp()/TIMESTAMP_DIVIDER);
    return (maxTime - minTime)*0.6f;
  }
  /**
   * Same rule, applied to entries whose x is already scaled, for rescaling a built chart.
   */
  private float calculateBarWidth(List<BarEntry> entries){
    float minTime = entries.get(0).getX();
    float maxTime = entries.get(1).getX();
    return (maxTime - minTime)*0.6f;
  }

  private BarData generateBarData(float width, List<BarEntry> entries) {
    BarDataSet set = new BarDataSet(entries, "Bar 1");
    set.setHighlightEnabled(false);
    set.setBarBorderWidth(0.45f);
    BarData d = new BarData(set);
    d.setBarWidth(width);
    return d;
  }

  private ArrayList<BarEntry> calculateBarEntries(ArrayList<GlobalDataChartValuesEntity> periodList){
    ArrayList<BarEntry> result = new ArrayList<>();
    int size = periodList.size();
    for(int i=0; i< size; i++){
      float x = periodList.get(i).getTimeStamp()/TIMESTAMP_DIVIDER;
      float value = periodList.get(i).getValue();
      result.add(new BarEntry(x,value));
    }
    return result;
  }

  private ArrayList<BarEntry> calculateBarEntries(List<BarEntry> barEntryList,String currency){
    ArrayList<BarEntry> result = new ArrayList<>();
    int size = barEntryList.size();
    // Same rate as the line entries, so bars and line stay in one currency.
    float ratio = (float) lastestRates.getPriceUsd(currency);
    for(int i=0; i< size; i++){
      float x = barEntryList.get(i).getX();
      float value = barEntryList.get(i).getY() * ratio;
      result.add(new BarEntry(x,value));
    }
    return result;
  }

  /**
   * Called when the chart data has been received.
   * @param data market cap and volume values
   */
  @Override
  public void onReceivedData(GlobalDataChartEntity data) {
    newPricesReceived = true;
    this.data = data;
    areBothRequestsFinished();
  }

  @Override
  public void onFailedData() {
    // Clearing the flag stops a later rates response from building a chart out of older data.
    newPricesReceived = false;
    // 0: error
    createEvent(0,null);
  }

  @Override
  public void onReceivedDataConverter(Rates result) {
    // A new rate replaces the older one, so conversion always uses the latest.
    this.lastestRates = result;
    newRatesReceived = true;
    areBothRequestsFinished();
  }

  @Override
  public void onFailedDataConverver() {
    // The rates request counts as finished, so the USD chart is still posted, once. A failed
    // retry for a conversion posts nothing.
    if (newRatesReceived) return;
    newRatesReceived = true;
    areBothRequestsFinished();
  }

  /**
   * Results leave the model only through this event. None of the public methods return one.
   */
  private void createEvent(int eventType, GlobalDataChartFormattedEntity chart){
    GlobalDataChartEvent event = new GlobalDataChartEvent();
    event.setEventType(eventType);
    event.setChartFormatted(chart);
    postEvent(event);
  }

  private void postEvent(GlobalDataChartEvent globalDataChartEvent){
    GreenRobotEventBus.getInstance().post(globalDataChartEvent);
  }

}
