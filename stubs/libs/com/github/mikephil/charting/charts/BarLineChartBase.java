// Stand-in for MPAndroidChart 3.0.x BarLineChartBase: a chart with an x axis and left/right y axes whose
// ranges follow the data. onDraw only draws each set as a plain polyline and the marker at the highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These touch and zoom flags and the minimum offset are only stored; nothing here reads them,
     * while the library's touch handling and viewport use them.
     */
    private boolean autoScaleMinMaxEnabled;
    private boolean highlightPerDragEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoomEnabled;
    private float minOffset = 15f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Recomputes the axis ranges from the data's bounds. */
    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        xAxis.calculate(mData.getXMin(), mData.getXMax());
        axisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        axisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMaxEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoomEnabled = enabled;
    }

    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Positions map the axis ranges straight onto the full view size, with none of the
                // axis offsets or viewport padding the library's transformer applies.
                float px = pixelX(e.getX());
                float py = pixelY(e.getY(), set);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        Highlight h = mIndicesToHighlight == null || mIndicesToHighlight.length == 0 ? null : mIndicesToHighlight[0];
        Entry e = h == null ? null : mData.getEntryForHighlight(h);
        if (mMarker != null && e != null) {
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pixelX(e.getX()), pixelY(e.getY(), mData.getDataSetByIndex(h.getDataSetIndex())));
        }
    }

    private float pixelX(float x) {
        return fraction(x, xAxis) * getWidth();
    }

    private float pixelY(float y, IDataSet<? extends Entry> set) {
        YAxis axis = set != null && set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        return (1f - fraction(y, axis)) * getHeight();
    }

    private static float fraction(float value, AxisBase axis) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return range == 0f ? 0.5f : (value - axis.getAxisMinimum()) / range;
    }
}
