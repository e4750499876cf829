// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** A chart with left and right y axes and an x zoom kept in the view port handler. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean drawGridBackground;
    protected boolean drawBorders;
    protected boolean doubleTapToZoomEnabled = true;
    protected boolean scaleYEnabled = true;
    protected float minOffset;
    protected float visibleXRangeMinimum;
    protected float lowestVisibleX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    public void setVisibleXRangeMinimum(float range) {
        // Only stores the range. MPAndroidChart turns it into a maximum x zoom, which zoom here
        // never enforces.
        visibleXRangeMinimum = range;
    }

    /** Resets the zoom, so all of the data is visible. */
    public void fitScreen() {
        viewPortHandler.setScaleX(1f);
    }

    /** Zooms in by the given factor on x; the y scale and the centre are not kept. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        viewPortHandler.setScaleX(viewPortHandler.getScaleX() * scaleX);
    }

    public void moveViewToX(float xValue) {
        // Only records the value. MPAndroidChart scrolls the view port so that this x sits at the
        // left edge.
        lowestVisibleX = xValue;
    }

    /** The data's x range divided by the x zoom. */
    public float getVisibleXRange() {
        if (data == null) {
            return 0f;
        }
        return (data.getXMax() - data.getXMin()) / viewPortHandler.getScaleX();
    }
}
