package com.garvarex.saul.coinmarketcap.aptoide.news.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A news source: a CryptoCompare feed (key, name, lang) or one of the app's own RSS feeds.
 * source is the key the news request filters by.
 */
public class NewsFeedsEntity {

    @SerializedName("key")
    private String source;
    @SerializedName("name")
    private String name;
    @SerializedName("lang")
    private String lang;

    public NewsFeedsEntity(String source, String name, String lang) {
        this.source = source;
        this.name = name;
        this.lang = lang;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getLang() {
        return lang;
    }
}
