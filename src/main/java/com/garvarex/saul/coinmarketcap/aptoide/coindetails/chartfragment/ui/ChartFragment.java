/*
 * Shows one coin's market details and its price history as either a line chart or a candlestick
 * chart, and acts as the view that ChartPresenter drives. onCreateView finds the views, fills the
 * line currency spinner, builds the presenter, wires listeners and then reads the coin from the
 * arguments; filling the detail labels ends by asking the presenter for the grid-line and
 * chart-type settings. User actions on the period buttons, chart-type icons, currency spinners,
 * USD/BTC check boxes and exchange label go to the presenter, which answers through the ChartView
 * callbacks. Which spinner is visible marks the active mode, and onItemSelected and
 * currentCurrency both read that.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.exchangesdialogfragment.ExchangesDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.fullscreenchartactivity.ui.FullScreenChartActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myscrollview.MyScrollView;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager.MyViewPager;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaTickerQuoteEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.ExchangesDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ChartUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ColorUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.StringsUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class ChartFragment extends Fragment implements View.OnClickListener, ChartView, AdapterView.OnItemSelectedListener
        , ChartUtils.ChartListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvCoinPrice;
    private TextView tvPriceBtc;
    private TextView tvOpenVal;
    private TextView tvCloseVal;
    private TextView tvHighVal;
    private TextView tvLowVal;
    private TextView tvChangeColor;
    private TextView tvNoDataChart;
    private TextView tvCoinDate;
    private TextView tvCoinName;
    private TextView tvCoinSymbol;
    private TextView tvCoinPriceUsd;
    private TextView tvCoinPriceBtc;
    private TextView tvCoinVolume;
    private TextView tvCoinMarketCap;
    private TextView tvCoinAvailableSupply;
    private TextView tvCoinTotalSupply;
    private TextView tvCoinMaxSupply;
    private TextView tvCoinChange1H;
    private TextView tvCoinChange24H;
    private TextView tvCoinChange7D;
    private TextView tvCoinPriceCountry;
    private TextView tvCoinPrice1D;
    private TextView tvCoinPrice7D;
    private TextView tvCoinPrice1M;
    private TextView tvCoinPrice3M;
    private TextView tvCoinPrice6M;
    private TextView tvCoinPrice1Y;
    private TextView tvCoinPriceAll;
    private TextView tvCandleExchange;
    private ConstraintLayout clCandleData;
    private ImageView ivChartLine;
    private ImageView ivChartCandle;
    private ProgressBar pbProgressBar;
    private LineChart chart;
    private CandleStickChart chartCandle;
    private CardView progress;
    private Spinner spinnerChart;
    private Spinner spinnerChartCandle;
    /**
     * Null until the first line chart is built; each line showChart replaces it, and the check-box
     * handlers guard against null before touching the chart.
     */
    private ChartUtils lineChartUtils;
    private CheckBox cbUsd;
    private CheckBox cbBtc;
    private ChartPresenterI chartPresenter;
    private MyScrollView scrollView;
    /**
     * Set back to true in initViews, so each new view hierarchy spends its first spinner callback
     * on restoring the saved period.
     */
    private boolean isFirsTime = true;
    /**
     * Grid-line flags stored by setShowAxisLines; they take effect only when a chart is next built
     * or a check box changes.
     */
    private boolean showHorizontalLines = true;
    /**
     * Optional host hook; while it is null onTouch leaves pager and scroll behaviour alone.
     */
    private MyViewPager.OnViewClicked pagerListener;
    private boolean showVerticalLines = false;

    /**
     * Must be set by the host before touches for the chart to lock paging during a drag.
     */
    public void setPagerListener(MyViewPager.OnViewClicked pagerListener) {
        this.pagerListener = pagerListener;
    }

    @Override
    public void setIsDarkTheme(boolean isDark) {
    }

    /**
     * Order matters: initPresenter must run before getCoinArgument, because filling the coin
     * details ends in startRequest, which calls the presenter.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the fragment manager attaches the
        // view itself.
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        initViews(view);
        setUpSpiner();
        initPresenter();
        setOnClickListners();
        setHasOptionsMenu(true);
        getCoinArgument();
        return view;
    }

    /**
     * One handler serves both spinners, and the visible spinner, not the parent argument, decides
     * the mode.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                               long id) {
        // The first callback is not a user choice: it only asks the presenter for the saved
        // period, which comes back through setSavedPeriod.
        if (isFirsTime) {
            chartPresenter.requestSavedPeriod();
            isFirsTime = false;
            return;
        }
        // In line mode the chosen currency is saved as the chart currency; in candle mode the
        // presenter is told of a candle currency change; both then reload prices.
        if (spinnerChart.getVisibility() == View.VISIBLE) {
            chartPresenter.saveChartCurrencyPos(parent.getSelectedItem().toString());
            chartPresenter.changeNewChartPrices(parent.getSelectedItem().toString());
        } else if (spinnerChartCandle.getVisibility() == View.VISIBLE) {
            chartPresenter.onCandleCurrencyChange(parent.getSelectedItem().toString());
            chartPresenter.changeNewChartPrices(parent.getSelectedItem().toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Going by the code, isDataReceived true shows the progress bar and hides both charts, while
     * false hides the bar and shows only the chart picked by isLineChart. With hasData false every
     * chart and the bar are hidden and the no-data text is shown; for example (false, true, false)
     * hides the text and the line chart and shows the candle chart.
     */
    @Override
    public void showProgressBar(boolean isDataReceived, boolean hasData, boolean isLineChart) {
        if (hasData) {
            // The no-data text is only hidden when a chart is about to show, not while the bar
            // spins.
            if (!isDataReceived) tvNoDataChart.setVisibility(View.GONE);
            pbProgressBar.setVisibility(isDataReceived ? View.VISIBLE : View.GONE);
            if (isLineChart) {
                chart.setVisibility(isDataReceived ? View.GONE : View.VISIBLE);
                chartCandle.setVisibility(View.GONE);
            } else {
                chartCandle.setVisibility(isDataReceived ? View.GONE : View.VISIBLE);
                chart.setVisibility(View.GONE);
            }
        } else {
            tvNoDataChart.setVisibility(View.VISIBLE);
            pbProgressBar.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            chartCandle.setVisibility(View.GONE);
        }
    }

    /**
     * The message goes into the no-data label, so it is seen only while showProgressBar keeps that
     * label visible.
     */
    @Override
    public void setTextProgress(int resId) {
        tvNoDataChart.setText(resId);
    }

    /**
     * Expects at least two line sets: index 0 is the currency line and index 1 the BTC line,
     * matching the removals below and the check-box handlers. The incoming list is copied so the
     * chart data works on its own list instead of the caller's.
     */
    @Override
    public void showChart(ArrayList<ILineDataSet> sets, DateFormat dateFormat) {
        // The USD box is labelled with the current currency; with BTC chosen, the USD box checked
        // and the line chart visible, currentCurrency reports USD instead.
        cbUsd.setText(currentCurrency());
        ArrayList<ILineDataSet> setsList = new ArrayList<>(sets);
        // A fresh helper replaces the old one, so later check-box changes act on this chart setup.
        lineChartUtils = new ChartUtils(chart);
        lineChartUtils.init();
        lineChartUtils.enableCustomMarker();
        lineChartUtils.setLineDataSetProperties((LineDataSet) setsList.get(0), 1);
        lineChartUtils.setLineDataSetProperties((LineDataSet) setsList.get(1), 2);
        lineChartUtils.setXAxisProperties(showVerticalLines);
        lineChartUtils.setYaxisProperties(chart.getAxisLeft(), showHorizontalLines);
        // The right axis starts without grid lines; they move there only when the currency line is
        // hidden.
        lineChartUtils.setYaxisProperties(chart.getAxisRight(), false);
        // The handlers keep at least one box checked, so at most one of these branches hides an
        // axis.
        if (!cbUsd.isChecked()) {
            lineChartUtils.setEnableYLeftAxis(false);
            lineChartUtils.showRightGridLines(showHorizontalLines);
        } else if (!cbBtc.isChecked()) {
            lineChartUtils.setEnableYRightAxis(false);
        }
        lineChartUtils.setLineXFormatter(dateFormat);
        lineChartUtils.setListener(this);
        lineChartUtils.setData(chart, new LineData(setsList));
        // Sets are removed after setData so indices 0 and 1 refer to the chart data's own order.
        if (!cbUsd.isChecked()) {
            lineChartUtils.removeDataSet(0);
            tvPriceBtc.setVisibility(View.GONE);
        } else if (!cbBtc.isChecked()) {
            lineChartUtils.removeDataSet(1);
            tvPriceBtc.setVisibility(View.GONE);
        }
        lineChartUtils.show();
        // Highlights the last entry of the first incoming set.
        lineChartUtils.highlightLastItem((LineDataSet) setsList.get(0));
    }

    /**
     * Builds a new helper each time without keeping it; candle charts use only the left axis, and
     * the x labels come from dateFormat together with the given times list.
     */
    @Override
    public void showChart(CandleDataSet sets, DateFormat dateFormat, ArrayList<Long> times) {
        ChartUtils candleChartUtil = new ChartUtils(chartCandle);
        candleChartUtil.init();
        candleChartUtil.enableCustomMarker();
        candleChartUtil.setCandleDataSetProperties(sets);
        candleChartUtil.setXAxisProperties(showVerticalLines);
        candleChartUtil.setYaxisProperties(chartCandle.getAxisLeft(), showHorizontalLines);
        candleChartUtil.disableYRightAxis();
        candleChartUtil.setCandleXFormatter(dateFormat, times);
        candleChartUtil.setListener(this);
        candleChartUtil.setData(chartCandle, new CandleData(sets));
        candleChartUtil.show();
        candleChartUtil.highlightLastItem(sets);
    }


    /**
     * Symbol for whatever currency the active chart is showing.
     */
    private String getSymbolCurrency() {
        return getSymbolCurrency(currentCurrency());
    }

    private String getSymbolCurrency(String currency) {
        return CurrencyUtils.getCurrencySymbol(currency);
    }

    /**
     * Requires the visible spinner to have a selected item. Example: line mode, spinner on BTC,
     * USD box checked, chart visible gives "USD"; in candle mode the same spinner value stays
     * "BTC".
     */
    private String currentCurrency() {
        String currency;
        if (spinnerChart.getVisibility() == View.VISIBLE) {
            currency = spinnerChart.getSelectedItem().toString();
        } else {
            currency = spinnerChartCandle.getSelectedItem().toString();
        }
        return currency.equals("BTC") && cbUsd.isChecked() && chart.getVisibility() == View.VISIBLE ? "USD" : currency;
    }

    /**
     * Shows a toast built from the string resource.
     */
    @Override
    public void showError(int message) {
        GeneralUtils.showToast(getContext(), message);
    }

    /**
     * Maps the currency to its position in the fixed chart currency array.
     */
    @Override
    public void setChartCurrencySpinner(String currency) {
        spinnerChart.setSelection(CurrencyUtils.findCurrencyChartPosition(currency, getContext()));
    }

    /**
     * Positions 0 to 5 pick the matching button and anything else falls to All, which onClick
     * saves as 6. Each callOnClick runs onClick, so the button is highlighted, the position saved
     * again and history requested; for example 2 clicks 1M and requests 30 days.
     */
    @Override
    public void setSavedPeriod(int pos) {
        switch (pos) {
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
    public void setShowAxisLines(boolean showHorizontal, boolean showVertical) {
        // Only stored here; charts already on screen keep their current grid lines.
        showHorizontalLines = showHorizontal;
        showVerticalLines = showVertical;
    }

    /**
     * Switches the layout to candle mode without asking the presenter, unlike a tap on the candle
     * icon.
     */
    @Override
    public void onChartCandleDetected() {
        changeElementsForChart(View.GONE, View.VISIBLE);
        ivChartLine.setBackgroundColor(Color.TRANSPARENT);
        ivChartCandle.setBackgroundResource(ColorUtils.getBorderColorBackground());
    }

    /**
     * A new set is appended at the end. When it is the currency set it is reversed to the front;
     * for example [btc] plus cur becomes [btc, cur], then [cur, btc], keeping the currency line at
     * 0 and BTC at 1 for the removal indices.
     */
    @Override
    public void onLineDatasetReceived(LineDataSet dataSet, boolean isBtcDataset) {
        lineChartUtils.addDataSet(dataSet);
        if (!isBtcDataset)
            Collections.reverse(chart.getLineData().getDataSets());
        lineChartUtils.refreshLineChart();
    }

    /**
     * Setting a box to a new state runs onCheckedChanged, which reports back to the presenter and
     * edits the chart when one exists.
     */
    @Override
    public void onLineChartCBStatusReceived(boolean usd, boolean btc) {
        cbUsd.setChecked(usd);
        cbBtc.setChecked(btc);
    }

    /**
     * Fills the exchanges dialog opened by onExchangesListRequestStarted.
     */
    @Override
    public void onExchangesListReceived(ArrayList<CryptoComparePairs> list) {
        showExchangesList(list);
    }

    /**
     * The dialog opens before the list arrives and is filled later through showExchangesList.
     */
    @Override
    public void onExchangesListRequestStarted() {
        initExchangeFragment();
    }

    /**
     * Replaces the candle spinner contents with the exchange's own symbol list and selects the
     * given currency in it.
     */
    @Override
    public void onCustomCandleSpinnerSelected(String currency, ArrayList<String> symbols) {
        setUpCustomCandleSpinner(currency, symbols);
    }

    /**
     * Restores the fixed currency array in the candle spinner and selects the given symbol.
     */
    @Override
    public void onDefaultCandleSpinnerSelected(String symbol) {
        setUpCandleSpinner(symbol);
    }

    @Override
    public void onSavedExchangeRetrieved(String id) {
        tvCandleExchange.setText(id);
    }

    /**
     * Looks the currency up in the same symbol list the presenter passed, so that list must match
     * the spinner's adapter.
     */
    @Override
    public void onSavedCandleSelectedCurrency(String currency, ArrayList<String> symbols) {
        spinnerChartCandle.setSelection(CurrencyUtils.findPosition(symbols, currency));
    }

    /**
     * Upsell dialog whose cancel button only closes it.
     */
    @Override
    public void onFreeExchangeListDialog() {
        showFreeExchangesDialog(null);
    }

    /**
     * Upsell dialog whose cancel button also resets the exchange to "Average" through the
     * presenter.
     */
    @Override
    public void onFreeExchangeSavedDialog() {
        showFreeExchangesDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CryptoComparePairs pairs = new CryptoComparePairs();
                pairs.setExchangeId("Average");
                chartPresenter.onExchangeSelectorChange(pairs);
            }
        });
    }

    /**
     * The positive button opens BillingActivity; the negative button runs the given listener,
     * which may be null.
     */
    private void showFreeExchangesDialog(DialogInterface.OnClickListener listener) {
        MyAlertDialog dialog = new MyAlertDialog(getContext(),
                R.string.free_custom_exchange_title,
                R.string.become_pro_msg);
        dialog.setPossiteButton(R.string.become_pro, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(getContext(), BillingActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.low_review_score_cancel_btn, listener);
        dialog.showAlertDialog();
    }

    /**
     * Asks the presenter for the line's data; the set comes back through onLineDatasetReceived.
     */
    private void addDataSet(boolean isBtcLine) {
        chartPresenter.onCheckBoxLineChartChanged(isBtcLine);
    }

    /**
     * Keeps at least one of the USD and BTC boxes checked: unchecking the last one checks it again
     * and returns, and that re-check runs this method again through the checked branch. The
     * currency line has index 0 and the left axis; the BTC line has index 1 and the right axis.
     * Before any line chart exists only the presenter and the BTC label are updated.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cbUsd) {
            if (isChecked) {
                lineChartCBChecked(false, 1);
                chartPresenter.onLineChartCBChanged("check_box_usd", true);
                if (lineChartUtils == null) return;
                lineChartUtils.setEnableYLeftAxis(true);
                // With the currency line back, grid lines return to the left axis.
                lineChartUtils.showRightGridLines(false);
            } else {
                if (!cbBtc.isChecked()) {
                    cbUsd.setChecked(true);
                    return;
                }
                chartPresenter.onLineChartCBChanged("check_box_usd", false);
                lineChartCBUnChecked(0, true);
                if (lineChartUtils == null) return;
                lineChartUtils.setEnableYLeftAxis(false);
                // With only the BTC line left, its right axis takes the grid lines when they are
                // enabled.
                lineChartUtils.showRightGridLines(showHorizontalLines);
            }
        } else if (buttonView.getId() == R.id.cbBtc) {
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
     * Both lines are shown now, so the BTC price label is shown too; the data request is skipped
     * until a chart exists.
     */
    private void lineChartCBChecked(boolean isBtcLine, int index) {
        tvPriceBtc.setVisibility(View.VISIBLE);
        if (lineChartUtils == null)
            return;
        ChartFragment.this.addDataSet(isBtcLine);
        lineChartUtils.highlightValue(index, true);
    }

    /**
     * Only one line remains, so the separate BTC label is hidden before the set at index is
     * removed.
     */
    private void lineChartCBUnChecked(int index, boolean isEnable) {
        tvPriceBtc.setVisibility(View.GONE);
        if (lineChartUtils == null)
            return;
        lineChartUtils.removeDataSet(index);
        lineChartUtils.highlightValue(0, isEnable);
    }

    /**
     * Period buttons highlight themselves, save positions 0 to 6 and request 1, 7, 30, 90, 180 or
     * 365 days, or 0 for All. The chart icons switch the layout first so the visible spinner marks
     * the new mode before the presenter reloads.
     */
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
            case R.id.tvCandleExchange:
                // The presenter decides between opening the exchange list and the upsell dialog.
                chartPresenter.onExchangeSelectorPressed();
                break;
        }
    }

    /**
     * The tag is shared with showExchangesList and onStop, which look the dialog up by it; a
     * picked exchange goes to the presenter.
     */
    private void initExchangeFragment() {
        FragmentManager fm = getChildFragmentManager();
        ExchangesDialogFragment f = new ExchangesDialogFragment();
        f.setInterface(new ExchangesDialogFragment.OnItemClicked() {
            @Override
            public void itemSelected(CryptoComparePairs exchange) {
                chartPresenter.onExchangeSelectorChange(exchange);
            }
        });
        f.show(fm, "exchanges_dialog_fragment");
    }

    private void showExchangesList(ArrayList<CryptoComparePairs> list) {
        ExchangesDialogFragment f = (ExchangesDialogFragment) getChildFragmentManager().findFragmentByTag(
                "exchanges_dialog_fragment");
        // If the dialog was closed before the list arrived, the list is dropped.
        if (f == null) return;
        f.addExchangesList(list);
    }

    /**
     * Shows one mode's controls and hides the other's. The BTC price label appears only in line
     * mode with both boxes checked; for example, with the BTC box unchecked it stays gone even
     * when lineVisibility is VISIBLE.
     */
    private void changeElementsForChart(int lineVisibility, int candleVisibility) {
        clCandleData.setVisibility(candleVisibility);
        tvCandleExchange.setVisibility(candleVisibility);
        spinnerChartCandle.setVisibility(candleVisibility);
        spinnerChart.setVisibility(lineVisibility);
        tvCoinPrice.setVisibility(lineVisibility);
        cbBtc.setVisibility(lineVisibility);
        cbUsd.setVisibility(lineVisibility);
        int priceBtcStatus = (!cbBtc.isChecked() || !cbUsd.isChecked()) ? View.GONE : lineVisibility;
        tvPriceBtc.setVisibility(priceBtcStatus);
    }

    /**
     * Keeps one highlighted period button: tvChangeColor holds the current one and is null before
     * the first pick.
     */
    private void setBackgroundTextView(TextView tvColor) {
        if (tvChangeColor != null) {
            tvChangeColor.setBackgroundColor(Color.TRANSPARENT);
        }
        tvChangeColor = tvColor;
        tvChangeColor.setBackgroundResource(ColorUtils.getBorderColorBackground());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.chart_markets_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Opens the full-screen chart with the same coin argument this fragment got.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_full_screen) {
            CoinPaEntity coin = (CoinPaEntity) getArguments().getSerializable("coinsObject");
            Intent intent = new Intent(getContext(), FullScreenChartActivity.class);
            intent.putExtra("coinsObject", coin);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A firstPrice of -1 makes the main label show the BTC value with 8-digit formatting instead
     * of a currency price; the second label always shows the BTC value. The date label is updated
     * in both cases.
     */
    @Override
    public void onValueSelectedLine(float firstPrice, float secondPrice, String date) {
        if (firstPrice == -1f) {
            ConversionCientifica c = new ConversionCientifica();
            c.setVal(secondPrice);
            String s = ConversionCientifica.setFormat(c.doubleToString().getValString(), 8);
            tvCoinPrice.setText(getSymbolCurrency("BTC") + s);
        } else {
            tvCoinPrice.setText(ConversionCientifica.converNumber(firstPrice, "", getSymbolCurrency()));
        }
        ConversionCientifica c = new ConversionCientifica();
        c.setVal(secondPrice);
        String s = ConversionCientifica.setFormat(c.doubleToString().getValString(), 8);
        tvPriceBtc.setText(getSymbolCurrency("BTC") + s);
        tvCoinDate.setText(date);
    }

    /**
     * All four candle values use the symbol of the active candle currency.
     */
    @Override
    public void onValueSelectedCandle(float open, float close, float high, float low,
                                      String date) {
        tvOpenVal.setText(ConversionCientifica.converNumber(open, "", getSymbolCurrency()));
        tvCloseVal.setText(ConversionCientifica.converNumber(close, "", getSymbolCurrency()));
        tvHighVal.setText(ConversionCientifica.converNumber(high, "", getSymbolCurrency()));
        tvLowVal.setText(ConversionCientifica.converNumber(low, "", getSymbolCurrency()));
        tvCoinDate.setText(date);
    }

    @Override
    public void onDestroyView() {
        // The presenter is shut down before the view is torn down.
        chartPresenter.onDestroy();
        super.onDestroyView();

    }

    /**
     * Requires a CoinPaEntity under "coinsObject"; only its id and symbol reach the presenter.
     */
    private void initPresenter() {
        CoinPaEntity coin = (CoinPaEntity) getArguments().getSerializable("coinsObject");
        chartPresenter = new ChartPresenter(this, new InternetUtils(getContext()),
                new PreferenceUtils(getContext()), new ExchangesDB(getContext()),
                coin.getId(), coin.getSymbol());
        chartPresenter.onCreate();
    }


    private void initViews(View rootView) {

        tvCoinPrice = (TextView) rootView.findViewById(R.id.tvCoinPrice);
        tvPriceBtc = (TextView) rootView.findViewById(R.id.tvPriceBtc);
        tvCoinDate = (TextView) rootView.findViewById(R.id.tvCoinDate);
        tvCoinPrice1D = (TextView) rootView.findViewById(R.id.tvCoinPrice1D);
        tvCoinPrice7D = (TextView) rootView.findViewById(R.id.tvCoinPrice7D);
        tvCoinPrice1M = (TextView) rootView.findViewById(R.id.tvCoinPrice1M);
        tvCoinPrice3M = (TextView) rootView.findViewById(R.id.tvCoinPrice3M);
        tvCoinPrice6M = (TextView) rootView.findViewById(R.id.tvCoinPrice6M);
        tvCoinPrice1Y = (TextView) rootView.findViewById(R.id.tvCoinPrice1Y);
        tvCoinPriceAll = (TextView) rootView.findViewById(R.id.tvCoinPriceAll);

        ivChartLine = (ImageView) rootView.findViewById(R.id.ivChartLine);
        ivChartCandle = (ImageView) rootView.findViewById(R.id.ivChartCandle);
        clCandleData = (ConstraintLayout) rootView.findViewById(R.id.clCandleData);
        tvLowVal = (TextView) rootView.findViewById(R.id.tvLowVal);
        tvHighVal = (TextView) rootView.findViewById(R.id.tvHighVal);
        tvCloseVal = (TextView) rootView.findViewById(R.id.tvCloseVal);
        tvOpenVal = (TextView) rootView.findViewById(R.id.tvOpenVal);

        tvCoinName = (TextView) rootView.findViewById(R.id.tvCoinName);
        tvCoinSymbol = (TextView) rootView.findViewById(R.id.tvCoinSymbol);
        tvCoinPriceUsd = (TextView) rootView.findViewById(R.id.tvCoinPriceUsd);
        tvCoinPriceBtc = (TextView) rootView.findViewById(R.id.tvCoinPriceBtc);
        tvCoinVolume = (TextView) rootView.findViewById(R.id.tvCoinVolume);
        tvCoinMarketCap = (TextView) rootView.findViewById(R.id.tvCoinMarketCap);
        tvCoinAvailableSupply = (TextView) rootView.findViewById(R.id.tvCoinAvailableSupply);
        tvCoinTotalSupply = (TextView) rootView.findViewById(R.id.tvCoinTotalSupply);
        tvCoinMaxSupply = (TextView) rootView.findViewById(R.id.tvCoinMaxSupply);
        tvCoinChange1H = (TextView) rootView.findViewById(R.id.tvCoinChange1H);
        tvCoinChange24H = (TextView) rootView.findViewById(R.id.tvCoinChange24H);
        tvCoinChange7D = (TextView) rootView.findViewById(R.id.tvCoinChange7D);
        tvCoinPriceCountry = (TextView) rootView.findViewById(R.id.tvCoinPriceCountry);
        tvCandleExchange = (TextView) rootView.findViewById(R.id.tvCandleExchange);
        tvNoDataChart = (TextView) rootView.findViewById(R.id.tvNoDataChart);
        pbProgressBar = (ProgressBar) rootView.findViewById(R.id.pbProgressBar);

        spinnerChart = (Spinner) rootView.findViewById(R.id.spinnerChart);
        spinnerChartCandle = (Spinner) rootView.findViewById(R.id.spinnerChartCandle);
        // Reset with each new view so the next first spinner callback restores the saved period.
        isFirsTime = true;
        chart = (LineChart) rootView.findViewById(R.id.chart);
        chartCandle = (CandleStickChart) rootView.findViewById(R.id.chartCandle);
        scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
        cbUsd = (CheckBox) rootView.findViewById(R.id.cbUsd);
        cbBtc = (CheckBox) rootView.findViewById(R.id.cbBtc);
        progress = (CardView) rootView.findViewById(R.id.progress);
    }

    /**
     * The touch listeners on both charts feed onTouch, which locks scrolling while a chart is
     * dragged.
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
        chart.setOnTouchListener(this);
        chartCandle.setOnTouchListener(this);
    }

    /**
     * Returns early when the coin has no quote for the chosen currency, and then startRequest is
     * never called. The price and date labels are cleared until a chart value is selected, and the
     * change colours come from the same change strings shown as text.
     */
    private void initCoinDetails(CoinPaEntity coin, String currency, String currencySymbol) {
        String symbol = coin.getSymbol();
        CoinPaTickerQuoteEntity quote = coin.getQuotes().getQuoteByCurrency(currency);
        if (quote == null) return;
        String name = coin.getName();
        String change1h = quote.getChange1H();
        String change24h = quote.getChange24H();
        String change7d = quote.getChange7d();
        tvCoinPrice.setText("");
        tvCoinDate.setText("");
        String price_usd = quote.getPrice().formatPrice(currency);
        String price_btc = getPriceBtc(coin);

        tvCoinName.setText(name);
        tvCoinSymbol.setText(symbol);
        tvCoinPriceUsd.setText(ConversionCientifica.converNumberString(price_usd, "", currencySymbol));
        tvCoinPriceBtc.setText(getString(R.string.coin_price_btc, price_btc));
        tvCoinVolume.setText(ConversionCientifica.converNumber(quote.getVolume24h().toDouble(), "", currencySymbol));
        tvCoinMarketCap.setText(ConversionCientifica.converNumber(quote.getMarketCap().toDouble(), "", currencySymbol));
        tvCoinAvailableSupply.setText(ConversionCientifica.converNumberString(coin.getAvailableSupply(), symbol, ""));
        tvCoinTotalSupply.setText(ConversionCientifica.converNumberString(coin.getTotalSupply(), symbol, ""));
        tvCoinMaxSupply.setText(ConversionCientifica.converNumberString(coin.getMaxSupply(), symbol, ""));
        tvCoinPriceCountry.setText(getString(R.string.price_usd, currency));
        tvCoinChange1H.setTextColor(Color.parseColor(ConversionCientifica.converColorString(change1h)));
        tvCoinChange24H.setTextColor(Color.parseColor(ConversionCientifica.converColorString(change24h)));
        tvCoinChange7D.setTextColor(Color.parseColor(ConversionCientifica.converColorString(change7d)));
        tvCoinChange1H.setText(StringsUtils.checkForNullString(change1h, "N/A", "%"));
        tvCoinChange24H.setText(StringsUtils.checkForNullString(change24h, "N/A", "%"));
        tvCoinChange7D.setText(StringsUtils.checkForNullString(change7d, "N/A", "%"));
        startRequest();
    }

    /**
     * Reads the coin, the display currency and its symbol from the fragment arguments.
     */
    private void getCoinArgument() {

        CoinPaEntity coin = (CoinPaEntity) getArguments().getSerializable("coinsObject");
        String currency = getArguments().getString("currencyCountry");
        String symbolCurrency = getArguments().getString("currencySymbol");
        initCoinDetails(coin, currency, symbolCurrency);
        Log.i("chartFragemtn", "ON CREATE");
    }

    /**
     * Asks for the grid-line setting and the saved chart type; the answers come back through the
     * ChartView callbacks.
     */
    private void startRequest() {
        chartPresenter.requestShowGridLines();
        chartPresenter.requestPosChart();
    }

    /**
     * A missing BTC quote at any step raises NullPointerException; it is caught, shown as "N/A",
     * and logged to Crashlytics with the coin id.
     */
    private String getPriceBtc(CoinPaEntity coin) {
        String price_btc;
        try {
            price_btc = coin.getQuotes().getQuoteByCurrency("BTC").getPrice().formatPrice("BTC");
        } catch (NullPointerException e) {
            price_btc = "N/A";
            Crashlytics.setString("coinIdinChart", coin.getId());
            Crashlytics.logException(e);
        }

        return price_btc;
    }

    /**
     * The line spinner always holds the fixed chart currency array.
     */
    private void setUpSpiner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.chart_currencies_array, R.layout.simple_spinner_black);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChart.setAdapter(adapter);
    }

    private void setUpCandleSpinner(String symbol) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.chart_currencies_array, R.layout.simple_spinner_black);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChartCandle.setAdapter(adapter);
        spinnerChartCandle.setSelection(CurrencyUtils.findCurrencyChartPosition(symbol, getContext()));
    }

    private void setUpCustomCandleSpinner(String currency, ArrayList<String> symbols) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_black, symbols);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChartCandle.setAdapter(adapter);
        spinnerChartCandle.setSelection(CurrencyUtils.findPosition(symbols, currency));
    }

    @Override
    public void onPause() {
        chartPresenter.onPause();
        super.onPause();
    }

    /**
     * Closes the exchanges dialog while the fragment stops; dismissAllowingStateLoss avoids the
     * exception a plain dismiss raises once state has been saved.
     */
    @Override
    public void onStop() {
        ExchangesDialogFragment f = (ExchangesDialogFragment) getChildFragmentManager().findFragmentByTag(
                "exchanges_dialog_fragment");
        if (f != null) {
            f.dismissAllowingStateLoss();
        }
        super.onStop();
    }

    @Override
    public void onValueSelected(float high, float low, String date) {

    }

    /**
     * Returns false at once when no pager listener was set or the layout has no scroll view,
     * leaving the touch to the chart.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //ViewPager and ScrollView conflict

        if (pagerListener == null || scrollView == null)
            return false;
        int action = event.getAction();
        // ACTION_DOWN stops the pager and scroll view from taking the gesture, so a drag on the
        // chart moves the highlight instead of the page. ACTION_UP or ACTION_CANCEL gives them
        // back. Returning false lets the chart handle the touch too.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pagerListener.setViewPagerPagingEnabled(false);
                scrollView.setScrollingEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pagerListener.setViewPagerPagingEnabled(true);
                scrollView.setScrollingEnabled(true);
                break;
        }
        // performClick keeps accessibility clicks working on a view with a custom touch listener,
        // which the suppressed lint warning asks for.
        view.performClick();
        return false;
    }
}
