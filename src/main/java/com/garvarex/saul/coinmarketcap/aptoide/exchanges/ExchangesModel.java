/*
 * Fetches a list of exchanges and a table of currency rates from the CoinGecko API with
 * asynchronous Retrofit calls and publishes the outcome on the shared GreenRobot event bus. Each
 * fetch sets its own ready flag and then calls areBothRequestsFinished. Only when both flags are
 * set does it convert volumes, post a type 1 event carrying the list, and clear both flags for the
 * next request. Rates, once fetched, and a non-empty list are reused instead of being fetched
 * again. A failed call or a null body posts a type 2 event with no list.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity.ExchangeWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.event.ExchangesEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.rates.CoingeckoRatesEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.rates.CoingeckoRatesWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExchangesModel implements ExchangesModelI {

    /**
     * Cached after the first successful rates call; nothing here clears it, so later requests
     * reuse these rates.
     */
    private CoingeckoRatesEntity rates;
    /**
     * Each doConversion rewrites volumeConverted on these same entities, so the latest currency
     * overwrites any earlier conversion.
     */
    private ArrayList<CoingeckoExchangeSimpleEntity> list;
    private String convert;
    /**
     * Both flags are cleared after a successful post, so every new request waits for both sides
     * again.
     */
    private boolean exchangesReady=false;
    private boolean ratesReady=false;

    @Override
    public void requestExchanges(String convert) {
        this.convert=convert;
        // A null or empty list is fetched again; a cached list is only flagged ready here, because
        // requestRates below runs the combined check.
        if (list!=null && list.size()>0){
            exchangesReady=true;
        }else {
            requestExchangesCoingecko();
        }
        // Must run after the exchanges branch: with cached rates it checks both flags
        // synchronously, so exchangesReady has to be set already.
        requestRates();
    }

    private void requestRates() {
        if (rates==null){
            requestExchangeRates();
        }else {
            ratesReady=true;
            areBothRequestsFinished();
        }
    }

    /**
     * Called from both callbacks and from requestRates; whichever side finishes second triggers
     * the post.
     */
    private void areBothRequestsFinished() {
        if (exchangesReady && ratesReady){
            doConversion();
            createEvent(1,list);
            exchangesReady=false;
            ratesReady=false;
        }
    }

    private void doConversion() {
        // In BTC the adapter reads getVolumeBtc directly, so volumeConverted is left untouched.
        if (convert.equals("BTC")){
            return;
        }
        for(CoingeckoExchangeSimpleEntity entity : list){
            // Multiplies each BTC volume by the rate looked up under the convert code; a volume of
            // 10 with a rate of 5000 gives 50000.
            entity.setVolumeConverted(entity.getVolumeBtc() * rates.getPriceUsd(convert).getRate());
        }
    }

    private void requestExchangeRates() {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<CoingeckoRatesWrapper> call = restApiAdapter.establecerConexion(gson,"https://api.coingecko.com/api/v3/").getCoingeckoRates();
        call.enqueue(new Callback<CoingeckoRatesWrapper>() {
            @Override
            public void onResponse(Call<CoingeckoRatesWrapper> call, Response<CoingeckoRatesWrapper> response) {
                try {
                    // A null body throws NullPointerException here, which is routed to onFailure
                    // so the error event is still posted.
                    rates = response.body().getRates();
                    Log.d("EXCHANGES","USD rate = "+rates.getPriceUsd("USD").getRate());
                    ratesReady=true;
                    areBothRequestsFinished();
                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<CoingeckoRatesWrapper> call, Throwable t) {
                t.printStackTrace();
                // Resets only this side's flag and tells subscribers to show an error.
                ratesReady=false;
                createEvent(2,null);
            }
        });
    }

    private void requestExchangesCoingecko() {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<ArrayList<CoingeckoExchangeSimpleEntity>> call = restApiAdapter.establecerConexion(gson,"https://api.coingecko.com/api/v3/").getExchangesList();
        call.enqueue(new Callback<ArrayList<CoingeckoExchangeSimpleEntity>>() {
            @Override
            public void onResponse(Call<ArrayList<CoingeckoExchangeSimpleEntity>> call, Response<ArrayList<CoingeckoExchangeSimpleEntity>> response) {
                try {
                    list = response.body();
                    Log.d("EXCHANGES","Exchanges list size = "+list.size());
                    exchangesReady=true;
                    areBothRequestsFinished();
                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CoingeckoExchangeSimpleEntity>> call, Throwable t) {
                t.printStackTrace();
                exchangesReady=false;
                createEvent(2,null);
            }
        });
    }

    private void requestExchangesList(String convert) {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<ExchangeWrapper> call = restApiAdapter.establecerConexion(gson,"https://pro-api.coinmarketcap.com/").getAllExchanges(convert);
        call.enqueue(new Callback<ExchangeWrapper>() {
            @Override
            public void onResponse(Call<ExchangeWrapper> call, Response<ExchangeWrapper> response) {
                try {
                    Log.d("EXCHANGES","Exchanges list size = "+response.body().getData().size());
                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<ExchangeWrapper> call, Throwable t) {
                t.printStackTrace();
                createEvent(2,null);
            }
        });
    }
    /**
     * Type 1 means success with the list, type 2 means error with a null list.
     */
    private void createEvent(int type, ArrayList<CoingeckoExchangeSimpleEntity> li){
        ExchangesEvent event = new ExchangesEvent(type,li);
        postEvent(event);
    }
    private void postEvent(ExchangesEvent event){
        GreenRobotEventBus bus = GreenRobotEventBus.getInstance();
        bus.post(event);
    }
}
