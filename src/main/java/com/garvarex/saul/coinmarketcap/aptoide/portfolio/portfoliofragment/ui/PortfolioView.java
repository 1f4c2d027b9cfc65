/*
 * Callbacks the portfolio screen offers its driver: toggle loading, show a message by resource id,
 * replace the list, update the summary and report the requested sort position.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.ui;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

public interface PortfolioView {


    void showLoading(boolean show);
    void showMsg(int msgId);
    void updatePortfolioRecycler(ArrayList<PortfolioEntity> portArray);
    void updateGlobalResumen(PortfolioEntity resumenGlobal);
    void onRequestedSortingPos(int requestedSortingPos);

}
