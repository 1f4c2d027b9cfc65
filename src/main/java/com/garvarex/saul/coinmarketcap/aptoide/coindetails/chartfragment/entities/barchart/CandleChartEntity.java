/*
 * Gson model of one OHLC candle: its time plus high, low, open and close prices, read only through
 * getters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.barchart;

import com.google.gson.annotations.SerializedName;

/**
 * One candle of a cryptocompare histo row. time is in seconds.
 */
public class CandleChartEntity {

    /**
     * Seconds, not milliseconds: 1500000000 must become 1500000000000 before use with
     * java.util.Date.
     */
    @SerializedName("time")
    private long time;

    @SerializedName("high")
    private float high;

    @SerializedName("low")
    private float low;

    @SerializedName("open")
    private float open;

    @SerializedName("close")
    private float close;

    public long getTime() {
        return time;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
