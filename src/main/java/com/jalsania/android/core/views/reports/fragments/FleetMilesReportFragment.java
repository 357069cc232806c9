/*
 * Fills the miles version of the single-fleet report screen through the same inflate-then-update
 * hooks of the base fragment. Card text views are cached as weak references on inflation and
 * rewritten with drive time and mileage figures on each update. The chart gets three line data
 * sets (total, authorized and unauthorized miles), together with three control buttons and three
 * marker views. getChartBtnNumbersRequest asks the base for the three-button container that those
 * buttons are looked up in. Per-driver rows carry the mileage rank supplied with each summary and
 * are put in order by that rank inside the adapter, skipping asset-tracker devices.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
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
import com.jalsania.android.core.views.reports.customviews.AbstractReportDetailsListItem;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsDrivingActivityListItem;
import com.jalsania.android.core.views.reports.customviews.SingleFleetReportLineChart;
import com.jalsania.android.core.views.reports.customviews.SingleReportChartMarkerView;
import com.evneza.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FleetMilesReportFragment extends AbstractSingleFleetReportFragment implements GATrackable {

    /**
     * These four fields are assigned in onReportCardsViewInflated and dereferenced in
     * onReportCardsUpdateForVehicleTracker, so inflation has to happen before the first card
     * update.
     */
    private WeakReference<TextView> mDriveTimeTextView;
    private WeakReference<TextView> mMilesTextView;

    private WeakReference<TextView> mAuthorizedTextView;
    private WeakReference<TextView> mUnauthorizedTextView;

    @Override
    protected void onReportCardsViewInflated(View cardContainerView) {
        super.onReportCardsViewInflated(cardContainerView);
        mDriveTimeTextView = new WeakReference<>((TextView)cardContainerView.findViewById(R.id.drive_time_textview));
        mMilesTextView = new WeakReference<>((TextView)cardContainerView.findViewById(R.id.miles_textview));
        mAuthorizedTextView = new WeakReference<>((TextView)cardContainerView.findViewById(R.id.authorized_textview));
        // All four views are registered with the animation manager right after lookup, so later
        // text changes can animate.
        mUnauthorizedTextView = new WeakReference<>((TextView)cardContainerView.findViewById(R.id.unauthorized_textview));

        // add views to animation manager (so these views can have animation when value changes)
        mAnimSuspendManager.addAnimSuspendable(mDriveTimeTextView.get())
                .addAnimSuspendable(mMilesTextView.get())
                .addAnimSuspendable(mAuthorizedTextView.get())
                .addAnimSuspendable(mUnauthorizedTextView.get());
    }

    @Override
    protected void onChartViewInflated(SingleFleetReportLineChart chart, TextView titleTextView, View chartBtnContainerView) {
        super.onChartViewInflated(chart, titleTextView, chartBtnContainerView);
        titleTextView.setText(getString(R.string.daily_fleet_miles_chart_title));

        // building custom controllbtns
        Button totalMilesBtn = (Button)chartBtnContainerView.findViewById(R.id.btn_left);
        // The left, mid and right buttons come from the container requested through
        // getChartBtnNumbersRequest. They are labelled total, authorized and unauthorized, the
        // same order in which makeLineData adds its data sets.
        Button authorizedBtn = (Button)chartBtnContainerView.findViewById(R.id.btn_mid);
        Button unauthorizedBtn = (Button)chartBtnContainerView.findViewById(R.id.btn_right);
        totalMilesBtn.setText(getString(R.string.btn_total_miles));
        authorizedBtn.setText(getString(R.string.btn_authorized));
        unauthorizedBtn.setText(getString(R.string.btn_unauthorized));
        // Each button is given its own selected and unselected drawables, so the chart can swap
        // the pair as the button state changes.
        chart.addControlBtn(totalMilesBtn, R.drawable.group_btn_left_selected,
                R.drawable.group_btn_left_unselected);
        chart.addControlBtn(authorizedBtn, R.drawable.group_btn_mid_selected,
                R.drawable.group_btn_mid_unselected);
        chart.addControlBtn(unauthorizedBtn,
                R.drawable.group_btn_right_selected, R.drawable.group_btn_right_unselected);

        // registering custom markerView for every line data set. Since there are 3 total line data sets for miels
        // report, we have to do this three times
        SingleReportChartMarkerView markerView = new SingleReportChartMarkerView(getActivity()) {
            @Override
            public String renderYValue(double yValue) {
                // The cast truncates rather than rounds before the value goes into the format
                // string. For example, 152.8 is shown as 152.
                return FleetMilesReportFragment.this.getString(R.string.daily_fleet_miles_marker_format, (int)yValue);
            }
        };
        chart.addMarkerView(markerView);

        // The variable is reused, but each call creates a new marker instance, giving three
        // separate registrations on the chart.
        markerView = new SingleReportChartMarkerView(getActivity()) {
            @Override
            public String renderYValue(double yValue) {
                return FleetMilesReportFragment.this.getString(R.string.daily_fleet_miles_marker_format, (int)yValue);
            }
        };
        chart.addMarkerView(markerView);

        markerView = new SingleReportChartMarkerView(getActivity()) {
            @Override
            public String renderYValue(double yValue) {
                return FleetMilesReportFragment.this.getString(R.string.daily_fleet_miles_marker_format, (int)yValue);
            }
        };
        chart.addMarkerView(markerView);
    }

    @Override
    protected void onDetailsListViewInflated(
        ListView listView, TextView titleTextView, RadioGroup detailsFilterRadioGroup) {
        super.onDetailsListViewInflated(listView, titleTextView, detailsFilterRadioGroup);
        titleTextView.setText(getString(R.string.details_driving_activity_title));
    }

    @Override
    protected void onReportCardsUpdateForVehicleTracker(
            View cardContainerView, AggregatedGroupActivitySummary vTrackerDailyAggregateData) {
        // invoke super
        super.onReportCardsUpdateForVehicleTracker(cardContainerView, vTrackerDailyAggregateData);

        // A null aggregate resets the cards to placeholders: the time placeholder for drive time
        // and the number placeholder for the three mileage cards.
        if (vTrackerDailyAggregateData == null) {
            mDriveTimeTextView.get().setText(getString(R.string.time_placeholder));
            mMilesTextView.get().setText(getString(R.string.number_placeholder));
            mAuthorizedTextView.get().setText(getString(R.string.number_placeholder));
            mUnauthorizedTextView.get().setText(getString(R.string.number_placeholder));
        } else {
            mDriveTimeTextView.get()
                    .setText(DateUtil.formatTimeInHoursAndMinutes(vTrackerDailyAggregateData.getDriveTime(), true));

            mMilesTextView.get().setText(StringUtil.formatNumberWithComma(vTrackerDailyAggregateData.getMilesDriven()));

            // Both authorized and unauthorized counts go into one bracketed line on the authorized
            // card. For example, 1200 and 35 are formatted and joined with the auth and unath
            // labels. The unauthorized card below shows the unauthorized count on its own.
            String authorizedText = "(" + StringUtil.formatNumberWithComma(vTrackerDailyAggregateData.getAuthorizedMilesDriven()) + " auth / "
                    + StringUtil.formatNumberWithComma(vTrackerDailyAggregateData.getUnauthorizedMilesDriven()) + " unath)"  ;
            mAuthorizedTextView.get().setText(authorizedText);

            mUnauthorizedTextView.get()
                    .setText(StringUtil.formatNumberWithComma(vTrackerDailyAggregateData.getUnauthorizedMilesDriven()));
        }
    }

    @Override
    protected void onChartUpdateForVehicleTracker(
            SingleFleetReportLineChart chart, List<DailyGroupActivitySummary> vTrackerDailyActivities) {
        super.onChartUpdateForVehicleTracker(chart, vTrackerDailyActivities);

        // A null or empty list clears the chart. Otherwise the three-line data is rebuilt, scaling
        // gestures are switched off and the chart is redrawn.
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
            // When sorting by driver, rows show the app driver id; otherwise they show the
            // original driver id.
            boolean showAppDriverId = driverIdType == SORT_REQUEST_CODE_BY_DRIVER;

            // The input list is walked in its given order and left untouched. Order comes from the
            // adapter sort after every row has been added.
            for (AggregatedDriverActivitySummary summary : vTrackerActivitiesByDriver) {
                if (!ReportService.isAssetTracker(summary.getDeviceReportTypeCode())) {
                    // The rank shown is the mileage rank supplied with the summary, not a position
                    // counted here.
                    ReportDetailsDrivingActivityListItem item = new ReportDetailsDrivingActivityListItem(summary.getMileageRank(),
                            getResources().getColor(getReportThemeColorId()),
                            getResources().getColor(getReportThemeSecondaryColorId()), getUpperLayout(), getLowerLayout(),
                            (showAppDriverId ? summary.getOriginalAppDriverId() : summary.getOriginalDriverId()), showAppDriverId,
                            summary.getOriginalDriverName(), summary.getAppDriverName(),
                            !Registry.getUserService().isDispatchEnabled(),
                            this.getSize());

                    // Each row carries preformatted strings for drive time and total, authorized
                    // and unauthorized miles, using the same formatters as the cards.
                    item.setDriveTimeStr(DateUtil.formatTimeInHoursAndMinutes(summary.getDriveTime(), true));
                    item.setMilesDrivenStr(StringUtil.formatNumberWithComma(summary.getMilesDriven()));
                    item.setAuthMilesStr(StringUtil.formatNumberWithComma(summary.getAuthorizedMilesDriven()));
                    item.setUnauthMilesStr(StringUtil.formatNumberWithComma(summary.getUnauthorizedMilesDriven()));
                    adapter.add(item);
                }
            }
            // Sorting happens inside the adapter after all rows are added, so the list appears
            // ordered by SORT_BY_RANK whatever order the summaries arrived in.
            adapter.sort(AbstractReportDetailsListItem.SORT_BY_RANK);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Three parallel entry lists share the index i with one label list, so all three lines line up
     * on the same days. Example: two daily summaries give each data set entries at x 0 and 1 under
     * two start-date labels.
     */
    private LineData makeLineData(List<DailyGroupActivitySummary> itemsList) {
        // construction of dataPoints and xValStrings

        List<String> xValStrings = new ArrayList<String>();

        List<Entry> totalMilesDataPoints = new ArrayList<Entry>();
        List<Entry> authorizedMilesDataPoints = new ArrayList<Entry>();
        List<Entry> unauthorizedMilesDataPoints = new ArrayList<Entry>();

        for (int i = 0; i < itemsList.size(); i++) {
            DailyGroupActivitySummary item = itemsList.get(i);

            totalMilesDataPoints.add(new Entry(item.getMilesDriven(), i));
            authorizedMilesDataPoints.add(new Entry(item.getAuthorizedMilesDriven(), i));
            unauthorizedMilesDataPoints.add(new Entry(item.getUnauthorizedMilesDriven(), i));
            xValStrings.add(DateUtil.formatReportCardGridDate(item.getStartDate()));
        }

        // construction of line data sets
        LineDataSet totalDataSet = new LineDataSet(totalMilesDataPoints, getString(R.string.total_fleet_miles));
        LineDataSet authDataSet = new LineDataSet(authorizedMilesDataPoints, getString(R.string.authorized));
        LineDataSet unauthDataSet = new LineDataSet(unauthorizedMilesDataPoints, getString(R.string.unauthorized));

        // construction of ultimate lineData and return it
        LineData lineData = new LineData(xValStrings);
        lineData.addDataSet(totalDataSet);
        lineData.addDataSet(authDataSet);
        lineData.addDataSet(unauthDataSet);

        return lineData;
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        // Fixed screen name reported through GATrackable together with the activity from
        // getActivityForGA.
        return "Miles Report";
    }

    @Override
    protected int getReportCardsLayoutId() {
        return R.layout.embed_fleet_miles_report_cards;
    }

    @Override
    protected int getReportThemeColorId() {
        return R.color.report_theme_orange;
    }

    @Override
    protected int getReportThemeSecondaryColorId() {
        return R.color.report_theme_secondary_orange;
    }

    @Override
    protected int getReportType() {
        return REPORT_TYPE_MILES;
    }

    /**
     * The top and bottom edge drawables for each details row are passed to the list items
     * alongside the orange theme colours.
     */
    private int getUpperLayout() {
        return R.drawable.edge_upper_fleet_reports;
    }

    private int getLowerLayout() {
        return R.drawable.edge_lower_orange_reports;
    }

    @Override
    protected boolean isNonAssetTrackerReport() {
        // True for this report, which fits the details loop skipping asset-tracker summaries.
        return true;
    }

    @Override
    protected int getChartBtnNumbersRequest() {
        // Asks the base for the three-button chart control area; onChartViewInflated looks up
        // btn_left, btn_mid and btn_right in it.
        return CHART_BTNS_THREE;
    }
}
