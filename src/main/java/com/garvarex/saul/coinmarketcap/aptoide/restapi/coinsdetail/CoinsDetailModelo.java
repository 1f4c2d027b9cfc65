/*
 * Holds one coin's detail record as Gson fills it from JSON keys such as price_usd or
 * market_cap_eur, with a String field per currency for price, 24-hour volume and market cap. A
 * currency-code string picks the field: getPriceUsd, getVolumeUsd24H and getMarketCapUsd read by
 * code and fall back to USD, while setPrice, setVolume4H and setMarketCap write by code. Prices
 * stay raw and are formatted only when read. getNewPriceBtc first cuts the decimal string, then
 * changeNumDecimalsString parses it to a float, and changeNumDecimals prints it with a
 * DecimalFormat pattern. The transient isFiat and extraDecimals are set by callers, not by JSON,
 * and extraDecimals must be set before a 2-decimal price is read for it to have any effect.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.coinsdetail;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Gson matches JSON keys to these fields by reflection, so the class and its field names must
 * survive code shrinking; the annotation marks them to be kept.
 */
@Keep
public class CoinsDetailModelo implements Serializable {

    /**
     * These codes are the labels of every string switch below. A string switch needs compile-time
     * constant labels, and a code not listed here has no case in any switch, so it falls back to
     * USD on read and is ignored on write.
     */
    private static final String USD = "USD";
    private static final String BTC = "BTC";
    private static final String EUR = "EUR";
    private static final String ETH = "ETH";
    private static final String MXN = "MXN";
    private static final String CNY = "CNY";
    private static final String AUD = "AUD";
    private static final String BRL = "BRL";
    private static final String CAD = "CAD";
    private static final String CHF = "CHF";
    private static final String CLP = "CLP";
    private static final String CZK = "CZK";
    private static final String DKK = "DKK";
    private static final String GBP = "GBP";
    private static final String HKD = "HKD";
    private static final String HUF = "HUF";
    private static final String IDR = "IDR";
    private static final String ILS = "ILS";
    private static final String INR = "INR";
    private static final String JPY = "JPY";
    private static final String KRW = "KRW";
    private static final String MYR = "MYR";
    private static final String NOK = "NOK";
    private static final String NZD = "NZD";
    private static final String PHP = "PHP";
    private static final String PLN = "PLN";
    private static final String RUB = "RUB";
    private static final String SEK = "SEK";
    private static final String SGD = "SGD";
    private static final String THB = "THB";
    private static final String TRY = "TRY";
    private static final String TWD = "TWD";
    private static final String ZAR = "ZAR";
    private static final String PKR = "PKR";



    /**
     * The first four fields have no SerializedName, so Gson fills each from a JSON key spelled
     * exactly like the field name. Rank is kept as text and never parsed here.
     */
    private String id ;
    private String name;
    private String symbol;
    private String rank;

    /**
     * Every price is stored exactly as received. Formatting happens only on read, in getPriceUsd
     * and getPriceBtc, and setPrice overwrites the raw text, so a value written by setPrice is
     * formatted the same way as one from JSON.
     */
    @SerializedName("price_usd")
    private String priceUsd;
    @SerializedName("price_btc")
    private String priceBtc;
    @SerializedName("price_eur")
    private String priceEur;
    @SerializedName("price_eth")
    private String priceEth;
    @SerializedName("price_mxn")
    private String priceMxn;
    @SerializedName("price_cny")
    private String priceCny;
    @SerializedName("price_aud")
    private String priceAud;
    @SerializedName("price_brl")
    private String priceBrl;
    @SerializedName("price_cad")
    private String priceCad;
    @SerializedName("price_chf")
    private String priceChf;
    @SerializedName("price_clp")
    private String priceClp;
    @SerializedName("price_czk")
    private String priceCzk;
    @SerializedName("price_dkk")
    private String priceDkk;
    @SerializedName("price_gbp")
    private String priceGbp;
    @SerializedName("price_hkd")
    private String priceHkd;
    @SerializedName("price_huf")
    private String priceHuf;
    @SerializedName("price_idr")
    private String priceIdr;
    @SerializedName("price_ils")
    private String priceIls;
    @SerializedName("price_inr")
    private String priceInr;
    @SerializedName("price_jpy")
    private String priceJpy;
    @SerializedName("price_krw")
    private String priceKrw;
    @SerializedName("price_myr")
    private String priceMyr;
    @SerializedName("price_nok")
    private String priceNok;
    @SerializedName("price_nzd")
    private String priceNzd;
    @SerializedName("price_php")
    private String pricePhp;
    @SerializedName("price_pln")
    private String pricePln;
    @SerializedName("price_rub")
    private String priceRub;
    @SerializedName("price_sek")
    private String priceSek;
    @SerializedName("price_sgd")
    private String priceSgd;
    @SerializedName("price_thb")
    private String priceThb;
    @SerializedName("price_try")
    private String priceTry;
    @SerializedName("price_twd")
    private String priceTwd;
    @SerializedName("price_zar")
    private String priceZar;
    @SerializedName("price_pkr")
    private String pricePkr;

