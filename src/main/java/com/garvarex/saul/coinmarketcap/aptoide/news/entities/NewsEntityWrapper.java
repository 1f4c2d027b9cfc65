/*
 * Gson maps the rss2json feed response onto this class. NewsService passes only its items list to
 * the listener.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.entities;

import java.util.ArrayList;

public class NewsEntityWrapper {

    private String status;
    private ArrayList<NewsModel> items;

    public ArrayList<NewsModel> getItems() {
       return items;

    }
}
