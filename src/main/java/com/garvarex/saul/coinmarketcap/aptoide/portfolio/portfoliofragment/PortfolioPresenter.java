/*
 * Connects the portfolio view to PortfolioModel. It asks the model for saved rows, receives the
 * model's PortfolioEvent posts through the shared event bus, and pushes results to the view. A
 * saved portfolio is shown at once and then triggers a price refresh when a network is up, and the
 * success event that follows redraws the list. The chosen sort order lives in preferences under
 * "portfolio_sorting_pos" and is reapplied whenever rows arrive. onCreate must register before
 * requests are made so that their events are received.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.events.PortfolioEvent;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.helper.PortfolioHelper;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.ui.PortfolioView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;

public class PortfolioPresenter implements PortfolioPresenterI {
    private PortfolioView portfolioView;
    private ConnectivityManager connectivityManager;
    private PortfolioModelI portfolioModel;
    /**
     * portfolioArray is the list from the latest event and is sorted in place; portaArrayNotSorted
     * is a copy taken before any sorting.
     */
    private ArrayList<PortfolioEntity> portfolioArray, portaArrayNotSorted;
    private EventBus eventBus;
    private PreferenceUtils preferences;
    private int sortByPos = 0;

    public PortfolioPresenter(PortfolioView portfolioView, ConnectivityManager connectivityManager,
                              PortfolioDB portfolioDB, PreferenceUtils preferences) {
        this.portfolioView = portfolioView;
        this.connectivityManager = connectivityManager;
        // The model is built here, and the GreenRobotEventBus singleton is the only channel by
        // which its results come back.
        portfolioModel = new PortfolioModel(portfolioDB);
        eventBus = GreenRobotEventBus.getInstance();
        this.preferences = preferences;
    }

    @Override
    public void onPortfolioRequested() {
        //is resumen saved in db or not?
        requestSortingPos();
        portfolioModel.requestSavedPortfolio(getBaseCurrencyConverter());
    }

    private void requestSortingPos() {
        // The default of 0 means the order the rows were loaded in.
        sortByPos = preferences.getInt("portfolio_sorting_pos", 0); //default 0
        portfolioView.onRequestedSortingPos(sortByPos);
    }

    @Override
    public void updateRowPos(ArrayList<PortfolioEntity> array) {
        // Positions follow the list's current order, 0 to size-1, and are written onto the
        // entities before saving.
        for (int i = 0; i < array.size(); i++) {
            array.get(i).setPosRow(i);
        }
        portfolioModel.updateRowPos(array);
    }

    @Override
    public void onDeletedResumen(PortfolioEntity porta) {
        //remove positions and transactions
        portfolioModel.deleteResumen(porta);
    }

    @Override
    public void onSort(int sortByPos) {
        preferences.setInt("portfolio_sorting_pos", sortByPos);
        this.sortByPos = sortByPos;
        // Before any rows are shown, only the preference is saved; the order is applied once rows
        // arrive.
        if (portfolioArray == null ) return;
        sortBy(sortByPos);
    }

    /**
     * Orders 1 to 4 run a PortfolioHelper sort and then reverse the list, and orders 5 to 8 run
     * the same four sorts without reversing. Order 0 restores the copy taken when rows arrived,
     * and any other value leaves the order unchanged before the view update.
     */
    private void sortBy(int sortByPos){
        this.sortByPos = sortByPos;
        switch (this.sortByPos) {
            case 0:
                // With no copy yet, this returns without updating the view.
                if (portaArrayNotSorted == null) {
                    return;
                } else {
                    portfolioArray.clear();
                    portfolioArray.addAll(portaArrayNotSorted);
                }
                break;
            case 1:
                PortfolioHelper.sortByName(portfolioArray);
                Collections.reverse(portfolioArray);
                break;
            case 2:
                PortfolioHelper.sortByHoldings(portfolioArray);
                Collections.reverse(portfolioArray);
                break;
            case 3:
                PortfolioHelper.sortByProfits$(portfolioArray);
                Collections.reverse(portfolioArray);
                break;
            case 4:
                PortfolioHelper.sortByProfitsPercentage(portfolioArray);
                Collections.reverse(portfolioArray);
                break;
            case 5:
                PortfolioHelper.sortByName(portfolioArray);
                break;
            case 6:
                PortfolioHelper.sortByHoldings(portfolioArray);
                break;
            case 7:
                PortfolioHelper.sortByProfits$(portfolioArray);
                break;
            case 8:
                PortfolioHelper.sortByProfitsPercentage(portfolioArray);
                break;
        }
        portfolioView.updatePortfolioRecycler(portfolioArray);
    }

    private String getBaseCurrencyConverter() {
        return preferences.getString("baseCurrencyConverter", "USD");
    }

    @Override
    public void onCreate() {
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }

    @Override
    @Subscribe()
    public void onEventMainThread(PortfolioEvent event) {
        // Events are ignored when there is no view.
        if (portfolioView == null) return;
        portfolioView.showLoading(false);
        switch (event.getEventType()) {
            case PortfolioEvent.THERE_IS_NOT_A_SAVED_PORTFOLIO: //ZERO - dont have a saved resumen
                showZeroPortfolioGlobal(event.getResumenGlobal());
                break;
            case PortfolioEvent.THERE_IS_A_SAVED_PORTFOLIO: //have a saved resumen, better request new prices
                showSavedPortfolio(event.getPortaArray(), event.getResumenGlobal());
                // Only a saved portfolio triggers a refresh, and the success event it leads to
                // does not request again, so the cycle stops there.
                requestNewPrices();
                break;
            case PortfolioEvent.ON_SUCCESS_TO_UPDATE_PORTFOLIO: //have a saved resumen and we have new prices
                showSavedPortfolio(event.getPortaArray(), event.getResumenGlobal());
                break;
            case PortfolioEvent.ON_FAILED_TO_UPDATE_PORTFOLIO:
                portfolioView.showMsg(R.string.error_ocurred);
                break;
        }
    }

    private void showZeroPortfolioGlobal(PortfolioEntity resumenGlobal) {
        portfolioView.updateGlobalResumen(resumenGlobal);
    }

    private void requestNewPrices() {
        if (isNetworkAvailable()) {
            // Loading stays visible until the next event arrives, because the event handler hides
            // it first.
            portfolioView.showLoading(true);
            portfolioView.showMsg(R.string.updating_porfolio);
            portfolioModel.requestNewPrices();
        } else {
            portfolioView.showMsg(R.string.no_internet);
            portfolioView.showLoading(false);
        }
    }

    private void showSavedPortfolio(ArrayList<PortfolioEntity> portfolioArray, PortfolioEntity resumenGlobal) {
        this.portfolioArray = portfolioArray;
        portaArrayNotSorted = new ArrayList<>(portfolioArray);
        portfolioView.updateGlobalResumen(resumenGlobal);
        sortBy(sortByPos);
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
