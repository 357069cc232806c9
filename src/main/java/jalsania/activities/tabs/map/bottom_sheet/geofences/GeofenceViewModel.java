/*
 * Holds the state of the map's geofence bottom sheet: the geofence event list, the unique list
 * used for map markers, the drawer mode and the selected geofence. fetchGeofences runs a
 * background task that asks the map service for one driver's geofences in a time range and builds
 * them through GeofenceActivityFactory. Back on the main thread, the task stores both lists. Each
 * value is kept twice: in a plain field that the NoLiveData getters read synchronously, and in a
 * MutableLiveData that observers receive. The mode and selection fields are static, so every
 * instance of this ViewModel shares the same mode and selection.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences;

import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivityFactory;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceFactoryResult;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceMode;
import jalsania.activities.tabs.map.clustering.LinxupClusterItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalsania.android.core.util.Registry;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GeofenceViewModel extends ViewModel {

    /**
     * Static, so isCurrentStateEqualTo answers with the last mode set by any instance, while the
     * LiveData below only reports changes made through this instance.
     */
    private static GeofenceMode.STATE _currentState = GeofenceMode.STATE.ALL_GEOFENCES;
    private MutableLiveData<GeofenceMode.STATE> currentState = new MutableLiveData<>(GeofenceMode.STATE.ALL_GEOFENCES);

    /**
     * Mirrors geofenceActivities so callers can read the list without observing it;
     * setGeofenceActivities replaces it rather than changing it in place.
     */
    private List<GeofenceActivity> _geofences = new ArrayList<>();
    private MutableLiveData<List<GeofenceActivity>> geofenceActivities = new MutableLiveData<>();

    private List<GeofenceActivity> _uniqueGeofences = new ArrayList<>();
    private MutableLiveData<List<GeofenceActivity>> uniqueGeofences = new MutableLiveData<>();

    /**
     * Static like _currentState; refreshSelectedGeofenceActivity re-emits this value, so a fresh
     * instance can republish a selection made through another instance.
     */
    private static GeofenceActivity _selectedGeofenceAcitivty;
    private MutableLiveData<GeofenceActivity> selectedGeofenceActivity = new MutableLiveData<>();

    public FetchGeofencesAsyncTask fetchGeofencesAsyncTask;

    public LiveData<GeofenceMode.STATE> getCurrentState() {
        return currentState;
    }

    public boolean isCurrentStateEqualTo(GeofenceMode.STATE state) {
        return state.equals(_currentState);
    }

    public void setCurrentState(GeofenceMode.STATE state) {
        _currentState = state;
        this.currentState.setValue(state);
    }

    public List<GeofenceActivity> geofencesNoLiveData() {
        return this._geofences;
    }

    public LiveData<List<GeofenceActivity>> getGeofenceActivities() {
        return this.geofenceActivities;
    }

    /**
     * Only called from onPostExecute, which runs on the main thread as LiveData.setValue requires.
     */
    private void setGeofenceActivities(List<GeofenceActivity> geofenceActivities) {
        _geofences = geofenceActivities;
        this.geofenceActivities.setValue(geofenceActivities);
    }

    public List<GeofenceActivity> getUniqueGeofencesNoLiveData() { return this._uniqueGeofences; }

    public LiveData<List<GeofenceActivity>> getUniqueGeofences() {
        return this.uniqueGeofences;
    }

    private void setUniqueGeofences(List<GeofenceActivity> geofenceActivities) {
        _uniqueGeofences = geofenceActivities;
        this.uniqueGeofences.setValue(geofenceActivities);
    }

    /**
     * Redraws the markers and refits the camera from the unique list stored by the last fetch,
     * without fetching again.
     */
    public void refreshUniqueGeofenceMarkers(GoogleMap map) {
        updateUniqueGeofenceMarkers(map, _uniqueGeofences);
    }

    /**
     * Replaces everything on the map with one cluster item per geofence and moves the camera to
     * fit them. Does nothing until both the activity's cluster manager and the map exist.
     */
    public void updateUniqueGeofenceMarkers(GoogleMap map, List<GeofenceActivity> uniqueGeofenceActivities) {
        if (MapTabActivity.clusterManager == null || map == null) return;

        List<LinxupClusterItem> linxupClusterItems = new ArrayList<>();
        for (GeofenceActivity geofenceActivity : uniqueGeofenceActivities) {
            linxupClusterItems.add(new LinxupClusterItem(geofenceActivity));
        }

        // map.clear() also removes any drawn geofence shape; the cluster manager is then emptied
        // and refilled so that it renders only the new items.
        map.clear();
        MapTabActivity.clusterManager.clearItems();
        MapTabActivity.clusterManager.addItems(linxupClusterItems);
        MapTabActivity.clusterManager.cluster();

        CameraUpdate cu = null;
        // A single geofence is centred at zoom 15; with several, the camera fits their bounds with
        // 100 px of padding.
        if (uniqueGeofenceActivities.size() == 1) {
            GeofenceActivity onlyGeofence = uniqueGeofenceActivities.get(0);
            LatLng latLng = new LatLng(onlyGeofence.getLatitude(), onlyGeofence.getLongitude());
            cu = CameraUpdateFactory.newLatLngZoom(latLng, 15.0F);
        } else {
            final LatLngBounds.Builder builder = LatLngBounds.builder();

            // Skip geofences without a known position
            for (GeofenceActivity geofenceActivity : uniqueGeofenceActivities) {
                // A zero latitude or longitude counts as unknown; for example, a geofence at (0,
                // 12.5) is left out of the bounds.
                if (geofenceActivity.getLongitude() != 0 && geofenceActivity.getLatitude() != 0) {
                    builder.include(new LatLng(geofenceActivity.getLatitude(), geofenceActivity.getLongitude()));
                }
            }

            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // as with an empty list or with every position unknown; the camera then stays where it
            // is.
            try {
                cu = CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        100
                );
            } catch (IllegalStateException e) {
                Log.d("buildDefaultMapCameraView", Objects.requireNonNull(e.getMessage()));
            }
        }

        if (cu != null) {
            map.animateCamera(cu);
        }
    }

    public LiveData<GeofenceActivity> getSelectedGeofenceActivity() {
        return this.selectedGeofenceActivity;
    }

    public GeofenceActivity getSelectedGeofenceActivityNoLiveData() {
        return _selectedGeofenceAcitivty;
    }

    public void setSelectedGeofenceActivity(GeofenceActivity selectedGeofenceActivity) {
        _selectedGeofenceAcitivty = selectedGeofenceActivity;
        this.selectedGeofenceActivity.setValue(selectedGeofenceActivity);
        setCurrentState(GeofenceMode.STATE.SELECTED_GEOFENCE);
    }

    /**
     * Pushes the stored selection again so that observers redraw it; does nothing when no geofence
     * has been selected.
     */
    public void refreshSelectedGeofenceActivity() {
        if (_selectedGeofenceAcitivty != null) {
            this.selectedGeofenceActivity.setValue(_selectedGeofenceAcitivty);
        }
    }

    /**
     * Each call starts a new task and replaces this field; an earlier task is not cancelled here,
     * so whichever task finishes last sets the lists.
     */
    public void fetchGeofences(Context context, long driverId, long startDateMillis, long endDateMillis) {
        fetchGeofencesAsyncTask = new FetchGeofencesAsyncTask(context, driverId, startDateMillis, endDateMillis);
        fetchGeofencesAsyncTask.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class FetchGeofencesAsyncTask extends AsyncTask<Void, Void, GeofenceFactoryResult> {
        private Context context;
        private long driverId;
        private long startDateMillis;
        private long endDateMillis;

        FetchGeofencesAsyncTask(Context context, long driverId, long startDateMillis, long endDateMillis) {
            this.driverId = driverId;
            this.context = context;
            this.startDateMillis = startDateMillis;
            this.endDateMillis = endDateMillis;
        }

        /**
         * Runs off the main thread: both the map service query and the conversion into a
         * GeofenceFactoryResult happen here.
         */
        protected GeofenceFactoryResult doInBackground(Void... voids) {
            return GeofenceActivityFactory.build(Registry.getMapService()
                    .getGeoFence(context,
                        this.driverId,
                            startDateMillis, endDateMillis));
        }

        /**
         * Runs on the main thread. A null result leaves both stored lists as they were; otherwise
         * the event list and then the unique list are published.
         */
        protected void onPostExecute(final GeofenceFactoryResult result) {
            if (result != null) {
                setGeofenceActivities(result.getGeofenceEvents());
                setUniqueGeofences(result.getUniqueGeofences());
            }
        }

    }
}
