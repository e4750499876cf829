// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A plain view that keeps its data, components and listeners. */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends FrameLayout {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected Description description;
    protected IMarker marker;
    protected Highlight[] highlighted;
    protected OnChartGestureListener gestureListener;
    protected OnChartValueSelectedListener selectionListener;
    protected String noDataText = "";
    protected int noDataTextColor;
    protected boolean touchEnabled = true;
    protected boolean dragEnabled = true;
    protected boolean highlightPerDragEnabled = true;
    protected float extraBottomOffset;
    protected int maxVisibleValueCount;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        // Only stores the data. MPAndroidChart's setData also calls notifyDataSetChanged to
        // recompute bounds.
        this.data = data;
        highlighted = null;
    }

    /** Drops the data, so the chart holds nothing. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Empties the data's sets but keeps the data object. */
    public void clearValues() {
        if (data != null) {
            data.clearValues();
        }
        invalidate();
    }

    /**
     * Does nothing here. In MPAndroidChart it recomputes the data's minimum and maximum, the axes,
     * the legend and the offsets.
     */
    public void notifyDataSetChanged() {
    }

    public void highlightValues(Highlight[] highs) {
        // Only stores the highlights. MPAndroidChart also redraws the chart.
        highlighted = highs;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** The highest y among the data's entries, 0 without data. */
    public float getYMax() {
        return data != null ? data.getYMax() : 0f;
    }

    /** The lowest y among the data's entries, 0 without data. */
    public float getYMin() {
        return data != null ? data.getYMin() : 0f;
    }

    /** The view as it is now (its background only, as nothing is drawn), at its laid-out size. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
