// Stand-in for MPAndroidChart 3.0.x BarDataSet: entries drawn as bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private float barBorderWidth;
    private int barBorderColor = Color.BLACK;

    public BarDataSet(List<BarEntry> values, String label) {
        // Unlike the library's constructor, this one does not count stacked entries or stack
        // sizes.
        super(values, label);
    }

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }
}
