/*
 * Shows the info panel for one idle event of a trip report: the idle point plus its start and stop
 * times, address, idle time and alert flag. getInfoPanelResId names the layout, and
 * onInfoPanelCreated caches the layout's child views in a ViewHolder. fetchLatLngs supplies a
 * single point taken from the report's start coordinates, and onLatLonsFetched then fills the
 * cached views from mReport, which relies on onInfoPanelCreated having run first.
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

/**
 * InfoPanelFragment implementation for a row that holds an idle
 * 
 */
public class ReportMapInfoPanelIdleFragment extends AbstractReportMapInfoPanelFragment<AdvancedTripReport> 
	implements ReportMapInfo, GATrackable {
	
	private static final int ALERT_DRAWABLE_PAD_DP = 5;	
		
	private ViewHolder viewHolder;	
	
	@Override
	protected int getInfoPanelResId() {
		return R.layout.fragment_report_map_info_panel_idle;
	}

	@Override
	protected void onInfoPanelCreated(View infoPanelView) {		
		fillViewHolder(infoPanelView);
	}

	@Override
	protected List<LatLng> fetchLatLngs() throws UserMessageException {
		// An idle event has one location, so the list holds only the start point; Arrays.asList
		// returns a fixed-size list of one element.
		return Arrays.asList(new LatLng(mReport.getStartLatitude(),
				mReport.getStartLongitude()));
	}

	@Override
	protected void onLatLonsFetched(List<LatLng> latLngs) {
		populateView();
	}

	private void fillViewHolder(View infoPanelView) {
		// Looks up each child view once so populateView can reuse the references.
		viewHolder = new ViewHolder();
		viewHolder.mStartDateTimeTextView = (TextView) infoPanelView.findViewById(R.id.start_date_time_textview); 
		viewHolder.mStopDateTimeTextView = (TextView) infoPanelView.findViewById(R.id.stop_date_time_textview);
		viewHolder.mLocationTextView = (TextView) infoPanelView.findViewById(R.id.location_textview); 
		viewHolder.mStreetViewImageView = (ImageView) infoPanelView.findViewById(R.id.streetview_imageview); 
		viewHolder.mSummaryIdleTimeTextView = (TextView) infoPanelView.findViewById(R.id.idle_time_textview);
		viewHolder.mSummaryIdleAlertTextView = (TextView) infoPanelView.findViewById(R.id.idle_alert_textview);
		viewHolder.mAlertImage = (ImageView) infoPanelView.findViewById(R.id.alertImage);
	}
	
	/**
	 * Needs viewHolder from fillViewHolder and a report in mReport; getActivity supplies the
	 * context for strings and colours.
	 */
	private void populateView() {
		Context context = getActivity();
		viewHolder.mStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		// The start location is parsed as HTML, so any markup in the address is rendered instead
		// of shown as raw text.
		viewHolder.mLocationTextView.setText(Html.fromHtml(mReport.getStartLocation()));
		viewHolder.mStopDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		// The time placeholder string is passed as the default for an idle time that is null or
		// empty.
		viewHolder.mSummaryIdleTimeTextView.setText(
				StringUtil.trimToDefaultIfNullOrEmpty(mReport.getIdleTime(), context.getString(R.string.time_placeholder)));
		// With an alert the panel shows yes in red with the alert icon visible; without one it
		// shows no in gray and sets the icon to GONE, so the icon takes no layout space.
		if(mReport.getHasIdleAlert()) {
			viewHolder.mSummaryIdleAlertTextView.setText(context.getString(R.string.entity_report_list_view_yes));
			viewHolder.mSummaryIdleAlertTextView.setTextColor(context.getResources().getColor(R.color.report_text_red));
			viewHolder.mAlertImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mSummaryIdleAlertTextView.setText(context.getString(R.string.entity_report_list_view_no));
			viewHolder.mSummaryIdleAlertTextView.setTextColor(context.getResources().getColor(R.color.report_text_gray));
			viewHolder.mAlertImage.setVisibility(View.GONE);
		}
		// The street view image loads asynchronously for the same start coordinates that
		// fetchLatLngs returns.
		populateStreetViewImageViewAsync(viewHolder.mStreetViewImageView, mReport.getStartLatitude(), mReport.getStartLongitude());		
	}
	
	/**
	 * Plain holder for the panel's child views, filled once for each created panel.
	 */
	private static class ViewHolder {
		private TextView mStartDateTimeTextView;
		private TextView mStopDateTimeTextView;
		private TextView mLocationTextView;
		private ImageView mStreetViewImageView; // streetview		
		private TextView mSummaryIdleTimeTextView;
		private TextView mSummaryIdleAlertTextView;
		private ImageView mAlertImage;
	}

	@Override
	public Activity getActivityForGA() {
		return getActivity();
	}

	@Override
	public String makeGAScreenViewName() {
		return "Idle Map Info";
	}

}
