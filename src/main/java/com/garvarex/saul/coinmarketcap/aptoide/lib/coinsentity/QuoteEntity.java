package com.garvarex.saul.coinmarketcap.aptoide.lib.coinsentity;

import com.google.gson.annotations.SerializedName;

/**
 * One currency's quote of a coin in the CoinMarketCap v2 ticker ("quotes" -> "USD" -> {...}).
 */
public class QuoteEntity {

    private double price;
    @SerializedName("volume_24h")
    private double volume24h;
    @SerializedName("market_cap")
    private double marketCap;
    @SerializedName("percent_change_1h")
    private double percentChange1h;
    @SerializedName("percent_change_24h")
    private double percentChange24h;
    @SerializedName("percent_change_7d")
    private double percentChange7d;
}
