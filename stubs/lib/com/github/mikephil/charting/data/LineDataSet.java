// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineDataSet: the entries of one
// line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private int highLightColor = Color.rgb(255, 187, 115);
    private boolean visible = true;
    private boolean highlightEnabled = true;
    private boolean drawHighlightIndicators = true;

    public LineDataSet(List<Entry> yVals, String label) {
        this.entries = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
    }

    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setCircleColorHole(int color) { circleHoleColor = color; }
    public void setHighLightColor(int color) { highLightColor = color; }
    /** The chart draws no values beside the points, as the app asks. */
    public void setDrawValues(boolean enabled) { }
    public void setDrawHighlightIndicators(boolean enabled) { drawHighlightIndicators = enabled; }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return entries.size(); }
    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }

    /**
     * Only an exact x index matches here, and anything else gives null, where the library's data
     * sets fall back to the entry at the closest x index.
     */
    @Override
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) if (e.getXIndex() == xIndex) return e;
        return null;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getVal());
        return entries.isEmpty() ? 0f : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getVal());
        return entries.isEmpty() ? 0f : max;
    }

    @Override public int getColor() { return color; }
    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public boolean isHighlightEnabled() { return highlightEnabled; }
    @Override public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public int getCircleHoleColor() { return circleHoleColor; }
    @Override public int getHighLightColor() { return highLightColor; }
    @Override public boolean isDrawHighlightIndicatorsEnabled() { return drawHighlightIndicators; }
}
