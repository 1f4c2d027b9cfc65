// Stand-in for MPAndroidChart 3.0.x IValueFormatter: turns a drawn entry value into text. (The library's
// ViewPortHandler argument is left out; there is no view port here.)
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
