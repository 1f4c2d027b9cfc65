/*
 * Schedules and cancels periodic, network-bound widget refresh work through WorkManager. create
 * enqueues a repeating request whose tag also travels as the WIDGET_TYPE input value, so the
 * worker can tell which widget type it serves; cancel later removes every request under that same
 * tag.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.widgetalarm;

import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import java.util.concurrent.TimeUnit;

public class MyWidgetWorkManager {

    /**
     * One tag per widget type; each serves both as the WorkManager tag and as the worker's
     * WIDGET_TYPE input.
     */
    public static final String WORK_MANAGER_TAG_FOR_WIDGETS_TYPE_1 = "alert_for_widgets_type_1";
    public static final String WORK_MANAGER_TAG_FOR_WIDGETS_TYPE_2 = "alert_for_widgets_type_2";
    public static final String WORK_MANAGER_TAG_FOR_WIDGETS_TYPE_3 = "alert_for_widgets_type_3";
    public static final String WORK_MANAGER_TAG_FOR_WIDGETS_TYPE_4 = "alert_for_widgets_type_4";
    public static final String WORK_MANAGER_TAG_FOR_WIDGETS_TYPE_5 = "alert_for_widgets_type_5";

    /**
     * The request is enqueued without a unique name, so each call adds another periodic request
     * under the tag instead of replacing an earlier one.
     */
    public static void create(Class<? extends Worker> workerClass, String managerTag,
                              int reloadIntervalIndex) {

        // Make sure the phone is connected to the internet
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Build a periodic work request
        PeriodicWorkRequest alert = new PeriodicWorkRequest.Builder(workerClass,
                getIntervalMillis(reloadIntervalIndex), TimeUnit.MILLISECONDS)
                .addTag(managerTag)
                .setInputData(setData(managerTag))
                .setConstraints(constraints)
                .build();

        // Enqueue the work using the WorkManager instance
        WorkManager.getInstance().enqueue(alert);
        Log.i("My_Widget_Class", "WORKER WIDGET CREATED");
    }

    private static Data setData(String workManagerType) {
        Data.Builder builder = new Data.Builder();
        builder.putString("WIDGET_TYPE", workManagerType);
        return builder.build();
    }

    /**
     * Cancels all work carrying the tag, including every duplicate left by repeated create calls.
     */
    public static void cancel(String managerTag) {
        WorkManager.getInstance().cancelAllWorkByTag(managerTag);
        Log.i("My_Widget_Class", "WORKER WIDGET CANCELED");
    }

    // Maps a reload interval index (15 min, 30 min, 1 h, 3 h) to milliseconds
    private static int getIntervalMillis(int intervalIndex) {
        int reloadInterval;
        // Index 0 yields 900000 ms (15 minutes), the smallest period WorkManager allows for
        // periodic work.
        switch (intervalIndex) {
            case 0:
                reloadInterval = 900000;
                break;
            case 1:
                reloadInterval = 1800000;
                break;
            case 2:
                reloadInterval = 3600000;
                break;
            case 3:
                reloadInterval = 10800000;
                break;
            // Any other index, including negatives, falls back to 30 minutes.
            default:
                reloadInterval = 1800000;
                break;
        }
        return reloadInterval;
    }
}
