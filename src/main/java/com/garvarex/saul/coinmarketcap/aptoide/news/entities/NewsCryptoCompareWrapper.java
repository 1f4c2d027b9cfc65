/*
 * Gson maps the CryptoCompare news response onto this class, with its "Data" JSON array filling
 * the news list that NewsService passes to the listener.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsCryptoCompareWrapper {

    @SerializedName("Data")
    private ArrayList<NewsCryptoCompareEntity> news;

    public ArrayList<NewsCryptoCompareEntity> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsCryptoCompareEntity> news) {
        this.news = news;
    }
}
