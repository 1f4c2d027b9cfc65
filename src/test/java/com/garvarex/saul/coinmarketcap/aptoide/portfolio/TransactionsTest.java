/*
 * Exercises the add-transaction form and the pair screen for a crypto pair. The first test seeds
 * two BTC pairs and adds ETH from the coin search. It goes through the holdings switch, the price
 * fetch for a new quote currency (offline, on a server error and on success), the fee and total
 * fields for buy and sell, the date picker and the save. It then checks the saved row, the
 * deducted BTC/EUR holding and the new card. The second test seeds a USD deposit and a BTC buy,
 * then adds to the pair through each validation error in turn with a USD deduction, edits that buy
 * and deletes it, checking the USD summary after each step.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio;

import static com.garvarex.saul.coinmarketcap.aptoide.portfolio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** A crypto transaction: added from the coin search, then seen, edited, added to and deleted on the pair screen. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void buyFromTheSearchWithFetchedPriceFeeDateAndLinkedHolding() {
        buy("btc-bitcoin", "BTC", "USD", "1", "9000", "9000");
        // Two BTC pairs are seeded, so choosing BTC as the quote later offers a choice of which
        // one to deduct from.
        buy("btc-bitcoin", "BTC", "EUR", "1", "8000", "8000");
        ActivityController<Navigation> nav = openPortfolio();
        list(nav.get()).onOptionsItemSelected(new RoboMenuItem(R.id.action_add_transaction));
        nav.pause().stop();
        Activity search = Screens.<Activity>next(nav.get()).get();
        RecyclerView coins = search.findViewById(R.id.rvSearchView);
        assertTrue(AppHost.waitUntil(() -> coins.getAdapter().getItemCount() == 6));
        // Row 1 of the loaded search is ETH. The form opens quoted in USD with the API's price
        // filled in.
        row(coins, 1).performClick();
        Activity add = next(search).get();
        assertEquals("Add transaction", add.getTitle());
        assertEquals("ETH/", text(add, R.id.tvCoin));
        assertEquals("245.0", text(add, R.id.etTradePrice));

        // No USD holdings to deduct from: a dialog, and the switch goes back off.
        SwitchCompat link = add.findViewById(R.id.swHoldings);
        link.setChecked(true);
        // Neither seeded pair holds USD, so switching on the deduction only shows this dialog, and
        // the switch is set back off.
        assertEquals("No USD holdings", text(dialog(), R.id.alertTitle));
        assertFalse(link.isChecked());

        // A new quote currency fetches the price: offline, server error, then the answer.
        Spinner currency = add.findViewById(R.id.spinnerCurrency);
        AppHost.setOnline(false);
        // Each selection in the currency spinner starts a price fetch, and offline only a toast
        // appears.
        currency.setSelection(3);
        AppHost.waitUntil(() -> true);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        AppHost.setOnline(true);
        // An unreachable API base makes the fetch fail with a different toast.
        System.setProperty("api.base", "http://127.0.0.1:1/");
        currency.setSelection(2);
        assertTrue(AppHost.waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        AppHost.useWebApi();
        currency.setSelection(1);
        // With the web API back, position 1 (BTC) puts ETH's price in BTC into both the price
        // field and the current-price label.
        assertTrue(AppHost.waitUntil(() -> text(add, R.id.etTradePrice).equals("0.02538860")));
        assertEquals("0.02538860 BTC", text(add, R.id.tvcurrentPrice));

        // Two BTC pairs: a chooser.
        link.setChecked(true);
        assertEquals("Deduct from", text(dialog(), R.id.alertTitle));
        // Index 1 in the chooser is the BTC/EUR pair.
        choose(dialog(), 1);
        assertEquals("Deduct from BTC/EUR holdings", text(add, R.id.tvHoldingsChange));

        type(add, R.id.etExchange, "Kraken");
        type(add, R.id.etQuantity, "4");
        type(add, R.id.etTradePrice, "0.025");
        check(add, R.id.cbFee, true);
        type(add, R.id.etFee, "1");
        type(add, R.id.etNotes, "first");
        // Total is 4 × 0.025 = 0.100 BTC. The fee of 1 is taken as a percentage of the coins, 4 ×
        // 1 % = 0.04, leaving 3.96 ETH received.
        assertEquals("0.100", text(add, R.id.tvTotalValue));
        assertEquals("-0.04000000", text(add, R.id.tvFeeValue));
        assertEquals("3.96000000", text(add, R.id.tvTotalReceiedValue));
        AppHost.tap(add.findViewById(R.id.rbSell));   // a sell takes the fee from the total, in the quote currency
        // On a sell the fee is 1 % of the 0.100 total, which is 0.001, leaving 0.099.
        assertEquals("Quantity sold -0.001000 0.099000", text(add, R.id.tvQuantityTraded) + " " + text(add, R.id.tvFeeValue) + " " + text(add, R.id.tvTotalReceiedValue));
        AppHost.tap(add.findViewById(R.id.rbBuy));
        add.findViewById(R.id.tvTradeDateValue).performClick();
        AppHost.waitUntil(() -> true);
        DialogFragment picker = (DialogFragment) ((AppCompatActivity) add).getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog date = (DatePickerDialog) picker.getDialog();
        // The picker's month is zero-based: 4 is shown as May and saved as 4.
        date.updateDate(2019, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> true);
        assertEquals("May 3, 2019", text(add, R.id.tvTradeDateValue));
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        PortfolioEntity saved = db().getTransactionsByPair("ETH/BTC", "eth-ethereum").get(0);
        // Quantity and coins received are saved separately, so the fee appears only in the
        // received amount.
        assertEquals("Kraken 4 3.96000000 0.100 first 2019-4-3", saved.getExchange() + " " + saved.getQuantity() + " " + saved.getTotalCoinReceived() + " "
                + saved.getTotalCost() + " " + saved.getNotes() + " " + saved.getTradeYear() + "-" + saved.getTradeMonth() + "-" + saved.getTradeDay());
        // The BTC/EUR holding drops by the 0.100 total: 1 − 0.1 = 0.9.
        assertEquals(0.9, Double.parseDouble(db().getResumenByPair("BTC/EUR", "btc-bitcoin").getQuantity()), 1e-9);
        nav.restart().start().resume();
        RecyclerView rv = nav.get().findViewById(R.id.rvPortfolio);
        // The new ETH/BTC card comes third, and 3.96 ETH × 245 USD = $970.2.
        assertTrue(AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 3 && texts(row(rv, 2)).contains("$970.2")));
        assertTrue(texts(row(rv, 2)).startsWith("ETH/BTC\n฿0.0253886\n$970.2\n3.96 ETH\n"));
    }

    @Test
    public void pairScreenShowsEditsAddsToAndDeletesWithTheLinkedHolding() {
        deposit("USD", "50000");
        buy("btc-bitcoin", "BTC", "USD", "1", "9000", "9000");
        ActivityController<Navigation> nav = openPortfolio();
        RecyclerView cards = nav.get().findViewById(R.id.rvPortfolio);
        // By save order, the USD deposit is card 0 and the BTC pair is card 1. The wait ends once
        // the API price is shown.
        AppHost.waitUntil(() -> texts(row(cards, 1)).contains("$9,650"));
        row(cards, 1).performClick();
        ActivityController<Activity> pair = next(nav.get());
        Activity details = pair.get();
        assertEquals("BTC/USD", details.getTitle());
        // Profit is 9,650 − 9,000 = 650 on a 9,000 cost, or 7.22 %.
        assertTrue(texts(details.findViewById(R.id.tvDetailsQuantity).getRootView()).startsWith("1 BTC\nPrice: $9,650\nTotal: -$9,000\nProfit: +$650 (+7.22%)\n"));
        assertEquals("Buy\nMay 3, 2019\n1 BTC\nPrice: $9,000\nTotal: $9,000\nKraken\n", texts(row(details.findViewById(R.id.rvTransactions), 0)));
        RecyclerView rows = details.findViewById(R.id.rvTransactions);

        // Add to this pair, deducting the cost from the USD holdings.
        details.findViewById(R.id.fabAddTransaction).performClick();
        pair.pause();
        Activity add = next(details).get();
        assertEquals("BTC/", text(add, R.id.tvCoin));
        assertFalse(add.findViewById(R.id.spinnerCurrency).isEnabled());
        add.findViewById(R.id.btnSave).performClick();
        // Errors come one per save, in the order exchange, quantity, price and fee. A blank price
        // is rejected like a missing one.
        assertEquals("Enter an exchange", error(add, R.id.etExchange));
        type(add, R.id.etExchange, "Bitstamp");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter a valid quantity", error(add, R.id.etQuantity));
        type(add, R.id.etQuantity, "1");
        type(add, R.id.etTradePrice, " ");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter a valid price", error(add, R.id.etTradePrice));
        type(add, R.id.etTradePrice, "9500");
        check(add, R.id.cbFee, true);
        add.findViewById(R.id.btnSave).performClick();
        // With the fee box ticked but the fee empty, the fee is the field that fails.
        assertEquals("Enter a valid fee", error(add, R.id.etFee));
        assertFalse(add.isFinishing());
        check(add, R.id.cbFee, false);
        check(add, R.id.swHoldings, true);
        // The pair's quote is USD and a USD summary exists, so the switch stays on and names it.
        assertEquals("Deduct from USD holdings", text(add, R.id.tvHoldingsChange));
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        // 50,000 − 1 × 9,500 = 40,500.
        assertEquals(40500, Double.parseDouble(db().getResumenByPair("USD", "USD").getQuantity()), 1e-9);

        pair.resume();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(texts(details.findViewById(R.id.tvDetailsQuantity).getRootView()).startsWith("2 BTC\n"));

        // Edit the new transaction: quantity 2.
        row(rows, 1).performClick();
        pair.pause();
        Activity edit = next(details).get();
        assertEquals("Edit transaction", edit.getTitle());
        assertEquals("1", text(edit, R.id.etQuantity));
        // The edit form reopens with the deduction still switched on.
        assertTrue(((SwitchCompat) edit.findViewById(R.id.swHoldings)).isChecked());
        type(edit, R.id.etQuantity, "2");
        edit.findViewById(R.id.btnSave).performClick();
        pair.resume();
        assertEquals("3 BTC", text(details, R.id.tvDetailsQuantity));
        // The 3 BTC are the seeded 1 plus the edited 2. USD is 50,000 − 2 × 9,500 = 31,000, so the
        // edit reverses the first deduction and applies the new one.
        assertEquals(31000, Double.parseDouble(db().getResumenByPair("USD", "USD").getQuantity()), 1e-9);

        // Delete it: the USD holdings come back.
        row(rows, 1).performClick();
        pair.pause();
        Activity del = next(details).get();
        shadowOf(del).clickMenuItem(R.id.action_delete_alert);
        assertEquals("Do you want to delete this transaction?", text(dialog(), android.R.id.message));
        // Confirming deletes the row and gives back its deduction.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(del.isFinishing());
        pair.resume();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The USD summary is back to the deposit of 50,000, and only the seeded buy is left.
        assertEquals(50000, Double.parseDouble(db().getResumenByPair("USD", "USD").getQuantity()), 1e-9);
    }
}
