/*
 * Message object for chart loading results. Each instance carries an integer event code plus
 * whichever payload fields the sender filled; the rest stay null. The codes are plain constants,
 * so a receiver compares getEventType against them and then reads the matching getter. The
 * exchanges list can only be passed through the two-argument constructor, while the other payloads
 * have setters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.events;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.EntitiesCoinsDetailsGraph;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;

import java.util.ArrayList;

public class ChartEvents {

    /**
     * Codes run from 0 to 9 and must stay distinct, since receivers tell events apart only by this
     * number. The exchanges-list success code is 7 and the failure code is 8, the reverse of their
     * order here.
     */
    public static final int onFailedToGetHistory = 0;
    public static final int onSuccessToGetHistory = 1;
    public static final int onFailedToGetRates = 2;
    public static final int onSuccessToGetRates = 3;
    public static final int onSuccessTogetCandleHistory = 4;
    public static final int onSuccessTogetSnapshot = 5;
    public static final int onFailedTogetSnapshot = 6;
    public static final int ON_FAILED_EXCHANGES_LIST = 8;
    public static final int ON_SUCCESS_EXCHANGES_LIST = 7;

    public static final int ON_SUCCESS_SAVED_EXCHANGE = 9;
    private EntitiesCoinsDetailsGraph coinsDetailsGraph;
    private int eventType;
    private CryptocompareSnapshotEntity snapshot;
    private ArrayList<CryptoComparePairs> exchangesArray;
    private CryptoComparePairs savedExchange;

    public EntitiesCoinsDetailsGraph getCoinsDetailsGraph() {
        return coinsDetailsGraph;
    }

    public void setCoinsDetailsGraph(EntitiesCoinsDetailsGraph coinsDetailsGraph) {
        this.coinsDetailsGraph = coinsDetailsGraph;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public CryptocompareSnapshotEntity getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(CryptocompareSnapshotEntity snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Bare event; the type and payload are set afterwards through setters.
     */
    public ChartEvents() {

    }

    /**
     * The list is stored as given, with no copy and no null check.
     */
    public ChartEvents(int eventType, ArrayList<CryptoComparePairs> exchangesArray) {
        this.eventType = eventType;
        this.exchangesArray = exchangesArray;
    }

    public ChartEvents(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<CryptoComparePairs> getExchangesArray() {
        return exchangesArray;
    }

    public void setSavedExchange(CryptoComparePairs exchangesSaved) {
        this.savedExchange = exchangesSaved;
    }

    public CryptoComparePairs getSavedExchange() {
        return savedExchange;
    }
}
