/*
 * Gson model of one event category, holding only the text under the name key.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A coinmarketcal event category.
 */
public class CryptoCalendarCategoryEntity {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
