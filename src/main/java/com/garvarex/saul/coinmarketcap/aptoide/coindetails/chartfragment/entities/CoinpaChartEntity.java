/*
 * Gson model of one price point of a historical series; its setters let code build or adjust
 * points by hand as well as through Gson.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a coinpaprika historical ticker: ISO time ("2019-01-01T00:00:00Z") and price.
 */
public class CoinpaChartEntity {

    @SerializedName("timestamp")
    private String timestamp;

    /**
     * A float, so a price keeps only about seven significant digits.
     */
    @SerializedName("price")
    private float price;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
