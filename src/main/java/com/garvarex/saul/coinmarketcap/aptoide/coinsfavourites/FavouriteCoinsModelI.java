/*
 * Starts loading favourite coins for a currency; being void, it reports results elsewhere.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites;

public interface FavouriteCoinsModelI {
    void getFavCoins(String currency);
}
