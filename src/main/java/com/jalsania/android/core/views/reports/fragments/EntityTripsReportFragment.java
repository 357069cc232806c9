/*
 * Shows a trips report for one vehicle or driver: a card with drive time and total, authorized and
 * unauthorized distance, plus a list of individual trips. performDownloadReport runs a
 * ReportService.DownloadTripsReportTask, built with the activity kept from onAttach, over the
 * spinner's date range. On success the rows go into the inherited mReports and performFullyUpdate
 * is called. onReportUpdated ignores its argument; both update steps read mReports and split it by
 * row type. The first aggregated row feeds the card and each individual row becomes a list item,
 * and nothing is kept in instance state.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.jalsania.android.core.views.reports.customviews.TripsReportListItem;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EntityTripsReportFragment extends AbstractSingleEntityReportFragment<AdvancedTripReport> implements GATrackable{

    /**
     * Log tag for the warning written when no aggregate row exists.
     */
    private static final String TAG = "EntityTripsReportFragment";

    /**
     * Set in onAttach and cast back to Activity when the download task is built.
     */
    private Context mContext;

    private WeakReference<ListView> mTripsListView;
    private WeakReference<TextView> mReportCardDriveTimeTextView;
    private WeakReference<TextView> mReportCardTotalMilesTextView;
    private WeakReference<TextView> mReportCardAuthMilesTextView;
    private WeakReference<TextView> mReportCardUnauthMilesTextView;

    @Override
    protected int getEmbeddedViewResId() {
        // Applies the miles color scheme each time the parent requests the layout id.
        setMilesColor();

        return R.layout.embed_entity_trips_report;
    }

    @Override
    protected void onEmbeddedViewInflated(LayoutInflater inflater, View embed) {
        mVehicleAndDriverNameTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.vehicle_and_driver_name_textview));
        mReportCardDriveTimeTextView  = new WeakReference<TextView>((TextView) embed.findViewById(R.id.drive_time_textview));
        mReportCardTotalMilesTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.total_miles_textview));
        mReportCardAuthMilesTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.auth_miles_textview));
        mReportCardUnauthMilesTextView = new WeakReference<TextView>((TextView) embed.findViewById(R.id.unauth_miles_textview));
        mTripsListView = new WeakReference<ListView>((ListView) embed.findViewById(R.id.trips_listview));
        // The no-data text shows in place of the list while the adapter is empty.
        mTripsListView.get().setEmptyView(embed.findViewById(R.id.no_data_textview));

        // The four card TextViews join the inherited animation suspend manager.
        mAnimSuspendManager.addAnimSuspendable(mReportCardDriveTimeTextView.get())
                           .addAnimSuspendable(mReportCardTotalMilesTextView.get())
                           .addAnimSuspendable(mReportCardAuthMilesTextView.get())
                           .addAnimSuspendable(mReportCardUnauthMilesTextView.get());
    }

    @Override
    protected void performDownloadReport(int tripsReportFor) {
        // The tripsReportFor argument is not read; the task gets the mTripsReportFor field and the
        // spinner's start and end dates.
        createDownloadTripsReportTask().execute(getStartEndDatesFromSpinner());
    }

    @Override
    protected void onReportUpdated(ArrayList<AdvancedTripReport> reports) {
        // Both steps read mReports rather than the reports argument.
        updateReportCard();
        updateListView();
    }

    private void updateReportCard() {

        // the first aggregated summary row feeds the report card
        AdvancedTripReport tr = null;
        for (AdvancedTripReport singleReport : mReports) {
            // Compared against the model's ROW_TYPE_AGGREGATED_FOR_MOBILE constant, and the loop
            // stops at the first match.
            if(singleReport.getRowType().equals(AdvancedTripReport.ROW_TYPE_AGGREGATED_FOR_MOBILE)) {
                tr = singleReport;
                break;
            }
        }

        // Without an aggregate row all four fields get placeholders, the time placeholder for
        // drive time and the miles placeholder for the three distances, and the method returns
        // early.
        if(tr == null)
        {
            Log.w(TAG, "No aggregate trip report for report card available.");

            mReportCardDriveTimeTextView.get().setText(getString(R.string.time_placeholder));
            mReportCardTotalMilesTextView.get().setText(getString(R.string.miles_placeholder));
            mReportCardAuthMilesTextView.get().setText(getString(R.string.miles_placeholder));
            mReportCardUnauthMilesTextView.get().setText(getString(R.string.miles_placeholder));

            return;
        }

        // Each field falls back through StringUtil.trimToDefaultIfNullOrEmpty: the time
        // placeholder for drive time and the number placeholder for the distances. Example:
        // distance "120" with a null authorized distance shows "120" and the number placeholder.
        mReportCardDriveTimeTextView .get().setText(StringUtil.trimToDefaultIfNullOrEmpty(tr.getDriveTime(), getString(R.string.time_placeholder)));
        mReportCardTotalMilesTextView.get().setText(StringUtil.trimToDefaultIfNullOrEmpty(tr.getDistance(), getString(R.string.number_placeholder)));
        mReportCardAuthMilesTextView.get().setText(StringUtil.trimToDefaultIfNullOrEmpty(tr.getAuthorizedDistance(), getString(R.string.number_placeholder)));
        mReportCardUnauthMilesTextView.get().setText(StringUtil.trimToDefaultIfNullOrEmpty(tr.getUnauthorizedDistance(), getString(R.string.number_placeholder)));
    }

    private void updateListView() {
        SingleCustomViewArrayAdapter<TripsReportListItem> adapter = new SingleCustomViewArrayAdapter<TripsReportListItem>(getActivity());
        for (AdvancedTripReport advancedTripReport : mReports) {
            // Only ROW_TYPE_INDIVIDUAL_FOR_MOBILE rows are listed, so the aggregate row appears
            // only on the card. Example: one aggregate and three individual rows give a three-item
            // list.
            if(advancedTripReport.getRowType().equals(AdvancedTripReport.ROW_TYPE_INDIVIDUAL_FOR_MOBILE)) adapter.add(new TripsReportListItem(advancedTripReport));
        }
        mTripsListView.get().setAdapter(adapter);
        mTripsListView.get().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade));
    }

    private ReportService.DownloadTripsReportTask createDownloadTripsReportTask() {
        // This uses the context captured in onAttach, not getActivity() like the other
        // fragments.
        return new ReportService.DownloadTripsReportTask((Activity) mContext,
                                           getString(R.string.please_wait),
                                           mTripsReportFor,
                                           mVehicleOrDriverId) {

            @Override
            public void onDownloadReportSuccess(ArrayList<AdvancedTripReport> report) {
                // The rows are stored as delivered, then performFullyUpdate is called.
                mReports = report;
                performFullyUpdate();
            }

            @Override
            public void onDownloadReportError(String errorMsg) {
                AlertUtil.showAlert(getActivity(), getString(R.string.attention), errorMsg);
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept so the download task can be built with this activity.
        mContext = activity;
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        // Screen name reported through GATrackable.
        return "Trip Detail";
    }
}
