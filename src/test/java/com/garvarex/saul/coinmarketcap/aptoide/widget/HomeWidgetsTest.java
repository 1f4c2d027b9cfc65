/*
 * Drives the five widget providers end to end, with Robolectric's widget manager shadow as
 * launcher: it creates widgets and renders their views, the configure activity named in each
 * provider's XML is built with the widget id, and results are read from the rendered views,
 * WidgetDB rows, preferences and WorkManager's work records. setUp installs a WorkManager that
 * runs all work on the calling thread and re-registers providers without filters. Tests follow
 * place, configure, save; stale then plants a "$1.00" price so a later redraw shows whether values
 * came from the database or a new fetch.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget;

import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.app;
import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.prefs;
import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.tap;
import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.WidgetDB;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget1.MyWidget;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget2.MyWidget2;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget3.MyWidget3;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget4.MyWidget4;
import com.garvarex.saul.coinmarketcap.aptoide.widget.mywidget5.MyWidget5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executor;

/** The five home-screen widgets, with Robolectric's AppWidgetManager as the launcher's widget host. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    /**
     * Robolectric's manager for the application; its shadow creates widgets, renders their views
     * and resolves the provider of an id.
     */
    private AppWidgetManager host;

    @Before
    public void setUp() {
        AppHost.useWebApi();
        prefs().edit().putBoolean("showTuto", false).commit();
        host = AppWidgetManager.getInstance(app());
        // Runs each task inside execute, on the caller's thread.
        Executor now = Runnable::run;
        // Main-thread and background tasks both run inline and the current thread is reported as
        // the background thread, so enqueued or started work finishes before the call returns and
        // assertions can follow directly.
        TaskExecutor tasks = new TaskExecutor() {
            public void postToMainThread(Runnable r) { r.run(); }
            public Executor getMainThreadExecutor() { return now; }
            public void executeOnBackgroundThread(Runnable r) { r.run(); }
            public Thread getBackgroundExecutorThread() { return Thread.currentThread(); }
            public Executor getBackgroundExecutor() { return now; }
        };
        // setDelegate replaces the instance WorkManager.getInstance() returns, so the app's
        // requests and the work() helper both use this one with the inline executors.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), new Configuration.Builder().setExecutor(now).build(), tasks, true));
        // Robolectric hands an explicit broadcast to every receiver whose filter takes its action; a device
        // hands it to the named provider only. The app sends only explicit intents to its providers, so they
        // are kept registered without filters and reached by component alone.
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppWidgetProvider) {
                // Unregistered first so each provider stays registered once, with the empty filter
                // only.
                app().unregisterReceiver(w.broadcastReceiver);
                app().registerReceiver(w.broadcastReceiver, new IntentFilter());
            }
        }
    }

    @After
    public void tearDown() {
        // Drops the delegate so the next setUp installs a fresh WorkManager and no queued work
        // carries over between tests.
        WorkManagerImpl.setDelegate(null);
    }

    private static void pro(boolean pro) {
        prefs().edit().putBoolean("billing_is_pro", pro).commit();
    }

    /** The launcher places the widget (the host sends its first update) and waits for that update to settle. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget makes the host send the provider its first update; the wait is asserted so
        // an update that never hides the progress bar fails here.
        int id = shadowOf(host).createWidget(provider, layout);
        assertTrue(waitUntil(() -> !spinning(id)));
        return id;
    }

    /** The launcher opens the configure screen its provider XML names, as ACTION_APPWIDGET_CONFIGURE with the id. */
    private AppCompatActivity configure(int id) throws Exception {
        // Finds the provider class bound to this id, then the resource id of its
        // appwidget-provider XML from the receiver's meta-data.
        ComponentName provider = new ComponentName(app(), shadowOf(host).getAppWidgetProviderFor(id).getClass());
        int xml = app().getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = app().getResources().getXml(xml);
        // Skips to the first start tag, the XML's root element, which carries the configure
        // attribute.
        while (parser.next() != XmlResourceParser.START_TAG) { }
        String activity = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app(), activity)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The configure attribute holds a full class name, used both as the intent's target and to
        // load the class Robolectric builds.
        @SuppressWarnings("unchecked") Class<AppCompatActivity> type = (Class<AppCompatActivity>) Class.forName(activity);
        AppCompatActivity screen = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> true);
        return screen;
    }

    /** Taps Save and checks the screen hands the widget back to the host and closes. */
    private static void save(Activity screen, int id) {
        screen.findViewById(R.id.btnSave).performClick();
        // Checked right after the click, so Save must finish and set its result synchronously.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The host needs the same widget id back in the result; -1 stands for a missing extra.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    private View view(int id, int viewId) {
        return shadowOf(host).getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    private boolean spinning(int id) {
        // A visible progress bar means a fetch for that widget is still running.
        return view(id, R.id.progressBar).getVisibility() == View.VISIBLE;
    }

    private boolean shows(int id, int viewId, String value) {
        // Requires the spinner to be gone, so text left from an earlier draw can't match while a
        // new fetch runs.
        return !spinning(id) && text(id, viewId).equals(value);
    }

    /** Opens a single-choice dialog with a tap and picks the item at index. */
    private static void choose(View opener, int index) {
        opener.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The index serves as both position and id; no row view is passed.
        dialog.getListView().performItemClick(null, index, index);
    }

    /** Opens the coin picker with a tap, searches and taps the row at index. */
    private static ListView pickCoin(AppCompatActivity screen, View opener, String search, int index) {
        opener.performClick();
        // The picker is a DialogFragment added under the tag "coins" and committed asynchronously,
        // hence the wait.
        assertTrue(waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("coins") != null));
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("coins");
        ListView list = picker.getDialog().findViewById(R.id.listView1);
        // The adapter is set only once the coin list has loaded.
        assertTrue(waitUntil(() -> list.getAdapter() != null));
        ((SearchView) picker.getDialog().findViewById(R.id.searchView1)).setQuery(search, false);
        ListView shown = picker.getDialog().findViewById(R.id.listView1);
        assertTrue(shown.getWidth() > screen.getWindow().getDecorView().getWidth() / 2);   // wide enough to read the rows
        shown.performItemClick(null, index, index);
        return shown;
    }

    private static List<WorkInfo> work(String tag) {
        try {
            // Blocks on the future; checked exceptions are rethrown unchecked so the helper can
            // run inside waitUntil lambdas.
            return WorkManager.getInstance().getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void stale(int id) {
        // Only id and price are set; no fetch in these tests returns "$1.00", so seeing it on a
        // widget means it was drawn from the database.
        WidgetEntity old = new WidgetEntity();
        old.setWidgetId(id);
        old.setPrice("$1.00");
        new WidgetDB(app()).updateWidget(old);
    }

    @Test
    public void freeUserWithoutRewardGetsTheBecomeProDialogAndCannotSave() throws Exception {
        pro(false);
        int id = place(MyWidget2.class, R.layout.my_widget2);
        AppCompatActivity screen = configure(id);
        // For a free user without a reward the configure screen opens into the gate dialog with
        // its become-pro message, plus a try-again toast, and Save stays disabled.
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals(app().getString(R.string.widget_become_pro), ((TextView) gate.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app().getString(R.string.try_again_later), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.btnSave).isEnabled());
        // Declining leaves the screen with the progress showing, the result still RESULT_CANCELED
        // and nothing stored.
        gate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.VISIBLE));
        assertFalse(screen.findViewById(R.id.btnSave).isEnabled());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(new WidgetDB(app()).getAllWidgets().isEmpty());

        AppCompatActivity again = configure(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(BillingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proUserConfiguresAOneCoinWidgetThatRefreshesResizesAndGoesAway() throws Exception {
        pro(true);
        int id = place(MyWidget.class, R.layout.my_widget);
        AppCompatActivity screen = configure(id);
        assertNull(ShadowDialog.getLatestDialog());
        // A search for "eth" keeps two rows and row 0 is Ethereum.
        ListView found = pickCoin(screen, screen.findViewById(R.id.ivArrow), "eth", 0);
        assertEquals(2, found.getCount()); // Ethereum, and Tether by its name
        assertEquals("Ethereum (ETH)", ((TextView) screen.findViewById(R.id.tvCoinValue)).getText().toString());
        // Currency index 3 gives EUR in the pair and prices below; refresh index 2 is the one-hour
        // interval, stored as 3_600_000 ms, that is 60 × 60 × 1000.
        choose(screen.findViewById(R.id.tvCurrencyValue), 3);
        choose(screen.findViewById(R.id.tvRefreshVale), 2);
        assertEquals("1 hour", ((TextView) screen.findViewById(R.id.tvRefreshVale)).getText().toString());
        // White then solid selects the solid white background, whose price text is black.
        screen.findViewById(R.id.rbWhite).performClick();
        screen.findViewById(R.id.rbSolid).performClick();
        save(screen, id);
        // Save starts a fetch at once, so the widget is spinning right after the screen closes.
        assertTrue(spinning(id));
        assertTrue(waitUntil(() -> shows(id, R.id.tvPrice, "€222.21")));
        assertEquals("ETH/EUR", text(id, R.id.tvPair));
        assertEquals("€24bi", text(id, R.id.tvMarketCapValue));
        assertEquals("€8.8bi", text(id, R.id.tvVolValue));
        assertEquals(app().getColor(R.color.black), ((TextView) view(id, R.id.tvPrice)).getCurrentTextColor());
        WidgetEntity row = new WidgetDB(app()).getSavedWidgetByWidgetId(id);
        assertEquals("eth-ethereum EUR €222.21 1", row.getCoinId() + " " + row.getConvert() + " " + row.getPrice() + " " + row.getWidgetType());
        assertEquals(R.drawable.widget_background_solid_white, row.getLayoutId());
        // A pro user's widget stores 0 under its id as the trial start, unlike the reward trial
        // below, which stores the save time.
        assertEquals(0, prefs().getLong(String.valueOf(id), -1));
        List<WorkInfo> work = work("alert_for_widgets_type_1");
        // Saving enqueues a periodic request tagged with the widget's type.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(3_600_000, WorkManagerImpl.getInstance().getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString()).intervalDuration);

        // A resize redraws the stored values with the bigger text; the reload button fetches again.
        stale(id);
        // Min width 300 and max height 150 raise the price text from 20 to 24 and the volume text
        // to 16; the price still reads "$1.00", so a resize redraws from the database without
        // fetching.
        Bundle bigger = new Bundle();
        bigger.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        bigger.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
        assertEquals(20f, ((TextView) view(id, R.id.tvPrice)).getTextSize(), 0);
        host.updateAppWidgetOptions(id, bigger);
        assertEquals("$1.00", text(id, R.id.tvPrice));
        assertEquals(24f, ((TextView) view(id, R.id.tvPrice)).getTextSize(), 0);
        assertEquals(16f, ((TextView) view(id, R.id.tvVolValue)).getTextSize(), 0);
        // The reload button, in contrast, fetches and writes the new price back to the row.
        view(id, R.id.ivReload).performClick();
        assertTrue(waitUntil(() -> shows(id, R.id.tvPrice, "€222.21")));
        assertEquals("€222.21", new WidgetDB(app()).getSavedWidgetByWidgetId(id).getPrice());

        // The launcher removes it: the system tells the provider it is deleted, then that the type is gone.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app(), MyWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Deleting the widget removes its row but leaves the type's periodic work queued; only
        // ACTION_APPWIDGET_DISABLED cancels it.
        assertTrue(waitUntil(() -> new WidgetDB(app()).getSavedWidgetByWidgetId(id) == null));
        assertEquals(WorkInfo.State.ENQUEUED, work("alert_for_widgets_type_1").get(0).getState());
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app(), MyWidget.class));
        assertTrue(waitUntil(() -> work("alert_for_widgets_type_1").get(0).getState() == WorkInfo.State.CANCELLED));
    }

    @Test
    public void periodicWorkRedrawsEveryWidgetOfItsTypeOnly() throws Exception {
        pro(true);
        // Two type-2 widgets and one type-3 widget, each saved with the screen's defaults, BTC in
        // USD, then marked stale.
        int[] ids = {place(MyWidget2.class, R.layout.my_widget2), place(MyWidget2.class, R.layout.my_widget2), place(MyWidget3.class, R.layout.my_widget3)};
        for (int id : ids) {
            save(configure(id), id);
            assertTrue(waitUntil(() -> shows(id, R.id.tvPrice, "$9,650.00")));
            stale(id);
        }
        assertEquals("BTC/USD", text(ids[0], R.id.tvPair));
        assertEquals(2, work("alert_for_widgets_type_2").size()); // one request per widget placed
        // Running only the first type-2 request refreshes both type-2 rows while the type-3 row
        // keeps "$1.00"; the type-3 request then refreshes that one.
        WorkManagerImpl.getInstance().startWork(work("alert_for_widgets_type_2").get(0).getId().toString());
        WidgetDB db = new WidgetDB(app());
        assertTrue(waitUntil(() -> "$9,650.00".equals(db.getSavedWidgetByWidgetId(ids[0]).getPrice())
                && "$9,650.00".equals(db.getSavedWidgetByWidgetId(ids[1]).getPrice())));
        assertEquals("$1.00", db.getSavedWidgetByWidgetId(ids[2]).getPrice());
        WorkManagerImpl.getInstance().startWork(work("alert_for_widgets_type_3").get(0).getId().toString());
        assertTrue(waitUntil(() -> "$9,650.00".equals(db.getSavedWidgetByWidgetId(ids[2]).getPrice())));
    }

    @Test
    public void priceWithChangesColoursRisesAndFalls() throws Exception {
        pro(true);
        int id = place(MyWidget3.class, R.layout.my_widget3);
        AppCompatActivity screen = configure(id);
        // Solid, then translucent, then blue leaves the translucent blue background, checked on
        // the stored row.
        tap(screen.findViewById(R.id.rbSolid));
        tap(screen.findViewById(R.id.rbTranslucent));
        tap(screen.findViewById(R.id.rbBlue));
        save(screen, id);
        assertTrue(waitUntil(() -> shows(id, R.id.tvChange1DValue, "-1.35%")));
        assertEquals(R.drawable.widget_background_translucent_blue, new WidgetDB(app()).getSavedWidgetByWidgetId(id).getLayoutId());
        assertEquals("0.21%", text(id, R.id.tvChange1HValue));
        assertEquals("4.8%", text(id, R.id.tvChange7DValue));
        // The negative change gets one colour and the positive 1-hour and 7-day changes share
        // another.
        assertEquals(0xff009933, ((TextView) view(id, R.id.tvChange1HValue)).getCurrentTextColor());
        assertEquals(0xffff3300, ((TextView) view(id, R.id.tvChange1DValue)).getCurrentTextColor());
        assertEquals(0xff009933, ((TextView) view(id, R.id.tvChange7DValue)).getCurrentTextColor());
    }

    @Test
    public void threeCoinWidgetSavesTheChosenRowsAndKeepsTheirFirstPrices() throws Exception {
        pro(true);
        int id = place(MyWidget4.class, R.layout.my_widget4);
        AppCompatActivity screen = configure(id);
        // With no coin row enabled, Save shows widget_not_selected and the screen stays open.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(app().getString(R.string.widget_not_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        View second = screen.findViewById(R.id.includeCoin2);
        // Tapping the second coin's label reveals its included row, whose own coin field and arrow
        // then pick Litecoin and EUR.
        screen.findViewById(R.id.tvSecondCoinValue).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        pickCoin(screen, second.findViewById(R.id.tvCoinValue), "lite", 0);
        choose(second.findViewById(R.id.ivArrow2), 3);
        assertEquals("LTC/EUR", ((TextView) screen.findViewById(R.id.tvSecondCoinValue)).getText().toString());
        // Both switches are toggled so the default first coin and the second are saved; two rows
        // are stored under the widget id, in that order.
        screen.findViewById(R.id.swFirstCoin).performClick();
        screen.findViewById(R.id.swSecondCoin).performClick();
        screen.findViewById(R.id.rbWhite).performClick();
        save(screen, id);
        assertTrue(waitUntil(() -> shows(id, R.id.tvPriceSecond, "€56.68")));
        assertEquals("$9,650.00 BTC/USD LTC/EUR", text(id, R.id.tvPriceFirst) + " " + text(id, R.id.tvPairFirst) + " " + text(id, R.id.tvPairSecond));
        List<WidgetEntity> rows = new WidgetDB(app()).getSavedWidgetArayByWidgetId(id);
        assertEquals(2, rows.size());
        assertEquals("$9,650.00 €56.68", rows.get(0).getPrice() + " " + rows.get(1).getPrice());

        // A resize before any refresh redraws those first prices, in the white background's dark text.
        host.updateAppWidgetOptions(id, new Bundle());
        shadowOf(host).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("€56.68", text(id, R.id.tvPriceSecond));
        assertEquals(app().getColor(R.color.black), ((TextView) view(id, R.id.tvPriceFirst)).getCurrentTextColor());
        assertEquals(app().getColor(R.color.gray), ((TextView) view(id, R.id.tvPairFirst)).getCurrentTextColor());
    }

    @Test
    public void globalWidgetShowsTheMarketConvertedWithTheRates() throws Exception {
        pro(true);
        int id = place(MyWidget5.class, R.layout.my_widget5);
        AppCompatActivity screen = configure(id);
        // The global widget's screen has no coin field, only the currency.
        assertNull(screen.findViewById(R.id.tvCoinValue));
        choose(screen.findViewById(R.id.ivArrow2), 3);
        save(screen, id);
        assertTrue(waitUntil(() -> !spinning(id) && text(id, R.id.tvPair).equals("EUR")));
        // The stand-in's global market in USD (224.0 bn, volume 64.0 bn) at its EUR rate, 0.907.
        assertEquals("€203,164,226,880", text(id, R.id.tvMarketCapValue));
        assertEquals("€58,085,187,000", text(id, R.id.tvVolValue));
        // With no coin picked, the stored coin id reads as the text "null".
        assertEquals("null", new WidgetDB(app()).getSavedWidgetByWidgetId(id).getCoinId());
    }

    /** Offline the coin picker says so and lists nothing; closing it keeps the default coin. */
    @Test
    public void coinPickerOffline() throws Exception {
        pro(true);
        int id = place(MyWidget.class, R.layout.my_widget);
        AppCompatActivity screen = configure(id);
        // Offline is switched on after the screen is set up, so only the picker's own load sees
        // it.
        AppHost.setOnline(false);
        screen.findViewById(R.id.tvCoinValue).performClick();
        assertTrue(waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("coins") != null));
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("coins");
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // No adapter is set when offline, so the list stays empty.
        assertNull(((ListView) picker.getDialog().findViewById(R.id.listView1)).getAdapter());
        picker.getDialog().findViewById(R.id.tvClose).performClick();
        assertTrue(waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("coins") == null));
        // Closing the picker keeps the default Bitcoin selection.
        assertEquals("Bitcoin (BTC)", ((TextView) screen.findViewById(R.id.tvCoinValue)).getText().toString());
    }

    /** A widget earned with a reward shows "BECOME PRO" in place of its values once three days have passed. */
    @Test
    public void rewardedWidgetsTrialEndsAfterThreeDays() throws Exception {
        pro(false);
        Object[][] types = {{MyWidget.class, R.layout.my_widget, R.id.tvPrice}, {MyWidget2.class, R.layout.my_widget2, R.id.tvPrice},
                {MyWidget3.class, R.layout.my_widget3, R.id.tvPrice}, {MyWidget4.class, R.layout.my_widget4, R.id.tvPriceSecond},
                {MyWidget5.class, R.layout.my_widget5, R.id.tvMarketCapValue}};
        String over = app().getString(R.string.become_pro).toUpperCase();
        for (Object[] type : types) {
            @SuppressWarnings("unchecked") int id = place((Class<? extends AppWidgetProvider>) type[0], (int) type[1]);
            int field = (int) type[2];
            // The reward flag is set before each configure; Save consumes it, so it must be set
            // again for every type.
            prefs().edit().putBoolean("widget_for_no_pro_users", true).commit();
            AppCompatActivity screen = configure(id);
            assertTrue(screen.findViewById(R.id.btnSave).isEnabled());
            // The three-coin widget refuses to save unless its coin switches are toggled, as the
            // test above shows.
            if (type[0] == MyWidget4.class) {
                screen.findViewById(R.id.swFirstCoin).performClick();
                screen.findViewById(R.id.swSecondCoin).performClick();
            }
            long before = System.currentTimeMillis();
            save(screen, id);
            assertFalse(prefs().getBoolean("widget_for_no_pro_users", true));
            // The trial start is the save time in milliseconds, stored under the widget id as key.
            long start = prefs().getLong(String.valueOf(id), 0);
            assertTrue(start >= before && start <= System.currentTimeMillis());
            assertTrue(waitUntil(() -> !spinning(id)));
            String value = text(id, field);

            // 3 × 86_400_000 ms is three days; adding 60_000 puts the start one minute inside the
            // trial, so the reload still fetches and shows the value.
            prefs().edit().putLong(String.valueOf(id), System.currentTimeMillis() - 3 * 86_400_000L + 60_000).commit();
            view(id, R.id.ivReload).performClick();
            assertTrue(waitUntil(() -> spinning(id)));
            assertTrue(waitUntil(() -> shows(id, field, value)));
            // Exactly three days back the trial has ended: the field shows the upper-cased
            // become-pro text and no spinner stays up.
            prefs().edit().putLong(String.valueOf(id), System.currentTimeMillis() - 3 * 86_400_000L).commit();
            view(id, R.id.ivReload).performClick();
            assertTrue(waitUntil(() -> text(id, field).equals(over)));
            assertFalse(spinning(id));
            // Turning pro on lifts the block on the next reload; the flag goes off again so the
            // next type starts as a free user.
            pro(true);
            view(id, R.id.ivReload).performClick();
            assertTrue(waitUntil(() -> shows(id, field, value)));
            pro(false);
        }
    }

    /** The host's update for a widget not yet configured draws the placeholder coin on that widget, not on widget 0. */
    @Test
    public void updateBeforeConfigureDrawsOnThatWidget() {
        // Created without place and never configured; the first update still draws the default
        // coin on this id and stores no row.
        int id = shadowOf(host).createWidget(MyWidget.class, R.layout.my_widget);
        assertTrue(waitUntil(() -> shows(id, R.id.tvPrice, "$9,650.00")));
        assertTrue(new WidgetDB(app()).getAllWidgets().isEmpty());
    }

    /** A fetch the server refuses (the coin is no longer listed) redraws the stored values and stores nothing. */
    @Test
    public void failedFetchRedrawsTheStoredValues() throws Exception {
        pro(true);
        int id = place(MyWidget.class, R.layout.my_widget);
        save(configure(id), id);
        assertTrue(waitUntil(() -> shows(id, R.id.tvPrice, "$9,650.00")));
        stale(id);
        // Points the stored row at a coin id the server refuses, written straight into widgets_db.
        new WidgetDB(app()).getWritableDatabase().execSQL("UPDATE widgets_db SET coin_id=? WHERE widget_id=?", new Object[]{"gone-coin", id});
        view(id, R.id.ivReload).performClick();
        // The refused fetch leaves the stale "$1.00" drawn and stored, with the pair unchanged.
        assertTrue(waitUntil(() -> shows(id, R.id.tvPrice, "$1.00")));
        assertEquals("BTC/USD", text(id, R.id.tvPair));
        assertEquals("$1.00", new WidgetDB(app()).getSavedWidgetByWidgetId(id).getPrice());
    }
}
