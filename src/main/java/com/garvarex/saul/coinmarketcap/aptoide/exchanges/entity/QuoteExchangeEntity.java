/*
 * Gson target for one quote object; it reads the volume_24h number into a double that stays 0 when
 * the key is absent.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity;

import com.google.gson.annotations.SerializedName;

public class QuoteExchangeEntity {
    @SerializedName("volume_24h")
    private double volume24h;

    public double getVolume24h() {
        return volume24h;
    }
}
