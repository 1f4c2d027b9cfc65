/*
 * Runs the background price check from start to finish. Each test stores alerts with alert(),
 * schedules the check through MyWorkManager.create, and starts the single request tagged
 * alert_for_prices through WorkManagerImpl. setUp installs a WorkManager whose executors run every
 * task on the calling thread, so it has to come before any scheduling. Because of this, the check
 * has already finished when startWork returns. The assertions can then read the shadowed
 * notifications (keyed by alert id), the stored alerts' active flags and the work states straight
 * away.
 */
package com.garvarex.saul.coinmarketcap.aptoide.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager.MyWorkManager;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

/** The background price check: AlertsWorker scheduled by MyWorkManager and run as WorkManager runs it. */
@RunWith(RobolectricTestRunner.class)
public class AlertsWorkerTest {

    /**
     * Opened on the same app context as alert() uses; read after a check to see the flags the
     * worker wrote and which alerts remain stored.
     */
    private AlertsDB db;
    /**
     * Shadowed by Robolectric, so posted notifications and created channels can be read back.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        AppHost.useWebApi();
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        db = new AlertsDB(AppHost.app());
        notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Must run before runCheck so that scheduling and running the worker happen on the test
        // thread.
        useWorkManager();
    }

    /** WorkManager as its manifest initializer sets it up, with its executors running each task at once. */
    static void useWorkManager() {
        // Runs each Runnable immediately on the caller's thread, so whatever posted it only
        // returns once the work is done.
        Executor now = Runnable::run;
        // The main-thread and background paths both run inline, and the background thread reported
        // is the current one. WorkManager therefore never hands work to another thread.
        TaskExecutor tasks = new TaskExecutor() {
            public void postToMainThread(Runnable r) { r.run(); }
            public Executor getMainThreadExecutor() { return now; }
            public void executeOnBackgroundThread(Runnable r) { r.run(); }
            public Thread getBackgroundExecutorThread() { return Thread.currentThread(); }
            public Executor getBackgroundExecutor() { return now; }
        };
        // setDelegate makes this instance the one that WorkManager.getInstance and
        // WorkManagerImpl.getInstance return from here on.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(AppHost.app(), new Configuration.Builder().setExecutor(now).build(), tasks, true));
    }

    /** The states of the alert check's work requests, one letter each (C cancelled, E enqueued), in that order. */
    static String workStates() throws Exception {
        // get() returns at once because the query ran inline. Sorting makes the result independent
        // of query order, so one cancelled and one enqueued request always give "CE".
        return WorkManager.getInstance().getWorkInfosByTag("alert_for_prices").get().stream()
                .map(info -> info.getState().name().substring(0, 1)).sorted().collect(Collectors.joining());
    }

    /** Schedules the check as saving an alert does and runs it once, as the job scheduler's service does. */
    private void runCheck() throws Exception {
        MyWorkManager.create();
        // Exactly one request must carry the tag after create; a second one would fail the size
        // check below.
        List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosByTag("alert_for_prices").get();
        assertEquals(1, infos.size());
        // Starts the worker by its request id instead of waiting for the job scheduler. With the
        // inline executors, the whole check has run by the next line.
        WorkManagerImpl.getInstance().startWork(infos.get(0).getId().toString());
    }

    /** Stores an alert as the add screen does; the database is new for each test, so ids count from 1. */
    static int alert(String pair, String coinId, String exchange, String above, String below, boolean byPrice, String reference, boolean persistent) {
        // "BTC/USD" splits into the ticker BTC, used as the exchange's selected coin, and USD, the
        // entity's currency. A pair without a slash throws ArrayIndexOutOfBoundsException.
        String[] p = pair.split("/");
        // Thresholds stay strings exactly as passed; the tests pass the text "null" for a
        // direction they don't use.
        AlertsEntity alert = new AlertsEntity(pair, above, below, coinId, p[1], byPrice, true, reference);
        alert.setPersistent(persistent);
        CryptoComparePairs market = new CryptoComparePairs();
        market.setExchangeId(exchange);
        market.setSelectedCoinTicker(p[0]);
        alert.setExchange(market);
        AlertsDB db = new AlertsDB(AppHost.app());
        db.saveNewAlert(alert);
        // The row count after saving equals the new alert's id only because the database starts
        // empty in each test and nothing is deleted before the last alert is stored.
        return db.getAllAlertsDetailsOrdered().size();
    }

