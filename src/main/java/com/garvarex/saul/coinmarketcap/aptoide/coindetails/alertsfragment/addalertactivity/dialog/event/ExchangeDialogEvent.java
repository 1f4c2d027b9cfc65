/*
 * Carries the outcome of an exchange-list fetch over the event bus: type is
 * ON_SUCCESS_EXCHANGE_LIST (0) with the built list, or ON_FAILURE_EXCHANGE_LIST (1), in which case
 * the model posts a null list.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.event;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

import java.util.ArrayList;

public class ExchangeDialogEvent {
    public static final int ON_SUCCESS_EXCHANGE_LIST = 0;
    public static final int ON_FAILURE_EXCHANGE_LIST = 1;

    private int type;
    private ArrayList<CryptoComparePairs> exchangesArray;

    public ExchangeDialogEvent(int type, ArrayList<CryptoComparePairs> exchangesArray) {
        this.type = type;
        this.exchangesArray = exchangesArray;
    }

    public int getType() { return type; }

    public ArrayList<CryptoComparePairs> getExchangesArray() { return exchangesArray; }
}
