/*
 * Drives the ICO screen of the Navigation activity under Robolectric: its Live and Upcoming tabs,
 * each a RecyclerView of ICOs with ad slots between them, and also refresh, pro status and error
 * toasts. Expected rows are built from TODAY, so the dates served to the app are compared as
 * offsets from the current UTC day. rows binds every adapter position directly, and shows waits
 * until a list reads exactly as expected. tearDown clears the static BaseApplication.isProUser
 * after each test.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ICO page, from its drawer entry, against the icowatchlist stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IcosTest {

    /**
     * Fixed once when the class loads, in UTC; each expected date is this day plus whole days,
     * printed by LocalDate in ISO year-month-day form.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);
    private Navigation nav;

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
    }

    @After
    public void tearDown() {
        // Static state is not reset along with the activity, so it is cleared here after every
        // test.
        BaseApplication.isProUser = false;
    }

    private void open() {
        nav = AppHost.launch().get();
        AppHost.openDrawerEntry(nav, R.id.nav_icos);
    }

    /** Each row: the ICO's "name / date / description", or "ad" for an ad slot's placeholder. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Binds each position into a fresh ViewHolder instead of laying out the list, so every
        // item counts, on screen or not.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tvTitle);
            // A view without tvTitle is recorded as an ad slot; views with a title are read as
            // title, date and description.
            rows.add(title == null ? "ad" : title.getText() + " / " + ((TextView) holder.itemView.findViewById(R.id.tvDate)).getText()
                    + " / " + ((TextView) holder.itemView.findViewById(R.id.tvDescription)).getText());
        }
        return rows;
    }

    private boolean shows(int listId, String... rows) {
        RecyclerView list = nav.findViewById(listId);
        // The whole list, order and ad slots included, must equal the given rows; the method
        // returns waitUntil's result.
        return AppHost.waitUntil(() -> rows(list).equals(Arrays.asList(rows)));
    }

    @Test
    public void drawerEntryShowsLiveAndUpcomingTabsWithAdPlaceholders() throws Exception {
        open();
        assertEquals("ICOs", nav.getTitle().toString());
        TabLayout tabs = nav.findViewById(R.id.tabs);
        assertEquals("Live", tabs.getTabAt(0).getText().toString());
        assertEquals("Upcoming", tabs.getTabAt(1).getText().toString());
        // Live rows read "Ends:" and Upcoming rows "Starts:"; in each tab an ad slot sits between
        // the two ICOs.
        String[] live = {"ChainGrid / Ends: " + TODAY.plusDays(10) + " 00:00:00 UTC+0 / Grid computing on a blockchain.", "ad",
                "PayLoop / Ends: " + TODAY.plusDays(25) + " 00:00:00 UTC+0 / Recurring payments protocol."};
        assertTrue(shows(R.id.rvLiveIcos, live));
        assertTrue(shows(R.id.rvUpcomingIcos, "DataVault / Starts: " + TODAY.plusDays(5) + " 00:00:00 UTC+0 / Decentralised storage.", "ad",
                "GameForge / Starts: " + TODAY.plusDays(14) + " 00:00:00 UTC+0 / Gaming assets marketplace."));
        SwipeRefreshLayout refresh = nav.findViewById(R.id.srLiveIcos);
        assertFalse(refresh.isRefreshing());

        // Reset so that the toast read next can only come from this pull.
        ShadowToast.reset();
        AppHost.pull(refresh);
        // The loading toast is shown as soon as the pull starts, before the refresh finishes.
        assertEquals(nav.getString(R.string.loading_icos), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.waitUntil(() -> !refresh.isRefreshing()));
        assertTrue(shows(R.id.rvLiveIcos, live));
    }

    @Test
    public void proUserGetsNoAdSlots() {
        // Stored before launch, so the screen opens for a pro user and the lists have no ad slots.
        AppHost.prefs().edit().putBoolean("billing_is_pro", true).commit();
        open();
        assertTrue(shows(R.id.rvLiveIcos, "ChainGrid / Ends: " + TODAY.plusDays(10) + " 00:00:00 UTC+0 / Grid computing on a blockchain.",
                "PayLoop / Ends: " + TODAY.plusDays(25) + " 00:00:00 UTC+0 / Recurring payments protocol."));
    }

    @Test
    public void offlineAndServerErrorToasts() {
        nav = AppHost.launch().get();
        // Connectivity is cut before the entry opens; the toast is read without waiting because it
        // is shown during the open.
        AppHost.setOnline(false);
        ShadowToast.reset();
        AppHost.openDrawerEntry(nav, R.id.nav_icos);
        assertEquals(nav.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        AppHost.setOnline(true);
        String base = System.getProperty("api.base");
        System.setProperty("api.base", base + "down/");
        // The finally block restores api.base even when an assertion fails, because this class's
        // tearDown does not reset it.
        try {
            AppHost.openDrawerEntry(nav, R.id.nav_icos);
            assertTrue(AppHost.waitUntil(() -> nav.getString(R.string.try_again_later).equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(((SwipeRefreshLayout) nav.findViewById(R.id.srLiveIcos)).isRefreshing());
        } finally {
            System.setProperty("api.base", base);
        }
    }
}
