// Stand-in for MPAndroidChart 3.0.x Legend: layout settings and a custom entry list (enums hold only the
// values the app uses).
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm { DEFAULT }

    public enum LegendDirection { LEFT_TO_RIGHT }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendVerticalAlignment { TOP }

    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendVerticalAlignment verticalAlignment;
    private LegendEntry[] customEntries = new LegendEntry[0];
    private boolean custom;

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    /** Replaces the entries computed from the data with these; they stay until replaced again. */
    public void setCustom(List<LegendEntry> entries) {
        customEntries = entries.toArray(new LegendEntry[entries.size()]);
        custom = true;
    }
}
