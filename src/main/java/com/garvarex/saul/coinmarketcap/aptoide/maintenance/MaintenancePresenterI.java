/*
 * Presenter hooks for the migration screen: bus registration and removal, start with or without
 * the done check, and result delivery.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.maintenance.event.MaintenanceEvent;

import java.lang.ref.WeakReference;

public interface MaintenancePresenterI {

    void onCreate();

    void onDestroy();

    void onStart(WeakReference<Context> context);

    void onStartFromRecovery(WeakReference<Context> context);

    void onEventMainThread(MaintenanceEvent event);

}
