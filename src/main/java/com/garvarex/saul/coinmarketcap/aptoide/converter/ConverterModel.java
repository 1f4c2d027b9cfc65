package com.garvarex.saul.coinmarketcap.aptoide.converter;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.converter.events.ConverterEvent;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

/**
 * <p>Model of the MVP pattern. All the data receivedfrom the presenter will be managed in this Class.
 * In this case, the requester.
 *
 * @see ConverterPresenter
 */
public class ConverterModel implements ConverterModelI, CoinPaRequester.Callback {
    /**
     * Currency of the price request this model sent. onSpecificCoinListener reads it to pick the
     * quote.
     */
    private String convertTo;
    // The model of the latest price request
    private ConverterModel latestRequest;
    //Requester
    private CoinPaRequester requester;

    //Constructor
    public ConverterModel() {
        requester = new CoinPaRequester(this);
    }

    //Requests a list with simple coins
    @Override
    public void requestCoinsList() {
        requester.requestTickerList();
    }

    //Requests the price of a coin requested by the user
    @Override
    public void requestCoinPrice(String coinSlug, String currencySymbol) {
        requestPrice(coinSlug, currencySymbol);
    }

    //Requests the price of a particular coin
    private void requestPrice(String coinSlug, String convertTo) {
        // Each request goes through a model of its own, which reads the reply in the currency it
        // asked for. A reply to a request that a later one replaced is dropped.
        latestRequest = new ConverterModel() {
            @Override
            public void onSpecificCoinListener(CoinPaEntity coin) {
                if (ConverterModel.this.latestRequest == this) super.onSpecificCoinListener(coin);
            }
        };
        latestRequest.convertTo = convertTo;
        latestRequest.requester.requestSpecificCoin(coinSlug, convertTo);
    }

    //Creates an event to notify the presenter that the price of a coin finished downloading
    private void createEvent(int eventType, double price) {
        ConverterEvent event = new ConverterEvent();
        event.setType(eventType);
        event.setPrice(price);

        postEvent(event);
    }

    //Creates an event to notify the presenter that a required list of coins finish downloading
    private void createEvent(int eventType, ArrayList<CoinpaprikaSimpleEntity> coinsList) {
        ConverterEvent event = new ConverterEvent();
        event.setType(eventType);
        event.setCoinsList(coinsList);

        postEvent(event);
    }

    //Posts the event in the requested queue
    private void postEvent(ConverterEvent event) {
        EventBus eventBus = GreenRobotEventBus.getInstance();
        eventBus.post(event);
    }

    @Override
    public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> coinsList) {
        // A null list means the request failed. The failure event then carries a null list.
        if (coinsList == null) {
            createEvent(ConverterEvent.ON_FAILURE_COINS_LIST, null);
        } else {
            createEvent(ConverterEvent.ON_SUCCESS_COINS_LIST, coinsList);
        }
    }

    @Override
    public void onSpecificCoinListener(CoinPaEntity coin) {
        if (coin == null) {
            // A failed price is posted as 0, which the presenter treats as "no price".
            createEvent(ConverterEvent.ON_FAILURE_COIN_PRICE, 0);
        } else {
            // Reads the quote in the currency stored by requestPrice, not in one carried by the
            // reply.
            createEvent(ConverterEvent.ON_SUCCESS_COIN_PRICE, coin.getQuotes().getQuoteByCurrency(convertTo).getPrice().toDouble());
        }
    }

    /**
     * The converter only uses the ticker list and the single coin price, so these callbacks do
     * nothing.
     */
    @Override public void onConvertedPricesListener() {}
    @Override public void onAllCoinsListener(ArrayList<CoinPaEntity> coinsList) {}
    @Override public void onGlobalDataListener(GlobalDataEntity gde) {}
    @Override public void onNewCurrencyRatesListener(Rates rates, boolean symbolsFounded) {}
}
