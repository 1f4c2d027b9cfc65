/*
 * Gson-mapped article with read-only getters; the nested source_info object becomes a
 * NewsCryptoCompareSourceEntity.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One article of the CryptoCompare news list. published_on is in seconds.
 */
public class NewsCryptoCompareEntity {

    @SerializedName("imageurl")
    private String imageUrl;
    /**
     * Kept in seconds as sent, so millisecond APIs such as java.util.Date need it multiplied by
     * 1000.
     */
    @SerializedName("published_on")
    private long postDate;
    @SerializedName("title")
    private String postTitle;
    @SerializedName("url")
    private String postUrl;
    /**
     * Gson leaves this null when the article has no source_info.
     */
    @SerializedName("source_info")
    private NewsCryptoCompareSourceEntity source;

    public String getImageUrl() {
        return imageUrl;
    }

    public long getPostDate() {
        return postDate;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public NewsCryptoCompareSourceEntity getSource() {
        return source;
    }
}
