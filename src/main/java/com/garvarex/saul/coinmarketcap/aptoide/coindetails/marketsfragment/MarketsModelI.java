/*
 * Contract for loading a coin's markets from its id and symbol.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment;

public interface MarketsModelI {

    void requestMarkets(String idCoin, String coinSymbol);
}
