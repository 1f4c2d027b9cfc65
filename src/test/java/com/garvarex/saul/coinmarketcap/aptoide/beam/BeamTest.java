/*
 * Opens the Beam page from the drawer of a freshly launched Navigation and checks its card list,
 * pull-to-refresh, info dialog and error toasts. Loading is asynchronous, so the checks poll with
 * AppHost.waitUntil. The server-error case points the api.base system property at a failing path
 * and restores it in finally.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The Beam page, from its drawer entry, against the CoinGecko status-update stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BeamTest {

    private Navigation nav;

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        nav = AppHost.launch().get();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatusUpdatesRefreshesAndExplains() throws Exception {
        AppHost.openDrawerEntry(nav, R.id.nav_beam);
        RecyclerView list = nav.findViewById(R.id.rvBeam);
        SwipeRefreshLayout refresh = nav.findViewById(R.id.srBeam);
        // Waits for both conditions, since the list can fill before the refresh spinner stops.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 5 && !refresh.isRefreshing()));
        // Measured and laid out by hand at 1000 x 9000 px so that child views exist for
        // getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 9000);
        View card = list.getChildAt(0);
        assertEquals("Beam", text(card, R.id.tvTitle));
        assertEquals("Beam Team", text(card, R.id.tvSubTitle));
        assertEquals("milestone", text(card, R.id.tvCategory));
        // The date must look like "Jan/05 - 03:20 PM": three letters, a slash, a two-digit day,
        // then a 12-hour time.
        assertTrue(text(card, R.id.tvDate), text(card, R.id.tvDate).matches("\\w{3}/\\d{2} - \\d{2}:\\d{2} (AM|PM)"));
        // The description's link is a URLSpan in the Spanned text; the range 0 to 200 covers its
        // start.
        URLSpan[] links = ((Spanned) ((TextView) card.findViewById(R.id.tvDescription)).getText()).getSpans(0, 200, URLSpan.class);
        assertEquals("https://beam.example/wallet-4", links[0].getURL());
        assertEquals("Ethereum", text(list.getChildAt(1), R.id.tvTitle));

        // Pulling starts the spinner at once. Afterwards the count is still 5 rather than 10, so a
        // refresh replaces the list instead of appending to it.
        AppHost.pull(refresh);
        assertTrue(refresh.isRefreshing());
        assertTrue(AppHost.waitUntil(() -> !refresh.isRefreshing()));
        assertEquals(5, list.getAdapter().getItemCount());

        shadowOf(nav).clickMenuItem(R.id.action_beam_info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(nav.getString(R.string.beam_dialog_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void offlineAndServerErrorToasts() {
        // Offline, opening the page only shows the no-internet toast.
        AppHost.setOnline(false);
        ShadowToast.reset();
        AppHost.openDrawerEntry(nav, R.id.nav_beam);
        assertEquals(nav.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        AppHost.setOnline(true);
        String base = System.getProperty("api.base");
        // Appending down/ to the base URL makes the page's request fail on the server side.
        System.setProperty("api.base", base + "down/");
        try {
            AppHost.openDrawerEntry(nav, R.id.nav_beam);
            SwipeRefreshLayout refresh = nav.findViewById(R.id.srBeam);
            assertTrue(AppHost.waitUntil(() -> nav.getString(R.string.try_again_later).equals(ShadowToast.getTextOfLatestToast())));
            // After the error toast, the spinner has been switched off.
            assertTrue(!refresh.isRefreshing());
        } finally {
            System.setProperty("api.base", base);
        }
    }
}
