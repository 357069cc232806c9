package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A data view item that holds a chart
 *
 */
public abstract class ChartItem<ChartDataType extends ChartData<?>, IDataSetType extends IDataSet<?>> {

    /**
     * Type ids must stay within 0 to TYPE_COUNT - 1, because the adapter reports TYPE_COUNT view
     * types. Adding a type means raising TYPE_COUNT.
     */
    protected static final int TYPE_BARCHART = 0;
    protected static final int TYPE_LINECHART = 1;
    protected static final int TYPE_PIECHART = 2;
    public static final int TYPE_COUNT = 3;

    /**
     * Data passed to the chart
     */
    protected String[] xVals = new String[0];
    protected float[] yVals = new float[0];
    protected String label = "";
    private Map<String, Object> extraData = new HashMap<>();

    public ChartItem() {

    }

    /**
     * The chart data is rebuilt from the current values on every call; nothing is cached.
     */
    protected ChartDataType getChartData() {
        return makeChartData(xVals, yVals, label);
    }

    /**
     * Sets the data for the chart
     *
     * @param xVals x data
     * @param yVals y data
     * @return the ChartItem instance for call-chaining
     */
    public ChartItem<ChartDataType, IDataSetType> setChartData(String[] xVals, float[] yVals) {
        // The arrays are kept by reference, so later changes to the caller's arrays show in the
        // chart. The two-argument form also resets the label to empty.
        this.xVals = xVals;
        this.yVals = yVals;
        this.label = "";
        return this;
    }

    public ChartItem<ChartDataType, IDataSetType> setChartData(String[] xVals, float[] yVals, String label) {
        this.xVals = xVals;
        this.yVals = yVals;
        this.label = label;
        return this;
    }

    public String[] getXVals() {
        return xVals;
    }

    public float[] getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Factory method for the concrete ChartData implementation. The method is called when retrieving the ChartData to
     * render by the chart.
     */
    protected abstract ChartDataType makeChartData(String[] xVals, float[] yVals, String label);

    /**
     * Store extra data
     *
     * @return the ChartItem instance for call-chaining
     */
    public ChartItem<ChartDataType, IDataSetType> putExtra(String key, Object value) {
        extraData.put(key, value);
        return this;
    }

    /**
     * Retrieve extra data
     */
    public <T> T getExtra(String key) {
        // This is an unchecked cast. A wrong T fails with ClassCastException at the caller's
        // assignment, and a missing key returns null.
        return (T) extraData.get(key);
    }

    /**
     * Returns the item type as a number (used by the adapter class to optimize item recycling).
     */
    public abstract int getItemType();

    /**
     * Creates or reuses and configures the item view. Called by the adapter class for each position.
     */
    public abstract View getView(int position, View convertView, Context context);

}
