/*
 * Carries the chart data for one coin's detail screen in one of three shapes, chosen by
 * constructor: a USD line with a BTC line, a single converted line, or candles with a list of Unix
 * timestamps. The two list getters pack the line sets in a fixed order for the chart. setDayPeriod
 * keeps the date format in step with the chosen period. @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities;

import android.support.annotation.Keep;

import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.helper.GlobalDataChartHelper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.LastestRates;

import java.text.DateFormat;
import java.util.ArrayList;

@Keep
public class EntitiesCoinsDetailsGraph {

    private LineDataSet dataUsd;
    private LineDataSet dataBtc;
    private LineDataSet dataConverted;
    private LastestRates lastestRates;
    private CandleDataSet candleDataSet;
    private ArrayList<Long> unixStampArray;
    private DateFormat periodFormat;
    private int dayPeriod;

    public EntitiesCoinsDetailsGraph(LineDataSet dataUsd, LineDataSet dataBtc) {
        this.dataUsd = dataUsd;
        this.dataBtc = dataBtc;
    }

    public EntitiesCoinsDetailsGraph(LineDataSet dataConverted) {
        this.dataConverted = dataConverted;
    }

    /**
     * Candle shape: all three line fields stay null unless their setters are called.
     */
    public EntitiesCoinsDetailsGraph(CandleDataSet candleDataSet, ArrayList<Long> unixStampArray) {
        this.candleDataSet = candleDataSet;
        this.unixStampArray = unixStampArray;
    }

    /**
     * Returns USD first, then BTC. Both come from the two-line constructor or the setters, and an
     * unset one is added as null.
     */
    public ArrayList<ILineDataSet> getLineDataSet() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataUsd);
        dataSets.add(dataBtc);

        return dataSets;
    }

    /**
     * Same as getLineDataSet but with the converted line in place of USD; the BTC line is still
     * second.
     */
    public ArrayList<ILineDataSet> getLineDataSetConverted() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataConverted);
        dataSets.add(dataBtc);

        return dataSets;
    }

    public void setDataConverted(LineDataSet dataConverted) {
        this.dataConverted = dataConverted;
    }

    public void setDataUsd(LineDataSet dataUsd) {
        this.dataUsd = dataUsd;
    }

    public void setDataBtc(LineDataSet dataBtc) {
        this.dataBtc = dataBtc;
    }

    public CandleDataSet getCandleDataSet() {
        return candleDataSet;
    }

    public void setCandleDataSet(CandleDataSet candleDataSet) {
        this.candleDataSet = candleDataSet;
    }

    public ArrayList<Long> getUnixStampArray() {
        return unixStampArray;
    }

    public void setUnixStampArray(ArrayList<Long> unixStampArray) {
        this.unixStampArray = unixStampArray;
    }

    public LineDataSet getDataUsd() {
        return dataUsd;
    }

    public LineDataSet getDataBtc() {
        return dataBtc;
    }

    public LineDataSet getDataConverted() {
        return dataConverted;
    }


    public LastestRates getLastestRates() {
        return lastestRates;
    }

    public void setLastestRates(LastestRates lastestRates) {
        this.lastestRates = lastestRates;
    }

    public DateFormat getPeriodFormat() {
        return periodFormat;
    }

    public void setPeriodFormat(DateFormat format) {
        this.periodFormat = format;
    }

    public int getDayPeriod() {
        return dayPeriod;
    }

    public void setDayPeriod(int dayPeriod) {
        this.dayPeriod = dayPeriod;
        // Derives the format from the period on every call, so a later setPeriodFormat overrides
        // it and an earlier one is replaced.
        periodFormat = GlobalDataChartHelper.getFormatByPeriod(dayPeriod);
    }
}
