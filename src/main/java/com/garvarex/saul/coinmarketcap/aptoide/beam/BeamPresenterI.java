/*
 * Presenter contract: start a request, receive its event, and register or unregister on the bus.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam;

import com.garvarex.saul.coinmarketcap.aptoide.beam.event.BeamEvent;

public interface BeamPresenterI {
    void onBeamRequested();

    void onEventMainThread(BeamEvent beamEvent);

    void onCreate();

    void onDestroy();
}
