/*
 * Lifecycle, event and user-action entry points that the portfolio screen calls on its presenter;
 * onCreate and onDestroy bracket event delivery, and onSort saves and applies an order.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.events.PortfolioEvent;

import java.util.ArrayList;

public interface PortfolioPresenterI {
    void onCreate();
    void onDestroy();
    void onEventMainThread(PortfolioEvent event);
    void onPortfolioRequested();
    void updateRowPos(ArrayList<PortfolioEntity> array);
    void onDeletedResumen(PortfolioEntity porta);
    void onSort(int sortByPos);
}
