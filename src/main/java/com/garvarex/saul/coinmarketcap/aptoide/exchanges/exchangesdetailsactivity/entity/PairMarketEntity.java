/*
 * Holds a currency id read from currency_id, left at 0 if absent, and appends it to a fixed image
 * address, so id 1 gives 1.png.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity;

import com.google.gson.annotations.SerializedName;

public class PairMarketEntity {
    @SerializedName("currency_id")
    private int id;

    public int getId() {
        return id;
    }

    public String getImgLink() {
        return "https://s2.coinmarketcap.com/static/img/coins/64x64/" + String.valueOf(id) + ".png";
    }
}
