/*
 * Operations a caller can ask of the coin-list model: fetch coins, save a filter and load the
 * saved filter.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;

public interface FullCoinsModelI {
    void getApiCoins(String currencySymbol, int filterDbId);

    void saveFilterSettings(FilterCoinsEntity entity);

    void getSavedFilter();
}
