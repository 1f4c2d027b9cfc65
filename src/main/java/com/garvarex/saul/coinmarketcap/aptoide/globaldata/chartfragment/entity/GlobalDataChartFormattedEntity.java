/*
 * Bundles the prepared chart data with its period in days and a date format for that period. The
 * format is chosen once in the constructor through the helper, so it stays tied to the period the
 * object was built with.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity;

import com.github.mikephil.charting.data.CombinedData;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.helper.GlobalDataChartHelper;

import java.text.DateFormat;

public class GlobalDataChartFormattedEntity {

    private CombinedData combinedData;

    private DateFormat periodFormat;

    private int period;


    public GlobalDataChartFormattedEntity(CombinedData combinedData, int period) {
        this.combinedData = combinedData;
        this.periodFormat = GlobalDataChartHelper.getFormatByPeriod(period);
        this.period = period;
    }

    public CombinedData getCombinedData() {
        return combinedData;
    }

    public DateFormat getPeriodFormat() {
        return periodFormat;
    }

    public int getPeriod() {
        return period;
    }
}
