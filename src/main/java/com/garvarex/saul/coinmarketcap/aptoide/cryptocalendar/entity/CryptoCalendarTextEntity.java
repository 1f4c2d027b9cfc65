/*
 * Holds the English text of a localized JSON object, read from its "en" key.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

public class CryptoCalendarTextEntity {

    @SerializedName("en")
    String english;

    public String getEnglish() {
        return english;
    }
}
