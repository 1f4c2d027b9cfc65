/*
 * Holds an event type, meant to be one of the four constants below, together with a news list and
 * a sources list. The getters and setters do no checks, so the lists that are filled in depend on
 * whoever builds the event.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.events;

import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsFeedsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;

import java.util.ArrayList;

public class NewsEvents {

    /**
     * Both news events and both sources events share the same int space, so each value must stay
     * distinct.
     */
    public static final int onFailedToGetNews = 0;
    public static final int onSuccessToGetNews = 1;
    public static final int onSuccessToGetSources = 2;
    public static final int onFailedToGetSources = 3;

    private int eventType;
    private ArrayList<NewsModel> newsArray;
    private ArrayList<NewsFeedsEntity> sourcesArray;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<NewsModel> getNewsArray() {
        return newsArray;
    }

    public void setNewsArray(ArrayList<NewsModel> newsArray) {
        this.newsArray = newsArray;
    }

    public ArrayList<NewsFeedsEntity> getSourcesArray() {
        return sourcesArray;
    }

    public void setSourcesArray(ArrayList<NewsFeedsEntity> sourcesArray) {
        this.sourcesArray = sourcesArray;
    }
}
