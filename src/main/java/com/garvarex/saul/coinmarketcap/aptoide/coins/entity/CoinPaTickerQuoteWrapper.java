/*
 * Gson target for a coin's "quotes" object: each field takes the JSON entry keyed by its currency
 * code in @SerializedName, and each entry becomes a CoinPaTickerQuoteEntity. A code that is absent
 * from the JSON leaves its field null. getQuoteByCurrency maps a code string back to its field,
 * with a case for every field.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoinPaTickerQuoteWrapper implements Serializable {

    /**
     * Each key must match the JSON currency code exactly, including case; with a key that does not
     * match, the field stays null.
     */
    @SerializedName("USD")
    private CoinPaTickerQuoteEntity usd;
    @SerializedName("BTC")
    private CoinPaTickerQuoteEntity btc;
    @SerializedName("ETH")
    private CoinPaTickerQuoteEntity eth;
    @SerializedName("EUR")
    private CoinPaTickerQuoteEntity eur;
    @SerializedName("CAD")
    private CoinPaTickerQuoteEntity cad;
    @SerializedName("AUD")
    private CoinPaTickerQuoteEntity aud;
    @SerializedName("CNY")
    private CoinPaTickerQuoteEntity cny;
    @SerializedName("MXN")
    private CoinPaTickerQuoteEntity mxn;
    @SerializedName("BRL")
    private CoinPaTickerQuoteEntity brl;
    @SerializedName("CHF")
    private CoinPaTickerQuoteEntity chf;
    @SerializedName("CLP")
    private CoinPaTickerQuoteEntity clp;
    @SerializedName("CZK")
    private CoinPaTickerQuoteEntity czk;
    @SerializedName("DKK")
    private CoinPaTickerQuoteEntity dkk;
    @SerializedName("GBP")
    private CoinPaTickerQuoteEntity gbp;
    @SerializedName("HKD")
    private CoinPaTickerQuoteEntity hkd;
    @SerializedName("HUF")
    private CoinPaTickerQuoteEntity huf;
    @SerializedName("IDR")
    private CoinPaTickerQuoteEntity idr;
    @SerializedName("ILS")
    private CoinPaTickerQuoteEntity ils;
    @SerializedName("INR")
    private CoinPaTickerQuoteEntity inr;
    @SerializedName("JPY")
    private CoinPaTickerQuoteEntity jpy;
    @SerializedName("KRW")
    private CoinPaTickerQuoteEntity krw;
    @SerializedName("MYR")
    private CoinPaTickerQuoteEntity myr;
    @SerializedName("NOK")
    private CoinPaTickerQuoteEntity nok;
    @SerializedName("NZD")
    private CoinPaTickerQuoteEntity nzd;
    @SerializedName("PHP")
    private CoinPaTickerQuoteEntity php;
    @SerializedName("PKR")
    private CoinPaTickerQuoteEntity pkr;
    @SerializedName("PLN")
    private CoinPaTickerQuoteEntity pln;
    @SerializedName("RUB")
    private CoinPaTickerQuoteEntity rub;
    @SerializedName("SEK")
    private CoinPaTickerQuoteEntity sek;
    @SerializedName("SGD")
    private CoinPaTickerQuoteEntity sgd;
    @SerializedName("THB")
    private CoinPaTickerQuoteEntity thb;
    @SerializedName("TRY")
    private CoinPaTickerQuoteEntity tryy;
    @SerializedName("TWD")
    private CoinPaTickerQuoteEntity twd;
    @SerializedName("ZAR")
    private CoinPaTickerQuoteEntity zar;

    /**
     * Matching is exact and case-sensitive: "usd" is not "USD" and falls to the default. A null
     * currency throws NullPointerException from the string switch. A listed code whose quote was
     * absent in the JSON returns null rather than USD, so callers must still check for null.
     */
    public CoinPaTickerQuoteEntity getQuoteByCurrency(String currency) {

        switch (currency) {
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
            case "TRY":
                return tryy;
            case "TWD":
                return twd;
            case "ZAR":
                return zar;
            default:
                // Any code without its own case returns the USD quote, which itself may be null.
                return this.usd;
        }
    }
}
