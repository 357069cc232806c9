// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.interfaces.datasets.IDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry at this x index, or null when the set has none there. */
    T getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    int getColor();

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);
}
