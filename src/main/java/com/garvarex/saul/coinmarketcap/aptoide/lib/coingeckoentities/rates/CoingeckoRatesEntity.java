/*
 * Holds one exchange rate entry per supported currency, filled by Gson from JSON keys that match
 * the lower-case field names, and lets callers pick one by an upper-case currency code.
 * getPriceUsd is the single lookup: it maps the code through a switch to the matching field and
 * returns that CoingeckoRatesSimpleEntity, whose getRate gives the number. Any field whose key was
 * missing in the JSON stays null and is returned as null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.rates;

import com.google.gson.annotations.SerializedName;

public class CoingeckoRatesEntity {

    private CoingeckoRatesSimpleEntity btc;
    private CoingeckoRatesSimpleEntity eth;
    private CoingeckoRatesSimpleEntity usd;
    private CoingeckoRatesSimpleEntity eur;
    private CoingeckoRatesSimpleEntity cny;
    /**
     * try is a reserved word in Java, so this field takes another name and the annotation keeps
     * the JSON key "try".
     */
    @SerializedName("try")
    private CoingeckoRatesSimpleEntity lira;
    private CoingeckoRatesSimpleEntity aud;
    private CoingeckoRatesSimpleEntity brl;
    private CoingeckoRatesSimpleEntity cad;
    private CoingeckoRatesSimpleEntity chf;
    private CoingeckoRatesSimpleEntity clp;
    private CoingeckoRatesSimpleEntity czk;
    private CoingeckoRatesSimpleEntity dkk;
    private CoingeckoRatesSimpleEntity gbp;
    private CoingeckoRatesSimpleEntity hkd;
    private CoingeckoRatesSimpleEntity huf;
    private CoingeckoRatesSimpleEntity idr;
    private CoingeckoRatesSimpleEntity ils;
    private CoingeckoRatesSimpleEntity inr;
    private CoingeckoRatesSimpleEntity jpy;
    private CoingeckoRatesSimpleEntity krw;
    private CoingeckoRatesSimpleEntity mxn;
    private CoingeckoRatesSimpleEntity myr;
    private CoingeckoRatesSimpleEntity nok;
    private CoingeckoRatesSimpleEntity nzd;
    private CoingeckoRatesSimpleEntity php;
    private CoingeckoRatesSimpleEntity pkr;
    private CoingeckoRatesSimpleEntity pln;
    private CoingeckoRatesSimpleEntity rub;
    private CoingeckoRatesSimpleEntity sek;
    private CoingeckoRatesSimpleEntity sgd;
    private CoingeckoRatesSimpleEntity thb;
    private CoingeckoRatesSimpleEntity twd;
    private CoingeckoRatesSimpleEntity zar;

    /**
     * Despite its name, returns the entry for whatever code is passed, for example "EUR" gives
     * eur. Matching is case-sensitive, so "eur" hits the default; a null code throws
     * NullPointerException from the String switch.
     */
    public CoingeckoRatesSimpleEntity getPriceUsd(String selectedCurrency) {

        switch (selectedCurrency) {
            case "USD":
                return usd;
            case "BTC":
                return btc;
            case "ETH":
                return eth;
            case "EUR":
                return eur;
            case "MXN":
                return mxn;
            case "CNY":
                return cny;
            case "AUD":
                return aud;
            case "BRL":
                return brl;
            case "CAD":
                return cad;
            case "CHF":
                return chf;
            case "CLP":
                return clp;
            case "CZK":
                return czk;
            case "DKK":
                return dkk;
            case "GBP":
                return gbp;
            case "HKD":
                return hkd;
            case "HUF":
                return huf;
            case "IDR":
                return idr;
            case "ILS":
                return ils;
            case "INR":
                return inr;
            case "JPY":
                return jpy;
            case "KRW":
                return krw;
            case "MYR":
                return myr;
            case "NOK":
                return nok;
            case "NZD":
                return nzd;
            case "PHP":
                return php;
            case "PKR":
                return pkr;
            case "PLN":
                return pln;
            case "RUB":
                return rub;
            case "SEK":
                return sek;
            case "SGD":
                return sgd;
            case "THB":
                return thb;
            // The upper-case code TRY maps to the field named lira.
            case "TRY":
                return lira;
            case "TWD":
                return twd;
            case "ZAR":
                return zar;

            // For example "XYZ" or "usd" both return usd, which may itself be null if its key was
            // absent.
            default:
                //If we do not know the currency we just return usd entity
                return usd;
        }
    }
}
