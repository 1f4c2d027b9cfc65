// Stand-in for MPAndroidChart 3.0.x CombinedData: line and bar data in one chart; its data set list is all
// child sets (line sets first) and a highlight's data index picks the child data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private LineData lineData;
    private BarData barData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    /** The child data that are set, line before bar. */
    public List<ChartData<? extends IDataSet<? extends Entry>>> getAllData() {
        List<ChartData<? extends IDataSet<? extends Entry>>> all = new ArrayList<>();
        if (lineData != null) {
            all.add(lineData);
        }
        if (barData != null) {
            all.add(barData);
        }
        return all;
    }

    @Override
    public void notifyDataChanged() {
        for (ChartData<? extends IDataSet<? extends Entry>> data : getAllData()) {
            data.notifyDataChanged();
        }
        calcMinMax();
    }

    @Override
    protected void calcMinMax() {
        mDataSets.clear();
        for (ChartData<? extends IDataSet<? extends Entry>> data : getAllData()) {
            mDataSets.addAll(data.getDataSets());
        }
        super.calcMinMax();
    }

    /**
     * The entry at exactly the highlight's x in the child data's set, with the highlight's y (any y
     * when it is NaN); null if the child data, set or entry is missing.
     */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<ChartData<? extends IDataSet<? extends Entry>>> all = getAllData();
        if (highlight.getDataIndex() < 0 || highlight.getDataIndex() >= all.size()) {
            return null;
        }
        IDataSet<? extends Entry> set = all.get(highlight.getDataIndex()).getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (Entry e : set.getEntriesForXValue(highlight.getX())) {
            if (e.getY() == highlight.getY() || Float.isNaN(highlight.getY())) {
                return e;
            }
        }
        return null;
    }
}
