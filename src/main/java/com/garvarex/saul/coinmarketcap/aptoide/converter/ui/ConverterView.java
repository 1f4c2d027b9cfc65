package com.garvarex.saul.coinmarketcap.aptoide.converter.ui;

import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

/**
 * Callbacks the converter presenter uses to update the screen. ConverterFragment implements them
 * on the views it holds.
 */
public interface ConverterView {
    /**
     * Changes the layout attributes
     */
    void onSwapSelected();

    /**
     * Presents current entered value to user
     *
     * @param value
     */
    void onValueEnteredChanged(String value);

    /**
     * Presents result to user
     *
     * @param result
     */
    void onResultChanged(String result);

    //Launch search

    /**
     * Launches crypto list layout
     * @param coinpaprikaSimpleEntities
     */
    void onCoinListSelected(ArrayList<CoinpaprikaSimpleEntity> coinpaprikaSimpleEntities);

    /**
     * Launches currency list layout
     */
    void onCurrencyListSelected();

    //Change layout values

    /**
     * Presents coin symbol to user
     * @param coinSymbol
     */
    void onCoinSymbolChanged(String coinSymbol);

    /**
     * Presents currency symbol to user
     * @param currencySymbol
     */
    void onCurrencySymbolChanged(String currencySymbol);

    //States
    void onRequestStarted();
    void onRequestFinished();
    /**
     * Takes a string resource id, which ConverterFragment shows as a toast.
     */
    void onErrorOcurred(int wrongCodeId);

    /**
     * Present price of crypto to user
     * @param price
     * @param coinSymbol
     * @param currencySymbol
     */
    void onPriceChanged(String price, String coinSymbol, String currencySymbol);
}
