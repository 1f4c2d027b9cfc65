package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.service;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.LastestRates;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.endpoint.CoinEndPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalDataChartService {

    /**
     * This interface is responsable of send the value into a callback using a listener
     */
    public interface GlobalChartListener {
        void onReceivedData(GlobalDataChartEntity resDatosNuevoCoinEntity);

        void onFailedData();

        void onReceivedDataConverter(Rates data);

        void onFailedDataConverver();
    }

    /**
     * This method is responsable of make the request to the endpoint who returns the chart data
     *
     * @param all   boolean: it's true if we want the complete timestamp
     * @param listener listener to communicate the response between async-call
     * @param start the lowest timestamp
     * @param end   the largest timestamp
     */
    public static void requestMarketCap(boolean all, final GlobalChartListener listener, final long start, final long end) {

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        CoinEndPoint endpointsApi = restApiAdapter.establecerConexion(restApiAdapter.construyeGsonDeserializadorGlobalData(),
                MyRemoteConfig.getNewChartsLink());

        Call<GlobalDataChartEntity> call;

        if (all) {
            call = endpointsApi.getAllMarketCapHistory();
        } else {
            call = endpointsApi.getAllMarketCapHistory(start, end);
        }

        call.enqueue(new Callback<GlobalDataChartEntity>() {
            @Override
            public void onResponse(Call<GlobalDataChartEntity> call, Response<GlobalDataChartEntity> response) {
                // A NullPointerException raised while delivering the body, including one thrown
                // inside the listener, is routed to onFailure. In that case the listener receives
                // onFailedData.
                try {
                    // For an unsuccessful HTTP response Retrofit returns a null body, and that
                    // null is passed to the listener as it is.
                    GlobalDataChartEntity globalDataChartEntity = response.body();
                    listener.onReceivedData(globalDataChartEntity);
                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<GlobalDataChartEntity> call, Throwable t) {
                t.printStackTrace();
                listener.onFailedData();
            }
        });
    }

    /**
     * This method is responsable of make the request of the latest USD based currency rates
     *
     * @param listener listener who needs this result
     */
    public static void requestNewCurrencyRates(final GlobalChartListener listener) {

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        CoinEndPoint openExhcangeExchanges =
                restApiAdapter.establecerConexion(new Gson(), "https://openexchangerates.org/api/");

        Call<LastestRates> call;
        call = openExhcangeExchanges.getLatestRate("USD", CurrencyUtils.getAllNationalCurrencies(), 1);

        call.enqueue(new Callback<LastestRates>() {
            @Override
            public void onResponse(Call<LastestRates> call, Response<LastestRates> response) {
                // A missing body or missing rates makes getRates or the log line throw. That
                // exception is reported through onFailure, so the listener gets
                // onFailedDataConverver instead of data.
                try {
                    Rates lastestRates = response.body().getRates();

                    Log.i("Charts", "first converter = " + lastestRates.getPriceUsd("MXN"));

                    listener.onReceivedDataConverter(lastestRates);

                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<LastestRates> call, Throwable t) {
                // The listener is notified before the stack trace is printed, which is the reverse
                // of requestMarketCap.
                listener.onFailedDataConverver();
                t.printStackTrace();
            }
        });

    }
}
