// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.interfaces.dataprovider;

/** What a fill formatter is told about the chart; implemented by LineChart. */
public interface LineDataProvider {
}
