/*
 * Shows the info panel for one machine usage-hour report on the report map, with start and end
 * times and locations, usage duration, time at location and a street view image for each end. It
 * fills the hooks of AbstractReportMapInfoPanelFragment, whose report is read from mReport.
 * onInfoPanelCreated caches the panel's views, fetchLatLngs supplies the two map points, and
 * onLatLonsFetched writes the report values into the cached views. Those writes use the view
 * holder, so the panel must be created before the points arrive.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.MachineHour;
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
import java.util.Arrays;
import java.util.List;

public class ReportMapInfoPanelUsageHourFragment extends AbstractReportMapInfoPanelFragment<MachineHour> implements ReportMapInfo, GATrackable {

    /**
     * Route replay stored by fetchRouteReplayRouteAndConvertToLatLngs; it stays null until that
     * method runs, and becomes null again if the download returns null.
     */
    private RouteReplayRoute mRouteReplayRoute;

    private class ViewHolder {

        private TextView mStartDateTimeTextView;
        private TextView mStartLocationTextView;
        private ImageView mStartStreetViewImageView;
        private TextView mStopDateTimeTextView;
        private TextView mStopLocationTextView;
        private ImageView mStopStreetViewImageView;
        private TextView mSummaryUsageHoursTextView;
        private TextView mSummaryTimeAtLocationTextView;
    }

    /**
     * Built by fillViewHolder; populateView reads its fields without a null check, so
     * fillViewHolder must run first.
     */
    private ViewHolder viewHolder;

    @Override
    protected void onInfoPanelCreated(View rootView) {

        fillViewHolder(rootView);
    }

    @Override
    protected List<LatLng> fetchLatLngs() throws UserMessageException {

        // Exactly two points, start then end, taken from the report's own coordinates rather than
        // from a downloaded route; the list returned by Arrays.asList is fixed-size.
        return Arrays.asList(
                new LatLng(mReport.getStartLatitude(), mReport.getStartLongitude()),
                new LatLng(mReport.getEndLatitude(), mReport.getEndLongitude())
        );
    }

    @Override
    protected void onLatLonsFetched(List<LatLng> latLngs) {

        populateView();
    }

    private void fillViewHolder(View rootView) {
        viewHolder = new ViewHolder();
        viewHolder.mStartDateTimeTextView = rootView.findViewById(R.id.start_date_time_textview);
        viewHolder.mStartLocationTextView = rootView.findViewById(R.id.start_location_textview);
        viewHolder.mStartStreetViewImageView = rootView.findViewById(R.id.start_streetview_imageview);
        viewHolder.mStopDateTimeTextView = rootView.findViewById(R.id.stop_date_time_textview);
        viewHolder.mStopLocationTextView = rootView.findViewById(R.id.stop_location_textview);
        viewHolder.mStopStreetViewImageView = rootView.findViewById(R.id.stop_streetview_imageview);
        viewHolder.mSummaryUsageHoursTextView = rootView.findViewById(R.id.usage_hours_textview);
        viewHolder.mSummaryTimeAtLocationTextView = rootView.findViewById(R.id.time_at_location_textview);
    }

    /**
     * Downloads the route replay for the report's segment id and keeps it in mRouteReplayRoute.
     * Only the first travel segment becomes map points: its start, then one point per event in
     * order, then its end, so a segment with three events gives five points. A null route or null
     * segment list returns an empty list with no log. An empty segment list logs a warning and
     * also returns an empty list. A UserMessageException from the download goes to the caller.
     */
    private List<LatLng> fetchRouteReplayRouteAndConvertToLatLngs() throws UserMessageException {

        List<LatLng> ret = new ArrayList<LatLng>();

        Activity lifecycleActivity = getActivity();

        mRouteReplayRoute = Registry.getReportService().downloadRouteReplay(lifecycleActivity, mReport.getSegmentId());

        List<RouteReplayTravelSegment> segments;
        RouteReplayTravelSegment segment;
        if (mRouteReplayRoute != null && mRouteReplayRoute.getSegments() != null) {
            segments = mRouteReplayRoute.getSegments();
            if (segments != null && !segments.isEmpty()) {
                segment = segments.get(0);
                ret.add(new LatLng(segment.getStartLatitude(), segment.getStartLongitude()));
                List<RouteReplayEvent> events = segment.getEvents();
                for (RouteReplayEvent event : events) {
                    ret.add(event.toLatLng());
                }
                ret.add(new LatLng(segment.getEndLatitude(), segment.getEndLongitude()));
            } else {
                Log.w(getClass().getSimpleName(), "Segment is not available.");
            }
        }

        return ret;
    }

    private void populateView() {

        // The hosting activity serves as the Context for building locations and reading the
        // placeholder string, so the panel must still be attached when this runs.
        Context context = getActivity();

        viewHolder.mStartDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getStartDateTime()));
        // The location text is built from the address and geofence name and parsed as HTML, so any
        // markup in it is shown styled rather than as literal tags.
        viewHolder.mStartLocationTextView.setText(Html.fromHtml(StringUtil.buildLocation(context,
                mReport.getStartAddress(), mReport.getStartGeofenceName())));

        viewHolder.mStopDateTimeTextView.setText(DateUtil.formatDateTime(mReport.getEndDateTime()));
        viewHolder.mStopLocationTextView.setText(Html.fromHtml(StringUtil.buildLocation(context,
                mReport.getEndAddress(), mReport.getEndGeofenceName())));

        // Both minute values are unboxed with longValue, so the report must carry non-null
        // durations. The time_placeholder string is passed as the default for the formatted time.
        viewHolder.mSummaryUsageHoursTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
                DateUtil.formatTimeInHoursAndMinutes(mReport.getDurationMinutes().longValue(), true),
                context.getString(R.string.time_placeholder)));
        viewHolder.mSummaryTimeAtLocationTextView.setText(StringUtil.trimToDefaultIfNullOrEmpty(
                DateUtil.formatTimeInHoursAndMinutes(mReport.getMinutesToNextSegment().longValue(), true),
                context.getString(R.string.time_placeholder)));

        // Both street view images load asynchronously through the base class, one for each end of
        // the usage period, after all the text fields are set.
        populateStreetViewImageViewAsync(viewHolder.mStartStreetViewImageView,
                mReport.getStartLatitude(), mReport.getStartLongitude());
        populateStreetViewImageViewAsync(viewHolder.mStopStreetViewImageView,
                mReport.getEndLatitude(), mReport.getEndLongitude());
    }

    @Override
    public Activity getActivityForGA() {

        return getActivity();
    }

    @Override
    protected int getInfoPanelResId() {

        return R.layout.fragment_report_map_info_panel_usage_hour;
    }

    @Override
    public String makeGAScreenViewName() {

        return "Usage Hour Map Info";
    }
}
