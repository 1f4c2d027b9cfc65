/*
 * Presenter contract: onCreate registers for result events, onExchangeListRequested starts a
 * fetch, and onDestroy stops delivery to this presenter.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.event.ExchangeDialogEvent;

public interface ExchangeDialogPresenterI {
    void onExchangeListRequested(String selectedCoinTicker);
    void onEventMainThread(ExchangeDialogEvent event);

    void onCreate();
    void onDestroy();
}
