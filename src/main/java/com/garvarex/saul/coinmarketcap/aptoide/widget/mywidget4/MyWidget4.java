/*
 * Drives an Android home-screen widget that shows up to three coin price and pair rows.
 * createNewWidget saves the entity list, renders it, records the refresh time and schedules
 * periodic work by name. System update broadcasts and reload taps both reload the saved entities
 * per widget id and render them with a progress indicator. They then start a CoinsService, whose
 * callbacks rebuild the views, hide progress, reapply text sizes and push the result, with the
 * success callback also persisting the data. Resizes re-render from saved data, deletion clears
 * each widget's row and preference, and disabling the last widget cancels the scheduled work.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget4;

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

import java.util.ArrayList;
import java.util.Map;

public class MyWidget4 extends AppWidgetProvider implements CoinsService.CoinArrayServiceInterface {

    /**
     * Expects a non-empty list whose first entry carries the layout, time and refresh interval for
     * the whole widget. Saving comes first so later reads through retrieveSavedWidgetArray find
     * this widget. The work is registered under the same name that onDisabled cancels, so the two
     * strings must stay in step.
     */
    public void createNewWidget(Context context, int widgetId, ArrayList<WidgetEntity> widgetArray) {
        WidgetHelper.saveWidgetArray(context, widgetArray);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateAppWidget(context, appWidgetManager, widgetId, widgetArray);

        WidgetHelper.saveWidgetTime(widgetArray.get(0).getTime(), widgetId, context);
        WidgetHelper.tellFabric(context, "Widget_4");
        MyWidgetWorkManager.create(MyWidget1Worker.class, "alert_for_widgets_type_4", widgetArray.get(0).getRefreshInterval());
    }

    /**
     * Either renders a static "become pro" state or starts a price fetch. In the fetch branch the
     * view is pushed with progress shown before the asynchronous CoinsService runs, so the user
     * sees the spinner until a callback replaces the view.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int widgetId, ArrayList<WidgetEntity> widgetArray) {

        RemoteViews views = WidgetHelper.creteRemoteViews(widgetArray.get(0).getLayoutId(), context, R.layout.my_widget4);

        if (WidgetHelper.freeTrialFinished(context, widgetId)) {
            // trial over: show the "become pro" text instead of refreshing prices
            WidgetHelper.changeTextViewColors4(widgetArray.get(0).getLayoutId(), views, context);
            views.setTextViewText(R.id.tvPriceSecond, context.getString(R.string.become_pro).toUpperCase());
            // The reload tap is wired even after the trial ends, so tapping routes back through
            // onReceive and re-checks the trial state on each press.
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget4.class, context, widgetId, "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_4"));
            appWidgetManager.updateAppWidget(widgetId, views);
        } else {
            views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget4.class, context, widgetId, "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_4"));
            Log.i("My_Widget_Class", "updateAppWidget widget_4_id = " + widgetId);
            WidgetHelper.showProgress(true, views);
            // Sizes are taken from the widget's current options so the progress view matches the
            // size set by the callbacks and avoids a jump in text size.
            onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetId));
            appWidgetManager.updateAppWidget(widgetId, views);
            updateCoin(context, widgetArray);
        }
    }

    private void updateCoin(Context context, ArrayList<WidgetEntity> widgetArray) {
        Log.i("My_Widget_Class", "OnUpdateCoin_started_4");
        // CoinsService reports back through onSuccessToGetWidgetPrice or onFailToGetWidgetPrice on
        // this provider instance, passing the list and context it was given.
        new CoinsService(this, context, widgetArray).execute(2);
    }

    /**
     * Builds a fresh RemoteViews rather than reusing the one from updateAppWidget, so every field
     * and the reload intent are set again here. The widget id comes from the first entry, because
     * the callback receives no id of its own.
     */
    @Override
    public void onSuccessToGetWidgetPrice(ArrayList<WidgetEntity> widgetArray, Context context) {
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetArray.get(0).getLayoutId(), context, R.layout.my_widget4);
        updateViews(widgetArray, views, context);
        WidgetHelper.changeTextViewColors4(widgetArray.get(0).getLayoutId(), views, context);
        WidgetHelper.showProgress(false, views);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetArray.get(0).getWidgetId()));
        appWidgetManager.updateAppWidget(widgetArray.get(0).getWidgetId(), views);
        // Only the success path persists the list, so a later resize or reload shows these fetched
        // values.
        WidgetHelper.updateSavedWidget(widgetArray, context);
        Log.i("My_Widget_Class", "Widget_4_updated");
    }

    @Override
    public void onFailToGetWidgetPrice(ArrayList<WidgetEntity> widgetArray, Context context) {
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetArray.get(0).getLayoutId(), context, R.layout.my_widget4);
        updateViews(widgetArray, views, context);
        WidgetHelper.changeTextViewColors4(widgetArray.get(0).getLayoutId(), views, context);
        WidgetHelper.showProgress(false, views);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        onSizeChanged(context, views, appWidgetManager.getAppWidgetOptions(widgetArray.get(0).getWidgetId()));
        appWidgetManager.updateAppWidget(widgetArray.get(0).getWidgetId(), views);
        Log.i("My_Widget_Class", "Widget_4_not_updated");
    }

    /**
     * Runs on resize. It reads the saved entities instead of fetching, so no network call is made.
     * The new options bundle is used directly because it holds the new size.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle newOptions) {
        WidgetDB widgetDB = new WidgetDB(context);
        ArrayList<WidgetEntity> widgetArray = WidgetHelper.retrieveSavedWidgetArray(widgetDB, widgetId);
        RemoteViews views = WidgetHelper.creteRemoteViews(widgetArray.get(0).getLayoutId(), context, R.layout.my_widget4);
        onSizeChanged(context, views, newOptions);
        updateViews(widgetArray, views, context);
        WidgetHelper.changeTextViewColors4(widgetArray.get(0).getLayoutId(), views, context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private void onSizeChanged(Context context, RemoteViews views, Bundle newOptions) {
        // Both keys must be present, because unboxing a missing Integer into the int parameters
        // throws NullPointerException.
        Map<String, Integer> sizesMap = WidgetHelper.requestTextSizesForNormalWidgets(context, newOptions);
        changeTextSize(views, sizesMap.get("smallSize"), sizesMap.get("normalSize"));
    }

    /**
     * Prices use the larger size and pair labels the smaller. For example, a map of smallSize 12
     * and normalSize 16 sets the three price views to 16sp and the four pair views to 12sp.
     */
    private void changeTextSize(RemoteViews views, int smallSize, int normalSize) {
        views.setTextViewTextSize(R.id.tvPriceFirst, TypedValue.COMPLEX_UNIT_SP, normalSize);
        views.setTextViewTextSize(R.id.tvPairFirst, TypedValue.COMPLEX_UNIT_SP, smallSize);
        views.setTextViewTextSize(R.id.tvPriceSecond, TypedValue.COMPLEX_UNIT_SP, normalSize);
        views.setTextViewTextSize(R.id.tvPairSecond, TypedValue.COMPLEX_UNIT_SP, smallSize);
        views.setTextViewTextSize(R.id.tvPriceThird, TypedValue.COMPLEX_UNIT_SP, normalSize);
        views.setTextViewTextSize(R.id.tvPairThird, TypedValue.COMPLEX_UNIT_SP, smallSize);
        views.setTextViewTextSize(R.id.tvPair, TypedValue.COMPLEX_UNIT_SP, smallSize);
    }

    /**
     * Fills rows in order and leaves unused rows as the layout created them. A list of two entries
     * sets the first and second rows and leaves the third untouched. The list must still be
     * non-empty because of the get(0) call below.
     */
    private void updateViews(ArrayList<WidgetEntity> widgetArray, RemoteViews views, Context context) {
        int arraySize = widgetArray.size();

        if (arraySize > 0) {
            views.setTextViewText(R.id.tvPriceFirst, widgetArray.get(0).getPrice());
            views.setTextViewText(R.id.tvPairFirst, widgetArray.get(0).getPair());
        }

        if (arraySize > 1) {
            views.setTextViewText(R.id.tvPriceSecond, widgetArray.get(1).getPrice());
            views.setTextViewText(R.id.tvPairSecond, widgetArray.get(1).getPair());
        }

        if (arraySize > 2) {
            views.setTextViewText(R.id.tvPriceThird, widgetArray.get(2).getPrice());
            views.setTextViewText(R.id.tvPairThird, widgetArray.get(2).getPair());
        }

        // The intent is re-attached because each callback builds new RemoteViews, which otherwise
        // would carry no click handler.
        views.setOnClickPendingIntent(R.id.ivReload, WidgetHelper.createPendingIntent(MyWidget4.class, context, widgetArray.get(0).getWidgetId(), "com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_4"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("My_Widget_Class", "onReceive_4 " + intent.getBooleanExtra("isAlarm", false) + " = " + intent.getAction());
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (intent.getAction().equals("com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_4")) {
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("My_Widget_Class", "onUpdate_4");
        // Returns early when the intent carried no id array, so a broadcast without ids is
        // ignored.
        if (appWidgetIds == null) {
            return;
        }

        WidgetDB widgetDB = new WidgetDB(context);
        for (int widgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, widgetId, WidgetHelper.retrieveSavedWidgetArray(widgetDB, widgetId));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("My_Widget_Class", "onDeleted_widget_4");
        WidgetDB widgetDB = new WidgetDB(context);
        PreferenceUtils utils = new PreferenceUtils(context);
        for (int widgetId : appWidgetIds) {
            WidgetHelper.deleteWidget(widgetDB, widgetId);
            utils.removePreference(String.valueOf(widgetId));
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("My_Widget_Class", "onEnabled_widget4");
    }

    @Override
    public void onDisabled(Context context) {
        MyWidgetWorkManager.cancel("alert_for_widgets_type_4");
        Log.i("My_Widget_Class", "onDisabled_widget_4");
    }
}
