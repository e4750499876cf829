// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected final List<LimitLine> limitLines = new ArrayList<>();
    protected float axisMinimum;
    protected float axisMaximum;
    protected boolean customAxisMin;
    protected boolean customAxisMax;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected float granularity = 1f;
    protected ValueFormatter valueFormatter;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    /** The minimum last given to setAxisMinimum, or 0 after resetAxisMinimum. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public void resetAxisMinimum() {
        customAxisMin = false;
        // Also zeroes the minimum. MPAndroidChart only clears the custom flag and later computes
        // the minimum from the data.
        axisMinimum = 0f;
    }

    public void resetAxisMaximum() {
        customAxisMax = false;
        axisMaximum = 0f;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        // MPAndroidChart also turns granularity on here, but this stub has no such flag.
        this.granularity = granularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
