/*
 * Declares the single call that starts a coin's detail lookup by symbol.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment;

public interface DetailsModelI {
    void requestCryptoCompareId(String symbol, String secondaryCurrency);
}
