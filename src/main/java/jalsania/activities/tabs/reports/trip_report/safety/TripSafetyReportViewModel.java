/*
 * Loads a driver's safety report entries in a background task, keeps only those tied to a travel
 * segment, and publishes them through LiveData. When an entry is picked, a second task fetches its
 * route and draws it on the GoogleMap held in the public map field. If no route comes back, it
 * geocodes the start address and shows a single marker. Drawing does nothing until the host sets
 * map. The last drawn route or point is kept so redrawCurrentlySelectedTrip can paint it again.
 * Both tasks are inner classes that write the view model's state in onPostExecute, on the main
 * thread.
 */
package jalsania.activities.tabs.reports.trip_report.safety;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.EventMarker;
import jalsania.activities.tabs.reports.model.TripLegPositon;
import jalsania.util.StatusIconUtil;
import jalsania.util.StringUtil;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.reports.Safety;
import com.jalsania.android.core.models.routereplay.RouteReplayEvent;
import com.jalsania.android.core.models.routereplay.RouteReplayPosition;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.jalsania.android.core.models.routereplay.RouteReplayTravelSegment;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TripSafetyReportViewModel extends AndroidViewModel {


    /**
     * Receives the filtered list, or null when the download failed.
     */
    private MutableLiveData<List<Safety>> tripReports = new MutableLiveData<>();
    private MutableLiveData<RouteReplayRoute> selectedTrip = new MutableLiveData<>();
    /**
     * After a trip-leg fetch, at most one of this and drawnPointOnMap is non-null, and both are
     * reset at the start of each result.
     */
    private RouteReplayRoute currentlyDrawnRoute;
    private LatLng drawnPointOnMap;
    /**
     * Assigned by the host; while null, every drawing method returns without touching anything.
     */
    public GoogleMap map;

    public TripSafetyReportViewModel(Application application) {
        super(application);
    }

    public LiveData<List<Safety>> getTripReports() {
        return tripReports;
    }

    /**
     * setValue must run on the main thread, which is why it is only called from onPostExecute.
     */
    private void setTripReports(List<Safety> reports) {
        this.tripReports.setValue(reports);
    }

    public LiveData<RouteReplayRoute> getSelectedTrip() {
        return selectedTrip;
    }

    public void setSelectedTrip(RouteReplayRoute trip) {
        selectedTrip.setValue(trip);
    }

    /**
     * Returns at once; the result arrives later through getTripReports.
     */
    public void fetchTripReport(Context context, Long driverId, Long startTime, Long endTime) {
        new FetchTripReportAsyncTask(context, driverId, startTime, endTime).execute();
    }

    /**
     * Merges the event coordinates with their batched positions, orders them by timestamp, then
     * draws start and end markers and a polyline and fits the camera to them. The route's first
     * segment must exist and be a RouteReplayTravelSegment, or the cast and get(0) throw.
     */
    public void drawTripOnMap(RouteReplayRoute selectedTrip) {

        if (map != null) {
            // Removes any earlier route, point or markers, so only this trip is shown.
            map.clear();

            final RouteReplayTravelSegment travelSegment = (RouteReplayTravelSegment) selectedTrip.getSegments().get(0);
            final List<RouteReplayEvent> events = travelSegment.getEvents();

            List<RouteReplayPosition> routeReplayPositions = new ArrayList<>();
            for (RouteReplayEvent evt : events) {
                if (StringUtil.isNotNullOrEmpty(evt.getBatchedPositions())) {
                    // Entries are separated by ";" and fields by ",";
                    // EventMarker.buildTripLegPositon parses the fields, and a null result skips
                    // that entry.
                    String[] positions = evt.getBatchedPositions().split(";");
                    for (String pos : positions) {
                        TripLegPositon tripLegPositon = EventMarker.buildTripLegPositon(evt, pos.split(","));
                        if (tripLegPositon != null) {
                            RouteReplayPosition evtPos = new RouteReplayPosition();
                            evtPos.setDateTime(new Date(tripLegPositon.timeMilliseconds));
                            evtPos.setLongitude(tripLegPositon.position.longitude);
                            evtPos.setLatitude(tripLegPositon.position.latitude);
                            // A position is dropped when either coordinate is exactly zero, which
                            // treats zero as a missing fix.
                            if (tripLegPositon.position.longitude != 0 && tripLegPositon.position.latitude != 0) {
                                routeReplayPositions.add(evtPos);
                            }
                        }
                    }
                }
            }

            // The LinkedHashSet removes entries that are equal under RouteReplayEvent's equals and
            // hashCode, and keeps the order in which they were inserted.
            Set<RouteReplayEvent> combinedEventAndPositions = new LinkedHashSet<>();
            for (RouteReplayEvent routeReplayEvent : events) {
                if (routeReplayEvent.getLatitude() != 0 && routeReplayEvent.getLongitude() != 0) {
                    combinedEventAndPositions.add(routeReplayEvent);
                }
            }

            // Events are added first, so when a parsed position equals an event, the event stays,
            // because Set.add does not replace an existing element.
            combinedEventAndPositions.addAll(routeReplayPositions);

            List<RouteReplayEvent> positionsList = new ArrayList<>();
            positionsList.addAll(combinedEventAndPositions);

            // Chronological order makes the polyline follow the drive. The sort is stable, so
            // entries with the same timestamp keep their earlier order.
            Collections.sort(positionsList, (first, second) -> Long.compare(first.getTimeStamp(), second.getTimeStamp()));

            final List<LatLng> latLngs = new ArrayList<>();
            for (RouteReplayEvent position : positionsList) {
                latLngs.add(position.toLatLng());
            }

            // Nothing to draw without any valid coordinates
            if (latLngs.isEmpty()) {
                return;
            }

            // After sorting, the first and last coordinates are the trip's start and end.
            LatLng startingPt = latLngs.get(0);
            BitmapDescriptor bitmapStarting = BitmapDescriptorFactory.fromBitmap(
                    StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_point_a_safety));
            // anchor(0, 1) pins the icon's bottom-left corner to the point, and the end marker
            // uses the bottom-right corner.
            MarkerOptions startingMarker = new MarkerOptions()
                    .icon(bitmapStarting)
                    .anchor(0, 1)
                    .position(startingPt);
            // A z-index of 5 stacks these markers above markers that keep the default z-index.
            map.addMarker(startingMarker).setZIndex(5);

            LatLng endingPt = latLngs.get(latLngs.size() - 1);
            BitmapDescriptor bitmapEnding = BitmapDescriptorFactory.fromBitmap(
                    StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_ending_point));
            MarkerOptions endingMakrer = new MarkerOptions()
                    .icon(bitmapEnding)
                    .anchor(1, 1)
                    .position(endingPt);
            map.addMarker(endingMakrer).setZIndex(5);

            PolylineOptions options = new PolylineOptions().addAll(latLngs);
            // Opaque blue line, 12 pixels wide.
            options.color(Color.argb(255, 41, 125, 196));
            options.width(12);
            map.addPolyline(options);

            if (latLngs.size() > 0) {
                LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                for (LatLng latLng : latLngs) {
                    boundsBuilder = boundsBuilder.include(latLng);
                }
                LatLngBounds bounds = boundsBuilder.build();
                // 200 pixels of padding keep the edge markers away from the map border.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
            }
        }
    }

    /**
     * Passes the application context, so the task does not hold a reference to an Activity.
     */
    public void fetchAndDrawTripLeg(Safety report) {
        new FetchTripLegAsyncTask(getApplication().getApplicationContext(), report).execute();
    }

    class FetchTripReportAsyncTask extends AsyncTask<Void, Void, List<Safety>> {

        private Context context;
        private Long driverId;
        private Long startDate;
        private Long endDate;
        /**
         * Set only when the download throws a UserMessageException; the task's result is then
         * null.
         */
        private UserMessageException error;


        private FetchTripReportAsyncTask(Context context, Long driverId, Long startDate, Long endDate) {
            this.context = context;
            this.driverId = driverId;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected List<Safety> doInBackground(Void... voids) {
            try {
                // The service's list is reversed in place. Entries without a travel segment id are
                // dropped because a route can only be fetched with that id.
                List<Safety> safetyReport = Registry.getReportService().downloadsSafetyReport(context, driverId, startDate, endDate).getData().safety;
                Collections.reverse(safetyReport);
                List<Safety> tripSafetyReport = new ArrayList<>();
                for (Safety s : safetyReport) {
                    if (s.getTravelSegmentId() != null) {
                        tripSafetyReport.add(s);
                    }
                }
                return tripSafetyReport;
            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Safety> result) {
            // The message is shown, and null is still published afterwards.
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            setTripReports(result);
        }

    }

    class FetchTripLegAsyncTask extends AsyncTask<Void, Void, RouteReplayRoute> {

        private Context context;
        private Safety safetyReport;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        private LatLng fallbackPoint;

        private FetchTripLegAsyncTask(Context context, Safety safetyReport) {
            this.context = context;
            this.safetyReport = safetyReport;
        }

        @Override
        protected RouteReplayRoute doInBackground(Void... voids) {
            RouteReplayRoute trip = null;
            try {
                // Any exception here is printed and treated the same as finding no route.
                trip = Registry.getReportService().fetchTripByTravelSegmentId(context, safetyReport.getTravelSegmentId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Geocoding runs here because Geocoder's lookup blocks on the network; it is tried
            // only when no route came back.
            if (trip == null && StringUtil.isNotNullOrEmpty(safetyReport.getStartLocation())) {
                fallbackPoint = getLocationFromAddress(context, safetyReport.getStartLocation());
            }
            return trip;
        }

        @Override
        protected void onPostExecute(RouteReplayRoute result) {
            // Cleared first, so a failed lookup never leaves an older selection to be redrawn.
            currentlyDrawnRoute = null;
            drawnPointOnMap = null;
            if (result != null) {
                drawTripOnMap(result);
                // Recorded even when map is null and nothing was drawn, so a later redraw can
                // still paint it.
                currentlyDrawnRoute = result;
            } else {
                if (StringUtil.isNotNullOrEmpty(safetyReport.getStartLocation())) {
                    // Falls back to the geocoded start address and shows a single point when no
                    // route is available.
                    LatLng pt = fallbackPoint;
                    if (pt != null) {
                        drawPointOnMap(pt);
                        drawnPointOnMap = pt;
                    } else {
                        // The address gave no match, or geocoding threw.
                        Toast.makeText(context, "No trip data found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No trip data found", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    /**
     * A route takes priority over a single point; with neither stored, nothing happens.
     */
    public void redrawCurrentlySelectedTrip() {
        if (currentlyDrawnRoute != null) {
            drawTripOnMap(currentlyDrawnRoute);
        } else if (drawnPointOnMap != null) {
            drawPointOnMap(drawnPointOnMap);
        }
    }

    /**
     * Clears the map, places one start-style marker and zooms the camera to level 15 centred on
     * it.
     */
    private void drawPointOnMap(LatLng markerPosition) {
        if (map != null) {
            map.clear();
            final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(
                    StatusIconUtil.getBitmapFromVectorDrawable(getApplication().getApplicationContext(), R.drawable.ic_point_a_safety));
            final MarkerOptions markerOptions = new MarkerOptions()
                    .icon(bitmap)
                    .anchor(0, 1)
                    .position(markerPosition);
            map.addMarker(markerOptions);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 15f));
        }
    }

    /**
     * Asks for up to 5 matches and uses the first. Returns null when there are no matches or on
     * any exception. The call blocks, so run it off the main thread.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.size() == 0) {
                return p1;
            }

            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return p1;
    }
}
