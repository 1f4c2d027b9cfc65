/*
 * Turns a JSON object into a HisoricoResponse. Gson first binds matching fields by name, then the
 * "price" array is rebuilt as a list of HistoricoModelo and set on the response. Each element of
 * "price" must itself be an array holding a timestamp and a price.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.historico;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HistoricoDeserializador implements JsonDeserializer<HisoricoResponse> {

    @Override
    public HisoricoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A plain Gson instance has none of the app's registered adapters, so this binds fields by
        // name without calling this deserializer again.
        HisoricoResponse historicoResponse= new Gson().fromJson(json,HisoricoResponse.class);
        JsonObject historicoResponseJObj= json.getAsJsonObject();

        // The input must be a JSON object with a "price" key that holds an array of pairs.
        JsonArray priceArray= historicoResponseJObj.getAsJsonArray("price");


        historicoResponse.setHistoricoResponseArray(deserializarHistricoDeJson(priceArray));



        return historicoResponse;
    }

    private ArrayList<HistoricoModelo> deserializarHistricoDeJson(JsonArray jsonArray){
        ArrayList<HistoricoModelo> historicoModelos = new ArrayList<HistoricoModelo>();

        // Each entry is read as [timestamp, price]. For example, [1500000000000, 2500.5] gives
        // timestamp 1.5E12 and precio 2500.5f. Elements after index 1 are ignored, and an entry
        // with fewer than two elements makes get throw.
        for (int i =0; i< jsonArray.size(); i++){
            JsonArray jsonArraySub = jsonArray.get(i).getAsJsonArray();
            double timestamp= jsonArraySub.get(0).getAsDouble();
            float precio= jsonArraySub.get(1).getAsFloat();

            HistoricoModelo historicoModelo= new HistoricoModelo();

            historicoModelo.setPrecio(precio);
            // The double is autoboxed into the Double field.
            historicoModelo.setTimestamp(timestamp);

            historicoModelos.add(historicoModelo);
        }

        Log.i("Web_Service","Entre2.1");

        return historicoModelos;
    }
}
