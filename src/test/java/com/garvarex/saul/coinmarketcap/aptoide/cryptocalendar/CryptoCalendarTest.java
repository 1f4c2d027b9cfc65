/*
 * Checks the crypto calendar page of the Navigation activity. setUp launches with the tutorial
 * turned off. open picks the drawer entry and keeps the event list, and it must run before cards,
 * titles or any filter helper, because they all read list. The helpers drive the two period date
 * pickers, the categories dialog and the coins dialog, and each test compares the events shown by
 * title. Event dates are checked as day offsets from TODAY, so the period filters are given in
 * days from today.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The crypto calendar, from its drawer entry, against the coinmarketcal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CryptoCalendarTest {

    /**
     * Taken in UTC once, when the class loads, and used as the base for every expected date and
     * period.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);
    private Navigation nav;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        nav = AppHost.launch().get();
    }

    private void open() {
        AppHost.openDrawerEntry(nav, R.id.nav_crypto_calendar);
        list = nav.findViewById(R.id.rvCryptoCalendar);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show the given titles, then returns its cards laid out. */
    private List<View> cards(String... titles) {
        List<String> wanted = Arrays.asList(titles);
        // On failure, the message shows the titles that were actually present.
        assertTrue(titles().toString(), AppHost.waitUntil(() -> titles().equals(wanted)));
        // An exact 1000 by 9000 box gives the list room to lay out a child for every card, so
        // indexes up to 7 can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 9000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cards.add(list.getChildAt(i));
        return cards;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds each adapter position into a new holder of view type 0. This counts every item
            // even when it is not laid out on screen.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(text(holder.itemView, R.id.tvTitle));
        }
        return titles;
    }

    private void pickDate(String tag, LocalDate date) {
        Fragment page = nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Runs pending transactions so the date picker fragment can be found by its tag.
        page.getChildFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
        // Subtracts one from the month because Android date pickers count months from zero.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work queued by the confirm button runs before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void period(int fromDays, int toDays) {
        nav.findViewById(R.id.tvPeriod).performClick();
        // datePicker1 sets the start of the period and datePicker2 sets the end.
        pickDate("datePicker1", TODAY.plusDays(fromDays));
        pickDate("datePicker2", TODAY.plusDays(toDays));
    }

    /** Opens the categories dialog, taps the given positions and confirms. */
    private void categories(int... positions) {
        ShadowDialog.reset();
        nav.findViewById(R.id.tvCategoryValue).performClick();
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Position 0 is always All, so tapping 0 unticks it.
        assertEquals("All", items.getAdapter().getItem(0).toString());
        for (int position : positions) items.performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheEventsWithTheirLinks() {
        open();
        List<View> cards = cards("Listing on Upbit", "Wallet release", "Community AMA", "Network upgrade", "Staking launch",
                "Bitcoin conference", "Supply change", "Payments partnership");
        View hot = cards.get(0);
        assertEquals(TODAY.plusDays(2).toString(), text(hot, R.id.tvDate));
        assertEquals("Beam", text(hot, R.id.tvCoin));
        // Index 2 of the compound drawables is the right-hand one. Only the first card has it; the
        // second card must not.
        assertNotNull(((TextView) hot.findViewById(R.id.tvTitle)).getCompoundDrawables()[2]);
        assertNull(((TextView) cards.get(1).findViewById(R.id.tvTitle)).getCompoundDrawables()[2]);
        assertEquals("BEAM/BTC market opens.", text(hot, R.id.tvDescription));
        assertEquals("40 votes", text(hot, R.id.tvValidation));
        assertEquals(78, ((NumberProgressBar) hot.findViewById(R.id.progressBar)).getProgress());
        assertEquals("XRP, Bitcoin", text(cards.get(7), R.id.tvCoin));
        assertEquals(View.GONE, nav.findViewById(R.id.tvNoEvents).getVisibility());

        hot.findViewById(R.id.tvProof).performClick();
        Intent proof = shadowOf(nav).getNextStartedActivity();
        assertTrue(proof.getDataString().endsWith("/img/proof-5001.png"));
        // The proof link opens with a custom tabs session extra.
        assertTrue(proof.hasExtra("android.support.customtabs.extra.SESSION"));
        hot.findViewById(R.id.tvSource).performClick();
        assertTrue(shadowOf(nav).getNextStartedActivity().getDataString().endsWith("/page/event/5001"));
        // the AMA has neither link
        cards.get(2).findViewById(R.id.tvSource).performClick();
        assertNull(shadowOf(nav).getNextStartedActivity());
        // No activity starts; a toast says the link is unavailable.
        assertEquals(nav.getString(R.string.crypto_calendar_no_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void periodFilterAndNoEvents() {
        open();
        cards("Listing on Upbit", "Wallet release", "Community AMA", "Network upgrade", "Staking launch",
                "Bitcoin conference", "Supply change", "Payments partnership");
        // Days 3 to 9 leave three events. Days 100 to 120 leave none and show the no-events text.
        period(3, 9);
        assertEquals(TODAY.plusDays(3) + " - " + TODAY.plusDays(9), text(nav.getWindow().getDecorView(), R.id.tvPeriodValue));
        cards("Wallet release", "Community AMA", "Network upgrade");

        period(100, 120);
        cards();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.tvNoEvents).getVisibility());
    }

    @Test
    public void coinFilterCombinesWithCategories() {
        open();
        nav.findViewById(R.id.tvCoinsValue).performClick();
        // This dialog lives in the framework fragment manager, not the support one, which is why
        // getFragmentManager is used.
        assertTrue(AppHost.waitUntil(() -> nav.getFragmentManager().findFragmentByTag("coins") != null));
        android.app.DialogFragment dialog = (android.app.DialogFragment) nav.getFragmentManager().findFragmentByTag("coins");
        ListView coins = dialog.getDialog().findViewById(R.id.listView);
        // Six coins at first; the LTC query narrows them to one.
        assertEquals(6, coins.getCount());
        ((SearchView) dialog.getDialog().findViewById(R.id.searchView)).setQuery("LTC", false);
        assertEquals(1, coins.getAdapter().getCount());
        coins.performItemClick(null, 0, 0);
        assertEquals("Litecoin", text(nav.getWindow().getDecorView(), R.id.tvCoinsValue));
        cards("Wallet release", "Supply change");

        // Tokenomics, the 10th category, has id 11
        categories(0, 10);
        assertEquals("Tokenomics", text(nav.getWindow().getDecorView(), R.id.tvCategoryValue));
        cards("Supply change");

        nav.findViewById(R.id.tvCoinsValue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (android.app.DialogFragment) nav.getFragmentManager().findFragmentByTag("coins");
        // Closing the coins dialog resets the coin filter to ALL.
        dialog.getDialog().findViewById(R.id.tvClose).performClick();
        assertEquals("ALL", text(nav.getWindow().getDecorView(), R.id.tvCoinsValue));
        AppHost.settle();
    }

    @Test
    public void eachChosenCategoryIsSentOnce() {
        open();
        // untick All, tick Staking (id 13) and then Conference (id 3)
        categories(0, 11, 3);
        // The label follows tick order: Staking, ticked first, comes before Conference, even
        // though Conference has the lower id.
        assertEquals("Staking, Conference", text(nav.getWindow().getDecorView(), R.id.tvCategoryValue));
        cards("Community AMA", "Staking launch", "Bitcoin conference");
    }

    @Test
    public void offlineAndServerErrorToasts() {
        AppHost.setOnline(false);
        ShadowToast.reset();
        open();
        assertEquals(nav.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        AppHost.setOnline(true);
        // Stored so the finally block can restore it even when an assertion fails.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", base + "down/");
        try {
            open();
            assertTrue(AppHost.waitUntil(() -> nav.getString(R.string.try_again_later).equals(ShadowToast.getTextOfLatestToast())));
            // A server error must not show the no-events text.
            assertEquals(View.GONE, nav.findViewById(R.id.tvNoEvents).getVisibility());
        } finally {
            System.setProperty("api.base", base);
        }
    }
}
