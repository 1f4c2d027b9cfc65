// Stand-in for MPAndroidChart 3.0.x CandleData: the candle sets of a candle stick chart.
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {

    public CandleData(CandleDataSet... dataSets) {
        super(dataSets);
    }
}
