// Stand-in for MPAndroidChart 3.0.x XAxis (the position enum holds only the value the app uses).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM_INSIDE }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
