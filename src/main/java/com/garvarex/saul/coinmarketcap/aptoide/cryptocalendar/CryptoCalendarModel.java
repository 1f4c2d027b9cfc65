/*
 * Fetches crypto calendar events, categories and coins through CryptoCalendarService, and reports
 * every result or failure by posting a CryptoCalendarEvent on the shared GreenRobotEventBus
 * instance. The three unfiltered requests use no state. The filtered ones share a stored coin,
 * date pair and category list: requestPerCategories, requestPerCoin and requestPerPeriod each
 * replace one part of that filter and send a request that reuses the other parts from earlier
 * calls. Each callback sends a null body or null list down its failure path. The type number on
 * the posted event tells the receiver which request finished and whether it worked: 0 and 1 for
 * events, 2 and 3 for categories, 4 and 5 for coins.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar;

import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.event.CryptoCalendarEvent;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.helper.CryptoCalendarHelper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.service.CryptoCalendarService;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * model for crypto calendar events
 */
public class CryptoCalendarModel  implements CryptoCalendarModelI{

    /**
     * Start date of the period filter, set only by requestPerPeriod; it is null until then and is
     * sent as an empty string while null.
     */
    private String date1;
    /**
     * End date of the period filter, kept and defaulted the same way as date1.
     */
    private String date2;
    /**
     * Coin filter set by requestPerCoin; while it is null, later filtered requests send an empty
     * string in its place.
     */
    private String coinId;
    /**
     * Category ids from the latest requestPerCategories call, read by requestCategoriesString for
     * every filtered request.
     */
    private ArrayList<Integer> categoriesId = new ArrayList<>();

    @Override
    public void requestCryptoCalendar() {
        requestAllEvents();
    }
    @Override
    public void requestCategories() {
        requestAllCategories();
    }

    @Override
    public void requestCoins(){
        requestAllCoins();
    }

    @Override
    public void requestPerCategories(ArrayList<Integer> categories){
        // Clearing first makes the new selection replace the old one; addAll alone would keep ids
        // from earlier choices.
        categoriesId.clear();
        categoriesId.addAll(categories);
        String currentDate = requestDate1();
        String currentDate2 = requestDate2();
        // Coin and period come from earlier requestPerCoin and requestPerPeriod calls, so choosing
        // categories after picking a coin keeps that coin in the query.
        requestEventsPerCoinAndCategoriesAndPeriod(
                requestCoinId(),
                requestCategoriesString(),
                currentDate,
                currentDate2
                );
    }


    /**
     * Turns a missing value into an empty string so the service gets a string; requestDate2 and
     * requestCoinId use the same pattern.
     */
    private String requestDate1() {
        if (date1 == null) {
            return "";
        }
        return date1;
    }

    private String requestDate2(){
        if (date2 == null) {
            return "";
        }
        return date2;
    }
    private String requestCoinId(){
        if (coinId == null) {
            return "";
        }
        return coinId;
    }
    /**
     * Builds the category query value. An empty list, or any list holding id 0, gives an empty
     * string, so no category filter is sent. For example, [0, 3] gives "" while [2, 5] is handed
     * to CryptoCalendarHelper for conversion.
     */
    private String requestCategoriesString(){
        if((!categoriesId.contains(0) && categoriesId.size()!=0)){
            return CryptoCalendarHelper.transformCategoriesToStringNumbers(categoriesId);
        }else {
            return "";
        }
    }

    @Override
    public void requestPerCoin(String coin) {
        // The coin is stored so later category and period requests keep it; the request below uses
        // the argument as given.
        this.coinId = coin;
        String currentDate1 = requestDate1();
        String currentDate2 = requestDate2();
        requestEventsPerCoinAndCategoriesAndPeriod(
                coin,
                requestCategoriesString(),
                currentDate1,
                currentDate2
        );
    }

    @Override
    public void requestPerPeriod(String date1, String date2) {
        // Both dates are stored so later coin and category requests stay within this period.
        this.date1=date1;
        this.date2=date2;
        String enabledCategories = requestCategoriesString();
        requestEventsPerCoinAndCategoriesAndPeriod(
                requestCoinId(),
                enabledCategories,
                date1,
                date2
        );
    }

