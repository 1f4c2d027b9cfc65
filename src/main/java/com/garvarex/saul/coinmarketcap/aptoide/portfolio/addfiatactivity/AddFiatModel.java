/*
 * Fills the derived fields of a fiat portfolio entry with fixed neutral values and writes it
 * through PortfolioDB. Save and update each make two database calls: one for the transaction row
 * and one through saveNewFiatResumen or updateResumenPair. Delete makes a single call by id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity;

import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public class AddFiatModel implements AddFiatModelI {

    private PortfolioDB portfolioDB;

    AddFiatModel(PortfolioDB portfolioDB) {
        this.portfolioDB = portfolioDB;
    }

    @Override
    public void saveNewFiat(PortfolioEntity portfolioEntity) {
        // A fiat entry is valued in its own unit, so the rate is "1" and every BTC and profit
        // figure is the string "0.0". These fields are stored as strings, not numbers.
        portfolioEntity.setHoldingsBtc("0.0");
        portfolioEntity.setCurrencyRate("1");
        portfolioEntity.setProfits("0.0");
        portfolioEntity.setProfitsBtc("0.0");
        portfolioEntity.setProfitsChange("0.0");
        portfolioEntity.setProfitsChangeBtc("0.0");
        // childId and posRow are both set to -1 here. Update sets only childId, so an updated
        // entry keeps whatever posRow it already carries.
        portfolioEntity.setChildId(-1);
        portfolioEntity.setPosRow(-1);

        // The transaction is written before the second call, and both calls receive the same fully
        // populated entity.
        portfolioDB.saveNewFiat(portfolioEntity);
        portfolioDB.saveNewFiatResumen(portfolioEntity);

    }

    @Override
    public void updateFiatTransaction(PortfolioEntity portfolioEntity) {

        portfolioEntity.setHoldingsBtc("0.0");
        portfolioEntity.setCurrencyRate("1");
        portfolioEntity.setProfits("0.0");
        portfolioEntity.setProfitsBtc("0.0");
        portfolioEntity.setProfitsChange("0.0");
        portfolioEntity.setProfitsChangeBtc("0.0");
        portfolioEntity.setChildId(-1);

        // The entity must already carry the saved row id, which the presenter sets before it calls
        // this method.
        portfolioDB.updateFiatTransaction(portfolioEntity);
        portfolioDB.updateResumenPair(portfolioEntity);

    }

    @Override
    public void deleteFiatTransaction(int id) {
        // Removes by id alone. The id comes from the entry the presenter loaded for editing.
        portfolioDB.deleteTransactionById(id);
    }
}
