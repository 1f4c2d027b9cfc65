/*
 * Periodic job scheduled by MyWidget2. Each run broadcasts to the MyWidget2 provider through
 * WidgetHelper.sendBroadcast so the provider redraws its widgets. Each run reports success, so
 * WorkManager does not retry it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garvarex.saul.coinmarketcap.aptoide.widget.helper.WidgetHelper;

public class MyWidget2Worker extends Worker {

    public MyWidget2Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i("My_Widget_Class", "WORKER BACKGROUND 2 STARTED, id = " + getId());
        updateWidget();
        // Success only means the broadcast was sent; the fetch itself happens later in the
        // provider.
        return Result.success();
    }

    private void updateWidget() {
        WidgetHelper.sendBroadcast(getApplicationContext(), MyWidget2.class);
    }
}
