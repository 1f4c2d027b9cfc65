/*
 * Event object passed over the bus: an int type code, matching one of the constants below, with an
 * optional coin list and an optional filter; any field not set stays null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.events;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;

import java.util.ArrayList;

public class FullCoinsEvents {
    public static final int onFailedToGetCoins = 0;
    public static final int onSuccessToGetCoins = 1;
    public static final int ON_FAILED_COINPA_DATA = 2;
    public static final int ON_SUCCESS_COINPA_DATA = 3;
    public static final int ON_SUCCESS_SAVED_FILTER = 4;

    private int eventType;
    private FilterCoinsEntity filter;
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

    /**
     * Leaves eventType at 0, the same value as onFailedToGetCoins, so an event posted without
     * setEventType reads as a failure.
     */
    public FullCoinsEvents() {
    }

    /**
     * Filter-carrying constructor; coinsArray stays null here.
     */
    public FullCoinsEvents(int eventType, FilterCoinsEntity entity) {
        this.eventType = eventType;
        this.filter = entity;
    }

    public FilterCoinsEntity getFilter() {
        return filter;
    }

    public void setFilter(FilterCoinsEntity filter) {
        this.filter = filter;
    }
}
