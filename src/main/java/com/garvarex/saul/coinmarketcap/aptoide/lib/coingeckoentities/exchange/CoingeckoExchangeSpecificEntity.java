/*
 * One exchange's name plus its tickers list, which Gson stores as pairs; getPairs returns that
 * list itself, or null if the key is missing.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoingeckoExchangeSpecificEntity {

    private String name;
    @SerializedName("tickers")
    private ArrayList<CoingeckoExchangeEntity> pairs;

    public String getName() {
        return name;
    }

    public ArrayList<CoingeckoExchangeEntity> getPairs() {
        return pairs;
    }

}
