/*
 * Gson target for a response whose "Data" object maps each key to a CryptoComparePairs entry.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CryptoComparePairsWrapper {

    @SerializedName("Data")
    private HashMap<String, CryptoComparePairs> data;

    public HashMap<String, CryptoComparePairs> getData() {
        return data;
    }

}
