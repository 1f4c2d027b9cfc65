/*
 * Plain holder for the same alert fields as AlertsEntity, without the exchange and persistent
 * fields or any int-valued flag accessors. Its getters return the stored values as they are, so
 * the pair is never reformatted to "COIN/QUOTE". The empty constructor and getter/setter pairs
 * follow the JavaBean shape that reflection-based mappers use.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities;

public class AlertsEntityFirebase {
    private String pair;
    private String priceAbove;
    private String priceBelow;
    private String coinId;
    private String convert;
    private boolean byPrice;
    private boolean active;
    private int id;
    private String priceReference;

    public AlertsEntityFirebase() {
    }

    /**
     * Unlike AlertsEntity's eight-argument constructor, this one also takes the id, so the id can
     * be set together with the other fields.
     */
    public AlertsEntityFirebase(String pair, String priceAbove, String priceBelow, String coinId, String convert, boolean byPrice, boolean active, int id, String priceReference) {
        this.pair = pair;
        this.priceAbove = priceAbove;
        this.priceBelow = priceBelow;
        this.coinId = coinId;
        this.convert = convert;
        this.byPrice = byPrice;
        this.active = active;
        this.id=id;
        this.priceReference = priceReference;
    }

    /**
     * Returns the pair as stored; AlertsEntity.getPair instead inserts the slash before the quote
     * currency.
     */
    public String getPair() {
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

    public void setByPrice(boolean byPrice) {
        this.byPrice = byPrice;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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
}
