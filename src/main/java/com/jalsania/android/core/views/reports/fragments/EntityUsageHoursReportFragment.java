/*
 * Shows usage hours for one vehicle or driver: a card with total usage time and total time at
 * location, and a list with one item per machine-hour row. performDownloadReport runs a
 * ReportService.DownloadUsageHoursReportTask over the spinner's date range. Its success callback
 * takes both minute totals and the machine-hour rows from one AggregatedAssetTrackerDriverSummary,
 * then calls performFullyUpdate. The two totals are saved as longs in the instance-state bundle
 * and read back in onCreate. onReportUpdated ignores its argument and reads the fields instead.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.MachineHour;
import com.jalsania.android.core.services.ReportService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.view.util.SingleCustomViewArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.UsageHoursReportListItem;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EntityUsageHoursReportFragment extends AbstractSingleEntityReportFragment<MachineHour> implements GATrackable {

    /**
     * Bundle keys for the two minute totals; KEY_TOTAL_USAGE_HOURS stores mTotalUsageMinutes.
     */
    private static final String KEY_TOTAL_TIME_AT_LOCATION = "KEY_TOTAL_TIME_AT_LOCATION";
    private static final String KEY_TOTAL_USAGE_HOURS      = "KEY_TOTAL_USAGE_HOURS";

    /**
     * View references are set in onEmbeddedViewInflated and read with get() at each use.
     */
    private WeakReference<ListView> mUsageHoursListView;
    private WeakReference<TextView> mReportCardUsageHoursTextView;
    private WeakReference<TextView> mReportCardTimeAtLocationTextView;

    /**
     * Both totals hold minutes, taken from getDurationMinutes and
     * getMinutesToNextSegment, and are formatted as hours and minutes.
     */
    private long mTotalUsageMinutes;
    private long mTotalMinutesAtLocation;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Both totals are 0 until a download succeeds, so 0 is what gets saved before then.
        savedInstanceState.putLong(KEY_TOTAL_USAGE_HOURS,      mTotalUsageMinutes);
        savedInstanceState.putLong(KEY_TOTAL_TIME_AT_LOCATION, mTotalMinutesAtLocation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getLong returns 0 for a missing key, so a bundle without these keys yields zero
        // totals.
        if(savedInstanceState != null) {
            mTotalUsageMinutes      = savedInstanceState.getLong(KEY_TOTAL_USAGE_HOURS);
            mTotalMinutesAtLocation  = savedInstanceState.getLong(KEY_TOTAL_TIME_AT_LOCATION);
            savedInstanceState.clear();
        }
    }

    @Override
    protected int getEmbeddedViewResId() {
        // Applies the usage color scheme as a side effect of returning the layout id.
        setUsageColors();

        return R.layout.embed_entity_usage_hours_report;
    }

    @Override
    protected void onEmbeddedViewInflated(LayoutInflater inflater, View embed) {
        mVehicleAndDriverNameTextView   = new WeakReference<TextView>((TextView) embed.findViewById(R.id.vehicle_and_driver_name_textview));
        mReportCardUsageHoursTextView   = new WeakReference<TextView>((TextView) embed.findViewById(R.id.usage_hours_textview));
        mReportCardTimeAtLocationTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.time_at_location_textview));
        mUsageHoursListView = new WeakReference<ListView>((ListView) embed.findViewById(R.id.usage_hours_listview));
        // The no-data text replaces the list while the adapter is empty.
        mUsageHoursListView.get().setEmptyView(embed.findViewById(R.id.no_data_textview));

        mAnimSuspendManager.addAnimSuspendable(mReportCardUsageHoursTextView.get())
                           .addAnimSuspendable(mReportCardTimeAtLocationTextView.get());
    }

    @Override
    protected void performDownloadReport(int tripsReportFor) {
        // tripsReportFor is unused. The range comes from the spinner.
        createDownloadUsageHoursTask().execute(getStartEndDatesFromSpinner());
    }

    @Override
    protected void onReportUpdated(ArrayList<MachineHour> reports) {
        updateReportCard();
        updateListView();
    }

    private void updateReportCard() {
        // Formats straight from the stored minute fields, so the card also shows values restored
        // in onCreate. Example: 135 stored minutes stand for 2 hours 15 minutes.
        mReportCardUsageHoursTextView.get().setText(DateUtil.formatTimeInHoursAndMinutes(mTotalUsageMinutes, true));
        mReportCardTimeAtLocationTextView.get().setText(DateUtil.formatTimeInHoursAndMinutes(mTotalMinutesAtLocation, true));
    }

    private void updateListView() {
        SingleCustomViewArrayAdapter<UsageHoursReportListItem> adapter = new SingleCustomViewArrayAdapter<UsageHoursReportListItem>(getActivity());
        // No row-type filter here: every MachineHour in mReports becomes a list item.
        for (MachineHour mh : mReports) {
            adapter.add(new UsageHoursReportListItem(mh));
        }
        // A fresh adapter replaces the previous one, then the list fades in.
        mUsageHoursListView.get().setAdapter(adapter);
        mUsageHoursListView.get().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade));
    }

    private ReportService.DownloadUsageHoursReportTask createDownloadUsageHoursTask() {
        // This task takes only the activity and the entity id; the period field is not passed.
        return new ReportService.DownloadUsageHoursReportTask(getActivity(),
                                       mVehicleOrDriverId) {

            @Override
            protected void onDownloadReportSuccess(AggregatedAssetTrackerDriverSummary summary) {
                // Totals and rows come from the same summary, which keeps card and list in step;
                // getMinutesToNextSegment supplies the time-at-location total.
                mTotalUsageMinutes      = summary.getDurationMinutes();
                mTotalMinutesAtLocation  = summary.getMinutesToNextSegment();
                mReports = summary.getMachineHours();
                performFullyUpdate();
            }

            @Override
            public void onDownloadReportError(String errorMsg) {
                // The failure shows an alert titled with the attention string, and the totals and
                // rows keep their previous values.
                AlertUtil.showAlert(getActivity(), getString(R.string.attention), errorMsg);
            }
        };
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        // Screen name reported through GATrackable.
        return "Usage hour Detail";
    }




}
