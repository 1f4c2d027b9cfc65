/*
 * Event carrying the result of a pairs-list request: type holds ON_SUCCESS_PAIRS_LIST or
 * ON_FAILURE_PAIRS_LIST, and pairs holds the exchange data. The constructor sets both once, and
 * getters only read them.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.event;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSpecificEntity;

public class ExchangesDetailsEvent {
    public static final int ON_SUCCESS_PAIRS_LIST = 1;
    public static final int ON_FAILURE_PAIRS_LIST = 2;

    private int type;
    private CoingeckoExchangeSpecificEntity pairs;


    public ExchangesDetailsEvent(int type, CoingeckoExchangeSpecificEntity pairs) {
        this.type = type;
        this.pairs = pairs;
    }

    public int getType() {
        return type;
    }

    public CoingeckoExchangeSpecificEntity getPairs() {
        return pairs;
    }
}
