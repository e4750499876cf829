// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Bar and line data in one chart; its data sets are the bar sets followed by the line sets. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private BarData barData;
    private LineData lineData;

    public CombinedData() {
        super();
    }

    public void setData(BarData data) {
        barData = data;
        collectDataSets();
    }

    public void setData(LineData data) {
        lineData = data;
        collectDataSets();
    }

    @Override
    public void clearValues() {
        if (barData != null) {
            barData.clearValues();
        }
        if (lineData != null) {
            lineData.clearValues();
        }
        super.clearValues();
    }

    private void collectDataSets() {
        dataSets.clear();
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
    }
}
