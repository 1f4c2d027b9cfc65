package com.garvarex.saul.coinmarketcap.aptoide.coindetails;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webapi.WebApiServer;

/** The coin screen's tests' way in: the app's start, the All coins list, a row tap, and clean-up. */
final class CoinScreen {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private CoinScreen() {
    }

    /** The intents the coin rows sent, kept for the JVM: the app's start costs seconds, the intent is the same. */
    private static final Map<String, Intent> sent = new HashMap<>();

    /**
     * Returns the intent a tap on the coin's row (or its alert icon) on All coins sends, starting the app
     * the first time; pro or free as asked.
     */
    static Intent tapCoin(String name, boolean alertIcon, boolean pro) {
        AppHost.prefs().edit().putBoolean("showTuto", false).putBoolean("billing_is_pro", pro).commit();
        BaseApplication.isProUser = pro;
        AppHost.useWebApi();
        String key = name + alertIcon;
        if (!sent.containsKey(key)) {
            ActivityController<Navigation> nav = AppHost.launch();
            started.add(nav);
            RecyclerView list = nav.get().findViewById(R.id.rvCoinsFull);
            assertTrue(AppHost.waitUntil(() -> row(list, name) != null));
            View row = row(list, name);
            (alertIcon ? row.findViewById(R.id.ivAlertIcon) : row).performClick();
            Intent intent = shadowOf(nav.get()).getNextStartedActivity();
            assertNotNull(intent);
            sent.put(key, intent);
        }
        return new Intent(sent.get(key));
    }

    static ActivityController<CoinsDetailsActivity> open(String name, boolean pro) {
        return start(CoinsDetailsActivity.class, tapCoin(name, false, pro));
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Leaves every screen the test opened (so no presenter stays on the bus) and resets static state. */
    static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        started.clear();
        BaseApplication.isProUser = false;
        AppHost.setOnline(true);
        WebApiServer.useData(null);
    }

    /** A file of the bundled data set, as text. */
    static String bundled(String name) {
        try (InputStream in = WebApiServer.class.getResourceAsStream("/webapi/" + name)) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the web API stand-in answer from the bundled data with some files replaced (name, JSON text). */
    static void useData(String... nameAndJson) {
        AppHost.useWebApi();
        try {
            Path dir = Files.createTempDirectory("webapi");
            for (String name : new String[]{"coins.json", "exchanges.json", "rates.json", "news.json", "calendar.json",
                    "venues.json", "icos.json", "status_updates.json"}) {
                try (InputStream in = WebApiServer.class.getResourceAsStream("/webapi/" + name)) {
                    Files.copy(in, dir.resolve(name));
                }
            }
            for (int i = 0; i < nameAndJson.length; i += 2) {
                Files.write(dir.resolve(nameAndJson[i]), nameAndJson[i + 1].getBytes(StandardCharsets.UTF_8));
            }
            WebApiServer.useData(dir.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tvCoinName);
            if (tv != null && name.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
