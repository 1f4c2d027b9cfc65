/*
 * Operations the favourites screen calls on its presenter: lifecycle hooks that bracket event
 * delivery, a settings restore, a refresh, and save and apply methods for currency, sort, change
 * period and layout.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites;

import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.events.FavCoinsEvents;

public interface FavouriteCoinsPresenterI {


    void requestFavCoins();

    void requestFavCoinsRefresh();

    void saveCurrencyPos(int pos);

    void saveCoinSortId(int id);

    void changeCoinSort(int sortId);

    void changeChangePos(int pos);

    void saveChangePos(int pos);

    void saveShowMarketCapsValue(int layoutSize);

    void changeCurrency(String currency, boolean send);

    void onEventMainThread(FavCoinsEvents favCoinsEvents);

    void onCreate();

    void onDestroy();

}
