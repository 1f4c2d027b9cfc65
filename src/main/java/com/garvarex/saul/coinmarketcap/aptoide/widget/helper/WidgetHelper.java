/*
 * Static helpers shared by the widget providers and their setup screens. They style RemoteViews
 * (background per API level, dark text on white backgrounds, progress versus reload icon) and pick
 * text sizes from the widget's current size and orientation. Others build update broadcasts and
 * per-widget PendingIntents, or wrap WidgetDB for saving, updating, reading and deleting widget
 * rows. Reads never return null: an empty lookup yields a placeholder entity or list carrying the
 * requested widget id. A free-trial check compares a per-widget start time saved in preferences
 * against three days, and other helpers show the upgrade dialog and log install events.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.helper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.WidgetDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WidgetHelper {

    /**
     * Keys of the maps returned by the requestTextSizes methods.
     */
    public static final String TEXT_SIZE_NORMAL_TAG = "normalSize";
    public static final String TEXT_SIZE_SMALL_TAG = "smallSize";
    public static final String TEXT_SIZE_BIG_TAG = "bigSize";

    /**
     * Before Lollipop the background is set as a flat color matched to the drawable by
     * requestColor. From Lollipop on, the drawable resource itself is applied to the root
     * LLMywidget view.
     */
    public static void setBackground(RemoteViews views, int layoutId, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            views.setInt(R.id.LLMywidget, "setBackgroundColor", requestColor(context, layoutId));
        } else {
            views.setInt(R.id.LLMywidget, "setBackgroundResource", layoutId);
        }
    }

    /**
     * Maps each background drawable to its color; any unmatched id falls back to translucent
     * black.
     */
    private static int requestColor(Context context, int layoutId) {
        switch (layoutId) {
            case R.drawable.widget_background_solid_black:
                return getColor(context, R.color.black);
            case R.drawable.widget_background_solid_white:
                return getColor(context, R.color.white);
            case R.drawable.widget_background_solid_blue:
                return getColor(context, R.color.colorBluePrimary);
            case R.drawable.widget_background_translucent_black:
                return getColor(context, R.color.black_translucent);
            case R.drawable.widget_background_translucent_white:
                return getColor(context, R.color.white_translucent);
            case R.drawable.widget_background_translucent_blue:
                return getColor(context, R.color.blue_translucent);
            default:return getColor(context, R.color.black_translucent);
        }
    }

    private static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Only white backgrounds, solid or translucent, change anything here. Main values become
     * black, labels gray, and the reload icon switches to its black version so it shows on white.
     * Other backgrounds keep the layout's own colors.
     */
    public static void changeTextViewColors(int layoutId, RemoteViews remoteViews, Context context) {

        if (layoutId == R.drawable.widget_background_translucent_white || layoutId == R.drawable.widget_background_solid_white){
            int primaryTextColor = getColor(context, R.color.black);
            int olderTextColor = getColor(context, R.color.gray);

            //Change colors  for text
            remoteViews.setTextColor(R.id.tvPrice, primaryTextColor);
            remoteViews.setTextColor(R.id.tvMarketCap, olderTextColor);
            remoteViews.setTextColor(R.id.tvVol, olderTextColor);

            remoteViews.setTextColor(R.id.tvMarketCapValue, primaryTextColor);
            remoteViews.setTextColor(R.id.tvVolValue, primaryTextColor);

            remoteViews.setTextColor(R.id.tvPair, olderTextColor);
            remoteViews.setTextColor(R.id.tvChange1H, olderTextColor);
            remoteViews.setTextColor(R.id.tvChange1D, olderTextColor);
            remoteViews.setTextColor(R.id.tvChange7D, olderTextColor);

            remoteViews.setInt(R.id.tvLine, "setBackgroundColor", olderTextColor);

            //Change reload Icon
            remoteViews.setImageViewResource(R.id.ivReload, R.drawable.ic_reload_black);

        }
    }

    /**
     * Same white-background recoloring, applied to the layout with First, Second and Third pair
     * and price rows.
     */
    public static void changeTextViewColors4(int layoutId, RemoteViews remoteViews, Context context) {
        if (layoutId == R.drawable.widget_background_translucent_white || layoutId == R.drawable.widget_background_solid_white){
            int primaryTextColor = getColor(context, R.color.black);
            int olderTextColor = getColor(context, R.color.gray);

            remoteViews.setTextColor(R.id.tvPair, olderTextColor);
            remoteViews.setTextColor(R.id.tvPairFirst, olderTextColor);
            remoteViews.setTextColor(R.id.tvPairSecond, olderTextColor);
            remoteViews.setTextColor(R.id.tvPairThird, olderTextColor);

            remoteViews.setTextColor(R.id.tvPriceFirst, primaryTextColor);
            remoteViews.setTextColor(R.id.tvPriceSecond, primaryTextColor);
            remoteViews.setTextColor(R.id.tvPriceThird, primaryTextColor);

            remoteViews.setInt(R.id.tvLine, "setBackgroundColor", olderTextColor);

            //Change reload Icon
            remoteViews.setImageViewResource(R.id.ivReload, R.drawable.ic_reload_black);
        }
    }

    public static void startSavedWidgetsAlarm(Context context) {
        WidgetDB widgetDB = new WidgetDB(context);
        ArrayList<WidgetEntity> widgetEntities = widgetDB.getAllWidgets();
        int lastTypeInitialized = -1;

        for (int i = 0; i < widgetEntities.size(); i++) {
            int widgetType = widgetEntities.get(i).getWidgetType();
            if (widgetType != lastTypeInitialized) {
                Log.i("My_Widget_Class", "started_alarm_for_type = "+widgetType);
                lastTypeInitialized = widgetType;
            }
        }
    }

    /**
     * Builds the views from widgetLayout and applies the background chosen by layoutID; the first
     * id is a layout and the second a drawable.
     */
    public static RemoteViews creteRemoteViews(int layoutID, Context context, int widgetLayout){
        RemoteViews remoteViews = new RemoteViews("com.garvarex.saul.coinmarketcap", widgetLayout);
        setBackground(remoteViews, layoutID, context);
        return remoteViews;
    }

    /**
     * Wraps a broadcast to clazz carrying one widget id in the ids extra. Using the widget id as
     * request code keeps each widget's PendingIntent separate. FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing PendingIntent instead of keeping stale ones.
     */
    public static PendingIntent createPendingIntent(Class<?> clazz, Context context, int widgetID, String action){
        int[] widgetIds = {widgetID};
        Intent intent = new Intent(context, clazz);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        return PendingIntent.getBroadcast(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Placeholder returned when nothing is saved, so callers never receive null. It carries the
     * widget id, so the fetch result is drawn to that widget.
     */
    private static WidgetEntity createFalseWidget(int widgetId){
        WidgetEntity widgetEntity = new WidgetEntity();
        widgetEntity.setWidgetId(widgetId);
        widgetEntity.setLayoutId(R.drawable.widget_background_solid_black);
        widgetEntity.setCoinId("btc-bitcoin");
        widgetEntity.setConvert("USD");
        widgetEntity.setPair("BTCcc/USD");

        return widgetEntity;
    }

    /**
     * List counterpart of createFalseWidget: a single placeholder entity with the given widget id.
     */
    private static ArrayList<WidgetEntity> createFalseWidgetArray(int widgetId){
        ArrayList<WidgetEntity> widgetEntities = new ArrayList<>();

        WidgetEntity widgetEntity = new WidgetEntity();
        widgetEntity.setWidgetId(widgetId);
        widgetEntity.setLayoutId(R.drawable.widget_background_solid_black);
        widgetEntity.setCoinId("bitcoin");
        widgetEntity.setConvert("USD");
        widgetEntity.setPair("BTCcc/USD");
        widgetEntities.add(widgetEntity);

        return widgetEntities;
    }

    /**
     * Asks every placed instance of the provider clazz to update at once; the isAlarm extra marks
     * the broadcast for the receiver.
     */
    public static void sendBroadcast(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, clazz));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
        intent.putExtra("isAlarm", true);
        context.sendBroadcast(intent);
    }

    /**
     * A single entity is updated through updateWidget. The list overload below updates each entity
     * by its database id, so those entities need dataBaseId set.
     */
    public static void updateSavedWidget(WidgetEntity widgetEntity, Context context) {
        WidgetDB widgetDB = new WidgetDB(context);
        widgetDB.updateWidget(widgetEntity);
    }

    public static void updateSavedWidget(ArrayList<WidgetEntity> widgetEntity, Context context) {
        WidgetDB widgetDB = new WidgetDB(context);
        for (WidgetEntity widgetEntity1:widgetEntity){
            widgetDB.updateWidgetByDatabaseId(widgetEntity1);
        }
    }

    public static void saveWidget(Context context, WidgetEntity widgetEntity) {
        WidgetDB widgetDB = new WidgetDB(context);
        widgetDB.saveNewWidget(widgetEntity);
    }

    /**
     * Inserts each entity as its own row; an empty list saves nothing.
     */
    public static void saveWidgetArray(Context context, ArrayList<WidgetEntity> widgetEntity) {
        WidgetDB widgetDB = new WidgetDB(context);
        for (WidgetEntity widgetEntity1:widgetEntity){
            widgetDB.saveNewWidget(widgetEntity1);
        }

    }

    /**
     * The progress bar and reload icon are never shown together: true shows progress and hides
     * reload, and false does the reverse.
     */
    public static void showProgress(boolean show, RemoteViews remoteViews){
        if (show) {
            remoteViews.setViewVisibility(R.id.progressBar,View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ivReload,View.GONE);
        }else {
            remoteViews.setViewVisibility(R.id.progressBar,View.GONE);
            remoteViews.setViewVisibility(R.id.ivReload,View.VISIBLE);
        }
    }

    /**
     * Returns the stored row for widgetId or, when none exists, a placeholder with that id and USD
     * defaults.
     */
    public static WidgetEntity retrieveSavedWidget(WidgetDB widgetDB, int widgetId) {
        WidgetEntity widgetEntity = widgetDB.getSavedWidgetByWidgetId(widgetId);

        if (widgetEntity == null){
            return createFalseWidget(widgetId);
        }
        return widgetEntity;
    }

    /**
     * An empty lookup gets the one-element placeholder list; the lookup result must be non-null
     * because size is called on it.
     */
    public static ArrayList<WidgetEntity> retrieveSavedWidgetArray(WidgetDB widgetDB, int widgetId) {
        ArrayList<WidgetEntity> widgetEntity = widgetDB.getSavedWidgetArayByWidgetId(widgetId);

        if (widgetEntity.size() == 0) return createFalseWidgetArray(widgetId);
        return widgetEntity;
    }

    public static void deleteWidget(WidgetDB widgetDB, int widgetId) {
        widgetDB.deleteWidgetByWidgetId(widgetId);
    }

    /**
     * Passes a null listener for the second button, leaving its click behavior to MyAlertDialog.
     */
    public static void showBecomeProDialog(Context context){
        showBecomeProDialog(context, null);
    }

    /**
     * The positive button opens BillingActivity with the given context; the negative button uses
     * the caller's listener.
     */
    public static void showBecomeProDialog(final Context context, DialogInterface.OnClickListener negativeButton) {

        MyAlertDialog myAlertDialog = new MyAlertDialog(context, R.string.become_pro, R.string.widget_become_pro);
        myAlertDialog.setPossiteButton(R.string.become_pro, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(new Intent(context, BillingActivity.class));
            }
        });

        myAlertDialog.setNegativeButton(R.string.widget_see_ad, negativeButton);

        myAlertDialog.showAlertDialog();
    }

    /**
     * Width must be under 180 and height under 110 for the smaller sizes. For example, 170x100
     * gets the normal/small pair, while 200x100 or 170x120 gets the bigger pair.
     */
    public static Map<String, Integer> requestTextSizesForNormalWidgets(Context context, Bundle widgetSizes) {
        Map<String, Integer> sizes = new HashMap<>();

        int[] minWidgetSize = WidgetHelper.requestMinWidgetSizes(context, widgetSizes);

        int minWith = minWidgetSize[0];
        int minHeight = minWidgetSize[1];

        int textSizeNormal;
        int textSizeSmall;

        if (minWith < 180 && minHeight < 110) {
            textSizeNormal = context.getResources().getInteger(R.integer.text_widget_normal);
            textSizeSmall = context.getResources().getInteger(R.integer.text_widget_small);
        }else {
            textSizeNormal = context.getResources().getInteger(R.integer.text_widget_normal_bigger);
            textSizeSmall = context.getResources().getInteger(R.integer.text_widget_small_bigger);
        }

        sizes.put(TEXT_SIZE_NORMAL_TAG,textSizeNormal);
        sizes.put(TEXT_SIZE_SMALL_TAG,textSizeSmall);

        return sizes;
    }

    /**
     * Same thresholds as requestTextSizesForNormalWidgets, but returns the big and normal sizes.
     */
    public static Map<String, Integer> requestTextSizesForWidgets2(Context context, Bundle widgetSizes) {
        Map<String, Integer> sizes = new HashMap<>();

        int[] minWidgetSize = WidgetHelper.requestMinWidgetSizes(context, widgetSizes);

        int minWith = minWidgetSize[0];
        int minHeight = minWidgetSize[1];

        int textSizeBig;
        int textSizeNormal;

        if (minWith < 180 && minHeight < 110) {
            textSizeBig = context.getResources().getInteger(R.integer.text_widget_big);
            textSizeNormal = context.getResources().getInteger(R.integer.text_widget_normal);
        }else {
            textSizeBig = context.getResources().getInteger(R.integer.text_widget_big_bigger);
            textSizeNormal = context.getResources().getInteger(R.integer.text_widget_normal_bigger);
        }

        sizes.put(TEXT_SIZE_BIG_TAG,textSizeBig);
        sizes.put(TEXT_SIZE_NORMAL_TAG,textSizeNormal);

        return sizes;
    }

    /**
     * Uses a wider width threshold of 250: 240x100 still gets the smaller big/normal pair, while
     * 260x100 gets the bigger one.
     */
    public static Map<String, Integer> requestTextSizesForBigWidgets(Context context, Bundle widgetSizes) {
        Map<String, Integer> sizes = new HashMap<>();

        int[] minWidgetSize = WidgetHelper.requestMinWidgetSizes(context, widgetSizes);

        int minWith = minWidgetSize[0];
        int minHeight = minWidgetSize[1];

        int textSizeNormal;
        int textSizeBig;

        if (minWith < 250 && minHeight < 110) {
            textSizeBig = context.getResources().getInteger(R.integer.text_widget_big);
            textSizeNormal = context.getResources().getInteger(R.integer.text_widget_normal);
        }else {
            textSizeBig = context.getResources().getInteger(R.integer.text_widget_big_bigger);
            textSizeNormal = context.getResources().getInteger(R.integer.text_widget_normal_bigger);

        }

        sizes.put(TEXT_SIZE_NORMAL_TAG,textSizeNormal);
        sizes.put(TEXT_SIZE_BIG_TAG,textSizeBig);
        return sizes;
    }

    /**
     * Returns {width, height} from the widget options Bundle. A missing key reads as 0, which
     * lands in the smaller text branch of each caller.
     */
    private static int[] requestMinWidgetSizes(Context context, Bundle widgetSizes) {
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        // Portrait uses min width and max height, landscape uses max width and min height
        String MIN_WIDTH = isPortrait ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH;
        String MIN_HEIGHT = isPortrait ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT;

        int minWidth = widgetSizes.getInt(MIN_WIDTH);
        int minHeight = widgetSizes.getInt(MIN_HEIGHT);
        Log.i("My_Widget_Class", "MIN_WITH: " + minWidth);
        Log.i("My_Widget_Class", "MIN_HEIGHT: " + minHeight);

        int[] values = {minWidth, minHeight};
        return values;
    }

    /**
     * Stores the time under the widget id as a string key; freeTrialFinished reads the same key.
     */
    public static void saveWidgetTime(Long milliseconds, int widgetId, Context context) {
        new PreferenceUtils(context).setLong(String.valueOf(widgetId), milliseconds);
    }

    /**
     * Returns false when no time was saved (0) or the user is pro. Otherwise it returns true once
     * three days have passed since the saved time: 86400*1000*3 = 259,200,000 ms. That product
     * fits in an int, so it does not overflow before being added to the long.
     */
    public static boolean freeTrialFinished(Context context, int widgetId) {
        long time = new PreferenceUtils(context).getLong(String.valueOf(widgetId), 0);
        if (time == 0) return false;
        if (BillingUtils.isProUser(context)) return false;

        long now = Calendar.getInstance().getTimeInMillis();
        // If time has passed, return true
        return (now >= time+86400*1000*3);
    }

    /**
     * If Answers throws IllegalStateException, Fabric is started with Crashlytics and the same
     * event is logged again; a failure on that retry propagates.
     */
    public static void tellFabric(Context context, String widgetType){
        try {
            Answers.getInstance().logCustom(new CustomEvent("widget_installed")
                    .putCustomAttribute("widget_type", widgetType));
        } catch (IllegalStateException e){
            Fabric.with(context, new Crashlytics());
            Answers.getInstance().logCustom(new CustomEvent("widget_installed")
                    .putCustomAttribute("widget_type", widgetType));
        }



    }

    /**
     * Maps the style radio (solid or translucent) and the color radio (white, blue, black) to a
     * background drawable. Any pair not matched above, including translucent with black or unknown
     * ids, returns translucent black.
     */
    public static int getSelectedLayoudId(int radioGroup1, int radioGroup2) {
        if (radioGroup1 == R.id.rbSolid && radioGroup2 == R.id.rbWhite){
            return R.drawable.widget_background_solid_white;
        }else

        if (radioGroup1 == R.id.rbSolid && radioGroup2 == R.id.rbBlue){
            return R.drawable.widget_background_solid_blue;
        }else

        if (radioGroup1 == R.id.rbSolid && radioGroup2 == R.id.rbBlack){
            return R.drawable.widget_background_solid_black;
        }else

        if (radioGroup1 == R.id.rbTranslucent && radioGroup2 == R.id.rbWhite){
            return R.drawable.widget_background_translucent_white;
        }else

        if (radioGroup1 == R.id.rbTranslucent && radioGroup2 == R.id.rbBlue){
            return R.drawable.widget_background_translucent_blue;
        }else
            return R.drawable.widget_background_translucent_black;
    }


}
