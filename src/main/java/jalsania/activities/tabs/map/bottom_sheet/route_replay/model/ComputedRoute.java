/*
 * Turns every segment of a route replay into a Trip and flattens their markers into one
 * time-ordered list, plus a matching list of positions for drawing the whole route. It also totals
 * mileage and minutes over all trips and records the span from the first trip's start to the last
 * trip's end. addAlerts works on the result of buildRoute: each trip swaps markers for alert
 * markers, then both flattened lists are rebuilt the same way.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import jalsania.database.entities.alerts.Alert;

import android.content.Context;

import com.jalsania.android.core.models.routereplay.RouteReplay;
import com.jalsania.android.core.models.routereplay.Segment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class ComputedRoute {

    private ArrayList<Trip> trips = new ArrayList<>();
    private ArrayList<EventMarker> allTripEventMarkers = new ArrayList<>();
    private ArrayList<LatLng> allLatLngs = new ArrayList<>();
    public long earliestTripStartDate    = 0;
    public long latestTripEndDate        = 0;
    public long allTripMileage           = 0;
    public long allTripTimeDuration      = 0;

    public static ComputedRoute buildRoute(Context context, RouteReplay routeReplay) {

        List<Segment> segments = routeReplay.getData().getSegments();
        String trackerName = routeReplay.getData().getDriverName();
        ComputedRoute computedRoute = new ComputedRoute();

        for(Segment segment : segments) {
            computedRoute.trips.add(new Trip(context, trackerName, segment));
        }

        for(Trip trip : computedRoute.trips) {
            computedRoute.allTripEventMarkers.addAll(trip.getEventMarkers());
            computedRoute.allTripMileage += trip.milesDistanceTraveled;
            computedRoute.allTripTimeDuration += trip.travelDurationMinutes;
        }

        // With no segments, both dates stay 0. The first and last trips in segment order give the
        // span, so segments are expected oldest first.
        if (computedRoute.trips.size() > 0) {
            computedRoute.earliestTripStartDate = computedRoute.trips.get(0).startTime;
            Trip latestTrip = computedRoute.trips.get(computedRoute.trips.size() - 1);
            // An end time of 0 means the last trip has no end yet, so the span runs up to the
            // current time.
            if (latestTrip.endTime == 0)
                computedRoute.latestTripEndDate = System.currentTimeMillis();
            else
                computedRoute.latestTripEndDate = latestTrip.endTime;
        }

        // The set drops repeated references to the same marker object and keeps first-seen order.
        // The sort then orders by time, and its comparator unboxes each time, so every marker
        // needs a non-null time.
        LinkedHashSet<EventMarker> eventMarkerLinkedHashSet = new LinkedHashSet<>(computedRoute.allTripEventMarkers);
        computedRoute.allTripEventMarkers.clear();
        computedRoute.allTripEventMarkers.addAll(eventMarkerLinkedHashSet);
        Collections.sort(computedRoute.allTripEventMarkers, (EventMarker item1, EventMarker item2) -> Long.compare(item1.getTimeMilliseconds(), item2.getTimeMilliseconds()));

        // allLatLngs stays index-aligned with allTripEventMarkers, one position per marker.
        for(EventMarker marker : computedRoute.allTripEventMarkers)
            computedRoute.allLatLngs.add(marker.getPosition());

        return computedRoute;
    }

    public ArrayList<LatLng> getAllLatLngs() {
        return allLatLngs;
    }

    public ArrayList<EventMarker> getAllTripEventMarkers() {
        return allTripEventMarkers;
    }

    public ArrayList<Trip> getTrips() {
        return this.trips;
    }

    public void addAlerts(List<Alert> alerts) {
        for(Trip trip : trips)
            trip.addAlerts(alerts);

        allTripEventMarkers.clear();
        for(Trip trip : trips)
            allTripEventMarkers.addAll(trip.getEventMarkers());

        LinkedHashSet<EventMarker> eventMarkerLinkedHashSet = new LinkedHashSet<>(this.allTripEventMarkers);
        allTripEventMarkers.clear();
        allTripEventMarkers.addAll(eventMarkerLinkedHashSet);
        Collections.sort(allTripEventMarkers, (EventMarker item1, EventMarker item2) -> Long.compare(item1.getTimeMilliseconds(), item2.getTimeMilliseconds()));

        allLatLngs .clear();
        for(EventMarker marker : allTripEventMarkers)
            allLatLngs .add(marker.getPosition());
    }
}
