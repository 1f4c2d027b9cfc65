/*
 * Callbacks the pair-details presenter uses to drive its screen: new pair lists, request start and
 * end, error messages, the sort dialog and header changes.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ui;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;

import java.util.ArrayList;

public interface ExchangesDetailsView {
    void onPairsReceived(ArrayList<CoingeckoExchangeEntity> pairsList);

    void onRequestStarted();

    void onRequestFinished();

    void onErrorOcurred(int errorType);

    void onSorterSelected(int selectedItem);

    void onSorterOptionChanged(int selected, int previousSelected);
}
