// Stand-in for MPAndroidChart (not served by any registry here): keeps what it is given, draws nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;
    private final int stackIndex;
    private int dataIndex = -1;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
