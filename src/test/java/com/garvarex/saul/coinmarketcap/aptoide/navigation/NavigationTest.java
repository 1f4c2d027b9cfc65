/*
 * Tests the Navigation screen's start-up and its Back handling, and provides the static helpers
 * the other navigation tests import: launch, click, closes and message. Each test writes
 * preferences before calling launch, so the new screen starts with those values. The pro flag is a
 * static on BaseApplication, so tearDown resets it; otherwise one test's value would carry into
 * the next test in the same process.
 */
package com.garvarex.saul.coinmarketcap.aptoide.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.PortfolioCordinatorFragment;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The start of the app (Navigation) and Back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The link expected when the rate or update dialog's positive button is tapped.
     */
    private static final String STORE = "https://app-store.example/?store_name=store";

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
    }

    @After
    public void tearDown() {
        // Reset after every test so a test that turns pro on cannot leak that state into later
        // tests.
        BaseApplication.isProUser = false;
    }

    /**
     * Each call builds and shows a new instance through AppHost. Several launches in one test give
     * separate screens.
     */
    static Navigation launch() {
        return AppHost.launch().get();
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        // Without the idle, the dialog's listener would not yet have run when the caller looks for
        // the started intent.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's closing slide (drawn frame by frame on a device) until it is closed. */
    static boolean closes(DrawerLayout drawer) {
        // Each poll first advances the slide one step, then reports whether the start drawer is
        // closed. waitUntil keeps calling the lambda until it returns true.
        return AppHost.waitUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    static String message(AlertDialog dialog) {
        // Reads the standard message view. A dialog without one makes the cast-and-read throw
        // NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads the topic set the app stored; an absent key yields an empty set, so "nothing stored"
     * compares as empty.
     */
    private static Set<String> topics() {
        return AppHost.app().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", new HashSet<String>());
    }

    @Test
    public void startOpensStoredPageWithProFlagTopicsAndNoDialogs() {
        Navigation nav = launch();
        // With no stored page, the first launch shows the all-coins page.
        assertEquals("All coins", nav.getTitle().toString());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FullCoinsFragment);
        assertNotNull(((Toolbar) nav.findViewById(R.id.toolbar)).getNavigationIcon());
        assertFalse(BaseApplication.isProUser);
        // With every notification choice at its default, all three topics are stored.
        assertEquals(new HashSet<>(Arrays.asList("news", "update", "important_announcement")), topics());
        // installed version 1 equals the required one, and the rate thresholds are not reached
        assertNull(ShadowDialog.getLatestDialog());

        // a stored 2 is the portfolio page; the pro flag and the topic choices are read again
        AppHost.prefs().edit().putInt("pageToDisplay", 2).putBoolean("billing_is_pro", true)
                .putBoolean("notification_news", false).commit();
        // The new instance picks up the page number, pro flag and topic choice written just above.
        nav = launch();
        assertEquals("Portfolio", nav.getTitle().toString());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PortfolioCordinatorFragment);
        assertTrue(BaseApplication.isProUser);
        // notification_news set to false drops only "news" from the stored topics.
        assertEquals(new HashSet<>(Arrays.asList("update", "important_announcement")), topics());
    }

    @Test
    public void backClosesDrawerThenGoesToAllCoinsThenLeaves() {
        Navigation nav = launch();
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        // The news entry is opened first so Back has a non-default page to leave.
        AppHost.openDrawerEntry(nav, R.id.nav_news);
        // The drawer is opened after the entry, because picking an entry closes it.
        drawer.openDrawer(GravityCompat.START, false);

        // The first Back only closes the drawer; the page stays News.
        nav.onBackPressed();
        assertTrue(closes(drawer));
        assertEquals("News", nav.getTitle().toString());

        // The second Back returns to all coins instead of finishing. The transaction is flushed
        // before the title is read.
        nav.onBackPressed();
        nav.getSupportFragmentManager().executePendingTransactions();
        assertEquals("All coins", nav.getTitle().toString());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FullCoinsFragment);
        assertFalse(nav.isFinishing());

        // On the all-coins page, Back finishes the activity.
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void rateDialogOnceItsThresholdIsReached() {
        // A stored launch count of 9 and an install date 8 × 24 × 3600 × 1000 = 691,200,000 ms in
        // the past; with these, the rate dialog appears at the next launch.
        AppHost.app().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit().putInt("launch_times", 9)
                .putLong("install_date", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        Navigation nav = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(nav.getString(R.string.rate_dialog_message), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the store link.
        assertEquals(STORE, shadowOf(nav).getNextStartedActivity().getDataString());

        // Clearing the recorded dialogs means the null check sees only what the second launch
        // shows. The earlier positive answer means no dialog appears again.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogWhenRequiredVersionIsNewer() {
        // Setting the installed versionCode to 0 puts it below the required version, which the
        // start-up test shows equals the installed 1.
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName()).versionCode = 0;
        Navigation nav = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(dialog).startsWith("A new version of the app is available."));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(nav).getNextStartedActivity();
        // The update dialog's positive button starts a plain view intent on the store link.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }
}
