/*
 * Gson deserializer that builds an ExchangeLinksWrapper for one exchange, whose id it receives at
 * construction. It first lets a plain Gson fill the wrapper. It then walks data, the exchange id
 * and urls in the raw JSON and replaces the five link lists with the arrays found there.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity.metadata;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Exchange links GSON deserializer class
 */
public class ExchangeLinksDeserializer implements JsonDeserializer<ExchangeLinksWrapper> {

    /**
     * Key under data that holds this exchange's entry; it must match the JSON key exactly.
     */
    String id;

    public ExchangeLinksDeserializer(String exchangeId) {
        this.id = exchangeId;
    }

    /**
     * A new Gson with no adapters does the first pass, so that pass does not call back into this
     * deserializer. The chained lookup needs data, the id entry and urls to be objects; if any is
     * absent the chain throws NullPointerException.
     */
    @Override
    public ExchangeLinksWrapper deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        // Deserialize Full JSON
        ExchangeLinksWrapper wrapper = new Gson().fromJson(json,ExchangeLinksWrapper.class);

        // Deserialize and set exchange links
        JsonObject linksObject = json.getAsJsonObject().getAsJsonObject("data").getAsJsonObject(id)
                .getAsJsonObject("urls");

        // The JSON key fee fills the fees list, and each list set here replaces whatever the first
        // pass left in that field.
        wrapper.setWebsite(deserializeLinks(linksObject, "website"));
        wrapper.setTwitter(deserializeLinks(linksObject, "twitter"));
        wrapper.setBlog(deserializeLinks(linksObject, "blog"));
        wrapper.setChat(deserializeLinks(linksObject, "chat"));
        wrapper.setFees(deserializeLinks(linksObject, "fee"));

        return wrapper;
    }

    /**
     * Returns null, not an empty list, when the array is empty, so readers must check for null.
     * The member must exist as an array of primitive values, because size and getAsString are
     * called on it without checks.
     */
    private ArrayList<String> deserializeLinks(JsonObject json, String member) {
        JsonArray array = json.getAsJsonArray(member);

        if (array.size() == 0) return null;
        ArrayList<String> links = new ArrayList<>();

        for (int i = 0; i <array.size(); i++) {
            String link = array.get(i).getAsString();
            links.add(link);
        }

        return links;
    }
}
