// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.AxisBase.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;

    /** The chart draws no grid lines, as the app asks. */
    public void setDrawGridLines(boolean enabled) { }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
}
