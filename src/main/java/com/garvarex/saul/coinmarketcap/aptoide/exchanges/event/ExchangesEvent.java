/*
 * Event object that carries the outcome of an exchanges list request: an int type meant to be
 * compared with the two constants below, and the list of CoingeckoExchangeSimpleEntity items. The
 * constructor accepts any type value and any list, including null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.event;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;

import java.util.ArrayList;

public class ExchangesEvent {
    public static final int ON_SUCCESS_EXCHANGES_LIST = 1;
    public static final int ON_FAILURE_EXCHANGES_LIST = 2;

    private int type;
    private ArrayList<CoingeckoExchangeSimpleEntity> exchangesArray;

    public ExchangesEvent(int type, ArrayList<CoingeckoExchangeSimpleEntity> exchangesArray) {
        this.type = type;
        this.exchangesArray = exchangesArray;
    }

    public int getType() {
        return type;
    }

    public ArrayList<CoingeckoExchangeSimpleEntity> getExchangesArray() {
        return exchangesArray;
    }
}
