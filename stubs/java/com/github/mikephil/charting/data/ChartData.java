// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Holds the data sets of a chart; the bounds are read from them. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    public void clearValues() {
        dataSets.clear();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Recomputed per call and 0 when empty; MPAndroidChart caches the bounds and leaves
     * ±Float.MAX_VALUE when empty.
     */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            max = Math.max(max, set.getXMax());
        }
        return dataSets.isEmpty() ? 0f : max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            min = Math.min(min, set.getXMin());
        }
        return dataSets.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            max = Math.max(max, set.getYMax());
        }
        return dataSets.isEmpty() ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            min = Math.min(min, set.getYMin());
        }
        return dataSets.isEmpty() ? 0f : min;
    }
}
