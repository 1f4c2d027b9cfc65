/*
 * Price and 24-hour volume of a pair in one currency; volume is read from volume_24h, and absent
 * numbers stay 0.0.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity;

import com.google.gson.annotations.SerializedName;

public class QuotePairsEntity {
    private double price;
    @SerializedName("volume_24h")
    private double volume;

    public double getPrice() {
        return price;
    }

    public double getVolume() {
        return volume;
    }
}
