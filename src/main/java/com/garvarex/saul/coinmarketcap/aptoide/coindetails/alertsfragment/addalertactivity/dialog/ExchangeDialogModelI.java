/*
 * Starts an exchange-list fetch; results arrive later as bus events.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog;

public interface ExchangeDialogModelI {
    void requestExchangeList(String selectedCoinTicker);
}
