/*
 * App widget provider that shows a coin's price, its pair and three change values, each change
 * coloured by its sign. Each redraw loads the saved WidgetEntity for an id, pushes a loading view
 * sized to the widget's current options, and starts a CoinsService fetch with this provider as the
 * callback. The fetch reports back through onSuccessToGetWidgetPrice, which draws and persists the
 * new values, or onFailToGetWidgetPrice, which only draws. The configure activity produces the
 * first state through createNewWidget. Reload taps arrive as a custom broadcast that onReceive
 * routes into onUpdate.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.WidgetDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.widget.coinsservice.CoinsService;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;
import com.garvarex.saul.coinmarketcap.aptoide.widget.helper.WidgetHelper;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1.MyWidget1Worker;
import com.garvarex.saul.coinmarketcap.aptoide.widget.widgetalarm.MyWidgetWorkManager;

import java.util.Map;

public class MyWidget3 extends AppWidgetProvider implements CoinsService.CoinServiceInterface {

    private static final String TAG = "My_Widget_Class";
    /**
     * Custom action carried by the reload button's PendingIntent; onReceive handles it exactly
     * like a system update.
     */
    private static final String UPDATE_WIDGET_3 = "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_3";
    /**
     * Tag for the periodic refresh work: createNewWidget creates it and onDisabled cancels it, so
     * both must use this same string.
     */
    private static final String WIDGET_TYPE3 = "alert_for_widgets_type_3";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        Log.i(TAG, "onUpdate_3");

        // onReceive passes the raw EXTRA_APPWIDGET_IDS array, which is null when the intent lacks
        // that extra; such intents do nothing.
        if (appWidgetIds == null) return;

        // One database helper serves every id in this broadcast.
        WidgetDB widgetDB = new WidgetDB(context);

        for (int appWidgetId : appWidgetIds) {

            // Each id is redrawn from its persisted entity, which holds the values from creation
            // or from the last successful fetch.
            WidgetEntity widgetEntity = WidgetHelper.retrieveSavedWidget(widgetDB, appWidgetId);
            updateAppWidget(context, appWidgetManager, appWidgetId, widgetEntity);
        }
    }

    /**
     * Called by the configure activity on its own instance, not by the system. The entity is saved
     * before the first draw so later onUpdate and onAppWidgetOptionsChanged calls can read it
     * back. The trial time is then stored for this id, and the refresh work is created with the
     * entity's interval.
     */
    public void createNewWidget(Context context, int appWidgetId, WidgetEntity widgetEntity) {

        WidgetHelper.saveWidget(context, widgetEntity);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        updateAppWidget(context, appWidgetManager, appWidgetId, widgetEntity);

        WidgetHelper.saveWidgetTime(widgetEntity.getTime(), appWidgetId, context);

        WidgetHelper.tellFabric(context, "Widget_3");

        // The interval passed here is the position the user picked in the refresh dialog, not a
        // duration; how it maps to a period is left to MyWidgetWorkManager.
        MyWidgetWorkManager.create(MyWidget1Worker.class, WIDGET_TYPE3, widgetEntity.getRefreshInterval());
    }

    /**
     * Draws the loading state for one widget and starts the fetch. The numbers arrive later in the
     * CoinsService callbacks, which build new RemoteViews instead of reusing these.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId, WidgetEntity widgetEntity) {

        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget3);

        // Trial is over: show the "become pro" message instead of fetching a price
        if (WidgetHelper.freeTrialFinished(context, appWidgetId)) {

            WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
            views.setTextViewText(R.id.tvPrice, context.getString(R.string.become_pro).toUpperCase());

            // The reload button stays wired in this branch, so a tap runs this trial check again
            // through onUpdate.
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget3.class, context,
                    appWidgetId, UPDATE_WIDGET_3));
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Returning here means no fetch is started and the progress indicator is not shown.
            return;
        }

        views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget3.class, context,
                appWidgetId, UPDATE_WIDGET_3));

        Log.i(TAG, "updateAppWidget widget_3_id = " + appWidgetId);

        // The progress state goes out before the asynchronous fetch so the widget shows activity
        // at once; both callbacks hide it again.
        WidgetHelper.showProgress(true, views);

        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // A full updateAppWidget replaces the whole widget view, so text sizes and click intents
        // must be set again on every build.
        onSizeChanged(context, views, appWidgetOptions);

        appWidgetManager.updateAppWidget(appWidgetId, views);

        updateCoin(context, widgetEntity);
    }

    /**
     * Runs when the widget is resized: it rebuilds the full view from the saved entity's last
     * values and starts no fetch.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        WidgetEntity widgetEntity = WidgetHelper.retrieveSavedWidget(new WidgetDB(context), appWidgetId);
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget3);

        onSizeChanged(context, views, newOptions);
        updateWidgetLayout(views, widgetEntity, context);

        WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * The helper's map must hold the keys "smallSize" and "normalSize". A missing key yields null,
     * and unboxing that into changeTextSize's int parameters throws.
     */
    private void onSizeChanged(Context context, RemoteViews views, Bundle newOptions) {

        Map<String, Integer> textSizesMap = WidgetHelper.requestTextSizesForNormalWidgets(context, newOptions);
        changeTextSize(views, textSizesMap.get("smallSize"), textSizesMap.get("normalSize"));
    }

    /**
     * Only the price uses the larger size; every label, value and the pair use the small one.
     * Sizes are in sp, so they follow the user's font scale.
     */
    private void changeTextSize(RemoteViews views, int smallTextSize, int normalSize) {

        views.setTextViewTextSize(R.id.tvPrice, TypedValue.COMPLEX_UNIT_SP, normalSize);
        views.setTextViewTextSize(R.id.tvChange1H, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        views.setTextViewTextSize(R.id.tvChange1HValue, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        views.setTextViewTextSize(R.id.tvChange1D, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        views.setTextViewTextSize(R.id.tvChange1DValue, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        views.setTextViewTextSize(R.id.tvChange7D, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        views.setTextViewTextSize(R.id.tvChange7DValue, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
        views.setTextViewTextSize(R.id.tvPair, TypedValue.COMPLEX_UNIT_SP, smallTextSize);
    }

    /**
     * CoinsService receives this provider as its callback, so its result returns to one of the two
     * methods below together with this entity and context.
     */
    private void updateCoin(final Context context, WidgetEntity widgetEntity) {

        Log.i(TAG, "OnUpdateCoin_started_3");

        CoinsService coinsService = new CoinsService(this, context, widgetEntity);
        coinsService.execute(1);
    }

    /**
     * Receives the entity with the fetched values filled in. It is drawn and then persisted, so
     * later resizes and failed fetches redraw these latest values.
     */
    @Override
    public void onSuccessToGetWidgetPrice(WidgetEntity widgetEntity, Context context) {

        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget3);
        updateWidgetLayout(views, widgetEntity, context);

        WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
        WidgetHelper.showProgress(false, views);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetEntity.getWidgetId()));
        appWidgetManager.updateAppWidget(widgetEntity.getWidgetId(), views);

        // Persisting here is what lets onUpdate, onAppWidgetOptionsChanged and the failure path
        // show the newest numbers.
        WidgetHelper.updateSavedWidget(widgetEntity, context);

        Log.i(TAG, "Widget_3_updated");
    }

    /**
     * On failure the entity is drawn but not saved, so the database keeps its previous values.
     */
    @Override
    public void onFailToGetWidgetPrice(WidgetEntity widgetEntity, Context context) {

        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget3);

        updateWidgetLayout(views, widgetEntity, context);

        WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
        WidgetHelper.showProgress(false, views);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetEntity.getWidgetId()));
        appWidgetManager.updateAppWidget(widgetEntity.getWidgetId(), views);

        Log.i(TAG, "Widget_3_not_updated");
    }

    /**
     * Fills the texts and change colours from the entity and rewires the reload intent, which
     * every full update needs.
     */
    private void updateWidgetLayout(RemoteViews views, WidgetEntity widgetEntity, Context context) {

        views.setTextViewText(R.id.tvPrice, widgetEntity.getPrice());
        views.setTextViewText(R.id.tvPair, widgetEntity.getPair());
        views.setTextViewText(R.id.tvChange1HValue, widgetEntity.getChange1H());
        views.setTextViewText(R.id.tvChange1DValue, widgetEntity.getChange1D());
        views.setTextViewText(R.id.tvChange7DValue, widgetEntity.getChange7D());

        views.setTextColor(R.id.tvChange1HValue, getColorChange(widgetEntity.getChange1H()));
        views.setTextColor(R.id.tvChange1DValue, getColorChange(widgetEntity.getChange1D()));
        views.setTextColor(R.id.tvChange7DValue, getColorChange(widgetEntity.getChange7D()));

        views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget3.class, context,
                widgetEntity.getWidgetId(), UPDATE_WIDGET_3));
    }

    /**
     * Strips the percent sign and lets ConversionCientifica.converColorString choose a colour
     * string for Color.parseColor; for example "-2.5%" becomes "-2.5". A null change is treated as
     * "0". parseColor throws on a string it cannot parse.
     */
    private int getColorChange(String change) {

        if (change == null) return Color.parseColor(ConversionCientifica.converColorString("0"));

        String s = change.replace("%", "");

        return Color.parseColor(ConversionCientifica.converColorString(s));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The isAlarm extra is only logged.
        Log.i(TAG, "onReceive_3 " + intent.getBooleanExtra("isAlarm", false) + " = " + intent.getAction());

        // The system update and the reload action both go straight to onUpdate with the ids from
        // the intent. Other actions, such as delete, enable, disable and options-change, reach the
        // overrides through super.onReceive.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

            int[] appWidgetId = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetId);
        } else if (intent.getAction().equals(UPDATE_WIDGET_3)) {

            int[] appWidgetId = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetId);
        } else {

            super.onReceive(context, intent);
        }
    }

    /**
     * Removes the saved entity and the preference keyed by the id's string for each deleted
     * widget. The periodic work keeps running until onDisabled.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        Log.i(TAG, "onDeleted_widget_3");

        WidgetDB widgetDB = new WidgetDB(context);
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);

        for (int appWidgetId : appWidgetIds) {

            WidgetHelper.deleteWidget(widgetDB, appWidgetId);
            preferenceUtils.removePreference(String.valueOf(appWidgetId));
        }
    }

    @Override
    public void onEnabled(Context context) {

        Log.i(TAG, "onEnabled_widget3");
    }

    @Override
    public void onDisabled(Context context) {

        // Cancelling by WIDGET_TYPE3 stops refreshes only for this widget type.
        MyWidgetWorkManager.cancel(WIDGET_TYPE3);

        Log.i(TAG, "onDisabled_widget_3");
    }
}
