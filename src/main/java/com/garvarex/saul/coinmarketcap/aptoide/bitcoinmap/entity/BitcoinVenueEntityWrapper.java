/*
 * Unwraps a JSON object whose "venue" key holds one venue's detail record.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity;

import com.google.gson.annotations.SerializedName;

public class BitcoinVenueEntityWrapper {

    @SerializedName("venue")
    private BitcoinVenueEntity data;

    public BitcoinVenueEntity getData() {
        return data;
    }
}