    /**
     * The value of the available_supply key is returned unchanged by getAvailableSupply and can be
     * replaced through setAvailableSupply.
     */
    @SerializedName("available_supply")
    private String availableSupply;

    /**
     * Filled from the circulating_supply key, separately from availableSupply. Neither field is
     * copied into the other, so a record that has only one of the keys leaves the other field
     * null.
     */
    @SerializedName("circulating_supply")
    private String availableSupplyCoinPa;

    @SerializedName("max_supply")
    private String maxSupply;
    @SerializedName("total_supply")
    private String totalSupply;

    /**
     * The three percent changes stay raw strings. getChange picks one of them by an index from 0
     * to 2.
     */
    @SerializedName("percent_change_1h")
    private String change1H;

    @SerializedName("percent_change_24h")
    private String change24H;
    @SerializedName("percent_change_7d")
    private String change7d;
    @SerializedName("last_updated")
    private String lastUpdated;
    /**
     * USD volume can come from two keys, 24h_volume_usd here and volume_24h_usd below.
     * getVolumeUsd24H reads only this field, and getVolumeUsd24HCoinPa reads only the other.
     */
    @SerializedName("24h_volume_usd")
    private String volumeUsd24H;

    @SerializedName("volume_24h_usd")
    private String volumeUsd24HCoinPa;

    /**
     * This is also the market cap that getMarketCapUsd returns for any code it does not recognise.
     */
    @SerializedName("market_cap_usd")
    private String marketCapUsd;

    /**
     * Each 24-hour volume is read raw by getVolumeUsd24H and written by setVolume4H. No getter
     * checks these fields for null or empty, so a missing key reaches the caller as null.
     */
    @SerializedName("24h_volume_aud")
    private String volumeAud24H;

    @SerializedName("24h_volume_btc")
    private String volumeBTC24H;

    @SerializedName("24h_volume_brl")
    private String volumeBrl24H;

    @SerializedName("24h_volume_cad")
    private String volumeCad24H;

    @SerializedName("24h_volume_eur")
    private String volumeEur24H;

    @SerializedName("24h_volume_chf")
    private String volumeChf24H;

    @SerializedName("24h_volume_clp")
    private String volumeClp24H;

    @SerializedName("24h_volume_cny")
    private String volumeCny24H;
    @SerializedName("24h_volume_czk")
    private String volumeCzk24H;

    @SerializedName("24h_volume_dkk")
    private String volumeDkk24H;

    @SerializedName("24h_volume_eth")
    private String volumeEth24H;

    @SerializedName("24h_volume_gbp")
    private String volumeGbp24H;

    @SerializedName("24h_volume_hkd")
    private String volumeHkd24H;

    @SerializedName("24h_volume_huf")
    private String volumeHuf24H;

    @SerializedName("24h_volume_idr")
    private String volumeIdr24H;

    @SerializedName("24h_volume_ils")
    private String volumeIls24H;

    @SerializedName("24h_volume_inr")
    private String volumeInr24H;
    @SerializedName("24h_volume_jpy")
    private String volumeJpy24H;

    @SerializedName("24h_volume_krw")
    private String volumeKrw24H;

    @SerializedName("24h_volume_mxn")
    private String volumeMxn24H;

    @SerializedName("24h_volume_myr")
    private String volumeMyr24H;

    @SerializedName("24h_volume_nok")
    private String volumeNok24H;

    @SerializedName("24h_volume_nzd")
    private String volumeNzd24H;

    @SerializedName("24h_volume_php")
    private String volumePhp24H;

    @SerializedName("24h_volume_pkr")
    private String volumePkr24H;

    @SerializedName("24h_volume_pln")
    private String volumePln24H;

    @SerializedName("24h_volume_rub")
    private String volumeRub24H;

    @SerializedName("24h_volume_sek")
    private String volumeSek24H;

    @SerializedName("24h_volume_sgd")
    private String volumeSgd24H;

    @SerializedName("24h_volume_thb")
    private String volumeThb24H;

    @SerializedName("24h_volume_try")
    private String volumeTry24H;

    @SerializedName("24h_volume_twd")
    private String volumeTwd24H;

    @SerializedName("24h_volume_zar")
    private String volumeZar24H;

    /**
     * This field has no SerializedName, so Gson fills it from a key named currency, or setCurrency
     * sets it. No formatting method in this class reads it; the price getters take the code as a
     * parameter instead.
     */
    private String currency;

