/*
 * Shows a safety report for one vehicle or driver as a score-and-grade card plus a list of
 * per-entity rows. performDownloadReport runs a ReportService.DownloadSafetyReportTask with the
 * spinner's dates, and on success the downloaded safety rows go into the inherited mReports before
 * performFullyUpdate is called. onReportUpdated splits the row list it is given by row type. The
 * first "mobileAggregatedSummary" row fills the card and each "mobileIndividualSummary" row
 * becomes a list item. The view references are set in onEmbeddedViewInflated, and both update
 * steps read them.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.Safety;
import com.jalsania.android.core.models.reports.SafetyReportModel;
import com.jalsania.android.core.services.ReportService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.view.util.SingleCustomViewArrayAdapter;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EntitySafetyReportFragment extends AbstractSingleEntityReportFragment<Safety> implements GATrackable {

    /**
     * These views are held through WeakReference and read with get() at each use; all are assigned
     * in onEmbeddedViewInflated.
     */
    private WeakReference<ListView> mSafetyListView;
    private WeakReference<TextView> mReportCardSafetyGrade;
    private WeakReference<TextView> mReportCardSafetyScore;
    /**
     * Text handed in by the calling activity, written to and read back from the saved-state bundle
     * under the key "scoreAndGrade" so it survives recreation.
     */
    private String scoreAndGrade;

    @Override
    protected int getEmbeddedViewResId() {
        // Applies the safety color scheme as a side effect each time the parent asks for the
        // layout id.
        setSafetyColors();

        return R.layout.embed_entity_safety_report;
    }

    public EntitySafetyReportFragment() {
    }

    public EntitySafetyReportFragment(String scoreAndGradeFromCallingActivity) {
        scoreAndGrade = scoreAndGradeFromCallingActivity;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // A null value is stored as is; onCreate reads it back under the same key.
        savedInstanceState.putString("scoreAndGrade", scoreAndGrade);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored only when a saved bundle exists; on first creation the constructor value
        // stands.
        if (savedInstanceState != null) scoreAndGrade = savedInstanceState.getString("scoreAndGrade");
    }

    @Override
    protected void onEmbeddedViewInflated(LayoutInflater inflater, View embed) {
        mVehicleAndDriverNameTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.vehicle_and_driver_name_textview));
        mReportCardSafetyGrade        = new WeakReference<TextView>((TextView) embed.findViewById(R.id.tv_safetygrade));
        mReportCardSafetyScore        = new WeakReference<TextView>((TextView) embed.findViewById(R.id.tv_safetyscore));
        // The no-data text is the list's empty view, so it shows whenever the adapter holds no
        // rows, for example when the download contained only aggregate rows.
        mSafetyListView = new WeakReference<ListView>((ListView) embed.findViewById(R.id.stops_listview));
        mSafetyListView.get().setEmptyView(embed.findViewById(R.id.no_data_textview));
        // Registers both card TextViews with the inherited animation suspend manager; the calls
        // chain.
        mAnimSuspendManager.addAnimSuspendable(mReportCardSafetyGrade.get())
                           .addAnimSuspendable(mReportCardSafetyScore.get());
    }

    @Override
    protected void performDownloadReport(int tripsReportFor) {
        // tripsReportFor is ignored here. The date range always comes from the spinner.
        createDownloadSafetyReportTask().execute(getStartEndDatesFromSpinner());
    }

    @Override
    protected void onReportUpdated(ArrayList<Safety> reports) {
        updateListView(reports);
        updateReportCard(reports);
    }

    private void updateReportCard(List<Safety> report) {
        Safety safetyFinal = null;

        // the first aggregated summary row feeds the report card
        for (Safety safety : report) {
          // Only the first matching row is used; any later aggregate row is ignored.
          if(safety.getRowType().equals("mobileAggregatedSummary")) {
              safetyFinal = safety;
              break;
          }
        }

        // Placeholders cover three cases: no aggregate row, or one lacking a score or a grade.
        // Example: score 87 and grade "B" show "87%" and "B"; the same row with a null grade shows
        // placeholders in both fields.
        if (safetyFinal == null || safetyFinal.getScore() == null || safetyFinal.getGrade() == null) {
            mReportCardSafetyScore.get().setText(getString(R.string.report_detail_placeholder));
            mReportCardSafetyGrade.get().setText(getString(R.string.report_detail_placeholder));
        } else {
            mReportCardSafetyScore.get().setText(safetyFinal.getScore() + "%");
            mReportCardSafetyGrade.get().setText(safetyFinal.getGrade());
        }
    }

    private void updateListView(List<Safety> report) {
        SingleCustomViewArrayAdapter<SafetyReportListItem> adapter = new SingleCustomViewArrayAdapter<SafetyReportListItem>(getActivity());
        for (Safety s : report) {
            // Only individual rows are listed. Example: rows [individual, aggregate, individual]
            // give a two-item list, and the aggregate feeds only the card.
            if(s.getRowType().equals("mobileIndividualSummary")) adapter.add(new SafetyReportListItem(s));
        }
        // A new adapter replaces the old one on every update, then the list fades in with
        // R.anim.fade.
        mSafetyListView.get().setAdapter(adapter);
        mSafetyListView.get().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade));
    }

    private ReportService.DownloadSafetyReportTask createDownloadSafetyReportTask() {
        return new ReportService.DownloadSafetyReportTask(getActivity(),
                                       mTripsReportFor,
                                       mVehicleOrDriverId) {

            @Override
            protected void onDownloadReportSuccess(SafetyReportModel report) {
                // A null model leaves mReports and the screen unchanged.
                if(report != null){
                    mReports = report.getData().getSafety();
                    performFullyUpdate();
                }
            }

            @Override
            public void onDownloadReportError(String errorMsg) {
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
        // Screen name reported through GATrackable for this detail view.
        return "Safety Detail";
    }



}
