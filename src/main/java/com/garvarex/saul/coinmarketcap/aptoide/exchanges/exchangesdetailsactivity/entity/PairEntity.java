/*
 * Gson model for one market pair, holding the pair name, its base currency and a quote object;
 * quote has no annotation, so it is read from the key "quote".
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity;

import com.google.gson.annotations.SerializedName;

public class PairEntity {
    @SerializedName("market_pair")
    private String pair;
    @SerializedName("market_pair_base")
    private PairMarketEntity pairBase;
    private QuotePairWrapper quote;

    public String getPair() {
        return pair;
    }

    public PairMarketEntity getPairBase() {
        return pairBase;
    }

    public QuotePairWrapper getQuote() {
        return quote;
    }
}