    /**
     * Each per-currency market cap is returned unchanged by getMarketCapUsd and written by
     * setMarketCap.
     */
    @SerializedName("market_cap_btc")
    private String marketCapBtc;

    @SerializedName("market_cap_eth")
    private String marketCapEth;

    @SerializedName("market_cap_eur")
    private String marketCapEur;

    @SerializedName("market_cap_mxn")
    private String marketCapMxn;

    @SerializedName("market_cap_cny")
    private String marketCapCny;

    @SerializedName("market_cap_aud")
    private String marketCapAud;

    @SerializedName("market_cap_brl")
    private String marketCapBrl;

    @SerializedName("market_cap_cad")
    private String marketCapCad;

    @SerializedName("market_cap_chf")
    private String marketCapChf;

    @SerializedName("market_cap_clp")
    private String marketCapClp;

    @SerializedName("market_cap_czk")
    private String marketCapCzk;

    @SerializedName("market_cap_dkk")
    private String marketCapDkk;

    @SerializedName("market_cap_gbp")
    private String marketCapGbp;

    @SerializedName("market_cap_hkd")
    private String marketCapHkd;

    @SerializedName("market_cap_huf")
    private String marketCapHuf;
    @SerializedName("market_cap_idr")
    private String marketCapIdr;
    @SerializedName("market_cap_ils")
    private String marketCapIls;
    @SerializedName("market_cap_inr")
    private String marketCapInr;
    @SerializedName("market_cap_jpy")
    private String marketCapJpy;
    @SerializedName("market_cap_krw")
    private String marketCapKrw;
    @SerializedName("market_cap_myr")
    private String marketCapMyr;
    @SerializedName("market_cap_nok")
    private String marketCapNok;
    @SerializedName("market_cap_nzd")
    private String marketCapNzd;
    @SerializedName("market_cap_php")
    private String marketCapPhp;
    @SerializedName("market_cap_pkr")
    private String marketCapPkr;
    @SerializedName("market_cap_pln")
    private String marketCapPln;
    @SerializedName("market_cap_rub")
    private String marketCapRub;
    @SerializedName("market_cap_sek")
    private String marketCapSek;
    @SerializedName("market_cap_sgd")
    private String marketCapSgd;
    @SerializedName("market_cap_thb")
    private String marketCapThb;
    @SerializedName("market_cap_try")
    private String marketCapTry;
    @SerializedName("market_cap_twd")
    private String marketCapTwd;
    @SerializedName("market_cap_zar")
    private String marketCapZar;

    /**
     * Gson skips transient fields by default, and Java serialization does not write them. The flag
     * therefore comes back false after either kind of deserialization until setFiat is called.
     */
    private transient boolean isFiat;

    /**
     * Also transient, so a copy made by Gson or Java deserialization starts at 0 again. It widens
     * only the 2-decimal path: USD and fiat prices, and the small-value decimal count in
     * getNoZeroDecimalsCount. BTC and ETH prices ignore it.
     */
    private transient int extraDecimals = 0;

