/*
 * Fills the idling version of the single-fleet report screen. The base fragment first calls the
 * inflate hooks to hand over the card, chart and details views, then calls the vehicle-tracker
 * update hooks with aggregate, daily and per-driver data. Card text views are cached as weak
 * references during inflation and read back on each card update, so cards must be inflated before
 * they are updated. Daily summaries become a single idle-time line on the chart. Per-driver
 * summaries are sorted by idle time and turned into ranked list rows, skipping asset-tracker
 * devices.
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
import com.jalsania.android.core.services.ReportService;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsIdlesListItem;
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

public class FleetIdlingReportFragment extends AbstractSingleFleetReportFragment implements GATrackable {

    /**
     * Set in onReportCardsViewInflated and dereferenced in onReportCardsUpdateForVehicleTracker,
     * so a card update arriving before inflation would fail on these fields.
     */
    private WeakReference<TextView> mTotalIdleTimeTextView;
    private WeakReference<TextView> mAvgIdleDurationTextView;
    private WeakReference<TextView> mIdleAlertsTextView;

    @Override
    protected void onReportCardsViewInflated(View cardContainerView) {
        super.onReportCardsViewInflated(cardContainerView);
        mTotalIdleTimeTextView = new WeakReference<TextView>(
                (TextView)cardContainerView.findViewById(R.id.total_idle_time_textview));
        mAvgIdleDurationTextView = new WeakReference<TextView>(
                (TextView)cardContainerView.findViewById(R.id.avg_idle_duration_textview));
        // Each view is registered with the animation manager right after lookup, so value changes
        // made later in the update hook can be animated.
        mIdleAlertsTextView = new WeakReference<TextView>(
                (TextView)cardContainerView.findViewById(R.id.total_idle_alerts_textview));

        // add views to animation manager (so these views can have animation when value changes)
        mAnimSuspendManager
                .addAnimSuspendable(mTotalIdleTimeTextView.get())
                .addAnimSuspendable(mAvgIdleDurationTextView.get())
                .addAnimSuspendable(mIdleAlertsTextView.get());
    }

    @Override
    protected void onChartViewInflated(
            SingleFleetReportLineChart chart, TextView titleTextView, View chartBtnContainerView) {
        super.onChartViewInflated(chart, titleTextView, chartBtnContainerView);
        titleTextView.setText(getString(R.string.daily_fleet_idle_times_title));

        // The left axis is put in hour units so it reads in the same terms as the marker text and
        // the idle-time cards.
        setChartAxisLeftWithHourUnit(chart.getAxisLeft());

        // sets up custom marker view for chart
        SingleReportChartMarkerView markerView = new SingleReportChartMarkerView(getActivity()) {
            @Override
            public String renderYValue(double yValue) {
                // The cast drops any fraction of the plotted value before formatting. It uses the
                // same formatter and flag as the cards and list rows, so the marker text matches
                // them.
                return DateUtil.formatTimeInHoursAndMinutes((long)yValue, true);
            }
        };
        chart.addMarkerView(markerView);

        // let the chart balance the Y axis proportion automatically
        chart.setAllowYAxisAutoScale(true);
    }

    @Override
    protected void onDetailsListViewInflated(
        ListView listView, TextView titleTextView, RadioGroup detailsFilterRadioGroup) {
        super.onDetailsListViewInflated(listView, titleTextView, detailsFilterRadioGroup);
        titleTextView.setText(getString(R.string.details_idle_details_title));
    }

    @Override
    protected void onReportCardsUpdateForVehicleTracker(
            View cardContainerView, AggregatedGroupActivitySummary vTrackerDailyAggregateData) {
        // invoke super
        super.onReportCardsUpdateForVehicleTracker(cardContainerView, vTrackerDailyAggregateData);

        // A null aggregate resets all three cards to placeholders instead of leaving figures from
        // a previous update on screen.
        if (vTrackerDailyAggregateData == null) {
            mTotalIdleTimeTextView.get().setText(getString(R.string.time_placeholder));
            mAvgIdleDurationTextView.get().setText(getString(R.string.time_placeholder));
            mIdleAlertsTextView.get().setText(getString(R.string.number_placeholder));
        } else {
            mTotalIdleTimeTextView.get()
                    .setText(DateUtil.formatTimeInHoursAndMinutes(vTrackerDailyAggregateData.getIdleTime(), true));

            mAvgIdleDurationTextView.get().setText(DateUtil.formatTimeInHoursAndMinutes(
                vTrackerDailyAggregateData.getAverageIdleDuration(), true));

            mIdleAlertsTextView.get().setText(
                StringUtil.formatNumberWithComma(vTrackerDailyAggregateData.getIdleAlertCount()));
        }
    }

    @Override
    protected void onChartUpdateForVehicleTracker(
            SingleFleetReportLineChart chart, List<DailyGroupActivitySummary> vTrackerDailyActivities) {
        super.onChartUpdateForVehicleTracker(chart, vTrackerDailyActivities);

        // A null or empty list clears the chart. Otherwise the data is rebuilt from scratch on
        // every update, scaling gestures are switched off and the chart is redrawn.
        if (vTrackerDailyActivities == null || vTrackerDailyActivities.isEmpty()) {
            chart.clear();
        } else {
            chart.setData(makeLineData(vTrackerDailyActivities));
            chart.setScaleEnabled(false);
            chart.refresh();
        }
    }

    @Override
    protected void onReportDetailsListViewUpdateForVehicleTracker(
            ListView listView, List<AggregatedDriverActivitySummary> vTrackerActivitiesByDriver, int driverIdType) {
        super.onReportDetailsListViewUpdateForVehicleTracker(listView, vTrackerActivitiesByDriver, driverIdType);

        // Setting a null adapter empties the list when there are no per-driver rows.
        if (vTrackerActivitiesByDriver == null || vTrackerActivitiesByDriver.isEmpty()) {
            listView.setAdapter(null);
        } else {
            ReportDetailsArrayAdapter adapter = new ReportDetailsArrayAdapter(getActivity());
            // The driver-id type decides which id each row shows: the app driver id when sorting
            // by driver, otherwise the original driver id.
            boolean showAppDriverId = driverIdType == SORT_REQUEST_CODE_BY_DRIVER;

            // Sorts the caller's list in place, so the running rank below follows SORT_BY_IDLETIME
            // order and the list passed in stays reordered afterwards.
            Collections.sort(vTrackerActivitiesByDriver, AggregatedDriverActivitySummary.SORT_BY_IDLETIME);

            // Counts only rows that are actually added, so asset-tracker entries leave no gaps in
            // the numbering.
            int rankInDetailsList = 0;
            for (AggregatedDriverActivitySummary summary : vTrackerActivitiesByDriver) {
                if (!ReportService.isAssetTracker(summary.getDeviceReportTypeCode())) {
                    rankInDetailsList++;

                    // A summary whose idle rank is -1 keeps -1; any other summary gets its
                    // position among the non-asset rows. Example: sorted [A rank 5, B asset
                    // tracker, C rank -1] gives A rank 1, skips B, and gives C -1 although the
                    // counter is at 2.
                    int rankToUse = (summary.getIdleRank() == -1) ? summary.getIdleRank() : rankInDetailsList;

                    // Theme colours are resolved from their resource ids for each row and passed
                    // with the blue edge drawables, so every row is styled the same way.
                    ReportDetailsIdlesListItem item = new ReportDetailsIdlesListItem(rankToUse,
                        getResources().getColor(getReportThemeColorId()),
                        getResources().getColor(getReportThemeSecondaryColorId()), getUpperLayout(), getLowerLayout(),
                            (showAppDriverId ? summary.getOriginalAppDriverId() : summary.getOriginalDriverId()), showAppDriverId,
                        summary.getOriginalDriverName(), summary.getAppDriverName(),
                            !Registry.getUserService().isDispatchEnabled(),
                            this.getSize());

                    item.setTotalIdleTimeStr(
                        DateUtil.formatTimeInHoursAndMinutes(summary.getIdleTime(), true));
                    item.setAvgIdleDurationStr(DateUtil.formatTimeInHoursAndMinutes(
                        summary.getAverageIdleDuration(), true));
                    item.setIdleAlertsStr(StringUtil.formatNumberWithComma(summary.getIdleAlertCount()));
                    adapter.add(item);
                }
            }
            listView.setAdapter(adapter);
        }
    }

    /**
     * Builds one entry per day at x index i, with the label at the same index taken from that
     * day's start date. Example: three summaries give entries at 0, 1 and 2, holding each day's
     * idle time, under three date labels.
     */
    private LineData makeLineData(List<DailyGroupActivitySummary> itemsList) {
        // construction of dataPoints and xValStrings

        List<String> xValStrings = new ArrayList<String>();

        List<Entry> idlingDataPoints = new ArrayList<Entry>();

        for (int i = 0; i < itemsList.size(); i++) {
            DailyGroupActivitySummary item = itemsList.get(i);

            idlingDataPoints.add(new Entry(item.getIdleTime(), i));
            xValStrings.add(DateUtil.formatReportCardGridDate(item.getStartDate()));
        }

        // construction of line data sets
        LineDataSet idleTimeDataSet = new LineDataSet(idlingDataPoints, getString(R.string.fleet_total_idle_time));

        // construction of ultimate lineData and return it
        return new LineData(xValStrings, idleTimeDataSet);
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        // Fixed screen name reported through GATrackable together with the activity from
        // getActivityForGA.
        return "Idling Report";
    }

    @Override
    protected int getReportCardsLayoutId() {
        return R.layout.embed_fleet_idle_report_cards;
    }

    @Override
    protected int getReportThemeColorId() {
        return R.color.report_theme_blue;
    }

    @Override
    protected int getReportThemeSecondaryColorId() {
        return R.color.report_theme_secondary_blue;
    }

    @Override
    protected int getReportType() {
        return REPORT_TYPE_IDLING;
    }

    /**
     * Edge drawables for the top and bottom of each details row, both in the blue set that matches
     * the theme colours.
     */
    private int getUpperLayout() {
        return R.drawable.edge_upper_blue_reports;
    }

    private int getLowerLayout() {
        return R.drawable.edge_lower_blue_reports;
    }

    /**
     * True for this report, which fits the details loop skipping asset-tracker summaries.
     */
    @Override
    protected boolean isNonAssetTrackerReport() {
        return true;
    }
}
