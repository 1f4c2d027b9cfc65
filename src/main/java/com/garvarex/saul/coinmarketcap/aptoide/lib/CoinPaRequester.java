/*
 * Fetches coin tickers, single coins, global market data and currency exchange rates over
 * Retrofit. Each kind has an asynchronous form that reports to the Callback given at construction,
 * and most also have a blocking form that returns the value. Each request builds a fresh
 * RestApiAdapter connection and Gson against either the coin API base or the rates API base. Async
 * handlers route a null body, and for tickers an empty list, into onFailure, so each callback
 * receives either a value or null. Sync methods return null on I/O errors or a null body, and
 * convertGlobalData rescales the USD figures of fetched global data using fetched rates.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.LastestRates;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CoinPaRequester {


    /**
     * Receives every asynchronous result; all methods call it directly, so the constructor
     * argument must not be null.
     */
    private Callback callback;


    public CoinPaRequester(Callback listener) {
        this.callback = listener;
    }


    /**
     * One method per async request; each receives null when the request fails or its body is
     * missing.
     */
    public interface Callback{
        void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> simpleEntities);
        void onSpecificCoinListener(CoinPaEntity coinPaEntity);
        void onNewCurrencyRatesListener(Rates quotes, boolean showRatesMenssage);
        void onAllCoinsListener(ArrayList<CoinPaEntity> coinPaEntities);
        void onGlobalDataListener(GlobalDataEntity globalDataEntity);
        void onConvertedPricesListener();
    }



    public void requestTickerList(){

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        // Each call builds a new adapter and Gson, so no connection state is kept between
        // requests.
        Call<ArrayList<CoinpaprikaSimpleEntity>> call = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getTickersListCoinPa();

        call.enqueue(new retrofit2.Callback<ArrayList<CoinpaprikaSimpleEntity>>() {
            @Override
            public void onResponse(Call<ArrayList<CoinpaprikaSimpleEntity>> call, Response<ArrayList<CoinpaprikaSimpleEntity>> response) {
                try{
                    ArrayList<CoinpaprikaSimpleEntity> tickersList = response.body();

                    // get(0) throws on an empty list, so an empty but present response is reported
                    // as a failure, not as an empty list.
                    Log.d("CoinPaRequester","coin id = "+tickersList.get(0).getId());

                    callback.onTickerListListener(tickersList);

                }catch(NullPointerException | IndexOutOfBoundsException e){
                    // The response handler calls onFailure itself, so null results take the same
                    // path as network errors.
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CoinpaprikaSimpleEntity>> call, Throwable t) {
                t.printStackTrace();

                callback.onTickerListListener(null);
            }
        });

    }


    public void requestSpecificCoin(String coinId, String currencies){

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<CoinPaEntity> coinPaEntityCall = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getCoinFromCoinPaprika(coinId,currencies);

        // A null body throws at getId and is reported to onSpecificCoinListener as null.
        coinPaEntityCall.enqueue(new retrofit2.Callback<CoinPaEntity>() {
            @Override
            public void onResponse(Call<CoinPaEntity> call, Response<CoinPaEntity> response) {
                try{
                    CoinPaEntity coinPaEntity = response.body();

                    Log.d("CoinPaRequester","coinId = "+coinPaEntity.getId());

                    callback.onSpecificCoinListener(coinPaEntity);

                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<CoinPaEntity> call, Throwable t) {
                t.printStackTrace();

                callback.onSpecificCoinListener(null);
            }
        });
    }


    public void requestNewCurrencyRates(){
        // Defaults are a USD base, every national currency from CurrencyUtils, and no rates
        // message.
        requestNewCurrencyRates("USD", CurrencyUtils.getAllNationalCurrencies(),false);
    }


    public void requestNewCurrencyRates(String base, final String symbols, final boolean showRatesMenssage){
        final RestApiAdapter restApiAdapter = new RestApiAdapter();
        final Gson gson = new Gson();
        // Rates come from a different API base than the coin data.
        Call<LastestRates> call = restApiAdapter.establecerConexion(gson,"https://openexchangerates.org/api/").getLatestRate(base,symbols,1);

        call.enqueue(new retrofit2.Callback<LastestRates>() {
            @Override
            public void onResponse(Call<LastestRates> call, Response<LastestRates> response) {
                try{
                    LastestRates lastestRates = response.body();
                    Rates quotes = lastestRates.getRates();

                    // The log line reads the USD entry, so a missing rates object fails here and
                    // becomes a null result.
                    Log.d("CoinPaRequester","first converter = "+quotes.getPriceUsd("USD"));

                    callback.onNewCurrencyRatesListener(quotes,showRatesMenssage);

                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<LastestRates> call, Throwable t) {
                // showRatesMenssage is echoed back on success and failure alike.
                callback.onNewCurrencyRatesListener(null,showRatesMenssage);

                t.printStackTrace();
            }
        });

    }


    public void requetAllCoins(String currencies){
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<ArrayList<CoinPaEntity>> call = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getAllCoinsPaprika(currencies);

        call.enqueue(new retrofit2.Callback<ArrayList<CoinPaEntity>>() {
            @Override
            public void onResponse(Call<ArrayList<CoinPaEntity>> call, Response<ArrayList<CoinPaEntity>> response) {
                try{
                    ArrayList<CoinPaEntity> coinPaEntities = response.body();

                    // The size() call doubles as the null check on the body.
                    Log.i("CoinPaRequester","tamaño monedas = "+coinPaEntities.size());

                    callback.onAllCoinsListener(coinPaEntities);
                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CoinPaEntity>> call, Throwable t) {
                t.printStackTrace();

                callback.onAllCoinsListener(null);
            }
        });
    }


    public void requestGlobalData(){
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<GlobalDataEntity> globalDataEntityCall = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getGlobalDataCoinPa();

        globalDataEntityCall.enqueue(new retrofit2.Callback<GlobalDataEntity>() {
            @Override
            public void onResponse(Call<GlobalDataEntity> call, Response<GlobalDataEntity> response) {
                try{
                    GlobalDataEntity globalDataEntity = response.body();

                    Log.i("CoinPaRequester","bitcoin dominance = "+globalDataEntity.getBitcoinDominance());

                    callback.onGlobalDataListener(globalDataEntity);
                }catch (NullPointerException e){
                    onFailure(call,e);
                }
            }

            @Override
            public void onFailure(Call<GlobalDataEntity> call, Throwable t) {
                t.printStackTrace();

                callback.onGlobalDataListener(null);
            }
        });
    }



    /**
     * Blocks the calling thread with execute(), so it cannot run on the Android main thread; it
     * returns null on an I/O error or a null body.
     */
    public GlobalDataEntity requestGlobalDataSync(){
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<GlobalDataEntity> globalDataEntityCall = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getGlobalDataCoinPa();

        try {
            GlobalDataEntity globalDataEntity = globalDataEntityCall.execute().body();

            // Reading the dominance doubles as the null check before returning.
            Log.i("CoinPaRequester","bitcoin dominance = "+globalDataEntity.getBitcoinDominance());
            return globalDataEntity;
        }catch (IOException | NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Blocking counterpart of requestSpecificCoin that returns null on failure instead of calling
     * back.
     */
    public CoinPaEntity requestSpecificCoinSync(String coinId, String currencies){

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<CoinPaEntity> coinPaEntityCall = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getCoinFromCoinPaprika(coinId,currencies);

        try {
            CoinPaEntity coinPaEntity = coinPaEntityCall.execute().body();

            Log.d("CoinPaRequester","coin id = "+coinPaEntity.getId());
            return coinPaEntity;
        }catch (IOException | NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }


    public ArrayList<CoinPaEntity> requetAllCoinsSync(String currencies){
        // Always asks for a second quote currency next to the requested one: BTC normally, or USD
        // when BTC itself was asked. For example, EUR becomes EUR,BTC and BTC becomes BTC,USD; the
        // match is exact and case-sensitive, so btc becomes btc,BTC.
        String secondCurrency = "BTC";

        if (currencies.equals(secondCurrency)){
            secondCurrency = "USD";
        }


        currencies += "," +secondCurrency;

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<ArrayList<CoinPaEntity>> call = restApiAdapter.establecerConexion(gson,"https://api.coinpaprika.com/v1/").getAllCoinsPaprika(currencies);


        try {
            // size() on a null body throws and is caught below, giving null.
            ArrayList<CoinPaEntity> coinPaEntities = call.execute().body();

            Log.d("CoinPaRequester","tamaño monedas = "+coinPaEntities.size());

            return coinPaEntities;
        }catch (IOException | NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Blocking form of requestNewCurrencyRates with its default USD base and all national
     * currencies; returns the Rates object or null.
     */
    public Rates requestNewCurrencyRatesSync(){
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<LastestRates> call = restApiAdapter.establecerConexion(gson,"https://openexchangerates.org/api/").getLatestRate("USD",CurrencyUtils.getAllNationalCurrencies(),1);

        try {
            LastestRates lastestRates = call.execute().body();
            Rates quotes = lastestRates.getRates();

            Log.d("CoinPaRequester","first converter Sync = "+quotes.getPriceUsd("USD"));

           return quotes;
        }catch (IOException | NullPointerException e){
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Adds a converted market cap and volume for natCurrency to the entity in place, each being
     * the USD figure times quotes.getPriceUsd(natCurrency). If that coefficient is 0.9 and the USD
     * market cap is 1000, the stored natCurrency market cap is 900. USD returns early because
     * there is nothing to convert.
     */
    public void convertGlobalData(Rates quotes, String natCurrency, GlobalDataEntity globalDataEntity) {
        if (natCurrency.equals("USD")){
            return;
        }

        double firstCurrencyCoefficient = quotes.getPriceUsd(natCurrency);

        double converted = globalDataEntity.getMarket("USD") * firstCurrencyCoefficient;
        globalDataEntity.setMarketCap(natCurrency,converted);

        converted = globalDataEntity.getVolume("USD") * firstCurrencyCoefficient;
        globalDataEntity.setVolume4H(natCurrency,converted);
    }

}
