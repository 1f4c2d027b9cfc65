/*
 * Holds one market row as display strings: rank, exchange name, trading pair, volume and price,
 * plus a set of link URLs. The six-argument constructor fills the row fields and the exchange URL,
 * and the no-argument constructor with the setters lets the object be filled field by field.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.entities;

import android.support.annotation.Keep;

@Keep
public class EntityMarket {

    private String rank;
    private String exchange;
    private String pair;
    private String volume;
    private String price;
    private String urlWebSite;
    private String urlBitcointalk;
    private String urlReddit;
    private String urlExplorer;
    private String urlExchange;

    /**
     * Only these six fields are set; the website, forum, Reddit and explorer URLs stay null until
     * their setters are called.
     */
    public EntityMarket(String rank, String exchange, String pair, String volume, String price, String urlExchange) {
        this.rank = rank;
        this.exchange = exchange;
        this.pair = pair;
        this.volume = volume;
        this.price = price;
        this.urlExchange = urlExchange;
    }

    public EntityMarket() {
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Strips every "$" and "," so the price can be parsed as a number, e.g. "$1,234.56" becomes
     * "1234.56"; a null price yields "0.0". Any other characters, such as other currency signs or
     * spaces, pass through unchanged.
     */
    public String getPriceNoFormat() {
        if (price == null) return "0.0";
        return price.replace("$", "").replace(",", "");

    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrlWebSite() {
        return urlWebSite;
    }

    public void setUrlWebSite(String urlWebSite) {
        this.urlWebSite = urlWebSite;
    }

    public String getUrlBitcointalk() {
        return urlBitcointalk;
    }

    public void setUrlBitcointalk(String urlBitcointalk) {
        this.urlBitcointalk = urlBitcointalk;
    }

    public String getUrlReddit() {
        return urlReddit;
    }

    public void setUrlReddit(String urlReddit) {
        this.urlReddit = urlReddit;
    }

    public String getUrlExplorer() {
        return urlExplorer;
    }

    public void setUrlExplorer(String urlExplorer) {
        this.urlExplorer = urlExplorer;
    }

    public String getUrlExchange() {
        return urlExchange;
    }

    public void setUrlExchange(String urlExchange) {
        this.urlExchange = urlExchange;
    }
}
