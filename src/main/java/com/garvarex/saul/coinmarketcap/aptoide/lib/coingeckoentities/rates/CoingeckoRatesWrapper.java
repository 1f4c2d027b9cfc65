/*
 * Outer JSON object whose "rates" key holds the per-currency rate entries.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.rates;

public class CoingeckoRatesWrapper {

    private CoingeckoRatesEntity rates;

    public CoingeckoRatesEntity getRates() {
        return rates;
    }
}
