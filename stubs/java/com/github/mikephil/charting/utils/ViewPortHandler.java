// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.utils;

/** Keeps the chart's x scale (1 = all of the data fits the chart). */
public class ViewPortHandler {
    private float scaleX = 1f;

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }
}
