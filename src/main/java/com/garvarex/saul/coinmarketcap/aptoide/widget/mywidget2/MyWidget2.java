/*
 * Drives a home-screen widget that shows one coin's price and pair. The configure screen calls
 * createNewWidget, which saves the entity, draws it and schedules periodic work. Broadcasts for
 * the standard update action or the widget's own reload action go through onUpdate to
 * updateAppWidget. When the free trial is over, the widget shows only a prompt. Otherwise it shows
 * a progress state and starts a CoinsService task, whose callbacks on this provider redraw price,
 * pair, colours and text sizes. Settings live in WidgetDB keyed by widget id and are removed on
 * delete, along with a preference named by the id.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget2;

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

public class MyWidget2 extends AppWidgetProvider implements CoinsService.CoinServiceInterface {

    /**
     * Called from the configure activity with a filled entity. The entity is saved before drawing
     * so that later onUpdate and onAppWidgetOptionsChanged calls can load it by id. The owner
     * argument is not used here. The periodic work is created under a fixed name, the same one
     * onDisabled cancels.
     */
    public void createNewWidget(Context context, final int appWidgetId, WidgetEntity widget, LifecycleOwner owner) {
        WidgetHelper.saveWidget(context, widget);
        updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetId, widget);
        WidgetHelper.saveWidgetTime(widget.getTime(), appWidgetId, context);
        WidgetHelper.tellFabric(context, "Widget_2");
        MyWidgetWorkManager.create(MyWidget2Worker.class, "alert_for_widgets_type_2", widget.getRefreshInterval());
    }

    /**
     * Draws one widget. In the trial-finished branch the price slot shows the become-pro text and
     * no price is fetched, but the reload button still gets its pending intent. Otherwise a
     * progress state is pushed at once, then updateCoin starts the fetch, whose result arrives
     * through onSuccessToGetWidgetPrice or onFailToGetWidgetPrice.
     */
    private void updateAppWidget(final Context context, AppWidgetManager appWidgetManager, final int appWidgetId, WidgetEntity widget) {
        RemoteViews views = WidgetHelper.creteRemoteViews(widget.getLayoutId(), context, R.layout.my_widget2);
        if (WidgetHelper.freeTrialFinished(context, appWidgetId)){
            WidgetHelper.changeTextViewColors(widget.getLayoutId(), views, context);
            views.setTextViewText(R.id.tvPrice, context.getString(R.string.become_pro).toUpperCase());
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget2.class, context, appWidgetId, "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_2"));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else {
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget2.class, context, appWidgetId, "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_2"));
            Log.i("My_Widget_Class", "updateAppWidget widget_2_id = " + appWidgetId);
            WidgetHelper.showProgress(true, views);
            // Sizes are applied to each fresh RemoteViews before it is pushed, so the text matches
            // the host's current widget size.
            onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(appWidgetId));
            appWidgetManager.updateAppWidget(appWidgetId, views);
            updateCoin(context, widget);
        }
    }

    private void updateCoin(Context context, WidgetEntity widget) {
        Log.i("My_Widget_Class", "OnUpdateCoin_started_2");
        // The task reports back through the CoinServiceInterface methods of this same provider
        // instance.
        new CoinsService(this, context, widget).execute(1);
    }

    @Override
    public void onSuccessToGetWidgetPrice(WidgetEntity widgetEntity, Context context) {
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget2);
        updateWidgetLayout(views, widgetEntity, context);
        WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
        WidgetHelper.showProgress(false, views);
        AppWidgetManager widgetManger = AppWidgetManager.getInstance(context.getApplicationContext());
        onSizeChanged(context, views, widgetManger.getAppWidgetOptions(widgetEntity.getWidgetId()));
        widgetManger.updateAppWidget(widgetEntity.getWidgetId(), views);
        WidgetHelper.updateSavedWidget(widgetEntity, context);
        Log.i("My_Widget_Class", "Widget_2_updated");
    }

    @Override
    public void onFailToGetWidgetPrice(WidgetEntity widgetEntity, Context context) {
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetEntity.getLayoutId(), context, R.layout.my_widget2);
        updateWidgetLayout(views, widgetEntity, context);
        WidgetHelper.changeTextViewColors(widgetEntity.getLayoutId(), views, context);
        WidgetHelper.showProgress(false, views);
        AppWidgetManager widgetManger = AppWidgetManager.getInstance(context);
        onSizeChanged(context, views, widgetManger.getAppWidgetOptions(widgetEntity.getWidgetId()));
        widgetManger.updateAppWidget(widgetEntity.getWidgetId(), views);
        Log.i("My_Widget_Class", "Widget_2_not_updated");
    }

    /**
     * Every redraw needs this because each one starts from a new RemoteViews that has no texts or
     * click handlers set.
     */
    private void updateWidgetLayout(RemoteViews views, WidgetEntity widgetEntity, Context context) {
        //set Layout
        views.setTextViewText(R.id.tvPrice, widgetEntity.getPrice());
        views.setTextViewText(R.id.tvPair, widgetEntity.getPair());
        // Register an onClickListener
        views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget2.class, context, widgetEntity.getWidgetId(), "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_2"));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        WidgetDB db = new WidgetDB(context);
        WidgetEntity widget = WidgetHelper.retrieveSavedWidget(db, appWidgetId);
        RemoteViews views = WidgetHelper.creteRemoteViews(widget.getLayoutId(), context, R.layout.my_widget2);
        onSizeChanged(context, views, newOptions);
        updateWidgetLayout(views, widget, context);
        WidgetHelper.changeTextViewColors(widget.getLayoutId(), views, context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private void onSizeChanged(Context context, RemoteViews views, Bundle newOptions) {
        // The helper maps the options to two sp sizes under the keys normalSize and bigSize. Both
        // keys must be present, since a missing one unboxes null into an int parameter and throws.
        Map<String, Integer> textMtrics = WidgetHelper.requestTextSizesForWidgets2(context, newOptions);
        changeTextSize(views, textMtrics.get("normalSize"), textMtrics.get("bigSize"));
    }

    private void changeTextSize(RemoteViews views, int normalSize, int bigSize) {
        // The big size goes to the price and the normal size to the pair.
        views.setTextViewTextSize(R.id.tvPrice, TypedValue.COMPLEX_UNIT_SP, bigSize);
        views.setTextViewTextSize(R.id.tvPair, TypedValue.COMPLEX_UNIT_SP, normalSize);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The standard update action and the widget's own reload action both call onUpdate with
        // the ids from EXTRA_APPWIDGET_IDS. Any other action goes to the base class, which
        // dispatches it to the callbacks below.
        Log.i("My_Widget_Class", "onReceive_2 " + intent.getBooleanExtra("isAlarm", false) + " = " + intent.getAction());
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            this.onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (intent.getAction().equals("com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_2")) {
            // Which ids arrive here depends on the intent built by
            // WidgetHelper.createPendingIntent. A missing extra yields null, which onUpdate
            // ignores.
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            this.onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("My_Widget_Class", "onUpdate_2");
        // A null array, as from an intent lacking EXTRA_APPWIDGET_IDS, means nothing to update.
        if (appWidgetIds == null) {
            return;
        }
        final WidgetDB database = new WidgetDB(context);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, WidgetHelper.retrieveSavedWidget(database, appWidgetId));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("My_Widget_Class", "onDeleted_widget_2");
        WidgetDB database = new WidgetDB(context);
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        for (int appWidgetId : appWidgetIds) {
            // When the user deletes the widget, delete the preference associated with it.
            WidgetHelper.deleteWidget(database, appWidgetId);
            preferenceUtils.removePreference(String.valueOf(appWidgetId));
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("My_Widget_Class", "onEnabled_widget2");
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget of this type is removed. It cancels the shared periodic work
        // by the name createNewWidget used.
        MyWidgetWorkManager.cancel("alert_for_widgets_type_2");
        Log.i("My_Widget_Class", "onDisabled_widget_2");
    }
}
