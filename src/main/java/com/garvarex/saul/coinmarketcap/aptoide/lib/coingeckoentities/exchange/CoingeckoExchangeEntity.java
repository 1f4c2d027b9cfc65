/*
 * Models one trading pair ticker as parsed from JSON by Gson, with snake_case keys mapped to
 * camelCase fields through @SerializedName. Price and volume come both as raw numbers and as
 * nested usd/btc string pairs, and market holds the venue's details. getBase and getPair shorten
 * long base symbols for display, getCoinName builds a readable name from coinId, and rank is
 * assigned locally through setRank.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

public class CoingeckoExchangeEntity {

    private String base;
    private String target;
    private CoingeckoExchangeMarketEntity market;
    @SerializedName("coin_id")
    private String coinId;
    @SerializedName("last")
    private double lastPrice;
    @SerializedName("converted_last")
    private CoingeckoExchangeConverted convertedLastPrice;
    private double volume;
    @SerializedName("converted_volume")
    private CoingeckoExchangeConverted convertedVolume;
    @SerializedName("is_anomaly")
    private boolean isAnomaly;
    @SerializedName("is_stale")
    private boolean isStale;
    @Exclude
    private String rank;

    /**
     * For example base "ABCDEFG" gives "ABCDE", while "BTC" passes unchanged; a null base throws
     * NullPointerException.
     */
    public String getBase() {
        //Base coin names longer than 5 characters are cut to 5
        if (base.length() > 5) {
            return base.substring(0,5);
        }
        return base;
    }

    public String getTarget() {
        return target;
    }

    public CoingeckoExchangeMarketEntity getMarket() {
        return market;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public CoingeckoExchangeConverted getConvertedLastPrice() {
        return convertedLastPrice;
    }

    public double getVolume() {
        return volume;
    }

    public CoingeckoExchangeConverted getConvertedVolume() {
        return convertedVolume;
    }

    public boolean isAnomaly() {
        return isAnomaly;
    }

    public boolean isStale() {
        return isStale;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Uses the same shortening as getBase, so "ABCDEFG" with target "USD" gives "ABCDE/USD"; a
     * null target appears as "null".
     */
    public String getPair() {

        //Base coin names longer than 5 characters are cut to 5
        if (base.length() > 5) {
            return base.substring(0,5) + "/" + target;
        }

        return base + "/" + target;

    }

    /**
     * Falls back to base when coinId is absent. Otherwise hyphens become spaces and the first
     * character is upper-cased, so "usd-coin" becomes "Usd coin"; an empty coinId makes substring
     * throw.
     */
    public String getCoinName() {
        if (coinId == null) {
            return base;
        }
        String name = coinId.replace("-", " ");
        String firstLetter = name.substring(0, 1);
        return name.replaceFirst(firstLetter, firstLetter.toUpperCase());
    }

}
