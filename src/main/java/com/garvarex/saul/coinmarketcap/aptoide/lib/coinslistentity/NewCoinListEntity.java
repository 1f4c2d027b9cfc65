package com.garvarex.saul.coinmarketcap.aptoide.lib.coinslistentity;

import com.google.gson.annotations.SerializedName;

/**
 * One coin of the CoinMarketCap v2 listings ("data": [...]).
 */
public class NewCoinListEntity {

    private int id;
    private String name;
    private String symbol;
    @SerializedName("website_slug")
    private String websiteSlug;
}
