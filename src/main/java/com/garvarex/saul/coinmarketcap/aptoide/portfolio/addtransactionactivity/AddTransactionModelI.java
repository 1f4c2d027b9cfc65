/*
 * Operations the add-transaction screen calls on its model. Only saveDeductAddOperation returns a
 * value; requestPriceCoin and checkPairExistence report their results later through events rather
 * than return values.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public interface AddTransactionModelI {

    void requestPriceCoin(String id, String convertTo);

    void saveTransaction(PortfolioEntity transactionEntity);

    int saveDeductAddOperation(PortfolioEntity deductAddOperationEntity);

    void checkPairExistence(String pair);

    void updateDeductAddOperation(PortfolioEntity deductAddOperationEntity);

    void deleteDeductAddById(int childId);

    void updateTransaction(PortfolioEntity transactionEntity);

    void deleteTransaction(int childId);
}
