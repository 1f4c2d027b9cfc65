/*
 * Robolectric tests that drive the alert screens through their views and check what they store and
 * schedule. Each test opens activities through open() or AppHost.launch() and adds the controllers
 * to one list, so tearDown can close them all. Results are read from an AlertsDB built on the app
 * context and from AlertsWorkerTest.workStates(), a string that each test compares with an
 * expected value after each step. Activity results are handed back to the caller by hand, and
 * idle() drains the main looper so that posted work is applied before the assertions.
 */
package com.garvarex.saul.coinmarketcap.aptoide.alerts;

import static com.garvarex.saul.coinmarketcap.aptoide.alerts.AlertsWorkerTest.workStates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui.AddAlertActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager.MyWorkManager;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity.SearchActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The alerts screens: the coin's alerts tab, the add/edit screen and All alerts in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AlertsScreensTest {

    /**
     * Every controller a test creates goes here, including the launched Navigation, so none stays
     * registered into the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A fresh handle for each test; it reads the same storage the screens write to.
     */
    private AlertsDB db;

    @Before
    public void setUp() {
        // Runs before any activity is built, so screens created in the test see this setup from
        // their first frame.
        AppHost.useWebApi();
        // Written with commit() rather than apply() so the value is on disk before the first
        // screen reads it.
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        AlertsWorkerTest.useWorkManager();
        db = new AlertsDB(AppHost.app());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // unregisters the presenters from the bus
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and are laid
     * out when this returns.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * idAlert -1 leaves the key out of the bundle, which opens the screen for a new alert; any
     * other value opens that stored alert for editing.
     */
    private AddAlertActivity addAlert(String idCoin, String symbol, int idAlert) {
        Bundle b = new Bundle();
        b.putString("idCoin", idCoin);
        b.putString("coinSymbol", symbol);
        if (idAlert != -1) b.putInt("idAlert", idAlert);
        return open(AddAlertActivity.class, new Intent().putExtra("bundle", b));
    }

    /**
     * Fails the test if the progress bar is still visible when AppHost.waitUntil gives up.
     */
    private static void waitPrice(Activity add) {
        assertTrue(AppHost.waitUntil(() -> add.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void check(Activity a, int id, boolean on) {
        ((CompoundButton) a.findViewById(id)).setChecked(on);
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Callers use this only after a save that is expected to mark the field with an error.
     */
    private static String error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError().toString();
    }

    private static void save(Activity a) {
        a.findViewById(R.id.btnSave).performClick();
    }

    /**
     * Runs every task queued on the main looper, such as results the screens post back to
     * themselves.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers yes to the confirmation showing the given message. */
    private static void confirm(String message) {
        // Checking the message first makes sure the button pressed belongs to the expected
        // confirmation and not to an older dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void coinAlertsTabAddsSwitchesEditsAndDeletesAll() throws Exception {
        // The coin list fills in asynchronously, so the test waits for a first row before clicking
        // it.
        ActivityController<Navigation> launched = AppHost.launch();
        opened.add(launched);
        Navigation nav = launched.get();
        RecyclerView coins = nav.findViewById(R.id.rvCoinsFull);
        assertTrue(AppHost.waitUntil(() -> coins.getChildCount() > 0));
        coins.getChildAt(0).findViewById(R.id.ivAlertIcon).performClick();
        CoinsDetailsActivity details = open(CoinsDetailsActivity.class, shadowOf(nav).getNextStartedActivity());
        // The alert icon opens the details screen on page index 3, the alerts tab, which starts
        // empty.
        assertEquals(3, ((ViewPager) details.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvNoAlerts).getVisibility());

        shadowOf(details).clickMenuItem(R.id.action_add_alert);
        Intent addIntent = shadowOf(details).getNextStartedActivity();
        AddAlertActivity add = open(AddAlertActivity.class, addIntent);
        waitPrice(add);
        check(add, R.id.cbAbove, true);
        type(add, R.id.etAbove, "100");
        save(add);
        // Saving a new alert finishes the add screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass the result back by itself, so it is handed to the details
        // screen here.
        shadowOf(details).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();

        RecyclerView rows = details.findViewById(R.id.rvAlerts);
        View row = rows.getChildAt(0);
        assertEquals(1, rows.getChildCount());
        assertEquals("BTC/USD", text(row, R.id.tvAlertsPair));
        // The above price is shown as ≥ with three decimals, so 100 is listed as 100.000.
        assertEquals("≥ 100.000", text(row, R.id.tvAlertsPrice));
        assertEquals("Average", text(row, R.id.tvExchange));
        assertEquals("One shot", text(row, R.id.tvAlertMode));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.tvNoAlerts).getVisibility());
        assertEquals("E", workStates());

        // Switching the row off leaves getAllAlertDetails() empty, and switching it on brings the
        // entry back; workStates() follows each change.
        row.findViewById(R.id.swAlert).performClick();
        assertTrue(db.getAllAlertDetails().isEmpty());
        assertEquals("C", workStates());
        row.findViewById(R.id.swAlert).performClick();
        assertEquals(1, db.getAllAlertDetails().size());
        assertEquals("CE", workStates());

        row.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();
        // Tapping a row starts the edit screen for result with request code 10, carrying the
        // stored alert id and the quote currency.
        assertEquals(10, edit.requestCode);
        assertEquals(db.getAllAlertDetails().get(0).getId(), edit.intent.getBundleExtra("bundle").getInt("idAlert"));
        assertEquals("USD", edit.intent.getBundleExtra("bundle").getString("convert"));

        // Deleting all alerts asks first, then empties the list and shows the empty-state text
        // again.
        shadowOf(details).clickMenuItem(R.id.action_delete_alerts);
        confirm("Do you want to delete all alerts?");
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvNoAlerts).getVisibility());
        assertEquals("CC", workStates());
    }

    @Test
    public void newAlertOnAnExchangeInPercent() throws Exception {
        // Stored before the screen opens, so the currency spinner starts on EUR.
        AppHost.prefs().edit().putString("favorite_currency", "EUR").commit();
        AddAlertActivity add = addAlert("eth-ethereum", "ETH", -1);
        waitPrice(add);
        Spinner spinner = add.findViewById(R.id.spinner);
        assertEquals("ETH/", text(add, R.id.tvCoin));
        assertEquals("EUR", spinner.getSelectedItem());
        // With the price at 222.215, the suggested above and below values are one step of 0.001
        // away: 222.216 and 222.214.
        assertEquals("222.215", text(add, R.id.tvPrice));
        assertEquals("222.216", text(add, R.id.etAbove));
        assertEquals("222.214", text(add, R.id.etBelow));

        add.findViewById(R.id.tvExchangeVal).performClick();
        idle();
        DialogFragment picker = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("exchange_dialog_fragment");
        ListView list = picker.getDialog().findViewById(R.id.listView1);
        // The exchange list loads asynchronously; the test waits until all five entries are in the
        // adapter.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getCount() == 5));
        String names = "";
        for (int i = 0; i < list.getCount(); i++) names += ((CryptoComparePairs) list.getItemAtPosition(i)).getExchangeId() + " ";
        assertEquals("Average Binance Coinbase Kraken Upbit ", names);
        ((SearchView) picker.getDialog().findViewById(R.id.searchView1)).setQuery("BIT", false);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        waitPrice(add);
        assertEquals("Upbit", text(add, R.id.tvExchangeVal));
        // Choosing an exchange replaces the currency list with that exchange's pairs, here only
        // KRW, and loads a new price.
        assertEquals(1, spinner.getCount());
        assertEquals("KRW", spinner.getSelectedItem());
        assertTrue(text(add, R.id.tvPrice), text(add, R.id.tvPrice).startsWith("286013"));

        // Percent mode relabels the price as the reference and suggests 10% for below.
        AppHost.tap(add.findViewById(R.id.rbChange));
        assertEquals("Reference price", text(add, R.id.tvPriceText));
        assertEquals("10%", text(add, R.id.etBelow));
        check(add, R.id.cbBelow, true);
        check(add, R.id.cbPersistent, true);
        save(add);

        assertTrue(add.isFinishing());
        AlertsEntity saved = db.getAllAlertDetails().get(0);
        // In percent mode, the unchecked above value is saved as "null" and the below value as
        // "10" without the percent sign; byPrice is false, and the pair uses the exchange's
        // currency.
        assertEquals("ETH/KRW null 10 false true Upbit ETH", saved.getPair() + " " + saved.getPriceAbove() + " " + saved.getPriceBelow()
                + " " + saved.isByPrice() + " " + saved.isPersistent() + " " + saved.getExchange().getExchangeId() + " " + saved.getExchange().getSelectedCoinTicker());
        // The price shown when saving becomes the alert's reference price.
        assertEquals(text(add, R.id.tvPrice), saved.getPriceReference());
        assertEquals("E", workStates());
    }

    @Test
    public void editAndDeleteAnAlert() throws Exception {
        // Stores an alert for the edit screen to load and returns its id.
        int id = AlertsWorkerTest.alert("BTC/USD", "btc-bitcoin", "Coinbase", "10000", "null", true, "", false);

        // offline, so no price answer replaces the stored values: Robolectric's Spinner reports a selection made in
        // code at once and again after layout, so online the second price answer would bring suggestions
        AppHost.setOnline(false);
        AddAlertActivity edit = addAlert("btc-bitcoin", "BTC", id);
        // The screen fills every field from the stored alert, not from a price answer.
        assertEquals("10000", text(edit, R.id.etAbove));
        assertTrue(checked(edit, R.id.cbAbove));
        assertFalse(checked(edit, R.id.cbBelow));
        assertTrue(checked(edit, R.id.rbPrice));
        assertEquals("Coinbase", text(edit, R.id.tvExchangeVal));
        assertEquals("USD", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());
        // The grouping comma is dropped on save, so "12,000" is stored as "12000".
        type(edit, R.id.etAbove, "12,000");
        save(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Editing updates the stored row in place; no second alert is added.
        assertEquals(1, db.getAllAlertsDetailsOrdered().size());
        assertEquals("12000", db.getAlertById(id).getPriceAbove());
        assertEquals("E", workStates());

        AddAlertActivity again = addAlert("btc-bitcoin", "BTC", id);
        // Deleting from the edit screen also asks for confirmation, then finishes with RESULT_OK
        // so the caller reloads.
        shadowOf(again).clickMenuItem(R.id.action_delete_alert);
        confirm("Do you want to delete this alert?");
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(db.getAllAlertsDetailsOrdered().isEmpty());
        assertEquals("C", workStates());
    }

    @Test
    public void saveNamesWhatIsMissing() throws Exception {
        AddAlertActivity add = addAlert("btc-bitcoin", "BTC", -1);
        // The checks run in this order: no direction selected, then price still loading, then an
        // empty value field.
        save(add);
        assertEquals("Select above or below", ShadowToast.getTextOfLatestToast());
        check(add, R.id.cbAbove, true);
        save(add);
        // This save comes before waitPrice, so a checked box is not enough while the price is
        // still loading.
        assertEquals("Still loading, please wait", ShadowToast.getTextOfLatestToast());
        waitPrice(add);
        // The suggested value is cleared so that the empty-field error appears.
        type(add, R.id.etAbove, "");
        save(add);
        assertEquals("Enter the above price", error(add, R.id.etAbove));
        AppHost.tap(add.findViewById(R.id.rbChange));
        check(add, R.id.cbAbove, false);
        check(add, R.id.cbBelow, true);
        // In percent mode, an empty below field gets its own message.
        type(add, R.id.etBelow, "");
        save(add);
        assertEquals("Percentage of change", error(add, R.id.etBelow));
        // None of the failed saves closes the screen or writes anything.
        assertFalse(add.isFinishing());
        assertTrue(db.getAllAlertsDetailsOrdered().isEmpty());
    }

    @Test
    public void withoutAPricePercentAlertsAskForTheReference() throws Exception {
        // A coin id the price source does not know ends loading with a general error toast.
        AddAlertActivity unknown = addAlert("zzz-none", "ZZZ", -1);
        waitPrice(unknown);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());

        AppHost.setOnline(false);
        AddAlertActivity add = addAlert("btc-bitcoin", "BTC", -1);
        // Offline, the screen reports the missing connection and shows no price.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.tvPrice));
        AppHost.tap(add.findViewById(R.id.rbChange));
        // Without a price, percent mode shows a field for the reference price.
        assertEquals(View.VISIBLE, add.findViewById(R.id.etReference).getVisibility());
        check(add, R.id.cbAbove, true);
        save(add);
        // The reference price is required when no price is known.
        assertEquals("Enter a price", error(add, R.id.etReference));
        type(add, R.id.etReference, "9000");
        save(add);
        assertTrue(add.isFinishing());
        AlertsEntity saved = db.getAllAlertDetails().get(0);
        // The default 10 is saved as the above percentage, with the typed 9000 as the reference.
        assertEquals("10 9000", saved.getPriceAbove() + " " + saved.getPriceReference());
    }

    @Test
    public void allAlertsFromTheDrawer() throws Exception {
        // One stored alert, with work created for it before the app launches.
        AlertsWorkerTest.alert("BTC/USD", "btc-bitcoin", "Average", "100000", "null", true, "", false);
        MyWorkManager.create();
        ActivityController<Navigation> launched = AppHost.launch();
        opened.add(launched);
        Navigation nav = launched.get();
        AppHost.openDrawerEntry(nav, R.id.nav_alerts);
        RecyclerView rows = nav.findViewById(R.id.rvAlerts);
        // The drawer list has a "BTC" header row followed by that alert's row.
        assertEquals(2, rows.getChildCount());
        assertEquals("BTC", text(rows.getChildAt(0), R.id.tvCategory));

        shadowOf(nav).clickMenuItem(R.id.action_add_alert);
        Intent search = shadowOf(nav).getNextStartedActivity();
        // Adding from All alerts first goes to the coin search, marked with the screen it was
        // started from.
        assertEquals(SearchActivity.STARTED_FROM_ALL_ALERTS, search.getIntExtra("called_from", 0));
        SearchActivity searchActivity = open(SearchActivity.class, search);
        RecyclerView coins = searchActivity.findViewById(R.id.rvSearchView);
        assertTrue(AppHost.waitUntil(() -> coins.getChildCount() > 1));
        // The row whose symbol is ETH is found by text, so the order of the search results does
        // not matter.
        for (int i = 0; i < coins.getChildCount(); i++) {
            if (text(coins.getChildAt(i), R.id.tvCoinSymbol).equals("ETH")) coins.getChildAt(i).performClick();
        }
        AddAlertActivity add = open(AddAlertActivity.class, shadowOf(searchActivity).getNextStartedActivity());
        waitPrice(add);
        // The suggested below value is kept, so only the box is checked before saving.
        check(add, R.id.cbBelow, true);
        save(add);
        assertTrue(add.isFinishing());
        // Restarting Navigation's lifecycle makes the list reload, since nothing delivered a
        // result to it.
        launched.pause().stop().restart().start().resume();
        idle();
        // The new coin adds a header and a row, giving four rows: BTC header, BTC alert, ETH
        // header, ETH alert.
        assertEquals(4, rows.getChildCount());
        assertEquals("ETH", text(rows.getChildAt(2), R.id.tvCategory));
        assertEquals("ETH/USD", text(rows.getChildAt(3), R.id.tvAlertsPair));
        assertEquals("≤ 244.9", text(rows.getChildAt(3), R.id.tvAlertsPrice));

        // Both alerts are switched off before the state is checked.
        rows.getChildAt(1).findViewById(R.id.swAlert).performClick();
        rows.getChildAt(3).findViewById(R.id.swAlert).performClick();
        assertEquals("C", workStates());
        // Turning one alert back on updates workStates() again.
        rows.getChildAt(3).findViewById(R.id.swAlert).performClick();
        assertEquals("CE", workStates());

        rows.getChildAt(3).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(10, edit.requestCode);
        assertEquals("eth-ethereum", edit.intent.getBundleExtra("bundle").getString("idCoin"));
        // The test deletes the row itself and then returns RESULT_OK to the list, which reloads to
        // the BTC header and its alert.
        db.deleteAlertById(edit.intent.getBundleExtra("bundle").getInt("idAlert")); // as the edit screen's delete does
        shadowOf(nav).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(2, rows.getChildCount());

        // Deleting all from the drawer list empties both the list and the storage.
        shadowOf(nav).clickMenuItem(R.id.action_delete_alerts);
        confirm("Do you want to delete all alerts?");
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.tvNoAlerts).getVisibility());
        assertTrue(db.getAllAlertsDetailsOrdered().isEmpty());
        assertEquals("CC", workStates());
    }
}
