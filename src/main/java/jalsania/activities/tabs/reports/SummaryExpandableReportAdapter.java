/*
 * Binds each Report to a card in a RecyclerView. A collapsed card shows a subtitle and a small
 * chart that cannot be dragged or zoomed. An expanded card shows detail values, tabs, a larger
 * chart with tap callouts and a nested list of trackers. The expanded flag lives on the Report:
 * the expand button toggles it and asks for the row to be rebound, and onBindViewHolder sets the
 * views of both states on every bind. The expanded chart starts from the report's overview series
 * and switches to a ReportTab's series when that tab is selected; createLineData builds the chart
 * library's LineData from the parallel label and value arrays. Tracker row taps and the
 * all-trackers button go to the listeners passed to the constructor.
 */
package jalsania.activities.tabs.reports;

import jalsania.activities.tabs.reports.model.ExpandedInfo;
import jalsania.activities.tabs.reports.model.Report;
import jalsania.activities.tabs.reports.model.ReportTab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SummaryExpandableReportAdapter extends RecyclerView.Adapter<SummaryExpandableReportAdapter.ViewHolder> implements OnChartValueSelectedListener {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setReports is called.
     */
    private List<Report> reports = new ArrayList<>();
    /**
     * Handed to every nested ReportTrackerAdapter, so tracker row taps from any card reach the
     * same listener.
     */
    private ReportTrackerAdapter.ReportItemSelectedListener reportItemSelectedListener;
    private AllTrackerButtonSelectedListener allTrackerButtonSelectedListener;
    /**
     * Resolved once in the constructor and reused for unselected tab text, axis labels and the
     * expanded chart border.
     */
    private int quickFilterForegroundColor;

    /**
     * Receives the report's ExpandedInfo and type so the handler can show the full tracker list
     * for that card.
     */
    public interface AllTrackerButtonSelectedListener {
        void onAllTrackerButtonSelected(ExpandedInfo expandedInfo, Report.ReportType type);
    }

    public SummaryExpandableReportAdapter(
            Context context,
            ReportTrackerAdapter.ReportItemSelectedListener reportItemSelectedListener,
            AllTrackerButtonSelectedListener allTrackerButtonSelectedListener) {
        this.context = context;
        this.reportItemSelectedListener = reportItemSelectedListener;
        this.quickFilterForegroundColor =
                context.getResources().getColor(R.color.quick_filter_foreground_color, null);
        this.allTrackerButtonSelectedListener = allTrackerButtonSelectedListener;
    }

    /**
     * Replaces the list reference rather than copying it, then refreshes every row.
     */
    public void setReports(List<Report> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The layout root must be a ConstraintLayout, because ViewHolder casts itemView to one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_report_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The holder keeps the report so the tab and expand listeners below act on the report
        // bound most recently.
        final Report report = reports.get(position);
        holder.report = report;

        // Each branch sets all four views, because a recycled holder may still carry the state of
        // another report.
        if (report.isExpanded) {
            holder.expandedDetailView.setVisibility(View.VISIBLE);
            holder.collapsedDetailView.setVisibility(View.GONE);
            holder.collapseExpandedButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_collapse, null));
            holder.subtitleTextView.setVisibility(View.GONE);
        } else {
            holder.expandedDetailView.setVisibility(View.GONE);
            holder.collapsedDetailView.setVisibility(View.VISIBLE);
            holder.collapseExpandedButton.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_expand, null));
            holder.subtitleTextView.setVisibility(View.VISIBLE);
        }

        holder.expandedFirstTitleValueTextView.setText(report.expandedInfo.firstDetailTextValue);
        holder.expandedSecondTitleValueTextView.setText(report.expandedInfo.secondDetailTextValue);

        // The third detail row is shown only when the report supplies a third value; the title and
        // value are hidden together.
        if (report.expandedInfo.thirdDetailTextValue != null) {
            holder.expandedThirdTitleValueTextView.setText(report.expandedInfo.thirdDetailTextValue);
            holder.expandedThirdTitleValueTextView.setVisibility(View.VISIBLE);
            holder.expandedThirdTitleTextView.setVisibility(View.VISIBLE);
        } else {
            holder.expandedThirdTitleValueTextView.setVisibility(View.GONE);
            holder.expandedThirdTitleTextView.setVisibility(View.GONE);
        }

        holder.expandedSecondTitleTextView.setTextColor(report.themeColor);
        holder.expandedFirstTitleTextView.setTextColor(report.themeColor);
        holder.expandedThirdTitleTextView.setTextColor(report.themeColor);
        // A new layout manager and a new ReportTrackerAdapter are created on every bind, so the
        // nested list always shows this report's trackers.
        holder.expandedTrackerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.expandedTrackerRecyclerView.setAdapter(
                new ReportTrackerAdapter(context, reportItemSelectedListener, report.expandedInfo, report.type));
        // Rebinding a recycled holder must not stack another divider on the list
        if (holder.expandedTrackerRecyclerView.getItemDecorationCount() == 0) {
            holder.expandedTrackerRecyclerView.addItemDecoration(
                    new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        // Selected tabs take the report's theme color; unselected tab text uses the quick filter
        // foreground color.
        holder.tabs.setSelectedTabIndicatorColor(report.themeColor);
        holder.tabs.setTabTextColors(quickFilterForegroundColor, report.themeColor);

        // Both charts are built from the overview series. The expanded chart uses the callout type
        // of the first tab, so expandedTabs must contain at least one entry or get(0) throws.
        setupChart(holder.collapsedLineChartView,
                createLineData(report.overview.lineGraph_xVals, report.overview.lineGraph_yVals, report.themeColor));
        setupExpandedChart(holder.expandedLineChartView,
                createLineData(report.overview.lineGraph_xVals, report.overview.lineGraph_yVals, report.themeColor),
                holder.report.expandedInfo.expandedTabs.get(0).calloutType);

        // Sets the title, subtitle wording, detail labels and background shapes for each report
        // type. Stops and Idling also label the third detail row.
        switch (report.type) {
            case Miles:
                holder.titleTextView.setText("Miles");
                // totalUnits is followed by the unit word, e.g. 12 becomes "12 Miles".
                holder.subtitleTextView.setText(report.overview.totalUnits + " Miles");
                holder.expandedFirstTitleTextView.setText("Total Miles");
                holder.expandedSecondTitleTextView.setText("Drive Time");
                holder.headerBackgroundView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_miles_expandable_list_top_shape, null));
                holder.expandedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_miles_expandable_list_bottom_shape, null));
                holder.collapsedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_miles_expandable_list_bottom_shape, null));
                holder.expandedListViewTitleTextView.setText("Driving Activity");
                break;
            case Stops:
                holder.titleTextView.setText("Stops");
                holder.subtitleTextView.setText(report.overview.totalUnits + " Stops");
                holder.expandedFirstTitleTextView.setText("Stops");
                holder.expandedSecondTitleTextView.setText("Avg Duration");
                holder.expandedThirdTitleTextView.setText("Total Stop Time");
                holder.headerBackgroundView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_stops_expandable_list_top_shape, null));
                holder.expandedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_stops_expandable_list_bottom_shape, null));
                holder.collapsedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_stops_expandable_list_bottom_shape, null));
                holder.expandedListViewTitleTextView.setText("Stop Details");
                break;
            case Idling:
                holder.titleTextView.setText("Idling");
                holder.subtitleTextView.setText(report.overview.totalUnits + " Alerts");
                holder.expandedFirstTitleTextView.setText("Idle Alerts");
                holder.expandedSecondTitleTextView.setText("Avg Duration");
                holder.expandedThirdTitleTextView.setText("Total Idle Time");
                holder.headerBackgroundView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_idling_expandable_list_top_shape, null));
                holder.expandedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_idling_expandable_list_bottom_shape, null));
                holder.collapsedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_idling_expandable_list_bottom_shape, null));
                holder.expandedListViewTitleTextView.setText("Idling Details");
                break;
            case Safety:
                holder.titleTextView.setText("Safety");
                // Here totalUnits is shown after "Grade", e.g. "Grade B" when it holds B.
                holder.subtitleTextView.setText("Grade " + report.overview.totalUnits);
                holder.expandedFirstTitleTextView.setText("Safety Grade");
                holder.expandedSecondTitleTextView.setText("Safety Score");
                holder.headerBackgroundView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_safety_expandable_list_top_shape, null));
                holder.expandedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_safety_expandable_list_bottom_shape, null));
                holder.collapsedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_safety_expandable_list_bottom_shape, null));
                holder.expandedListViewTitleTextView.setText("Safety Grades");
                break;
            case Usage_Hours:
                holder.titleTextView.setText("Usage Hours");
                holder.subtitleTextView.setText(report.overview.totalUnits);
                holder.expandedFirstTitleTextView.setText("Usage Hours");
                holder.expandedSecondTitleTextView.setText("Time At Location");
                holder.headerBackgroundView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_usage_hours_expandable_list_top_shape, null));
                holder.expandedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_usage_hours_expandable_list_bottom_shape, null));
                holder.collapsedDetailView.setBackground(
                        context.getResources().getDrawable(R.drawable.reports_usage_hours_expandable_list_bottom_shape, null));
                holder.expandedListViewTitleTextView.setText("Usage Hours Details");
                break;
        }

        // Tabs are rebuilt from scratch on each bind, so a recycled holder does not keep the tabs
        // of the report it showed before.
        holder.tabs.removeAllTabs();

        for (ReportTab reportTab : holder.report.expandedInfo.expandedTabs) {
            TabLayout.Tab tab = holder.tabs.newTab().setText(reportTab.title);
            // The ReportTab is stored as the tag so the selection listener can get its series,
            // line color and callout type back.
            tab.setTag(reportTab);
            holder.tabs.addTab(tab);
        }

        // Cleared after the tabs are added and before the new listener is attached, so each holder
        // has exactly one listener, bound to this report.
        holder.tabs.clearOnTabSelectedListeners();

        holder.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ReportTab reportTab = (ReportTab)tab.getTag();
                // Swaps the expanded chart to the selected tab's series, line color and callout
                // type; the collapsed chart keeps the overview series.
                setupExpandedChart(holder.expandedLineChartView,
                        createLineData(reportTab.lineGraph_xVals, reportTab.lineGraph_yVals, reportTab.graphLineColor),
                        reportTab.calloutType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        holder.collapseExpandedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag changes on the Report, not the view, so the state follows the data when
                // views are recycled; the row is then rebound to apply it.
                holder.report.toggleExpanded();
                notifyItemChanged(position);
            }
        });

        holder.expandedAllTrackersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the report captured at bind time to pass its expanded info and type.
                allTrackerButtonSelectedListener.onAllTrackerButtonSelected(report.expandedInfo, report.type);
            }
        });
    }

    /**
     * Builds a single data set in which each value is placed at its array index and labeled by the
     * matching string. For example, xVals {"Mon", "Tue"} with yVals {3, 5} gives entries (3 at
     * index 0) and (5 at index 1) with those two labels. Arrays that are null, empty or of
     * different lengths give an empty LineData with no data set.
     */
    private LineData createLineData(String[] xVals, float[] yVals, int graphColor) {
        if (xVals != null && yVals != null && xVals.length == yVals.length
                && xVals.length != 0 && yVals.length != 0) {
            List<Entry> entries = new ArrayList<>();

            for (int z = 0; z < xVals.length; z++) {
                Entry entry = new Entry(yVals[z], z);
                entries.add(entry);
            }

            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(2.5f);
            dataSet.setCircleRadius(3.0f);
            dataSet.setColor(graphColor);
            dataSet.setCircleColor(graphColor);
            dataSet.setCircleColorHole(graphColor);
            // The highlight color is set but highlight lines are not drawn, so a tapped point is
            // shown only by the chart's marker view.
            dataSet.setHighLightColor(Color.RED);
            dataSet.setHighlightEnabled(true);
            dataSet.setDrawHighlightIndicators(false);
            // Per-point value labels are hidden; values are shown only through the callout marker
            // on the expanded chart.
            dataSet.setDrawValues(false);

            return new LineData(xVals, dataSet);
        }

        return new LineData();
    }

    /**
     * Configures the collapsed chart as a bare line: legend, both axes, dragging and zooming are
     * all off, and there are no top or bottom offsets.
     */
    private void setupChart(LineChart chart, LineData data) {
        chart.setDescription("");
        chart.setNoDataText("You need to provide data for the chart.");

        chart.setDrawGridBackground(false);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.setBackgroundColor(context.getResources().getColor(R.color.real_transparent, null));

        chart.setViewPortOffsets(10.0f, 0.0f, 10.0f, 0.0f);

        chart.setData(data);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        XAxis xl = chart.getXAxis();
        xl.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);
        // Leaves 40 percent of the value range empty above and below the line so it does not touch
        // the edges of the short chart.
        leftAxis.setSpaceTop(40f);
        leftAxis.setSpaceBottom(40f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // A zero-length animation draws the line at once, unlike the 1000 ms sweep of the expanded
        // chart.
        chart.animateX(0);
    }

    /**
     * Configures the expanded chart with a labeled left axis, a bottom x axis without grid lines
     * and a border, all in the quick filter foreground color. Highlighting by tap or drag is
     * enabled, and a CalloutMarker of the given type draws a callout at the highlighted point. It
     * is called on every bind and again on each tab selection, so it sets all of these options
     * each time.
     */
    private void setupExpandedChart(LineChart chart, LineData data, CalloutMarker.CalloutType calloutType) {
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(quickFilterForegroundColor);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(quickFilterForegroundColor);
        // Shifts the first and last x labels inward so they are not cut off at the chart edges.
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);

        chart.setData(data);
        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.setDrawBorders(true);
        chart.setBorderColor(quickFilterForegroundColor);
        chart.setBorderWidth(1.0f);
        chart.setBackgroundColor(context.getResources().getColor(R.color.real_transparent, null));

        chart.setDescription("");
        chart.setNoDataText("You need to provide data for the chart.");

        chart.setDrawGridBackground(false);

        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setHighlightPerDragEnabled(true);

        // The adapter is registered as the selection listener, but its callbacks are empty, so
        // selection only moves the marker.
        chart.setOnChartValueSelectedListener(this);
        chart.setMarkerView(new CalloutMarker(context, R.layout.graph_item_callout_layout, calloutType));

        chart.animateX(1000);
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position in the list.
        return position;
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) { }

    @Override
    public void onNothingSelected() { }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The report bound most recently; it is replaced on every onBindViewHolder call.
         */
        Report report;

        ConstraintLayout rootView;
        ConstraintLayout headerBackgroundView;
        TextView titleTextView;
        TextView subtitleTextView;
        ImageButton collapseExpandedButton;
        FrameLayout collapsedDetailView;
        LineChart collapsedLineChartView;
        ConstraintLayout expandedDetailView;
        TextView expandedFirstTitleTextView;
        TextView expandedFirstTitleValueTextView;
        TextView expandedSecondTitleTextView;
        TextView expandedSecondTitleValueTextView;
        TextView expandedThirdTitleTextView;
        TextView expandedThirdTitleValueTextView;
        TabLayout tabs;
        LineChart expandedLineChartView;
        TextView expandedListViewTitleTextView;
        RecyclerView expandedTrackerRecyclerView;
        View expandedAllTrackersButton;

        public ViewHolder(View itemView) {
            super(itemView);

            // The cast relies on the inflated layout's root being a ConstraintLayout.
            rootView = (ConstraintLayout) itemView;
            headerBackgroundView = itemView.findViewById(R.id.report_header_background_view);
            titleTextView = itemView.findViewById(R.id.title);
            subtitleTextView = itemView.findViewById(R.id.subtitle);
            collapseExpandedButton = itemView.findViewById(R.id.collapse_expand_button);
            collapsedDetailView = itemView.findViewById(R.id.collapsed_detail_view);
            collapsedLineChartView = itemView.findViewById(R.id.collapsed_line_chart);
            expandedDetailView = itemView.findViewById(R.id.expanded_detail_view);
            expandedFirstTitleTextView = itemView.findViewById(R.id.expanded_first_title);
            expandedFirstTitleValueTextView = itemView.findViewById(R.id.expanded_first_title_value);
            expandedSecondTitleTextView = itemView.findViewById(R.id.expanded_second_title);
            expandedSecondTitleValueTextView = itemView.findViewById(R.id.expanded_second_title_value);
            expandedThirdTitleTextView = itemView.findViewById(R.id.expanded_third_title);
            expandedThirdTitleValueTextView = itemView.findViewById(R.id.expanded_third_title_value);
            tabs = itemView.findViewById(R.id.tabs);
            expandedLineChartView = itemView.findViewById(R.id.expanded_line_chart);
            expandedListViewTitleTextView = itemView.findViewById(R.id.list_title_view);
            expandedTrackerRecyclerView = itemView.findViewById(R.id.report_tracker_list_view);
            // The all-trackers view is looked up by its background id and used as the click target
            // for the whole button.
            expandedAllTrackersButton = itemView.findViewById(R.id.all_trackers_text_background);
        }
    }
}
