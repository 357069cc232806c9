// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.interfaces.datasets.ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Holds only some of the library's methods.
 */
public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    int getCircleHoleColor();

    int getHighLightColor();

    boolean isDrawHighlightIndicatorsEnabled();
}
