/*
 * Carries the result of a market or links request as an integer event type plus one payload. Each
 * constructor fills either the exchange list or the links object, never both, so the other getter
 * returns null and readers should check getEventType first.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.events;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.links.CoingeckoLinksEntity;

import java.util.ArrayList;

public class MarketsEvents {

    /**
     * Event codes 0 to 4 are plain ints; nothing here checks that eventType is one of them.
     */
    public static final int onFailedToGetMarket = 0;
    public static final int onSuccessToGetMarket = 1;
    public static final int onFailedToGetLinks = 2;
    public static final int onSuccessToGetLinks = 3;
    public static final int onNoMoreMarkerts = 4;
    private int eventType;
    private ArrayList<CoingeckoExchangeEntity> exchanges;
    private CoingeckoLinksEntity links;

    public MarketsEvents(int eventType, ArrayList<CoingeckoExchangeEntity> exchanges) {
        this.eventType = eventType;
        this.exchanges = exchanges;
    }

    public MarketsEvents(int eventType, CoingeckoLinksEntity links) {
        this.eventType = eventType;
        this.links = links;
    }

    public int getEventType() {
        return eventType;
    }

    public ArrayList<CoingeckoExchangeEntity> getExchanges() {
        return exchanges;
    }

    public CoingeckoLinksEntity getLinks() {
        return links;
    }
}
