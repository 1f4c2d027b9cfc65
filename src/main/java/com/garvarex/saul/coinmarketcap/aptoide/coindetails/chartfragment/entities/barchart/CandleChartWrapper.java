/*
 * Gson target for a response whose "Data" array is read as a list of CandleChartEntity items.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.barchart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CandleChartWrapper {
    @SerializedName("Data")
    private ArrayList<CandleChartEntity> data;

    public ArrayList<CandleChartEntity> getData() {
        return data;
    }
}
