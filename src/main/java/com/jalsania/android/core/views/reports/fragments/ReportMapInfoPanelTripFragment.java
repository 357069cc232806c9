/*
 * Shows a trip from an AdvancedTripReport on the map info panel: the route points come from the
 * first travel segment of a downloaded route replay, and the panel shows start and stop times and
 * locations, distance, travel, idle and stop times, an authorized indicator and street view images
 * of both ends. onInfoPanelCreated binds the widgets into viewHolder, fetchLatLngs stores the
 * download in mRouteReplayRoute and flattens it, and onLatLonsFetched fills the panel.
 * mRouteReplayRoute is the state shared by the two phases: populateView requests the street view
 * images from the stored segment, so that step depends on the fetch having run.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.models.routereplay.RouteReplayEvent;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.jalsania.android.core.models.routereplay.RouteReplayTravelSegment;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ReportMapInfoPanelTripFragment extends AbstractReportMapInfoPanelFragment<AdvancedTripReport> implements ReportMapInfo, GATrackable  {

	/**
	 * Set by each fetch and read by populateView; while it is null, no street view image is
	 * requested.
	 */
	private RouteReplayRoute mRouteReplayRoute;
	private ViewHolder viewHolder;

	@Override
	protected int getInfoPanelResId() {
		return R.layout.fragment_report_map_info_panel_trip;
	}

	@Override
	protected void onInfoPanelCreated(View infoPanelView) {
		fillViewHolder(infoPanelView);
	}

	@Override
	protected List<LatLng> fetchLatLngs() throws UserMessageException {
		return fetchRouteReplayRouteAndConvertToLatLngs();
	}

	@Override
	protected void onLatLonsFetched(List<LatLng> latLngs) {
		populateView();
	}

	@Override
	public String makeGAScreenViewName() {
		return "Trip Map Info";
	}

	@Override
	public Activity getActivityForGA() {
		return getActivity();
	}

	/**
	 * Every id must exist in the trip layout; a missing one leaves its field null until
	 * populateView uses it.
	 */
	private void fillViewHolder(View infoPanelLayout) {
		viewHolder = new ViewHolder();

		viewHolder.mStartDateTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.start_date_time_textview);
		viewHolder.mStartLocationTextView = (TextView) infoPanelLayout.findViewById(R.id.start_location_textview);
		viewHolder.mStartStreetViewImageView = (ImageView) infoPanelLayout.findViewById(R.id.start_streetview_imageview);

		viewHolder.mStopDateTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_date_time_textview);
		viewHolder.mStopLocationTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_location_textview);
		viewHolder.mStopStreetViewImageView = (ImageView) infoPanelLayout.findViewById(R.id.stop_streetview_imageview);

		viewHolder.mSummaryDistanceTextView = (TextView) infoPanelLayout.findViewById(R.id.distance_textview);
		viewHolder.mSummaryTravelTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.travel_time_textview);
		viewHolder.mSummaryIdleTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.idle_time_textview);
		viewHolder.mSummaryStopTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_time_textview);
		viewHolder.mSummaryAuthorizedImageView = (ImageView) infoPanelLayout.findViewById(R.id.authorized_imageview);
	}

	/**
	 * Flattens the first segment into its start, each event point in order, then its end; later
	 * segments are ignored and NaN coordinates pass through unchanged. Example: two events give
	 * four points. A null route, a null segment list or an empty list gives an empty list.
	 */
	private List<LatLng> fetchRouteReplayRouteAndConvertToLatLngs() throws UserMessageException {
		List<LatLng> routeReplayLatLngs = new ArrayList<>();
		// The report's travel segment id keys the download.
		mRouteReplayRoute = Registry.getReportService().downloadRouteReplay(getActivity(), mReport.getTravelSegmentId());

		// Verify that the data is valid
		if(mRouteReplayRoute != null && mRouteReplayRoute.getSegments() != null) {
			List<RouteReplayTravelSegment> segments = mRouteReplayRoute.getSegments();

			if (segments != null && !segments.isEmpty()) {
				// Add start of route
				RouteReplayTravelSegment routeReplayTravelSegment = segments.get(0);
				routeReplayLatLngs.add(new LatLng(routeReplayTravelSegment.getStartLatitude().doubleValue(), routeReplayTravelSegment.getStartLongitude().doubleValue()));
				// Add middle of the route
				List<RouteReplayEvent> routeReplayEvents = routeReplayTravelSegment.getEvents();
				for (RouteReplayEvent routeReplayEvent : routeReplayEvents) {
					routeReplayLatLngs.add(routeReplayEvent.toLatLng());
				}
				// Add end of route
				routeReplayLatLngs.add(new LatLng(routeReplayTravelSegment.getEndLatitude().doubleValue(), routeReplayTravelSegment.getEndLongitude().doubleValue()));
			} else {
				// Only a warning is logged; the caller receives an empty point list.
				Log.w(getClass().getSimpleName(), "Segment is not available.");
			}

		}

		return routeReplayLatLngs;
	}

	/**
	 * Text fields come from mReport, while the street view images come from the route stored by
	 * the fetch.
	 */
	private void populateView() {
		Context context = getActivity();

		// populate start info
		viewHolder.mStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		// The one-argument fromHtml is used on every API level here, with no line break flags.
		viewHolder.mStartLocationTextView.setText(Html.fromHtml(mReport.getStartLocation()));

		// populate stop info
		viewHolder.mStopDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		viewHolder.mStopLocationTextView.setText(Html.fromHtml(mReport.getEndLocation()));

		// populate stats
		viewHolder.mSummaryDistanceTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
				mReport.getDistance(), context.getString(R.string.miles_placeholder)));
		// Each statistic falls back to a placeholder resource passed as the default: distance to
		// miles_placeholder, and the travel, idle and stop times to time_placeholder.
		viewHolder.mSummaryTravelTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
				mReport.getTravelTime(), context.getString(R.string.time_placeholder)));
		viewHolder.mSummaryIdleTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
				mReport.getIdleTime(), context.getString(R.string.time_placeholder)));
		viewHolder.mSummaryStopTimeTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
				mReport.getStopTime(), context.getString(R.string.time_placeholder)));
		// Only an authorized value that reads exactly "true" after StringUtil.trimToEmpty selects
		// the ok drawable; any other value, such as "yes" or "false", selects alert.
		if (StringUtil.trimToEmpty(mReport.getAuthorized()).equals(Boolean.toString(true))) {
			viewHolder.mSummaryAuthorizedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ok));
		} else {
			viewHolder.mSummaryAuthorizedImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.alert));
		}

		// populate Street view
		if (mRouteReplayRoute != null && mRouteReplayRoute.getSegments() != null && !mRouteReplayRoute.getSegments().isEmpty()) {
			RouteReplayTravelSegment segment = mRouteReplayRoute.getSegments().get(0);
			if (segment.getStartLatitude() != null && segment.getStartLongitude() != null) {
				populateStreetViewImageViews(segment);
			} else {
				Log.w(getClass().getSimpleName(), "Invalid Geoposition in route replay travel segment.");
			}
		} else {
			Log.w(getClass().getSimpleName(), "No segment available in route replay route.");
		}
	}

	/**
	 * Requests the start image at the segment's start coordinates and the stop image at its end
	 * coordinates.
	 */
	private void populateStreetViewImageViews(RouteReplayTravelSegment segment) {
		populateStreetViewImageViewAsync(viewHolder.mStartStreetViewImageView,segment.getStartLatitude(), segment.getStartLongitude());
		populateStreetViewImageViewAsync(viewHolder.mStopStreetViewImageView,segment.getEndLatitude(), segment.getEndLongitude());
	}

	/**
	 * Caches the trip panel's widgets, grouped as start, stop and summary.
	 */
	private class ViewHolder {
		private TextView mStartDateTimeTextView;
		private TextView mStartLocationTextView;
		private ImageView mStartStreetViewImageView;

		private TextView mStopDateTimeTextView;
		private TextView mStopLocationTextView;
		private ImageView mStopStreetViewImageView;

		private TextView mSummaryDistanceTextView;
		private TextView mSummaryTravelTimeTextView;
		private TextView mSummaryIdleTimeTextView;
		private TextView mSummaryStopTimeTextView;
		private ImageView mSummaryAuthorizedImageView;
	}
}
