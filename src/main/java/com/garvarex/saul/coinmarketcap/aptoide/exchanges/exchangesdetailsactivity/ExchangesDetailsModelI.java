/*
 * Model contract: start a pair request for the given exchange id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity;

public interface ExchangesDetailsModelI {
    void requestPairs(String exchangeId);
}
