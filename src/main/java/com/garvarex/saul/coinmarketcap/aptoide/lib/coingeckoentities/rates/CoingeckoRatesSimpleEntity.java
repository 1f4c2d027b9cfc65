/*
 * A single rate number, read by Gson from the JSON key "value"; 0.0 when absent.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.rates;

import com.google.gson.annotations.SerializedName;

public class CoingeckoRatesSimpleEntity {

    @SerializedName("value")
    private double rate;

    public double getRate() {
        return rate;
    }
}
