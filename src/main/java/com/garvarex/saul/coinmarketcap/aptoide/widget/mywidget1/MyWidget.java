/*
 * Drives a home-screen coin price widget. The configuration screen calls createNewWidget, which
 * saves the entity, draws a loading state, starts a background CoinsService fetch and schedules
 * periodic work named "alert_for_widgets_type_1". System update broadcasts and the custom
 * UPDATE_WIDGET action from the reload button both reach onUpdate, which reloads each saved entity
 * from WidgetDB and repeats the draw-then-fetch path. The fetch reports back through
 * onSuccessToGetWidgetPrice or onFailToGetWidgetPrice; both rebuild the views from the entity,
 * hide the progress indicator, apply size-based text sizes and push the result, but only success
 * writes the entity back.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.arch.lifecycle.LifecycleOwner;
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
import com.garvarex.saul.coinmarketcap.aptoide.widget.widgetalarm.MyWidgetWorkManager;

import java.util.Map;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidget extends AppWidgetProvider implements CoinsService.CoinServiceInterface {

    /**
     * Log tag, also used by MyWidget1Worker so both sides of a refresh appear under one tag.
     */
    public static final String TAG = "My_Widget_Class";

    /**
     * Called by the configuration screen with a fully built entity. The steps run in a fixed
     * order: save the entity, draw and start the fetch, store the entity's time under this widget
     * id, then schedule refresh work using the entity's refresh interval index.
     */
    public void createNewWidget(Context context, int mAppWidgetId,
                                WidgetEntity entity,
                                LifecycleOwner lifecycle) {

        WidgetHelper.saveWidget(context, entity);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

        updateAppWidget(context, widgetManager, mAppWidgetId, entity);

        WidgetHelper.saveWidgetTime(entity.getTime(), mAppWidgetId, context);

        WidgetHelper.tellFabric(context, "Widget_1");

        // This work name is the one MyWidget1Worker maps back to this provider and the one
        // onDisabled cancels, so all three must stay in sync.
        MyWidgetWorkManager.create(MyWidget1Worker.class, "alert_for_widgets_type_1", entity.getRefreshInterval());
    }

    /**
     * Has two outcomes. If the trial check for this id reports finished, the widget shows the
     * upper-cased become-pro text with a live reload button and no fetch starts. Otherwise it
     * shows the progress indicator, sizes the text from the current options, pushes that interim
     * view, then starts the asynchronous fetch whose callback replaces it.
     */
    private void updateAppWidget(Context context,
                                 AppWidgetManager widgetManager,
                                 int appWidgetId,
                                 WidgetEntity myWidget) {

        RemoteViews views = WidgetHelper.creteRemoteViews(myWidget.getLayoutId(), context, R.layout.my_widget);

        // Free trial over: show the become-pro text instead of prices
        if (WidgetHelper.freeTrialFinished(context, appWidgetId)) {
            WidgetHelper.changeTextViewColors(myWidget.getLayoutId(), views, context);
            views.setTextViewText(R.id.tvPrice, context.getString(R.string.become_pro).toUpperCase());

            // The reload button stays bound even in the trial-over state, so a tap runs onUpdate
            // again and repeats the trial check.
            views.setOnClickPendingIntent(R.id.ivReload
                    , WidgetHelper.createPendingIntent(MyWidget.class,
                            context,
                            appWidgetId,
                            "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET"));
            widgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        views.setOnClickPendingIntent(R.id.ivReload
                , WidgetHelper.createPendingIntent(MyWidget.class
                , context
                , appWidgetId
                , "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET"));

        Log.i(TAG, "updateAppWidget widget_id = " + appWidgetId);

        WidgetHelper.showProgress(true, views);

        onSizeChanged(context, views, widgetManager.getAppWidgetOptions(appWidgetId));

        // The interim view is pushed before the fetch starts so the spinner is visible while the
        // network call runs.
        widgetManager.updateAppWidget(appWidgetId, views);

        updateCoin(context, myWidget);
    }

    /**
     * A new CoinsService is created for each refresh, with this provider as its callback. The same
     * entity comes back through onSuccessToGetWidgetPrice or onFailToGetWidgetPrice.
     */
    private void updateCoin(Context context, WidgetEntity entity) {

        Log.i(TAG, "OnUpdateCoin_started");

        CoinsService service = new CoinsService(this, context, entity);
        service.execute(1);
    }


    /**
     * Builds a fresh RemoteViews instead of reusing the interim one. Every text, colour, click
     * target and text size must therefore be set again here before the views are pushed. The
     * returned entity is then persisted.
     */
    @Override
    public void onSuccessToGetWidgetPrice(WidgetEntity entity, Context context) {

        RemoteViews viewNew = WidgetHelper.creteRemoteViews(entity.getLayoutId(),
                context,
                R.layout.my_widget);

        updateWidgetLayout(viewNew, entity, context);
        WidgetHelper.changeTextViewColors(entity.getLayoutId(), viewNew, context);
        WidgetHelper.showProgress(false, viewNew);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        onSizeChanged(context, viewNew, widgetManager.getAppWidgetOptions(entity.getWidgetId()));
        widgetManager.updateAppWidget(entity.getWidgetId(), viewNew);
        WidgetHelper.updateSavedWidget(entity, context);
        Log.i(TAG, "Widget_updated");
    }

    /**
     * Renders exactly like the success path from the entity it is given but skips
     * updateSavedWidget, so the stored row keeps its last saved values.
     */
    @Override
    public void onFailToGetWidgetPrice(WidgetEntity entity, Context context) {

        RemoteViews viewNew = WidgetHelper.creteRemoteViews(entity.getLayoutId()
                , context
                , R.layout.my_widget);

        updateWidgetLayout(viewNew, entity, context);
        WidgetHelper.changeTextViewColors(entity.getLayoutId(), viewNew, context);
        WidgetHelper.showProgress(false, viewNew);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        onSizeChanged(context, viewNew, widgetManager.getAppWidgetOptions(entity.getWidgetId()));
        widgetManager.updateAppWidget(entity.getWidgetId(), viewNew);
        Log.i(TAG, "Widget_not_updated");
    }

    /**
     * Runs when the host resizes the widget. It redraws from the saved entity without fetching,
     * using newOptions for the text sizes, and leaves the progress indicator as the layout defines
     * it.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        WidgetDB db = new WidgetDB(context);

        WidgetEntity entity = WidgetHelper.retrieveSavedWidget(db, appWidgetId);

        RemoteViews views = WidgetHelper.creteRemoteViews(entity.getLayoutId(), context, R.layout.my_widget);

        onSizeChanged(context, views, newOptions);

        updateWidgetLayout(views, entity, context);
        WidgetHelper.changeTextViewColors(entity.getLayoutId(), views, context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Copies price, pair, market cap and volume into the views and rebinds the reload button;
     * every full redraw goes through here because each update sends a complete new RemoteViews.
     */
    private void updateWidgetLayout(RemoteViews viewNew, WidgetEntity entity, Context context) {

        viewNew.setTextViewText(R.id.tvPrice, entity.getPrice());
        viewNew.setTextViewText(R.id.tvPair, entity.getPair());
        viewNew.setTextViewText(R.id.tvMarketCapValue, entity.getMarketCap());
        viewNew.setTextViewText(R.id.tvVolValue, entity.getVolumen());
        viewNew.setOnClickPendingIntent(R.id.ivReload,
                WidgetHelper.createPendingIntent(MyWidget.class, context, entity.getWidgetId(),
                        "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET"));
    }

    private void onSizeChanged(Context context, RemoteViews views, Bundle options) {

        // Both keys "bigSize" and "normalSize" must be present, because the values are unboxed
        // into int parameters.
        Map<String, Integer> textSizes = WidgetHelper.requestTextSizesForBigWidgets(context, options);

        changeTextSize(views, textSizes.get("bigSize"), textSizes.get("normalSize"));
    }

    /**
     * Only the price gets the big size; labels, values and pair share the normal size. Both are
     * set in sp, so they scale with the user's font setting.
     */
    private void changeTextSize(RemoteViews views, int newBigTextSize, int newNormalTextSize) {
        //Price
        views.setTextViewTextSize(R.id.tvPrice, TypedValue.COMPLEX_UNIT_SP, newBigTextSize);

        //Others
        views.setTextViewTextSize(R.id.tvMarketCap, TypedValue.COMPLEX_UNIT_SP, newNormalTextSize);
        views.setTextViewTextSize(R.id.tvVol, TypedValue.COMPLEX_UNIT_SP, newNormalTextSize);
        views.setTextViewTextSize(R.id.tvMarketCapValue, TypedValue.COMPLEX_UNIT_SP, newNormalTextSize);
        views.setTextViewTextSize(R.id.tvVolValue, TypedValue.COMPLEX_UNIT_SP, newNormalTextSize);
        views.setTextViewTextSize(R.id.tvPair, TypedValue.COMPLEX_UNIT_SP, newNormalTextSize);
    }


    /**
     * The system update action and the reload action are handled identically, by reading
     * EXTRA_APPWIDGET_IDS and calling onUpdate. Every other action goes to super, which dispatches
     * to onDeleted, onEnabled, onDisabled and onAppWidgetOptionsChanged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "onReceive " + intent.getBooleanExtra("isAlarm", false) + " = " + intent.getAction());

        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (intent.getAction().equals("com.garvarex.saul.coinmarketcap.UPDATE_WIDGET")) {
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

            onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.i(TAG, "onUpdate");

        // A broadcast without the ids extra yields null, and nothing is redrawn.
        if (appWidgetIds == null) return;

        // One database helper serves every id in the loop.
        WidgetDB db = new WidgetDB(context);

        for (int appWidgetId : appWidgetIds) {
            WidgetEntity entity = WidgetHelper.retrieveSavedWidget(db, appWidgetId);
            updateAppWidget(context, appWidgetManager, appWidgetId, entity);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        Log.i(TAG, "onDeleted");

        WidgetDB db = new WidgetDB(context);
        PreferenceUtils manager = new PreferenceUtils(context);

        for (int appWidgetId : appWidgetIds) {
            WidgetHelper.deleteWidget(db, appWidgetId);
            // The per-widget preference is keyed by the widget id as a string.
            manager.removePreference(String.valueOf(appWidgetId));
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance of this provider is removed, stopping the work scheduled by
        // createNewWidget.
        MyWidgetWorkManager.cancel("alert_for_widgets_type_1");
        Log.i(TAG, "onDisabled");
    }
}
