/*
 * Reads an id response in which the id is nested under a key equal to the coin symbol, which fixed
 * field annotations cannot express. The symbol is given at construction. deserialize then maps the
 * JSON with a plain Gson and copies the nested Id into the result.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.iddeserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareIdEntity;

import java.lang.reflect.Type;

public class CryptocompareIdDeserializer implements JsonDeserializer<CryptocompareIdEntity> {

    private String symbol;

    public CryptocompareIdDeserializer(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public CryptocompareIdEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        CryptocompareIdEntity entity = gson.fromJson(json, CryptocompareIdEntity.class);
        // For symbol "ABC", {"Data":{"ABC":{"Id":"7"}}} yields "7". A missing key returns null
        // midway, and the next call throws NullPointerException.
        String id = json.getAsJsonObject()
                .getAsJsonObject("Data")
                .getAsJsonObject(symbol)
                .get("Id")
                .getAsString();
        entity.setId(id);
        return entity;
    }
}
