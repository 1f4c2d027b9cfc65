package com.garvarex.saul.coinmarketcap.aptoide.news.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One news item as the list shows it. Gson fills it from an rss2json item; the RSS parser and the
 * CryptoCompare mapping fill it by hand. pubDate (seconds) is not a JSON field.
 */
public class NewsModel {

    @SerializedName("title")
    private String postTitle;
    @SerializedName("link")
    private String postUrl;
    @SerializedName("thumbnail")
    private String imageUrl;
    @SerializedName("pubDate")
    private String postDate;
    private String source;
    private transient long pubDate;

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }
}
