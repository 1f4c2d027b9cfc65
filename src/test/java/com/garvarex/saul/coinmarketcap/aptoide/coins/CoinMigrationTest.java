/*
 * Checks a one-time migration that rewrites stored coin ids in the favourites, alerts, widgets and
 * portfolio databases, run when Navigation opens the All coins, Favourites or Portfolio page. The
 * DONE preference records the outcome: true after success, a stored false after a server failure.
 * A successful run rewrites each row whose old id or pair symbol matches a coin, deletes the
 * others, and names the deleted ids in a dialog whose positive button opens a mail intent. Offline
 * or server errors show a dialog with a try-again button, and a successful retry reloads the coin
 * list and gives the controls back. tearDown restores the network and the API setting because
 * tests change both.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins;

import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.app;
import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.prefs;
import static com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.WidgetDB;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one-time coin-id migration that the first opening of All coins, Favourites or Portfolio runs. */
@RunWith(RobolectricTestRunner.class)
public class CoinMigrationTest {

    /**
     * Completion flag in shared preferences; any value other than true lets the migration run
     * again on the next qualifying page.
     */
    private static final String DONE = "already_changed_to_coinpaprika";
    /**
     * Kept so that tearDown, and a test relaunching the screen, can drive the activity through
     * pause, stop and destroy.
     */
    private ActivityController<Navigation> controller;

    @After
    public void tearDown() {
        // The controller is null when a test fails before launching anything.
        if (controller != null) controller.pause().stop().destroy();
        AppHost.setOnline(true);
        // Runs after every test, since the retry test changes the api.base system property.
        AppHost.useWebApi();
    }

