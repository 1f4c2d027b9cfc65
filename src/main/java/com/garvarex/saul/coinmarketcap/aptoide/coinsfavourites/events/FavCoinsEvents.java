/*
 * Carries the outcome of a favourite-coins load. eventType holds one of the three int codes below:
 * failure, success or no list. coinsArray carries the coins, and nothing in this class ties the
 * list to the code.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.events;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;

import java.util.ArrayList;

public class FavCoinsEvents {

    public static final int onFailedToGetFavCoins=0;
    public static final int onSuccessToGetFavCoins=1;
    public static final int onNoFavCoinList=2;

    private int eventType;

    private ArrayList<CoinPaEntity> coinsArray;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<CoinPaEntity> getCoinsArray() {
        return coinsArray;
    }

    public void setCoinsArray(ArrayList<CoinPaEntity> coinsArray) {
        this.coinsArray = coinsArray;
    }
}
