// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {

    /**
     * MPAndroidChart also has LEFT_BOTTOM and RIGHT_BOTTOM.
     */
    public enum LimitLabelPosition {
        LEFT_TOP,
        RIGHT_TOP
    }

    private final float limit;
    private final String label;
    private int lineColor;
    private float lineWidth;
    private LimitLabelPosition labelPosition;
    private float[] dashedLine;

    public LimitLine(float limit) {
        this(limit, "");
    }

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setLineWidth(float width) {
        // Kept raw; MPAndroidChart clamps to 0.2–12 and converts dp.
        lineWidth = width;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[]{lineLength, spaceLength, phase};
    }
}
