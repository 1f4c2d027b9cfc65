package com.garvarex.saul.coinmarketcap.aptoide.converter;

import com.garvarex.saul.coinmarketcap.aptoide.converter.events.ConverterEvent;

/**
 * This interface determines the behaviour of the Presenter of the MVP pattern.
 */
public interface ConverterPresenterI {
    //Handles the change of coin
    void onCoinChanged(String coinSlug, String coinSymbol);

    //Handles the change of currency acomplished by the user
    void onCurrencyChanged(String currencySymbol);

    //Handles the user's click on any button of the layout
    void onViewPressed(int resourceId);

    //Handles the user's change of layout orientation
    void onLayoutChanged(boolean coinFirstOnLayout);

    //Handles the events created by the model
    void onEventMainThread(ConverterEvent event);

    //Register the eventbus
    void onCreate();

    //Unregister the eventbus
    void onDestroy();
}
