// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.ChartData: the x labels and the
// data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets = new ArrayList<>();

    public ChartData() {
        xVals = new ArrayList<>();
    }

    public ChartData(List<String> xVals) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
    }

    public ChartData(String[] xVals) {
        this(xVals != null ? new ArrayList<>(Arrays.asList(xVals)) : null);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    /**
     * Only appends a non-null set; the library's ChartData also adds the set's entries to its y
     * value count and widens its y minimum and maximum here.
     */
    public void addDataSet(T dataSet) {
        if (dataSet != null) dataSets.add(dataSet);
    }

    /** Number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }
}
