/*
 * Shows a stops report for one vehicle or driver: a card with stop count, average and total stop
 * duration, and a list with one item per downloaded row. performDownloadReport runs a
 * ReportService.DownloadStopsReportTask over the spinner's date range. Its success callback
 * delivers the three card values as strings, separately from the row list, stores all four in
 * fields and calls performFullyUpdate. The card strings are saved to and restored from the
 * instance-state bundle, so they outlive recreation. onReportUpdated fills the card first and then
 * the list from the rows it receives.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.services.ReportService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.SingleCustomViewArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.StopsReportListItem;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EntityStopsReportFragment extends AbstractSingleEntityReportFragment<AdvancedTripReport> implements GATrackable {

    /**
     * View references are set in onEmbeddedViewInflated and read with get() at each use.
     */
    private WeakReference<ListView> mStopsListView;
    private WeakReference<TextView> mReportCardStopsTextView;
    private WeakReference<TextView> mReportCardAvgDurationTextView;
    private WeakReference<TextView> mReportCardTotalDurationTextView;

    /**
     * Card values as delivered by the download task, kept as preformatted strings; they are shown
     * only when the row list is non-empty.
     */
    private String mStopsCnt;
    private String mAvgDuration;
    private String mTotalDuration;

    @Override
    protected int getEmbeddedViewResId() {
        // Applies the stop color scheme as a side effect of the parent asking for the layout id.
        setStopColors();

        return R.layout.embed_entity_stops_report;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Null fields are written as null; onCreate reads them back under the same keys.
        savedInstanceState.putString(KEY_STOPS_REPORT_STOPS_CNT,      mStopsCnt);
        savedInstanceState.putString(KEY_STOPS_REPORT_AVG_DURATION,   mAvgDuration);
        savedInstanceState.putString(KEY_STOPS_REPORT_TOTAL_DURATION, mTotalDuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved bundle the three fields stay null until the first download succeeds.
        if(savedInstanceState != null) {
            mStopsCnt      = savedInstanceState.getString(KEY_STOPS_REPORT_STOPS_CNT);
            mAvgDuration   = savedInstanceState.getString(KEY_STOPS_REPORT_AVG_DURATION);
            mTotalDuration = savedInstanceState.getString(KEY_STOPS_REPORT_TOTAL_DURATION);
        }
    }

    @Override
    protected void onEmbeddedViewInflated(LayoutInflater inflater, View embed) {
        mVehicleAndDriverNameTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.vehicle_and_driver_name_textview));
        mReportCardStopsTextView      = new WeakReference<TextView>((TextView) embed.findViewById(R.id.stops_textview));
        mReportCardAvgDurationTextView= new WeakReference<TextView>((TextView) embed.findViewById(R.id.avg_duration_textview));
        mReportCardTotalDurationTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.total_duration_textview));
        mStopsListView = new WeakReference<ListView>((ListView) embed.findViewById(R.id.stops_listview));
        // The no-data text is the list's empty view, shown whenever the adapter has no items.
        mStopsListView.get().setEmptyView(embed.findViewById(R.id.no_data_textview));

        // All three card TextViews are registered with the inherited animation suspend manager in
        // one chain.
        mAnimSuspendManager.addAnimSuspendable(mReportCardStopsTextView.get())
                           .addAnimSuspendable(mReportCardAvgDurationTextView.get())
                           .addAnimSuspendable(mReportCardTotalDurationTextView.get());

    }

    @Override
    protected void performDownloadReport(int tripsReportFor) {
        // tripsReportFor is unused. The range always comes from the spinner.
        createDownloadStopsReportTask().execute(getStartEndDatesFromSpinner());
    }

    @Override
    protected void onReportUpdated(ArrayList<AdvancedTripReport> reports) {
        updateReportCard(reports);
        updateListView(reports);
    }

    private void updateReportCard(List<AdvancedTripReport> report) {
        // The row list decides the card. A null or empty list gives placeholders in all three
        // fields even if stored values exist. Example: no rows with mStopsCnt "4" still shows the
        // number placeholder.
        if (report == null || report.isEmpty()) {
            mReportCardStopsTextView.get().setText(getString(R.string.number_placeholder));
            mReportCardAvgDurationTextView.get().setText(getString(R.string.time_placeholder));
            mReportCardTotalDurationTextView.get().setText(getString(R.string.time_placeholder));
        } else {

            // Each stored string goes through StringUtil.trimToDefaultIfNullOrEmpty with its
            // placeholder as the default: the number placeholder for the count and the time
            // placeholder for both durations.
            mReportCardStopsTextView.get().setText(StringUtil.trimToDefaultIfNullOrEmpty(mStopsCnt, getString(R.string.number_placeholder)));
            mReportCardAvgDurationTextView.get().setText(StringUtil.trimToDefaultIfNullOrEmpty(mAvgDuration, getString(R.string.time_placeholder)));
            mReportCardTotalDurationTextView.get().setText(StringUtil.trimToDefaultIfNullOrEmpty(mTotalDuration, getString(R.string.time_placeholder)));

        }
    }

    private void updateListView(List<AdvancedTripReport> report) {
        SingleCustomViewArrayAdapter<StopsReportListItem> adapter = new SingleCustomViewArrayAdapter<StopsReportListItem>(getActivity());
        // There is no row-type filter here, unlike the trips and safety screens: every row becomes
        // a StopsReportListItem.
        for (AdvancedTripReport s : report) {
            adapter.add(new StopsReportListItem(s));
        }
        // A fresh adapter replaces the old one on each update, followed by a fade animation.
        mStopsListView.get().setAdapter(adapter);
        mStopsListView.get().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade));
    }

    private ReportService.DownloadStopsReportTask createDownloadStopsReportTask() {
        // Besides the activity, the task gets the please-wait text, the inherited report period
        // and the entity id.
        return new ReportService.DownloadStopsReportTask(getActivity(),
                                       getString(R.string.please_wait),
                                       mTripsReportFor,
                                       mVehicleOrDriverId) {

            @Override
            protected void onDownloadReportSuccess(String stopsCnt,
                                                   String avgDuration,
                                                   String totalDuration,
                                                   ArrayList<AdvancedTripReport> report) {
                // The rows and the three card strings are stored together before
                // performFullyUpdate, so card and list come from the same download.
                mReports = report;
                mStopsCnt      = stopsCnt;
                mAvgDuration   = avgDuration;
                mTotalDuration = totalDuration;

                performFullyUpdate();
            }

            @Override
            public void onDownloadReportError(String errorMsg) {
                // Errors show an alert titled with the attention string and the task's message;
                // stored data is left as it was.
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
        return "Stop Detail";
    }



}
