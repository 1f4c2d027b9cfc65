/*
 * Holds an image URL that Gson reads from the JSON key "thumb".
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.entity;

import com.google.gson.annotations.SerializedName;

public class BeamImageEntity {

    @SerializedName("thumb")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
