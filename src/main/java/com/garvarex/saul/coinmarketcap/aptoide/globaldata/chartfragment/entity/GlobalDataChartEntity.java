/*
 * Holds the two chart series, market capitalization and volume, each as a list of timestamp and
 * value entries; the deserializer fills both lists, and nothing here checks them for null or equal
 * length.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity;

import java.util.ArrayList;

public class GlobalDataChartEntity {

    private ArrayList<GlobalDataChartValuesEntity> marketCap;

    private ArrayList<GlobalDataChartValuesEntity> volume;


    public ArrayList<GlobalDataChartValuesEntity> getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(ArrayList<GlobalDataChartValuesEntity> marketCap) {
        this.marketCap = marketCap;
    }

    public ArrayList<GlobalDataChartValuesEntity> getVolume() {
        return volume;
    }

    public void setVolume(ArrayList<GlobalDataChartValuesEntity> volume) {
        this.volume = volume;
    }
}
