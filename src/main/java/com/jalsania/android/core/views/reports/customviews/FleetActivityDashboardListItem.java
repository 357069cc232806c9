/*
 * A dashboard row that shows a title, a subtitle and a white line chart on a theme-colored
 * background. The constructor stores the color, titles and report type in ChartItem's extras map,
 * and getView reads them back. The chart data is rebuilt from the values given to setChartData.
 * Touch, the legend and all axes are disabled, so the chart is display-only.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evneza.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class FleetActivityDashboardListItem extends ChartItem<LineData, LineDataSet> {

    /**
     * Keys into the extras map. The theme color is stored as an Integer and unboxed when a row is
     * bound.
     */
    public static final String KEY_EXTRA_TITLE_STR = "TITLE";
    public static final String KEY_EXTRA_SUBTITLE_STR = "SUBTITLE";
    public static final String KEY_EXTRA_THEME_COLOR = "THEME_COLOR";
    public static final String KEY_EXTRA_REPORT_TYPE_KEY="REPORTTYPEKEY";

    /**
     * Used only as the layout parent at inflation, with attachToRoot false, so the layout's root
     * parameters apply without adding the row to it.
     */
    private ViewGroup mParent;

    /**
     * @param color theme color used for the background and the chart
     * @param title title text
     * @param subtitleFormat subtitle text
     * @param parent parent used when inflating the item layout
     * @param reportType report type stored as extra data
     */
    public FleetActivityDashboardListItem(int color, String title, String subtitleFormat, ViewGroup parent,int reportType) {
        mParent = parent;
        putExtra(KEY_EXTRA_THEME_COLOR, color);
        putExtra(KEY_EXTRA_TITLE_STR, title);
        putExtra(KEY_EXTRA_SUBTITLE_STR, subtitleFormat);
        putExtra(KEY_EXTRA_REPORT_TYPE_KEY, reportType);
    }

    /**
     * Null, empty or mismatched arrays produce an empty LineData, so the chart shows its no-data
     * text.
     */
    @Override
    protected LineData makeChartData(String[] xVals, float[] yVals, String yLabel) {
        //check if we even have any data
        if (xVals == null || yVals == null || xVals.length != yVals.length || xVals.length == 0 || yVals.length == 0)
            return new LineData();
        //make the entries for the line chart, indexed by x position
        ArrayList<Entry> chartVals = new ArrayList<>();
        for (int i = 0; i < xVals.length; i++) {
            // Each value becomes Entry(value, xIndex); yVals {4, 7} give (4, 0) and (7, 1).
            chartVals.add(new Entry(yVals[i], i));
        }

        LineDataSet dataSet = new LineDataSet(chartVals, yLabel);
        dataSet.setLineWidth(2.5f);
        dataSet.setCircleRadius(3f);
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setHighLightColor(Color.WHITE);
        dataSet.setDrawValues(false);

        // The x strings are passed as labels alongside the single data set.
        return new LineData(xVals, dataSet);
    }

    @Override
    public View getView(int position, View convertView, Context ctx) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_fleet_activity_dashboard, mParent, false);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
            holder.subTitleTextView = (TextView) convertView.findViewById(R.id.subtitle_textview);
            holder.chart = (LineChart) convertView.findViewById(R.id.chart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Background, titles and chart are reapplied on every bind because the row view may be
        // recycled.
        setupLookAndFeel(convertView);
        setupTitles(holder.titleTextView, holder.subTitleTextView);
        // getChartData builds a new LineData from the current arrays each time.
        setupChart(holder.chart, getChartData(), (Integer) getExtra(KEY_EXTRA_THEME_COLOR));
        return convertView;
    }

    private void setupLookAndFeel(View convertView) {
        // mutate() keeps the color change from reaching the drawable that other rows inflated from
        // the same layout. The layout background must be a GradientDrawable, or the cast fails.
        Drawable background = convertView.getBackground().mutate();
        ((GradientDrawable) background).setColor(((Integer) getExtra(KEY_EXTRA_THEME_COLOR)).intValue());
    }

    private void setupTitles(TextView titleTextView, TextView subTitleTextView) {
        String title = getExtra(KEY_EXTRA_TITLE_STR);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.WHITE);
        String subTitle = getExtra(KEY_EXTRA_SUBTITLE_STR);
        subTitleTextView.setText(subTitle);
        subTitleTextView.setTextColor(Color.WHITE);
    }

    private void setupChart(LineChart chart, LineData data, int color) {

        chart.setDescription("");
        chart.setNoDataText("You need to provide data for the chart.");

        chart.setDrawGridBackground(false);

        // disable touch, dragging and scaling
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setBackgroundColor(color);

        // Leaves 10 pixels at the left and right and none at the top or bottom.
        chart.setViewPortOffsets(10f, 0f, 10f, 0f);
        chart.setData(data);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setSpaceTop(40f);
        chart.getAxisLeft().setSpaceBottom(40f);
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(false);

        chart.animateX(0);
    }

    private static class ViewHolder {
        TextView titleTextView;
        TextView subTitleTextView;
        LineChart chart;
    }

    @Override
    public int getItemType() {
        return ChartItem.TYPE_LINECHART;
    }

}
