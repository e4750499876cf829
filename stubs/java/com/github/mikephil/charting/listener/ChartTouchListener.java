// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.listener;

/** Only the gesture names are used; the stand-in charts handle no touches. */
public abstract class ChartTouchListener {

    /**
     * MPAndroidChart defines many more gestures.
     */
    public enum ChartGesture {
        X_ZOOM
    }
}
