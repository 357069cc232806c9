/*
 * Shows the fleet stops report: a card with total stops, total stop time and average stop
 * duration, a daily line chart of total stop time with an hour-based left axis, and a per-driver
 * list of stop counts and times. The inflate hooks look up and label the views. The update hooks
 * then fill them from a group summary, daily summaries and driver summaries, each after calling
 * super. The card update reads the text views saved in onReportCardsViewInflated, so that method
 * has to run first.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsStopsListItem;
import com.jalsania.android.core.views.reports.customviews.SingleFleetReportLineChart;
import com.jalsania.android.core.views.reports.customviews.SingleReportChartMarkerView;
import com.evneza.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FleetStopsReportFragment extends AbstractSingleFleetReportFragment implements GATrackable{

    /**
     * Held directly, unlike the three value views below, which are held through WeakReference so
     * these fields do not keep them alive.
     */
    private TextView mOverviewHeader;
    private WeakReference<TextView> mTotalStopsTextView;
    private WeakReference<TextView> mTotalTimeTextView;
    private WeakReference<TextView> mAvgStopDurationTextView;

    @Override
    protected void onReportCardsViewInflated(View repCardView){
        super.onReportCardsViewInflated(repCardView);
        mTotalStopsTextView = new WeakReference(
            (TextView)repCardView.findViewById(R.id.total_stops_textview));
        mTotalTimeTextView = new WeakReference(
            (TextView)repCardView.findViewById(R.id.total_stop_time_textview));
        mAvgStopDurationTextView = new WeakReference(
            (TextView)repCardView.findViewById(R.id.avg_stop_duration_textview));
        mOverviewHeader = (TextView)repCardView.findViewById(R.id.overviewHeader);
        // The header text is a literal set in code rather than a string resource.
        mOverviewHeader.setText("Stops Overview");
        mAnimSuspendManager
                .addAnimSuspendable(mTotalStopsTextView.get())
                .addAnimSuspendable(mTotalTimeTextView.get())
                .addAnimSuspendable(mAvgStopDurationTextView.get());
    }

    @Override
    protected void onChartViewInflated(SingleFleetReportLineChart chartView, TextView chartTitle,
            View chartBtnsLayoutView){
        super.onChartViewInflated(chartView, chartTitle, chartBtnsLayoutView);
        chartTitle.setText(getString(R.string.daily_fleet_stop_time_title));
        // The left axis is set up to show hours, matching the stop-time values plotted.
        setChartAxisLeftWithHourUnit(chartView.getAxisLeft());
        // The single marker shows a y value as hours and minutes; the cast to long drops any
        // fraction.
        chartView.addMarkerView(new SingleReportChartMarkerView(getActivity()){
            @Override
            public String renderYValue(double yValue){
                return DateUtil.formatTimeInHoursAndMinutes((long)yValue, true);
            }
        });
    }

    @Override
    protected void onDetailsListViewInflated(ListView listView, TextView header,
            RadioGroup radioGroup){
        super.onDetailsListViewInflated(listView, header, radioGroup);
        header.setText(getString(R.string.details_stop_details_title));
    }

    @Override
    protected void onReportCardsUpdateForVehicleTracker(View repCardsView,
            final AggregatedGroupActivitySummary groupDataSummary){
        super.onReportCardsUpdateForVehicleTracker(repCardsView, groupDataSummary);
        // A null summary swaps all three values for placeholders, so values from an earlier
        // summary do not stay on screen.
        if (groupDataSummary == null){
            mTotalStopsTextView.get().setText(getString(R.string.number_placeholder));
            mTotalTimeTextView.get().setText(getString(R.string.time_placeholder));
            mAvgStopDurationTextView.get().setText(getString(R.string.time_placeholder));
        }else{
            // The count gets comma grouping, and both durations are formatted as hours and
            // minutes.
            mTotalStopsTextView.get().setText(
                StringUtil.formatNumberWithComma(Integer.valueOf(groupDataSummary.getStopCount())));
            mTotalTimeTextView.get().setText(DateUtil.formatTimeInHoursAndMinutes(
                groupDataSummary.getStopTime(), true));
            mAvgStopDurationTextView.get().setText(DateUtil.formatTimeInHoursAndMinutes(
                groupDataSummary.getAverageStopDuration(), true));
        }
    }

    @Override
    protected void onChartUpdateForVehicleTracker(final SingleFleetReportLineChart chartView,
            final List<DailyGroupActivitySummary> grouDataCollection) {
        super.onChartUpdateForVehicleTracker(chartView, grouDataCollection);
        // Null and empty lists both clear the chart; otherwise the single-series data replaces the
        // old data and refresh redraws it.
        if ((grouDataCollection != null) && !grouDataCollection.isEmpty()) {
            chartView.setData(makeLineData(grouDataCollection));
            chartView.refresh();
        } else {
            chartView.clear();
        }
    }

    @Override
    protected void onReportDetailsListViewUpdateForVehicleTracker(final ListView listView,
            final List<AggregatedDriverActivitySummary> driverDataCollection, int operatorMode){
        super.onReportDetailsListViewUpdateForVehicleTracker(listView, driverDataCollection,
            operatorMode);
        // A null or empty list removes the adapter. Otherwise the sort below reorders the passed
        // list in place, so the caller also sees the new order.
        if ((driverDataCollection != null) && !driverDataCollection.isEmpty()) {
            ReportDetailsArrayAdapter adapter = new ReportDetailsArrayAdapter(getActivity());
            // operator mode 1 shows the app driver id
            boolean showAppDriverId = (operatorMode == SORT_REQUEST_CODE_BY_DRIVER);
            // rank drivers by their position after sorting on stop time
            Collections.sort(driverDataCollection,
                AggregatedDriverActivitySummary.SORT_BY_STOPTIME);
            // counter is the 1-based position in the sorted list. A driver whose stop rank is -1
            // keeps -1, and every other driver gets its position. For sorted stop ranks 5, -1 and
            // 2, the rows get 1, -1 and 3. Unlike the safety report, no asset-tracker drivers are
            // filtered out.
            int counter = 0;
            for (AggregatedDriverActivitySummary data : driverDataCollection) {
                final Integer stopRank = data.getStopRank();
                counter++;
                ReportDetailsStopsListItem listItem = new ReportDetailsStopsListItem(
                    (stopRank == -1 ? stopRank : counter),
                    getResources().getColor(getReportThemeColorId()),
                    getResources().getColor(getReportThemeSecondaryColorId()),
                    getUpperLayout(), getLowerLayout(),
                    showAppDriverId?data.getOriginalAppDriverId():data.getOriginalDriverId(),
                    showAppDriverId,
                    data.getOriginalDriverName(), data.getAppDriverName(),
                    !Registry.getUserService().isDispatchEnabled(),
                    getSize());
                // Stop count with comma grouping, plus total and average stop time as hours and
                // minutes.
                listItem.setStopsStr(StringUtil.formatNumberWithComma(data.getStopCount()));
                listItem.setTotalStr(DateUtil.formatTimeInHoursAndMinutes(data.getStopTime(), true));
                listItem.setAvgDurationStr(DateUtil.formatTimeInHoursAndMinutes(
                    data.getAverageStopDuration(), true));
                adapter.add(listItem);
            }
            // No adapter sort happens here, so rows keep the order of the sorted list.
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(null);
        }
    }


    /**
     * Builds one series of daily stop time: entry i holds day i's stop time at x index i, with a
     * matching date label. For two days, the entries sit at x 0 and 1 and dates has two labels.
     * The only caller passes a non-null, non-empty list.
     */
    private LineData makeLineData(final List<DailyGroupActivitySummary> groupDataCollection) {
        final List<Entry> entries = new ArrayList<Entry>();
        final List<String> dates = new ArrayList<String>();

        for (int i = 0; i < groupDataCollection.size(); i++) {
            DailyGroupActivitySummary curData = groupDataCollection.get(i);
            entries.add(new Entry((float)curData.getStopTime(), i));
            dates.add(DateUtil.formatReportCardGridDate(curData.getStartDate()));
        }

        final LineDataSet dataSet = new LineDataSet(entries,
            getString(R.string.fleet_total_stop_time));

        return new LineData(dates, dataSet);
    }

    // ------------------ GATrackable Methods ----------------------- 
    @Override
    public Activity getActivityForGA(){
        // Supplies the host activity for GATrackable tracking.
        return getActivity();
    }

    // ----------------- GA Helper -------------------------------------
    @Override
    public String makeGAScreenViewName(){
        // Fixed screen name reported through GATrackable for this report.
        return "Stops Report";
    }

    // ------------------Implement abstract methods----------------------

    @Override
    protected int getReportCardsLayoutId(){
        // Card layout that holds the overview header and the three stop value views looked up on
        // inflation.
        return R.layout.embed_fleet_stops_report_cards;
    }

    @Override
    protected int getReportType(){
        return REPORT_TYPE_STOPS;
    }

    @Override
    protected int getReportThemeColorId(){
        // Red theme colors, used for list rows alongside the red edge drawables below.
        return R.color.report_theme_red;
    }

    @Override
    protected int getReportThemeSecondaryColorId(){
        return R.color.report_theme_secondary_red;
    }

    /**
     * Edge drawables passed to every list row.
     */
    private int getUpperLayout(){
        return R.drawable.edge_upper_red_reports;
    }

    private int getLowerLayout(){
        return R.drawable.edge_lower_red_reports;
    }

}
