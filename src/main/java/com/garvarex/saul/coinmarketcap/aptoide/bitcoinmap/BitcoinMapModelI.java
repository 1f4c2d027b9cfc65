/*
 * Starts venue list and venue detail requests; results come back as bus events, not values.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap;

import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.LatLngEntity;

public interface BitcoinMapModelI {

    void onVenuesRequested(LatLngEntity latLngEntity);

    void onVenueDataRequested(int id);

}
