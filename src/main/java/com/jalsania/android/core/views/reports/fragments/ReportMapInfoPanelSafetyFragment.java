/*
 * Shows a safety report on the map info panel: the map points come from the first travel segment
 * of a downloaded route replay, and the panel text comes from the Safety report held in mReport.
 * The base class hooks are overridden so that onInfoPanelCreated binds the widgets into
 * viewHolder, fetchLatLngs downloads and flattens the route, and onLatLonsFetched fills the text.
 * viewHolder must be bound before fetchLatLngs runs, because the fetch already requests the start
 * and stop street view images into it. Both street view images can be requested twice, first from
 * the segment during the fetch and again from the report's coordinates in populateView.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.Safety;
import com.jalsania.android.core.models.routereplay.RouteReplayEvent;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.jalsania.android.core.models.routereplay.RouteReplayTravelSegment;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ReportMapInfoPanelSafetyFragment extends AbstractReportMapInfoPanelFragment<Safety> implements ReportMapInfo,
        GATrackable {

	/**
	 * Bound once per inflated panel by fillViewHolder; every other method dereferences it without
	 * a null check.
	 */
	private ViewHolder viewHolder;
	/**
	 * Holds the most recent route replay download; each fetch overwrites it, and it is null when
	 * the service returns nothing.
	 */
	private RouteReplayRoute mRouteReplayRoute;

	@Override
	protected int getInfoPanelResId() {
		return R.layout.fragment_report_map_info_panel_safety;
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
		return "Safety Map Info";
	}

	@Override
	public Activity getActivityForGA() {
		return getActivity();
	}

	/**
	 * Looks up every widget the layout must contain; an id missing from the layout leaves that
	 * field null, which only fails later when the panel is populated.
	 */
	private void fillViewHolder(View infoPanelLayout) {
		viewHolder = new ViewHolder();

		viewHolder.mStartDateTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.start_date_time_textview);
		viewHolder.mStartLocationTextView = (TextView) infoPanelLayout.findViewById(R.id.start_location_textview);
		viewHolder.mStartStreetViewImageView = (ImageView) infoPanelLayout.findViewById(R.id.start_streetview_imageview);

		viewHolder.mStopDateTimeTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_date_time_textview);
		viewHolder.mStopLocationTextView = (TextView) infoPanelLayout.findViewById(R.id.stop_location_textview);
		viewHolder.mStopStreetViewImageView = (ImageView) infoPanelLayout.findViewById(R.id.stop_streetview_imageview);

		viewHolder.mScoreGrade = (TextView) infoPanelLayout.findViewById(R.id.details_score_grade_textview);
		viewHolder.mSpeed = (TextView) infoPanelLayout.findViewById(R.id.details_speed_alerts_textview);
		viewHolder.mBrakes = (TextView) infoPanelLayout.findViewById(R.id.details_brake_alerts_textview);
		viewHolder.mAccel = (TextView) infoPanelLayout.findViewById(R.id.details_accel_alerts_textview);
	}

	/**
	 * Builds the points in route order: the start of the first segment, then each event's point,
	 * then that segment's end, and any further segments are ignored. Example: a segment with three
	 * events yields five points. When the download is null, has no segment list or the list is
	 * empty, the result is an empty list.
	 */
	private List<LatLng> fetchRouteReplayRouteAndConvertToLatLngs() throws UserMessageException {
		// Get the data
		List<LatLng> routeReplayLatLngs = new ArrayList<>();
		// The report's travel segment id keys the download.
		mRouteReplayRoute = Registry.getReportService().downloadRouteReplay(getActivity(), mReport.getTravelSegmentId());

		// Verify that the data is valid
		if(mRouteReplayRoute != null && mRouteReplayRoute.getSegments() != null) {
			List<RouteReplayTravelSegment> segments = mRouteReplayRoute.getSegments();

			if (segments != null && !segments.isEmpty()) {
				// Add start of route
				RouteReplayTravelSegment routeReplayTravelSegment = segments.get(0);

				// replace NaN latitudes or longitudes with zero
				setLatLongToZeroIfNull(routeReplayTravelSegment);

				// Coordinates are read after the NaN substitution, so a start of (NaN, 12.5)
				// becomes LatLng(0.0, 12.5) here and in the street view request below.
				routeReplayLatLngs.add(new LatLng(routeReplayTravelSegment.getStartLatitude().doubleValue(), routeReplayTravelSegment.getStartLongitude().doubleValue()));
				// Runs during the fetch, so viewHolder must already be bound by
				// onInfoPanelCreated.
				populateStreetViewImageViewAsync(viewHolder.mStartStreetViewImageView, routeReplayTravelSegment.getStartLatitude(), routeReplayTravelSegment.getStartLongitude());
				// Add middle of the route
				List<RouteReplayEvent> routeReplayEvents = routeReplayTravelSegment.getEvents();
				// Each event supplies its own LatLng, keeping the segment's event order.
				for (RouteReplayEvent routeReplayEvent : routeReplayEvents) {
					routeReplayLatLngs.add(routeReplayEvent.toLatLng());
				}
				// Add end of route
				routeReplayLatLngs.add(new LatLng(routeReplayTravelSegment.getEndLatitude().doubleValue(), routeReplayTravelSegment.getEndLongitude().doubleValue()));
				populateStreetViewImageViewAsync(viewHolder.mStopStreetViewImageView, routeReplayTravelSegment.getEndLatitude(), routeReplayTravelSegment.getEndLongitude());

			} else {
				// Only a warning is logged; the caller receives an empty point list.
				Log.w(getClass().getSimpleName(), "Segment is not available.");
			}

		}
		return routeReplayLatLngs;
	}

	/**
	 * Mutates the segment in place, replacing each NaN start or end coordinate with 0.0, so the
	 * same corrected values reach both the point list and the street view requests.
	 */
	private void setLatLongToZeroIfNull(RouteReplayTravelSegment routeReplayTravelSegment) {
		if (routeReplayTravelSegment.getStartLatitude().isNaN()) {
			routeReplayTravelSegment.setStartLatitude(0.0);
		}
		if (routeReplayTravelSegment.getStartLongitude().isNaN()) {
			routeReplayTravelSegment.setStartLongitude(0.0);
		}
		if (routeReplayTravelSegment.getEndLatitude().isNaN()) {
			routeReplayTravelSegment.setEndLatitude(0.0);
		}
		if (routeReplayTravelSegment.getEndLongitude().isNaN()) {
			routeReplayTravelSegment.setEndLongitude(0.0);
		}
	}

	/**
	 * Fills every text view from mReport and requests street view images from the report's own
	 * coordinates; a missing start or end date time becomes empty text.
	 */
	private void populateView() {
		// start info
		if (mReport.getStartDateTime() != null) {
			viewHolder.mStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
		} else {
			viewHolder.mStartDateTimeTextView.setText("");
		}

		// stop info
		if (mReport.getEndDateTime() != null) {
			viewHolder.mStopDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
		} else {
			viewHolder.mStopDateTimeTextView.setText("");
		}

		// From API 24 the flagged fromHtml variant separates paragraphs, list items, lists,
		// headings, divs and blockquotes with a single line break instead of the default blank
		// line; older versions use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Prefixing with an empty string turns the location into a String, so a null location
			// is rendered as the text null.
			viewHolder.mStartLocationTextView.setText(Html.fromHtml("" +  mReport.getStartLocation(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH |
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));

			viewHolder.mStopLocationTextView.setText(Html.fromHtml("" + mReport.getEndLocation(),Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH |
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV|
					Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));
		} else {
			viewHolder.mStartLocationTextView.setText(Html.fromHtml("" + mReport.getStartLocation()));
			viewHolder.mStopLocationTextView.setText(Html.fromHtml("" + mReport.getEndLocation()));
		}

		// Example: score 87 and grade B render as 87% (B).
		viewHolder.mScoreGrade.setText(mReport.getScore() + "% (" + mReport.getGrade() + ")");
		// The three alert counts are shown through their toString values.
		viewHolder.mSpeed.setText(mReport.getSpeedingCount().toString());
		viewHolder.mBrakes.setText(mReport.getHarshBrakingCount().toString());
		viewHolder.mAccel.setText(mReport.getRapidAccelerationCount().toString());

		// Start coordinates are resolved from the report using the activity and the start location
		// text, and the image is requested only when both resolve to non-null.
		if (mReport.getStartLatitude(getActivity(), mReport.getStartLocation()) != null
				&& mReport.getStartLongitude(getActivity(), mReport.getStartLocation()) != null) {
			populateStreetViewImageViewAsync(viewHolder.mStartStreetViewImageView, mReport.getStartLatitude(getActivity(), mReport.getStartLocation()),
					mReport.getStartLongitude(getActivity(), mReport.getStartLocation()));
		}

		// End coordinates come from plain getters, and the image is requested only when both are
		// non-null.
		if (mReport.getEndLatitude() != null
				&& mReport.getEndLongitude() != null) {
			populateStreetViewImageViewAsync(viewHolder.mStopStreetViewImageView, mReport.getEndLatitude(), mReport.getEndLongitude());
		}
	}

	/**
	 * Caches the panel's widgets so the lookups happen once, in fillViewHolder.
	 */
	private class ViewHolder {
		private TextView mStartDateTimeTextView;
		private TextView mStartLocationTextView;
		private ImageView mStartStreetViewImageView;
		private TextView mStopDateTimeTextView;
		private TextView mStopLocationTextView;
		private ImageView mStopStreetViewImageView;
		private TextView mScoreGrade, mSpeed, mBrakes, mAccel;
	}
}
