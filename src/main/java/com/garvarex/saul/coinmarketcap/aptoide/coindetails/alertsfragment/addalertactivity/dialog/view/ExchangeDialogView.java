/*
 * Callbacks the presenter drives: started before a fetch, then finished ahead of either the
 * received list or an error as a string resource id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.view;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

import java.util.ArrayList;

public interface ExchangeDialogView {
    void onExchangeListRequestStarted();
    void onExchangeListRequestFinished();
    void onExchangeListReceived(ArrayList<CryptoComparePairs> exchangesArray);
    void onErrorOcurred(int strRes);
}
