/*
 * Gson deserializer for a price-history response. The object is first bound as usual, and then its
 * history list is replaced with points built from the price_usd array. A point is kept only when
 * it is at most fourteen days older than the array's last point. Each kept point becomes a
 * timestamp and a price, in the array's order.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.coins14days;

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

/**
 * Reads a coin's USD price history ("price_usd", [timestamp ms, price] pairs, oldest first) and
 * keeps only its last 14 days, counted back from the newest point.
 */
public class Coins14daysDeserializador implements JsonDeserializer<HisoricoResponse> {

    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 milliseconds.
     */
    private static final double DAYS_14_MILLIS = 14d * 24 * 60 * 60 * 1000;

    @Override
    public HisoricoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson without this adapter does the plain binding, so this does not recurse.
        HisoricoResponse historicoResponse = new Gson().fromJson(json, HisoricoResponse.class);
        // Null when the key is absent, in which case the helper returns an empty list.
        JsonArray priceArray = json.getAsJsonObject().getAsJsonArray("price_usd");
        historicoResponse.setHistoricoResponseArray(deserializarUltimos14Dias(priceArray));
        return historicoResponse;
    }

    private ArrayList<HistoricoModelo> deserializarUltimos14Dias(JsonArray priceArray) {
        ArrayList<HistoricoModelo> historicoModelos = new ArrayList<>();
        // A missing or empty history leaves an empty list, not null, on the response.
        if (priceArray == null || priceArray.size() == 0) return historicoModelos;

        // The reference time is the last element's, so the array has to end with its newest point.
        // For example, with a last timestamp of 1,500,000,000,000, every point from
        // 1,498,790,400,000 on is kept.
        double ultimo = priceArray.get(priceArray.size() - 1).getAsJsonArray().get(0).getAsDouble();
        for (int i = 0; i < priceArray.size(); i++) {
            JsonArray punto = priceArray.get(i).getAsJsonArray();
            double timestamp = punto.get(0).getAsDouble();
            // The test is strictly greater, so a point exactly fourteen days back is kept.
            if (ultimo - timestamp > DAYS_14_MILLIS) continue;
            HistoricoModelo historicoModelo = new HistoricoModelo();
            historicoModelo.setTimestamp(timestamp);
            // The timestamp stays a double, while the price is narrowed to a float.
            historicoModelo.setPrecio(punto.get(1).getAsFloat());
            historicoModelos.add(historicoModelo);
        }
        Log.i("Web_Service", "14 days: " + historicoModelos.size());
        return historicoModelos;
    }
}
