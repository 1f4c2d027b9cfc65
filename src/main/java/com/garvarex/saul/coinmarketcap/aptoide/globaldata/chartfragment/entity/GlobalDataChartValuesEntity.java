package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity;

/**
 * One point of the global market cap or volume history: time in milliseconds and value in USD.
 * GlobalDataDeserializador fills it by hand.
 */
public class GlobalDataChartValuesEntity {

    private float timeStamp;
    private float value;

    public float getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(float timeStamp) {
        this.timeStamp = timeStamp;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
