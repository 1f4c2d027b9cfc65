/*
 * Presenter operations the fragment calls to fetch data, restore the saved currency and register
 * for bus events.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.events.GlobalDataEvent;

public interface GlobalDataPresenterI {
    void requestGlobalData(String convertTo);
    void onEventMainThread(GlobalDataEvent event);
    void onCreate();
    void onDestroy();
    void requestSpinnerCurrencyPos();
}
