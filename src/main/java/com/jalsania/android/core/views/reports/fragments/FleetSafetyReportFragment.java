/*
 * Shows the fleet safety report: a card with the group grade and score, a daily line chart with
 * four series (score, speeding, harsh acceleration, harsh braking) picked by four buttons, and a
 * per-driver list of alert counts and grades. The inflate hooks look up, label and wire the views.
 * The update hooks then fill them from a group summary, a list of daily summaries and a list of
 * driver summaries, each one calling super first. The card update reads the two text views saved
 * during card inflation, so onReportCardsViewInflated has to run before
 * onReportCardsUpdateForVehicleTracker.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.reports.customviews.AbstractReportDetailsListItem;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsSafetyGradesListItem;
import com.jalsania.android.core.views.reports.customviews.SingleFleetReportLineChart;
import com.jalsania.android.core.views.reports.customviews.SingleReportChartMarkerView;
import com.evneza.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FleetSafetyReportFragment extends AbstractSingleFleetReportFragment implements GATrackable{

    /**
     * Grade and score views from the report card, held through WeakReference so these fields alone
     * do not keep the card views alive; both are set in onReportCardsViewInflated and read on
     * every card update.
     */
    private WeakReference<TextView> mSafetyGradeTextView;
    private WeakReference<TextView> mSafetyScoreTextView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Turns on the inherited details-list callback flag after the base setup; the stops
        // fragment leaves this flag unset.
        mEnableDetailsListViewCallback = true;
    }

    @Override
    protected void onReportCardsViewInflated(View repCardView){
        super.onReportCardsViewInflated(repCardView);
        mSafetyGradeTextView = new WeakReference(
            (TextView)repCardView.findViewById(R.id.safety_grade_textview));
        mSafetyScoreTextView = new WeakReference(
            (TextView)repCardView.findViewById(R.id.safety_score_textview));
        // Both card views join the inherited animation-suspend manager; the chained calls rely on
        // addAnimSuspendable returning the manager.
        mAnimSuspendManager
            .addAnimSuspendable(mSafetyGradeTextView.get())
            .addAnimSuspendable(mSafetyScoreTextView.get());
    }

    @Override
    protected void onChartViewInflated(SingleFleetReportLineChart chartView, TextView chartTitle,
            View chartBtnsLayoutView){
        super.onChartViewInflated(chartView, chartTitle, chartBtnsLayoutView);

        chartTitle.setText(getString(R.string.daily_fleet_safety_score_title));

        // The four buttons come from the shared button layout by position id; four matches
        // getChartBtnNumbersRequest returning CHART_BTNS_FOUR.
        Button scoreBtn = (Button)chartBtnsLayoutView.findViewById(R.id.btn_left);
        Button speedBtn = (Button)chartBtnsLayoutView.findViewById(R.id.btn_mid_left);
        Button accelBtn = (Button)chartBtnsLayoutView.findViewById(R.id.btn_mid_right);
        Button brakeBtn = (Button)chartBtnsLayoutView.findViewById(R.id.btn_right);

        scoreBtn.setText(getString(R.string.btn_score));
        speedBtn.setText(getString(R.string.btn_speed));
        accelBtn.setText(getString(R.string.btn_accel));
        brakeBtn.setText(getString(R.string.btn_braking));

        // shrink the braking button's text by 2dp
        brakeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, brakeBtn.getTextSize()
            - ViewUtil.dpToPixel(getActivity(), 2));

        // Buttons are registered left to right, each with a selected and an unselected background;
        // the outer two use edge drawables and the middle two share the mid ones.
        chartView.addControlBtn(scoreBtn, R.drawable.safety_report_group_left_selected,
            R.drawable.safety_report_group_btn_left_unselected);
        chartView.addControlBtn(speedBtn, R.drawable.safety_report_group_btn_mid_selected,
            R.drawable.safety_report_group_btn_mid_unselected);
        chartView.addControlBtn(accelBtn, R.drawable.safety_report_group_btn_mid_selected,
            R.drawable.safety_report_group_btn_mid_unselected);
        chartView.addControlBtn(brakeBtn, R.drawable.safety_report_group_btn_right_selected,
            R.drawable.safety_report_group_btn_right_unselected);

        // One marker view is added per series, in the same order as the buttons and the data sets
        // built in makeLineData: score first, then the three event counts, which share the times
        // format. The cast to int truncates, so a y value of 87.9 shows as 87.
        chartView.addMarkerView(new SingleReportChartMarkerView(getActivity()){
            @Override
            public String renderYValue(double yValue){
                return FleetSafetyReportFragment.this.getString(R.string.daily_fleet_safety_score_marker_format,
                    (int)yValue);
            }
        });
        chartView.addMarkerView(new SingleReportChartMarkerView(getActivity()){
            @Override
            public String renderYValue(double yValue){
                return FleetSafetyReportFragment.this.getString(R.string.daily_fleet_safety_times_marker_format,
                    (int)yValue);
            }
        });
        chartView.addMarkerView(new SingleReportChartMarkerView(getActivity()){
            @Override
            public String renderYValue(double yValue){
                return FleetSafetyReportFragment.this.getString(R.string.daily_fleet_safety_times_marker_format,
                    (int)yValue);
            }
        });
        chartView.addMarkerView(new SingleReportChartMarkerView(getActivity()){
            @Override
            public String renderYValue(double yValue){
                return FleetSafetyReportFragment.this.getString(R.string.daily_fleet_safety_times_marker_format,
                    (int)yValue);
            }
        });

        chartView.setAllowYAxisAutoScale(true);
    }

    @Override
    protected void onDetailsListViewInflated(ListView listView, TextView header,
            RadioGroup radioGroup){
        super.onDetailsListViewInflated(listView, header, radioGroup);
        header.setText(getString(R.string.details_safety_grades_title));
    }

    @Override
    protected void onReportCardsUpdateForVehicleTracker(View repCardsView,
            final AggregatedGroupActivitySummary groupDataSummary){
        super.onReportCardsUpdateForVehicleTracker(repCardsView, groupDataSummary);
        // A null summary puts placeholder text in both views, so values from an earlier summary do
        // not stay on screen.
        if (groupDataSummary == null){
            mSafetyGradeTextView.get().setText(getString(R.string.grade_placeholder));
            mSafetyScoreTextView.get().setText(getString(R.string.score_placeholder));
        }else{
            mSafetyGradeTextView.get().setText(groupDataSummary.getGrade());
            // The score is shown with a percent suffix, while the grade string is set as returned.
            mSafetyScoreTextView.get().setText(
                StringUtil.formatNumberWithPercentSuffix(Integer.valueOf(groupDataSummary.getScore())));
        }
    }

    @Override
    protected void onChartUpdateForVehicleTracker(final SingleFleetReportLineChart chartView,
            final List<DailyGroupActivitySummary> grouDataCollection) {
        super.onChartUpdateForVehicleTracker(chartView, grouDataCollection);
        // Null and empty lists both clear the chart; otherwise the four-series data replaces the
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
            final List<AggregatedDriverActivitySummary> driverDataCollection, int operatorMode) {
        super.onReportDetailsListViewUpdateForVehicleTracker(listView, driverDataCollection,
            operatorMode);
        // A null or empty driver list removes the adapter so the list shows no rows.
        if ((driverDataCollection != null) && !driverDataCollection.isEmpty()) {
            ReportDetailsArrayAdapter adapter = new ReportDetailsArrayAdapter(getActivity());
            // operator mode 1 shows the app driver id
            boolean showAppDriverId = (operatorMode == SORT_REQUEST_CODE_BY_DRIVER);
            for (AggregatedDriverActivitySummary data : driverDataCollection) {
                // Drivers whose device report type is an asset tracker are skipped, so the list
                // can hold fewer rows than the input; if every driver is skipped, the list gets an
                // empty adapter rather than null.
                if(ReportService.isAssetTracker(data.getDeviceReportTypeCode())){
                    continue;
                }
                // Each row gets the driver's score rank, the green theme colors and edge
                // drawables, and either the app driver id or the original driver id depending on
                // showAppDriverId; the flag argument is true only when dispatch is not enabled for
                // the user.
                ReportDetailsSafetyGradesListItem listItem = new ReportDetailsSafetyGradesListItem(
                    data.getScoreRank(),
                    getResources().getColor(getReportThemeColorId()),
                    getResources().getColor(getReportThemeSecondaryColorId()),
                    getUpperLayout(), getLowerLayout(),
                    showAppDriverId?data.getOriginalAppDriverId():data.getOriginalDriverId(),
                    showAppDriverId,
                    data.getOriginalDriverName(), data.getAppDriverName(),
                    !Registry.getUserService().isDispatchEnabled(),
                    getSize());
                listItem.setAccelAlertsStr(
                    StringUtil.formatNumberWithComma(data.getHarshAccelerationEventCount()));
                listItem.setBrakeAlertsStr(
                    StringUtil.formatNumberWithComma(data.getHarshBrakingEventCount()));
                listItem.setSpeedAlertsStr(
                    StringUtil.formatNumberWithComma(data.getSpeedingEventCount()));
                // Score and grade fill one format string, in that order.
                listItem.setScoreGradeStr(String.format(
                    getString(R.string.details_safety_grades_score_grades_format),
                    data.getScore(), data.getGrade()));
                listItem.setShowNavigationArrow(false);
                adapter.add(listItem);
            }
            // Rows are sorted by rank only after all are added, so the input order does not affect
            // the final order.
            adapter.sort(AbstractReportDetailsListItem.SORT_BY_RANK);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(null);
        }
    }

    /**
     * Builds four parallel series over the daily summaries: for day i, each series gets an entry
     * at x index i and dates gets that day's label, so all five lists end up the same length. For
     * three days, each series holds x 0, 1 and 2, and dates holds three labels. The only caller
     * passes a non-null, non-empty list.
     */
    private LineData makeLineData(final List<DailyGroupActivitySummary> groupDataCollection) {
        LineData result = null;

        final List<Entry> scoreEntries = new ArrayList<Entry>();
        final List<Entry> speedEntries = new ArrayList<Entry>();
        final List<Entry> accelerationEntries = new ArrayList<Entry>();
        final List<Entry> brakingEntries = new ArrayList<Entry>();
        final List<String> dates = new ArrayList<String>();

        for (int i = 0; i < groupDataCollection.size(); i++){
            DailyGroupActivitySummary curData = groupDataCollection.get(i);
            scoreEntries.add(new Entry((float)curData.getScore(), i));
            speedEntries.add(new Entry((float)curData.getSpeedingEventCount(), i));
            accelerationEntries.add(new Entry((float)curData.getHarshAccelerationEventCount(), i));
            brakingEntries.add(new Entry((float)curData.getHarshBrakingEventCount(), i));
            dates.add(DateUtil.formatReportCardGridDate(curData.getStartDate()));
        }

        // The date labels form the x axis; data sets are added in the order score, speed,
        // acceleration, braking, matching the button order.
        result = new LineData(dates);
        result.addDataSet(new LineDataSet(scoreEntries,
            getString(R.string.fleet_safety_chart_label_score)));
        result.addDataSet(new LineDataSet(speedEntries,
            getString(R.string.fleet_safety_chart_label_speed)));
        result.addDataSet(new LineDataSet(accelerationEntries,
            getString(R.string.fleet_safety_chart_label_accel)));
        result.addDataSet(new LineDataSet(brakingEntries,
            getString(R.string.fleet_safety_chart_label_braking)));
        return result;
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
        return "Safety Report";
    }

    // ------------------Implement abstract methods----------------------

    @Override
    protected int getReportCardsLayoutId(){
        return R.layout.embed_fleet_safety_report_cards;
    }

    @Override
    protected boolean isNonAssetTrackerReport(){
        // Returns true here; the stops fragment does not override this method.
        return true;
    }

    @Override
    protected int getReportType(){
        return REPORT_TYPE_SAFETY;
    }

    @Override
    protected int getReportThemeColorId(){
        return R.color.report_theme_green;
    }

    @Override
    protected int getReportThemeSecondaryColorId(){
        return R.color.report_theme_secondary_green;
    }

    @Override
    protected int getChartBtnNumbersRequest(){
        // Requests four chart buttons, one per series in makeLineData.
        return CHART_BTNS_FOUR;
    }

    /**
     * Edge drawables passed to every list row, green to match the theme colors.
     */
    private int getUpperLayout(){
        return R.drawable.edge_upper_green_reports;
    }

    private int getLowerLayout(){
        return R.drawable.edge_lower_green_reports;
    }
}
