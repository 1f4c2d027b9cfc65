/*
 * Holds global crypto-market totals, each stored per currency code: total market cap, 24-hour
 * volume, a Bitcoin dominance figure and a count of cryptocurrencies. Gson fills the fields from
 * JSON keys through the SerializedName annotations. Callers can then overwrite single values with
 * setMarketCap and setVolume4H. Reads go through raw getters (getMarket, getVolume) or formatted
 * getters that hand the amount and the code's symbol to ConversionCientifica via CurrencyUtils.
 * Every lookup switches on an exact three-letter code string; unknown codes make the getters fall
 * back to the USD field and make the setters do nothing.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity;

import com.google.gson.annotations.SerializedName;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;

/**
 * One instance per parsed payload. All money fields are primitive doubles, so a key absent from
 * the JSON leaves its field at 0.0, and the getters return or format that 0.0 like any real value.
 */
public class GlobalDataEntity {

    /**
     * Fields are grouped by metric, not by currency: six market caps, then the matching six
     * volumes, then the two scalar stats, then the remaining market caps and volumes in
     * alphabetical code order.
     */
    @SerializedName("total_market_cap_btc")
    private double marketCapBtc;
    @SerializedName("total_market_cap_eth")
    private double marketCapEth;
    /**
     * Unlike the other market-cap keys, this one has no total_ prefix, so the payload must use
     * exactly this name for the USD figure to be read. This field is also what unknown codes fall
     * back to in getMarket and getMarketWithFormat.
     */
    @SerializedName("market_cap_usd")
    private double marketCapUsd;
    @SerializedName("total_market_cap_eur")
    private double marketCapEur;
    @SerializedName("total_market_cap_mxn")
    private double marketCapMxn;
    @SerializedName("total_market_cap_cny")
    private double marketCapCny;

    /**
     * As with USD market cap, this key has a different shape from the other volume keys
     * (volume_24h_usd, not total_24h_volume_usd). This field is the fallback for unknown codes in
     * getVolume and getVolumeWithFormat.
     */
    @SerializedName("volume_24h_usd")
    private double volumeUsd;
    @SerializedName("total_24h_volume_btc")
    private double volumeBtc;
    @SerializedName("total_24h_volume_eth")
    private double volumeEth;
    @SerializedName("total_24h_volume_eur")
    private double volumeEur;
    @SerializedName("total_24h_volume_mxn")
    private double volumeMxn;
    @SerializedName("total_24h_volume_cny")
    private double volumeCny;

    /**
     * Kept exactly as parsed. getBitcoinDominance returns it as plain text, without rounding or a
     * percent sign.
     */
    @SerializedName("bitcoin_dominance_percentage")
    private double bitcoinDominance;
    /**
     * Declared long rather than double, so getTotalCurrencies routes it through the long overload
     * of giveFormat, not the currency-aware one.
     */
    @SerializedName("cryptocurrencies_number")
    private long totalCurrencies;

