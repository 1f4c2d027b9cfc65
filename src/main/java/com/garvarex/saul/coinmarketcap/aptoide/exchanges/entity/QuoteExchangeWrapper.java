/*
 * Maps a JSON object keyed by currency code onto one QuoteExchangeEntity field per code, which
 * Gson fills through the SerializedName keys. getQuote turns a code string back into the matching
 * field, so callers can pick a volume by currency without knowing the field names. Any field whose
 * key is missing from the JSON stays null, and getQuote returns that null as is.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity;

import com.google.gson.annotations.SerializedName;

public class QuoteExchangeWrapper {
    @SerializedName("AUD")
    private QuoteExchangeEntity aud;
    @SerializedName("BRL")
    private QuoteExchangeEntity brl;
    @SerializedName("CAD")
    private QuoteExchangeEntity cad;
    @SerializedName("CHF")
    private QuoteExchangeEntity chf;
    @SerializedName("CLP")
    private QuoteExchangeEntity clp;
    @SerializedName("CNY")
    private QuoteExchangeEntity cny;
    @SerializedName("CZK")
    private QuoteExchangeEntity czk;
    @SerializedName("DKK")
    private QuoteExchangeEntity dkk;
    @SerializedName("EUR")
    private QuoteExchangeEntity eur;
    @SerializedName("GBP")
    private QuoteExchangeEntity gbp;
    @SerializedName("HKD")
    private QuoteExchangeEntity hkd;
    @SerializedName("HUF")
    private QuoteExchangeEntity huf;
    @SerializedName("IDR")
    private QuoteExchangeEntity idr;
    @SerializedName("ILS")
    private QuoteExchangeEntity ils;
    @SerializedName("INR")
    private QuoteExchangeEntity inr;
    @SerializedName("JPY")
    private QuoteExchangeEntity jpy;
    @SerializedName("KRW")
    private QuoteExchangeEntity krw;
    @SerializedName("MXN")
    private QuoteExchangeEntity mxn;
    @SerializedName("MYR")
    private QuoteExchangeEntity myr;
    @SerializedName("NOK")
    private QuoteExchangeEntity nok;
    @SerializedName("NZD")
    private QuoteExchangeEntity nzd;
    @SerializedName("PHP")
    private QuoteExchangeEntity php;
    @SerializedName("PKR")
    private QuoteExchangeEntity pkr;
    @SerializedName("PLN")
    private QuoteExchangeEntity pln;
    @SerializedName("RUB")
    private QuoteExchangeEntity rub;
    @SerializedName("SEK")
    private QuoteExchangeEntity sek;
    @SerializedName("SGD")
    private QuoteExchangeEntity sgd;
    @SerializedName("THB")
    private QuoteExchangeEntity thb;
    /**
     * TRY is a Java keyword, so the field needs another name; the SerializedName annotation still
     * binds it to the TRY key.
     */
    @SerializedName("TRY")
    private QuoteExchangeEntity tryQuote;
    @SerializedName("TWD")
    private QuoteExchangeEntity twd;
    @SerializedName("USD")
    private QuoteExchangeEntity usd;
    @SerializedName("ZAR")
    private QuoteExchangeEntity zar;
    /**
     * BTC and ETH keys are handled like every other code here and are reachable through getQuote.
     */
    @SerializedName("BTC")
    private QuoteExchangeEntity btc;
    @SerializedName("ETH")
    private QuoteExchangeEntity eth;

    /**
     * Matching is exact and case sensitive, because a String switch uses equals: "usd" is not
     * "USD" and falls to the default. A null code throws NullPointerException, as switching on a
     * null String does.
     */
    public QuoteExchangeEntity getQuote(String currency) {
        switch (currency) {
            // USD, BTC, ETH, EUR, CNY and MXN come first, and each of the 34 fields has one case
            // named after its own JSON key, so the order of cases has no effect on the result.
            case "USD":
                return this.usd;
            case "BTC":
                return this.btc;
            case "ETH":
                return this.eth;
            case "EUR":
                return this.eur;
            case "CNY":
                return this.cny;
            case "MXN":
                return this.mxn;
            case "AUD":
                return this.aud;
            case "BRL":
                return this.brl;
            case "CAD":
                return this.cad;
            case "CHF":
                return this.chf;
            case "CLP":
                return this.clp;
            case "CZK":
                return this.czk;
            case "DKK":
                return this.dkk;
            case "GBP":
                return this.gbp;
            case "HKD":
                return this.hkd;
            case "HUF":
                return this.huf;
            case "IDR":
                return this.idr;
            case "ILS":
                return this.ils;
            case "INR":
                return this.inr;
            case "JPY":
                return this.jpy;
            case "KRW":
                return this.krw;
            case "MYR":
                return this.myr;
            case "NOK":
                return this.nok;
            case "NZD":
                return this.nzd;
            case "PHP":
                return this.php;
            case "PKR":
                return this.pkr;
            case "PLN":
                return this.pln;
            case "RUB":
                return this.rub;
            case "SEK":
                return this.sek;
            case "SGD":
                return this.sgd;
            case "THB":
                return this.thb;
            case "TRY":
                return this.tryQuote;
            case "TWD":
                return this.twd;
            case "ZAR":
                return this.zar;
            // Any code not listed, such as "usd" or "GBX", gets the USD quote rather than null, so
            // callers receive dollar figures for unknown codes.
            default:
                return this.usd;
        }
    }
}
