/*
 * Collects one QuoteEntity per currency from a JSON object whose keys are upper-case currency
 * codes, each bound to a lower-case field by @SerializedName. getQuote turns the selected currency
 * code back into the matching field through a switch, so the same code string serves both as JSON
 * key and as lookup key. Currencies absent from the response leave their field null, and getQuote
 * passes that null on to the caller.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coinsentity;

import com.google.gson.annotations.SerializedName;

public class QuotesWrapper {

    /**
     * Keys here are upper-case, for example "BTC", unlike the rate entity's lower-case keys;
     * adding a currency needs both a new annotated field and a new case in getQuote.
     */
    @SerializedName("BTC")
    private QuoteEntity btc;
    @SerializedName("ETH")
    private QuoteEntity eth;
    @SerializedName("USD")
    private QuoteEntity usd;
    @SerializedName("EUR")
    private QuoteEntity eur;
    @SerializedName("CNY")
    private QuoteEntity cny;
    /**
     * The Java keyword try cannot be a field name, so TRY is stored in lira.
     */
    @SerializedName("TRY")
    private QuoteEntity lira;
    @SerializedName("AUD")
    private QuoteEntity aud;
    @SerializedName("BRL")
    private QuoteEntity brl;
    @SerializedName("CAD")
    private QuoteEntity cad;
    @SerializedName("CHF")
    private QuoteEntity chf;
    @SerializedName("CLP")
    private QuoteEntity clp;
    @SerializedName("CZK")
    private QuoteEntity czk;
    @SerializedName("DKK")
    private QuoteEntity dkk;
    @SerializedName("GBP")
    private QuoteEntity gbp;
    @SerializedName("HKD")
    private QuoteEntity hkd;
    @SerializedName("HUF")
    private QuoteEntity huf;
    @SerializedName("IDR")
    private QuoteEntity idr;
    @SerializedName("ILS")
    private QuoteEntity ils;
    @SerializedName("INR")
    private QuoteEntity inr;
    @SerializedName("JPY")
    private QuoteEntity jpy;
    @SerializedName("KRW")
    private QuoteEntity krw;
    @SerializedName("MXN")
    private QuoteEntity mxn;
    @SerializedName("MYR")
    private QuoteEntity myr;
    @SerializedName("NOK")
    private QuoteEntity nok;
    @SerializedName("NZD")
    private QuoteEntity nzd;
    @SerializedName("PHP")
    private QuoteEntity php;
    @SerializedName("PKR")
    private QuoteEntity pkr;
    @SerializedName("PLN")
    private QuoteEntity pln;
    @SerializedName("RUB")
    private QuoteEntity rub;
    @SerializedName("SEK")
    private QuoteEntity sek;
    @SerializedName("SGD")
    private QuoteEntity sgd;
    @SerializedName("THB")
    private QuoteEntity thb;
    @SerializedName("TWD")
    private QuoteEntity twd;
    @SerializedName("ZAR")
    private QuoteEntity zar;

    /**
     * Case-sensitive String switch: "JPY" returns jpy while "jpy" falls through to the default;
     * passing null throws NullPointerException before any case is tested. The returned entity is
     * the parsed field itself, not a copy.
     */
    public QuoteEntity getQuote(String selectedCurrencyInitials) {

        switch (selectedCurrencyInitials) {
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
            // TRY is the one code whose field name differs, returning lira.
            case "TRY":
                return lira;
            case "TWD":
                return twd;
            case "ZAR":
                return zar;

            // For example "XAU" returns usd; if "USD" was absent from the JSON, that result is
            // null as well.
            default:
                    //If we do not know the currency we just return usd entity
                    return usd;
        }
    }
}
