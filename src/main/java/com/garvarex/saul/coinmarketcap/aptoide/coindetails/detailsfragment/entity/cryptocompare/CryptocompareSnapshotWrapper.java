/*
 * Middle layer of the snapshot response: Gson places the JSON object found under "General" into
 * the data field.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare;

import com.google.gson.annotations.SerializedName;

public class CryptocompareSnapshotWrapper {

    @SerializedName("General")
    private CryptocompareSnapshotEntity data;

    public CryptocompareSnapshotEntity getData() {
        return data;
    }
}
