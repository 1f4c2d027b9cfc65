/*
 * Gson target whose category list is read from the "body" array of a JSON response.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CryptoCalendarCategoryEntityWrapper {

    @SerializedName("body")
    private ArrayList<CryptoCalendarCategoryEntity> categories;

    public ArrayList<CryptoCalendarCategoryEntity> getCategories() {
        return categories;
    }
}
