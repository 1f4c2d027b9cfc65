/*
 * Contract the details view calls into: requesting pairs, sort option changes, search queries, the
 * event bus callback, and onCreate and onDestroy, which in the presenter register and unregister
 * it with the event bus.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity;

import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.event.ExchangesDetailsEvent;

public interface ExchangesDetailsPresenterI {
    void onRequest();
    void onViewClicked(int sortType);
    void onSortOptionChanged(int sortType);
    void onSortOptionClicked();
    void onPairsRequested();
    void onQueryTextChanged(String query);
    void onEventMainThread(ExchangesDetailsEvent event);

    void onCreate();
    void onDestroy();
}
