/*
 * Loads a driver's trips for a date range, publishes them through LiveData, draws them on a
 * GoogleMap and steps a highlight through the drawn markers on a timer. fetchRouteReplay starts a
 * FetchRouteReplayAsyncTask. Its result fills the trip list, the summary totals and the state,
 * then starts a FetchAlertsAsyncTask that merges alerts into the same route and publishes it
 * again. drawTrip and drawAllTrips refill the static marker list and bitmap map that
 * animateUpdateRoute walks, so a draw has to happen before playAndResumeRouteAnimation has
 * anything to animate. The arrow and alert visibility settings are kept in SharedPreferences and
 * copied into static flags that the animation reads.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.ComputedRoute;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.EventMarker;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.RouteReplayMode;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.Trip;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.StatusIconUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalsania.android.core.models.routereplay.Data;
import com.jalsania.android.core.models.routereplay.RouteReplay;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SystemUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.alerts.Alert;
import com.jalsania.android.core.views.alerts.AlertDataModel;
import com.jalsania.android.core.views.alerts.AlertModel;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RouteReplayViewModel extends ViewModel {

    /**
     * Observers watch this LiveData, while _currentState below holds the same value so code can
     * compare against it synchronously.
     */
    private MutableLiveData<RouteReplayMode.STATE> currentState = new MutableLiveData<>(RouteReplayMode.STATE.LOADING);
    /**
     * Kept in step by setCurrentState; isEqualToCurrentState and redrawWhateverIsCurrentlySelected
     * read this copy rather than the LiveData.
     */
    private RouteReplayMode.STATE _currentState = RouteReplayMode.STATE.LOADING;

    /**
     * Static so animateUpdateRoute can read it without a Context. It is set from the stored
     * preference in loadRouteReplaySettings and flipArrowsState, and it starts true to match that
     * preference's default.
     */
    public static boolean _areShowingArrows = true;
    private MutableLiveData<Boolean> arrowsShown = new MutableLiveData<>(true);
    public static boolean _areShowingAlerts = true;
    private MutableLiveData<Boolean> alertsShown = new MutableLiveData<>(true);
    /**
     * Both keys are read with a default of true, so arrows and alerts are shown until the user
     * turns them off.
     */
    private final String ARROWS_KEY = "route_replay_arrows_shown";
    private final String ALERTS_KEY = "route_replay_alerts_shown";

    private MutableLiveData<ArrayList<Trip>> allTrips = new MutableLiveData<>();
    private MutableLiveData<Trip>  selectedTripLiveData = new MutableLiveData<>();
    /**
     * Plain copy of the selected trip, which the redraw uses in the SINGLE_TRIP state.
     */
    private Trip _selectedTrip;
    private MutableLiveData<String>  overallGradeScore= new MutableLiveData<>();
    private MutableLiveData<Integer>  overallTopSpeed= new MutableLiveData<>();
    private MutableLiveData<Integer>  overallHarshBrakingCount= new MutableLiveData<>();
    private MutableLiveData<Integer>  overallHighSpeedCount= new MutableLiveData<>();
    private MutableLiveData<Integer>  overallAccelerationCount= new MutableLiveData<>();
    /**
     * Filled from the ComputedRoute's allTripMileage field, and totalTimeDuration from
     * allTripTimeDuration, once a fetch returns results.
     */
    private MutableLiveData<Long> allTripMileage = new MutableLiveData<>();
    private MutableLiveData<Long> totalTimeDuration = new MutableLiveData<>();
    private MutableLiveData<PlayPauseState> playPauseButtonState = new MutableLiveData<>(PlayPauseState.SHOW_PLAY_BUTTON);


    /**
     * This and the following static fields are shared by every instance of this view model. The
     * timer drives the animation, and it is replaced on each play and cancelled on pause, on
     * finish or when the view model is cleared.
     */
    private static Timer routeAnimationTimer;
    /**
     * Markers from the last drawTrip or drawAllTrips, in time order. Batched positions and the
     * separate start and end pin markers are not in it. animationIndex indexes into this list.
     */
    private static ArrayList<Marker> animatedMarkers = new ArrayList<>();
    /**
     * The unscaled bitmap for each animated marker, used to put a marker's icon back after the
     * animation enlarged it.
     */
    private static HashMap<Marker, Bitmap> animatedMarkerBitmaps = new HashMap<>();

    private static ArrayList<Trip> _allTrips = new ArrayList<>();
    /**
     * Has no initial list; setAllTrips sets it. drawAllTrips calls clear on it and refills it, so
     * setAllTrips must have run before that.
     */
    private static ArrayList<LatLng> allLatLngs;
    private static ArrayList<EventMarker> allTripEventMarkers = new ArrayList<>();
    /**
     * Position in animatedMarkers of the marker the next animation tick highlights. It is set to 0
     * by setSelectedTrip, at the end of a run and when an error stops the run.
     */
    private static int animationIndex = 0;

    /**
     * Used only to format the dates sent as Crashlytics custom keys in fetchRouteReplay.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("M/dd/yyyy z", Locale.US);

    /**
     * Counts route fetches started on the main thread, so alerts from an older fetch are dropped.
     */
    private int fetchGeneration = 0;

    /**
     * LiveData.setValue must run on the main thread, which holds for the AsyncTask onPreExecute
     * and onPostExecute callbacks that call this.
     */
    public void setCurrentState(RouteReplayMode.STATE state) {
        _currentState = state;
        currentState.setValue(_currentState);
    }

    public LiveData<RouteReplayMode.STATE> getCurrentState() {
        return currentState;
    }

    /**
     * toCheck must be non-null, because equals is called on it.
     */
    public Boolean isEqualToCurrentState(RouteReplayMode.STATE toCheck) {
        return toCheck.equals(_currentState);
    }


    /**
     * Copies the stored preferences into both the LiveData and the static flags. It does not
     * redraw the map.
     */
    public void loadRouteReplaySettings(Activity activity) {
        boolean areShowingArrows = getArrowsShownPref(activity);
        arrowsShown.setValue(areShowingArrows);
        _areShowingArrows = areShowingArrows;

        boolean areShowingAlerts = getAlertsShownPref(activity);
        alertsShown.setValue(areShowingAlerts);
        _areShowingAlerts = areShowingAlerts;
    }


    /**
     * The new value is the stored preference flipped, not the LiveData flipped, so the preference
     * is the value that counts. The redraw that follows makes marker visibility match the new
     * setting.
     */
    public void flipArrowsState(Activity activity, GoogleMap googleMap) {
        boolean shouldBeShowingArrows = !getArrowsShownPref(activity);
        setArrowsShownPref(activity, shouldBeShowingArrows);
        arrowsShown.setValue(shouldBeShowingArrows);
        _areShowingArrows = shouldBeShowingArrows;


        redrawWhateverIsCurrentlySelected(activity, googleMap);
    }

    public void flipAlertsState(Activity activity, GoogleMap googleMap) {
        boolean shouldBeShowingAlerts = !getAlertsShownPref(activity);
        setAlertsShownPref(activity, shouldBeShowingAlerts);
        alertsShown.setValue(shouldBeShowingAlerts);
        _areShowingAlerts = shouldBeShowingAlerts;

        redrawWhateverIsCurrentlySelected(activity, googleMap);
    }

    public LiveData<Boolean> getArrowsShown() {
        return this.arrowsShown;
    }

    public LiveData<Boolean> getAlertsShown() {
        return this.alertsShown;
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once. The
     * getArrowsShownPref call inside the following redraw therefore already sees the new value.
     */
    private void setArrowsShownPref(Context context, boolean isArrowsShown) {
        SharedPreferences.Editor editor = SystemUtil.getSharedPreferences(context).edit();
        editor.putBoolean(ARROWS_KEY, isArrowsShown);
        editor.apply();

    }

    private Boolean getArrowsShownPref(Context context) {
        SharedPreferences preferences = SystemUtil.getSharedPreferences(context);
        return preferences.getBoolean(ARROWS_KEY, true);
    }

    private void setAlertsShownPref(Context context, boolean isAlertsShown) {
        SharedPreferences.Editor editor = SystemUtil.getSharedPreferences(context).edit();
        editor.putBoolean(ALERTS_KEY, isAlertsShown);
        editor.apply();

    }

    private Boolean getAlertsShownPref(Context context) {
        SharedPreferences preferences = SystemUtil.getSharedPreferences(context);
        return preferences.getBoolean(ALERTS_KEY, true);
    }

    /**
     * Does nothing without a map. In SINGLE_TRIP it draws the selected trip, and in
     * ROUTE_SUMMARY_WITH_RESULTS with trips loaded it draws all trips; any other state leaves the
     * map as it is.
     */
    public void redrawWhateverIsCurrentlySelected(Context context, GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        if (_currentState.equals(RouteReplayMode.STATE.SINGLE_TRIP) && _selectedTrip != null) {
            drawTrip(context, googleMap, _selectedTrip);
        } else if (_currentState.equals(RouteReplayMode.STATE.ROUTE_SUMMARY_WITH_RESULTS) && _allTrips != null && !_allTrips.isEmpty()) {
            drawAllTrips(context, googleMap);
        }
    }

    public LiveData<ArrayList<Trip>> getAllTrips() {
        return this.allTrips;
    }

    /**
     * Returns the static list itself, so changes a caller makes to it show up in the next
     * drawAllTrips.
     */
    public ArrayList<Trip> getAllTripsNoLiveData() {
        return _allTrips;
    }

    /**
     * Stores the coordinates and event markers before publishing the trips, so observers reacting
     * to the new list find the static fields already updated. Each successful fetch calls this
     * once with the route, and once more if alerts are merged in.
     */
    private void setAllTrips(ArrayList<Trip> allTrips, ArrayList<LatLng> latLngs, ArrayList<EventMarker> eventMarkers) {
        setAllTripsLatLngs(latLngs);
        setAllTripsEventMarkers(eventMarkers);
        _allTrips = allTrips;

        this.allTrips.setValue(allTrips);
    }

    /**
     * Sends the same list again so observers run once more, for example after trips were changed
     * in place.
     */
    public void refreshAllTrips() {
        this.allTrips.setValue(_allTrips);
    }

    private void setAllTripsEventMarkers(ArrayList<EventMarker> eventList) {
        RouteReplayViewModel.allTripEventMarkers = eventList;
    }

    private void setAllTripsLatLngs(ArrayList<LatLng> latLngs) {
        RouteReplayViewModel.allLatLngs = latLngs;
    }

    public LiveData<Trip> getSelectedTrip() {
        return this.selectedTripLiveData;
    }

    /**
     * Setting the index back to 0 makes the animation for a newly chosen trip start at its first
     * marker. Passing null clears the selection, as onPreExecute does.
     */
    public void setSelectedTrip(Trip trip) {
        animationIndex = 0;
        _selectedTrip = trip;
        this.selectedTripLiveData.setValue(_selectedTrip);
    }

    public LiveData<String> getOverallGradeScore() { return overallGradeScore; };
    private void setOverallGradeScore(String score){ overallGradeScore.setValue(score);};

    public LiveData<Integer> getOverallTopSpeed() { return overallTopSpeed; };
    private void setOverallTopSpeed(Integer speed){ overallTopSpeed.setValue(speed);};

    public LiveData<Integer> getOverallHarshBrakingCount() { return overallHarshBrakingCount; };
    private void setOverallHarshBrakingCount(Integer brakeCount){ overallHarshBrakingCount.setValue(brakeCount);};

    public LiveData<Integer> getOverallHighSpeedCount() { return overallHighSpeedCount; };
    private void setOverallHighSpeedCount(Integer highspeedCount){ overallHighSpeedCount.setValue(highspeedCount);};

    public LiveData<Integer> getOverallAccelerationCount() { return overallAccelerationCount; };
    private void setOverallAccelerationCount(Integer accelerationCount) { overallAccelerationCount.setValue(accelerationCount);};

    public LiveData<Long> getAllTripMileage() {return allTripMileage; };
    private void setAllTripMileage(Long mileage) { allTripMileage.setValue(mileage); }

    public LiveData<Long> getTotalTimeDuration() {return totalTimeDuration; };
    private void setTotalTimeDuration(Long duration) { totalTimeDuration.setValue(duration); }

    /**
     * Copies the overall figures out of the replay's Data when constructed. replay.getData() must
     * be non-null, which doInBackground checks before building one.
     */
    private static class RouteReplayOverallSummary {

        String grade;
        Integer topSpeed;
        Integer brakeCount;
        Integer speedCount;
        Integer accelerationCount;
        Data data;

        private RouteReplayOverallSummary(RouteReplay replay){
            this.data = replay.getData();
            this.grade = this.data.getGrade();
            this.topSpeed = this.data.getTopSpeed();
            this.brakeCount = this.data.getBrakeCount();
            this.speedCount = this.data.getSpeedingCount();
            this.accelerationCount = this.data.getAccelerationCount();
        };

    }

    /**
     * Pairs the built route with its summary, computed off the main thread and then handed to
     * onPostExecute. isAssetTracker is true when either tracker flag in the data is set.
     */
    private static class RouteReplayResult {

        ComputedRoute route;
        RouteReplayOverallSummary summary;
        Boolean isAssetTracker;

        private RouteReplayResult(ComputedRoute route, RouteReplayOverallSummary summary) {
            this.route = route;
            this.summary = summary;
            this.isAssetTracker = this.summary.data.getIsAssetTracker() || this.summary.data.getIsAtltTracker();
        }

    }

    /**
     * onPreExecute runs on the main thread before the request: it shows loading, advances the
     * fetch generation and clears the selected trip. doInBackground fetches the replay and builds
     * the route. onPostExecute publishes either the results or the no-results state.
     */
    private class FetchRouteReplayAsyncTask extends AsyncTask<Void, Void, RouteReplayResult> {

        private Date startDate;
        private Date endDate;
        private Tracker tracker;
        private Context context;

        FetchRouteReplayAsyncTask(Context context, Tracker tracker, Date startDate, Date endDate) {
            this.tracker = tracker;
            this.context = context;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips setting LOADING when it is already the state, so observers are not notified of
            // it a second time.
            if (!isEqualToCurrentState(RouteReplayMode.STATE.LOADING)) {
                setCurrentState(RouteReplayMode.STATE.LOADING);
            }
            // Any FetchAlertsAsyncTask created by an earlier fetch now holds a smaller generation
            // number, so its onPostExecute drops its alerts instead of mixing them into this
            // fetch's trips.
            fetchGeneration++;
            setSelectedTrip(null);

        }

        @Override
        protected RouteReplayResult doInBackground(Void... voids) {
            // Runs on a background thread and asks for the tracker's driver over the chosen start
            // and end dates.
            RouteReplay fetchedRouteReplay = Registry.getMapService().getRouteReplay(context, tracker.getDriverId(), startDate, endDate);
            // A null replay, null data, or null or empty segments all return null, which
            // onPostExecute turns into ROUTE_SUMMARY_NO_RESULTS.
            if (fetchedRouteReplay == null || fetchedRouteReplay.getData() == null || fetchedRouteReplay.getData().getSegments() == null || fetchedRouteReplay.getData().getSegments().isEmpty()) {
                return null;
            }
            ComputedRoute route = ComputedRoute.buildRoute(context, fetchedRouteReplay);
            RouteReplayOverallSummary summary = new RouteReplayOverallSummary(fetchedRouteReplay);
            return new RouteReplayResult(route, summary);

        }

        @Override
        protected void onPostExecute(RouteReplayResult result) {
            if (result != null) {
                // The trips are stored before the state changes to ROUTE_SUMMARY_WITH_RESULTS,
                // because setValue notifies observers synchronously and an observer of the state
                // may read the trip list at once.
                setAllTrips(result.route.getTrips(), result.route.getAllLatLngs(), result.route.getAllTripEventMarkers());
                setOverallGradeScore(result.summary.grade);
                setOverallTopSpeed(result.summary.topSpeed);
                setOverallHarshBrakingCount(result.summary.brakeCount);
                setOverallHighSpeedCount(result.summary.speedCount);
                setOverallAccelerationCount(result.summary.accelerationCount);
                setCurrentState(RouteReplayMode.STATE.ROUTE_SUMMARY_WITH_RESULTS);
                setAllTripMileage(result.route.allTripMileage);
                setTotalTimeDuration(result.route.allTripTimeDuration);
                // Alerts are requested over the span from the earliest trip start to the latest
                // trip end. The task is created here on the main thread, so it captures the
                // fetchGeneration value of this fetch.
                new FetchAlertsAsyncTask(context, result.route.earliestTripStartDate, result.route.latestTripEndDate, tracker, result.route).execute();
            } else {
                setCurrentState(RouteReplayMode.STATE.ROUTE_SUMMARY_NO_RESULTS);
                // A null value tells observers of the trip list that nothing was found.
                allTrips.setValue(null);
            }
        }
    }


    /**
     * Downloads alerts for the route's driver and time span in the background, then on the main
     * thread adds them to the route and publishes the trips again, but only if no newer fetch has
     * started.
     */
    private class FetchAlertsAsyncTask extends AsyncTask<Void, Void, ComputedRoute> {

        private Context context;
        private Long startDate;
        private Long endDate;
        private Tracker tracker;
        private ComputedRoute route;
        /**
         * The field initializer runs when the task is constructed, on the main thread, so it
         * records the generation that was current when this task was made.
         */
        private final int generation = fetchGeneration;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes.
         */
        private List<jalsania.database.entities.alerts.Alert> alerts;

        FetchAlertsAsyncTask(Context context, Long startDate, Long endDate, Tracker tracker, ComputedRoute route) {
            this.context = context;
            this.startDate = startDate;
            this.endDate = endDate;
            this.tracker = tracker;
            this.route = route;
        }

        @Override
        protected ComputedRoute doInBackground(Void... voids) {
            try {
                List<Long> driverIds = new ArrayList<>();
                driverIds.add(tracker.getDriverId());
                // Alerts are requested only for this driver and for these six alert types.
                ArrayList<String> alertTypes = new ArrayList<>(Arrays.asList("HARSH_BRAKING", "IDLE", "SPEEDING", "HIGH_SPEED", "UNAUTHORIZED_USE", "RAPID_ACCELERATION"));
                AlertModel alertModel = Registry.getAlertService().downloadAlerts(context, this.startDate, this.endDate, 1000, alertTypes, new ArrayList<>(), driverIds, new ArrayList<>(), true);
                // A null model, null data, or a null or empty alert list each return null, so
                // onPostExecute changes nothing and the trips keep the markers they were drawn
                // with.
                if (alertModel == null) {
                    return null;
                }
                AlertDataModel data = alertModel.getData();
                if (data == null) {
                    return null;
                }
                ArrayList<Alert> alerts = data.getAlerts();
                if (alerts == null || alerts.isEmpty()) {
                    return null;
                }
                List<jalsania.database.entities.alerts.Alert> persistableAlerts = new ArrayList<>();
                // Each downloaded alert is converted into the database entity type, which is the
                // type ComputedRoute.addAlerts accepts.
                for (Alert alert : alerts) {
                    persistableAlerts.add(new jalsania.database.entities.alerts.Alert(alert));
                }
                // The trips and coordinates were already handed to setAllTrips, so the alerts are
                // added to the route on the main thread.
                this.alerts = persistableAlerts;
                return route;
            } catch (UserMessageException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ComputedRoute route) {
            // Applies the alerts only when this task's generation still matches, meaning no fetch
            // started after it. setAllTrips then publishes the same route's trips with the alert
            // event markers added.
            if (route != null && generation == fetchGeneration) {
                route.addAlerts(alerts);
                setAllTrips(route.getTrips(), route.getAllLatLngs(), route.getAllTripEventMarkers());
            }

        }
    }

    /**
     * Draws one trip: it clears the map and the animation lists, removes duplicate events and
     * sorts them by time, adds start and end pins plus one marker per non-batched event, draws a
     * polyline through every event and moves the camera to fit.
     */
    public void drawTrip(Context context, GoogleMap map, Trip t) {
        // The clearing happens before the empty check, so a trip with no events leaves a blank map
        // and nothing to animate.
        animatedMarkers.clear();
        animatedMarkerBitmaps.clear();
        map.clear();

        // Show Event Marker & Polyline
        List<EventMarker> events = t.getEventMarkers();
        // This early return is why later code can take the first and last events without checking
        // the size.
        if (events.isEmpty()) {
            return;
        }

        // Reads the stored preferences directly rather than the static flags.
        boolean areArrowsShown = getArrowsShownPref(context);
        boolean areAlertsShown = getAlertsShownPref(context);

        // Remove any duplicate EventMarkers, then order them by time.
        LinkedHashSet<EventMarker> disctinctEventsSet = new LinkedHashSet<>(events);
        // The list returned by getEventMarkers is cleared and refilled with the distinct events.
        // The LinkedHashSet drops duplicates by EventMarker's equals and hashCode while keeping
        // first-seen order.
        events.clear();
        events.addAll(disctinctEventsSet);
        // Sorts ascending by time. List.sort is stable, so events with equal times keep their
        // deduplicated order.
        events.sort((o1, o2) -> Long.compare(o1.getTimeMilliseconds(), o2.getTimeMilliseconds()));

        // After sorting, the first event is the earliest one. Its pin is anchored at the icon's
        // bottom-left corner and drawn at z-index 5, above the event markers.
        EventMarker startingEvent = events.get(0);
        // Add starting point marker
        BitmapDescriptor startingPointBitmap = BitmapDescriptorFactory
                .fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(
                        context,
                        R.drawable.ic_starting_point));
        Marker startingPoint = map.addMarker(
                new MarkerOptions()
                        .icon(startingPointBitmap)
                        .anchor(0, 1)
                        .position(startingEvent.getPosition()));
        startingPoint.setTag(startingEvent);
        startingPoint.setZIndex(5);

        // Add trip end marker
        EventMarker lastEvent = events.get(events.size() - 1);
        BitmapDescriptor endPointBitmap =
                BitmapDescriptorFactory
                        .fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(
                                context,
                                R.drawable.ic_ending_point));
        Marker endPoint = map.addMarker(
                new MarkerOptions()
                        .icon(endPointBitmap)
                        .anchor(1, 1)
                        .position(lastEvent.getPosition()));
        endPoint.setTag(lastEvent);
        endPoint.setZIndex(5);

        // The first and last events also get an ordinary centred marker in this loop. Those
        // markers, not the pins, are the ones the animation walks.
        for (EventMarker event : events) {
            if (event.getEventType().equals(EventMarker.EventMarkerType.BATCHED_POSITION)) {
                continue;// Batched positions get no marker of their own
            }
            // This unscaled bitmap is stored per marker so animateUpdateRoute can put the icon
            // back after enlarging it.
            Bitmap svgMarkerBitmap = StatusIconUtil.getBitmapFromVectorDrawable(
                    context,
                    event.getMarkerAsset());

            BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromBitmap(svgMarkerBitmap);
            Marker m = map.addMarker(
                            new MarkerOptions()
                                    .icon(markerBitmap)
                                    .anchor(.5f, .5f)
                                    .position(event.getPosition()));
            m.setTag(event);
            animatedMarkers.add(m);
            animatedMarkerBitmaps.put(m, svgMarkerBitmap);

            // Hidden markers stay in animatedMarkers, so the animation still shows each one
            // briefly while it is the current marker.
            if (event.getEventType().equals(EventMarker.EventMarkerType.POSITION) && !areArrowsShown) {
                m.setVisible(false);
            }

            if (event.getEventType().equals(EventMarker.EventMarkerType.ALERT) && !areAlertsShown) {
                m.setVisible(false);
            }
        }

        // Batched positions are included here even though they have no marker, so the line follows
        // the full path.
        ArrayList<LatLng> latlngsToUseForPolyline = new ArrayList<>();
        for (EventMarker e : events) {
            latlngsToUseForPolyline.add(e.getPosition());
        }

        // Add polyline from latlng array
        PolylineOptions polyLineOptions = new PolylineOptions().addAll(latlngsToUseForPolyline);
        // Draws an opaque blue line, RGB 41, 125, 196, with a width of 12 pixels.
        polyLineOptions.color(Color.argb(255, 41, 125, 196));
        polyLineOptions.width(12);
        map.addPolyline(polyLineOptions);

        // Center Trip in Window Size
        if (latlngsToUseForPolyline.size() == 1) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlngsToUseForPolyline.get(0), 15));
        } else if (latlngsToUseForPolyline.size() > 1) {
            LatLngBounds.Builder Bbuilder = LatLngBounds.builder();
            for (LatLng latlng : latlngsToUseForPolyline) {
                Bbuilder.include(latlng);
            }
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bbuilder.build(), 200));
        } else {
            Toast.makeText(context, "No route history found", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works like drawTrip over the merged events of every loaded trip. Here stops are drawn at
     * z-index 2 and alerts at z-index 3, so alerts sit above stops and both sit above other
     * markers, which keep the map default of 0. Stops are hidden together with arrows.
     */
    public void drawAllTrips(Context context, GoogleMap map) {
        // Returns before clearing anything, so with no trips the map keeps whatever it showed
        // before.
        if (_allTrips.isEmpty()) {
            return;
        }

        map.clear();
        // The static event and coordinate lists that setAllTrips stored are emptied here and
        // rebuilt from _allTrips, so they hold exactly what this draw put on the map.
        allTripEventMarkers.clear();
        animatedMarkers.clear();
        animatedMarkerBitmaps.clear();
        allLatLngs.clear();

        for (Trip t : _allTrips) {
            RouteReplayViewModel.allTripEventMarkers.addAll(t.getEventMarkers());
        }

        // Removes events that appear in more than one trip, then orders all of them by time across
        // trips.
        LinkedHashSet<EventMarker> disctinctEventsSet = new LinkedHashSet<>(allTripEventMarkers);
        allTripEventMarkers.clear();
        allTripEventMarkers.addAll(disctinctEventsSet);
        Collections.sort(allTripEventMarkers, (o1, o2) -> Long.compare(o1.getTimeMilliseconds(), o2.getTimeMilliseconds()));

        // The list is empty only if no trip had any events; the map has already been cleared by
        // then.
        if (allTripEventMarkers.isEmpty()) {
            return;
        }

        boolean areArrowsShown = getArrowsShownPref(context);
        boolean areAlertsShown = getAlertsShownPref(context);

        EventMarker startingEvent = allTripEventMarkers.get(0);
        // Add starting point marker
        BitmapDescriptor startingPointBitmap = BitmapDescriptorFactory
                .fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(
                        context,
                        R.drawable.ic_starting_point));
        Marker startingPoint = map.addMarker(
                new MarkerOptions()
                        .icon(startingPointBitmap)
                        .anchor(0, 1)
                        .position(startingEvent.getPosition()));
        startingPoint.setTag(startingEvent);
        startingPoint.setZIndex(5);

        // Add trip end marker
        EventMarker lastEvent = allTripEventMarkers.get(allTripEventMarkers.size() - 1);
        BitmapDescriptor endPointBitmap =
                BitmapDescriptorFactory
                        .fromBitmap(StatusIconUtil.getBitmapFromVectorDrawable(
                                context,
                                R.drawable.ic_ending_point));
        Marker endPoint = map.addMarker(
                new MarkerOptions()
                        .icon(endPointBitmap)
                        .anchor(1, 1)
                        .position(lastEvent.getPosition()));
        endPoint.setTag(lastEvent);
        endPoint.setZIndex(5);

        for (EventMarker event : allTripEventMarkers) {
            if (event.getEventType().equals(EventMarker.EventMarkerType.BATCHED_POSITION)) {
                continue;// Batched positions get no marker of their own
            }
            Bitmap svgMarkerBitmap = StatusIconUtil.getBitmapFromVectorDrawable(
                    context,
                    event.getMarkerAsset());

            BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromBitmap(svgMarkerBitmap);

            Marker m = map.addMarker(
                    new MarkerOptions()
                            .icon(markerBitmap)
                            .anchor(.5f, .5f)
                            .position(event.getPosition()));
            m.setTag(event);
            animatedMarkers.add(m);
            animatedMarkerBitmaps.put(m, svgMarkerBitmap);

            // Stops are shown or hidden by the arrows setting, the same as position arrows.
            if (event.getEventType().equals(EventMarker.EventMarkerType.STOP)) {
                m.setZIndex(2.0f);
                if (!areArrowsShown) {
                    m.setVisible(false);
                }
            } else if (event.getEventType().equals(EventMarker.EventMarkerType.ALERT)) {
                m.setZIndex(3.0f);
                if (!areAlertsShown) {
                    m.setVisible(false);
                }
            } else if (event.getEventType().equals(EventMarker.EventMarkerType.POSITION) && !areArrowsShown) {
                m.setVisible(false);
            }
        }

        // allLatLngs is refilled in the same time order, giving the path for the polyline and the
        // camera bounds.
        for (EventMarker e : allTripEventMarkers) {
            allLatLngs.add(e.getPosition());
        }

        // Add polyline from latlng array
        PolylineOptions polyLineOptions = new PolylineOptions().addAll(allLatLngs);
        polyLineOptions.color(Color.argb(255, 41, 125, 196));
        polyLineOptions.width(12);
        map.addPolyline(polyLineOptions);

        // Center Trip in Window Size
        if (allLatLngs.size() == 1) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(allLatLngs.get(0), 15));
        } else if (allLatLngs.size() > 1) {
            LatLngBounds.Builder Bbuilder = LatLngBounds.builder();
            for (LatLng latlng : allLatLngs) {
                Bbuilder.include(latlng);
            }
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bbuilder.build(), 200));
        } else {
            Toast.makeText(context, "No route history found", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Needs at least two animated markers. Handler() binds to the calling thread's looper, so this
     * must be called on the main thread; each tick then runs animateUpdateRoute there, where
     * setValue is allowed. The first tick runs at once and then every 600 ms. Each tick continues
     * from the current animationIndex.
     */
    public void playAndResumeRouteAnimation() {
        if (animatedMarkers.size() > 1) { // Don't need to animate if just one event marker

            routeAnimationTimer = new Timer();
            final Handler handler = new Handler();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(() -> {
                        animateUpdateRoute();
                    });
                }
            };
            routeAnimationTimer.schedule(doAsynchronousTask, 0, 600); // in milliseconds
            setPlayPauseButtonState(PlayPauseState.SHOW_PAUSE_BUTTON);
        }
    }

    /**
     * Stops further ticks but keeps animationIndex, so the next play resumes from the same marker.
     */
    public void pauseRouteAnimation() {
        if (routeAnimationTimer != null) {
            routeAnimationTimer.cancel();
            setPlayPauseButtonState(PlayPauseState.SHOW_PLAY_BUTTON);
        }
    }

    /**
     * Stops the shared timer so no ticks run after this view model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (routeAnimationTimer != null) {
            routeAnimationTimer.cancel();
        }
    }

    /**
     * One animation step: it shows and enlarges the current marker, puts the previous marker back
     * to its normal icon or hides it again, and at the last marker stops the run and resets the
     * index.
     */
    private void animateUpdateRoute() {
        try {
            // With no markers the timer is stopped here. The get that follows then throws
            // IndexOutOfBoundsException, and the catch below repeats the same reset.
            if (animatedMarkers.isEmpty()) {
                routeAnimationTimer.cancel();
                animationIndex = 0;
                setPlayPauseButtonState(PlayPauseState.SHOW_PLAY_BUTTON);
            }

            Marker m = animatedMarkers.get(animationIndex);

            // A marker hidden by the arrow or alert settings is shown while it is the current one.
            if (!m.isVisible()) {
                m.setVisible(true);
            }

            Bitmap markerBitmap = animatedMarkerBitmaps.get(m);

            if (markerBitmap != null) {
                // Every marker except the last is enlarged 1.5 times. For example, a 40 by 40
                // bitmap becomes floor(60) by floor(60), which is 60 by 60.
                if (animatedMarkers.get(animatedMarkers.size() - 1) != m) { // If it's not the last marker in the route
                    FirebaseCrashlytics.getInstance().log("Route Replay - Animation Index: " + animationIndex);
                    int height = (int) Math.floor(markerBitmap.getHeight() * 1.5);
                    int width = (int) Math.floor(markerBitmap.getWidth() * 1.5);

                    // Passing false for filter scales without smoothing.
                    Bitmap enlargedBitmap = Bitmap.createScaledBitmap(markerBitmap, width, height, false);
                    m.setIcon(BitmapDescriptorFactory.fromBitmap(enlargedBitmap));
                }
            }

            // The previous marker gets its stored unscaled bitmap back, unless the current
            // settings hide its type, in which case it is hidden again. Stops follow the arrows
            // setting here too.
            if (animationIndex != 0) {
                Marker previousMarker = animatedMarkers.get(animationIndex - 1);
                if (previousMarker.getTag() instanceof EventMarker) {
                    EventMarker eventMarker = (EventMarker) previousMarker.getTag();
                    if (eventMarker != null) {
                        EventMarker.EventMarkerType eventMarkerType = eventMarker.getEventType();
                        if (eventMarkerType != null) {
                            if (!_areShowingArrows && EventMarker.EventMarkerType.POSITION.equals(eventMarkerType)) {
                                previousMarker.setVisible(false);
                            } else if (!_areShowingArrows && EventMarker.EventMarkerType.STOP.equals(eventMarkerType)) {
                                previousMarker.setVisible(false);
                            } else if (!_areShowingAlerts && EventMarker.EventMarkerType.ALERT.equals(eventMarkerType)) {
                                previousMarker.setVisible(false);
                            } else {
                                previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(animatedMarkerBitmaps.get(previousMarker)));
                            }
                        }
                    }
                }
            }

            // At the last marker the same restore-or-hide rule applies to it, and then the run
            // ends: the timer is cancelled, the index goes back to 0 and the button switches to
            // play.
            if (animatedMarkers.get(animatedMarkers.size() - 1) == m) { // If it's the last marker in the route
                if (m.getTag() instanceof EventMarker) {
                    EventMarker eventMarker = (EventMarker) m.getTag();
                    if (eventMarker != null) {
                        EventMarker.EventMarkerType eventMarkerType = eventMarker.getEventType();
                        if (eventMarkerType != null) {
                            if (!_areShowingArrows && EventMarker.EventMarkerType.POSITION.equals(eventMarkerType)) {
                                m.setVisible(false);
                            } else if (!_areShowingArrows && EventMarker.EventMarkerType.STOP.equals(eventMarkerType)) {
                                m.setVisible(false);
                            } else if (!_areShowingAlerts && EventMarker.EventMarkerType.ALERT.equals(eventMarkerType)) {
                                m.setVisible(false);
                            } else {
                                m.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));

                            }
                        }
                    }
                }
                routeAnimationTimer.cancel();
                animationIndex = 0;
                setPlayPauseButtonState(PlayPauseState.SHOW_PLAY_BUTTON);
            }

            // Moves to the next marker for the following tick. This also runs after the reset
            // above.
            animationIndex++;

        } catch (IndexOutOfBoundsException e) {
            routeAnimationTimer.cancel();
            animationIndex = 0;
            setPlayPauseButtonState(PlayPauseState.SHOW_PLAY_BUTTON);
        } catch (IllegalArgumentException e) {
            routeAnimationTimer.cancel();
            animationIndex = 0;
            setPlayPauseButtonState(PlayPauseState.SHOW_PLAY_BUTTON);
        }
    }

    public LiveData<PlayPauseState> getPlayPauseButtonState() {
        return this.playPauseButtonState;

    }

    /**
     * Runs on the main thread: callers are the animation tick posted through the Handler and the
     * play and pause methods.
     */
    private void setPlayPauseButtonState(PlayPauseState playPauseState) {
        this.playPauseButtonState.setValue(playPauseState);
    }

    /**
     * Tells the UI which button to show: pause while the timer runs and play otherwise.
     */
    public enum PlayPauseState {
        SHOW_PLAY_BUTTON,
        SHOW_PAUSE_BUTTON
    }

    public void fetchRouteReplay(Context context, Tracker tracker, Date start, Date end) {
        // AsyncTask.execute must be called from the main thread.
        new FetchRouteReplayAsyncTask(context, tracker, start, end).execute();
        // Records the chosen range as Crashlytics custom keys in the M/dd/yyyy z format, so crash
        // reports show which dates were being replayed.
        FirebaseCrashlytics.getInstance().setCustomKey("Route Replay - Selected Start Date", dateFormatter.format(start));
        FirebaseCrashlytics.getInstance().setCustomKey("Route Replay - Selected End Date", dateFormatter.format(end));
    }

}
