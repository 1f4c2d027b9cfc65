package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare;

import com.google.gson.annotations.SerializedName;

/**
 * Cryptocompare coin id. The coinlist response has no top-level "Id": CryptocompareIdDeserializer
 * sets it from Data.<symbol>.Id.
 */
public class CryptocompareIdEntity {

    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
