/*
 * Android fragment that shows a combined market cap and volume chart, with period buttons and a
 * currency spinner, acting as the view for a presenter. onCreateView finds the views, creates the
 * presenter, attaches listeners and fills the spinner before the first request, because
 * startRequest asks for the favourite currency and then simulates a tap on the all-history button.
 * Clicks and spinner changes go to the presenter, which calls back through the view methods to
 * show loading, errors or a formatted chart. Touches on the chart lock the pager and scroll view
 * so drags reach the chart.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myscrollview.MyScrollView;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager.MyViewPager;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.GlobalDataChartPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.GlobalDataChartPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartFormattedEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ChartUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ColorUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

public class GlobalDataChartFragment extends Fragment implements
        GlobalDataChartView, ChartUtils.ChartListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener {


    /**
     * Created in onCreateView and told about teardown in onDestroyView; onClick, onItemSelected
     * and onDestroyView all assume onCreateView has run.
     */
    private GlobalDataChartPresenterI presenter;

    /**
     * Chart
     */
    private CombinedChart chart;
    private TextView tvPeriod1D;
    private TextView tvPeriod7D;
    private TextView tvPeriod1M;
    private TextView tvPeriod3M;
    private TextView tvPeriod6M;

    private TextView tvPeriod1Y;
    private TextView tvPeriodAll;
    private TextView tvNoDataChart;

    private TextView tvMarketCap;
    private TextView tvVolumen;
    private TextView tvDate;
    private Spinner spinnerChart;
    /**
     * The period label currently highlighted, null until the first click; onClick clears its
     * background before highlighting another, so only one label looks selected.
     */
    private TextView tvChangeColor;
    private ProgressBar pbProgressBar;
    private MyScrollView scrollView;

    /**
     * Optional and set from outside; while it is null, onTouch leaves pager and scroll state
     * alone.
     */
    private MyViewPager.OnViewClicked pagerListener;

    public GlobalDataChartFragment() {
    }

    public void setPagerListener(MyViewPager.OnViewClicked pagerListener) {
        this.pagerListener = pagerListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_global_data_chart, container, false);
        // Order matters: views must be found before the presenter is created, and listeners and
        // the spinner adapter must be in place before startRequest fires onClick.
        initViews(v);
        initPresenter();
        setuplisteners();
        setUpSpiner();
        startRequest();
        return v;
    }

    private void startRequest() {
        // Requests the saved currency, which the presenter reports through onCurrencyReceived.
        // callOnClick then runs onClick for the all button as a real tap would, highlighting it
        // and requesting period 0, the full history.
        presenter.onCurrencyInitializer();
        tvPeriodAll.callOnClick();

    }

    private void initPresenter() {
        presenter = new GlobalDataChartPresenter(this,
                new InternetUtils(getContext()),
                new PreferenceUtils(getContext()));
        presenter.onCreate();
    }

    @Override
    public void onValueSelected(float marketCap, float volume, String date) {
        // Values come from the chart listener and are formatted with the symbol of the currency
        // shown in the spinner at that moment.
        String symbol = getSymbolCurrency();
        tvMarketCap.setText(ConversionCientifica.converNumber(marketCap, "", symbol));
        tvVolumen.setText(ConversionCientifica.converNumber(volume, "", symbol));
        tvDate.setText(date);
    }

    private String getSymbolCurrency() {
        return CurrencyUtils.getCurrencySymbol(spinnerChart.getSelectedItem().toString());
    }

    @Override
    public void onClick(View view) {
        // Guards the very first click, when no label has been highlighted yet.
        if (tvChangeColor != null) {
            tvChangeColor.setBackgroundColor(Color.TRANSPARENT);
        }
        // Period values are in days; 0 requests the complete history
        switch (view.getId()) {
            case R.id.tvPeriod1D: {
                setBackgroundTextView(tvPeriod1D);
                presenter.onPeriodSelected(1);
            }
            break;
            case R.id.tvPeriod7D: {
                setBackgroundTextView(tvPeriod7D);
                presenter.onPeriodSelected(7);
            }
            break;
            case R.id.tvPeriod1M: {
                setBackgroundTextView(tvPeriod1M);
                presenter.onPeriodSelected(30);
            }
            break;
            case R.id.tvPeriod3M: {
                setBackgroundTextView(tvPeriod3M);
                presenter.onPeriodSelected(90);
            }
            break;
            case R.id.tvPeriod6M: {
                setBackgroundTextView(tvPeriod6M);
                presenter.onPeriodSelected(180);
            }
            break;
            case R.id.tvPeriod1Y: {
                setBackgroundTextView(tvPeriod1Y);
                presenter.onPeriodSelected(365);
            }
            break;
            case R.id.tvPeriodAll: {
                setBackgroundTextView(tvPeriodAll);
                presenter.onPeriodSelected(0);
            }
            break;

        }
    }

    /**
     * Also records the view in tvChangeColor so the next onClick can reset it to transparent.
     */
    private void setBackgroundTextView(TextView newTextview) {
        tvChangeColor = newTextview;
        tvChangeColor.setBackgroundResource(ColorUtils.getBorderColorBackground());
    }


    @Override
    public void onChartReceived(GlobalDataChartFormattedEntity chartData) {

        // A new ChartUtils is built for every chart received. Configuration runs before setData
        // and show, and highlightLastItem runs after them so the highlighted entry is the newest
        // one once data is on screen.
        ChartUtils chartUtils = new ChartUtils(chart, chartData.getCombinedData());
        chartUtils.init();
        chartUtils.enableCustomMarker();
        chartUtils.setDrawOrder(chart);

        chartUtils.setLineDataSetProperties(chartData.getCombinedData());
        chartUtils.setBarDataSetProperties(chartData.getCombinedData());

        chartUtils.setLegend();
        chartUtils.setXAxisProperties(false);
        // Only the left axis is styled; the right one is disabled on the next step.
        chartUtils.setYaxisProperties(chart.getAxisLeft(),true);
        chartUtils.disableYRightAxis();
        chartUtils.setLineXFormatter(chartData.getPeriodFormat());
        // Y labels take the currency symbol selected when the chart arrives, not one stored with
        // the data.
        chartUtils.setLineYFormatter(getSymbolCurrency());
        chartUtils.setListener(this);
        chartUtils.setData(chart,chartData.getCombinedData());
        chartUtils.show();
        chartUtils.highlightLastItem(chartData.getCombinedData());
    }


    @Override
    public void onCurrencyReceived(String currencyFavorite) {

        // The saved currency is turned into a spinner position; false skips the selection
        // animation.
        spinnerChart.setSelection(CurrencyUtils.findCurrencyChartPosition(currencyFavorite, getContext()), false);
    }

    @Override
    public void onErrorOcurred(int errorString, int noDataText) {
        // Both arguments are resource ids, one for the toast and one for the placeholder text. The
        // chart is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        GeneralUtils.showToast(getContext(), errorString);
        tvNoDataChart.setText(noDataText);
        tvNoDataChart.setVisibility(View.VISIBLE);
        chart.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoading(boolean loading) {
        // Also hides the no-data text, so starting a new load clears an earlier error message.
        pbProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        chart.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        tvNoDataChart.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the item's text, not its position, to the presenter.
        presenter.onSpinnerItemSelected(adapterView.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void initViews(View v) {
        chart = v.findViewById(R.id.chart);
        tvMarketCap = v.findViewById(R.id.tvMarketCap);
        tvVolumen = v.findViewById(R.id.tvVolumen);
        tvDate = v.findViewById(R.id.tvDate);

        tvPeriod1D = v.findViewById(R.id.tvPeriod1D);
        tvPeriod7D = v.findViewById(R.id.tvPeriod7D);
        tvPeriod1M = v.findViewById(R.id.tvPeriod1M);
        tvPeriod3M = v.findViewById(R.id.tvPeriod3M);
        tvPeriod6M = v.findViewById(R.id.tvPeriod6M);
        tvPeriod1Y = v.findViewById(R.id.tvPeriod1Y);
        tvPeriodAll = v.findViewById(R.id.tvPeriodAll);
        tvNoDataChart = v.findViewById(R.id.tvNoDataChart);

        pbProgressBar = v.findViewById(R.id.pbProgressBar);

        spinnerChart = v.findViewById(R.id.spinnerChart);
        scrollView = v.findViewById(R.id.scrollView);

    }

    private void setuplisteners() {
        tvPeriod1D.setOnClickListener(this);
        tvPeriod7D.setOnClickListener(this);
        tvPeriod1M.setOnClickListener(this);
        tvPeriod3M.setOnClickListener(this);
        tvPeriod6M.setOnClickListener(this);
        tvPeriod1Y.setOnClickListener(this);
        tvPeriodAll.setOnClickListener(this);
        spinnerChart.setOnItemSelectedListener(this);
        chart.setOnTouchListener(this);
    }

    private void setUpSpiner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.chart_currencies_array, R.layout.simple_spinner_black);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChart.setAdapter(adapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN turns off pager paging and scrolling so drags move across the chart;
        // ACTION_UP or ACTION_CANCEL turns both back on. Other actions, such as move, change
        // nothing. Returning false lets the chart still handle the event itself.
        if (pagerListener != null && scrollView != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pagerListener.setViewPagerPagingEnabled(true);
                scrollView.setScrollingEnabled(true);
            } else if (action == MotionEvent.ACTION_DOWN) {
                pagerListener.setViewPagerPagingEnabled(false);
                scrollView.setScrollingEnabled(false);

            }
            v.performClick();
        }

        return false;
    }


    /**
     * The candle and line callbacks of ChartUtils.ChartListener are left empty; this chart reports
     * through onValueSelected.
     */
    @Override
    public void onValueSelectedCandle(float high, float open, float low, float close, String date) {

    }

    @Override
    public void onValueSelectedLine(float value, float valueBar, String date) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the presenter the view is gone; the presenter field itself is kept.
        presenter.onDestroy();
    }

}
