package com.garvarex.saul.coinmarketcap.aptoide.icos.implementation;

import com.garvarex.saul.coinmarketcap.aptoide.icos.event.IcosEvent;

/**
 * Interface used to receive notifications from model and request operations to model
 */
public interface IcosPresenterI
{
    /**
     * Receives IcosEvent posted on the event bus. It only gets them between onCreate and
     * onDestroy.
     */
    void onEventMainThread(IcosEvent event);
    void onIcosRequested(int type);
    void onCreate();
    void onDestroy();
}
