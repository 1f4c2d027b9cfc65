/*
 * Actions the exchanges screen forwards to its presenter: lifecycle hooks, refresh and currency
 * requests, sort choice, search text, and the model's result event.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges;

import com.garvarex.saul.coinmarketcap.aptoide.exchanges.event.ExchangesEvent;

public interface ExchangesPresenterI {
    void onCreate();
    void onDestroy();
    void onEventMainThread(ExchangesEvent event);
    void onExchangesRequested();
    void onCurrencyChanged(String convert);

    void onViewClicked(int id);

    void onSortOptionChanged(int sortOption);

    void onQueryTextChanged(String query);
}
