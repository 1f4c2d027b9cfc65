/*
 * A chart marker view whose offset moves it left and up by half its own size, so the marker layout
 * is centred on the highlighted point.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;

public class MyMarkerView extends MarkerView{

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -(getHeight() / 2f));
    }
}
