/*
 * Runs home-screen widget type 5, which shows a coin's market cap, volume and currency pair.
 * createNewWidget is called by the configure activity. It saves the entity, draws the first frame
 * and schedules periodic work under a tag that onDisabled cancels. Each redraw goes through
 * updateAppWidget. If the free trial has ended, that method shows a become-pro message. Otherwise
 * it shows a spinner and starts a CoinsService fetch, which calls back into
 * onSuccessToGetWidgetPrice or onFailToGetWidgetPrice on this instance. Each callback builds a
 * fresh RemoteViews and pushes it. Saved entities live in WidgetDB, keyed by widget id, and are
 * reloaded on every update and resize.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget5;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.WidgetDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.widget.coinsservice.CoinsService;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;
import com.garvarex.saul.coinmarketcap.aptoide.widget.helper.WidgetHelper;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1.MyWidget1Worker;
import com.garvarex.saul.coinmarketcap.aptoide.widget.widgetalarm.MyWidgetWorkManager;

import java.util.Map;

public class MyWidget5 extends AppWidgetProvider implements CoinsService.CoinServiceInterface {

    /**
     * The entity is saved first because later onUpdate and resize calls read it back from WidgetDB
     * by id rather than receiving it directly.
     */
    public void createNewWidget(Context context, int appWidgetId, WidgetEntity widgetEntity) {
        WidgetHelper.saveWidget(context, widgetEntity);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateAppWidget(context, appWidgetManager, appWidgetId, widgetEntity);
        WidgetHelper.saveWidgetTime(widgetEntity.getTime(), appWidgetId, context);
        WidgetHelper.tellFabric(context, "Widget_5");
        MyWidgetWorkManager.create(MyWidget1Worker.class,"alert_for_widgets_type_5", widgetEntity.getRefreshInterval());
    }

    /**
     * Either branch wires the reload button to the custom update action, so a tap re-enters
     * onReceive and re-runs this trial check. In the trial-ended branch no fetch is started, and
     * the market cap field carries the upper-cased become-pro text.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, final int appWidgetId, WidgetEntity widgetEntity) {
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget5);
        if (WidgetHelper.freeTrialFinished(context, appWidgetId)){
            WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
            views.setTextViewText(R.id.tvMarketCapValue, context.getString(R.string.become_pro).toUpperCase());
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget5.class, context, appWidgetId,  "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_5"));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else {
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget5.class, context, appWidgetId,  "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_5"));
            Log.i("My_Widget_Class", "updateAppWidget widget_5_id = " + appWidgetId);
            // The spinner frame is pushed before the fetch starts, so the widget shows loading
            // until a CoinsService callback replaces the whole view set.
            WidgetHelper.showProgress(true, views);
            onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(appWidgetId));
            appWidgetManager.updateAppWidget(appWidgetId, views);
            updateCoin(context, widgetEntity);
        }
    }

    private void updateCoin(Context context, WidgetEntity widget){
        Log.i("My_Widget_Class", "OnUpdateCoin_started_5");
        new CoinsService(this, context, widget).execute(3);
    }

    @Override
    public void onSuccessToGetWidgetPrice(WidgetEntity widgetEntity, Context context) {
            // The platform replaces the widget's views wholesale on updateAppWidget, so the reload
            // intent, colors, progress state and text sizes must all be set again here. Dropping
            // any of them would lose it on the home screen.
            RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget5);
            updateWidgetLayout(views, widgetEntity, context);
            WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
            WidgetHelper.showProgress(false, views);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetEntity.getWidgetId()));
            appWidgetManager.updateAppWidget(widgetEntity.getWidgetId(), views);
            // Only the success path writes the fetched values back to storage. After a failure, a
            // later resize redraws from the last stored values.
            WidgetHelper.updateSavedWidget(widgetEntity, context);
            Log.i("My_Widget_Class", "Widget_5_updated");
    }

    @Override
    public void onFailToGetWidgetPrice(WidgetEntity widgetEntity, Context context) {
            // The view is redrawn with whatever values the entity already holds and the spinner
            // hidden, so the widget does not stay stuck in its loading state. Nothing is saved.
            RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget5);
            updateWidgetLayout(views, widgetEntity, context);
            WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
            WidgetHelper.showProgress(false, views);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetEntity.getWidgetId()));
            appWidgetManager.updateAppWidget(widgetEntity.getWidgetId(), views);
            Log.i("My_Widget_Class", "Widget_5_not_updated");
    }

    /**
     * Fills the three data fields and re-attaches the reload intent for this entity's widget id.
     * It is shared by both fetch callbacks and by the resize path.
     */
    private void updateWidgetLayout(RemoteViews views, WidgetEntity widgetEntity, Context context){
        views.setTextViewText(R.id.tvMarketCapValue, widgetEntity.getMarketCap());
        views.setTextViewText(R.id.tvVolValue, widgetEntity.getVolumen());
        views.setTextViewText(R.id.tvPair, widgetEntity.getConvert());
        views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget5.class, context, widgetEntity.getWidgetId(),  "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_5"));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        WidgetDB widgetDB = new WidgetDB(context);
        WidgetEntity widgetEntity = WidgetHelper.retrieveSavedWidget(widgetDB, appWidgetId);
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget5);
        onSizeChanged(context, views, newOptions);
        updateWidgetLayout(views, widgetEntity, context);
        WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * WidgetHelper derives the two sizes from the options bundle. The result is expected to hold
     * "smallSize" and "normalSize" keys. A missing key would yield null and fail when unboxed to
     * int.
     */
    private void onSizeChanged(Context context, RemoteViews views, Bundle newOptions){
        Map<String, Integer> textSizes = WidgetHelper.requestTextSizesForNormalWidgets(context, newOptions);
        changeTextSize(views, textSizes.get("smallSize"), textSizes.get("normalSize"));
    }

    /**
     * Value fields get the large size and their labels and the pair get the small size, so the
     * numbers stand out at every widget size.
     */
    private void changeTextSize(RemoteViews views, int smallSize, int largeSize){
        views.setTextViewTextSize(R.id.tvMarketCapValue, TypedValue.COMPLEX_UNIT_SP, largeSize);
        views.setTextViewTextSize(R.id.tvMarketCap, TypedValue.COMPLEX_UNIT_SP, smallSize);
        views.setTextViewTextSize(R.id.tvVolValue, TypedValue.COMPLEX_UNIT_SP, largeSize);
        views.setTextViewTextSize(R.id.tvVol, TypedValue.COMPLEX_UNIT_SP, smallSize);
        views.setTextViewTextSize(R.id.tvPair,TypedValue.COMPLEX_UNIT_SP, smallSize);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("My_Widget_Class", "onReceive_5 "+intent.getBooleanExtra("isAlarm",false) + " = "+intent.getAction());
        // System update broadcasts and the reload button's custom action both funnel into onUpdate
        // with the ids from EXTRA_APPWIDGET_IDS. Any other action falls through to the base class,
        // which dispatches onDeleted, onEnabled, onDisabled and options changes.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            int[] appWidgetId = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetId);

        }else if(intent.getAction().equals("com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_5")){
            int[] appWidgetId = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetId);
        }
        else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            Log.i("My_Widget_Class", "onUpdate_5");
            // getIntArrayExtra returns null when the extra is absent, so this check turns such an
            // intent into a no-op.
            if (appWidgetIds != null) {
                WidgetDB widgetDB = new WidgetDB(context);
                for (int appWidgetId : appWidgetIds) {
                    WidgetEntity widgetEntity = WidgetHelper.retrieveSavedWidget(widgetDB, appWidgetId);
                    updateAppWidget(context, appWidgetManager, appWidgetId, widgetEntity);
                }
            }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("My_Widget_Class", "onDeleted_widget_5");
        WidgetDB databaseManager = new WidgetDB(context);
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        // Both the database row and the preference keyed by the id as a string (id 42 gives key
        // "42") are removed for each deleted widget.
        for (int appWidgetId : appWidgetIds) {
            WidgetHelper.deleteWidget(databaseManager, appWidgetId);
            String mWidgetPrefixKey = String.valueOf(appWidgetId);
            preferenceUtils.removePreference(mWidgetPrefixKey);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("My_Widget_Class", "onEnabled_widget5");
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget of this provider is removed. It stops the periodic work that
        // createNewWidget scheduled under the same tag.
        MyWidgetWorkManager.cancel("alert_for_widgets_type_5");
        Log.i("My_Widget_Class", "onDisabled_widget_5");
    }

}
