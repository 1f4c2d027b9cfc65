/*
 * Contract a full coin list screen implements so its caller can push request progress and errors,
 * coin and filter results, currency changes, and the saved state of the sort, change, layout and
 * tutorial controls.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.ui;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;

import java.util.ArrayList;

public interface FullCoinsViewI {

    /**
     * The int pairs here and in errorInRequest and noInternetConection name the message and image
     * to show for that state.
     */
    void startingRequest(int messageId, int imageId);
    void addFullCoins(ArrayList<CoinPaEntity> coinsArrayList,String currency, String currencySymbol);
    void onRequestStarted();
    void onRequestFinished();
    void errorInRequest(int messageId, int imageId);
    void noInternetConection(int messageId, int imageId);
    void showRefreshProgress(boolean show);
    void setCurrencySpinner(String currency);
    void setCoinSort(int coinSort);
    void setChangeSpinner(int changePos);
    void setShowTuto(boolean showTuto);
    void setShowMarketCaps(int layoutSize);
    void onFilterChanged(ArrayList<CoinPaEntity> filteredCoins);
    void onFilterReceived(FilterCoinsEntity entity);
    void showNewCurrency(String currency, String currencySymbol);
    void onExtraDecimalsChanged(int decimals);


}
