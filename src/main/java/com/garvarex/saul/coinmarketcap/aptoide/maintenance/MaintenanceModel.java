/*
 * Starts the background move of stored coin ids to Coinpaprika ids and turns its result into a
 * MaintenanceEvent posted on the shared GreenRobotEventBus instance, where MaintenancePresenter
 * receives it. startChangeToCoinpaprika launches a MaintenanceService with this object as its
 * callback. onMaintenanceFinished maps a null list to failure, a non-empty list to partial success
 * carrying that list, and an empty list to full success.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.event.MaintenanceEvent;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.service.MaintenanceService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaintenanceModel implements MaintenanceModelI, MaintenanceService.CallBack {

    @Override
    public void startChangeToCoinpaprika(WeakReference<Context> contextW) {
        new MaintenanceService(contextW, this).execute();
    }

    @Override
    public void onMaintenanceFinished(ArrayList<String> missingCoins) {
        if (missingCoins == null) {
            createEvent(MaintenanceEvent.ON_FAILURE, null);
        } else if (missingCoins.size() > 0) {
            createEvent(MaintenanceEvent.ON_SUCCESS_SOME_COINS_NOT_FOUND, missingCoins);
        } else {
            createEvent(MaintenanceEvent.ON_SUCCESS_ALL_COINS_FOUND, null);
        }
    }

    private void createEvent(int state, ArrayList<String> missingCoins) {
        MaintenanceEvent event = new MaintenanceEvent(state, missingCoins);
        GreenRobotEventBus.getInstance().post(event);
    }
}
