package com.garvarex.saul.coinmarketcap.aptoide.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

/**
 * The host's part for the tests: the web API stand-in, the launcher, the drawer, and waiting for the
 * app's background work (Retrofit, AsyncTasks) to reach the main looper.
 */
public final class AppHost {

    private static String base;

    private AppHost() {
    }

    /** Starts the web API stand-in once per test JVM and points the app at it. */
    public static void useWebApi() {
        try {
            if (base == null) base = WebApiServer.start(null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base", base);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's "Preferences" file, which most screens read and write. */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /** Launches the manifest's launcher activity as a launcher does, with the web API stand-in running. */
    public static ActivityController<Navigation> launch() {
        useWebApi();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<Navigation> controller = Robolectric.buildActivity(Navigation.class, launch).setup();
        settle();
        return controller;
    }

    /** Picks a drawer entry as a user does and lets the page load. */
    public static void openDrawerEntry(Activity navigation, int itemId) {
        NavigationView view = navigation.findViewById(R.id.nav_view);
        view.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Pulls the list down as a user does to refresh: fires the layout's refresh listener. */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Taps a control as a user does, who can't tap one laid out with no width or height. */
    public static void tap(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        if (control.getWidth() == 0 || control.getHeight() == 0) throw new AssertionError("not shown: " + control);
        control.performClick();
    }

    /** Runs the main looper until cond holds or 10 s pass; returns whether it holds. */
    public static boolean waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets pending background work finish: runs the looper for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Switches the device's network connection on or off, as ConnectivityManager reports it. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }
}
