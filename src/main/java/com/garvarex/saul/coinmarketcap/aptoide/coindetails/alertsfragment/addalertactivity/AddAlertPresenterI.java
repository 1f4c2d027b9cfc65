/*
 * Operations the add-alert screen calls on its presenter: price and alert requests, mode switches,
 * exchange selection and lifecycle hooks. onCreate must come before any request so that
 * onEventMainThread receives the AddAlertEvents results.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.events.AddAlertEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

import java.util.ArrayList;

public interface AddAlertPresenterI {
    void requestSavedCoin();

    void requestCoinPrice(String convert);

    void setRBChange(boolean isChecked);

    void changeSuggestedPrices();

    void changeEditTextesForPercentage();

    /**
     * An idAlert of -1 creates a new alert; any other value updates the alert with that id.
     */
    void saveAlert(String priceAbove, boolean alertAbove, String priceBelow, boolean alertBelow, boolean byPrice, String symbolPair, int idAlert, String priceInput, boolean persistent);

    void deleteAlertById(int itemId);

    void requestSavedAlert(int idAlert);

    void onCreate();

    void onDestroy();

    void onEventMainThread(AddAlertEvents event);

    boolean getShowETReference();

    void onExchangePressed();

    void onExchangeSelected(CryptoComparePairs c);

    void onExchangeListReceived(ArrayList<CryptoComparePairs> exchangeList);
}
