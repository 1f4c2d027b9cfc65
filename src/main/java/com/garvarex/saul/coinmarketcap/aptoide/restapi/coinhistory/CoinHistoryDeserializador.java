/*
 * Parses a price-history JSON object into a HisoricoResponse. Plain Gson fills the ordinary fields
 * first. The price_usd and price_btc arrays are then rebuilt as ordered lists of HistoricoModelo,
 * where each element is a [timestamp, price] pair.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.coinhistory;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.historico.HisoricoResponse;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.historico.HistoricoModelo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CoinHistoryDeserializador implements JsonDeserializer<HisoricoResponse> {

    @Override
    public HisoricoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Uses a fresh Gson without this adapter, because parsing through context would call this
        // deserializer again and recurse.
        HisoricoResponse historialRaw = new Gson().fromJson(json, HisoricoResponse.class);

        // If either key is absent, getAsJsonArray returns null and the loop's size() call throws a
        // NullPointerException.
        JsonArray historicoUsd = json.getAsJsonObject().getAsJsonArray("price_usd");
        JsonArray historicoBtc = json.getAsJsonObject().getAsJsonArray("price_btc");

        historialRaw.setHistoricoResponseArray(deserializarHistricoDeJson(historicoUsd));
        historialRaw.setHistoricoResponseArrayBtc(deserializarHistricoDeJson(historicoBtc));

        return historialRaw;
    }

    private ArrayList<HistoricoModelo> deserializarHistricoDeJson(JsonArray historialArray) {
        ArrayList<HistoricoModelo> historialParcial = new ArrayList<>();
        for (int i=0; i<historialArray.size();i++){
            JsonArray fecha = historialArray.get(i).getAsJsonArray();
            // For example, the pair [1000, 2.5] yields timestamp 1000.0 and price 2.5f, and
            // entries keep the array's order.
            double timeStampHistorico = fecha.get(0).getAsDouble();
            // Storing the price as a float keeps only about seven significant digits.
            float precioHistorico = fecha.get(1).getAsFloat();
            HistoricoModelo historial = new HistoricoModelo();
            historial.setPrecio(precioHistorico);
            historial.setTimestamp(timeStampHistorico);
            historialParcial.add(historial);
        }
        Log.i("Web_Service","Entre2.1");
        return historialParcial;
    }
}
