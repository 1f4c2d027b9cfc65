/*
 * Drives the settings screen under Robolectric, reaching it through the app's launcher and drawer.
 * It checks what the screen writes to the "Preferences" file, the messaging topic set and the
 * Firebase database nodes. Every test opens the screen with openSettings; reopenSettings rebuilds
 * the activity from the same captured intent so it rereads the current state. A signed-in user is
 * injected by reflection into FirebaseAuth, and user() records a fresh uid that read() and
 * tearDown use to address that user's child under each node. Dialogs are read and answered through
 * message() and click(), which run the main looper first.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.ui.SettingsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The settings screen reached from the drawer: its controls, the account rows and the online backup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Roots the backup writes under, each holding one child per uid; tearDown deletes the test
     * user's child from every one.
     */
    private static final String[] NODES = {"fav_coins", "alerts_db", "portfolio_db", "settings"};
    /**
     * Lifecycle of the live settings activity; it is paused, stopped and destroyed before being
     * replaced or at the end, so only one instance is alive at a time.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    /**
     * The intent Navigation started for the settings entry, reused so a recreated activity gets
     * the same extras as the first.
     */
    private Intent intent;
    /**
     * Set by user() to "uid" plus System.nanoTime() so each run writes under its own child; it
     * stays null when a test creates no user, and tearDown then removes nothing.
     */
    private String uid;

    /**
     * Before each test, stores showTuto as false and reports a connected Wi-Fi network, both ahead
     * of any launch.
     */
    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        AppHost.setOnline(true);
    }

    /**
     * Destroys the activity before signing out, then clears the user's backup nodes. It also
     * resets the static pro flag, which as a static outlives the activity.
     */
    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        setUser(null);
        for (String node : NODES) {
            // The removeValue calls are started without waiting for them to complete.
            if (uid != null) FirebaseDatabase.getInstance().getReference(node).child(uid).removeValue();
        }
        BaseApplication.isProUser = false;
    }

    @Test
    public void eachControlStoresWhatTheAppReadsAndTheAppFollowsIt() {
        // Switches are each clicked once. Vertical lines start off and end stored as true;
        // horizontal lines start on and end false; the five notification switches end stored as
        // false.
        openSettings();
        // Both topics are present before any change; turning the news and update switches off must
        // remove them.
        assertTrue(topics().containsAll(Arrays.asList("news", "update")));
        assertFalse(sw(R.id.swVerticalLines).isChecked());
        assertTrue(sw(R.id.swHorizontalLines).isChecked());
        for (int id : new int[]{R.id.swVerticalLines, R.id.swHorizontalLines, R.id.swNotificationNews,
                R.id.swNotificationUpdate, R.id.swVibrate, R.id.swSound, R.id.swSoundCustom}) {
            sw(id).performClick();
        }
        // Spinner positions map to stored values as the asserts show: base currency 1 gives "EUR",
        // number of coins 1 gives 250, and start page and LED store the position itself (2 and 3).
        choose(R.id.spBaseCurrency, 1);
        choose(R.id.spStartPage, 2);
        choose(R.id.spNumberOfCoins, 1);
        choose(R.id.spLed, 3);
        // Each getter's default is the opposite of the expected value, so a missing key fails the
        // check instead of passing on the default.
        SharedPreferences p = AppHost.prefs();
        assertTrue(p.getBoolean("showVerticalLines", false));
        assertFalse(p.getBoolean("showHorizontalLines", true));
        assertFalse(p.getBoolean("notification_news", true));
        assertFalse(p.getBoolean("notification_update", true));
        assertFalse(p.getBoolean("notification_vibrate", true));
        assertFalse(p.getBoolean("notification_sound", true));
        assertFalse(p.getBoolean("notification_sound_type", true));
        assertEquals("EUR", p.getString("baseCurrencyConverter", "USD"));
        assertEquals(2, p.getInt("pageToDisplay", 0));
        assertEquals(250, p.getInt("numberOfCoins", 2000));
        assertEquals(3, p.getInt("notification_led", 1));
        assertFalse(topics().contains("news") || topics().contains("update"));

        // Dark theme is checked on its own. After the click and a looper pass, isDarkTheme is
        // stored and the static BaseApplication.currentPosition moves from 0 to 1.
        assertEquals(0, BaseApplication.currentPosition);
        sw(R.id.swDarkTheme).performClick();
        // A condition that is already true runs the main looper once and returns at once, flushing
        // work posted by the click.
        AppHost.waitUntil(() -> true);
        assertTrue(p.getBoolean("isDarkTheme", false));
        assertEquals(1, BaseApplication.currentPosition);

        // A new start follows the stored choices: the start page, the theme and the topics.
        Navigation again = AppHost.launch().get();
        // The stored start page 2 opens the portfolio page, whose title the relaunched Navigation
        // shows.
        assertEquals(again.getString(R.string.portfolio), again.getTitle().toString());
        assertEquals(1, BaseApplication.currentPosition);
        assertFalse(topics().contains("news") || topics().contains("update"));
    }

    @Test
    public void accountAndBackupNeedProThenAVerifiedEmail() throws Exception {
        openSettings();
        // With no user signed in, the email row shows the no-account text and the user button
        // offers sign-up.
        assertEquals(settings.getString(R.string.no_account_registered), text(R.id.tvUserEmail));
        assertEquals(settings.getString(R.string.action_sign_up), text(R.id.btnUser));
        // Both buttons raise the same pro dialog; the second one is left as the latest dialog and
        // is answered below.
        for (int button : new int[]{R.id.btnUser, R.id.btnBackup}) {
            settings.findViewById(button).performClick();
            assertEquals(settings.getString(R.string.settings_pro_msg), message());
        }
        click(DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity pops the started intent, so each check sees only what the latest
        // click started.
        assertEquals(BillingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btnUser).performClick();
        // The neutral answer on a fresh dialog starts an intent carrying restore_purchase true.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("restore_purchase", false));

        // Pro is written without reopening the screen, so the next click reads it at click time;
        // with no user signed in, backup goes to login.
        AppHost.prefs().edit().putBoolean("billing_is_pro", true).commit();
        settings.findViewById(R.id.btnBackup).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        setUser(user("unverified@example.org", false));
        // Recreated so the screen reads the injected unverified user.
        reopenSettings();
        assertEquals("unverified@example.org", text(R.id.tvUserEmail));
        assertEquals(settings.getString(R.string.email_not_verified), text(R.id.tvUserStatus));
        for (int button : new int[]{R.id.btnUser, R.id.btnBackup}) {
            settings.findViewById(button).performClick();
            assertEquals(settings.getString(R.string.settings_verify_email_msg), message());
        }
        // Null because the earlier intents were already popped and neither verify dialog started
        // anything.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aVerifiedUserCreatesFindsOverwritesAndRestoresTheBackup() throws Exception {
        // Backup values to restore later: EUR and 500, plus one row in each local table below.
        AppHost.prefs().edit().putBoolean("billing_is_pro", true).putString("baseCurrencyConverter", "EUR")
                .putInt("numberOfCoins", 500).commit();
        FavCoinsDB favs = new FavCoinsDB(AppHost.app());
        AlertsDB alerts = new AlertsDB(AppHost.app());
        PortfolioDB portfolio = new PortfolioDB(AppHost.app());
        favs.saveNewCoin("btc-bitcoin");
        alerts.saveNewAlert(alert());
        portfolio.saveNewFiat(transaction());
        setUser(user("verified@example.org", true));
        openSettings();
        assertEquals(settings.getString(R.string.email_verified), text(R.id.tvUserStatus));
        assertEquals(settings.getString(R.string.backup_not_detected), text(R.id.tvBackupStatus));

        // Offline, creating the backup shows the failure toast, and the settings node stays empty
        // (its value is null).
        AppHost.setOnline(false);
        backup(DialogInterface.BUTTON_POSITIVE, R.string.settings_backup_create_msg);
        assertEquals(settings.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
        assertNull(read("settings").getValue(Object.class));

        AppHost.setOnline(true);
        backup(DialogInterface.BUTTON_POSITIVE, R.string.settings_backup_create_msg);
        assertTrue(AppHost.waitUntil(() -> settings.getString(R.string.backup_done).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Collections.singletonList("btc-bitcoin"), children("fav_coins"));
        assertEquals("btc-bitcoin", first("alerts_db").get("coinId"));
        assertEquals("0.5", first("portfolio_db").get("quantity"));
        // The base currency preference is stored in the backup under the key nationalCurrency.
        assertEquals("EUR", ((Map<?, ?>) read("settings").getValue(Object.class)).get("nationalCurrency"));

        reopenSettings();
        // The status line fills in asynchronously once the existing backup is found.
        assertTrue(AppHost.waitUntil(() -> text(R.id.tvBackupStatus).startsWith("Backup found: ")));
        favs.saveNewCoin("eth-ethereum");
        // Clears toasts so the earlier backup_done toast can't satisfy the next wait.
        ShadowToast.reset();
        // With a backup found, the neutral answer writes it again, so fav_coins now holds both
        // coins.
        backup(DialogInterface.BUTTON_NEUTRAL, R.string.settings_backup_found_msg);
        assertTrue(AppHost.waitUntil(() -> settings.getString(R.string.backup_done).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("btc-bitcoin", "eth-ethereum"), children("fav_coins"));

        favs.deleteAll();
        alerts.deleteAll();
        portfolio.deleteAll();
        // Local data and preferences are changed so the restore is seen overwriting them, not just
        // leaving old values in place.
        AppHost.prefs().edit().putString("baseCurrencyConverter", "GBP").putInt("numberOfCoins", 100).commit();
        // The positive answer on the found dialog restores: tables, preferences and the base
        // currency spinner return to the backed-up values.
        backup(DialogInterface.BUTTON_POSITIVE, R.string.settings_backup_found_msg);
        assertTrue(AppHost.waitUntil(() -> settings.getString(R.string.settings_restore_done).equals(text(R.id.tvBackupStatus))));
        assertEquals(Arrays.asList("btc-bitcoin", "eth-ethereum"), favs.getAllFavCoins());
        assertEquals("btc-bitcoin", alerts.getAllAlertDetailsFirebase().get(0).getCoinId());
        assertEquals("0.5", portfolio.getAllTransactionsFirebase().get(0).getQuantity());
        assertEquals("EUR", AppHost.prefs().getString("baseCurrencyConverter", null));
        assertEquals(500, AppHost.prefs().getInt("numberOfCoins", 0));
        assertEquals("EUR", ((Spinner) settings.findViewById(R.id.spBaseCurrency)).getSelectedItem().toString());
    }

    // ---- helpers

    private void openSettings() {
        // Launches the launcher activity, picks the settings drawer entry and captures the intent
        // it started, then builds the screen from it.
        Navigation nav = AppHost.launch().get();
        AppHost.openDrawerEntry(nav, R.id.nav_config);
        intent = shadowOf(nav).getNextStartedActivity();
        reopenSettings();
    }

    private void reopenSettings() {
        // Tears down the previous instance first so two settings activities never share the
        // preferences and database.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settings = controller.get();
        // Waits up to 10 s for the user button to get a label before any test reads the screen.
        AppHost.waitUntil(() -> text(R.id.btnUser).length() > 0);
    }

    /** Presses Backup, checks the dialog's question and answers it. */
    private void backup(int answer, int question) {
        settings.findViewById(R.id.btnBackup).performClick();
        assertEquals(settings.getString(question), message());
        click(answer);
    }

    private SwitchCompat sw(int id) {
        // The generic findViewById infers SwitchCompat, so an id of another view type fails with a
        // ClassCastException here.
        return settings.findViewById(id);
    }

    private void choose(int spinner, int position) {
        ((Spinner) settings.findViewById(spinner)).setSelection(position);
        // One looper pass lets the spinner's selection callback, which Android may post, run
        // before the preferences are read.
        AppHost.waitUntil(() -> true);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static Set<String> topics() {
        // Reads the "topics" set from the messaging preferences file, giving an empty set when
        // none is stored.
        return AppHost.app().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", Collections.emptySet());
    }

    private static String message() {
        // Runs the looper so a dialog raised by the click is showing, then reads its message view;
        // with no dialog this throws.
        AppHost.waitUntil(() -> true);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.waitUntil(() -> true);
    }

    private FirebaseUser user(String email, boolean verified) throws Exception {
        // Overwrites the field so tearDown and read() target this user's nodes.
        uid = "uid" + System.nanoTime();
        // Builds the user through a private (uid, email) constructor and sets its emailVerified
        // field directly.
        Constructor<FirebaseUser> make = FirebaseUser.class.getDeclaredConstructor(String.class, String.class);
        make.setAccessible(true);
        FirebaseUser user = make.newInstance(uid, email);
        Field emailVerified = FirebaseUser.class.getDeclaredField("emailVerified");
        emailVerified.setAccessible(true);
        emailVerified.set(user, verified);
        return user;
    }

    private static void setUser(FirebaseUser user) throws Exception {
        // Replaces the current user on the shared FirebaseAuth instance; null signs out.
        Field current = FirebaseAuth.class.getDeclaredField("currentUser");
        current.setAccessible(true);
        current.set(FirebaseAuth.getInstance(), user);
    }

    private DataSnapshot read(String node) {
        // One-element array so the anonymous listener can hand the snapshot back to this method.
        DataSnapshot[] out = new DataSnapshot[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            // A cancel is ignored, so the wait below times out after 10 s and null is returned.
            @Override public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference(node).child(uid).addValueEventListener(listener);
        AppHost.waitUntil(() -> out[0] != null);
        // The listener is removed so later writes can't replace the snapshot already returned.
        FirebaseDatabase.getInstance().getReference(node).child(uid).removeEventListener(listener);
        return out[0];
    }

    private List<Object> children(String node) {
        List<Object> values = new ArrayList<>();
        // Values come in snapshot iteration order; the fav_coins checks rely on it matching the
        // save order.
        for (DataSnapshot child : read(node).getChildren()) values.add(child.getValue(Object.class));
        return values;
    }

    private Map<?, ?> first(String node) {
        // Assumes the first child was stored as an object, which comes back as a Map.
        return (Map<?, ?>) children(node).get(0);
    }

    /**
     * The coinId set here is what the backup and restore checks compare.
     */
    private static AlertsEntity alert() {
        AlertsEntity alert = new AlertsEntity();
        alert.setCoinId("btc-bitcoin");
        alert.setPair("BTC/USD");
        alert.setConvert("USD");
        alert.setPriceAbove("70000");
        CryptoComparePairs pairs = new CryptoComparePairs();
        pairs.setExchangeId("CCCAGG");
        pairs.setSelectedCoinTicker("BTC");
        pairs.setAllPairs("USD");
        alert.setExchange(pairs);
        return alert;
    }

    /**
     * The quantity "0.5" is the value compared after backup and after restore.
     */
    private static PortfolioEntity transaction() {
        PortfolioEntity row = new PortfolioEntity();
        row.setCoinId("btc-bitcoin");
        row.setPair("BTC/USD");
        row.setQuantity("0.5");
        return row;
    }
}
