package com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates;

import java.util.HashMap;

/**
 * The "rates" object of openexchangerates latest.json: currency code (upper case, e.g. "EUR") to
 * units of that currency per one unit of the base, which is USD in every request here.
 */
public class Rates extends HashMap<String, Double> {

    /**
     * The rate for currencyCode. USD, the base, is not among the requested symbols and is 1; any
     * other code missing from the response gives 0.
     */
    public double getPriceUsd(String currencyCode) {
        Double rate = get(currencyCode);
        if (rate != null) return rate;
        return "USD".equals(currencyCode) ? 1.0 : 0.0;
    }
}
