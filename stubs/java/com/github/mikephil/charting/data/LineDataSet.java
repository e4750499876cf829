// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /**
     * Only CUBIC_BEZIER, and mode starts null; MPAndroidChart also has LINEAR, its default.
     */
    public enum Mode {
        CUBIC_BEZIER
    }

    private boolean drawHorizontalHighlightIndicator = true;
    private float highlightLineWidth;
    private boolean drawFilled;
    private int fillColor;
    private float lineWidth;
    private float[] dashedLine;
    private float cubicIntensity;
    private boolean drawCircles = true;
    private IFillFormatter fillFormatter;
    private Mode mode;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    /**
     * Kept raw; MPAndroidChart caps this at 10 and converts dp.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[]{lineLength, spaceLength, phase};
    }

    /**
     * Kept raw; MPAndroidChart clamps to 0.05–1.
     */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        fillFormatter = formatter;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
