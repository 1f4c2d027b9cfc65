package com.garvarex.saul.coinmarketcap.aptoide.lib.coinsentity;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of a CoinMarketCap v2 ticker: a coin with its quotes per currency.
 */
public class NewCoinEntity {

    private int id;
    private String name;
    private String symbol;
    @SerializedName("website_slug")
    private String websiteSlug;
    private int rank;
    @SerializedName("circulating_supply")
    private double circulatingSupply;
    @SerializedName("total_supply")
    private double totalSupply;
    @SerializedName("max_supply")
    private double maxSupply;
    private QuotesWrapper quotes;
    @SerializedName("last_updated")
    private long lastUpdated;
}
