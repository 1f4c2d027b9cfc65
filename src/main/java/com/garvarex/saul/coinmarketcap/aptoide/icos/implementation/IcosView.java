package com.garvarex.saul.coinmarketcap.aptoide.icos.implementation;

import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoEntity;

import java.util.ArrayList;

/**
 * Interface used to log/show events and information from MVP
 */
public interface IcosView
{
    /**
     * The presenter calls back in this order: started, then either received or finished, with
     * messages in between.
     */
    void onRequestStarted();
    void onRequestFinished();
    void onIcosReceived(ArrayList<IcoEntity> icosArray);
    void onMessageReceived(int resId);
}
