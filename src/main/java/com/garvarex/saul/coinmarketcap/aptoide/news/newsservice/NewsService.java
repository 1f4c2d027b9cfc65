/*
 * Fetches news lists and news sources through Retrofit and reports them to one OnReceivedNews
 * listener. Each static method builds a new connection for its base URL and enqueues the call
 * asynchronously. It then calls one listener method for that request: on success it passes the
 * parsed content, and on a network failure or an empty body it passes null. Callers can tell
 * failure apart from results only by that null argument.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.newsservice;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsCryptoCompareEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsCryptoCompareWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsFeedsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.endpoint.CoinEndPoint;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsService {

    /**
     * Single callback for all news requests: each NewsService method calls its own matching
     * method, and RssNewsFeedService uses displayRssNews.
     */
    public interface OnReceivedNews {
        void displayNews(ArrayList<NewsModel> newsArray);

        void displayRssNews(ArrayList<NewsModel> newsArray);

        void displaySources(ArrayList<NewsFeedsEntity> newsArray);

        void displayCryptoCompareNews(ArrayList<NewsCryptoCompareEntity> newsArray);
    }


    /**
     * lang is placed directly before the cointelegraph host, so a non-empty value must end with a
     * dot. For example, "es." gives the es. subdomain and "" gives the bare host. rss2json returns
     * that feed as JSON.
     */
    public static void requestCoins(String lang, final OnReceivedNews listener) {
        new RestApiAdapter()
                .establecerConexion(new Gson(), "https://api.rss2json.com/v1/")
                .getNewsRss("https://" + lang + "cointelegraph.com/feed/",
                        "YOUR_RSS2JSON_API_KEY", 30)
                .enqueue(new Callback<NewsEntityWrapper>() {
                    @Override
                    public void onResponse(Call<NewsEntityWrapper> call, Response<NewsEntityWrapper> response) {
                        // Retrofit gives a null body for unsuccessful HTTP responses. The
                        // resulting NullPointerException is sent to onFailure, so the listener
                        // still receives null.
                        try {
                            listener.displayNews(response.body().getItems());
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsEntityWrapper> call, Throwable t) {
                        listener.displayNews(null);
                    }
                });
    }


    /**
     * The sources response is a bare JSON array, so it needs no wrapper class.
     */
    public static void requestSources(final OnReceivedNews listener) {
        new RestApiAdapter()
                .establecerConexion(new Gson(), "https://min-api.cryptocompare.com/data/news/")
                .getAllSources()
                .enqueue(new Callback<ArrayList<NewsFeedsEntity>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NewsFeedsEntity>> call, Response<ArrayList<NewsFeedsEntity>> response) {
                        try {
                            // Same null-body handling as in requestCoins: an empty response
                            // reaches the listener as null.
                            listener.displaySources(response.body());
                        } catch (NullPointerException e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NewsFeedsEntity>> call, Throwable t) {
                        listener.displaySources(null);
                    }
                });
    }


    /**
     * source must not be null. The value "all" selects the endpoint for news from every source,
     * and any other value goes to the per-source endpoint.
     */
    public static void requestCryptoCompareNewsBySource(String source, final OnReceivedNews listener) {
        CoinEndPoint services = new RestApiAdapter()
                .establecerConexion(new Gson(), "https://min-api.cryptocompare.com/data/v2/");

        Call<NewsCryptoCompareWrapper> requestCall = source.equals("all") ? services.getAllCryptoCompareNews() :
                services.getCryptoCompareNewsBySource(source);

        requestCall.enqueue(new Callback<NewsCryptoCompareWrapper>() {
            @Override
            public void onResponse(Call<NewsCryptoCompareWrapper> call, Response<NewsCryptoCompareWrapper> response) {
                try {
                    // getNews() is itself null when the JSON has no "Data" field, and that null is
                    // passed on unchanged.
                    listener.displayCryptoCompareNews(response.body().getNews());
                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<NewsCryptoCompareWrapper> call, Throwable t) {
                listener.displayCryptoCompareNews(null);
            }
        });

    }
}
