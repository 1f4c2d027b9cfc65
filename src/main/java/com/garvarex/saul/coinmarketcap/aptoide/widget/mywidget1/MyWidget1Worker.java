/*
 * Periodic background job that reads WIDGET_TYPE from its input data and maps it to one of five
 * widget provider classes. It asks WidgetHelper to broadcast an update to that provider, so the
 * actual refresh runs in the provider afterwards.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garvarex.saul.coinmarketcap.aptoide.widget.helper.WidgetHelper;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget2.MyWidget2;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget3.MyWidget3;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget4.MyWidget4;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget5.MyWidget5;

public class MyWidget1Worker extends Worker {

    public MyWidget1Worker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    @NonNull
    public Result doWork() {

        // A missing key gives null, which the mapping below treats as type 1.
        String widgetType = getInputData().getString("WIDGET_TYPE");

        Log.i(MyWidget.TAG, "WORKER BACKGROUND " + widgetType + " STARTED, " + "id = " + getId());
        updateWidget(widgetType);

        // Success is reported whatever the broadcast did, so this work is never retried.
        return Result.success();
    }

    private void updateWidget(String widgetType) {

        // A null or type-1 value targets MyWidget, so work with no input data still refreshes
        // type-1 widgets; an unrecognised value sends no broadcast at all.
        if (widgetType == null || widgetType.equals("alert_for_widgets_type_1")) {
            WidgetHelper.sendBroadcast(getApplicationContext(), MyWidget.class);
        } else if (widgetType.equals("alert_for_widgets_type_2")) {
            WidgetHelper.sendBroadcast(getApplicationContext(), MyWidget2.class);
        } else if (widgetType.equals("alert_for_widgets_type_3")) {
            WidgetHelper.sendBroadcast(getApplicationContext(), MyWidget3.class);
        } else if (widgetType.equals("alert_for_widgets_type_4")) {
            WidgetHelper.sendBroadcast(getApplicationContext(), MyWidget4.class);
        }else if (widgetType.equals("alert_for_widgets_type_5")) {
            WidgetHelper.sendBroadcast(getApplicationContext(), MyWidget5.class);
        }
    }

}