    /**
     * Remaining market caps, in the same alphabetical order as the cases in each switch below.
     * That shared order lets a new code be checked off across the field list and every market
     * switch at once.
     */
    @SerializedName("total_market_cap_aud")
    private double marketCapAud;
    @SerializedName("total_market_cap_brl")
    private double marketCapBrl;
    @SerializedName("total_market_cap_cad")
    private double marketCapCad;
    @SerializedName("total_market_cap_chf")
    private double marketCapChf;
    @SerializedName("total_market_cap_clp")
    private double marketCapClp;
    @SerializedName("total_market_cap_czk")
    private double marketCapCzk;
    @SerializedName("total_market_cap_dkk")
    private double marketCapDkk;
    @SerializedName("total_market_cap_gbp")
    private double marketCapGbp;
    @SerializedName("total_market_cap_hkd")
    private double marketCapHkd;
    @SerializedName("total_market_cap_huf")
    private double marketCapHuf;
    @SerializedName("total_market_cap_idr")
    private double marketCapIdr;
    @SerializedName("total_market_cap_ils")
    private double marketCapIls;
    @SerializedName("total_market_cap_inr")
    private double marketCapInr;
    @SerializedName("total_market_cap_jpy")
    private double marketCapJpy;
    @SerializedName("total_market_cap_krw")
    private double marketCapKrw;
    @SerializedName("total_market_cap_myr")
    private double marketCapMyr;
    @SerializedName("total_market_cap_nok")
    private double marketCapNok;
    @SerializedName("total_market_cap_nzd")
    private double marketCapNzd;
    @SerializedName("total_market_cap_php")
    private double marketCapPhp;
    @SerializedName("total_market_cap_pkr")
    private double marketCapPkr;
    @SerializedName("total_market_cap_pln")
    private double marketCapPln;
    @SerializedName("total_market_cap_rub")
    private double marketCapRub;
    @SerializedName("total_market_cap_sek")
    private double marketCapSek;
    @SerializedName("total_market_cap_sgd")
    private double marketCapSgd;
    @SerializedName("total_market_cap_thb")
    private double marketCapThb;
    @SerializedName("total_market_cap_try")
    private double marketCapTry;
    @SerializedName("total_market_cap_twd")
    private double marketCapTwd;
    @SerializedName("total_market_cap_zar")
    private double marketCapZar;

    /**
     * Remaining 24-hour volumes, in the same order as the market caps above. Adding a currency
     * means adding a field here and a case in getVolumeWithFormat, setVolume4H and getVolume, or
     * that code falls through to the USD or no-op paths.
     */
    @SerializedName("total_24h_volume_aud")
    private double volumeAud;
    @SerializedName("total_24h_volume_brl")
    private double volumeBrl;
    @SerializedName("total_24h_volume_cad")
    private double volumeCad;
    @SerializedName("total_24h_volume_chf")
    private double volumeChf;
    @SerializedName("total_24h_volume_clp")
    private double volumeClp;
    @SerializedName("total_24h_volume_czk")
    private double volumeCzk;
    @SerializedName("total_24h_volume_dkk")
    private double volumeDkk;
    @SerializedName("total_24h_volume_gbp")
    private double volumeGbp;
    @SerializedName("total_24h_volume_hkd")
    private double volumeHkd;
    @SerializedName("total_24h_volume_huf")
    private double volumeHuf;
    @SerializedName("total_24h_volume_idr")
    private double volumeIdr;
    @SerializedName("total_24h_volume_ils")
    private double volumeIls;
    @SerializedName("total_24h_volume_inr")
    private double volumeInr;
    @SerializedName("total_24h_volume_jpy")
    private double volumeJpy;
    @SerializedName("total_24h_volume_krw")
    private double volumeKrw;
    @SerializedName("total_24h_volume_myr")
    private double volumeMyr;
    @SerializedName("total_24h_volume_nok")
    private double volumeNok;
    @SerializedName("total_24h_volume_nzd")
    private double volumeNzd;
    @SerializedName("total_24h_volume_php")
    private double volumePhp;
    @SerializedName("total_24h_volume_pkr")
    private double volumePkr;
    @SerializedName("total_24h_volume_pln")
    private double volumePln;
    @SerializedName("total_24h_volume_rub")
    private double volumeRub;
    @SerializedName("total_24h_volume_sek")
    private double volumeSek;
    @SerializedName("total_24h_volume_sgd")
    private double volumeSgd;
    @SerializedName("total_24h_volume_thb")
    private double volumeThb;
    @SerializedName("total_24h_volume_try")
    private double volumeTry;
    @SerializedName("total_24h_volume_twd")
    private double volumeTwd;
    @SerializedName("total_24h_volume_zar")
    private double volumeZar;

