/*
 * Defines the common contract the route-replay map uses for every kind of marker, so position,
 * batched, stop and alert markers can be sorted and drawn from one list. The static helpers parse
 * one "time,lat,lon" entry of a batched-positions string into either a map marker or a report
 * trip-leg position.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import jalsania.activities.tabs.reports.model.TripLegPositon;

import com.jalsania.android.core.models.routereplay.Event;
import com.jalsania.android.core.models.routereplay.RouteReplayEvent;
import com.google.android.gms.maps.model.LatLng;

public abstract class EventMarker {

    public enum EventMarkerType {
        POSITION, BATCHED_POSITION, ALERT, STOP
    }

    EventMarker() {}

    public abstract String getAddress();

    public abstract Long getTimeMilliseconds();

    public abstract LatLng getPosition();

    public abstract String getTrackerName();

    public abstract String getDescription();

    public abstract int getMarkerAsset();

    public abstract EventMarkerType getEventType();

    public abstract Event getEvent();

    /**
     * Expects time in milliseconds, latitude and longitude. For example, {"1000","40.5","-74.2"}
     * gives a marker at (40.5, -74.2) with time 1000. Fewer than three fields returns null, and
     * extra fields are ignored.
     */
    static public BatchedPositionMarker buildPositionMarker(String trackerName, Event event, String[] batchedPosition) {
        try {
            if (batchedPosition.length < 3)
                return null;

            Long time = Long.parseLong(batchedPosition[0]);
            double lat = Double.parseDouble(batchedPosition[1]);
            double lon = Double.parseDouble(batchedPosition[2]);

            return new BatchedPositionMarker(trackerName, event, time, new LatLng(lat, lon));
        }catch (NullPointerException e) {
            return null;
        }

    }

    /**
     * Uses the same three-field layout as buildPositionMarker but keeps a primitive time and the
     * raw replay event.
     */
    static public TripLegPositon buildTripLegPositon(RouteReplayEvent event, String[] batchedPosition) {
        try {
            if (batchedPosition.length < 3)
                return null;

            long time = Long.parseLong(batchedPosition[0]);
            double lat = Double.parseDouble(batchedPosition[1]);
            double lon = Double.parseDouble(batchedPosition[2]);

            return new TripLegPositon(time, new LatLng(lat , lon), event);
        } catch (NullPointerException e) {
            return null;
        }
    }
}
