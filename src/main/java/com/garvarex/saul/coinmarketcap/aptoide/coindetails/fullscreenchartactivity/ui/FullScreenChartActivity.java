/*
 * Shows one coin's price history full screen as either a line chart or a candlestick chart. It
 * builds a ChartPresenter from the coin in the launch intent and gets results back through the
 * ChartView callbacks. Clicks on the period labels, chart-type icons, spinners, checkboxes and
 * exchange label are forwarded to the presenter, which answers with calls such as showChart,
 * setSavedPeriod or onLineDatasetReceived that build or update the charts. Which spinner is
 * visible decides the active mode: onItemSelected and currentCurrency both branch on it, and
 * changeElementsForChart switches it. The first spinner selection is treated as start-up and
 * restores the saved period, and non-pro users get an interstitial ad that is shown on back press.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.fullscreenchartactivity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.InterstitialAd;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.exchangesdialogfragment.ExchangesDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ui.ChartView;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.ExchangesDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ChartUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ColorUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One instance handles view clicks, spinner selections, chart highlight callbacks and checkbox
 * toggles; onClick and onCheckedChanged tell their sources apart by view id.
 */
public class FullScreenChartActivity extends AppCompatActivity implements View.OnClickListener, ChartView,
                AdapterView.OnItemSelectedListener, ChartUtils.ChartListener, CompoundButton.OnCheckedChangeListener {


    //Line chart fields
    private TextView tvCoinPrice1D;
    /**
     * The seven period labels; setSavedPeriod and onClick map them to stored positions 0 to 6, and
     * the two mappings must stay in step.
     */
    private TextView tvCoinPrice7D;
    private TextView tvCoinPrice1M;
    private TextView tvCoinPrice3M;
    private TextView tvCoinPrice6M;
    private TextView tvCoinPrice1Y;
    private TextView tvCoinPriceAll;
    private TextView tvCoinPrice;
    private TextView tvCoinDate;
    private TextView tvPriceBtc;
    private TextView tvNoDataChart;
    private ProgressBar pbProgressBar;
    private Spinner spinnerChart;
    /**
     * Stays null until the first line chart is drawn in showChart and is replaced on every redraw;
     * the checkbox handlers check for null before touching it.
     */
    private ChartUtils lineChartUtils;

    //chart candle
    private ConstraintLayout clCandleData;
    private TextView tvLowVal;
    private TextView tvHighVal;
    private TextView tvCloseVal;
    private TextView tvOpenVal;
    private TextView tvCandleExchange;
    /**
     * The period label that is currently highlighted, null before the first period click;
     * setBackgroundTextView clears it before highlighting the next one.
     */
    private TextView tvChangeColor;

    //chart candle
    private Spinner spinnerChartCandle;

    //for both
    private ImageView ivChartLine;
    private ImageView ivChartCandle;

    private LineChart chart;
    private CandleStickChart chartCandle;

    private CheckBox cbUsd;
    private CheckBox cbBtc;

    private ChartPresenterI chartPresenter;
    /**
     * Consumed by the first onItemSelected event and set back to true in initViews, so the first
     * reported selection restores the saved period instead of reloading prices.
     */
    private boolean isFirsTime = true;
    /**
     * Defaults that apply until setShowAxisLines stores the saved values; both chart builders read
     * them only when a chart is built.
     */
    private boolean showHorizontalLines = true;
    private boolean showVerticalLines = false;
    /**
     * Stays null for pro users, which is why onBackPressed checks for null before showing it.
     */
    private InterstitialAd ad;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this);
        setContentView(R.layout.activity_full_screen_chart);
        // Views must be bound before any later step uses them, and the presenter must exist before
        // listeners are attached, because every listener callback calls into chartPresenter.
        initViews();
        setUpSpiner();
        initPresenter();
        setOnClickListners();
        initDetailsViews();
        startRequest();
        checkForProVersion();
    }

    /**
     * Only non-pro users get an ad created and loaded; pro users keep ad at null.
     */
    private void checkForProVersion() {
        if (!BillingUtils.isProUser(this)) {
            initAd();
        }
    }

    /**
     * Grid-line settings are requested before the chart position because setShowAxisLines only
     * changes flags that are read when a chart is built.
     */
    private void startRequest() {
        chartPresenter.requestShowGridLines();
        chartPresenter.requestPosChart();
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it has finished loading; super.onBackPressed runs either way, so
        // the activity finishes behind the ad.
        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
        super.onBackPressed();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Any later selection of the same spinner skips this branch. A spinner reports a selection
        // once its adapter and listener are in place, and that first event is used to load the
        // saved period instead of changing currency.
        if (isFirsTime) {
            chartPresenter.requestSavedPeriod();
            isFirsTime = false;
            return;
        }

        // The mode is taken from the visible spinner. In line mode the chosen symbol, for example
        // "EUR", is saved as the chart currency position. In candle mode the presenter is told the
        // candle currency changed. Both modes then request new prices for that symbol.
        if (spinnerChart.getVisibility() == View.VISIBLE) {
            chartPresenter.saveChartCurrencyPos(adapterView.getSelectedItem().toString());
            chartPresenter.changeNewChartPrices(adapterView.getSelectedItem().toString());
        } else if (spinnerChartCandle.getVisibility() == View.VISIBLE) {
            chartPresenter.onCandleCurrencyChange(adapterView.getSelectedItem().toString());
            chartPresenter.changeNewChartPrices(adapterView.getSelectedItem().toString());
        }
    }

    /**
     * When offline, only the no-data text is shown and both charts and the progress bar are
     * hidden. When online, show switches between the progress bar and the requested chart, and the
     * other chart is always hidden. For example, show=false, isOnline=true, isLinenChart=false
     * hides the progress bar and the line chart and shows the candle chart.
     */
    public void showProgressBar(boolean show, boolean isOnline, boolean isLinenChart) {
        if (!isOnline) {
            tvNoDataChart.setVisibility(View.VISIBLE);
            pbProgressBar.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            chartCandle.setVisibility(View.GONE);
        } else {
            if (!show) tvNoDataChart.setVisibility(View.GONE);
            pbProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            if (isLinenChart) {
                chart.setVisibility(show ? View.GONE : View.VISIBLE);
                chartCandle.setVisibility(View.GONE);
            } else {
                chartCandle.setVisibility(show ? View.GONE : View.VISIBLE);
                chart.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTextProgress(int idRes) {
        tvNoDataChart.setText(idRes);
    }

    @Override
    public void showChart(ArrayList<ILineDataSet> dataSets, DateFormat format) {
        // With "BTC" picked in the line spinner, cbUsd checked and the line chart visible,
        // currentCurrency returns "USD", so the box reads "USD"; otherwise it reads the selected
        // symbol, such as "EUR".
        cbUsd.setText(currentCurrency());
        // The chart data is built over this new list, not the presenter's list, so later removals
        // and reversals of the chart's data sets act on it.
        final ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>(dataSets);
        lineChartUtils = new ChartUtils(chart);
        lineChartUtils.init();
        lineChartUtils.enableCustomMarker();
        lineChartUtils.setLineDataSetProperties((LineDataSet) iLineDataSets.get(0), 1);
        lineChartUtils.setLineDataSetProperties((LineDataSet) iLineDataSets.get(1), 2);
        lineChartUtils.setXAxisProperties(showVerticalLines);
        lineChartUtils.setYaxisProperties(chart.getAxisLeft(), showHorizontalLines);
        lineChartUtils.setYaxisProperties(chart.getAxisRight(), false);

        // If the currency box is unchecked, the left axis is turned off and the horizontal grid
        // moves to the right axis; if only BTC is unchecked, the right axis is turned off. With
        // both checked, both axes stay on.
        if (!cbUsd.isChecked()) {
            lineChartUtils.setEnableYLeftAxis(false);
            lineChartUtils.showRightGridLines(showHorizontalLines);
        } else if (!cbBtc.isChecked()) {
            lineChartUtils.setEnableYRightAxis(false);
        }

        lineChartUtils.setLineXFormatter(format);
        lineChartUtils.setListener(this);
        lineChartUtils.setData(chart, new LineData(iLineDataSets));

        // After the data is set, the series whose box is unchecked is removed: index 0 for the
        // currency or index 1 for BTC. tvPriceBtc is hidden because only one price remains.
        if (!cbUsd.isChecked()) {
            lineChartUtils.removeDataSet(0);
            tvPriceBtc.setVisibility(View.GONE);
        } else if (!cbBtc.isChecked()) {
            lineChartUtils.removeDataSet(1);
            tvPriceBtc.setVisibility(View.GONE);
        }
        lineChartUtils.show();
        lineChartUtils.highlightLastItem((LineDataSet) iLineDataSets.get(0));
    }

    @Override
    public void showChart(CandleDataSet dataSet, DateFormat format, ArrayList<Long> dates) {
        ChartUtils chartUtils = new ChartUtils(chartCandle);
        chartUtils.init();
        chartUtils.enableCustomMarker();
        chartUtils.setCandleDataSetProperties(dataSet);
        chartUtils.setXAxisProperties(showVerticalLines);
        chartUtils.setYaxisProperties(chartCandle.getAxisLeft(), showHorizontalLines);
        chartUtils.disableYRightAxis();
        chartUtils.setCandleXFormatter(format, dates);
        chartUtils.setListener(this);
        CandleData candleData = new CandleData(dataSet);
        chartUtils.setData(chartCandle, candleData);
        chartUtils.show();
        chartUtils.highlightLastItem(dataSet);
    }

    public void showError(int msgId) {
        showToast(msgId);
    }

    /**
     * Maps the symbol to a spinner position through CurrencyUtils; if the position changes, the
     * spinner reports a selection, which goes through onItemSelected.
     */
    public void setChartCurrencySpinner(String symbol) {
        spinnerChart.setSelection(CurrencyUtils.findCurrencyChartPosition(symbol, this));
    }

    /**
     * Positions 0 to 5 pick the matching label, and any other value, including 6, picks "All".
     * callOnClick runs onClick, so restoring also saves the same position again and requests the
     * history. For example, 3 selects 3M, saves 3 and requests 90 days.
     */
    public void setSavedPeriod(int period) {
        switch (period) {
            case 0:
                tvCoinPrice1D.callOnClick();
                break;
            case 1:
                tvCoinPrice7D.callOnClick();
                break;
            case 2:
                tvCoinPrice1M.callOnClick();
                break;
            case 3:
                tvCoinPrice3M.callOnClick();
                break;
            case 4:
                tvCoinPrice6M.callOnClick();
                break;
            case 5:
                tvCoinPrice1Y.callOnClick();
                break;
            default:
                tvCoinPriceAll.callOnClick();
                break;
        }
    }

    @Override
    public void setIsDarkTheme(boolean isDark) {

    }

    @Override
    public void setShowAxisLines(boolean xAxis, boolean yAxis) {
        showHorizontalLines = xAxis;
        showVerticalLines = yAxis;
    }

    @Override
    public void onValueSelected(float volume, float cap, String date) {

    }

    @Override
    public void onValueSelectedLine(float price, float priceBtc, String date) {
        // A price of exactly -1.0f is treated as having no currency value, so the main price view
        // shows the BTC price to 8 digits with the BTC symbol. Any other price is formatted with
        // the current currency's symbol.
        if (price == -1.0f) {
            ConversionCientifica conversionCientifica = new ConversionCientifica();
            conversionCientifica.setVal(priceBtc);
            String priceResult = ConversionCientifica.setFormat(conversionCientifica.doubleToString().getValString(), 8);
            tvCoinPrice.setText(getSymbolCurrency("BTC") + priceResult);
        } else
            tvCoinPrice.setText(ConversionCientifica.converNumber(price, "", getSymbolCurrency()));
        // tvPriceBtc is filled on every highlight, whether it is visible or not, so showing it
        // later needs no new highlight.
        ConversionCientifica conversionCientifica = new ConversionCientifica();
        conversionCientifica.setVal(priceBtc);
        String priceResult = ConversionCientifica.setFormat(conversionCientifica.doubleToString().getValString(), 8);
        tvPriceBtc.setText(getSymbolCurrency("BTC") + priceResult);
        tvCoinDate.setText(date);
    }

    @Override
    public void onValueSelectedCandle(float open, float close, float high, float low, String date) {
        // In candle mode spinnerChart is hidden, so getSymbolCurrency reads the candle spinner's
        // currency for all four values.
        tvOpenVal.setText(ConversionCientifica.converNumber(open, "", getSymbolCurrency()));
        tvCloseVal.setText(ConversionCientifica.converNumber(close, "", getSymbolCurrency()));
        tvHighVal.setText(ConversionCientifica.converNumber(high, "", getSymbolCurrency()));
        tvLowVal.setText(ConversionCientifica.converNumber(low, "", getSymbolCurrency()));
        tvCoinDate.setText(date);
    }

    @Override
    public void onChartCandleDetected() {
        // Switches the views and icon highlight the same way as tapping the candle icon, but does
        // not call onCandleChartRequested, since the presenter is the one reporting candle mode.
        changeElementsForChart(View.GONE, View.VISIBLE);
        ivChartLine.setBackgroundColor(Color.TRANSPARENT);
        ivChartCandle.setBackgroundResource(ColorUtils.getBorderColorBackground());
    }

    @Override
    public void onLineDatasetReceived(LineDataSet dataSet, boolean isTopCurrency) {
        // The new set is appended to the chart's data. When isTopCurrency is false the list is
        // reversed, so the new set comes first: [A] plus B gives [A, B], which becomes [B, A]. The
        // chart is then refreshed.
        lineChartUtils.addDataSet(dataSet);
        if (!isTopCurrency) {
            Collections.reverse(chart.getLineData().getDataSets());
        }
        lineChartUtils.refreshLineChart();
    }

    @Override
    public void onLineChartCBStatusReceived(boolean cbUSD, boolean cbBTC) {
        // setChecked runs onCheckedChanged whenever the state changes, so restoring also goes
        // through the checkbox rules. For example, from (true, false) a saved (false, true) first
        // unchecks cbUsd, which is rechecked because cbBtc is off, then checks cbBtc, ending with
        // both checked.
        cbUsd.setChecked(cbUSD);
        cbBtc.setChecked(cbBTC);
    }

    @Override
    public void onExchangesListReceived(ArrayList<CryptoComparePairs> marketAr) {
        // The list only reaches a dialog that is still open; see showExchangesList.
        showExchangesList(marketAr);
    }

    @Override
    public void onExchangesListRequestStarted() {
        // The dialog opens before the list arrives, and onExchangesListReceived fills it later by
        // tag.
        initExchangeFragment();
    }

    @Override
    public void onDefaultCandleSpinnerSelected(String baseCurrency) {
        // Restores the fixed currency list for the candle spinner, with the base currency
        // selected.
        setUpCandleSpinner(baseCurrency);
    }

    @Override
    public void onCustomCandleSpinnerSelected(String baseCurrency, ArrayList<String> currencies) {
        // Replaces the candle spinner's items with the currencies the presenter supplies.
        setUpCustomCandleSpinner(baseCurrency, currencies);
    }

    @Override
    public void onSavedExchangeRetrieved(String exchange) {
        tvCandleExchange.setText(exchange);
    }

    @Override
    public void onSavedCandleSelectedCurrency(String baseCurrency, ArrayList<String> currencies) {
        // Looks up the position of baseCurrency in the same list that was given to the custom
        // spinner.
        spinnerChartCandle.setSelection(CurrencyUtils.findPosition(currencies, baseCurrency));
    }

    @Override
    public void onFreeExchangeListDialog() {
        // Passes no listener, so the negative button runs no action of its own.
        showFreeExchangesDialog(null);
    }

    @Override
    public void onFreeExchangeSavedDialog() {
        // Declining the upgrade sends an exchange with id "Average" to the presenter as the new
        // selection.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CryptoComparePairs cryptoComparePairs = new CryptoComparePairs();
                cryptoComparePairs.setExchangeId("Average");
                chartPresenter.onExchangeSelectorChange(cryptoComparePairs);
            }
        };
        showFreeExchangesDialog(onClickListener);
    }

    /**
     * The positive button opens BillingActivity; the negative button runs whatever listener the
     * caller passes.
     */
    private void showFreeExchangesDialog(DialogInterface.OnClickListener onClickListener) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this, R.string.free_custom_exchange_title,
                R.string.free_custom_exchange_msg);

        myAlertDialog.setPossiteButton(R.string.free_custome_exchange_see_ad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getApplicationContext(), BillingActivity.class);
                startActivity(intent);
            }
        });

        myAlertDialog.setNegativeButton(R.string.low_review_score_cancel_btn, onClickListener);

        myAlertDialog.showAlertDialog();
    }

    /**
     * The flag comes from lineChartCBChecked: false when the currency box is checked, true when
     * the BTC box is checked.
     */
    private void addDataSet(boolean isChecked) {
        chartPresenter.onCheckBoxLineChartChanged(isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cbUsd) {
            if (isChecked) {
                lineChartCBChecked(false, 1);
                chartPresenter.onLineChartCBChanged("check_box_usd", true);
                // The presenter is told about the change before this check, so the state is saved
                // even if no line chart exists yet.
                if (lineChartUtils == null) return;
                lineChartUtils.setEnableYLeftAxis(true);
                lineChartUtils.showRightGridLines(false);
            } else {
                if (!cbBtc.isChecked()) {
                    cbUsd.setChecked(true);
                    return;
                }
                lineChartCBUnChecked(0, true);
                chartPresenter.onLineChartCBChanged("check_box_usd", false);
                if (lineChartUtils == null) return;
                lineChartUtils.setEnableYLeftAxis(false);
                lineChartUtils.showRightGridLines(showHorizontalLines);
            }
        } else if (compoundButton.getId() == R.id.cbBtc) {
            if (isChecked) {
                lineChartCBChecked(true, 0);
                chartPresenter.onLineChartCBChanged("check_box_btc", true);
                if (lineChartUtils == null) return;
                lineChartUtils.setEnableYRightAxis(true);
            } else {

                if (!cbUsd.isChecked()) {
                    cbBtc.setChecked(true);
                    return;
                }
                lineChartCBUnChecked(1, false);
                chartPresenter.onLineChartCBChanged("check_box_btc", false);
                if (lineChartUtils == null) return;
                lineChartUtils.setEnableYRightAxis(false);
            }
        }
    }

    /**
     * Once a box is checked both boxes are checked, so tvPriceBtc is shown. The missing series is
     * requested from the presenter and arrives in onLineDatasetReceived. dataSetId is 1 for the
     * currency box and 0 for the BTC box.
     */
    private void lineChartCBChecked(boolean showRightAxis, int dataSetId) {
        tvPriceBtc.setVisibility(View.VISIBLE);
        if (lineChartUtils == null) {
            return;
        }
        addDataSet(showRightAxis);
        lineChartUtils.highlightValue(dataSetId,true);
    }

    /**
     * Removes index 0 when the currency box is unchecked or index 1 for BTC, then highlights set 0
     * of what remains. Only the currency path passes callListener as true.
     */
    private void lineChartCBUnChecked(int dataSetId, boolean callListener) {
        tvPriceBtc.setVisibility(View.GONE);
        if (lineChartUtils == null) {
            return;
        }
        lineChartUtils.removeDataSet(dataSetId);
        lineChartUtils.highlightValue(0,callListener);
    }

    private void showToast(int idRes) {
        try {
            Toast.makeText(this, idRes, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setBackgroundTextView(TextView newTextView) {
        if (tvChangeColor != null)
            tvChangeColor.setBackgroundColor(Color.TRANSPARENT);
        tvChangeColor = newTextView;
        tvChangeColor.setBackgroundResource(ColorUtils.getBorderColorBackground());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCoinPrice1D:
                setBackgroundTextView(tvCoinPrice1D);
                chartPresenter.savePeriodPos(0);
                chartPresenter.requestCoinHistory(1);
                break;
            case R.id.tvCoinPrice7D:
                setBackgroundTextView(tvCoinPrice7D);
                chartPresenter.savePeriodPos(1);
                chartPresenter.requestCoinHistory(7);
                break;
            case R.id.tvCoinPrice1M:
                setBackgroundTextView(tvCoinPrice1M);
                chartPresenter.savePeriodPos(2);
                chartPresenter.requestCoinHistory(30);
                break;
            case R.id.tvCoinPrice3M:
                setBackgroundTextView(tvCoinPrice3M);
                chartPresenter.savePeriodPos(3);
                chartPresenter.requestCoinHistory(90);
                break;
            case R.id.tvCoinPrice6M:
                setBackgroundTextView(tvCoinPrice6M);
                chartPresenter.savePeriodPos(4);
                chartPresenter.requestCoinHistory(180);
                break;
            case R.id.tvCoinPrice1Y:
                setBackgroundTextView(tvCoinPrice1Y);
                chartPresenter.savePeriodPos(5);
                chartPresenter.requestCoinHistory(365);
                break;
            case R.id.tvCoinPriceAll:
                setBackgroundTextView(tvCoinPriceAll);
                chartPresenter.savePeriodPos(6);
                chartPresenter.requestCoinHistory(0);
                break;
            // The chart icons swap highlight and view visibility before asking the presenter for
            // data, so onItemSelected and currentCurrency already see the new mode.
            case R.id.ivChartLine:
                ivChartLine.setBackgroundResource(ColorUtils.getBorderColorBackground());
                ivChartCandle.setBackgroundColor(Color.TRANSPARENT);
                changeElementsForChart(View.VISIBLE, View.GONE);
                chartPresenter.onLineChartRequested();
                break;
            case R.id.ivChartCandle:
                ivChartLine.setBackgroundColor(Color.TRANSPARENT);
                ivChartCandle.setBackgroundResource(ColorUtils.getBorderColorBackground());
                changeElementsForChart(View.GONE, View.VISIBLE);
                chartPresenter.onCandleChartRequested();
                break;
            // The exchange label only asks the presenter, which answers with
            // onExchangesListRequestStarted or one of the free-version dialogs.
            case R.id.tvCandleExchange:
                chartPresenter.onExchangeSelectorPressed();
                break;
        }
    }

    /**
     * The tag "exchanges_dialog_fragment" is also used by showExchangesList and onStop, so all
     * three must use the same string. A picked exchange goes straight to the presenter.
     */
    private void initExchangeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ExchangesDialogFragment exchangesDialogFragment = new ExchangesDialogFragment();
        exchangesDialogFragment.setInterface(new ExchangesDialogFragment.OnItemClicked() {
            @Override
            public void itemSelected(CryptoComparePairs item) {
                chartPresenter.onExchangeSelectorChange(item);
            }
        });
        exchangesDialogFragment.show(fm, "exchanges_dialog_fragment");
    }

    /**
     * If the dialog was dismissed before the list arrived, the lookup returns null and the list is
     * dropped.
     */
    private void showExchangesList(ArrayList<CryptoComparePairs> exchangesAr) {
        ExchangesDialogFragment exchangesDialogFragment = (ExchangesDialogFragment) getSupportFragmentManager().findFragmentByTag("exchanges_dialog_fragment");
        if (exchangesDialogFragment == null) {
            return;
        }
        exchangesDialogFragment.addExchangesList(exchangesAr);
    }

    /**
     * Candle-only views get candleChartVisib and line-only views get lineChartVisib. tvPriceBtc
     * uses the line visibility only when both boxes are checked; otherwise it is hidden. Spinner
     * visibility set here is what marks the current mode.
     */
    private void changeElementsForChart(int lineChartVisib, int candleChartVisib) {
        clCandleData.setVisibility(candleChartVisib);
        tvCandleExchange.setVisibility(candleChartVisib);
        spinnerChartCandle.setVisibility(candleChartVisib);
        spinnerChart.setVisibility(lineChartVisib);
        tvCoinPrice.setVisibility(lineChartVisib);
        cbBtc.setVisibility(lineChartVisib);
        cbUsd.setVisibility(lineChartVisib);
        if (cbBtc.isChecked() && cbUsd.isChecked())
            tvPriceBtc.setVisibility(lineChartVisib);
        else tvPriceBtc.setVisibility(View.GONE);
    }

    private void initPresenter() {
        // The launch intent must carry a CoinPaEntity under "coinsObject"; the presenter is bound
        // to its id and symbol.
        CoinPaEntity coinModel = (CoinPaEntity) getIntent().getSerializableExtra("coinsObject");
        chartPresenter = new ChartPresenter(this, new InternetUtils(this),
                new PreferenceUtils(this), new ExchangesDB(this),
                coinModel.getId(), coinModel.getSymbol());
        // The presenter's onCreate is paired with onPause and onDestroy, which are forwarded
        // further down.
        chartPresenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        chartPresenter.onDestroy();
        super.onDestroy();
    }

    private void initAd() {
        // The ad is loaded right away so it may be ready by the time the user presses back.
        ad = AdsUtils.createInterstitialAd(this, R.string.banner_ad_unit_id_full_chart);
        ad.loadAd(AdsUtils.initAd());
    }

    private String getSymbolCurrency() {
        return getSymbolCurrency(currentCurrency());
    }

    private String getSymbolCurrency(String currency) {
        return CurrencyUtils.getCurrencySymbol(currency);
    }

    /**
     * The mode is read from spinnerChart's visibility. "BTC" becomes "USD" only in line mode with
     * cbUsd checked and the line chart visible. For example, "BTC" with cbUsd checked gives "USD",
     * while "EUR" stays "EUR". In candle mode the candle spinner's item is returned unchanged.
     */
    private String currentCurrency() {
        String currency = "";
        if (spinnerChart.getVisibility() == View.VISIBLE) {
            currency = spinnerChart.getSelectedItem().toString();
        } else {
            currency = spinnerChartCandle.getSelectedItem().toString();
        }
        return currency.equals("BTC") && cbUsd.isChecked() && chart.getVisibility() == View.VISIBLE ? "USD" : currency;
    }

    private void initDetailsViews() {
        // The price and date stay blank until the first chart highlight fills them.
        tvCoinPrice.setText("");
        tvCoinDate.setText("");
    }

    private void initViews() {
        tvCoinPrice = (TextView) findViewById(R.id.tvCoinPrice);
        tvCoinDate = (TextView) findViewById(R.id.tvCoinDate);
        tvPriceBtc = (TextView) findViewById(R.id.tvPriceBtc);
        tvCoinPrice1D = (TextView) findViewById(R.id.tvCoinPrice1D);
        tvCoinPrice7D = (TextView) findViewById(R.id.tvCoinPrice7D);
        tvCoinPrice1M = (TextView) findViewById(R.id.tvCoinPrice1M);
        tvCoinPrice3M = (TextView) findViewById(R.id.tvCoinPrice3M);
        tvCoinPrice6M = (TextView) findViewById(R.id.tvCoinPrice6M);
        tvCoinPrice1Y = (TextView) findViewById(R.id.tvCoinPrice1Y);
        tvCoinPriceAll = (TextView) findViewById(R.id.tvCoinPriceAll);
        tvNoDataChart = (TextView) findViewById(R.id.tvNoDataChart);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
        chart = (LineChart) findViewById(R.id.chart);
        chartCandle = (CandleStickChart) findViewById(R.id.chartCandle);
        ivChartLine = (ImageView) findViewById(R.id.ivChartLine);
        ivChartCandle = (ImageView) findViewById(R.id.ivChartCandle);
        clCandleData = (ConstraintLayout) findViewById(R.id.clCandleData);
        tvLowVal = (TextView) findViewById(R.id.tvLowVal);
        tvHighVal = (TextView) findViewById(R.id.tvHighVal);
        tvCloseVal = (TextView) findViewById(R.id.tvCloseVal);
        tvOpenVal = (TextView) findViewById(R.id.tvOpenVal);
        tvCandleExchange = (TextView) findViewById(R.id.tvCandleExchange);
        spinnerChart = (Spinner) findViewById(R.id.spinnerChart);
        spinnerChartCandle = (Spinner) findViewById(R.id.spinnerChartCandle);
        // Reset here so a new view setup again treats its first spinner selection as start-up.
        isFirsTime = true;
        cbUsd = (CheckBox) findViewById(R.id.cbUsd);
        cbBtc = (CheckBox) findViewById(R.id.cbBtc);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Runs after initPresenter, since any of these callbacks may call chartPresenter.
     */
    private void setOnClickListners() {
        tvCoinPrice1D.setOnClickListener(this);
        tvCoinPrice7D.setOnClickListener(this);
        tvCoinPrice1M.setOnClickListener(this);
        tvCoinPrice3M.setOnClickListener(this);
        tvCoinPrice6M.setOnClickListener(this);
        tvCoinPrice1Y.setOnClickListener(this);
        tvCoinPriceAll.setOnClickListener(this);
        ivChartLine.setOnClickListener(this);
        ivChartCandle.setOnClickListener(this);
        tvCandleExchange.setOnClickListener(this);
        cbBtc.setOnCheckedChangeListener(this);
        cbUsd.setOnCheckedChangeListener(this);
        spinnerChart.setOnItemSelectedListener(this);
        spinnerChartCandle.setOnItemSelectedListener(this);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void setUpSpiner() {
        // The line spinner always uses the fixed currency array; only the candle spinner's adapter
        // is swapped later.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.chart_currencies_array, R.layout.simple_spinner_black);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChart.setAdapter(adapter);
    }

    private void setUpCandleSpinner(String baseSymbol) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.chart_currencies_array, R.layout.simple_spinner_black);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChartCandle.setAdapter(adapter);
        // The candle spinner gets its own adapter over the same array, selected by the base
        // symbol's position in it.
        spinnerChartCandle.setSelection(CurrencyUtils.findCurrencyChartPosition(baseSymbol, this));
    }

    private void setUpCustomCandleSpinner(String baseSymbol, ArrayList<String> currencies) {
        // The adapter wraps the presenter's list directly, and the selection index comes from that
        // same list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_black, currencies);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChartCandle.setAdapter(adapter);
        spinnerChartCandle.setSelection(CurrencyUtils.findPosition(currencies, baseSymbol));

    }

    @Override
    protected void onPause() {
        chartPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // The exchange dialog is dismissed with dismissAllowingStateLoss, which avoids the
        // exception a plain dismiss can throw once instance state has been saved. The dialog is
        // therefore not restored when the activity comes back.
        ExchangesDialogFragment exchangesDialogFragment = (ExchangesDialogFragment) getSupportFragmentManager().findFragmentByTag("exchanges_dialog_fragment");
        if (exchangesDialogFragment != null) {
            exchangesDialogFragment.dismissAllowingStateLoss();
        }
        super.onStop();

    }
}
