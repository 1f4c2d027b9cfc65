/*
 * Screen for creating or editing one price alert for a single coin. onCreate binds the views and
 * builds the presenter from the intent's "bundle" extra. It then decides between create and edit
 * mode from idAlert, and asks the presenter for either the saved coin or the saved alert. The
 * presenter answers through the AddAlertView callbacks: it fills the spinner, price, thresholds,
 * check boxes and radio mode, flags field errors and closes the screen. User actions (spinner
 * selection, radio change, save, exchange tap, delete) are forwarded back to the presenter. The
 * editAlert flag, which the presenter can also set, makes radio changes do nothing while an
 * existing alert is shown.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.AddAlertPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.AddAlertPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.dialog.view.ExchangeDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager.MyWorkManager;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;

import java.util.ArrayList;

public class AddAlertActivity extends AppCompatActivity implements AddAlertView, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * -1 means a new alert; any other value is the id of the stored alert being edited.
     */
    private int idAlert;
    private TextView tvCoin, tvPriceText, tvPrice, tvExchangeVal;
    private AddAlertPresenterI addAlertPresenter;
    private Spinner spinner;
    private EditText etAbove, etBelow, etReference;
    /**
     * When true, onCheckedChanged returns early, so programmatic radio changes made while loading
     * a saved alert do not reset its values.
     */
    private boolean editAlert;
    private Button btnSave;
    private ProgressBar progressBar;
    private RadioGroup radioGroup;
    private RadioButton rbPrice, rbChange;
    private CheckBox cbAbove, cbBelow, cbPersistent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_add_alert);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        // Views must be bound before initPresenter, because setViews writes tvCoin and the
        // spinner, radio group and buttons need to exist before listeners are attached.
        initViews();
        initPresenter();
        setUpSpinner(null);
        setUpListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before startRequest, which reads editAlert to choose between loading the saved
        // coin and loading the saved alert.
        editAlert();
        startRequest();
    }

    /**
     * The launching intent must carry a "bundle" extra. A missing "idAlert" key yields the -1
     * default, so the screen opens in create mode.
     */
    private void editAlert() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        idAlert = bundle.getInt("idAlert", -1);
        editAlert = idAlert != -1;
    }

    private void setViews(String coinSymbol) {
        tvCoin.setText(getString(R.string.alert_coin, coinSymbol));
    }

    private void initPresenter() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        SharedPreferences preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Falls back to "BTC" and "bitcoin" when the bundle lacks the symbol or the id.
        String coinSymbol = bundle.getString("coinSymbol", "BTC");
        addAlertPresenter = new AddAlertPresenter(this, preferences, bundle.getString("idCoin", "bitcoin"), cm, new AlertsDB(this), coinSymbol);
        addAlertPresenter.onCreate();
        setViews(coinSymbol);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected text is either a currency from the resource array or an exchange pair, once
        // onExchangePairsReceived has swapped the adapter. Either way it becomes the argument for
        // the price request.
        addAlertPresenter.requestCoinPrice(parent.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        //return if an existing alert is being edited
        if (editAlert) return;
        // In price mode the label reads "current", the presenter restores suggested prices and the
        // reference field is hidden so tvPrice shows again. In change mode the edit texts switch
        // to percentages and the reference field is shown. Visibility is only touched when the
        // presenter reports getShowETReference.
        if (id == R.id.rbPrice) {
            setTvPriceText(R.string.alert_current);
            addAlertPresenter.changeSuggestedPrices();
            addAlertPresenter.setRBChange(false);
            if (addAlertPresenter.getShowETReference())
                setVisibilityETReference(false);
        } else if (id == R.id.rbChange) {
            setTvPriceText(R.string.alert_reference);
            addAlertPresenter.setRBChange(true);
            addAlertPresenter.changeEditTextesForPercentage();
            if (addAlertPresenter.getShowETReference())
                setVisibilityETReference(true);
        }
    }

    private void setTvPriceText(int id) {
        tvPriceText.setText(id);
    }

    private void startRequest() {
        if (!editAlert)
            addAlertPresenter.requestSavedCoin();
        else addAlertPresenter.requestSavedAlert(idAlert);
    }

    private void setUpListeners() {
        spinner.setOnItemSelectedListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        btnSave.setOnClickListener(this);
        tvExchangeVal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave) {
            // Saving needs at least one of the two thresholds enabled; with both unchecked a toast
            // is shown and nothing is sent.
            if (!cbAbove.isChecked() && !cbBelow.isChecked()) {
                GeneralUtils.showToast(this, R.string.no_check_boxes, Toast.LENGTH_LONG);
                return;
            } else
                addAlertPresenter.saveAlert(etAbove.getText().toString().replace("%", ""),
                        cbAbove.isChecked(),
                        etBelow.getText().toString().replace("%", ""),
                        cbBelow.isChecked(),
                        rbPrice.isChecked(),
                        tvCoin.getText().toString(),
                        idAlert, getReferencePrice(),
                        cbPersistent.isChecked());
        } else if (view.getId() == R.id.tvExchangeVal) {
            addAlertPresenter.onExchangePressed();
        }
    }

    /**
     * Takes whichever of the two views is showing. setVisibilityETReference always makes one
     * visible and the other invisible, so in change mode with the reference field shown, tvPrice
     * is invisible and the typed reference is returned.
     */
    private String getReferencePrice() {
        return tvPrice.getVisibility() == View.VISIBLE ? tvPrice.getText().toString() : etReference.getText().toString();
    }

    @Override
    public void setSpinnerCurrency(String currency, ArrayList<String> exchanges) {
        // The lookup must match the adapter installed by setUpSpinner. A null list means the
        // currency resource array is loaded; otherwise the position is searched in the same
        // exchange-pair list.
        if (exchanges == null)
            spinner.setSelection(CurrencyUtils.findCurrencyChartPosition(currency, this));
        else
            spinner.setSelection(CurrencyUtils.findPosition(exchanges, currency));
    }

    @Override
    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    @Override
    public void setEditTexts(String above, String below) {
        etAbove.setText(above);
        etBelow.setText(below);
    }

    @Override
    public void showErrorToast(int message) {
        GeneralUtils.showToast(this, message);
    }

    @Override
    public void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableSpinner(boolean enable) {
        spinner.setEnabled(enable);
    }

    @Override
    public void finishActivity() {
        // Reports success with an empty result intent to the activity that launched this one.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void setCheckBoxes(boolean above, boolean below) {
        cbAbove.setChecked(above);
        cbBelow.setChecked(below);
    }

    @Override
    public void setEditAlert(boolean editAlert) {
        this.editAlert = editAlert;
    }

    @Override
    public void setRadioButtons(boolean isPrice) {
        rbPrice.setChecked(isPrice);
        rbChange.setChecked(!isPrice);
    }

    @Override
    public void setETAboveError(int message) {
        etAbove.setError(getString(message));
        etAbove.requestFocus();
    }

    @Override
    public void setETBelowError(int message) {
        etBelow.setError(getString(message));
        etBelow.requestFocus();
    }

    @Override
    public void startIntentService() {
        // Only delegates to MyWorkManager.create(); no service is started here.
        MyWorkManager.create();
    }

    @Override
    public void setVisibilityETReference(boolean visible) {
        // INVISIBLE rather than GONE keeps both views' layout space, so swapping between reference
        // input and live price does not shift the screen.
        etReference.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        tvPrice.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setETReferenceError(int message) {
        etReference.setError(getString(message));
        etReference.requestFocus();
    }

    @Override
    public void setExchange(String exchange) {
        tvExchangeVal.setText(exchange);
    }

    @Override
    public void setPersistent(boolean persistent) {
        cbPersistent.setChecked(persistent);
    }

    @Override
    public void onExchangeListRequested(ArrayList<CryptoComparePairs> cryptoComparePairs) {
        // The dialog receives the pairs and the coin text. Picking an entry updates the exchange
        // label and hands both the choice and the dialog's current list to the presenter.
        // onArrayReceived passes on only the list.
        FragmentManager fm = getSupportFragmentManager();
        ExchangeDialogFragment exchangeDialogFragment = new ExchangeDialogFragment();
        exchangeDialogFragment.setExchangesArray(cryptoComparePairs);
        exchangeDialogFragment.setCoinTicker(tvCoin.getText().toString());
        exchangeDialogFragment.setInterface(new ExchangeDialogFragment.OnItemClicked() {
            @Override
            public void itemSelected(CryptoComparePairs exchange, ArrayList<CryptoComparePairs> cryptoComparePairs) {
                tvExchangeVal.setText(exchange.getExchangeId());
                addAlertPresenter.onExchangeSelected(exchange);
                addAlertPresenter.onExchangeListReceived(cryptoComparePairs);
            }

            @Override
            public void onArrayReceived(ArrayList<CryptoComparePairs> cryptoComparePairs) {
                addAlertPresenter.onExchangeListReceived(cryptoComparePairs);
            }
        });
        exchangeDialogFragment.show(fm, "exchange_dialog_fragment");
    }

    @Override
    public void onExchangePairsReceived(ArrayList<String> exchangePairs) {
        // Replaces the spinner adapter with the exchange pairs; later setSpinnerCurrency calls
        // must pass this same list so positions line up.
        setUpSpinner(exchangePairs);
    }

    @Override
    public void onFreeUserDetected() {
        // Offers an upgrade; the positive button opens BillingActivity and the negative one just
        // dismisses.
        MyAlertDialog alertDialog = new MyAlertDialog(this, R.string.become_pro, R.string.become_pro_msg);
        alertDialog.setPossiteButton(R.string.become_pro, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(AddAlertActivity.this, BillingActivity.class));
            }
        });
        alertDialog.setNegativeButton(R.string.no, null);
        alertDialog.showAlertDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_alert, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete has no meaning for an alert not yet stored, so it is dropped in create mode.
        if (idAlert == -1)
            menu.removeItem(R.id.action_delete_alert);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_alert)
            showAlertDialog(R.string.action_delete_alert, R.string.delete_alert_sure);
        // Delete only opens a confirmation dialog; every item, delete included, still goes to the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void setUpSpinner(ArrayList<String> exchangePairs) {
        if (exchangePairs == null) {
            // With no exchange pairs, the fixed currency list from resources fills the spinner.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.currencies_array, R.layout.simple_spinner_black);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.simple_spinner_black, exchangePairs);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
    }

    private void showAlertDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion must come before checkForAlerts, so the count no longer includes this
                // alert and the scheduled work is cancelled when it was the last one.
                addAlertPresenter.deleteAlertById(idAlert);
                checkForAlerts();
                finishActivity();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.setCancelable(true);
        builder.create().show();
    }

    private void checkForAlerts() {
        // Opens its own AlertsDB instance, separate from the presenter's, just to count the
        // remaining alerts.
        AlertsDB alertsDB = new AlertsDB(this);
        //cancel the scheduled work when no alerts are left
        if (alertsDB.getAllAlertDetails().size() < 1)
            MyWorkManager.cancel();
    }

    private void initViews() {
        spinner = findViewById(R.id.spinner);
        tvPrice = findViewById(R.id.tvPrice);
        tvCoin = findViewById(R.id.tvCoin);
        tvPriceText = findViewById(R.id.tvPriceText);
        radioGroup = findViewById(R.id.radioGroup);
        etAbove = findViewById(R.id.etAbove);
        etBelow = findViewById(R.id.etBelow);
        etReference = findViewById(R.id.etReference);
        btnSave = findViewById(R.id.btnSave);
        cbAbove = findViewById(R.id.cbAbove);
        cbBelow = findViewById(R.id.cbBelow);
        progressBar = findViewById(R.id.progressBar);
        rbPrice = findViewById(R.id.rbPrice);
        rbChange = findViewById(R.id.rbChange);
        cbPersistent = findViewById(R.id.cbPersistent);
        tvExchangeVal = findViewById(R.id.tvExchangeVal);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own destruction.
        addAlertPresenter.onDestroy();
        super.onDestroy();
    }

}