    @Test
    public void rewritesIdsDeletesUnmatchedReportsMissingAndRunsOnce() {
        FavCoinsDB favourites = new FavCoinsDB(app());
        // "deadcoin" matches no coin, so it must end up in the missing list and be gone from the
        // table.
        for (String id : new String[]{"bitcoin", "ripple", "deadcoin"}) favourites.saveNewCoin(id);
        // Arguments are id/pair pairs: "old-tether" has no matching id but its USDT symbol
        // resolves to usdt-tether, while "ghost" matches neither and is reported.
        insert(new AlertsDB(app()), "alerts_db", "litecoin", "LTC/USD", "old-tether", "USDT/USD", "ghost", "GHO/USD");
        insert(new WidgetDB(app()), "widgets_db", "ethereum", "ETH/USD");
        // an old id no coin has, but a ticker that exists: matched by its symbol
        insert(new PortfolioDB(app()), "portfolio_db", "beam-old", "BEAM/USD");

        Navigation a = launch();
        // Polls until both the dialog and the completion flag are present.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && prefs().getBoolean(DONE, false)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message names exactly the two ids that matched nothing, from two different tables.
        assertEquals("These coins are missing: deadcoin, ghost", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // "ripple" becomes xrp-xrp, and the unmatched favourite has been deleted.
        assertEquals(Arrays.asList("btc-bitcoin", "xrp-xrp"), favourites.getAllFavCoins());
        // ids sorts by coin_id, so these expectations do not depend on insertion order.
        assertEquals(Arrays.asList("ltc-litecoin", "usdt-tether"), ids(new AlertsDB(app()), "alerts_db"));
        assertEquals(Arrays.asList("eth-ethereum"), ids(new WidgetDB(app()), "widgets_db"));
        assertEquals(Arrays.asList("beam-beam"), ids(new PortfolioDB(app()), "portfolio_db"));
        // The progress card must be hidden once the migration finishes and the coin list fills.
        assertEquals(View.GONE, a.findViewById(R.id.cvProgress).getVisibility());
        assertTrue(waitUntil(() -> ((RecyclerView) a.findViewById(R.id.rvCoinsFull)).getChildCount() > 0));

        // The positive button of the missing-coins dialog starts a mailto view intent to the
        // contact address from resources.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + app().getString(R.string.email_contact), mail.getDataString());

        // The first screen is closed and an id matching no coin is added; a second launch must not
        // migrate again, because DONE is already true.
        controller.pause().stop().destroy();
        favourites.saveNewCoin("zzz");
        Navigation b = launch();
        assertTrue(waitUntil(() -> ((RecyclerView) b.findViewById(R.id.rvCoinsFull)).getChildCount() > 0));
        AppHost.settle();
        // assertSame with the first dialog proves the second launch showed no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, b.findViewById(R.id.cvProgress).getVisibility());
        // The unmatched id survives, which a migration run would not allow, since such ids are
        // deleted.
        assertTrue(favourites.isFavoriteCoin("zzz"));
    }

    @Test
    public void offlineAndServerFailureOfferRetryUntilItSucceeds() {
        // With no network at launch, the maintenance message appears with a try-again button.
        AppHost.setOnline(false);
        Navigation a = launch();
        AlertDialog offline = latestShowing(null);
        assertEquals(app().getString(R.string.maintenance_error_msg), ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app().getString(R.string.try_again), offline.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(prefs().getBoolean(DONE, false));

        AppHost.setOnline(true);
        // Port 1 on loopback refuses connections, so the retry goes out over the network but fails
        // there.
        System.setProperty("api.base", "http://127.0.0.1:1/");
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a new dialog, not the offline one just clicked.
        AlertDialog failed = latestShowing(offline);
        assertTrue(prefs().contains(DONE));
        // Together with contains, reading false under a true default proves a stored false rather
        // than a missing key.
        assertFalse(prefs().getBoolean(DONE, true));
        // Pull to refresh stays disabled while the migration has not succeeded.
        assertFalse(a.findViewById(R.id.refreshIndicatorCoins).isEnabled());

        AppHost.useWebApi();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the API restored, pressing try again on the failure dialog completes the migration.
        assertTrue(waitUntil(() -> prefs().getBoolean(DONE, false)));
        // the success reloads the list the offline start could not load, and gives the controls back
        assertTrue(waitUntil(() -> ((RecyclerView) a.findViewById(R.id.rvCoinsFull)).getChildCount() > 0));
        assertTrue(a.findViewById(R.id.refreshIndicatorCoins).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.cvProgress).getVisibility());
    }

    @Test
    public void favouritesAndPortfolioOpeningsRunItToo() {
        FavCoinsDB favourites = new FavCoinsDB(app());
        favourites.saveNewCoin("bitcoin");
        // pageToDisplay 1 makes the launch open the Favourites page, which must also trigger the
        // migration.
        prefs().edit().putInt("pageToDisplay", 1).commit();
        Navigation a = launch();
        assertTrue(waitUntil(() -> prefs().getBoolean(DONE, false)));
        assertEquals(Arrays.asList("btc-bitcoin"), favourites.getAllFavCoins());

        // Resetting DONE to false and adding an old id makes opening Portfolio from the drawer run
        // the migration a second time.
        prefs().edit().putBoolean(DONE, false).commit();
        favourites.saveNewCoin("ethereum");
        AppHost.openDrawerEntry(a, R.id.nav_portfolio);
        assertTrue(waitUntil(() -> prefs().getBoolean(DONE, false)));
        assertEquals(Arrays.asList("btc-bitcoin", "eth-ethereum"), favourites.getAllFavCoins());
    }

    // ---- helpers ----

    private Navigation launch() {
        // Turns the tutorial off before every launch so that it does not show.
        prefs().edit().putBoolean("showTuto", false).commit();
        controller = AppHost.launch();
        return controller.get();
    }

    /** Waits for a dialog other than previous to show. */
    private static AlertDialog latestShowing(Dialog previous) {
        // Compares by identity, so the previous dialog shown again does not count as the new one.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Inserts coin_id/pair rows (non-fiat where the table has that column). */
    private static void insert(SQLiteOpenHelper db, String table, String... idsAndPairs) {
        // portfolio_db also needs is_fiat, fixed to 0; the other tables get only coin_id and pair.
        String columns = table.equals("portfolio_db") ? "(coin_id, pair, is_fiat) VALUES (?, ?, 0)" : "(coin_id, pair) VALUES (?, ?)";
        // Takes the varargs two at a time, so callers pass an even count of id, pair values.
        for (int i = 0; i < idsAndPairs.length; i += 2) {
            db.getWritableDatabase().execSQL("INSERT INTO " + table + " " + columns, new Object[]{idsAndPairs[i], idsAndPairs[i + 1]});
        }
        // Each call closes its helper, so every insert and read opens and releases its own
        // connection.
        db.close();
    }

    private static List<String> ids(SQLiteOpenHelper db, String table) {
        List<String> ids = new ArrayList<>();
        // ORDER BY coin_id makes the returned list independent of row order in the table.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT coin_id FROM " + table + " ORDER BY coin_id", null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        db.close();
        return ids;
    }
}
