/*
 * Android screen for adding or editing a fiat deposit or withdrawal. onCreate binds the views,
 * builds the presenter, fills the spinner and attaches listeners. It then reads the intent extras
 * to choose one of three presenter entry points. The activity implements AddFiatView, so the
 * presenter pushes values and errors back through it. Saving or confirming a delete ends the
 * screen with RESULT_OK.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.AddFiatPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.AddFiatPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public class AddFiatActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, AddFiatView,
        View.OnClickListener {

    //VARS
    private AppCompatSpinner spinnerCurrency;
    private EditText etExchange;
    private RadioGroup rgBuySell;
    private RadioButton rbBuy;
    private RadioButton rbSell;
    private EditText etQuantity;
    private TextView tvQuantitySymbol;
    private Button btnSave;
    private TextView tvTradeDateValue;
    private EditText etNotes;
    private AddFiatPresenterI addFiatPresenter;
    /**
     * Set only in getFiat, when a saved entity arrives. It chooses both the title and whether the
     * delete menu is shown.
     */
    private boolean isSavedFiat=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_add_fiat);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The presenter is created before listeners are attached, so spinner and click callbacks
        // always find it. getFiat runs before setTitleActivity because the title reads
        // isSavedFiat.
        initViews();
        initPresenter();
        setUpSpinner();
        setUpListener();
        getFiat();
        setTitleActivity();

    }

    private void setTitleActivity(){
        if (isSavedFiat) {
            setTitle(R.string.edit_transaction);
        }else{
            setTitle(R.string.add_transaction);
        }

    }
    private void getFiat() {
        PortfolioEntity portfolioEntity = (PortfolioEntity) getIntent().getSerializableExtra("savedCoin");
        String currencyFromCoinPrice= getIntent().getStringExtra("currencyToAddNewTransaction");
        // A currency extra takes priority over a saved entity when both are present. With neither
        // extra, the screen starts with "USD".
        if (portfolioEntity== null && currencyFromCoinPrice== null){
            addFiatPresenter.onFiatReceived("USD");

        }else if (currencyFromCoinPrice!=null){
            addFiatPresenter.onPriceCoinReceived(currencyFromCoinPrice);

        }else{
            isSavedFiat=true;
            addFiatPresenter.onSavedFiatReceived(portfolioEntity);
        }

    }

    private void initPresenter() {
        // The presenter gets a fresh PortfolioDB built on this activity as its context.
        addFiatPresenter= new AddFiatPresenter(this, new PortfolioDB(this));
    }

    private void setUpListener() {
        spinnerCurrency.setOnItemSelectedListener(this);
        btnSave.setOnClickListener(this);
        tvTradeDateValue.setOnClickListener(this);
    }

    private void setUpSpinner() {

        // The spinner items come from R.array.fiat_array. setSpinnerPos maps a currency code back
        // to a position through CurrencyUtils.
        ArrayAdapter<CharSequence> arrayAdapter= ArrayAdapter.createFromResource(this,R.array.fiat_array,
                R.layout.simple_spinner_black);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(arrayAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Android can also call this after layout or a programmatic setSelection, so the
        // presenter's currency follows whatever item is shown.
        addFiatPresenter.onSpinnerChange(parent.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:
                // Raw text is passed unchecked, because blank checks happen in the presenter. A
                // checked rbBuy is sent as isBuy true.
                addFiatPresenter.onButtonPressed(etExchange.getText().toString(), rbBuy.isChecked(),
                                                 etQuantity.getText().toString(), etNotes.getText().toString());
                break;
            case R.id.tvTradeDateValue:
                showDatePicker();
                break;


        }
    }

    private void showDatePicker(){
        // The dialog reports its result to the presenter's listener, not to this activity.
        DatePickerFragment.datePickerInstance(this, addFiatPresenter.getDateChangeListener()).show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void setTradeDate(int year, int month, int day) {
        // month arrives as a string resource id for the month name. The resolved name is then
        // formatted with the day and year by trade_date_setter.
        tvTradeDateValue.setText(getString(R.string.trade_date_setter, getString(month), day, year));
    }

    @Override
    public void onFiatSaved() {
        endActivity();
    }

    @Override
    public void setSpinnerPos(String currency) {
        spinnerCurrency.setSelection(CurrencyUtils.findFiatPosition(currency,this));
        // Disabling the spinner locks the currency for saved entries and for preselected
        // currencies.
        spinnerCurrency.setEnabled(false);
    }

    @Override
    public void setETExchange(String exchange) {
        etExchange.setText(exchange);

    }

    @Override
    public void setRBDepositWithdrawn(boolean isBuy) {
        // Both buttons are set explicitly, so the group reflects the saved direction either way.
        rbBuy.setChecked(isBuy);
        rbSell.setChecked(!isBuy);

    }

    @Override
    public void setETQuantity(String quantity) {
        etQuantity.setText(quantity);

    }

    @Override
    public void setNotes(String notes) {
        etNotes.setText(notes);

    }

    private void endActivity(){
        // Signals the calling screen with RESULT_OK and an empty Intent carrying no extras.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSavedFiat){
            // The delete action exists only when editing a saved entry.
            getMenuInflater().inflate(R.menu.menu_add_alert, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // The up arrow behaves exactly like the back button.
                onBackPressed();
                return true;

            case R.id.action_delete_alert:
                createDialogDelete(R.string.delete_transaction_title, R.string.delete_transaction_msg);
                // After the dialog is shown, control falls through and returns the superclass
                // result.
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    private void createDialogDelete(int title, int msg) {

        MyAlertDialog myAlertDialog= new MyAlertDialog(this, title, msg);
        myAlertDialog.setPossiteButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes deletes and then closes the screen. No has a null listener, so it only
                // dismisses the dialog.
                addFiatPresenter.onDeletePressed();
                endActivity();

            }
        });
        myAlertDialog.setNegativeButton(R.string.no, null);
        myAlertDialog.showAlertDialog();
    }

    @Override
    public void setTvQuantitySymbol(String currency) {
        tvQuantitySymbol.setText(currency);
    }

    @Override
    public void showETExchangeError() {
        // Sets the error message and moves focus to the field so the user sees it.
        etExchange.setError(getString(R.string.error_exchange));
        etExchange.requestFocus();
    }

    @Override
    public void showETQuantityError() {
        etQuantity.setError(getString(R.string.error_quantity));
        etQuantity.requestFocus();
    }

    private void initViews() {
        spinnerCurrency= findViewById(R.id.spinnerCurrency);
        etExchange= findViewById(R.id.etExchange);
        rgBuySell= findViewById(R.id.rgBuySell);
        rbBuy= findViewById(R.id.rbBuy);
        rbSell= findViewById(R.id.rbSell);
        etQuantity= findViewById(R.id.etQuantity);
        tvQuantitySymbol= findViewById(R.id.tvQuantitySymbol);
        btnSave= findViewById(R.id.btnSave);
        tvTradeDateValue= findViewById(R.id.tvTradeDateValue);
        etNotes= findViewById(R.id.etNotes);
    }


}
