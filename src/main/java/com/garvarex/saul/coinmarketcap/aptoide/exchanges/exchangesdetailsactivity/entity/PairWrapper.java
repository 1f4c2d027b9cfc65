/*
 * Gson model for the market_pairs array; getPairsArray returns null when the JSON lacks that key.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PairWrapper {
    @SerializedName("market_pairs")
    private ArrayList<PairEntity> pairsArray;

    public ArrayList<PairEntity> getPairsArray() {
        return pairsArray;
    }
}
