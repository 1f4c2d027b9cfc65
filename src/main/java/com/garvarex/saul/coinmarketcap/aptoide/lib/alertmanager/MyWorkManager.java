package com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager;

import android.util.Log;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * This class is used as the repeating worker to keep alerts
 */
public class MyWorkManager {

    /**
     * Shared by create() and cancel(); cancel() only finds requests carrying this exact tag.
     */
    private final static String WORK_MANAGER_TAG_FOR_ALERTS = "alert_for_prices";

    //Create a new periodic work request that ensures our alerts task is performed every 15 minutes
    public static void create() {

        //We need internet connectivity
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();

        // Fifteen minutes is the shortest interval WorkManager accepts for periodic work.
        PeriodicWorkRequest priceAlert = new PeriodicWorkRequest
                .Builder(AlertsWorker.class, 15, TimeUnit.MINUTES)
                .addTag(WORK_MANAGER_TAG_FOR_ALERTS)
                .setConstraints(constraints)
                .build();

        // Each call enqueues another request; cancel() removes every one of them by tag.
        WorkManager.getInstance().enqueue(priceAlert);
        Log.i("ALERT_INTENT_SERVICE", "WORKER CREATED");
    }

    //Cancel the work request.
    public static void cancel(){
        WorkManager.getInstance().cancelAllWorkByTag(WORK_MANAGER_TAG_FOR_ALERTS);
        Log.i("ALERT_INTENT_SERVICE", "WORKER CANCELED");
    }

}
