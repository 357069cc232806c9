/*
 * Shows a single stop from an AdvancedTripReport: the map gets one point at the report's start
 * coordinates, and the panel shows the start and end times, the location, the stop duration and a
 * street view image of that point. onInfoPanelCreated binds the widgets into viewHolder and
 * onLatLonsFetched fills them, so the binding has to happen first.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class ReportMapInfoPanelStopFragment extends AbstractReportMapInfoPanelFragment<AdvancedTripReport> implements ReportMapInfo, GATrackable {

	private ViewHolder viewHolder;

	@Override
	protected int getInfoPanelResId() {
		return R.layout.fragment_report_map_info_panel_stop;
	}

	@Override
	protected void onInfoPanelCreated(View infoPanelView) {
		fillViewHolder(infoPanelView);
	}

	@Override
	protected List<LatLng> fetchLatLngs() throws UserMessageException {
		// No download is needed; the list holds exactly one point, the stop position, and
		// Arrays.asList makes it fixed size.
		return Arrays.asList(new LatLng(mReport.getStartLatitude(), mReport.getStartLongitude()));
	}

	@Override
	protected void onLatLonsFetched(List<LatLng> latLngs) {
		populateView();
	}

	@Override
	public String makeGAScreenViewName() {
		return "Stops Map Info";
	}

	@Override
	public Activity getActivityForGA() {
		return getActivity();
	}

	private void fillViewHolder(View infoPanelLayout) {
		viewHolder = new ViewHolder();
		viewHolder.mStartDateTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.start_date_time_textview);
		viewHolder.mStopDateTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_date_time_textview);
		viewHolder.mLocationTextView = (TextView) infoPanelLayout.findViewById(R.id.location_textview);
		viewHolder.mStreetViewImageView = (ImageView) infoPanelLayout.findViewById(R.id.streetview_imageview);
		viewHolder.mSummaryStopTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_time_textview);
	}

	/**
	 * The location field shows only the start location, and the street view uses the same start
	 * coordinates as the map point.
	 */
	private void populateView() {
		Context context = getActivity();

		viewHolder.mStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		viewHolder.mLocationTextView.setText(Html.fromHtml(mReport.getStartLocation()));
		viewHolder.mStopDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		// A missing stop time is replaced by the time_placeholder string resource, which is passed
		// as the default.
		viewHolder.mSummaryStopTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
				mReport.getStopTime(), context.getString(R.string.time_placeholder)));
		populateStreetViewImageViewAsync(viewHolder.mStreetViewImageView, mReport.getStartLatitude(), mReport.getStartLongitude());
	}

	/**
	 * Static, so it keeps no reference to the fragment instance.
	 */
	private static class ViewHolder {
		private TextView mStartDateTimeTextView;
		private TextView mStopDateTimeTextView;
		private TextView mLocationTextView;
		private ImageView mStreetViewImageView;
		private TextView mSummaryStopTimeTextView;
	}
}
