/*
 * Wraps one MPAndroidChart chart (combined line-and-bar, line, or candlestick) to apply shared
 * styling, axis label formatters, data-set changes and highlighting, and turns taps into
 * ChartListener callbacks. Each constructor stores the chart as chartBase, which every method
 * styles or queries; only the combined-chart constructor also keeps the CombinedData that tap
 * handling reads. A typical order is init, then the data-set, axis and legend setters, setData,
 * and show; setLegend has to come after init because init turns the legend off. setListener
 * registers this object with the chart, so onValueSelected can look up the matching values in
 * sibling data sets and report them with a formatted date.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyMarkerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartUtils implements OnChartValueSelectedListener {

    /**
     * Chart that every method styles and queries; its concrete type picks the tap-handling branch
     * and the time unit of X labels.
     */
    private BarLineChartBase chartBase;
    /**
     * Receives tap callbacks; it stays null until setListener is called.
     */
    private ChartListener listener;
    private CombinedChart chart;
    /**
     * Set only by the combined-chart constructor; onValueSelected reads it only when chartBase is
     * a CombinedChart, so the other constructors can leave it null.
     */
    private CombinedData combinedData;


    public ChartUtils(CombinedChart chart, CombinedData data) {
        chartBase = chart;
        combinedData = data;
    }

    public ChartUtils(LineChart chart) {
        chartBase = chart;
    }

    public ChartUtils(CandleStickChart chart) {
        chartBase = chart;

    }

    /**
     * The Y range refits to the visible data, dragging moves the highlight, and only horizontal
     * zoom is allowed. Description and legend are turned off here, so setLegend must run after
     * this to show a legend.
     */
    public void init() {
        chartBase.setAutoScaleMinMaxEnabled(true);
        chartBase.setHighlightPerDragEnabled(true);
        chartBase.setDoubleTapToZoomEnabled(false);
        chartBase.setScaleYEnabled(false);
        chartBase.getDescription().setEnabled(false);
        chartBase.getLegend().setEnabled(false);
        chartBase.setPinchZoom(false);
        chartBase.setMinOffset(10f);
    }

    /**
     * Renderers are drawn in array order, so the line is painted first and the bars are painted
     * over it.
     */
    public void setDrawOrder(CombinedChart chart) {
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR
        });
    }

    public void enableCustomMarker() {
        MyMarkerView mv = new MyMarkerView(chartBase.getContext(), R.layout.custom_marker_view);
        mv.setChartView(chartBase);
        chartBase.setMarker(mv);
    }

    /**
     * Styles the first line set of combined data with colour option 1, the market-cap colour that
     * setLegend also uses for its first entry.
     */
    public void setLineDataSetProperties(CombinedData data) {
        LineDataSet set = (LineDataSet) data.getLineData().getDataSetByIndex(0);
        setLineDataSetProperties(set, 1);

    }

    /**
     * colorOption goes to ColorUtils.getColorChart (0 accent, 1 market cap, any other value the
     * bitcoin colour); the highlight line always uses option 0 and is dashed with 30-unit dashes
     * and 25-unit gaps.
     */
    public void setLineDataSetProperties(LineDataSet set, int colorOption) {
        set.setColor(ColorUtils.getColorChart(chartBase.getContext(), colorOption));
        set.setDrawValues(false);
        set.enableDashedHighlightLine(30f, 25f, 0f);
        set.setHighLightColor(ColorUtils.getColorChart(chartBase.getContext(), 0));
        set.setHighlightLineWidth(chartBase.getContext().getResources().getInteger(R.integer.text_chart_line_size));
    }

    /**
     * Candle values are hidden, shadows take each candle's colour, and the set is bound to the
     * left Y axis; the highlight line gets the same dashed style as the line sets.
     */
    public void setCandleDataSetProperties(CandleDataSet set) {

        set.setDrawIcons(false);
        set.setDrawValues(false);
        set.setShadowColorSameAsCandle(true);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.enableDashedHighlightLine(30f, 25f, 0f);
        set.setHighLightColor(ColorUtils.getColorChart(chartBase.getContext(), 0));
        set.setHighlightLineWidth(chartBase.getContext().getResources().getInteger(R.integer.text_chart_line_size));

        // Candle bodies are narrowed by the bar space, shadows are drawn 0.7 wide, and bodies are
        // both filled and stroked.
        set.setBarSpace(.2f);
        set.setShadowWidth(.7f);
        set.setShowCandleBar(true);
        // Falling candles use the colour converColorString returns for "-1" and rising ones the
        // colour for "1"; candles whose open equals their close are drawn blue.
        set.setDecreasingColor(Color.parseColor(ConversionCientifica.converColorString("-1")));
        set.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set.setIncreasingColor(Color.parseColor(ConversionCientifica.converColorString("1")));
        set.setIncreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set.setNeutralColor(Color.BLUE);
    }

    /**
     * Gives the first bar set of combined data the bar_chart_color resource for both fill and
     * border, the same colour setLegend shows for volume.
     */
    public void setBarDataSetProperties(CombinedData data) {
        BarDataSet set = (BarDataSet) data.getBarData().getDataSetByIndex(0);
        set.setColor(ColorUtils.transforToColor(this.chartBase.getContext(), R.color.bar_chart_color));
        set.setBarBorderColor(ColorUtils.transforToColor(this.chartBase.getContext(), R.color.bar_chart_color));
    }

    /**
     * Replaces the automatic legend with two fixed entries, market cap and volume, coloured to
     * match setLineDataSetProperties option 1 and setBarDataSetProperties; the entries do not
     * depend on the data sets actually shown. Text colour follows the theme token in ColorUtils.
     */
    public void setLegend() {

        Context context = this.chartBase.getContext();

        Legend legend = this.chartBase.getLegend();

        legend.setEnabled(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setTextColor(ColorUtils.getColorChartText(context));
        int size = context.getResources().getInteger(R.integer.text_chart_legend_size);


        // Float.NaN for the form line width and null for the dash effect leave both to the
        // legend's defaults.
        LegendEntry entry1 = new LegendEntry(context.getString(R.string.label_market_cap), Legend.LegendForm.DEFAULT, size, Float.NaN, null, ColorUtils.getColorChart(context, 1));
        LegendEntry entry2 = new LegendEntry(context.getString(R.string.label_volume), Legend.LegendForm.DEFAULT, size, Float.NaN, null, ColorUtils.transforToColor(context, R.color.bar_chart_color));


        List<LegendEntry> list = new ArrayList<>();
        list.add(entry1);
        list.add(entry2);

        legend.setTextSize(size);
        legend.setCustom(list);
    }


    /**
     * Labels sit inside the chart at the bottom, about four of them, with granularity 1 so they
     * never fall between whole x values; this keeps the candle formatter's index labels on integer
     * positions.
     */
    public void setXAxisProperties(boolean activateGridLines) {
        Context context = chartBase.getContext();
        XAxis xAxis = chartBase.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(activateGridLines);
        xAxis.setGridLineWidth(context.getResources().getInteger(R.integer.text_chart_line_size));
        xAxis.setGridColor(Color.GRAY);
        xAxis.setTextSize(context.getResources().getInteger(R.integer.text_chart_size));
        xAxis.setTextColor(ColorUtils.getColorChartText(context));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setXOffset(50f);
        xAxis.setGranularity(1);
        xAxis.setLabelCount(4);
    }

    /**
     * Styles both Y axes: the left one draws grey grid lines only when asked, the right one never
     * draws them, and neither draws its axis line.
     */
    public void setYaxisProperties(boolean activateGridLines) {
        Context context = chartBase.getContext();
        YAxis leftAxis = chartBase.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(activateGridLines);
        leftAxis.setGridLineWidth(context.getResources().getInteger(R.integer.text_chart_line_size));
        leftAxis.setGridColor(Color.GRAY);
        leftAxis.setTextColor(ColorUtils.getColorChartText(context));
        leftAxis.setTextSize(context.getResources().getInteger(R.integer.text_chart_size));

        YAxis rightAxis = chartBase.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(ColorUtils.getColorChartText(context));
        rightAxis.setTextSize(context.getResources().getInteger(R.integer.text_chart_size));
    }

    /**
     * Applies the same left-axis styling to any given axis and leaves the other axis untouched.
     */
    public void setYaxisProperties(YAxis yaxis, boolean activateGridLines) {
        Context context = chartBase.getContext();
        YAxis leftAxis = yaxis;
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(activateGridLines);
        leftAxis.setGridLineWidth(context.getResources().getInteger(R.integer.text_chart_line_size));
        leftAxis.setGridColor(Color.GRAY);
        leftAxis.setTextColor(ColorUtils.getColorChartText(context));
        leftAxis.setTextSize(context.getResources().getInteger(R.integer.text_chart_size));
    }

    /**
     * Same effect as setEnableYRightAxis(false).
     */
    public void disableYRightAxis() {
        chartBase.getAxisRight().setEnabled(false);
    }

    public void setEnableYRightAxis(boolean enable) {
        chartBase.getAxisRight().setEnabled(enable);
    }
    public void setEnableYLeftAxis(boolean enable) {
        chartBase.getAxisLeft().setEnabled(enable);
    }

    public void showRightGridLines(boolean show) {
        chartBase.getAxisRight().setDrawGridLines(show);
    }

    /**
     * X values are read as epoch milliseconds (seconds on the combined chart, as in onValueSelected).
     * A float near 1.5e12 has a step of 2^17 = 131072 ms, so labels are accurate only to about two
     * minutes.
     */
    public void setLineXFormatter(final DateFormat dateFormat) {
        // One Calendar instance is reused by every label call of this formatter.
        final Calendar mCalendar = Calendar.getInstance();
        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is cast to long before it is multiplied, so fractional seconds are
                // dropped first; for example, 1.5e9 seconds becomes 1500000000000 ms. A float near
                // 1.5e9 can only step by 128 seconds.
                mCalendar.setTimeInMillis(chartBase instanceof CombinedChart ? (long) value * 1000L : (long) value);
                return dateFormat.format(mCalendar.getTimeInMillis());
            }
        };
        chartBase.getXAxis().setValueFormatter(formatter);
    }


    /**
     * X values here are positions in unixStampArray rather than times; each label shows the
     * millisecond stamp stored at that position.
     */
    public void setCandleXFormatter(final DateFormat dateFormat, final ArrayList<Long> unixStampArray) {
        final Calendar mCalendar = Calendar.getInstance();
        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Positions at or past the end of the list give the literal text "null" instead of
                // throwing; a position such as 3.7 is truncated to 3.
                if (value >= unixStampArray.size()) {
                    return "null";
                }
                mCalendar.setTimeInMillis(unixStampArray.get((int) value));
                return dateFormat.format(mCalendar.getTimeInMillis());

            }
        };
        chartBase.getXAxis().setValueFormatter(formatter);
    }


    /**
     * Only the left axis gets this formatter; each value goes through
     * ConversionCientifica.shortNumbers together with the currency symbol.
     */
    public void setLineYFormatter(final String symbol) {

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ConversionCientifica.shortNumbers(value, symbol);
            }
        };
        chartBase.getAxisLeft().setValueFormatter(formatter);
    }

    /**
     * The chart is given this object rather than the listener, so every tap passes through
     * onValueSelected's lookups before the listener is called.
     */
    public void setListener(ChartListener listener) {
        this.chartBase.setOnChartValueSelectedListener(this);
        this.listener = listener;
    }

    /**
     * Each setData overload sets data on the chart passed in, which may be a different chart from
     * chartBase.
     */
    public void setData(LineChart chart, LineData data) {
        chart.setData(data);
    }

    public void setData(CandleStickChart chart, CandleData data) {
        chart.setData(data);
    }

    public void setData(CombinedChart chart, CombinedData data) {
        chart.setData(data);
    }

    public void show() {
        chartBase.animateX(1000, Easing.EasingOption.EaseInSine);
    }

    /**
     * Works only when the chart holds LineData and does nothing before data is set; call
     * refreshLineChart afterwards so the chart recomputes and redraws.
     */
    public void removeDataSet(int position) {
        LineData data = (LineData) chartBase.getData();
        if (data == null)
            return;

        data.removeDataSet(position);
    }

    /**
     * Same LineData and null rules as removeDataSet; refreshLineChart is needed afterwards.
     */
    public void addDataSet(LineDataSet dataSet) {
        LineData data = (LineData) chartBase.getData();
        if (data == null)
            return;

        data.addDataSet(dataSet);
    }

    /**
     * notifyDataSetChanged recomputes ranges from the current data and invalidate schedules a
     * redraw; both are needed after addDataSet or removeDataSet.
     */
    public void refreshLineChart() {
        chartBase.notifyDataSetChanged();
        chartBase.invalidate();
    }

    /**
     * Moves the current highlight to another data set at the same x: it reuses the x of the first
     * highlighted value and does nothing when nothing is highlighted.
     */
    public void highlightValue(int dataSet, boolean callListener) {

        if (this.chartBase.getHighlighted() != null && this.chartBase.getHighlighted().length != 0) {
            this.chartBase.highlightValue(chartBase.getHighlighted()[0].getX(), dataSet, callListener);
        }
    }

    /**
     * Highlights the last entry of the first line set and fires the listener; the set must not be
     * empty, otherwise pos is -1.
     */
    public void highlightLastItem(CombinedData combinedData) {
        LineDataSet set = (LineDataSet) combinedData.getLineData().getDataSetByIndex(0);
        int pos = set.getValues().size() - 1;
        Entry en = set.getValues().get(pos);
        Highlight highlight = createHighlightObeject(en);
        chartBase.highlightValue(highlight, true);
    }

    /**
     * Same as above for a given line set; for example, a set of 30 entries highlights index 29.
     */
    public void highlightLastItem(LineDataSet lineDataSet) {
        LineDataSet set = lineDataSet;
        int pos = set.getValues().size() - 1;
        Entry en = set.getValues().get(pos);
        Highlight highlight = createHighlightObeject(en);
        chartBase.highlightValue(highlight, true);
    }

    /**
     * Candle version; the highlight still uses only the entry's x and y.
     */
    public void highlightLastItem(CandleDataSet candleDataSet) {
        CandleDataSet set = candleDataSet;
        int pos = set.getValues().size() - 1;
        Entry en = set.getValues().get(pos);
        Highlight highlight = createHighlightObeject(en);
        chartBase.highlightValue(highlight, true);
    }

    /**
     * Uses data-set index 0 and data index 0, so the highlight always targets the first set of the
     * first child data, which is the line data in a combined chart.
     */
    private Highlight createHighlightObeject(Entry en) {
        float x = en.getX();
        float y = en.getY();
        Highlight highlight = new Highlight(x, y, 0);
        highlight.setDataIndex(0);

        return highlight;
    }


    /**
     * onValueSelected serves the combined line and bar chart, onValueSelectedLine serves one or
     * two line sets, and onValueSelectedCandle reports open, close, high and low; each one also
     * receives a formatted date.
     */
    public interface ChartListener {
        void onValueSelected(float valueLine, float valueBar, String date);

        void onValueSelectedLine(float valueMkcap, float valueVolume, String date);

        void onValueSelectedCandle(float valueO, float valueC, float valueH, float valueL, String date);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // The tapped entry may be a line entry or a bar entry, so its index is looked up in the
        // line set first and then in the bar set. Both sets are then read at that index, so their
        // entries must line up position by position.
        if (this.chartBase instanceof CombinedChart) {
            LineDataSet dataSet = (LineDataSet) combinedData.getLineData().getDataSetByIndex(0);
            List<Entry> entries = dataSet.getValues();
            int pos = entries.indexOf(e);

            BarDataSet dataSetB = (BarDataSet) combinedData.getBarData().getDataSetByIndex(0);
            List<BarEntry> entriesB = dataSetB.getValues();
            if (pos < 0) {
                pos = entriesB.indexOf(e);
            }

            BarEntry be = entriesB.get(pos);
            float valueBar = be.getY();
            float valueLine = entries.get(pos).getY();

            // x values of the combined chart are in seconds
            String date = GeneralUtils.timeStampToDate(e.getX() * 1000f);

            listener.onValueSelected(valueLine, valueBar, date);
        } else {
            // Candle entries carry their millisecond timestamp as entry data, which must be a
            // Long.
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;


                String date = GeneralUtils.timeStampToDate((long) e.getData());
                listener.onValueSelectedCandle(ce.getOpen(), ce.getClose(),ce.getHigh(),ce.getLow(), date);
            } else {

                // Line entries carry a Boolean as data that tells whether they belong to the
                // second set; any other data type fails this cast.
                boolean fromSecondSet = (boolean) e.getData();
                LineData data = (LineData) this.chartBase.getData();


                List<Entry> dataSet1 = ((LineDataSet) data.getDataSetByIndex(0)).getValues();
                List<Entry> dataSet2;

                float valueMkcap;
                float valueVolume;
                // Line charts store x in milliseconds, unlike the seconds used by the combined
                // chart.
                String date = GeneralUtils.timeStampToDate(e.getX());

                // With only one set, the missing value is reported as -1 for market cap or 0 for
                // volume.
                if (data.getDataSets().size() == 1) {
                    if (fromSecondSet) {
                        listener.onValueSelectedLine(-1, e.getY(), date);
                    } else {
                        listener.onValueSelectedLine(e.getY(), 0, date);
                    }
                    return;

                } else {
                    dataSet2 = ((LineDataSet) data.getDataSetByIndex(1)).getValues();
                }


                // The other set's value is read at the same index, clamped to that set's last
                // entry; for example, tapping index 11 of a 12-entry second set when the first set
                // has 10 entries reads index 9.
                if (fromSecondSet) {
                    int pos = dataSet2.indexOf(e);
                    if (pos >= dataSet1.size()) {
                        pos = dataSet1.size() - 1;
                    }
                    Entry en = dataSet1.get(pos);
                    valueMkcap = en.getY();
                    valueVolume = e.getY();

                } else {
                    int pos = dataSet1.indexOf(e);
                    if (pos >= dataSet2.size()) {
                        pos = dataSet2.size() - 1;
                    }
                    valueMkcap = e.getY();
                    valueVolume = dataSet2.get(pos).getY();
                }

                listener.onValueSelectedLine(valueMkcap, valueVolume, date);
            }
        }

    }

    @Override
    public void onNothingSelected() {

    }
}
