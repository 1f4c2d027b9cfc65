package com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One exchange of a listings response ("data" array): id, name, slug and its quotes by currency.
 * No accessors are declared.
 */
public class ExchangeEntity {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("slug")
    private String slug;
    @SerializedName("quote")
    private QuoteExchangeWrapper quote;
}
