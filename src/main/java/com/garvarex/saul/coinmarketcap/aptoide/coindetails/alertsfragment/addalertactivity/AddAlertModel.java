/*
 * Gets the current price of an alert's coin and stores alerts through AlertsDB on behalf of the
 * presenter. A price comes from one of two sources: CoinPaRequester, which answers through
 * onSpecificCoinListener, or a Retrofit call to CryptoCompare for a chosen exchange. Either way
 * the result reaches the presenter only as an AddAlertEvents posted on GreenRobotEventBus, since
 * the request methods return nothing. The database calls finish before they return.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.events.AddAlertEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAlertModel implements AddAlertModelI, CoinPaRequester.Callback {

    /**
     * Currency of the latest CoinPaRequester request, kept so that onSpecificCoinListener can pick
     * that quote; each new request overwrites it.
     */
    private String convertTo;
    private CoinPaRequester requester;
    private AlertsDB alertsDB;

    public AddAlertModel(AlertsDB alertsDB) {
        this.alertsDB = alertsDB;
        // The model passes itself as the requester's callback, so results arrive in the listener
        // methods below.
        requester = new CoinPaRequester(this);
    }

    @Override
    public void requestPrice(String idCoin, String convert) {
        getPriceCoin(idCoin, convert);
    }

    @Override
    public void requestPrice(String exchange, String crypto, String convertTo) {
            requestPricesCryptoCompare(exchange, crypto, convertTo);
    }

    @Override
    public void saveAlert(AlertsEntity alertEntity) {
        alertsDB.saveNewAlert(alertEntity);
    }

    @Override
    public int getActiveAlertsSize() {
        return alertsDB.getAllAlertDetails().size();
    }

    @Override
    public void updateAlert(AlertsEntity alertsEntity, int idAlert) {
        alertsDB.updateAlertById(alertsEntity, idAlert);
    }

    /**
     * The alert is read at once but still delivered as an event, so the presenter handles it on
     * the same path as price results.
     */
    @Override
    public void requestSavedAlertById(int idAlert) {
        // event type 2: saved alert loaded
        postEvent(AddAlertEvents.onSuccessToGetAlert, alertsDB.getAlertById(idAlert), null);
    }

    @Override
    public void deletAlertById(int alertId) {
        alertsDB.deleteAlertById(alertId);
    }

    /**
     * The body is a map read by currency code, so convertTo is both the query parameter and the
     * key looked up in the response.
     */
    private void requestPricesCryptoCompare(String exchange, final String crypto, final String convertTo) {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Call<HashMap<String, String>> endpoint = restApiAdapter.establecerConexion(new Gson(), "https://min-api.cryptocompare.com/data/")
                .getSimplePriceCryptoCompare(exchange, crypto, convertTo);
        endpoint.enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                try {
                    // A null body throws here, and the catch passes it to onFailure, which logs it
                    // and posts a failure event.
                    String price = response.body().get(convertTo);
                    // event type 1: price received
                    postEvent(AddAlertEvents.onSuccessToGetCoins, price);
                }catch (NullPointerException ex){
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                t.printStackTrace();
                // event type 0: failed to get the price
                postEvent(AddAlertEvents.onFailedToGetCoins, null);
            }
        });
    }

    private void getPriceCoin(String id, String convert) {
        // Stored before the request is sent, because the callback receives only the coin and must
        // know which quote to read.
        this.convertTo = convert;
        requester.requestSpecificCoin(id, convertTo);
    }

    /**
     * Every result leaves the model through this one event object; fields that don't apply to the
     * event type stay null.
     */
    private void postEvent(int eventType, AlertsEntity alertsEntity, String price) {
        AddAlertEvents addAlertEvents = new AddAlertEvents();
        addAlertEvents.setEventType(eventType);
        addAlertEvents.setAlertsEntity(alertsEntity);
        addAlertEvents.setPrice(price);
        GreenRobotEventBus.getInstance().post(addAlertEvents);
    }

    private void postEvent(int eventType, String price) {
        postEvent(eventType, null, price);
    }

    @Override
    public void onSpecificCoinListener(CoinPaEntity coinPaEntity) {
        // event type 0: failed to get the price, 1: price received
        if (coinPaEntity == null)
            postEvent(AddAlertEvents.onFailedToGetCoins, null);
        else
            postEvent(AddAlertEvents.onSuccessToGetCoins, coinPaEntity.getQuotes().getQuoteByCurrency(convertTo).getPrice().toMyString());
    }

    /**
     * These remaining callbacks have empty bodies because this model only calls
     * requestSpecificCoin.
     */
    @Override
    public void onAllCoinsListener(ArrayList<CoinPaEntity> coinPaEntity) {

    }

    @Override
    public void onGlobalDataListener(GlobalDataEntity globalDataEntity) {

    }

    @Override
    public void onNewCurrencyRatesListener(Rates rates, boolean success) {

    }

    @Override
    public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> coinpaprikaSimpleEntities) {

    }

    @Override
    public void onConvertedPricesListener() {

    }
}
