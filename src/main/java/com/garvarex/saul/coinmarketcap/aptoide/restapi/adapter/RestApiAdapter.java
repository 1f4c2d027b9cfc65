/*
 * Builds Retrofit clients for CoinEndPoint, along with Gson instances that each register one
 * custom deserializer. A caller picks the Gson factory that matches the response it expects, then
 * passes that Gson and a base URL to establecerConexion. Every call creates a new OkHttp client
 * and a new Retrofit instance, with nothing shared between calls. Three factories register
 * different deserializers for the same HisoricoResponse type, so the chosen Gson, not the response
 * class, decides how a history reply is parsed.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareIdEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.iddeserializer.CryptocompareIdDeserializer;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity.metadata.ExchangeLinksDeserializer;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity.metadata.ExchangeLinksWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.service.GlobalDataDeserializador;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.coinhistory.CoinHistoryDeserializador;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.coins14days.Coins14daysDeserializador;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.endpoint.CoinEndPoint;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.historico.HisoricoResponse;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.historico.HistoricoDeserializador;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiAdapter {

    public CoinEndPoint establecerConexion(Gson gson, String baseUrl){
        // Connecting and reading may each take up to 60 seconds before the call fails.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        // System property api.base (e.g. http://127.0.0.1:PORT/) turns https://HOST/PATH into {api.base}HOST/PATH.
        String apiBase = System.getProperty("api.base");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBase == null ? baseUrl : baseUrl.replaceFirst("^https?://", apiBase))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // Retrofit generates the CoinEndPoint implementation from the interface's annotations.
        return retrofit.create(CoinEndPoint.class);
    }

    public Gson construyeGsonDeserializadorHistorico(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The daily-history deserializer; the two methods below differ only in the deserializer
        // they register for HisoricoResponse.
        gsonBuilder.registerTypeAdapter(HisoricoResponse.class, new HistoricoDeserializador());
        Gson gson = gsonBuilder.create();
        Log.i("Web_Service","Entre2.2");
        return gson;
    }

    public Gson construyeGsonDeserializadorHistorico14days(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(HisoricoResponse.class, new Coins14daysDeserializador());
        Gson gson = gsonBuilder.create();
        Log.i("Web_Service","Entre2.2");
        return gson;
    }

    public Gson construyeGsonDeserializadorHistoricoFull(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(HisoricoResponse.class, new CoinHistoryDeserializador());
        Gson gson = gsonBuilder.create();
        Log.i("Web_Service","Entre2.2");
        return gson;
    }

    public Gson construyeGsonDeserializadorGlobalData(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(GlobalDataChartEntity.class, new GlobalDataDeserializador());
        Gson gson = gsonBuilder.create();
        return gson;
    }

    public Gson buildExchangesLinksDeserializer(String symbol){
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The symbol is fixed at construction, so each symbol needs its own Gson built here.
        gsonBuilder.registerTypeAdapter(ExchangeLinksWrapper.class, new ExchangeLinksDeserializer(symbol));
        return gsonBuilder.create();
    }

    public Gson buildCryptocompareIdDeserializer(String symbol){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(CryptocompareIdEntity.class, new CryptocompareIdDeserializer(symbol));
        return gsonBuilder.create();
    }

}
