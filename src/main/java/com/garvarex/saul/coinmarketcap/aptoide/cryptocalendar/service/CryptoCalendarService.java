/*
 * Starts asynchronous Retrofit calls for the calendar events, the category list, the coin list and
 * a filtered event list. Each method builds a new RestApiAdapter connection with a fresh Gson and
 * the same base URL, then enqueues the call. The result or failure reaches the given callback
 * rather than being returned.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.service;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import retrofit2.Callback;

public class CryptoCalendarService {

    /**
     * Passed after the literal 1 in both event requests; the category and coin requests take no
     * size.
     */
    private final static int LIST_SIZE = 150;

    public static void requestAllEvents(Callback<CryptoCalendarEntityWrapper> callback) {

        new RestApiAdapter().establecerConexion(new Gson(), "https://developers.coinmarketcal.com/v1/").getAllEvents(1, LIST_SIZE).enqueue(callback);

    }

    public static void requestAllCategories(Callback<CryptoCalendarCategoryEntityWrapper> callback) {

        new RestApiAdapter().establecerConexion(new Gson(), "https://developers.coinmarketcal.com/v1/").getAllCategories().enqueue(callback);

    }

    public static void requestAllCoins(Callback<CryptoCalendarCoinsEntityWrapper> callback) {

        new RestApiAdapter().establecerConexion(new Gson(), "https://developers.coinmarketcal.com/v1/").getAllCoins().enqueue(callback);

    }

    public static void requestPerCoinAndCategoriesAndPeriod(String coins, String categories, String dateFrom, String dateTo,
                                                            Callback<CryptoCalendarEntityWrapper> callback) {

        // The four filter strings are forwarded unchanged, with no checking here.
        new RestApiAdapter().establecerConexion(new Gson(), "https://developers.coinmarketcal.com/v1/").getPerCoinAndCategoriesAndPeriod(1,
                LIST_SIZE, coins, categories, dateFrom, dateTo).enqueue(callback);

    }
}
