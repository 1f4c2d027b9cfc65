/*
 * Contract for the coin-list presenter. It covers lifecycle hooks, coin requests, filter, sorting
 * and currency changes from the screen, and saving the user's preferences. Results come in as
 * events through onEventMainThread.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins;

import com.garvarex.saul.coinmarketcap.aptoide.coins.events.FullCoinsEvents;

public interface FullCoinsPrensenterI {

    void onCreate();
    void onDestroy();

    /**
     * Receives the FullCoinsEvents that FullCoinsModel posts on the event bus.
     */
    void onEventMainThread(FullCoinsEvents event);

    void requestFullCoins(String currencySymbol);

    void requestAllCoinsForSearch(String currencySymbol, int filterDbId);

    void onFilterBtnPressed();

    void changeCoinSort(int coinSorting);

    void onCBFilterChange(int id, boolean isChecked);

    void onFilterValueChange(int idCustomTxt, String maxRange);

    void changeCurrency(String currencySelected, boolean FromSwipe);

    void onFilterSelected();

    void changeChangePos(int changePos);

    void saveChangePos(int changePos);

    void saveFavCurrency(String currencyType);

    void onDefaultsRequested();

    void saveCoinSortId(int sortPosition);

    void saveShowMarketCapsValue(int showMktCapsPos);

    void saveShowTuto(boolean show);
}
