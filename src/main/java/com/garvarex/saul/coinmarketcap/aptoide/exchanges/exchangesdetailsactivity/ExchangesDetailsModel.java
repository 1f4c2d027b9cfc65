/*
 * Fetches the trading pairs of one exchange from the CoinGecko API with Retrofit and reports the
 * result on the shared GreenRobotEventBus instead of returning it. requestPairs starts an
 * asynchronous call. Its callback numbers the pairs 1, 2, 3 in response order and posts an
 * ExchangesDetailsEvent with type 1. When the call fails or the body is missing, it posts type 2
 * with no data. ExchangesDetailsPresenter subscribes to these events and switches on the two type
 * codes.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity.PairWrapperFull;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.event.ExchangesDetailsEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSpecificEntity;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExchangesDetailsModel implements ExchangesDetailsModelI {
    @Override
    public void requestPairs(String exchangeId) {
        requestCoingeckoPairs(exchangeId);
    }

    /**
     * A new Gson and adapter are built on every call; enqueue runs the request off the calling
     * thread and returns at once, so nothing here blocks.
     */
    private void requestCoingeckoPairs(String exchangeId) {
        Gson gsonUrl = new Gson();
        String url = "https://api.coingecko.com/api/v3/";
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Call<CoingeckoExchangeSpecificEntity> pairs = restApiAdapter.establecerConexion(gsonUrl, url)
                .getCoingeckoExchangesPairs(exchangeId);
        pairs.enqueue(new Callback<CoingeckoExchangeSpecificEntity>() {
            @Override
            public void onResponse(Call<CoingeckoExchangeSpecificEntity> call, Response<CoingeckoExchangeSpecificEntity> response) {
                try {
                    // Retrofit gives a null body for an unsuccessful HTTP status, and the size
                    // call in the log line is where that, or a null pairs list, first throws
                    // NullPointerException.
                    CoingeckoExchangeSpecificEntity exchangeSpecificEntity = response.body();
                    Log.d("PAIRS", "Pairs size = " + exchangeSpecificEntity.getPairs().size());
                    // Rank pairs by their position in the response
                    Iterator<CoingeckoExchangeEntity> iterator = exchangeSpecificEntity.getPairs().iterator();
                    // Ranks start at 1 and follow list order, so three pairs become "1", "2" and
                    // "3". The presenter later reorders the same list, so each rank keeps the
                    // position the API gave.
                    int i = 1;
                    while (iterator.hasNext()) {
                        iterator.next().setRank(String.valueOf(i));
                        i++;
                    }
                    // Type 1 is the success code that the presenter's switch reads as a pair list.
                    createEvent(1, exchangeSpecificEntity);
                } catch (NullPointerException e) {
                    // Sending the NullPointerException to onFailure gives a missing body the same
                    // type 2 event as a network error.
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<CoingeckoExchangeSpecificEntity> call, Throwable t) {
                // No retry is made; the only signal to listeners is the type 2 event with a null
                // payload.
                t.printStackTrace();
                createEvent(2, null);
            }
        });
    }

    private void requestPairsList(String exchangeId, String currency) {
        Gson gsonUrl = new Gson();
        String url = "https://pro-api.coinmarketcap.com/";
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Call<PairWrapperFull> pairsWrapperFull = restApiAdapter.establecerConexion(gsonUrl, url)
                .getAllExchagesPairs(exchangeId,currency);
        pairsWrapperFull.enqueue(new Callback<PairWrapperFull>() {
            @Override
            public void onResponse(Call<PairWrapperFull> call, Response<PairWrapperFull> response) {
                try {
                    PairWrapperFull pairWrapperFull = response.body();
                    Log.d("PAIRS", "Pairs size = " + pairWrapperFull.getData().getPairsArray().size());
                } catch (NullPointerException e) {
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<PairWrapperFull> call, Throwable t) {
                t.printStackTrace();
                createEvent(2, null);
            }
        });
    }

    /**
     * Posts on the GreenRobotEventBus singleton, so only subscribers registered at that moment
     * receive the event, such as a presenter between onCreate and onDestroy.
     */
    private void createEvent(int type, CoingeckoExchangeSpecificEntity pairs) {
        ExchangesDetailsEvent event = new ExchangesDetailsEvent(type,pairs);
        GreenRobotEventBus bus = GreenRobotEventBus.getInstance();
        bus.post(event);
    }

}
