// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.highlight.Highlight: a selected value.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Highlight && ((Highlight) o).xIndex == xIndex && ((Highlight) o).dataSetIndex == dataSetIndex;
    }

    @Override
    public int hashCode() {
        return 31 * xIndex + dataSetIndex;
    }
}
