// Stand-in for MPAndroidChart 3.0.x ChartData: a list of data sets and their combined bounds, overall and
// per y axis.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;
    private float yMax;
    private float yMin;
    private float xMax;
    private float xMin;
    private float leftYMax;
    private float leftYMin;
    private float rightYMax;
    private float rightYMin;

    public ChartData() {
        mDataSets = new ArrayList<>();
        calcMinMax();
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    /** Keeps the given list itself, so later changes to it (e.g. a reverse) reach the chart. */
    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
        calcMinMax();
    }

    /** Recomputes the bounds from the sets' own bounds. */
    protected void calcMinMax() {
        yMax = leftYMax = rightYMax = xMax = -Float.MAX_VALUE;
        yMin = leftYMin = rightYMin = xMin = Float.MAX_VALUE;
        for (T set : mDataSets) {
            yMax = Math.max(yMax, set.getYMax());
            yMin = Math.min(yMin, set.getYMin());
            xMax = Math.max(xMax, set.getXMax());
            xMin = Math.min(xMin, set.getXMin());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                leftYMax = Math.max(leftYMax, set.getYMax());
                leftYMin = Math.min(leftYMin, set.getYMin());
            } else {
                rightYMax = Math.max(rightYMax, set.getYMax());
                rightYMin = Math.min(rightYMin, set.getYMin());
            }
        }
    }

    /** Call after the sets' entries changed (call the sets' notifyDataSetChanged first). */
    public void notifyDataChanged() {
        calcMinMax();
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /** Minimum over the sets on that axis; falls back to the other axis when none use it. */
    public float getYMin(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) {
            return leftYMin == Float.MAX_VALUE ? rightYMin : leftYMin;
        }
        return rightYMin == Float.MAX_VALUE ? leftYMin : rightYMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) {
            return leftYMax == -Float.MAX_VALUE ? rightYMax : leftYMax;
        }
        return rightYMax == -Float.MAX_VALUE ? leftYMax : rightYMax;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Null when the index is out of range. */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public void addDataSet(T dataSet) {
        if (dataSet == null) {
            return;
        }
        mDataSets.add(dataSet);
        calcMinMax();
    }

    /** False when the index is out of range. */
    public boolean removeDataSet(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return false;
        }
        mDataSets.remove(index);
        calcMinMax();
        return true;
    }

    /** The entry of the highlighted set closest to the highlight's x (and y); null if the set is missing. */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public void setValueFormatter(IValueFormatter formatter) {
        if (formatter == null) {
            return;
        }
        for (T set : mDataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }
}
