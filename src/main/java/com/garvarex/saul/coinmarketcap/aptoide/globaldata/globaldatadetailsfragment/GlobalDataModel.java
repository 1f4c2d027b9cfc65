/*
 * Fetches global market data and, for currencies other than USD, exchange rates, then converts the
 * data and posts one event once both halves have arrived. Two flags track the halves: each request
 * clears them, the requester's callbacks set them, and areBothRequestsFinished is the only place
 * that combines the results and posts success. Fetched rates are cached in lastestRates and reused
 * by later requests. A null global-data or rates result posts a failure event at once.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.events.GlobalDataEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

public class GlobalDataModel implements GlobalDataModelI, CoinPaRequester.Callback {
    /**
     * Set only from a non-null rates callback and never cleared here, so once rates arrive, later
     * requests make no further rate request.
     */
    private Rates lastestRates;
    private GlobalDataEntity globalData;
    /**
     * Currency chosen for the latest request, read when the combined result is converted.
     */
    private String convertTo;
    private boolean newRatesReceived = false;
    private boolean newPricesReceived = false;
    private CoinPaRequester requester;

    public GlobalDataModel() {
        requester = new CoinPaRequester(this);
    }

    @Override
    public void requestGlobalData(String selectedCurrency) {
        startRequest(selectedCurrency);
    }

    private void startRequest(String selectedCurrency) {
        // Each request waits for fresh results, whatever an earlier failed one left.
        newRatesReceived=false;
        newPricesReceived=false;
        requestGlobal(selectedCurrency);

        // USD, or rates already cached, needs no rate request. For "EUR" with nothing cached, both
        // callbacks must arrive; for "USD", only the global-data one.
        if(selectedCurrency.equals("USD") || lastestRates!=null){
            newRatesReceived=true;
        } else {
            requester.requestNewCurrencyRates();
        }
    }

    private void requestGlobal(String selectedCurrency) {
        convertTo=selectedCurrency;
        requester.requestGlobalData();
    }

    private void postEvent(int eventType, GlobalDataEntity globalDataEntity){
        GlobalDataEvent event=new GlobalDataEvent();
        event.setEventType(eventType);
        event.setGlobalDataEntity(globalDataEntity);
        GreenRobotEventBus.getInstance().post(event);
    }

    @Override
    public void onGlobalDataListener(GlobalDataEntity globalData) {
        // A null result means the fetch failed; globalData from an earlier request is left as it
        // was.
        if(globalData==null){
            newPricesReceived=false;
            postEvent(GlobalDataEvent.onFailedToGetGlobalData, null);
        } else {
            this.globalData=globalData;
            newPricesReceived=true;
            areBothRequestsFinished();
        }
    }

    private void areBothRequestsFinished(){
        if(newRatesReceived && newPricesReceived){
            // The flags are cleared before converting, so a repeated callback cannot post a second
            // success for the same request.
            newRatesReceived=false;
            newPricesReceived=false;
            requester.convertGlobalData(lastestRates, convertTo, globalData);
            postEvent(GlobalDataEvent.onSuccessToGetGlobalData, globalData);
        }
    }

    @Override
    public void onConvertedPricesListener() {}

    @Override
    public void onNewCurrencyRatesListener(Rates rates, boolean checkIfEur) {
        // A null result clears only this half's flag and reports failure. The other flag keeps its
        // value until the next request clears it.
        if(rates==null){
            newRatesReceived=false;
            postEvent(GlobalDataEvent.onFailedToGetGlobalData, null);
        } else {
            lastestRates=rates;
            newRatesReceived=true;
            areBothRequestsFinished();
        }
    }

    @Override
    public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> tickerList) {}

    @Override
    public void onAllCoinsListener(ArrayList<CoinPaEntity> allCoins) {}

    @Override
    public void onSpecificCoinListener(CoinPaEntity coin) {}
}
