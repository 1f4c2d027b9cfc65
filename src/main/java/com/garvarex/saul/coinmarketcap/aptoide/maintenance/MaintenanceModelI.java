/*
 * Contract the presenter uses to start the coin id migration.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance;

import android.content.Context;

import java.lang.ref.WeakReference;

public interface MaintenanceModelI {

    void startChangeToCoinpaprika(WeakReference<Context> contextW);
}
