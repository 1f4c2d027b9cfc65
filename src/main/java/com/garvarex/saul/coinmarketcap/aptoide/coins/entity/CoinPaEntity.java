/*
 * Holds one coin's ticker record as Gson fills it from JSON: identity, rank, three supply figures
 * kept as strings, a per-currency quote wrapper and a last-updated string. The two transient
 * fields, the fiat flag and the currency, are never read from JSON and are set afterwards through
 * their setters. getSupplyMax parses the three supply strings on every call and returns the
 * largest.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoinPaEntity implements Serializable {

    private String id;
    private int rank;
    private String name;
    private String symbol;
    @SerializedName("circulating_supply")
    private String circulatingSupply;
    @SerializedName("total_supply")
    private String totalSupply;
    @SerializedName("max_supply")
    private String maxSupply;
    private CoinPaTickerQuoteWrapper quotes;
    @SerializedName("last_updated")
    private String lastUpdated;
    /**
     * transient keeps these two fields out of both Gson and Java serialization, so after
     * deserialization they are false and null until setFiat and setCurrency run.
     */
    private transient boolean isFiat;
    private transient String currency;


    public String getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Returns the raw circulating_supply string, which may be null if the JSON lacked it.
     */
    public String getAvailableSupply() {
        return circulatingSupply;
    }

    public String getTotalSupply() {
        return totalSupply;
    }

    public String getMaxSupply() {
        return maxSupply;
    }

    public CoinPaTickerQuoteWrapper getQuotes() {
        return quotes;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public boolean isFiat() {
        return isFiat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }


    public void setFiat(boolean fiat) {
        isFiat = fiat;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return the supply which is greater from among: available, max or total.
     */

    public long getSupplyMax() {

        // A missing supply counts as 0; decimals such as "1.5" lose their fractional part.
        long availableSupply = parseSupply(circulatingSupply);
        long totalSupply = parseSupply(this.totalSupply);
        long maxSupply = parseSupply(this.maxSupply);

        // Ties go to the earlier branch: available wins any tie, and total wins only when strictly
        // above available. For example, available 100, total 100 and max 50 returns available, and
        // all three at 0 returns 0 from the first branch.
        if ((availableSupply >= totalSupply) && (availableSupply >= maxSupply))
            return availableSupply;
        else if ((totalSupply > availableSupply) && (totalSupply >= maxSupply))
            return totalSupply;
        else
            return maxSupply;
    }

    /**
     * A non-null string that is blank or not a number makes BigDecimal throw
     * NumberFormatException, which getSupplyMax does not catch; longValue keeps only the low-order
     * 64 bits of values outside the long range.
     */
    private static long parseSupply(String value) {
        if (value == null)
            return 0;
        return new BigDecimal(value.trim()).longValue();
    }
}
