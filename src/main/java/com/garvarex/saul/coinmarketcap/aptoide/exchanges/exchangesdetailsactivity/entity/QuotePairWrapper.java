/*
 * Gson model for a quote object keyed by currency code, with one QuotePairsEntity per code plus an
 * exchange_reported entry. Each field is set only when its key appears in the JSON, so a reply
 * quoted in two currencies leaves every other field null. getQuote chooses one field by code, and
 * callers read price and volume from the result.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity;

import com.google.gson.annotations.SerializedName;

public class QuotePairWrapper {
    /**
     * USD also serves as the fallback for any code getQuote does not know.
     */
    @SerializedName("USD")
    private QuotePairsEntity usd;
    @SerializedName("BTC")
    private QuotePairsEntity btc;
    @SerializedName("ETH")
    private QuotePairsEntity eth;
    @SerializedName("EUR")
    private QuotePairsEntity eur;
    @SerializedName("MXN")
    private QuotePairsEntity mxn;
    @SerializedName("CNY")
    private QuotePairsEntity cny;
    @SerializedName("AUD")
    private QuotePairsEntity aud;
    @SerializedName("BRL")
    private QuotePairsEntity brl;
    @SerializedName("CAD")
    private QuotePairsEntity cad;
    @SerializedName("CHF")
    private QuotePairsEntity chf;
    @SerializedName("CLP")
    private QuotePairsEntity clp;
    @SerializedName("CZK")
    private QuotePairsEntity czk;
    @SerializedName("DKK")
    private QuotePairsEntity dkk;
    @SerializedName("GBP")
    private QuotePairsEntity gbp;
    @SerializedName("HKD")
    private QuotePairsEntity hkd;
    @SerializedName("HUF")
    private QuotePairsEntity huf;
    @SerializedName("IDR")
    private QuotePairsEntity idr;
    @SerializedName("ILS")
    private QuotePairsEntity ils;
    @SerializedName("INR")
    private QuotePairsEntity inr;
    @SerializedName("JPY")
    private QuotePairsEntity jpy;
    @SerializedName("KRW")
    private QuotePairsEntity krw;
    @SerializedName("MYR")
    private QuotePairsEntity myr;
    @SerializedName("NOK")
    private QuotePairsEntity nok;
    @SerializedName("NZD")
    private QuotePairsEntity nzd;
    @SerializedName("PHP")
    private QuotePairsEntity php;
    @SerializedName("PKR")
    private QuotePairsEntity pkr;
    @SerializedName("PLN")
    private QuotePairsEntity pln;
    @SerializedName("RUB")
    private QuotePairsEntity rub;
    @SerializedName("SEK")
    private QuotePairsEntity sek;
    @SerializedName("SGD")
    private QuotePairsEntity sgd;
    @SerializedName("THB")
    private QuotePairsEntity thb;
    /**
     * The JSON key TRY fills the field mtry, and getQuote maps "TRY" to it.
     */
    @SerializedName("TRY")
    private QuotePairsEntity mtry;
    @SerializedName("TWD")
    private QuotePairsEntity twd;
    @SerializedName("ZAR")
    private QuotePairsEntity zar;
    /**
     * Values reported by the exchange itself are looked up with the literal key exchange_reported,
     * not a currency code.
     */
    @SerializedName("exchange_reported")
    private QuotePairsEntity custome;

    /**
     * Returns the field for an exact, case-sensitive code: "EUR" gives eur, but "eur" matches no
     * case and gets the USD quote. The result is null when that currency was missing from the
     * JSON, so callers must check it before reading price or volume.
     */
    public QuotePairsEntity getQuote(String currency) {
        // A switch on a String throws NullPointerException when currency is null, so callers must
        // pass a non-null code.
        switch(currency){
            case "exchange_reported":
                return custome;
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
                return mtry;
            case "TWD":
                return twd;
            case "ZAR":
                return zar;
            // Unknown codes such as "XYZ" get the USD quote, which may itself be null.
            default:
                return usd;
        }
    }
}
