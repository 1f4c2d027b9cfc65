/*
 * Callbacks the exchanges presenter uses to drive the list screen: new lists, request start and
 * end, errors, the sort dialog and header relabeling.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.ui;

import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;

import java.util.ArrayList;

public interface ExchangesView {
    void onExchangesReceived(ArrayList<CoingeckoExchangeSimpleEntity> exchangesList);

    void onRequestStarted();

    void onRequestFinished();

    void onErrorOcurred(int messageId);

    void onSorterSelected(int selectedItem);

    void onSorterOptionChanged(int selected);
}