    /**
     * Changing this value affects later reads only, because prices are formatted each time they
     * are read. Setting 2 makes a USD price like "1234.5678" read as "1,234.5678".
     */
    public void setExtraDecimals(int decimals) {
        this.extraDecimals = decimals;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getRank() {
        return rank;
    }


    /**
     * Uses 9 decimals, whereas getPriceUsd("BTC") asks for 8. The two calls can therefore print
     * the same raw field with different precision.
     */
    public String getPriceBtc() {
        return getNewPriceBtc(priceBtc, 9);
    }

    public String getAvailableSupply() {
        return availableSupply;
    }

    public String getAvailableSupplyCoinPa() {
        return availableSupplyCoinPa;
    }

    public String getTotalSupply() {
        return totalSupply;
    }

    public String getMaxSupply() {
        return maxSupply;
    }

    public String getChange1H() {
        return change1H;
    }

    public String getChange24H() {
        return change24H;
    }

    public String getChange7d() {
        return change7d;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The field must not be null here, since equals is called on it. An empty string is turned
     * into null, so callers get null whether the key was empty or its value was blank.
     */
    public String getVolumeUsd24HCoinPa() {
        if (volumeUsd24HCoinPa.equals("")){
            return null;
        }
        return volumeUsd24HCoinPa;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvailableSupply(String availableSupply) {
        this.availableSupply = availableSupply;
    }

    /**
     * Nothing in this class reads the flag. It only carries a value the caller set through
     * setFiat.
     */
    public boolean isFiat() {
        return isFiat;
    }

    public void setFiat(boolean fiat) {
        isFiat = fiat;
    }

    public void setChange1H(String change1H) {
        this.change1H = change1H;
    }

    public void setChange24H(String change24H) {
        this.change24H = change24H;
    }

    public void setChange7d(String change7d) {
        this.change7d = change7d;
    }


    /**
     * The parameter is a currency code, not a price. A null code throws NullPointerException,
     * because switching on a String calls hashCode on it. Any code without a case falls through to
     * the USD formatting at the end.
     */
    public String getPriceUsd(String priceBTC ) {
        switch (priceBTC){
            case USD:
               // The 2 passed for USD and each fiat code becomes 2 + extraDecimals inside
               // getNewPriceBtc. The 8 for BTC and ETH is used as is.
               return getNewPriceBtc(priceUsd, 2);
            case BTC:
                return getNewPriceBtc(priceBtc, 8);
            case ETH:
                return getNewPriceBtc(priceEth, 8);
            //Fiat
            case EUR:
                return getNewPriceBtc(priceEur, 2);
            case MXN:
                return getNewPriceBtc(priceMxn, 2);
            case CNY:
                return getNewPriceBtc(priceCny, 2);
            case AUD:
                return getNewPriceBtc(priceAud, 2);
            case BRL:
                return getNewPriceBtc(priceBrl, 2);
            case CAD:
                return getNewPriceBtc(priceCad, 2);
            case CHF:
                return getNewPriceBtc(priceChf, 2);
            case CLP:
                return getNewPriceBtc(priceClp, 2);
            case CZK:
                return getNewPriceBtc(priceCzk, 2);
            case DKK:
                return getNewPriceBtc(priceDkk, 2);
            case GBP:
                return getNewPriceBtc(priceGbp, 2);
            case HKD:
                return getNewPriceBtc(priceHkd, 2);
            case HUF:
                return getNewPriceBtc(priceHuf, 2);
            case IDR:
                return getNewPriceBtc(priceIdr, 2);
            case ILS:
                return getNewPriceBtc(priceIls, 2);
            case INR:
                return getNewPriceBtc(priceInr, 2);
            case JPY:
                return getNewPriceBtc(priceJpy, 2);
            case KRW:
                return getNewPriceBtc(priceKrw, 2);
            case MYR:
                return getNewPriceBtc(priceMyr, 2);
            case NOK:
                return getNewPriceBtc(priceNok, 2);
            case NZD:
                return getNewPriceBtc(priceNzd, 2);
            case PHP:
                return getNewPriceBtc(pricePhp, 2);
            case PKR:
                return getNewPriceBtc(pricePkr, 2);
            case PLN:
                return getNewPriceBtc(pricePln, 2);
            case RUB:
                return getNewPriceBtc(priceRub, 2);
            case SEK:
                return getNewPriceBtc(priceSek, 2);
            case SGD:
                return getNewPriceBtc(priceSgd, 2);
            case THB:
                return getNewPriceBtc(priceThb, 2);
            case TRY:
                return getNewPriceBtc(priceTry, 2);
            case TWD:
                return getNewPriceBtc(priceTwd, 2);
            case ZAR:
                return getNewPriceBtc(priceZar, 2);
        }
        // Reached only for an unrecognised code, which is then read as a USD price with 2
        // decimals.
        return getNewPriceBtc(priceUsd, 2);
    }

    /**
     * Picks the same field as getPriceUsd but returns the raw text without truncating or grouping
     * it. checkNull guarantees the result is never null or empty, and unknown codes again read the
     * USD field.
     */
    public String getPriceUsdNoFormat(String priceBTC ) {
        switch (priceBTC) {
            case USD:
                return checkNull(priceUsd);
            case BTC:
                return checkNull(priceBtc);
            case ETH:
                return checkNull(priceEth);
            //fiat
            case EUR:
                return checkNull(priceEur);
            case MXN:
                return checkNull(priceMxn);
            case CNY:
                return checkNull(priceCny);
            case AUD:
                return checkNull(priceAud);
            case BRL:
                return checkNull(priceBrl);
            case CAD:
                return checkNull(priceCad);
            case CHF:
                return checkNull(priceChf);
            case CLP:
                return checkNull(priceClp);
            case CZK:
                return checkNull(priceCzk);
            case DKK:
                return checkNull(priceDkk);
            case GBP:
                return checkNull(priceGbp);
            case HKD:
                return checkNull(priceHkd);
            case HUF:
                return checkNull(priceHuf);
            case IDR:
                return checkNull(priceIdr);
            case ILS:
                return checkNull(priceIls);
            case INR:
                return checkNull(priceInr);
            case JPY:
                return checkNull(priceJpy);
            case KRW:
                return checkNull(priceKrw);
            case MYR:
                return checkNull(priceMyr);
            case NOK:
                return checkNull(priceNok);
            case NZD:
                return checkNull(priceNzd);
            case PHP:
                return checkNull(pricePhp);
            case PKR:
                return checkNull(pricePkr);
            case PLN:
                return checkNull(pricePln);
            case RUB:
                return checkNull(priceRub);
            case SEK:
                return checkNull(priceSek);
            case SGD:
                return checkNull(priceSgd);
            case THB:
                return checkNull(priceThb);
            case TRY:
                return checkNull(priceTry);
            case TWD:
                return checkNull(priceTwd);
            case ZAR:
                return checkNull(priceZar);
        }
        return checkNull(priceUsd);
    }

    /**
     * Replaces both a null and an empty string with "0.0". Any other text, even non-numeric text,
     * is returned unchanged.
     */
    private String checkNull(String value){
        if (value == null){
            return "0.0";
        } else if (value.isEmpty()){
            return "0.0";
        }
        return value;
    }

    /**
     * Returns the raw field for the code with no checkNull. A missing key therefore comes back as
     * null, and an unknown code returns the USD volume.
     */
    public String getVolumeUsd24H(String priceBTC ) {
        switch (priceBTC){
            case USD:
                return volumeUsd24H;
            case BTC:
                return volumeBTC24H;
            case ETH:
                return volumeEth24H;
            //Fiat
            case EUR:
                return volumeEur24H;
            case MXN:
                return  volumeMxn24H;
            case CNY:
                return  volumeCny24H;
            case AUD:
                return volumeAud24H;
            case BRL:
                return volumeBrl24H;
            case CAD:
                return volumeCad24H;
            case CHF:
                return volumeChf24H;
            case CLP:
                return volumeClp24H;
            case CZK:
                return volumeCzk24H;
            case DKK:
                return volumeDkk24H;
            case GBP:
                return volumeGbp24H;
            case HKD:
                return volumeHkd24H;
            case HUF:
                return volumeHuf24H;
            case IDR:
                return volumeIdr24H;
            case ILS:
                return volumeIls24H;
            case INR:
                return volumeInr24H;
            case JPY:
                return volumeJpy24H;
            case KRW:
                return volumeKrw24H;
            case MYR:
                return volumeMyr24H;
            case NOK:
                return volumeNok24H;
            case NZD:
                return volumeNzd24H;
            case PHP:
                return volumePhp24H;
            case PKR:
                return volumePkr24H;
            case PLN:
                return volumePln24H;
            case RUB:
                return volumeRub24H;
            case SEK:
                return volumeSek24H;
            case SGD:
                return volumeSgd24H;
            case THB:
                return volumeThb24H;
            case TRY:
                return volumeTry24H;
            case TWD:
                return volumeTwd24H;
            case ZAR:
                return volumeZar24H;
        }
        return volumeUsd24H;
    }

    /**
     * Same mapping for market cap.
     */
    public String getMarketCapUsd(String priceBTC ) {
        // Like the volume getter, this returns the raw field, which may be null. A null code
        // throws NullPointerException from the string switch, and an unknown code falls back to
        // marketCapUsd.
        switch (priceBTC){
            case USD:
                return marketCapUsd;
            case BTC:
                return marketCapBtc;
            case ETH:
                return marketCapEth;
            //fiat
            case EUR:
                return marketCapEur;
            case MXN:
                return marketCapMxn;
            case CNY:
                return  marketCapCny;
            case AUD:
                return marketCapAud;
            case BRL:
                return marketCapBrl;
            case CAD:
                return marketCapCad;
            case CHF:
                return marketCapChf;
            case CLP:
                return marketCapClp;
            case CZK:
                return marketCapCzk;
            case DKK:
                return marketCapDkk;
            case GBP:
                return marketCapGbp;
            case HKD:
                return marketCapHkd;
            case HUF:
                return marketCapHuf;
            case IDR:
                return marketCapIdr;
            case ILS:
                return marketCapIls;
            case INR:
                return marketCapInr;
            case JPY:
                return marketCapJpy;
            case KRW:
                return marketCapKrw;
            case MYR:
                return marketCapMyr;
            case NOK:
                return marketCapNok;
            case NZD:
                return marketCapNzd;
            case PHP:
                return marketCapPhp;
            case PKR:
                return marketCapPkr;
            case PLN:
                return marketCapPln;
            case RUB:
                return marketCapRub;
            case SEK:
                return marketCapSek;
            case SGD:
                return marketCapSgd;
            case THB:
                return marketCapThb;
            case TRY:
                return marketCapTry;
            case TWD:
                return marketCapTwd;
            case ZAR:
                return marketCapZar;
        }
        return marketCapUsd;
    }

    /**
     * The index chooses the period: 0 gives 1 hour, 1 gives 24 hours and 2 gives 7 days. Every
     * other value, negative ones included, returns the 24-hour change.
     */
    public String getChange(int time){
        switch (time){
            case 0:
                return getChange1H();
            case 1:
                return getChange24H();
            case 2:
                return getChange7d();
        }
        return getChange24H();
    }

    /**
     * Formats a decimal string by cutting it, without rounding, to a set number of decimals; tipo
     * 2 means 2 + extraDecimals, and any other tipo means exactly tipo. A null input ends in
     * "N/A". A string too short to cut is padded instead, and a value whose kept decimals are all
     * zero switches to showing its first non-zero digit.
     */
    private String getNewPriceBtc(String priceBtc, int tipo){
        try{
            int indexPuntoDecimal;
            int decimales;
            // This suffix marks a cut value with no significant digits left. It has 8 zeros for
            // every tipo other than 2, so with tipo 9 the ninth kept digit is the last one tested.
            String deCeros = "00000000";//8
            if (tipo == 2){
                deCeros = "00"; //2
            }

            // one past the decimal point
            indexPuntoDecimal = priceBtc.indexOf(".") +1 ;
            // extraDecimals applies only when tipo is 2. With extraDecimals 1, "3.14159" keeps 3
            // decimals and prints "3.141".
            if (tipo == 2){
                decimales = tipo + extraDecimals;
            }else {
                decimales = tipo + 0;
            }
            // A whole number has no decimals to cut; it is only padded.
            if (indexPuntoDecimal == 0) {
                // Example: "42" with tipo 2 has no point to cut at, so it is only formatted and
                // prints "42.00".
                return changeNumDecimalsString(priceBtc, decimales);
            }
            String newPriceUsd;
            // The cut drops digits rather than rounding them. "1234.5678" with tipo 2 gives index
            // 5, so substring(0, 7) is "1234.56", which prints "1,234.56". If the string has fewer
            // decimals than requested, this call throws and the catch below handles it.
            newPriceUsd = priceBtc.substring(0, indexPuntoDecimal + decimales);
            // Handles a value below 1 whose kept decimals are all zero. "0.000123" with tipo 2 is
            // cut to "0.00", so the decimals are recounted from the full string up to its first
            // non-zero digit, and it prints "0.0001" instead of "0.00".
            if (newPriceUsd.endsWith(deCeros) && newPriceUsd.startsWith("0")){
                //no limitar decimales
                int numdecimales  = getNoZeroDecimalsCount(priceBtc);
                return changeNumDecimalsString(priceBtc, numdecimales);
            }
            // This is the common case: the cut string is parsed and printed with exactly the
            // requested number of decimals.
            return changeNumDecimalsString(newPriceUsd, decimales);
        } catch (StringIndexOutOfBoundsException ex){
            // Reached when the string has fewer decimals than requested. length minus the dot
            // index counts the dot too, so it is one more than the decimals present: "0.5" with
            // tipo 8 gives 2 and prints "0.50".
            int indexPuntoDecimal = priceBtc.indexOf(".");
            // The second argument counts the dot as well. For "12.5" with tipo 2 it is 4 - 2 = 2,
            // which prints "12.50".
            String resultado = changeNumDecimalsString(priceBtc, (priceBtc.length() - indexPuntoDecimal));
            return resultado;
        } catch (NullPointerException ex){
            // A null price makes indexOf throw, and the stack trace is printed. Control then falls
            // through to "N/A".
            ex.printStackTrace();
        }
        // Only the NullPointerException path gets here, since every other path through the try and
        // the first catch returns.
        return "N/A";
    }

    /**
     * Counts how many decimals are needed to reach the first non-zero digit after the point. It
     * may add extraDecimals when the string has no digits beyond that range.
     */
    private int getNoZeroDecimalsCount(String newPriceUsd) {
        int indexPuntoDecimal = newPriceUsd.indexOf(".");
        int x = indexPuntoDecimal + 1; // leer despues del punto
        while (x < newPriceUsd.length()){
            if (newPriceUsd.charAt(x) != '0'){
                // This is the position of the first non-zero digit, counted from the point. For
                // "0.000123" the digit '1' is at index 5 and the dot at 1, so the count is 4.
                int numDecimales = x - indexPuntoDecimal;

                String treailZeros = newPriceUsd.substring(indexPuntoDecimal + 1);
                // extraDecimals is added only when every digit the string has fits within the
                // widened count. With extraDecimals 2, "0.000001" gives 6 decimals and a tail of
                // length 6 ≤ 8, so it returns 8 and prints "0.00000100". With extraDecimals 0 it
                // returns 6, which prints "0.000001".
                if ((treailZeros.length()) <=  (numDecimales + extraDecimals)){
                    return numDecimales + extraDecimals;
                }
                return numDecimales;
            }
            x++;
        }
        // If no non-zero digit follows the point, the result counts the dot too and is one more
        // than the digits present: "0.000" gives 5 - 1 = 4, which prints "0.0000".
        return newPriceUsd.length() - indexPuntoDecimal;
    }

    /**
     * Parses into a float, which holds only about seven significant digits, so longer prices print
     * digits that come from the float rather than from the text. Text that does not parse is
     * returned unchanged after its stack trace is printed.
     */
    private String changeNumDecimalsString(String value, int tipo){
        try {
            float valuenumber = Float.valueOf(value).floatValue();
            return changeNumDecimals(valuenumber, tipo);
        } catch (NumberFormatException ex){
            ex.printStackTrace();
        }
        return value;

    }

    /**
     * The tipo is the number of decimals. There is no case for 8, so 8 is handled by the default,
     * and 0, negative numbers and anything above 12 also get 8 decimals. DecimalFormat built from
     * a pattern uses the default locale's separators and rounds half-even.
     */
    private String changeNumDecimals(float value, int tipo){
        DecimalFormat format;
        String cero = "";
        switch (tipo) {
            case 1:
                // Each pattern groups thousands and forces exactly its number of decimal places,
                // padding with zeros, so 1234.5 with tipo 2 prints "1,234.50".
                format = new DecimalFormat("#,###.0");
                break;
            case 2:
                format = new DecimalFormat("#,###.00");
                break;
            case 3:
                format = new DecimalFormat("#,###.000");
                break;
            case 4:
                format = new DecimalFormat("#,###.0000");
                break;
            case 5:
                format = new DecimalFormat("#,###.00000");
                break;
            case 6:
                format = new DecimalFormat("#,###.000000");
                break;
            case 7:
                format = new DecimalFormat("#,###.0000000");
                break;
            case 9:
                format = new DecimalFormat("#,###.000000000");
                break;
            case 10:
                format = new DecimalFormat("#,###.0000000000");
                break;
            case 11:
                format = new DecimalFormat("#,###.00000000000");
                break;
            case 12:
                format = new DecimalFormat("#,###.000000000000");
                break;
            default:
                //8 decimal
                format = new DecimalFormat("#,###.00000000");
        }
        // "#,###" prints no digit before the point for values below 1, so 0.5 would come out as
        // ".50". Prepending "0" makes it "0.50".
        if (value < 1)cero = "0";
        return  cero +format.format(value);
    }
    /**
     * Stores the raw text for one currency so that later reads format it like JSON data. A null
     * code throws NullPointerException, and a code without a case changes nothing.
     */
    public void setPrice(String moneda, String precio){
        switch (moneda){
            case USD:
                priceUsd = precio;
                break;
            case BTC:
                priceBtc = precio;
                break;
            case ETH:
                priceEth = precio;
                break;
            case EUR:
                priceEur = precio;
                break;
            case MXN:
                priceMxn = precio;
                break;
            case CNY:
                priceCny = precio;
                break;
            case AUD:
                priceAud = precio;
                break;
            case BRL:
                priceBrl = precio;
                break;
            case CAD:
                priceCad = precio;
                break;
            case CHF:
                priceChf = precio;
                break;
            case CLP:
                priceClp = precio;
                break;
            case CZK:
                priceCzk = precio;
                break;
            case DKK:
                priceDkk = precio;
                break;
            case GBP:
                priceGbp = precio;
                break;
            case HKD:
                priceHkd = precio;
                break;
            case HUF:
                priceHuf = precio;
                break;
            case IDR:
                priceIdr = precio;
                break;
            case ILS:
                priceIls = precio;
                break;
            case JPY:
                priceJpy = precio;
                break;
            case INR:
                priceInr = precio;
                break;
            case KRW:
                priceKrw = precio;
                break;
            case MYR:
                priceMyr = precio;
                break;
            case NOK:
                priceNok = precio;
                break;
            case NZD:
                priceNzd = precio;
                break;
            case PHP:
                pricePhp = precio;
                break;
            case PKR:
                pricePkr = precio;
                break;
            case PLN:
                pricePln = precio;
                break;
            case RUB:
                priceRub = precio;
                break;
            case SEK:
                priceSek = precio;
                break;
            case SGD:
                priceSgd = precio;
                break;
            case THB:
                priceThb = precio;
                break;
            case TRY:
                priceTry = precio;
                break;
            case TWD:
                priceTwd = precio;
                break;
            case ZAR:
                priceZar = precio;
                break;
        }
    }

    /**
     * Writes the 24-hour volume field for the code, the same field that getVolumeUsd24H returns.
     * The value is not checked. A code without a case is ignored, and a null code throws
     * NullPointerException from the string switch.
     */
    public void setVolume4H(String moneda, String volume){
        switch (moneda) {
            case USD:
                volumeUsd24H = volume;
                break;
            case BTC:
                volumeBTC24H = volume;
                break;
            case ETH:
                volumeEth24H = volume;
                break;
            case EUR:
                volumeEur24H = volume;
                break;
            case MXN:
                volumeMxn24H = volume;
                break;
            case CNY:
                volumeCny24H = volume;
                break;
            case AUD:
                volumeAud24H = volume;
                break;
            case BRL:
                volumeBrl24H = volume;
                break;
            case CAD:
                volumeCad24H = volume;
                break;
            case CHF:
                volumeChf24H = volume;
                break;
            case CLP:
                volumeClp24H = volume;
                break;
            case CZK:
                volumeCzk24H = volume;
                break;
            case DKK:
                volumeDkk24H = volume;
                break;
            case GBP:
                volumeGbp24H = volume;
                break;
            case HKD:
                volumeHkd24H = volume;
                break;
            case HUF:
                volumeHuf24H = volume;
                break;
            case IDR:
                volumeIdr24H = volume;
                break;
            case ILS:
                volumeIls24H = volume;
                break;
            case INR:
                volumeInr24H = volume;
                break;
            case JPY:
                volumeJpy24H = volume;
                break;
            case KRW:
                volumeKrw24H = volume;
                break;
            case MYR:
                volumeMyr24H = volume;
                break;
            case NOK:
                volumeNok24H = volume;
                break;
            case NZD:
                volumeNzd24H = volume;
                break;
            case PHP:
                volumePhp24H = volume;
                break;
            case PKR:
                volumePkr24H = volume;
                break;
            case PLN:
                volumePln24H = volume;
                break;
            case RUB:
                volumeRub24H = volume;
                break;
            case SEK:
                volumeSek24H = volume;
                break;
            case SGD:
                volumeSgd24H = volume;
                break;
            case THB:
                volumeThb24H = volume;
                break;
            case TRY:
                volumeTry24H = volume;
                break;
            case TWD:
                volumeTwd24H = volume;
                break;
            case ZAR:
                volumeZar24H = volume;
                break;
        }
    }
    /**
     * Same for market cap. Unknown codes are ignored.
     */
    public void setMarketCap(String moneda, String marketCap){
        // The stored text is returned as is by getMarketCapUsd for the same code. A null code
        // throws NullPointerException because of the string switch.
        switch (moneda){
            case USD:
                marketCapUsd = marketCap;
                break;
            case BTC:
                marketCapBtc = marketCap;
                break;
            case ETH:
                marketCapEth = marketCap;
                break;
            case EUR:
                marketCapEur = marketCap;
                break;
            case MXN:
                marketCapMxn = marketCap;
                break;
            case CNY:
                marketCapCny = marketCap;
                break;
            case AUD:
                marketCapAud = marketCap;
                break;
            case BRL:
                marketCapBrl = marketCap;
                break;
            case CAD:
                marketCapCad = marketCap;
                break;
            case CHF:
                marketCapChf = marketCap;
                break;
            case CLP:
                marketCapClp = marketCap;
                break;
            case CZK:
                marketCapCzk = marketCap;
                break;
            case DKK:
                marketCapDkk = marketCap;
                break;
            case GBP:
                marketCapGbp = marketCap;
                break;
            case HKD:
                marketCapHkd = marketCap;
                break;
            case HUF:
                marketCapHuf = marketCap;
                break;
            case IDR:
                marketCapIdr = marketCap;
                break;
            case ILS:
                marketCapIls = marketCap;
                break;
            case INR:
                marketCapInr = marketCap;
                break;
            case JPY:
                marketCapJpy = marketCap;
                break;
            case KRW:
                marketCapKrw = marketCap;
                break;
            case MYR:
                marketCapMyr = marketCap;
                break;
            case NOK:
                marketCapNok = marketCap;
                break;
            case NZD:
                marketCapNzd = marketCap;
                break;
            case PHP:
                marketCapPhp = marketCap;
                break;
            case PKR:
                marketCapPkr = marketCap;
                break;
            case PLN:
                marketCapPln = marketCap;
                break;
            case RUB:
                marketCapRub = marketCap;
                break;
            case SEK:
                marketCapSek = marketCap;
                break;
            case SGD:
                marketCapSgd = marketCap;
                break;
            case THB:
                marketCapThb = marketCap;
                break;
            case TRY:
                marketCapTry = marketCap;
                break;
            case TWD:
                marketCapTwd = marketCap;
                break;
            case ZAR:
                marketCapZar = marketCap;
                break;
        }
    }

}
