/*
 * Outer layer of the snapshot response; DetailsModel reads Data, then General, through two getData
 * calls.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare;

import com.google.gson.annotations.SerializedName;

public class CryptocompareSnapshotWrapperFull {

    @SerializedName("Data")
    private CryptocompareSnapshotWrapper data;

    public CryptocompareSnapshotWrapper getData() {
        return data;
    }
}