    /**
     * Picks the market-cap field for a code and formats it with giveFormat. Matching is exact and
     * case-sensitive, so "usd" misses the USD case and takes the default branch. A null code makes
     * the String switch throw NullPointerException before any case is tried.
     */
    public String getMarketWithFormat(String currency) {
        switch (currency) {
            case "USD":
                return giveFormat(marketCapUsd, currency);
            case "BTC":
                return giveFormat(marketCapBtc, currency);
            case "ETH":
                return giveFormat(marketCapEth, currency);
            case "EUR":
                return giveFormat(marketCapEur, currency);
            case "MXN":
                return giveFormat(marketCapMxn, currency);
            case "CNY":
                return giveFormat(marketCapCny, currency);
            case "AUD":
                return giveFormat(marketCapAud, currency);
            case "BRL":
                return giveFormat(marketCapBrl, currency);
            case "CAD":
                return giveFormat(marketCapCad, currency);
            case "CHF":
                return giveFormat(marketCapChf, currency);
            case "CLP":
                return giveFormat(marketCapClp, currency);
            case "CZK":
                return giveFormat(marketCapCzk, currency);
            case "DKK":
                return giveFormat(marketCapDkk, currency);
            case "GBP":
                return giveFormat(marketCapGbp, currency);
            case "HKD":
                return giveFormat(marketCapHkd, currency);
            case "HUF":
                return giveFormat(marketCapHuf, currency);
            case "IDR":
                return giveFormat(marketCapIdr, currency);
            case "ILS":
                return giveFormat(marketCapIls, currency);
            case "INR":
                return giveFormat(marketCapInr, currency);
            case "JPY":
                return giveFormat(marketCapJpy, currency);
            case "KRW":
                return giveFormat(marketCapKrw, currency);
            case "MYR":
                return giveFormat(marketCapMyr, currency);
            case "NOK":
                return giveFormat(marketCapNok, currency);
            case "NZD":
                return giveFormat(marketCapNzd, currency);
            case "PHP":
                return giveFormat(marketCapPhp, currency);
            case "PKR":
                return giveFormat(marketCapPkr, currency);
            case "PLN":
                return giveFormat(marketCapPln, currency);
            case "RUB":
                return giveFormat(marketCapRub, currency);
            case "SEK":
                return giveFormat(marketCapSek, currency);
            case "SGD":
                return giveFormat(marketCapSgd, currency);
            case "THB":
                return giveFormat(marketCapThb, currency);
            case "TRY":
                return giveFormat(marketCapTry, currency);
            case "TWD":
                return giveFormat(marketCapTwd, currency);
            case "ZAR":
                return giveFormat(marketCapZar, currency);
            // An unmatched code still formats marketCapUsd, but with the symbol looked up for the
            // code actually passed. For example, getMarketWithFormat("XYZ") formats the USD figure
            // with whatever CurrencyUtils.getCurrencySymbol("XYZ") returns.
            default:
                return giveFormat(marketCapUsd, currency);
        }
    }

