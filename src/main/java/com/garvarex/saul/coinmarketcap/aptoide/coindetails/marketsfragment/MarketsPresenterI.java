/*
 * Contract the markets screen uses to drive its presenter: bus registration around the lifecycle,
 * paged market requests, saving the sort choice, re-sorting, and the bus callback.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.events.MarketsEvents;

public interface MarketsPresenterI {
  void requestMarkets(String currency, String id_coin);

  void onEventMainThread(MarketsEvents event);

  void onCreate();

  void onDestroy();

  void saveMarketSortId(int id);

  void changeMarketSort(int id);
}
