// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The settings shared by line and bar data sets, plus the entries' bounds. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> values;
    protected String label;
    /**
     * Empty here; MPAndroidChart's data sets start with one default color.
     */
    protected int[] colors = new int[0];
    protected boolean drawIcons;
    protected boolean drawValues = true;
    protected float formSize;
    protected int highLightColor;

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /**
     * Bounds are rescanned per call and empty gives 0; MPAndroidChart caches them and leaves
     * ±Float.MAX_VALUE when empty.
     */
    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) {
            min = Math.min(min, e.getX());
        }
        return values.isEmpty() ? 0f : min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) {
            max = Math.max(max, e.getX());
        }
        return values.isEmpty() ? 0f : max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) {
            min = Math.min(min, e.getY());
        }
        return values.isEmpty() ? 0f : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) {
            max = Math.max(max, e.getY());
        }
        return values.isEmpty() ? 0f : max;
    }
}
