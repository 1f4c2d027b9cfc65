/*
 * Declares the persistence operations the fiat presenter needs: save a new entry, update an
 * existing one, or delete one by id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public interface AddFiatModelI {

    void saveNewFiat(PortfolioEntity portfolioEntity);
    void updateFiatTransaction(PortfolioEntity portfolioEntity);
    void deleteFiatTransaction(int id);
}
