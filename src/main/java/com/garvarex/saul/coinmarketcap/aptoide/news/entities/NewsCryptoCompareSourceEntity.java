package com.garvarex.saul.coinmarketcap.aptoide.news.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The "source_info" object of a CryptoCompare article.
 */
public class NewsCryptoCompareSourceEntity {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
