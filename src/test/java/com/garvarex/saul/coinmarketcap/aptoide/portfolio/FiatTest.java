/*
 * Walks one fiat deposit through the app's screens as a user would: the portfolio list, the coin
 * search, the fiat form, and then the pair screen, where the deposit is edited, withdrawn from and
 * deleted. The Screens helpers start each next activity from the intent the previous one launched
 * and record it, so close can destroy them all after the test. Between steps the test checks both
 * what is shown and the summary row in the database.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio;

import static com.garvarex.saul.coinmarketcap.aptoide.portfolio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** A fiat deposit from the search's fiat row, then edited, withdrawn from and deleted on the pair screen. */
@RunWith(RobolectricTestRunner.class)
public class FiatTest {

    @After
    public void close() {
        // Destroys every screen the test opened and puts the network and API settings back, so the
        // next test starts from the same state.
        closeAll();
    }

    @Test
    public void depositEditWithdrawAndDelete() {
        ActivityController<Navigation> nav = openPortfolio();
        list(nav.get()).onOptionsItemSelected(new RoboMenuItem(R.id.action_add_transaction));
        // The list is paused and stopped as it would be behind the search screen. The later
        // restart brings it back, and it reloads the saved pair.
        nav.pause().stop();
        Activity search = Screens.<Activity>next(nav.get()).get();
        RecyclerView coins = search.findViewById(R.id.rvSearchView);
        // The search list is filled from the web API, so the test waits until all six rows have
        // arrived.
        assertTrue(AppHost.waitUntil(() -> coins.getAdapter().getItemCount() == 6));
        SearchView box = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        box.setQuery("bitc", false);
        assertEquals("BTC\nBitcoin\n", texts(row(coins, 0)));
        // The fiat entry stays in the list even under a query that matches only one coin.
        assertEquals("Add fiat\nRegister a fiat deposit or withdrawal\n", texts(row(coins, 1)));
        row(coins, 1).performClick();

        Activity fiat = next(search).get();
        assertEquals("Add transaction", fiat.getTitle());
        ((Spinner) fiat.findViewById(R.id.spinnerCurrency)).setSelection(1);
        AppHost.waitUntil(() -> true);
        assertEquals(" EUR", text(fiat, R.id.tvQuantitySymbol));
        fiat.findViewById(R.id.btnSave).performClick();
        // Validation runs on save in field order: the empty exchange is reported first and the
        // quantity is not yet checked.
        assertEquals("Enter an exchange", error(fiat, R.id.etExchange));
        type(fiat, R.id.etExchange, "Bank");
        type(fiat, R.id.etQuantity, ".");
        fiat.findViewById(R.id.btnSave).performClick();
        // A lone dot does not parse as a number, so the form stays open.
        assertEquals("Enter a valid quantity", error(fiat, R.id.etQuantity));
        assertFalse(fiat.isFinishing());
        type(fiat, R.id.etQuantity, "500");
        type(fiat, R.id.etNotes, "salary");
        fiat.findViewById(R.id.btnSave).performClick();
        assertTrue(fiat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fiat).getResultCode());
        // The summary row, looked up with EUR as both arguments, holds the deposited amount.
        assertEquals("500", db().getResumenByPair("EUR", "EUR").getQuantity());

        nav.restart().start().resume();
        RecyclerView cards = nav.get().findViewById(R.id.rvPortfolio);
        // The card shows the 500 EUR in dollars at the API's rate, so this wait also covers the
        // price fetch.
        assertTrue(AppHost.waitUntil(() -> cards.getAdapter().getItemCount() == 1 && texts(row(cards, 0)).contains("$551.27")));
        row(cards, 0).performClick();
        ActivityController<Activity> pair = next(nav.get());
        Activity details = pair.get();
        RecyclerView rows = details.findViewById(R.id.rvTransactions);
        assertTrue(texts(row(rows, 0)).startsWith("Deposit\n"));

        // Edit: 300 instead of 500.
        row(rows, 0).performClick();
        // The pair screen is paused while the editor is in front and resumed after the save, which
        // is when it reloads and shows the new quantity.
        pair.pause();
        Activity edit = next(details).get();
        assertEquals("Edit transaction", edit.getTitle());
        // An edit keeps the currency fixed.
        assertFalse(edit.findViewById(R.id.spinnerCurrency).isEnabled());
        assertEquals("500 salary", text(edit, R.id.etQuantity) + " " + text(edit, R.id.etNotes));
        type(edit, R.id.etQuantity, "300");
        edit.findViewById(R.id.btnSave).performClick();
        pair.resume();
        assertEquals("300 EUR", text(details, R.id.tvDetailsQuantity));

        // A withdrawal of 100 from this pair.
        details.findViewById(R.id.fabAddTransaction).performClick();
        pair.pause();
        Activity withdraw = next(details).get();
        assertEquals(" EUR", text(withdraw, R.id.tvQuantitySymbol));
        // Choosing sell turns the fiat form's entry into a withdrawal.
        AppHost.tap(withdraw.findViewById(R.id.rbSell));
        type(withdraw, R.id.etExchange, "Bank");
        type(withdraw, R.id.etQuantity, "100");
        withdraw.findViewById(R.id.btnSave).performClick();
        pair.resume();
        // 300 deposited less 100 withdrawn leaves 200.
        assertEquals("200 EUR", text(details, R.id.tvDetailsQuantity));
        assertTrue(texts(row(rows, 1)).startsWith("Withdrawal\n"));

        // Delete the withdrawal.
        row(rows, 1).performClick();
        pair.pause();
        Activity del = next(details).get();
        shadowOf(del).clickMenuItem(R.id.action_delete_alert);
        // The positive button confirms the deletion; without it the row would stay.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(del.isFinishing());
        pair.resume();
        assertEquals("300 EUR", text(details, R.id.tvDetailsQuantity));
        // Only the edited deposit remains, so the quantity goes back to 300.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
