// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.LineChart: a plain view that
// keeps the LineData it is given and draws each visible data set as a line through its points,
// scaled to the view, with the left axis range, x labels, borders, the highlighted value and its
// marker view. Tapping a value highlights it and calls the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Extends View directly, unlike the library's LineChart, which builds on BarLineChartBase; the
 * legend, grid lines and right axis are kept as settings but never drawn here, though the library
 * draws all three by default.
 */
public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    private LineData data;
    private Highlight[] highlighted;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean autoScaleMinMax;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private float[] viewPortOffsets;
    private float extraBottomOffset;
    private float yMin;
    private float yMax;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Called from the constructors, before a subclass's fields are set. */
    protected void init() {
        xAxis.setTextColor(Color.DKGRAY);
        axisLeft.setTextColor(Color.DKGRAY);
        axisRight.setTextColor(Color.DKGRAY);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---- data ----

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        calcMinMax();
        calculateOffsets();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    /** Drops the data (the chart then shows its no-data text). */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        calcMinMax();
        calculateOffsets();
        invalidate();
    }

    /** Works out the left axis range from the visible data sets, the axis's space and fixed limits. */
    protected void calcMinMax() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getEntryCount() == 0 || (autoScaleMinMax && !set.isVisible())) continue;
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        float range = Math.abs(max - min);
        if (range == 0f) range = Math.max(1f, Math.abs(max));
        yMin = Float.isNaN(axisLeft.getAxisMinValue()) ? min - range * axisLeft.getSpaceBottom() / 100f : axisLeft.getAxisMinValue();
        yMax = Float.isNaN(axisLeft.getAxisMaxValue()) ? max + range * axisLeft.getSpaceTop() / 100f : axisLeft.getAxisMaxValue();
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    /** Works out the area the lines are drawn in. */
    protected void calculateOffsets() {
        float left, top, right, bottom;
        if (viewPortOffsets != null) {
            left = viewPortOffsets[0];
            top = viewPortOffsets[1];
            right = viewPortOffsets[2];
            bottom = viewPortOffsets[3];
        } else {
            paint.setTextSize(dp(10));
            boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
            left = dp(10) + (leftLabels ? Math.max(paint.measureText(axisLeft.getFormattedLabel(yMax)),
                    paint.measureText(axisLeft.getFormattedLabel(yMin))) + dp(axisLeft.getXOffset()) : 0);
            top = dp(10);
            right = dp(10);
            bottom = dp(10) + (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(14) : 0) + dp(extraBottomOffset);
        }
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    private int xCount() {
        int count = data.getXValCount();
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
        }
        return count;
    }

    private float xPos(int xIndex, int count) {
        return count <= 1 ? content.centerX() : content.left + xIndex * content.width() / (count - 1);
    }

    private float yPos(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateOffsets();
        if (data == null || data.getYValCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(dp(borderWidth));
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas);
        int count = xCount();
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible()) drawDataSet(canvas, set, count);
        }
        drawHighlight(canvas, count);
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(10), getHeight() - dp(10), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(10));
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            float x = content.left - dp(axisLeft.getXOffset());
            // Only the top and bottom values of the range get a label here, where the library
            // spreads several labels (six by default) along the axis.
            canvas.drawText(axisLeft.getFormattedLabel(yMax), x, content.top + dp(10), paint);
            canvas.drawText(axisLeft.getFormattedLabel(yMin), x, content.bottom, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && data.getXValCount() > 0) {
            paint.setColor(xAxis.getTextColor());
            // Every position but TOP puts the labels below the drawing area, so BOTH_SIDED and the
            // two inside positions do not draw as they do in the library.
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float y = top ? content.top - dp(4) : content.bottom + dp(12);
            int count = xCount();
            int last = data.getXValCount() - 1;
            // first and last labels, kept inside the view when asked to
            paint.setTextAlign(xAxis.isAvoidFirstLastClippingEnabled() ? Paint.Align.LEFT : Paint.Align.CENTER);
            // Only the first and last x labels are drawn, where the library spaces labels across
            // the whole axis.
            canvas.drawText(data.getXVals().get(0), xPos(0, count), y, paint);
            if (last > 0) {
                paint.setTextAlign(xAxis.isAvoidFirstLastClippingEnabled() ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(data.getXVals().get(last), xPos(last, count), y, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int count) {
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = xPos(e.getXIndex(), count);
            float y = yPos(e.getVal());
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = xPos(e.getXIndex(), count);
            float y = yPos(e.getVal());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            paint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
        }
    }

    private void drawHighlight(Canvas canvas, int count) {
        if (highlighted == null) return;
        for (Highlight h : highlighted) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isVisible() || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) continue;
            float x = xPos(e.getXIndex(), count);
            float y = yPos(e.getVal());
            if (set.isDrawHighlightIndicatorsEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1));
                paint.setColor(set.getHighLightColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (markerView != null) {
                markerView.refreshContent(e, h);
                markerView.draw(canvas, x, y);
            }
        }
    }

    public void animateX(int durationMillis) {
        invalidate(); // the plain chart draws without animation
    }

    // ---- highlighting ----

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** Highlights the value at xIndex of data set dataSetIndex; a negative or unknown index clears the highlight. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        ILineDataSet set = data == null || xIndex < 0 ? null : data.getDataSetByIndex(dataSetIndex);
        highlighted = set == null || set.getEntryForXIndex(xIndex) == null ? null
                : new Highlight[] {new Highlight(xIndex, dataSetIndex)};
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getYValCount() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) return true;
        if ((action == MotionEvent.ACTION_UP && highlightPerTap) || (action == MotionEvent.ACTION_MOVE && highlightPerDrag)) {
            Highlight h = highlightAt(event.getX(), event.getY());
            Highlight current = highlighted == null ? null : highlighted[0];
            if (h == null || (action == MotionEvent.ACTION_UP && h.equals(current))) {
                highlighted = null;
                if (current != null && selectionListener != null) selectionListener.onNothingSelected();
            } else if (!h.equals(current)) {
                highlighted = new Highlight[] {h};
                if (selectionListener != null) {
                    ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
                    selectionListener.onValueSelected(set.getEntryForXIndex(h.getXIndex()), h.getDataSetIndex(), h);
                }
            }
            invalidate();
        }
        return true;
    }

    /** The highlightable value nearest to the touch: nearest x index first, then nearest y. */
    private Highlight highlightAt(float x, float y) {
        int count = xCount();
        int xIndex = count <= 1 ? 0 : Math.round((x - content.left) / content.width() * (count - 1));
        xIndex = Math.max(0, Math.min(count - 1, xIndex));
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Entry e = set.isVisible() && set.isHighlightEnabled() ? set.getEntryForXIndex(xIndex) : null;
            if (e != null && Math.abs(yPos(e.getVal()) - y) < bestDistance) {
                bestDistance = Math.abs(yPos(e.getVal()) - y);
                best = new Highlight(xIndex, i);
            }
        }
        return best;
    }

    // ---- parts and settings ----

    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public MarkerView getMarkerView() { return markerView; }
    public void setMarkerView(MarkerView markerView) { this.markerView = markerView; invalidate(); }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    public void setDescription(String description) { this.description = description; invalidate(); }
    public void setNoDataText(String text) { noDataText = text; invalidate(); }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; invalidate(); }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    /**
     * Drag, scale and pinch settings are stored, but this chart never pans or zooms, unlike the
     * library, where these settings let the user drag and zoom the chart.
     */
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = enabled; scaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; invalidate(); }
    public void setBorderColor(int color) { borderColor = color; invalidate(); }
    public void setBorderWidth(float width) { borderWidth = width; invalidate(); }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }

    /** Fixed space around the drawing area, in pixels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[] {left, top, right, bottom};
        calculateOffsets();
        invalidate();
    }
}
