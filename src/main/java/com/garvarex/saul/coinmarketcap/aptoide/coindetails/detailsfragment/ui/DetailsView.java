/*
 * Callbacks through which the view receives a snapshot, an error code and whether a request is in
 * progress.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.ui;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;

public interface DetailsView {

    void onSnapshotReceived(CryptocompareSnapshotEntity snapshotEntity);

    void onErrorOcurred(int typeOfError);

    void onRequestStateChanged(boolean requesting);
}
