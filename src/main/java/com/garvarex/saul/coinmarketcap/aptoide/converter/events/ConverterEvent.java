/*
 * Carries one model result to the presenter over the event bus: the type says whether a coin list
 * or a price arrived or failed, and the model fills only the matching payload.
 */
package com.garvarex.saul.coinmarketcap.aptoide.converter.events;

import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

/**
 * A Class that determines the events created by the model to be posted on the eventbus.
 *
 */
public class ConverterEvent {
    //Types of events
    public static final int ON_SUCCESS_COINS_LIST = 1;
    public static final int ON_SUCCESS_COIN_PRICE = 2;
    public static final int ON_FAILURE_COINS_LIST = 3;
    public static final int ON_FAILURE_COIN_PRICE = 4;

    /**
     * One of the four constants above; the presenter's switch ignores any other value.
     */
    private int type;
    private ArrayList<CoinpaprikaSimpleEntity> coinsList;
    /**
     * Zero on a price failure, which the presenter treats as no price when dividing.
     */
    private double price;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public ArrayList<CoinpaprikaSimpleEntity> getCoinsList() { return coinsList; }
    public void setCoinsList(ArrayList<CoinpaprikaSimpleEntity> coinsList) { this.coinsList = coinsList; }

    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
}