    private Notification notification(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    private static String text(Notification n) {
        // Bundle.getCharSequence gives null when there is no body text, and toString would then
        // throw NullPointerException.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private boolean active(int id) {
        return db.getAlertById(id).isActive();
    }

    private static Intent tap(Notification n) {
        // The tap was built from an intent stack: the first entry is the back-stack root, and the
        // last is the screen the tap opens.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void checkNotifiesPerDirectionAndOpensTheCoinOnItsAlertsTab() throws Exception {
        // rise is BTC above 100 by price, one-shot. fall is ETH below 1000, persistent. quiet is
        // ETH above 100000 or below 1, which ETH at about 245 never crosses.
        int rise = alert("BTC/USD", "btc-bitcoin", "Average", "100", "null", true, "9000", false);
        int fall = alert("ETH/USD", "eth-ethereum", "Average", "null", "1000", true, "245", true);
        int quiet = alert("ETH/USD", "eth-ethereum", "Average", "100000", "1", true, "245", false);
        runCheck();

        Notification up = notification(rise);
        assertEquals("BTC is above $100.000 on Average. Current price: $9,650.0", text(up));
        // A crossing above goes to bull_alert_channel, whose sound URI ends with the bull_market
        // raw id; a crossing below goes to bear_alert_channel with bear_market.
        assertEquals("bull_alert_channel", up.getChannelId());
        assertTrue(notifications.getNotificationChannel("bull_alert_channel").getSound().toString().endsWith("/" + R.raw.bull_market));
        Notification down = notification(fall);
        // Only the start of the text is fixed, because the rest of the ETH price isn't pinned
        // here; the message argument prints the full text if the check fails.
        assertTrue(text(down), text(down).startsWith("ETH is below $1,000.0000 on Average. Current price: $245"));
        assertTrue(notifications.getNotificationChannel("bear_alert_channel").getSound().toString().endsWith("/" + R.raw.bear_market));
        assertNull(notification(quiet));
        // the one-shot alert is switched off, the persistent one and the unmet one stay on, and so does the check
        assertFalse(active(rise));
        assertTrue(active(fall) && active(quiet));
        // A single letter means exactly one tagged request exists, and it is still enqueued.
        assertEquals("E", workStates());

        // The tap carries the coin, the pair's currency and its symbol, with Navigation as the
        // stack's root.
        Intent open = tap(up);
        assertEquals(CoinsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Navigation.class.getName(), shadowOf(up.contentIntent).getSavedIntents()[0].getComponent().getClassName());
        assertEquals("btc-bitcoin", ((CoinPaEntity) open.getSerializableExtra("coinsObject")).getId());
        assertEquals("USD", open.getStringExtra("currencyCountry"));
        assertEquals("$", open.getStringExtra("currencySymbol"));
        // Set up from the tapped intent, the details screen opens at pager index 3. Its alerts
        // list fills asynchronously, which is why the wait follows.
        ActivityController<CoinsDetailsActivity> details = Robolectric.buildActivity(CoinsDetailsActivity.class, open).setup();
        assertEquals(3, ((ViewPager) details.get().findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView rows = details.get().findViewById(R.id.rvAlerts);
        assertTrue(AppHost.waitUntil(() -> rows.getChildCount() == 1));
        assertEquals("BTC/USD", ((TextView) rows.getChildAt(0).findViewById(R.id.tvAlertsPair)).getText().toString());
        // Finishes the activity's lifecycle before the test ends.
        details.pause().stop().destroy();
    }

    @Test
    public void percentAlertsCompareWithTheReferencePrice() throws Exception {
        // With notification_sound off, the channel the check creates has no sound.
        AppHost.prefs().edit().putBoolean("notification_sound", false).commit();
        // byPrice false makes both thresholds percentages of the reference. ETH at about 245
        // against 300 has fallen (300 - 245) / 300, about 18%, which is beyond 10%.
        int fell = alert("ETH/USD", "eth-ethereum", "Average", "10", "10", false, "300", false);
        // BTC reads 9,650.0 in the first test, which equals this reference: a 0% change, so
        // neither 10% limit is reached.
        int within = alert("BTC/USD", "btc-bitcoin", "Average", "10", "10", false, "9650", false);
        // With a blank reference there is nothing to compare with, so the alert neither fires nor
        // switches off.
        int noReference = alert("BTC/USD", "btc-bitcoin", "Average", "1", "1", false, " ", false);
        runCheck();

        assertTrue(text(notification(fell)), text(notification(fell)).startsWith("ETH has fallen more than 10% on Average. Current price: $245"));
        assertEquals("bear_alert_channel", notification(fell).getChannelId());
        // the alert sound is off in Settings
        assertNull(notifications.getNotificationChannel("bear_alert_channel").getSound());
        assertNull(notification(within));
        assertNull(notification(noReference));
        assertFalse(active(fell));
        assertTrue(active(within) && active(noReference));
    }

    @Test
    public void exchangeAlertsOpenTheirOwnCoinInTheFavouriteCurrency() throws Exception {
        // The favourite currency decides what the tap opens (EUR and €), while the message keeps
        // the pair's dollar sign.
        AppHost.prefs().edit().putString("favorite_currency", "EUR").commit();
        int average = alert("BTC/USD", "btc-bitcoin", "Average", "100", "null", true, "", false);
        int exchange = alert("ETH/USD", "eth-ethereum", "Coinbase", "100", "null", true, "", false);
        // This coin id can't be looked up, yet the price check on Coinbase still fires; only the
        // tap target falls back.
        int unknownCoin = alert("BTC/USD", "gone-coin", "Coinbase", "100", "null", true, "", false);
        runCheck();

        assertEquals("btc-bitcoin", ((CoinPaEntity) tap(notification(average)).getSerializableExtra("coinsObject")).getId());
        Intent open = tap(notification(exchange));
        assertTrue(text(notification(exchange)).startsWith("ETH is above $100.000 on Coinbase."));
        assertEquals("eth-ethereum", ((CoinPaEntity) open.getSerializableExtra("coinsObject")).getId());
        assertEquals("EUR", open.getStringExtra("currencyCountry"));
        assertEquals("€", open.getStringExtra("currencySymbol"));
        // the coin could not be looked up: the alert still notifies, and a tap opens the app's start
        assertEquals(Navigation.class.getName(), tap(notification(unknownCoin)).getComponent().getClassName());
        // every one-shot alert fired, so nothing is left to check
        assertTrue(db.getAllAlertDetails().isEmpty());
        // C: once no alert needs checking, the single tagged request is cancelled instead of
        // staying enqueued.
        assertEquals("C", workStates());
    }

    @Test
    public void aStoredDotDecimalThresholdKeepsItsValueInAGermanLocale() throws Exception {
        // ETH at about 245 is not below 200.5, so nothing should fire. A German number format
        // would read "200.5" as 2005, and then 245 would be below it and the alert would fire.
        int notBelow = alert("ETH/USD", "eth-ethereum", "Average", "null", "200.5", true, "245", false);
        Locale before = Locale.getDefault();
        // The locale is changed only around the check and restored in finally, so a failure can't
        // leave later tests in German.
        Locale.setDefault(Locale.GERMANY);
        try {
            runCheck();
        } finally {
            Locale.setDefault(before);
        }
        assertNull(notification(notBelow));
        assertTrue(active(notBelow));
    }

    @Test
    public void aFailedPriceSkipsOnlyThatAlert() throws Exception {
        // One alert's coin is unknown and one pair has no market on its exchange; fine is an
        // ordinary persistent alert that is met.
        int unknownCoin = alert("ZZZ/USD", "zzz-none", "Average", "1", "null", true, "", false);
        int noMarket = alert("BEAM/USD", "beam-beam", "Coinbase", "0.0001", "null", true, "", false);
        int fine = alert("BTC/USD", "btc-bitcoin", "Average", "100", "null", true, "", true);
        runCheck();

        assertNull(notification(unknownCoin));
        assertNull(notification(noMarket));
        assertTrue(active(unknownCoin) && active(noMarket));
        // fine still notifies, which shows that a failed lookup skips only its own alert and
        // doesn't end the check.
        assertTrue(text(notification(fine)).startsWith("BTC is above"));
    }
}