    /**
     * requests all the calendar events.
     */
    private void requestAllEvents() {
        CryptoCalendarService.requestAllEvents(new Callback<CryptoCalendarEntityWrapper>() {
            @Override
            public void onResponse(Call<CryptoCalendarEntityWrapper> call, Response<CryptoCalendarEntityWrapper> response) {
                try {
                    // response.body() is null for a response Retrofit does not count as
                    // successful, and getEvents may return null; either case throws the
                    // NullPointerException caught below.
                    ArrayList<CryptoCalendarEntity> cryptoCalendarEntities = response.body().getEvents();
                    Log.i("crypto_calendar", "calendar size = " + cryptoCalendarEntities.size());
                    // Type 1 marks a successful event list; the failure path posts type 0.
                    createEvent(1, cryptoCalendarEntities);

                }catch (NullPointerException e){
                    // Routes a missing body into the same failure path as a network error, so the
                    // receiver still gets a type 0 event rather than no event.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptoCalendarEntityWrapper> call, Throwable t) {
                Log.i("crypto_calendar","estamos en onfailure");
                createFailedEvent(0);
                t.printStackTrace();
            }
        });
    }

    /**
     * requests the calendar events filtered by coin, categories and period.
     */
    private void requestEventsPerCoinAndCategoriesAndPeriod(String coin, String categories, String date1, String date2) {
        // Empty strings are passed for any filter not yet chosen. Success and failure use the same
        // types 1 and 0 as requestAllEvents, so the receiver handles filtered and unfiltered lists
        // alike.
        CryptoCalendarService.requestPerCoinAndCategoriesAndPeriod(coin, categories, date1, date2,  new Callback<CryptoCalendarEntityWrapper>() {
            @Override
            public void onResponse(Call<CryptoCalendarEntityWrapper> call, Response<CryptoCalendarEntityWrapper> response) {
                try {
                    ArrayList<CryptoCalendarEntity> cryptoCalendarEntities = response.body().getEvents();
                    Log.i("crypto_calendar", "calendar size = " + cryptoCalendarEntities.size());
                    createEvent(1, cryptoCalendarEntities);

                }catch (NullPointerException e){
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptoCalendarEntityWrapper> call, Throwable t) {
                Log.i("crypto_calendar","estamos en onfailure");
                createFailedEvent(0);
                t.printStackTrace();
            }
        });
    }

    private void requestAllCoins() {
        CryptoCalendarService.requestAllCoins(new Callback<CryptoCalendarCoinsEntityWrapper>() {
            @Override
            public void onResponse(Call<CryptoCalendarCoinsEntityWrapper> call, Response<CryptoCalendarCoinsEntityWrapper> response) {
                try {
                    ArrayList<CryptoCalendarCoinsEntity> cryptoCalendarCoinEntities = response.body().getCoins();
                    Log.i("crypto_calendar", "all_coins size = " + cryptoCalendarCoinEntities.size());
                    // Coins succeed as type 5 and fail as type 4, with the same null handling as
                    // the event requests.
                    createCoinsEvent(5, cryptoCalendarCoinEntities);

                }catch (NullPointerException e){
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptoCalendarCoinsEntityWrapper> call, Throwable t) {
                Log.i("crypto_calendar","estamos en onfailure");
                createFailedEvent(4);
                t.printStackTrace();
            }
        });
    }

    private void requestAllCategories() {
        CryptoCalendarService.requestAllCategories(new Callback<CryptoCalendarCategoryEntityWrapper>() {
            @Override
            public void onResponse(Call<CryptoCalendarCategoryEntityWrapper> call, Response<CryptoCalendarCategoryEntityWrapper> response) {
                try {
                    ArrayList<CryptoCalendarCategoryEntity> cryptoCalendarCategoryEntities = response.body().getCategories();
                    Log.i("crypto_calendar", "categories size = " + cryptoCalendarCategoryEntities.size());
                    // Categories succeed as type 3 and fail as type 2, with the same null handling
                    // as the event requests.
                    createCategoryEvent(3, cryptoCalendarCategoryEntities);

                }catch (NullPointerException e){
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptoCalendarCategoryEntityWrapper> call, Throwable t) {
                Log.i("crypto_calendar","estamos en onfailure");
                createFailedEvent(2);
                t.printStackTrace();
            }
        });
    }

    /**
     * Failure events carry only the type; none of their lists is set.
     */
    private void createFailedEvent(int eventType) {
        CryptoCalendarEvent event = new CryptoCalendarEvent();
        event.setType(eventType);
        postEvent(event);
    }

    /**
     * event with the response of the request.
     * @param eventType
     * @param cryptoCalendarEntities
     */
    private void createEvent(int eventType, ArrayList<CryptoCalendarEntity> cryptoCalendarEntities) {
        // Only the calendar list is set, so the receiver must read the field that matches the
        // type; the category and coin variants below follow the same pattern.
        CryptoCalendarEvent event = new CryptoCalendarEvent();
        event.setCalendarArray(cryptoCalendarEntities);
        event.setType(eventType);
        postEvent(event);
    }

    /**
     * event with the response of the request
     * @param eventType
     * @param cryptoCalendarCategoryEntities
     */
    private void createCategoryEvent(int eventType, ArrayList<CryptoCalendarCategoryEntity> cryptoCalendarCategoryEntities){
        CryptoCalendarEvent event = new CryptoCalendarEvent();
        event.setCategoryArray(cryptoCalendarCategoryEntities);
        event.setType(eventType);
        postEvent(event);
    }

    /**
     * event with the response of the request
     * @param eventType
     * @param cryptoCalendarCoinsEntities
     */
    private void createCoinsEvent(int eventType, ArrayList<CryptoCalendarCoinsEntity> cryptoCalendarCoinsEntities){
        CryptoCalendarEvent event = new CryptoCalendarEvent();
        event.setCoinsArray(cryptoCalendarCoinsEntities);
        event.setType(eventType);
        postEvent(event);
    }

    /**
     * post the response of the requests to the presenter to handle it
     * @param event
     */
    private void postEvent(CryptoCalendarEvent event) {
        // The bus is a shared singleton, so the event reaches
        // CryptoCalendarPresenter.onEventMainThread only while that presenter is registered
        // between onCreate and onDestroy.
        GreenRobotEventBus.getInstance().post(event);
    }



}
