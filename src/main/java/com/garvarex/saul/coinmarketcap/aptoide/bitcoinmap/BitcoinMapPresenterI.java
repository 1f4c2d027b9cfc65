/*
 * Presenter contract called by the view for user actions, map readiness and lifecycle, plus the
 * bus callback that delivers model results; onCreate must come before requests so their replies
 * are received.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap;

import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.LatLngEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.event.BitcoinMapEvent;

public interface BitcoinMapPresenterI {

    void onFABPressed(LatLngEntity latLngEntity);

    void onMapReady();

    void onClusterItemClick(BitcoinMapEntity bitcoinMapItem);

    void onWarningNotShowAgain();

    void onEventMainThread(BitcoinMapEvent event);

    void onCreate();

    void onDestroy();
}
