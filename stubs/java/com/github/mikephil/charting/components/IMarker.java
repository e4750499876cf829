// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** The view shown over a highlighted value. */
public interface IMarker {
    /**
     * MPAndroidChart's IMarker also declares drawing methods.
     */
    MPPointF getOffset();

    void refreshContent(Entry e, Highlight highlight);
}
