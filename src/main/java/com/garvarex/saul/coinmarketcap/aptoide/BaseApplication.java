package com.garvarex.saul.coinmarketcap.aptoide;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.asf.appcoins.sdk.iab.AppCoinsIab;
import com.asf.appcoins.sdk.iab.AppCoinsIabBuilder;
import com.asf.appcoins.sdk.iab.entity.SKU;
import com.crashlytics.android.Crashlytics;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.util.Collections;

import io.fabric.sdk.android.Fabric;

/**
 * The Application: keeps the theme index, the pro flag and the AppCoins billing client, and applies
 * the light or dark theme to each activity.
 */
public class BaseApplication extends Application {

    /** Wallet that receives the payments; set before release. */
    private static final String DEVELOPER_ADDRESS = "YOUR_APPCOINS_WALLET_ADDRESS";

    /** Theme index: 0 light (blue), 1 dark. */
    public static int currentPosition = 0;
    public static boolean isProUser = false;
    public static AppCoinsIab appCoinsSdk;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        MyRemoteConfig.setDefaults(this);
        isProUser = BillingUtils.isProUser(this);
        // The consent dialog stores 2 for non-personalised ads and 1 for personalised ones.
        AdsUtils.showPersonalizedAds = new PreferenceUtils(this).getInt(PreferenceUtils.TYPE_ADS, 0) != 2;
        currentPosition = readThemePosition(this);
        appCoinsSdk = new AppCoinsIabBuilder(DEVELOPER_ADDRESS)
                .withSkus(Collections.singletonList(
                        new SKU(BillingActivity.MY_SKU, BillingActivity.MY_SKU, new BigDecimal(5))))
                .createAppCoinsIab();
    }

    private static int readThemePosition(android.content.Context context) {
        return new PreferenceUtils(context).getBoolean("isDarkTheme", false) ? 1 : 0;
    }

    /**
     * Must run before setContentView. withActionBar picks a theme with the window action bar;
     * activities that set their own Toolbar pass false.
     */
    public static void setCurrentPosition(AppCompatActivity activity, boolean withActionBar) {
        currentPosition = readThemePosition(activity);
        if (currentPosition == 1) {
            activity.setTheme(withActionBar ? R.style.AppThemeDark : R.style.AppThemeDark_NoActionBar);
        } else {
            activity.setTheme(withActionBar ? R.style.AppTheme : R.style.AppTheme_NoActionBar);
        }
    }

    /** Full-screen form, with no action bar and no status bar. */
    public static void setCurrentPosition(AppCompatActivity activity) {
        currentPosition = readThemePosition(activity);
        activity.setTheme(currentPosition == 1 ? R.style.AppThemeDark_FullScreen : R.style.AppTheme_FullScreen);
    }

    /** Colours the status bar with the dark end of the current theme's app bar gradient. */
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity,
                currentPosition == 1 ? R.color.black : R.color.colorBluePrimaryDark));
    }

    /** Paints the action bar with a left-to-right gradient of the current theme; a null bar is skipped. */
    public static void setAppBarGradient(Activity activity, ActionBar actionBar) {
        if (actionBar == null) return;
        int start = ContextCompat.getColor(activity, currentPosition == 1 ? R.color.darkColorPrimary : R.color.colorBluePrimary);
        int end = ContextCompat.getColor(activity, currentPosition == 1 ? R.color.black : R.color.colorBluePrimaryDark);
        actionBar.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end}));
    }
}