    /**
     * Same lookup as getMarketWithFormat, but over the 24-hour volume fields. Its case list has to
     * stay in step with setVolume4H and getVolume, so that a code which can be stored can also be
     * read back formatted.
     */
    public String getVolumeWithFormat(String currency) {
        switch (currency) {
            case "USD":
                return giveFormat(volumeUsd, currency);
            case "BTC":
                return giveFormat(volumeBtc, currency);
            case "ETH":
                return giveFormat(volumeEth, currency);
            case "EUR":
                return giveFormat(volumeEur, currency);
            case "MXN":
                return giveFormat(volumeMxn, currency);
            case "CNY":
                return giveFormat(volumeCny, currency);
            case "AUD":
                return giveFormat(volumeAud, currency);
            case "BRL":
                return giveFormat(volumeBrl, currency);
            case "CAD":
                return giveFormat(volumeCad, currency);
            case "CHF":
                return giveFormat(volumeChf, currency);
            case "CLP":
                return giveFormat(volumeClp, currency);
            case "CZK":
                return giveFormat(volumeCzk, currency);
            case "DKK":
                return giveFormat(volumeDkk, currency);
            case "GBP":
                return giveFormat(volumeGbp, currency);
            case "HKD":
                return giveFormat(volumeHkd, currency);
            case "HUF":
                return giveFormat(volumeHuf, currency);
            case "IDR":
                return giveFormat(volumeIdr, currency);
            case "ILS":
                return giveFormat(volumeIls, currency);
            case "INR":
                return giveFormat(volumeInr, currency);
            case "JPY":
                return giveFormat(volumeJpy, currency);
            case "KRW":
                return giveFormat(volumeKrw, currency);
            case "MYR":
                return giveFormat(volumeMyr, currency);
            case "NOK":
                return giveFormat(volumeNok, currency);
            case "NZD":
                return giveFormat(volumeNzd, currency);
            case "PHP":
                return giveFormat(volumePhp, currency);
            case "PKR":
                return giveFormat(volumePkr, currency);
            case "PLN":
                return giveFormat(volumePln, currency);
            case "RUB":
                return giveFormat(volumeRub, currency);
            case "SEK":
                return giveFormat(volumeSek, currency);
            case "SGD":
                return giveFormat(volumeSgd, currency);
            case "THB":
                return giveFormat(volumeThb, currency);
            case "TRY":
                return giveFormat(volumeTry, currency);
            case "TWD":
                return giveFormat(volumeTwd, currency);
            case "ZAR":
                return giveFormat(volumeZar, currency);
            // Unmatched codes format volumeUsd with the symbol of the passed code, mirroring the
            // market-cap default branch.
            default:
                return giveFormat(volumeUsd, currency);
        }
    }

    /**
     * Used only for the cryptocurrency count. It passes the raw long to ConversionCientifica with
     * no currency symbol, so any number layout comes entirely from that helper.
     */
    private String giveFormat(long value) {
        return ConversionCientifica.convertLongToString(value);
    }

    /**
     * Every formatted money value passes through here. The amount, an empty second argument and
     * the symbol resolved from the code go to ConversionCientifica.converNumber, so changes to
     * symbol lookup or number layout belong in those helpers rather than in this class.
     */
    private String giveFormat(double value, String currency) {
        return ConversionCientifica.converNumber(value, "", CurrencyUtils.getCurrencySymbol(currency));
    }

    /**
     * Uses Java's default double-to-text conversion, not ConversionCientifica. For example, 47.25
     * gives "47.25", and a payload without the dominance key leaves 0.0, which gives "0.0".
     */
    public String getBitcoinDominance() {
        return String.valueOf(bitcoinDominance);
    }

    /**
     * Formats the long count via the single-argument giveFormat overload; no currency symbol is
     * involved.
     */
    public String getTotalCurrencies() {
        return giveFormat(totalCurrencies);
    }

