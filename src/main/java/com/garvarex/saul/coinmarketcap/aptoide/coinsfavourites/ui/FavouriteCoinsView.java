/*
 * Callbacks the favourites presenter uses to drive the screen, implemented by
 * FavouriteCoinsFragment. The int message arguments are string resource ids that the fragment
 * shows as toasts. The sort, change and layout ints are positions or codes that the fragment
 * applies to its widgets and adapter.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.ui;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;

import java.util.ArrayList;

public interface FavouriteCoinsView{
    void setCoinSort(int id);
    void setChangeSpinner(int pos);
    void setShowMarketCaps(int marketCapValue);
    void onExtraDecimalsChanged(int value);
    void addFavCoins(ArrayList<CoinPaEntity> arrayCoins,String moneda,String currencyCountrySymbol);
    void showNewCurrency(String moneda,String currencyCountrySymbol);
    void startingRequest(int message);
    void noInternetConection(int message);
    void errorInRequest(int message);
    void setCurrencySpinner(String cual);
    void onRequestStarted();
    void onRequestFinished();
    void showRefreshProgress(boolean enable);
    void showTextViewNoFavCoins(boolean enable);
}
