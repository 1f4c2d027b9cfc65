/*
 * Persists portfolio transactions and add/deduct operations through PortfolioDB. It answers price
 * and pair lookups by posting AddTransactionEvent objects on the shared GreenRobotEventBus instead
 * of returning values. Each save and update writes the detailed row first and then its pair
 * summary, after overwriting derived figures with fixed defaults. A price request stores its
 * target currency in a field, which onSpecificCoinListener later reads to pick the matching quote,
 * so a reply is read with the currency of the latest request.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.entities.AddDeductPropertiesEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.events.AddTransactionEvent;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

public class AddTransactionModel implements AddTransactionModelI, CoinPaRequester.Callback{

    private CoinPaRequester requester;
    private PortfolioDB portfolioDB;
    /**
     * Target currency of the most recent price request; it must be set before the requester
     * answers, because the reply's quote is looked up by it.
     */
    private String convertTo;

    public AddTransactionModel(PortfolioDB portfolioDB) {
        this.portfolioDB = portfolioDB;
        // The requester receives this model as its callback, which is how its replies reach the
        // listener methods below.
        requester = new CoinPaRequester(this);
    }

    @Override
    public void requestPriceCoin(String id, String convertTo) {
        getPriceCoin(id, convertTo);
    }

    @Override
    public void saveTransaction(PortfolioEntity transactionEntity) {
        // Holdings, BTC profits and rate are reset to "0.0" or "1" before storing; profits and
        // profitsChange in the entity's own currency are kept as given.
        transactionEntity.setHoldingsBtc("0.0");
        transactionEntity.setHoldingsUsd("0.0");
        transactionEntity.setCurrencyRate("1");
        transactionEntity.setProfitsBtc("0.0");
        transactionEntity.setProfitsChangeBtc("0.0");
        transactionEntity.setPosRow(-1);
        // The transaction row is written before the summary row for the same entity.
        portfolioDB.saveNewTransaction(transactionEntity);
        portfolioDB.saveNewTransactionResumen(transactionEntity);
    }

    @Override
    public int saveDeductAddOperation(PortfolioEntity deductAddOperationEntity) {
        // Unlike saveTransaction, the local-currency profits are zeroed too and holdingsUsd is
        // left as supplied.
        deductAddOperationEntity.setHoldingsBtc("0.0");
        deductAddOperationEntity.setCurrencyRate("1");
        deductAddOperationEntity.setProfits("0.0");
        deductAddOperationEntity.setProfitsBtc("0.0");
        deductAddOperationEntity.setProfitsChange("0.0");
        deductAddOperationEntity.setProfitsChangeBtc("0.0");
        deductAddOperationEntity.setPosRow(-1);
        // The caller gets the result of the operation insert, not of the summary write.
        int result = portfolioDB.saveNewAddDeductOperation(deductAddOperationEntity);
        portfolioDB.saveNewDeductAddResumen(deductAddOperationEntity);
        return result;
    }


    @Override
    public void checkPairExistence(String pair) {
        // Event type 2 carries the property list exactly as the database returns it for this pair.
        createAddDeductPropertyEvent(2, portfolioDB.getAddDeductExistence(pair));
    }

    @Override
    public void updateDeductAddOperation(PortfolioEntity deductAddOperationEntity) {
        // Same defaults as saveDeductAddOperation except posRow, which keeps the entity's current
        // value.
        deductAddOperationEntity.setHoldingsBtc("0.0");
        deductAddOperationEntity.setCurrencyRate("1");
        deductAddOperationEntity.setProfits("0.0");
        deductAddOperationEntity.setProfitsBtc("0.0");
        deductAddOperationEntity.setProfitsChange("0.0");
        deductAddOperationEntity.setProfitsChangeBtc("0.0");
        portfolioDB.updateAddDeductOpeartionByChildId(deductAddOperationEntity);
        portfolioDB.updateReductAddPairResumen(deductAddOperationEntity);
    }

    @Override
    public void deleteDeductAddById(int childId) {
        // Uses the same deleteTransactionById call as deleteTransaction, so both row kinds are
        // removed by child id alike.
        portfolioDB.deleteTransactionById(childId);
    }

    @Override
    public void updateTransaction(PortfolioEntity transactionEntity) {
        // No defaults are reset here, unlike saveTransaction; values are written as supplied.
        portfolioDB.updateTransactionById(transactionEntity);
        portfolioDB.updateResumenPair(transactionEntity);
    }

    @Override
    public void deleteTransaction(int childId) {
        portfolioDB.deleteTransactionById(childId);
    }

    private void getPriceCoin(String id, String convertTo) {
        // Stored before the request so the reply can select the quote for this currency.
        this.convertTo = convertTo;
        requester.requestSpecificCoin(id, this.convertTo);
    }

    private void postEvent(AddTransactionEvent event) {
        // Subscribers on the shared bus tell results apart by event type.
        GreenRobotEventBus bus = GreenRobotEventBus.getInstance();
        bus.post(event);
    }

    private void createAddDeductPropertyEvent(int type, ArrayList<AddDeductPropertiesEntity> result) {
        AddTransactionEvent event = new AddTransactionEvent();
        event.setEventType(type);
        event.setAddDeductPropertiesArray(result);
        postEvent(event);
    }

    private void createPriceEvent(int type, String price) {
        AddTransactionEvent event = new AddTransactionEvent();
        event.setEventType(type);
        event.setPrice(price);
        postEvent(event);
    }

    @Override
    public void onNewCurrencyRatesListener(Rates rates, boolean changed) {}

    @Override
    public void onGlobalDataListener(GlobalDataEntity entity) {}

    @Override
    public void onAllCoinsListener(ArrayList<CoinPaEntity> coinArray) {}

    @Override
    public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> coinArray) {}

    @Override
    public void onConvertedPricesListener() {

    }

    @Override
    public void onSpecificCoinListener(CoinPaEntity entity) {
        // A null entity posts type 0 with no price; otherwise type 1 carries the price in
        // convertTo as a string.
        if(entity == null) {
            createPriceEvent(0, null);
        } else {
            String price = entity.getQuotes().getQuoteByCurrency(convertTo).getPrice().toMyString();
            createPriceEvent(1, price);
        }
    }
}