    /**
     * Replaces the stored 24-hour volume for one code, so later getVolume and getVolumeWithFormat
     * calls for that code return the new value instead of the parsed one. There is no default
     * branch: an unrecognised or lower-case code changes nothing and reports nothing, and a null
     * code throws NullPointerException.
     */
    public void setVolume4H(String currency, double value) {
        // Cases match those in getVolume one for one. A code present there but missing here could
        // be read but never overwritten.
        switch (currency) {

            case "USD":
                volumeUsd = value;
                break;
            case "BTC":
                volumeBtc = value;
                break;
            case "ETH":
                volumeEth = value;
                break;
            case "EUR":
                volumeEur = value;
                break;
            case "MXN":
                volumeMxn = value;
                break;
            case "CNY":
                volumeCny = value;
                break;
            case "AUD":
                volumeAud = value;
                break;
            case "BRL":
                volumeBrl = value;
                break;
            case "CAD":
                volumeCad = value;
                break;
            case "CHF":
                volumeChf = value;
                break;
            case "CLP":
                volumeClp = value;
                break;
            case "CZK":
                volumeCzk = value;
                break;
            case "DKK":
                volumeDkk = value;
                break;
            case "GBP":
                volumeGbp = value;
                break;
            case "HKD":
                volumeHkd = value;
                break;
            case "HUF":
                volumeHuf = value;
                break;
            case "IDR":
                volumeIdr = value;
                break;
            case "ILS":
                volumeIls = value;
                break;
            case "INR":
                volumeInr = value;
                break;
            case "JPY":
                volumeJpy = value;
                break;
            case "KRW":
                volumeKrw = value;
                break;
            case "MYR":
                volumeMyr = value;
                break;
            case "NOK":
                volumeNok = value;
                break;
            case "NZD":
                volumeNzd = value;
                break;
            case "PHP":
                volumePhp = value;
                break;
            case "PKR":
                volumePkr = value;
                break;
            case "PLN":
                volumePln = value;
                break;
            case "RUB":
                volumeRub = value;
                break;
            case "SEK":
                volumeSek = value;
                break;
            case "SGD":
                volumeSgd = value;
                break;
            case "THB":
                volumeThb = value;
                break;
            case "TRY":
                volumeTry = value;
                break;
            case "TWD":
                volumeTwd = value;
                break;
            case "ZAR":
                volumeZar = value;
                break;
        }
    }

    /**
     * Replaces the stored market cap for one code. For example, setMarketCap("EUR", 1.5e12)
     * followed by getMarket("EUR") returns 1.5e12. By contrast, setMarketCap("XYZ", 1.5e12) stores
     * nothing, because no case matches, and getMarket("XYZ") then returns marketCapUsd. A null
     * code throws NullPointerException.
     */
    public void setMarketCap(String currency, double value) {
        // The case list and order match getMarket and getMarketWithFormat, so every code that can
        // be set can be read back both raw and formatted.
        switch (currency) {
            case "USD":
                marketCapUsd = value;
                break;
            case "BTC":
                marketCapBtc = value;
                break;
            case "ETH":
                marketCapEth = value;
                break;
            case "EUR":
                marketCapEur = value;
                break;
            case "MXN":
                marketCapMxn = value;
                break;
            case "CNY":
                marketCapCny = value;
                break;
            case "AUD":
                marketCapAud = value;
                break;
            case "BRL":
                marketCapBrl = value;
                break;
            case "CAD":
                marketCapCad = value;
                break;
            case "CHF":
                marketCapChf = value;
                break;
            case "CLP":
                marketCapClp = value;
                break;
            case "CZK":
                marketCapCzk = value;
                break;
            case "DKK":
                marketCapDkk = value;
                break;
            case "GBP":
                marketCapGbp = value;
                break;
            case "HKD":
                marketCapHkd = value;
                break;
            case "HUF":
                marketCapHuf = value;
                break;
            case "IDR":
                marketCapIdr = value;
                break;
            case "ILS":
                marketCapIls = value;
                break;
            case "INR":
                marketCapInr = value;
                break;
            case "JPY":
                marketCapJpy = value;
                break;
            case "KRW":
                marketCapKrw = value;
                break;
            case "MYR":
                marketCapMyr = value;
                break;
            case "NOK":
                marketCapNok = value;
                break;
            case "NZD":
                marketCapNzd = value;
                break;
            case "PHP":
                marketCapPhp = value;
                break;
            case "PKR":
                marketCapPkr = value;
                break;
            case "PLN":
                marketCapPln = value;
                break;
            case "RUB":
                marketCapRub = value;
                break;
            case "SEK":
                marketCapSek = value;
                break;
            case "SGD":
                marketCapSgd = value;
                break;
            case "THB":
                marketCapThb = value;
                break;
            case "TRY":
                marketCapTry = value;
                break;
            case "TWD":
                marketCapTwd = value;
                break;
            case "ZAR":
                marketCapZar = value;
                break;
        }
    }

