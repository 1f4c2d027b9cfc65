// Stand-in for MPAndroidChart 3.0.x Description: the chart's description label (only switched on/off here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
