/*
 * Holds one price alert for a coin: a trading pair, upper and lower price limits as strings, the
 * coin id, the quote currency, a reference price, an exchange and on/off flags. Firebase reads and
 * writes it through its public getters and setters, ignoring unknown keys; @Exclude hides the
 * int-valued accessors from Firebase, so Firebase sees only the boolean flags. The int forms turn
 * each flag into 1 or 0 for callers that store flags as numbers.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

@IgnoreExtraProperties
public class AlertsEntity {
    private String pair;
    private String priceAbove;
    private String priceBelow;
    private String coinId;
    private String convert;
    private boolean byPrice;
    private String priceReference;
    private boolean active;
    private int id;
    private CryptoComparePairs exchange;
    /**
     * Starts false, so an alert is not persistent unless a setter changes it.
     */
    private boolean persistent=false;

    public AlertsEntity() {
    }

    public AlertsEntity(String pair, String priceAbove, String priceBelow, String coinId, String convert, boolean byPrice, boolean active, String priceReference) {
        this.pair = pair;
        this.priceAbove = priceAbove;
        this.priceBelow = priceBelow;
        this.coinId = coinId;
        this.convert = convert;
        this.byPrice = byPrice;
        this.active = active;
        this.priceReference = priceReference;
    }

    /**
     * Builds an alert from numeric flag storage: only 1 counts as active. coinId, convert,
     * byPrice, priceReference and exchange keep their defaults.
     */
    public AlertsEntity(int id, String pair, String priceAbove, String priceBelow, int active) {
        this.pair = pair;
        this.priceAbove = priceAbove;
        this.priceBelow = priceBelow;
        this.active = active == 1;
        this.id = id;
    }

    public String getPair() {
        // A pair that already has a slash, such as "BTC/USD", is returned unchanged.
        if(pair.contains("/"))
            return pair;
        else{
            // Requires pair to contain convert. For pair "BTCUSD" and convert "USD", indexOf gives
            // 3, so the pair becomes "BTC/USD".
            int i=pair.indexOf(convert);
            // The normalised pair is written back to the field, so later calls take the slash
            // branch.
            pair=pair.substring(0,i)+"/"+convert;
            return pair;
        }
    }

    @Exclude
    public String getCoinTicker(){
        // Returns the text before the slash ("BTC/USD" gives "BTC"). A pair without a slash, such
        // as "BTCUSD", comes back whole because it is not normalised here.
        if(pair.contains("/"))
            return pair.substring(0,pair.indexOf("/"));
        else
            return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public String getPriceAbove() {
        return priceAbove;
    }

    public void setPriceAbove(String priceAbove) {
        this.priceAbove = priceAbove;
    }

    public String getPriceBelow() {
        return priceBelow;
    }

    public void setPriceBelow(String priceBelow) {
        this.priceBelow = priceBelow;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getConvert() {
        return convert;
    }

    public void setConvert(String convert) {
        this.convert = convert;
    }

    public boolean isByPrice() {
        return byPrice;
    }

    @Exclude
    public int getByPrice() {
        // Encodes the flag as 1 for true and 0 for false, the same form setByPrice(int) reads
        // back.
        if (byPrice)
            return 1;
        return 0;
    }

    public void setByPrice(boolean byPrice) {
        this.byPrice = byPrice;
    }

    @Exclude
    public void setByPrice(int byPrice) {
        // Only 1 means true; 0, 2 or -1 all set the flag to false.
        this.byPrice = byPrice == 1;
    }

    public boolean isActive() {
        return active;
    }


    @Exclude
    public int getActive() {
        if (active)
            return 1;
        else
            return 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    @Exclude
    public void setActive(int active) {
        // Same rule as setByPrice(int): any value but 1 makes the alert inactive.
        this.active = active == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPriceReference() {
        return priceReference;
    }

    public void setPriceReference(String priceReference) {
        this.priceReference = priceReference;
    }

    public CryptoComparePairs getExchange() {
        return exchange;
    }

    public void setExchange(CryptoComparePairs exchange) {
        this.exchange = exchange;
    }

    public boolean isPersistent() {
        return persistent;
    }

    @Exclude
    public int getIsPersistent() {
        // Named getIsPersistent rather than getPersistent, so it does not overlap with
        // isPersistent.
        return persistent ? 1 : 0;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Exclude
    public void setPersistent(int persistent) {
        this.persistent = persistent == 1;
    }
}
