package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A coinmarketcal coin. id is the slug ("bitcoin") the events are filtered by.
 */
public class CryptoCalendarCoinsEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("symbol")
    private String symbol;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
