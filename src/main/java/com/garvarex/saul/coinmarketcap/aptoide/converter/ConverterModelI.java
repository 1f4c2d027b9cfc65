package com.garvarex.saul.coinmarketcap.aptoide.converter;

/**
 * This interface determines the behaviour of the Model of the MVP pattern.
 */
public interface ConverterModelI {
    //Requests a list with simple coins
    void requestCoinsList();

    //Requests the price of a coin requested by the user
    void requestCoinPrice(String coinSlug, String coinSymbol);
}
