/*
 * Gson target whose coin list is read from the "body" array of a JSON response.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CryptoCalendarCoinsEntityWrapper {

    @SerializedName("body")
    private ArrayList<CryptoCalendarCoinsEntity> coins;

    public ArrayList<CryptoCalendarCoinsEntity> getCoins() {
        return coins;
    }
}
