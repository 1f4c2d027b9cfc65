/*
 * Starts an asynchronous exchanges fetch whose result arrives as an event.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges;

public interface ExchangesModelI {
    void requestExchanges(String convert);
}
