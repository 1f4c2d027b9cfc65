/*
 * A screen for entering a new buy or sell transaction for a portfolio, or for editing or deleting
 * a saved one. It acts as a passive view: spinner, radio, checkbox, switch, text, save and delete
 * input is forwarded to AddTransactionPresenterI, and the presenter calls back through the
 * AddTransactionView setters to fill the fields. The intent extras decide the mode. "coinObject"
 * starts a new transaction from a coin, "portaToAddNewTransaction" starts one for an existing
 * holding, and any other case edits "savedCoin". The screen finishes with RESULT_OK after a save
 * or a confirmed delete.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.AddTransactionPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.AddTransactionPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import io.fabric.sdk.android.services.common.SafeToast;

public class AddTransactionActivity extends AppCompatActivity implements AddTransactionView, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Only the final branch of getPriceObject sets this flag, and that happens in onCreate before
     * the options menu is built. The flag picks the title and decides whether the delete menu is
     * inflated.
     */
    private boolean isSavedCoin = false;
    private TextView tvCoin;
    private AppCompatSpinner spinnerCurrency;
    private EditText etExchange;
    private RadioGroup rgBuySell;
    private RadioButton rbBuy;
    private RadioButton rbSell;
    private TextView tvcurrentPrice;
    private TextView tvQuantityTraded;
    private EditText etQuantity;
    private TextView tvTradePrice;
    private EditText etTradePrice;
    private TextView tvTotalValue;
    private CheckBox cbFee;
    private EditText etFee;
    private TextView tvFeeValue;
    private TextView tvTotalReceied;
    private TextView tvTotalReceiedValue;
    private TextView tvHoldingsChange;
    private SwitchCompat swHoldings;
    private TextView tvTradeDate;
    private TextView tvTradeDateValue;
    private EditText etNotes;
    private TextView tvQuantitySymbol;
    private TextView tvPriceSymbol;
    private TextView tvFeePercentage;
    private TextView tvTotalReceiedValueSymbol;
    private TextView tvTotalValueSymbol;
    private TextView tvFeeValueSymbol;
    private ProgressBar progressBar;
    private Button btnSave;
    /**
     * initPresenter creates this field. It must exist before getPriceObject runs and before any
     * attached listener fires, because both dereference it.
     */
    private AddTransactionPresenterI addTransactionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_add_transaction);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The views must be looked up first, because every later step dereferences these fields.
        initViews();
        // The presenter is built before the spinner and the listeners are set up, because those
        // listeners call into it.
        initPresenter();
        // The adapter must be set before getPriceObject, which reads
        // spinnerCurrency.getSelectedItem(). With no adapter set, that call has no item to return.
        setUpSpinner();
        // The listeners are attached before the initial fill. Presenter callbacks such as
        // setRBBuySell, setCheckBoxFee or setSwitchDeductAdd that change a control's state
        // therefore fire the matching listener, which forwards the change back to the presenter.
        setUpListners();
        getPriceObject();
        // The text watchers are attached after the initial fill. Text set synchronously during
        // getPriceObject therefore does not trigger onPriceQuantityChange, while any text set
        // later does.
        setUpTextWatchers();
        setTitleActivity();
    }

    private void setTitleActivity() {
        if (isSavedCoin)
            setTitle(R.string.edit_transaction);
        else
            setTitle(R.string.add_transaction);
    }

    /**
     * The extras are checked in a fixed order: coinObject first, then portaToAddNewTransaction,
     * then the saved-transaction branch. If none of the three extras is present, the final branch
     * still sets edit mode and passes a null PortfolioEntity to onSavedCoinRecieved.
     */
    private void getPriceObject() {

        CoinPaEntity coin = (CoinPaEntity) getIntent().getSerializableExtra("coinObject");
        PortfolioEntity portfolioEntity = (PortfolioEntity) getIntent().getSerializableExtra("savedCoin");
        PortfolioEntity portfolioEntityForNewTransaction = (PortfolioEntity) getIntent().getSerializableExtra("portaToAddNewTransaction");

        if (coin != null) {
            // No selection has been made yet, so this stamps the coin with the spinner's default
            // item, which is the first entry of currencies_portfolio_array.
            coin.setCurrency(spinnerCurrency.getSelectedItem().toString());
            addTransactionPresenter.onCoinReceived(coin);

        } else if (portfolioEntityForNewTransaction != null)
            addTransactionPresenter.onPriceCoinReceived(portfolioEntityForNewTransaction);
        else {
            isSavedCoin = true;
            addTransactionPresenter.onSavedCoinRecieved(portfolioEntity);
        }
    }

    @Override
    public void setCurrentPrice(String price, String currencySymmbol) {
        // The text is the price_with_format resource filled with the price and the currency
        // symbol.
        tvcurrentPrice.setText(getString(R.string.price_with_format, price, currencySymmbol));
    }

    @Override
    public void setCurrentPriceEditText(String price) {
        etTradePrice.setText(price);

    }

    @Override
    public void setCoinToBuySell(String coinSymbol) {
        tvCoin.setText(coinSymbol);
    }

    @Override
    public void setTvTotalValues(String totalValue, String totalFee, String totalReceivedValue) {
        tvTotalValue.setText(totalValue);
        tvFeeValue.setText(totalFee);
        tvTotalReceiedValue.setText(totalReceivedValue);
    }

    @Override
    public void setTvCoinsAndCurrencies(String quantityCurrency, String priceCurrency) {
        tvQuantitySymbol.setText(quantityCurrency);
        tvPriceSymbol.setText(priceCurrency);
        // The leading space separates the symbol from the total value shown next to it.
        tvTotalValueSymbol.setText(" " + priceCurrency);
    }

    @Override
    public void setTvDinamicCoinCurrency(String currency) {
        tvFeeValueSymbol.setText(currency);
        tvTotalReceiedValueSymbol.setText(currency);
        tvTotalReceied.setText(getString(R.string.total_received, currency));
    }

    @Override
    public void setTvQantityAndPrice(int qauntityDrawable, int priceDrawable) {

        tvQuantityTraded.setText(qauntityDrawable);
        tvTradePrice.setText(priceDrawable);

    }

    @Override
    public void setTvDeductAdd(String CoinName, int deductAddDrawable) {

        // deductAddDrawable is the id of a format string with one argument, which is filled with
        // the coin or pair name. For example, R.string.deduct_from_holdings combined with a pair
        // name gives the holdings-change label.
        tvHoldingsChange.setText(getString(deductAddDrawable, CoinName));
    }

    @Override
    public void setTvTradeDate(int date) {
        // date is a string resource id, not a numeric date.
        tvTradeDate.setText(date);
    }

    @Override
    public void showProgress(boolean progress) {
        // While progress is shown, the currency spinner and the save button are disabled. Calling
        // this with false enables both again, including a spinner that setSpinnerCurrencyPos had
        // disabled.
        progressBar.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        spinnerCurrency.setEnabled(!progress);
        btnSave.setEnabled(!progress);
    }

    @Override
    public void showErrorMsg(int messageId) {
        showToast(messageId);
    }

    @Override
    public void setTradeDate(int year, int month, int day) {
        // month is a string resource id that is resolved to text, while day and year are passed as
        // numbers into the trade_date_setter format.
        tvTradeDateValue.setText(getString(R.string.trade_date_setter, getString(month), day, year));
    }

    @Override
    public void showETExchangeError() {
        // Each error method marks its field and moves focus to it. If several are called in a row,
        // the field from the last call keeps the focus.
        etExchange.setError(getString(R.string.error_exchange));
        etExchange.requestFocus();

    }

    @Override
    public void showETQuantityError() {
        etQuantity.setError(getString(R.string.error_quantity));
        etQuantity.requestFocus();

    }

    @Override
    public void showETPriceError() {
        etTradePrice.setError(getString(R.string.error_price));
        etTradePrice.requestFocus();

    }

    @Override
    public void showETFeeError() {
        etFee.setError(getString(R.string.error_fee));
        etFee.requestFocus();

    }

    @Override
    public void showDialog(int message, String currency) {

        // The title comes from no_currency_holdings, and the body from the given message resource;
        // both are formatted with the currency. The OK button has no listener and only closes the
        // dialog.
        MyAlertDialog dialog = new MyAlertDialog(AddTransactionActivity.this, getString(R.string.no_currency_holdings, currency), getString(message, currency));

        dialog.setPossiteButton(R.string.ok, null);
        dialog.showAlertDialog();

    }

    @Override
    public void showChooserDialog(final CharSequence[] pairs, int title) {

        MyAlertDialog dialog = new MyAlertDialog(AddTransactionActivity.this, getString(title));

        // The -1 means no item is preselected. Tapping an item reports the pair to the presenter,
        // relabels the holdings-change text and closes the dialog.
        dialog.setSingleChoiceItems(pairs, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                addTransactionPresenter.onPairDeductAddSelected(pairs[i].toString());
                // The radio state is read at tap time. Buy shows the deduct-from-holdings text and
                // sell shows the add-to-holdings text, with the chosen pair as the argument.
                if (rbBuy.isChecked())
                    setTvDeductAdd(pairs[i].toString(), R.string.deduct_from_holdings);
                else
                    setTvDeductAdd(pairs[i].toString(), R.string.add_to_holdings);
                dialogInterface.dismiss();
            }
        });
        dialog.showAlertDialog();
    }

    @Override
    public void setSwitchDeductAdd(boolean deductAdd) {
        // When the state actually changes, this fires onCheckedChanged, which calls
        // onDeductAddSwitchChange on the presenter.
        swHoldings.setChecked(deductAdd);
    }

    @Override
    public void onTransactionSaved() {
        endActivity();
    }

    @Override
    public void setCheckBoxFee(boolean feeOn) {
        // Fee field visibility changes only through the checkbox listener. When the box is already
        // in the requested state, no listener call occurs and the fee views keep their current
        // visibility.
        cbFee.setChecked(feeOn);
    }

    @Override
    public void setSpinnerCurrencyPos(String selectedCurrency) {
        // Disabling the spinner locks the currency of the transaction being shown, and the
        // position is looked up from the currency text through CurrencyUtils. showProgress(false)
        // enables the spinner again.
        spinnerCurrency.setEnabled(false);
        spinnerCurrency.setSelection(CurrencyUtils.findCurrencyPortfolioPosition(selectedCurrency, this), false);
    }

    @Override
    public void setNotes(String notesText) {
        etNotes.setText(notesText);
    }

    @Override
    public void setExchange(String exchange) {
        etExchange.setText(exchange);
    }

    @Override
    public void setRBBuySell(boolean buySelected) {
        // Both buttons are set explicitly. Checking a button inside rgBuySell can fire the group
        // listener, which recomputes the totals through the presenter.
        rbBuy.setChecked(buySelected);
        rbSell.setChecked(!buySelected);
    }

    @Override
    public void setEtQuantity(String quantity) {
        etQuantity.setText(quantity);
    }

    @Override
    public void setEtTradePrice(String tradePrice) {
        etTradePrice.setText(tradePrice);
    }

    @Override
    public void setEtFee(String fee) {
        etFee.setText(fee);
    }

    private void endActivity() {
        // The caller receives RESULT_OK together with an empty Intent that carries no extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }


    private void showToast(int messageId) {
        // A NullPointerException raised while showing the toast is printed and swallowed, so a
        // failed toast does not stop the activity.
        try {
            SafeToast.makeText(this, messageId, Toast.LENGTH_SHORT).show();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The selected spinner text, a currency entry from currencies_portfolio_array, is
        // forwarded to the presenter.
        addTransactionPresenter.onSpinnerChange(adapterView.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the checked button, so the first argument is true only for buy. The
        // current quantity, price and fee texts go along with it so the presenter can recompute
        // using the new side.
        addTransactionPresenter.onRadioGroupChanged(i == R.id.rbBuy, etQuantity.getText().toString(), etTradePrice.getText().toString(), etFee.getText().toString());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checkbox and the holdings switch share this callback and are told apart by view id.
        // Only the fee checkbox also changes which fee views are visible.
        if (compoundButton.getId() == R.id.cbFee) {
            addTransactionPresenter.onCheckBoxChanged(b, etQuantity.getText().toString(), etTradePrice.getText().toString(), etFee.getText().toString());
            changeFeeViewsVisivility(b);
        } else if (compoundButton.getId() == R.id.swHoldings)
            addTransactionPresenter.onDeductAddSwitchChange(b);
    }

    private void changeFeeViewsVisivility(boolean fee) {
        // The fee input and its percentage label become INVISIBLE and keep their space, while the
        // fee value and its symbol become GONE and collapse.
        etFee.setVisibility(fee ? View.VISIBLE : View.INVISIBLE);
        tvFeePercentage.setVisibility(fee ? View.VISIBLE : View.INVISIBLE);
        tvFeeValue.setVisibility(fee ? View.VISIBLE : View.GONE);
        tvFeeValueSymbol.setVisibility(fee ? View.VISIBLE : View.GONE);
    }

    /**
     * Each watcher passes its own field's new text, together with the current text of the other
     * two fields, in the order quantity, price, fee.
     */
    private void setUpTextWatchers() {
        etQuantity.addTextChangedListener(getETQuantityTextWartcher());
        etTradePrice.addTextChangedListener(getETPriceTextWartcher());
        etFee.addTextChangedListener(getETFeeTextWartcher());
    }

    private TextWatcher getETQuantityTextWartcher() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In onTextChanged the CharSequence already holds the new text, so the presenter
                // sees the edited value.
                addTransactionPresenter.onPriceQuantityChange(charSequence.toString(), etTradePrice.getText().toString(), etFee.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    private TextWatcher getETPriceTextWartcher() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                addTransactionPresenter.onPriceQuantityChange(etQuantity.getText().toString(), charSequence.toString(), etFee.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    private TextWatcher getETFeeTextWartcher() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke in any of the three fields triggers one onPriceQuantityChange
                // call with the full current triple of values.
                addTransactionPresenter.onPriceQuantityChange(etQuantity.getText().toString(), etTradePrice.getText().toString(), charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tvTradeDateValue:
                showDatePicker();
                break;

            case R.id.btnSave:
                // Ten values go to the presenter: the raw field texts, the displayed totals and
                // the symbol text, the holdings switch state and the notes.
                addTransactionPresenter.onButtonPressed(etExchange.getText().toString(),
                        etQuantity.getText().toString(), etTradePrice.getText().toString(),
                        tvPriceSymbol.getText().toString(), tvTotalValue.getText().toString(),
                        etFee.getText().toString(), tvFeeValue.getText().toString(),
                        tvTotalReceiedValue.getText().toString(), swHoldings.isChecked(), etNotes.getText().toString());

                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The delete menu exists only in edit mode. Returning true still lets the menu be
        // displayed in every mode.
        if (isSavedCoin)
            getMenuInflater().inflate(R.menu.menu_add_alert, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Delete only opens a confirmation dialog and then falls through to the call to super.
            case R.id.action_delete_alert:
                createDialogDelete(R.string.delete_transaction_title, R.string.delete_transaction_msg);
                break;
            // Up navigation behaves like the back button and consumes the event.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void createDialogDelete(int tittle, int message) {
        MyAlertDialog dialog = new MyAlertDialog(AddTransactionActivity.this, tittle, message);
        // On yes, the delete is reported to the presenter and the activity closes at once with
        // RESULT_OK, without waiting for any callback. The no button has no listener and only
        // dismisses the dialog.
        dialog.setPossiteButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                addTransactionPresenter.onDeletePressed();
                endActivity();
            }
        });

        dialog.setNegativeButton(R.string.no, null);
        dialog.showAlertDialog();

    }

    private void showDatePicker() {
        // The date listener comes from the presenter, so a date picked in the dialog goes straight
        // to the presenter instead of to this activity.
        DatePickerFragment newDatePicker = DatePickerFragment.datePickerInstance(this, addTransactionPresenter.getDateChangeListener());
        newDatePicker.show(getSupportFragmentManager(), "datePicker");
    }

    private void initPresenter() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The presenter receives this view, the connectivity service and a new PortfolioDB, and
        // its onCreate is called right after construction.
        addTransactionPresenter = new AddTransactionPresenter(this, connManager, new PortfolioDB(this));
        addTransactionPresenter.onCreate();
    }

    private void setUpSpinner() {
        // The spinner's positions follow currencies_portfolio_array, and setSpinnerCurrencyPos
        // maps a currency back to one of these positions.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                R.array.currencies_portfolio_array, R.layout.simple_spinner_black);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(adapter1);

    }

    private void initViews() {
        tvCoin = (TextView) findViewById(R.id.tvCoin);
        spinnerCurrency = (AppCompatSpinner) findViewById(R.id.spinnerCurrency);
        etExchange = (EditText) findViewById(R.id.etExchange);
        rgBuySell = (RadioGroup) findViewById(R.id.rgBuySell);
        rbBuy = (RadioButton) findViewById(R.id.rbBuy);
        rbSell = (RadioButton) findViewById(R.id.rbSell);
        tvcurrentPrice = (TextView) findViewById(R.id.tvcurrentPrice);
        tvQuantityTraded = (TextView) findViewById(R.id.tvQuantityTraded);
        etQuantity = (EditText) findViewById(R.id.etQuantity);
        tvTradePrice = (TextView) findViewById(R.id.tvTradePrice);
        etTradePrice = (EditText) findViewById(R.id.etTradePrice);
        tvTotalValue = (TextView) findViewById(R.id.tvTotalValue);
        cbFee = (CheckBox) findViewById(R.id.cbFee);
        etFee = (EditText) findViewById(R.id.etFee);
        tvFeeValue = (TextView) findViewById(R.id.tvFeeValue);
        tvTotalReceied = (TextView) findViewById(R.id.tvTotalReceied);
        tvTotalReceiedValue = (TextView) findViewById(R.id.tvTotalReceiedValue);
        tvHoldingsChange = (TextView) findViewById(R.id.tvHoldingsChange);
        swHoldings = (SwitchCompat) findViewById(R.id.swHoldings);
        tvTradeDate = (TextView) findViewById(R.id.tvTradeDate);
        tvTradeDateValue = (TextView) findViewById(R.id.tvTradeDateValue);
        etNotes = (EditText) findViewById(R.id.etNotes);
        tvQuantitySymbol = (TextView) findViewById(R.id.tvQuantitySymbol);
        tvPriceSymbol = (TextView) findViewById(R.id.tvPriceSymbol);
        tvFeePercentage = (TextView) findViewById(R.id.tvFeePercentage);
        tvTotalReceiedValueSymbol = (TextView) findViewById(R.id.tvTotalReceiedValueSymbol);
        tvTotalValueSymbol = (TextView) findViewById(R.id.tvTotalValueSymbol);
        tvFeeValueSymbol = (TextView) findViewById(R.id.tvFeeValueSymbol);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSave = (Button) findViewById(R.id.btnSave);

    }

    private void setUpListners() {
        // The activity itself is the single listener for every control, and each callback tells
        // the source apart by its type or view id.
        rgBuySell.setOnCheckedChangeListener(this);
        cbFee.setOnCheckedChangeListener(this);
        tvTradeDateValue.setOnClickListener(this);
        spinnerCurrency.setOnItemSelectedListener(this);
        btnSave.setOnClickListener(this);
        swHoldings.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        // The presenter is notified before super.onDestroy runs.
        addTransactionPresenter.onDestroy();
        super.onDestroy();
    }

}
