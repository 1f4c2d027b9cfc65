/*
 * Callbacks through which the add-alert presenter drives the screen. They fill the currency or
 * exchange-pair spinner, price, thresholds, check boxes, radio mode and persistence flag, and flag
 * errors on individual fields. They also toggle progress, open the exchange picker, prompt free
 * users and close the screen.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

import java.util.ArrayList;

public interface AddAlertView {
     /**
      * A null exchangePairs means the spinner holds the fixed currency list; otherwise coinSymbol
      * is looked up within the given pairs.
      */
     void setSpinnerCurrency(String coinSymbol, ArrayList<String> exchangePairs);
     void setPrice(String price);
     void setEditTexts(String above, String below);
     void showErrorToast(int message);
     void showProgressBar(boolean show);
     void enableSpinner(boolean enable);
     void finishActivity();
     void setCheckBoxes(boolean above, boolean below);
     void setEditAlert(boolean editAlert);
     void setRadioButtons(boolean isPrice);
     void setETAboveError(int message);
     void setETBelowError(int message);
     void startIntentService();
     /**
      * true shows the reference edit text and hides the live price; false does the reverse.
      */
     void setVisibilityETReference(boolean show);
     void setETReferenceError(int message);
     void setExchange(String exchange);
     void setPersistent(boolean persistent);
     void onExchangeListRequested(ArrayList<CryptoComparePairs> cryptoComparePairs);
     void onExchangePairsReceived(ArrayList<String> exchangePairs);
     void onFreeUserDetected();
}
