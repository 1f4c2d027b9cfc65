/*
 * Gson maps the JSON key "en" onto description, which the getter returns; an absent key leaves it
 * null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities;

import com.google.gson.annotations.SerializedName;

public class CoingeckoCoinDescriptionEntity {

    @SerializedName("en")
    private String description;

    public String getDescription() {
        return description;
    }

}
