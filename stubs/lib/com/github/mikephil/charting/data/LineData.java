// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
        super();
    }

    public LineData(List<String> xVals) {
        super(xVals);
    }

    public LineData(String[] xVals) {
        super(xVals);
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals);
        addDataSet(dataSet);
    }

    public LineData(String[] xVals, ILineDataSet dataSet) {
        super(xVals);
        addDataSet(dataSet);
    }
}
