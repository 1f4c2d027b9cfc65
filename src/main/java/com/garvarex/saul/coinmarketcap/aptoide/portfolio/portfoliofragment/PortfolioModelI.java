/*
 * Operations the presenter calls on the portfolio model: load saved rows, refresh prices, persist
 * row order, delete a row with transactions.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

public interface PortfolioModelI {
    void requestSavedPortfolio(String baseCurrencyConverter);
    void requestNewPrices();
    void updateRowPos(ArrayList<PortfolioEntity> array);
    void deleteResumen(PortfolioEntity porta);
}
