/*
 * Gson fills imageUrl from the JSON key "small"; getImageUrl returns it, or null if absent.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities;

import com.google.gson.annotations.SerializedName;

public class CoingeckoImageEntity {

    @SerializedName("small")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

}
