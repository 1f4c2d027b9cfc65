/*
 * Drives widget refreshes with repeating AlarmManager broadcasts. Each alarm sends
 * APPWIDGET_UPDATE to a widget provider class with that provider's current widget ids and an
 * isAlarm flag. The public startAlarm overloads turn the interval index into milliseconds, and
 * stopAlarm rebuilds a matching intent to cancel it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.widgetalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1.MyWidget;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget2.MyWidget2;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget3.MyWidget3;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget4.MyWidget4;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget5.MyWidget5;

import java.util.Calendar;

public class WidgetAlarm {

    private Context mContext;


    public WidgetAlarm(Context context) {
        this.mContext = context;
    }


    /**
     * The first trigger is set one interval from now, so the widget is not refreshed immediately.
     */
    public void startAlarm(Class<?> cls, int id, int intervalIndex) {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MILLISECOND, getIntervalMillis(intervalIndex));
        startAlarm(cls, id, getIntervalMillis(intervalIndex), c.getTimeInMillis());

    }

    /**
     * Picks the provider class from the id and fires the first broadcast right away.
     */
    public void startAlarm(int id, int intervalIndex) {

        startAlarm(getWidgetTypeClass(id), id, getIntervalMillis(intervalIndex), System.currentTimeMillis());

    }


    /**
     * The third argument is already in milliseconds and becomes the repeat period.
     */
    private void startAlarm(Class<?> cls, int id, int intervalIndex, long currentTime) {

        Intent intent = new Intent(mContext, cls);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Ids are read at scheduling time, so widgets added later are not in this alarm's extras
        // until it is rescheduled.
        int[] ids = AppWidgetManager.getInstance(mContext)
                .getAppWidgetIds(new ComponentName(mContext, cls));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtra("isAlarm", true);

        // The id is the request code, which keeps alarms for different widget types separate.
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same code and intent.
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device; a due alarm fires on the next wake.
        alarmManager.setRepeating(AlarmManager.RTC,
                currentTime,
                intervalIndex,
                pIntent);

        Log.i("My_Widget_Class", "startAlarm");
    }


    /**
     * Matches startAlarm's intent by class, action and request code. AlarmManager ignores extras
     * when matching, so they are omitted.
     */
    public void stopAlarm(Class<?> cls, int id) {
        Intent intent = new Intent(mContext, cls);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);

        Log.i("My_Widget_Class", "stopAlarm");
    }


    /**
     * Ids 1 to 5 map to the five widget providers; any other id falls back to MyWidget.
     */
    private Class<?> getWidgetTypeClass(int id) {

        if (id == 1) {
            return MyWidget.class;
        } else if (id == 2) {
            return MyWidget2.class;
        } else if (id == 3) {
            return MyWidget3.class;
        } else if (id == 4) {
            return MyWidget4.class;
        } else if (id == 5) {
            return MyWidget5.class;
        } else {
            return MyWidget.class;
        }

    }

    // Maps a reload interval index (15 min, 30 min, 1 h, 3 h) to milliseconds
    private int getIntervalMillis(int intervalIndex) {
        int reloadInterval;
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
            default:
                reloadInterval = 1800000;
                break;
        }
        return reloadInterval;
    }

}
