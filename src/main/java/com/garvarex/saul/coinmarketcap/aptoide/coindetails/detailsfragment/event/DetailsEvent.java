/*
 * Message DetailsModel posts on the event bus for DetailsPresenter: an int type, either
 * ON_SUCCESS_SNAPSHOT or ON_FAILURE_SNAPSHOT, plus the snapshot, which is null on failure. Neither
 * value changes after construction.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.event;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;

public class DetailsEvent {

    public static final int ON_SUCCESS_SNAPSHOT = 0;
    public static final int ON_FAILURE_SNAPSHOT = 1;

    private int type;
    private CryptocompareSnapshotEntity snapshot;

    public DetailsEvent(int type, CryptocompareSnapshotEntity snapshot) {
        this.type = type;
        this.snapshot = snapshot;
    }

    public int getType() {
        return type;
    }

    public CryptocompareSnapshotEntity getSnapshot() {
        return snapshot;
    }

}
