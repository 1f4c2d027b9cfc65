/*
 * Callbacks the presenter uses to drive the map screen: warning, start location, venue list, one
 * venue's details, an error message resource, and the start and end of each request.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.view;

import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;

import java.util.ArrayList;

public interface BitcoinMapView {

    public void onWarningMessage();

    public void onLocationRetrieved(double lat, double lng);

    public void onVenuesReceived(ArrayList<BitcoinMapEntity> venuesArray);

    public void onVenueDataReceived(BitcoinMapEntity venue);

    public void onErrorOcurred(int messageId);

    public void onRequestStarted();

    public void onRequestEnded();
}
