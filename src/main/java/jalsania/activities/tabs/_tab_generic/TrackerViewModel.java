/*
 * Holds map tracker state in static fields, so every instance of this ViewModel shares the same
 * tracker list, selected tracker and default camera view. Each value is kept twice: as LiveData
 * for observers and as a plain field for direct reads. A single scheduled thread refetches
 * trackers every 30 seconds through the repository, and callers push lists in with setTrackers.
 * buildDefaultMapCameraView turns a tracker list into the camera position the map starts from, and
 * setToDefault wipes all of this and stops the refresh.
 */
package jalsania.activities.tabs._tab_generic;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.trackers.Tracker;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TrackerViewModel extends AndroidViewModel {
    private JalsaniaRepository jalsaniaRepository;
    /**
     * Static, so the value outlives any single ViewModel instance.
     */
    private static MutableLiveData<List<Tracker>> trackers = new MutableLiveData<>();
    private static List<Tracker> _trackers = new ArrayList<>();
    private static MutableLiveData<Tracker> currentlySelectedTracker = new MutableLiveData<>();
    private static Tracker _currentlySelectedTracker;
    public static Future trackerRefreshTask;
    /**
     * One thread, so refresh runs never overlap each other.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    private static MutableLiveData<CameraUpdate> defaultMapCameraView = new MutableLiveData<>(); // default camera view of the trackers on the map
    private static CameraUpdate _defaultMapCameraView; // default camera view of the trackers on the map
    public static boolean isFirstTimeViewingMap = true;

    public TrackerViewModel(Application application) {
        super(application);
        jalsaniaRepository = new JalsaniaRepository(application);
    }

    /**
     * Cancels the scheduled refresh task and resets the trackers, the currently selected tracker
     * and the default map camera view to their defaults.
     */
    public static void setToDefault() {
        // New LiveData objects replace the old ones, so observers attached to the old objects get
        // no further values and must subscribe again through the getters.
        _trackers = new ArrayList<>();
        trackers = new MutableLiveData<>();
        currentlySelectedTracker = new MutableLiveData<>();
        _currentlySelectedTracker = null;
        defaultMapCameraView = new MutableLiveData<>();
        _defaultMapCameraView = null;
        isFirstTimeViewingMap = true;

        if (trackerRefreshTask != null) {
            // Passing true also interrupts a fetch that is running at that moment.
            trackerRefreshTask.cancel(true);
        }
    }

    public void fetchGroups() {
        jalsaniaRepository.fetchGroups();
    }

    public void fetchTrackers() {
        jalsaniaRepository.fetchTrackers();
    }

    public void startUpdatingTrackersOnTimePeriod(){
        // Schedules only when no live task exists, so repeated calls do not stack refreshes.
        if (trackerRefreshTask == null || trackerRefreshTask.isCancelled() || trackerRefreshTask.isDone()) {
            // The first fetch runs at once, then one every 30 seconds; the task holds this
            // instance, so it stays reachable after the ViewModel is cleared until the task is
            // cancelled.
            trackerRefreshTask = scheduledExecutorService.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    TrackerViewModel.this.fetchTrackers();
                }
            }, 0, 30L, TimeUnit.SECONDS);
        }
    }

    public void buildDefaultMapCameraView(List<Tracker> trackerList) {
        if (!trackerList.isEmpty()) {
            // A single tracker is centred at zoom 15, even if its coordinates are zero.
            if (trackerList.size() == 1) {
                // Center of map will be on only tracker
                Tracker tracker = trackerList.get(0);
                LatLng startLocation = new LatLng(tracker.getLatitude(), tracker.getLongitude());
                CameraUpdate startPosition = CameraUpdateFactory.newLatLngZoom(startLocation, 15);
                setDefaultMapCameraView(startPosition);
            }

            else {
                LatLngBounds.Builder builder = LatLngBounds.builder();

                for (Tracker _tracker : trackerList) {
                    // Trackers with a zero latitude or a zero longitude are left out; for example,
                    // of three trackers where one reports 0,0, the bounds cover the other two.
                    if (_tracker.getLongitude() != 0 && _tracker.getLatitude() != 0) {
                        builder.include(new LatLng(_tracker.getLatitude(), _tracker.getLongitude()));
                    }
                }
                try {
                    LatLngBounds viewBounds = builder.build();
                    // The 100 is the padding in pixels kept between the bounds and the map edge.
                    CameraUpdate mapBoundariesView = CameraUpdateFactory.newLatLngBounds(viewBounds, 100);
                    setDefaultMapCameraView(mapBoundariesView);
                } catch (IllegalStateException e) {
                    Log.d("buildDefaultMapCameraView", Objects.requireNonNull(e.getMessage()));
                }
            }
        }
    }

    private void setDefaultMapCameraView(CameraUpdate defaultMapCameraView) {
        // setValue requires the main thread, as do setTrackers and setCurrentlySelectedTracker.
        TrackerViewModel.defaultMapCameraView.setValue(defaultMapCameraView);
        _defaultMapCameraView = defaultMapCameraView;
    }

    public LiveData<CameraUpdate> getDefaultMapCameraView() {
        return defaultMapCameraView;
    }

    public CameraUpdate getDefaultMapCameraViewNoLiveData() {
        return _defaultMapCameraView;
    }

    public LiveData<List<Tracker>> getFilteredTrackers(List<String> deviceTypes, List<Long> groupIds, List<String> trackerStatuses) {
        return jalsaniaRepository.getFilteredTrackers(deviceTypes, groupIds, trackerStatuses);
    }

    public LiveData<List<Tracker>> getFilteredTrackersByGroups(List<Long> groupIds) {
        return jalsaniaRepository.getFilteredTrackersByGroups(groupIds);
    }

    public void setTrackers(List<Tracker> trackers) {
        TrackerViewModel.trackers.setValue(trackers);
        _trackers = trackers;
    }
    
    public void redrawCurrentlySelectedTracker() {
        // Re-emits the stored selection, so observers run again even though the value is
        // unchanged.
        currentlySelectedTracker.setValue(_currentlySelectedTracker);
    }

    public LiveData<List<Tracker>> getTrackers() {
        return trackers;
    }
    public List<Tracker> getTrackersNoLiveData() {
        return _trackers;
    }
    public void setCurrentlySelectedTracker(Tracker currentlySelectedTracker) {
        TrackerViewModel._currentlySelectedTracker = currentlySelectedTracker;
        TrackerViewModel.currentlySelectedTracker.setValue(currentlySelectedTracker);
        logTracker(currentlySelectedTracker);
    }

    private void logTracker(Tracker tracker){
        // A null selection sets no keys, so the keys from the last selected tracker stay in crash
        // reports.
        if (tracker != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("Selected Tracker Id", tracker.getId());
            // Driver name prefers first plus last name, then first name alone, then the app driver
            // name; with none of these the driver key keeps its previous value.
            if (tracker.getDriverFirstName() != null && tracker.getDriverLastName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("Selected Tracker Driver",
                        tracker.getDriverFirstName()+" "+tracker.getDriverLastName());
            } else if (tracker.getDriverFirstName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("Selected Tracker Driver",
                        tracker.getDriverFirstName());
            } else if (tracker.getAppDriverName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("Selected Tracker Driver",
                        tracker.getAppDriverName());
            }
        }
    }

    public LiveData<Tracker> getCurrentlySelectedTracker() {
        return currentlySelectedTracker;
    }
    public Tracker getCurrentlySelectedTrackerNotLiveData() {
        return _currentlySelectedTracker;
    }
}
