// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.YAxis: value range and
// label format of a vertical axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    private YAxisValueFormatter valueFormatter;

    /** Extra room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }
    public float getSpaceTop() { return spaceTop; }
    /** Extra room below the lowest value, in percent of the value range. */
    public void setSpaceBottom(float percent) { spaceBottom = percent; }
    public float getSpaceBottom() { return spaceBottom; }

    /** Fixes the axis minimum (NaN: worked out from the data). */
    public void setAxisMinValue(float min) { axisMinValue = min; }
    public float getAxisMinValue() { return axisMinValue; }
    /** Fixes the axis maximum (NaN: worked out from the data). */
    public void setAxisMaxValue(float max) { axisMaxValue = max; }
    public float getAxisMaxValue() { return axisMaxValue; }

    public void setValueFormatter(YAxisValueFormatter formatter) { valueFormatter = formatter; }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.getDefault(), "%.1f", value);
    }
}
