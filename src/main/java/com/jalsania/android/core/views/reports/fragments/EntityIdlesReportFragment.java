/*
 * Shows the idle report for one vehicle or driver: a card with three summary values and a list
 * with one row per idle record. onCreate restores the three summary strings, and the base class
 * restores the report list and the entity id. onEmbeddedViewInflated binds the widgets.
 * performDownloadReport starts a download for the spinner's date range. On success the report list
 * and the summary strings are stored, then performFullyUpdate calls onReportUpdated, which redraws
 * the card and the list from those fields.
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
import com.jalsania.android.core.views.reports.customviews.IdlesReportListItem;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Entity vehicle or driver idling report fragment which displays embedded idle report view,
 * including idle summary information and idle records
 */
public class EntityIdlesReportFragment
		extends AbstractSingleEntityReportFragment<AdvancedTripReport>
		implements GATrackable {

	/**
	 * Reference to mReportCardIdleTimeTextView object
	 */
	private WeakReference<TextView> mReportCardIdleTimeTextView;

	/**
	 * Reference to mReportCardAvgIdlesDurationTextView object
	 */
	private WeakReference<TextView> mReportCardAvgIdlesDurationTextView;

	/**
	 * Reference to mReportCardIdleAlertsTextView object
	 */
	private WeakReference<TextView> mReportCardIdleAlertsTextView;

	/**
	 * Reference to mIdlesListView object
	 */
	private WeakReference<ListView> mIdlesListView;

	/**
	 * idle totals timestamp string
	 */
	private String mIdleTime;

	/**
	 * average idle timestamp string
	 */
	private String mAvgIdleDuration;

	/**
	 * idle alert number string
	 */
	private String mIdleAlertCnt;

	@Override protected int getEmbeddedViewResId() {
		// This runs every time the base asks for the layout id, so setIdlingColors is called just
		// before the layout is used.
		setIdlingColors();
		return R.layout.embed_entity_idles_report;
	}

	/**
	 * These are saved alongside the base state, so a restored fragment can redraw the card through
	 * performFullyUpdate without downloading again.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_IDLES_REPORT_IDLE_TIME, mIdleTime);
		outState.putString(KEY_IDLES_REPORT_AVG_IDLE_DURATION, mAvgIdleDuration);
		outState.putString(KEY_IDLES_IDLE_ALERT_CNT, mIdleAlertCnt);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the three strings stay null until a download succeeds, and the card
		// shows placeholders until then.
		if (savedInstanceState != null) {
			mIdleTime = savedInstanceState.getString(KEY_IDLES_REPORT_IDLE_TIME);
			mAvgIdleDuration = savedInstanceState.getString(
					KEY_IDLES_REPORT_AVG_IDLE_DURATION);
			mIdleAlertCnt = savedInstanceState.getString(KEY_IDLES_IDLE_ALERT_CNT);
		}
	}

	/**
	 * The base onViewCreated dereferences mVehicleAndDriverNameTextView, so it has to be assigned
	 * here before that runs.
	 */
	@Override protected void onEmbeddedViewInflated(LayoutInflater inflater, View view) {
		// display vehicle name and driver name accordingly to what report presents
		mVehicleAndDriverNameTextView = new WeakReference<>((TextView) view.findViewById(
				R.id.vehicle_and_driver_name_textview));

		// report card UI components holder
		mReportCardIdleTimeTextView = new WeakReference<>((TextView) view.findViewById(
				R.id.idle_time_textview));
		mReportCardAvgIdlesDurationTextView = new WeakReference<>((TextView) view.findViewById(
				R.id.avg_idle_duration_textview));
		mReportCardIdleAlertsTextView = new WeakReference<>((TextView) view.findViewById(
				R.id.idle_alerts_textview));
		mIdlesListView = new WeakReference<>(
				(ListView) view.findViewById(R.id.idles_listview));
		// The list shows no_data_textview whenever the adapter has no items, for example when the
		// report list is empty.
		mIdlesListView.get().setEmptyView(view.findViewById(R.id.no_data_textview));

		// initialized animation suspendable list
		mAnimSuspendManager.addAnimSuspendable(mReportCardIdleTimeTextView.get())
				.addAnimSuspendable(mReportCardAvgIdlesDurationTextView.get())
				.addAnimSuspendable(mReportCardIdleAlertsTextView.get());
	}

	/**
	 * The argument is not used; the task is built with the mTripsReportFor field instead.
	 */
	@Override protected void performDownloadReport(int reportFor) {
		createDownloadIdlesReportTask().execute(getStartEndDatesFromSpinner());
	}

	@Override protected void onReportUpdated(ArrayList<AdvancedTripReport> reports) {
		updateReportCard();
		updateListView();
	}

	private void updateReportCard() {
		// A null or empty report list shows placeholders on all three fields, even when summary
		// strings were received.
		if (mReports == null || mReports.isEmpty()){
			mReportCardIdleTimeTextView.get().setText(
					getString(R.string.time_placeholder));
			mReportCardAvgIdlesDurationTextView.get().setText(
					getString(R.string.time_placeholder));
			mReportCardIdleAlertsTextView.get().setText(
					getString(R.string.number_placeholder));
			return;
		}

		// Each string is trimmed first, and a null or blank value falls back to its placeholder.
		// The two time fields use time_placeholder, and the alert count uses number_placeholder.
		mReportCardIdleTimeTextView.get().setText(
				StringUtil.trimToDefaultIfNullOrEmpty(mIdleTime,
						getString(R.string.time_placeholder)));
		mReportCardAvgIdlesDurationTextView.get().setText(
				StringUtil.trimToDefaultIfNullOrEmpty(mAvgIdleDuration,
						getString(R.string.time_placeholder)));
		mReportCardIdleAlertsTextView.get().setText(
				StringUtil.trimToDefaultIfNullOrEmpty(mIdleAlertCnt,
						getString(R.string.number_placeholder)));
	}

	private void updateListView() {
		// A new adapter is built on every update, so rows never carry over from an earlier
		// download. mReports is iterated directly and must be non-null here.
		SingleCustomViewArrayAdapter<IdlesReportListItem> adapter = new SingleCustomViewArrayAdapter<>(
				getActivity());

		for (AdvancedTripReport report : mReports) {
			adapter.add(new IdlesReportListItem(report));
		}

		mIdlesListView.get().setAdapter(adapter);
		mIdlesListView.get().startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade));
	}

	private ReportService.DownloadIdlesReportTask createDownloadIdlesReportTask() {
        // The task is given mTripsReportFor and mVehicleOrDriverId, and the date range is passed
        // at execute time.
        return new ReportService.DownloadIdlesReportTask(getActivity(),
				getString(R.string.please_wait), mTripsReportFor, mVehicleOrDriverId) {
			@Override protected void onDownloadReportSuccess(String pIdleTime,
															 String pAvgIdleDuration,
															 String pIdleAlertCnt,
															 ArrayList<AdvancedTripReport> reports) {
				// All four fields are assigned before performFullyUpdate, because updateReportCard
				// and updateListView read the fields, not the callback arguments.
				EntityIdlesReportFragment.this.mReports = reports;
				EntityIdlesReportFragment.this.mIdleTime = pIdleTime;
				EntityIdlesReportFragment.this.mAvgIdleDuration = pAvgIdleDuration;
				EntityIdlesReportFragment.this.mIdleAlertCnt = pIdleAlertCnt;
				EntityIdlesReportFragment.this.performFullyUpdate();
			}

			@Override
			public void onDownloadReportError(String errorMsg) {
				// On error only an alert is shown; the data and views from the last successful
				// download are left as they were.
				AlertUtil.showAlert(getActivity(),
						getString(R.string.attention), errorMsg);
			}
		};
	}

	@Override public Activity getActivityForGA() {
		return getActivity();
	}

	@Override public String makeGAScreenViewName() {
		// A fixed screen name, the same for every entity and date range.
		return "Idles Detail";
	}
}