    /**
     * Raw counterpart of getMarketWithFormat: it returns the unformatted double, so callers can do
     * arithmetic or comparisons without parsing formatted text. Matching is exact and
     * case-sensitive, and a null code throws NullPointerException.
     */
    public double getMarket(String currency) {
        switch (currency) {
            case "USD":
                return marketCapUsd;
            case "BTC":
                return marketCapBtc;
            case "ETH":
                return marketCapEth;
            case "EUR":
                return marketCapEur;
            case "MXN":
                return marketCapMxn;
            case "CNY":
                return marketCapCny;
            case "AUD":
                return marketCapAud;
            case "BRL":
                return marketCapBrl;
            case "CAD":
                return marketCapCad;
            case "CHF":
                return marketCapChf;
            case "CLP":
                return marketCapClp;
            case "CZK":
                return marketCapCzk;
            case "DKK":
                return marketCapDkk;
            case "GBP":
                return marketCapGbp;
            case "HKD":
                return marketCapHkd;
            case "HUF":
                return marketCapHuf;
            case "IDR":
                return marketCapIdr;
            case "ILS":
                return marketCapIls;
            case "INR":
                return marketCapInr;
            case "JPY":
                return marketCapJpy;
            case "KRW":
                return marketCapKrw;
            case "MYR":
                return marketCapMyr;
            case "NOK":
                return marketCapNok;
            case "NZD":
                return marketCapNzd;
            case "PHP":
                return marketCapPhp;
            case "PKR":
                return marketCapPkr;
            case "PLN":
                return marketCapPln;
            case "RUB":
                return marketCapRub;
            case "SEK":
                return marketCapSek;
            case "SGD":
                return marketCapSgd;
            case "THB":
                return marketCapThb;
            case "TRY":
                return marketCapTry;
            case "TWD":
                return marketCapTwd;
            case "ZAR":
                return marketCapZar;
        }
        // Reached by any code without a case, so the USD market cap acts as the fallback. This is
        // the same value the default branch of getMarketWithFormat formats.
        return marketCapUsd;
    }

    /**
     * Raw counterpart of getVolumeWithFormat, reading the 24-hour volume field for the code. Its
     * case list matches setVolume4H, so a value written there for a listed code is what this
     * returns.
     */
    public double getVolume(String currency) {
        switch (currency) {
            case "USD":
                return volumeUsd;
            case "BTC":
                return volumeBtc;
            case "ETH":
                return volumeEth;
            case "EUR":
                return volumeEur;
            case "MXN":
                return volumeMxn;
            case "CNY":
                return volumeCny;
            case "AUD":
                return volumeAud;
            case "BRL":
                return volumeBrl;
            case "CAD":
                return volumeCad;
            case "CHF":
                return volumeChf;
            case "CLP":
                return volumeClp;
            case "CZK":
                return volumeCzk;
            case "DKK":
                return volumeDkk;
            case "GBP":
                return volumeGbp;
            case "HKD":
                return volumeHkd;
            case "HUF":
                return volumeHuf;
            case "IDR":
                return volumeIdr;
            case "ILS":
                return volumeIls;
            case "INR":
                return volumeInr;
            case "JPY":
                return volumeJpy;
            case "KRW":
                return volumeKrw;
            case "MYR":
                return volumeMyr;
            case "NOK":
                return volumeNok;
            case "NZD":
                return volumeNzd;
            case "PHP":
                return volumePhp;
            case "PKR":
                return volumePkr;
            case "PLN":
                return volumePln;
            case "RUB":
                return volumeRub;
            case "SEK":
                return volumeSek;
            case "SGD":
                return volumeSgd;
            case "THB":
                return volumeThb;
            case "TRY":
                return volumeTry;
            case "TWD":
                return volumeTwd;
            case "ZAR":
                return volumeZar;
        }
        // Any code without a case, including lower-case spellings of listed codes, returns the USD
        // volume. A caller cannot tell this fallback apart from a real USD lookup.
        return volumeUsd;
    }
}
