/*
 * Declares the presenter's contract: start a lookup, receive its DetailsEvent, and bracket its
 * lifetime with onCreate and onDestroy.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.event.DetailsEvent;

public interface DetailsPresenterI {
    void onCryptoCompareIdRequested(String symbol, String secondaryCurrency);
    void onEventMainThread(DetailsEvent event);
    void onCreate();
    void onDestroy();
}
