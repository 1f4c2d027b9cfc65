/*
 * Gson target whose event list is read from the "body" array of a JSON response.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CryptoCalendarEntityWrapper {

    @SerializedName("body")
    ArrayList<CryptoCalendarEntity> events;

    public ArrayList<CryptoCalendarEntity> getEvents() {
        return events;
    }
}
