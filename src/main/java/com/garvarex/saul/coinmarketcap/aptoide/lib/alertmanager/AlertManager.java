/*
 * Schedules and cancels the repeating alarm that starts AlertIntentService. Both methods build the
 * same service intent with request code ALARM_ID, so the PendingIntent built in stopAlarm matches
 * the one registered by startAlarm, and AlarmManager.cancel removes it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

// this start the alarm job for check every alert every 15 minutes
public class AlertManager {
    private final int ALARM_ID = 1001;
    private final int INTERVAL_MILLIS = 1000 * 60 * 15; // 15 minutes
    private Context mContext;


    public AlertManager(Context context) {
        mContext = context;
    }


    public void startAlarm() {
        Calendar calendar = Calendar.getInstance();
        // The first run comes one interval, 900000 ms, after now rather than immediately. RTC does
        // not wake a sleeping device, so a due run waits until the device wakes.
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent, so calling this again replaces the
        // schedule instead of adding a second alarm.
        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        Intent alertIntent = new Intent(mContext, AlertIntentService.class);
        PendingIntent appIntent = PendingIntent.getService(mContext, ALARM_ID, alertIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(
                AlarmManager.RTC,
                calendar.getTimeInMillis(),
                INTERVAL_MILLIS,
                appIntent
        );

        Log.i(AlertIntentService.TAG, "ALERT STARTED");
    }


    public void stopAlarm() {
        Intent alertIntent = new Intent(mContext, AlertIntentService.class);
        PendingIntent appIntent = PendingIntent.getService(mContext, ALARM_ID, alertIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(appIntent);

        Log.i(AlertIntentService.TAG, "ALERT STOPPED");
    }
}
