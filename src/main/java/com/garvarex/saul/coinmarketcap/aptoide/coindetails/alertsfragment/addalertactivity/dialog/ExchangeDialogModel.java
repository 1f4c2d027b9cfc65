/*
 * Fetches the exchanges that trade a coin ticker and announces the outcome on the app-wide event
 * bus rather than returning it. The call is enqueued, so requestExchangeList returns at once and
 * all results are built in the callback. Any failure, including a missing response body, posts a
 * failure event with a null list.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.event.ExchangeDialogEvent;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairsWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExchangeDialogModel implements ExchangeDialogModelI {
    public ExchangeDialogModel() { }

    @Override
    public void requestExchangeList(String selectedCoinTicker) {
        requestList(selectedCoinTicker);
    }

    /**
     * Ticker is final because the callback reads it after this method returns.
     */
    private void requestList(final String selectedCoinTicker) {
        RestApiAdapter restApiAdapter = new RestApiAdapter();

        Call<CryptoComparePairsWrapper> call = restApiAdapter.establecerConexion(
                new Gson(), "https://min-api.cryptocompare.com/data/")
                .getExchangesListByTicker(selectedCoinTicker);
        call.enqueue(new Callback<CryptoComparePairsWrapper>() {
            @Override
            public void onResponse(Call<CryptoComparePairsWrapper> call, Response<CryptoComparePairsWrapper> response) {
                try {
                    // A null body or data map throws here; the catch routes it to onFailure.
                    HashMap<String, CryptoComparePairs> hashMap = response.body().getData();
                    ArrayList<CryptoComparePairs> exchangesArray = new ArrayList<>();
                    Set<Map.Entry<String, CryptoComparePairs>> set = hashMap.entrySet();
                    Iterator<Map.Entry<String, CryptoComparePairs>> iterator = set.iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String, CryptoComparePairs> mapEntry = iterator.next();
                        String key = mapEntry.getKey().toString();
                        CryptoComparePairs pair = mapEntry.getValue();
                        // The exchange name exists only as the map key, so it is copied onto each
                        // pair for the dialog list and its search filter to use.
                        pair.setExchangeId(key);
                        pair.setSelectedCoinTicker(selectedCoinTicker);
                        exchangesArray.add(pair);
                    }

                    // A throwaway CryptoComparePairs instance serves as the Comparator.
                    Collections.sort(exchangesArray, new CryptoComparePairs());
                    CryptoComparePairs pair = new CryptoComparePairs();
                    pair.setExchangeId("Average");
                    pair.setSelectedCoinTicker(selectedCoinTicker);

                    // Inserted after sorting so Average stays at index 0 whatever the comparator
                    // does; with three exchanges returned the list holds four entries, and with an
                    // empty map it holds only Average.
                    exchangesArray.add(0, pair);

                    createEvent(ExchangeDialogEvent.ON_SUCCESS_EXCHANGE_LIST, exchangesArray);
                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptoComparePairsWrapper> call, Throwable t) {
                t.printStackTrace();
                createEvent(ExchangeDialogEvent.ON_FAILURE_EXCHANGE_LIST, null);
            }
        });
    }
    /**
     * Posts to the singleton bus, so the result reaches only subscribers registered when the
     * callback runs, such as a presenter after its onCreate.
     */
    private void createEvent(int type, ArrayList<CryptoComparePairs> exchangesArray) {
        ExchangeDialogEvent event = new ExchangeDialogEvent(type, exchangesArray);
        EventBus eventBus = GreenRobotEventBus.getInstance();
        eventBus.post(event);
    }
}
