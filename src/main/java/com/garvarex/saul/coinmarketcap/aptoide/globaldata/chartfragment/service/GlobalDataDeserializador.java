/*
 * Gson deserializer that builds a chart entity from a JSON object whose two history arrays hold
 * [timestamp, value] pairs. It first lets a plain Gson map the object, then replaces both series
 * with lists parsed by hand from the market-cap-by-available-supply and USD-volume keys.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartValuesEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GlobalDataDeserializador implements JsonDeserializer<GlobalDataChartEntity> {

    @Override
    public GlobalDataChartEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {


        // This is a fresh Gson without this adapter registered, so mapping the entity here does
        // not recurse back into deserialize.
        final Gson gson = new Gson();
        GlobalDataChartEntity globalDataEntity = gson.fromJson(json, GlobalDataChartEntity.class);

        // If a key is absent, getAsJsonArray returns null and the helper then throws on size().
        // getAsJsonObject throws if the root is not an object.
        JsonArray jsonMarketCap = json.getAsJsonObject().getAsJsonArray("market_cap_by_available_supply");
        JsonArray jsonVolume = json.getAsJsonObject().getAsJsonArray("volume_usd");


        globalDataEntity.setMarketCap(deserializarHistricoDeJson(jsonMarketCap));
        globalDataEntity.setVolume(deserializarHistricoDeJson(jsonVolume));

        return globalDataEntity;
    }

    /**
     * Deserialize the [timestamp, value] pairs of a history array
     *
     * @param jsonHistorico The array to convert into entities
     */
    private ArrayList<GlobalDataChartValuesEntity> deserializarHistricoDeJson(JsonArray jsonHistorico) {
        ArrayList<GlobalDataChartValuesEntity> listaDeHistoricos = new ArrayList<>();
        for (int i = 0; i < jsonHistorico.size(); i++) {
            // Each element must itself be an array with at least two items: index 0 is the
            // timestamp and index 1 the value, and both are read as float.
            JsonArray jsonArray = jsonHistorico.get(i).getAsJsonArray();
            float timestamp = jsonArray.get(0).getAsFloat();

            float price = jsonArray.get(1).getAsFloat();

            GlobalDataChartValuesEntity entity = new GlobalDataChartValuesEntity();
            entity.setValue(price);
            entity.setTimeStamp(timestamp);
            listaDeHistoricos.add(entity);
        }
        Log.i("Web_Service", "Entre2.1");
        return listaDeHistoricos;
    }
}
