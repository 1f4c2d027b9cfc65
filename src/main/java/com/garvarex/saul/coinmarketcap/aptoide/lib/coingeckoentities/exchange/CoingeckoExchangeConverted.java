/*
 * Two amounts kept as strings, usd and btc, filled by matching JSON key names and only read
 * afterwards.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange;

public class CoingeckoExchangeConverted {

    private String usd;
    private String btc;

    public String getUsd() {
        return usd;
    }

    public String getBtc() {
        return btc;
    }

}
