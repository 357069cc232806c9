/*
 * Backs the map screen's bottom sheet for one selected tracker. setSelectedTrackerDetails takes a
 * Tracker and passes its fields through setters that turn each value into display text or a
 * placeholder and publish it on LiveData. It also starts background lookups for vehicle
 * make/model/year, tracker groups and recent dash-cam videos. The editable name, VIN, odometer and
 * note copies, the group list and the camera list are static, so every instance of this view model
 * shares them. Camera-related buttons are decided by searching the camera list that
 * fetchAllCameras loads at construction and, once started, reloads every minute on a single
 * scheduled thread.
 */
package jalsania.activities.tabs.map.bottom_sheet;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.tracker_group.TrackerGroup;
import jalsania.database.entities.trackers.TemperatureConditionUtil;
import jalsania.database.entities.trackers.Tracker;
import jalsania.database.entities.trackers.TrackerStatus;
import jalsania.database.entities.trackers.TrackerSubType;
import jalsania.util.AddressUtil;
import jalsania.util.StringUtil;
import jalsania.util.TimeUtil;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.TrackerDetail.TrackerDetail;
import com.jalsania.android.core.models.accessory.AccessoryModel;
import com.jalsania.android.core.models.dashcam.DashCamVideo;
import com.jalsania.android.core.services.UserService;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * An AndroidViewModel, so the Application is at hand for the repository and as the context handed
 * to FetchVideosAsyncTask.
 */
public class SelectedTrackerBottomSheetViewModel extends AndroidViewModel{

    /**
     * A single thread, so periodic camera refreshes run one after another; being static, it is
     * shared by every instance.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * startUpdatingCamerasEvery60Seconds checks this handle, so at most one periodic refresh is
     * scheduled while the previous one is still live.
     */
    public static Future camerasRefreshTask;


    /**
     * These raw values back the edit fields. Unlike the displayed LiveData text, they hold an
     * empty string instead of a placeholder such as "None" when the tracker has no value.
     */
    private static String editableTrackerName = "";
    private static String editableVin = "";
    private static String editableOdometer = "";
    private static String editableNote = "";

    /**
     * Replaced as a whole when GetAllTrackerGroupsAsyncTask finishes; until then it holds whatever
     * was loaded last, or nothing.
     */
    private static List<TrackerGroup> allGroups = new ArrayList<>();

    /**
     * Filled by FetchCamerasAsyncTask and searched by getAssignedCamera, so snapshot and video
     * buttons reflect whichever list arrived last.
     */
    private static ArrayList<AccessoryModel> cameras = new ArrayList<>();

    /**
     * Display strings for the sheet; each setter below maps a raw tracker value to text or to a
     * fallback such as N/A or None.
     */
    private MutableLiveData<String> trackerName = new MutableLiveData<>();
    private MutableLiveData<String> speedAndDirection = new MutableLiveData<>();
    private MutableLiveData<String> battery = new MutableLiveData<>();
    private MutableLiveData<String> address = new MutableLiveData<>();
    private MutableLiveData<String> fuel = new MutableLiveData<>();
    private MutableLiveData<String> lastTimeUpdated = new MutableLiveData<>();
    private MutableLiveData<String> driverName = new MutableLiveData<>();
    private MutableLiveData<String> vinNumber = new MutableLiveData<>();
    private MutableLiveData<String> vehicleMakeModelYear = new MutableLiveData<>();
    private MutableLiveData<String> odometer = new MutableLiveData<>();
    private MutableLiveData<String> notes = new MutableLiveData<>();
    private MutableLiveData<String> temperature = new MutableLiveData<>();

    private JalsaniaRepository repo;

    /**
     * Becomes true only for a tracker whose status is OFFLINE_NOT_ACTIVE.
     */
    private MutableLiveData<Boolean> isTroubleShootShown = new MutableLiveData<>(false);

    private MutableLiveData<Boolean> isShown = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isFuelShown = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isTemperatureShown = new MutableLiveData<>(false);
    /**
     * setTemperature falls back to Normal whenever the reading or either threshold is missing.
     */
    private MutableLiveData<TemperatureConditionUtil.TemperatureCondition> temperatureCondition = new MutableLiveData<>(TemperatureConditionUtil.TemperatureCondition.Normal);

    /**
     * Runs on the scheduled executor's thread rather than the main thread; its only work is to
     * call fetchAllCameras.
     */
    private TimerTask cameras60SecondUpdateTask = new TimerTask() {
        @Override
        public void run() {
            fetchAllCameras();
        }
    };

    /**
     * Groups and cameras start loading at construction but arrive asynchronously, so getAllGroups
     * and getAssignedCamera can still see the older or empty lists right after this returns.
     */
    public SelectedTrackerBottomSheetViewModel(Application application) {
        super(application);
        repo = new JalsaniaRepository(application);
        fetchAllGroups();
        fetchAllCameras();
    }

    /**
     * Must be called on the main thread, because every setter uses LiveData.setValue. The snapshot
     * and video checks search the camera list as it is at call time, so a tracker selected before
     * the first camera fetch returns gets no snapshot button.
     */
    public void setSelectedTrackerDetails(Context context, Tracker currentlySelectedTracker) {
        // An offline, inactive tracker shows the troubleshooting option; any other status hides
        // it.
        if (currentlySelectedTracker.getStatus().equals(TrackerStatus.STATUS.OFFLINE_NOT_ACTIVE.stringValue))
            setTroubleShootVisibility(true);
        else
            setTroubleShootVisibility(false);

        // Vehicle make, model and year come from the server and are published later, in the task's
        // onPostExecute, after the synchronous setters below have already run.
        fetchTrackerDetails(currentlySelectedTracker);
        fetchAllGroups();
        // The selected camera is reset on every selection, to null when the loaded list has no
        // camera for this tracker.
        setSelectedCamera(getAssignedCamera(currentlySelectedTracker));
        checkIfSnapshotButtonShouldBeShown(currentlySelectedTracker);
        checkIfVideosButtonShouldBeShown(currentlySelectedTracker);

        setTrackerName(currentlySelectedTracker.getDriverFirstName(), currentlySelectedTracker.getDriverLastName());
        setDriverName(currentlySelectedTracker.getAppDriverName());
        setNotes(currentlySelectedTracker.getNotes());
        setVinNumber(currentlySelectedTracker.getVIN());
        setOdometer(currentlySelectedTracker.getEstimatedOdometer());

        setSpeedAndDirection(currentlySelectedTracker.getSpeed(),
                currentlySelectedTracker.getHeading(),
                currentlySelectedTracker.getStatus());

        setBattery(currentlySelectedTracker.getBatteryChargeLevel());
        setLastTimeUpdated(currentlySelectedTracker.getStatus(), currentlySelectedTracker.getLastPingTime());
        setFuel(currentlySelectedTracker.getSubType(),
                currentlySelectedTracker.getFuelPercentage());

        setTemperature(currentlySelectedTracker.getSubType(),
                currentlySelectedTracker.getTemperature(),
                currentlySelectedTracker.getTemperatureMin(),
                currentlySelectedTracker.getTemperatureMax());


        // N/A is used only when geocoding throws; a null or empty result is turned into "No
        // address found" by setAddress. The geocoding call runs synchronously on the calling
        // thread.
        String address = "N/A";
        try {
            address = AddressUtil.reverseGeocode(context, currentlySelectedTracker.getLatitude(),
                    currentlySelectedTracker.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setAddress(address);
    }

    public void setTroubleShootVisibility(boolean shown) {
        isTroubleShootShown.setValue(shown);
    }

    public LiveData<Boolean>  getTroubleShootVisibility(){
        return isTroubleShootShown;
    }

    /**
     * A new schedule is made only if no task exists or the last one was cancelled or has finished.
     * The first run is immediate (delay 0) and later runs follow at one-minute intervals.
     */
    public void startUpdatingCamerasEvery60Seconds() {
        if (camerasRefreshTask ==  null || camerasRefreshTask.isCancelled() || camerasRefreshTask.isDone())
            camerasRefreshTask = scheduledExecutorService.scheduleAtFixedRate(cameras60SecondUpdateTask,
                    0, 1, TimeUnit.MINUTES);
    }

    /**
     * Hands the write to the repository; none of the displayed LiveData values are changed here.
     */
    public void updateTrackerDetails(Tracker trackerToBeUpdated) {
        repo.updateTrackerDetails(trackerToBeUpdated);
    }

    //region Bottom sheet visibility
    public void setBottomSheetVisibility(boolean shownStatus) {
        isShown.setValue(shownStatus);
    }

    public LiveData<Boolean> getBottomSheetVisibility() {
        return isShown;
    }
    //endregion

    //region trackerName
    public String getEditableTrackerName() {
        return editableTrackerName;
    }

    /**
     * Both parts must be present and not the literal text "null". For example, first "A" and last
     * "B" give "A B". If either part fails the check, both the display and the editable name
     * become empty rather than showing half a name.
     */
    public void setTrackerName(String firstName, String lastName) {
        if (firstName != null && !firstName.equals("null") && lastName != null && !lastName.equals("null")) {
            String fullName = firstName + " " + lastName;
            this.trackerName.setValue(fullName);
            editableTrackerName = fullName;
        } else {
            this.trackerName.setValue("");
            editableTrackerName = "";
        }
    }

    public LiveData<String> getTrackerName() {
        return trackerName;
    }
    //endregion

    //region speedAndDirection
    public void setSpeedAndDirection(long speed, String heading, String status) {
        if (status.equals(TrackerStatus.STATUS.OFFLINE_NOT_ACTIVE.stringValue))
            speedAndDirection.setValue("Offline");
        else
            speedAndDirection.setValue(speed + " MPH");
    }

    public LiveData<String> getSpeedAndDirection() {
        return speedAndDirection;
    }
    //endregion

    //region Battery
    public void setBattery(String batteryChargeLevel) {
        // A value already ending in % or V is shown as it is. A bare number is treated as volts,
        // so "12.6" becomes "12.6V". Null or the text "null" shows N/A.
        if (batteryChargeLevel != null && !batteryChargeLevel.equals("null")) {
            if (batteryChargeLevel.endsWith("%") || batteryChargeLevel.endsWith("V"))
                this.battery.setValue(batteryChargeLevel);
            else
                this.battery.setValue(batteryChargeLevel + "V");
        }
        else
            this.battery.setValue("N/A");
    }

    public LiveData<String> getBattery() {
        return battery;
    }
    //endregion

    //region Address
    public void setAddress(String address) {
        // Null and empty both fall back to "No address found".
        if (StringUtil.isNotNullOrEmpty(address))
            this.address.setValue(address);
        else
            this.address.setValue("No address found");
    }

    public LiveData<String> getAddress() {
        return address;
    }
    //endregion

    //region Fuel
    public void setFuel (TrackerSubType.SubType trackerSubType, String fuelPercent) {
        // trackerSubType must not be null, because switching on a null enum throws. JBUS and
        // plug-in trackers show the reported value or N/A. Wired vehicle trackers show the fuel
        // row, but always with N/A. Any other subtype hides the row and leaves the previous fuel
        // text untouched.
        switch (trackerSubType) {
            case JBUS:
            case VEHICLE_PLUGIN:
                setFuelShown(true);
                if(StringUtil.isNotNullOrEmpty(fuelPercent))
                    this.fuel.setValue(fuelPercent);
                else
                    this.fuel.setValue("N/A");
                break;
            case VEHICLE_WIRED:
                setFuelShown(true);
                this.fuel.setValue("N/A");
                break;
            default:
                setFuelShown(false);
                break;
        }
    }

    public LiveData<String> getFuel() {
        return fuel;
    }

    public LiveData<Boolean> isFuelShown(){
        return isFuelShown;
    }

    private void setFuelShown(boolean shown){
        isFuelShown.setValue(shown);
    }
    //endregion

    //region Last Time updated
    public void setLastTimeUpdated(String status, String lastUpdatedTimeString) {
        // Status must not be null. The time string must be present before status is consulted. A
        // moving tracker then shows "Now" instead of its last ping time, while a missing time
        // shows N/A even for a moving tracker.
        if (lastUpdatedTimeString != null && !lastUpdatedTimeString.isEmpty()) {

            if (status.equals(TrackerStatus.STATUS.MOVING.stringValue))
                lastTimeUpdated.setValue("Now");
            else
                lastTimeUpdated.setValue(lastUpdatedTimeString);

        } else lastTimeUpdated.setValue("N/A");
    }

    public LiveData<String> getLastTimeUpdated() {
        return lastTimeUpdated;
    }
    //endregion

    //region Driver name
    public void setDriverName(String name) {
        if (StringUtil.isNotNullOrEmpty(name))
            this.driverName.setValue(name);
        else
            this.driverName.setValue("None");
    }

    public LiveData<String> getDriverName() {
        return driverName;
    }

    //endregion

    //region vin
    public String getEditableVin() {
        return editableVin;
    }

    /**
     * Null or empty shows "None" on screen while the editable copy is cleared to an empty string;
     * odometer and notes below follow the same rule.
     */
    public void setVinNumber(String vin) {
        if (StringUtil.isNotNullOrEmpty(vin)) {
            vinNumber.setValue(vin);
            editableVin = vin;
        } else {
            vinNumber.setValue("None");
            editableVin = "";
        }
    }

    public LiveData<String> getVinNumber() {
        return vinNumber;
    }
    //endregion

    //region vehicleName
    public void setVehicleMakeModelYear(String makeModelYear){
        // Set only from FetchTrackerDetailForSelectedTrackerAsyncTask, so it keeps the previous
        // tracker's text until that request succeeds.
        vehicleMakeModelYear.setValue(makeModelYear);
    }

    public LiveData<String> getVehicleMakeModelYear(){
        return vehicleMakeModelYear;
    }
    //endregion

    //region Odometer
    public String getEditableOdometer() {
        return editableOdometer;
    }

    public void setOdometer(String odometerValue) {
        if (StringUtil.isNotNullOrEmpty(odometerValue)) {
            odometer.setValue(odometerValue);
            editableOdometer = odometerValue;
        } else {
            odometer.setValue("None");
            editableOdometer = "";
        }
    }

    public LiveData<String> getOdometer() {
        return odometer;
    }
    //endregion

    //region Notes
    public void setNotes(String notes) {
        if (StringUtil.isNotNullOrEmpty(notes)) {
            this.notes.setValue(notes);
            editableNote = notes;
        } else {
            this.notes.setValue("None");
            editableNote = "";
        }
    }

    public String getEditableNote() {
        return editableNote;
    }

    public LiveData<String> getNotes() {
        return notes;
    }
    //endregion

    //region Temperature

    public void setTemperature(TrackerSubType.SubType trackerSubType, Double currentTemperature, Double minTempThreshold, Double MaxTempThreshold) {
        // Only SOLAR and MINI trackers have a temperature row. Example with min 32.0 and max 75.0:
        // a reading of 80.0 is Hot, 20.0 is Cold and 50.0 is Normal. A reading exactly equal to a
        // threshold counts as Normal, because both comparisons are strict.
        switch (trackerSubType) {
            case SOLAR:
            case MINI:
                setTemperatureShown(true);

                if(currentTemperature!=null) {
                    this.temperature.setValue(currentTemperature + " \u2109");

                    // Both thresholds are required; if either is missing, the condition is Normal
                    // whatever the reading.
                    boolean areThresholdValid = minTempThreshold != null & MaxTempThreshold != null;

                    if(areThresholdValid){
                        if(currentTemperature < minTempThreshold)
                            setTemperatureCondition(TemperatureConditionUtil.TemperatureCondition.Cold);
                        else if(currentTemperature > MaxTempThreshold)
                            setTemperatureCondition(TemperatureConditionUtil.TemperatureCondition.Hot);
                        else
                            setTemperatureCondition(TemperatureConditionUtil.TemperatureCondition.Normal);
                    }
                    else {
                        setTemperatureCondition(TemperatureConditionUtil.TemperatureCondition.Normal);
                    }
                }
                else{
                    this.temperature.setValue("N/A");
                    setTemperatureCondition(TemperatureConditionUtil.TemperatureCondition.Normal);
                }
                break;
            default:
                // Hidden subtypes keep their previous temperature text and condition.
                setTemperatureShown(false);
                break;
        }


    }

    public LiveData<String> getTemperature() {
        return temperature;
    }

    public LiveData<Boolean> isTemperatureShown(){
        return isTemperatureShown;
    }

    private void setTemperatureShown(boolean shown){
        isTemperatureShown.setValue(shown);
    }

    public LiveData<TemperatureConditionUtil.TemperatureCondition> getTemperatureCondition() {
        return temperatureCondition;
    }

    private void setTemperatureCondition(TemperatureConditionUtil.TemperatureCondition incomingTempCondition) {
        temperatureCondition.setValue(incomingTempCondition);
    }

    //endregion


    public void fetchTrackerDetails(Tracker currentlySelectedTracker) {
        // Each call starts a new task, and earlier tasks are not cancelled, so their results can
        // still arrive and set the vehicle text.
        new FetchTrackerDetailForSelectedTrackerAsyncTask(currentlySelectedTracker).execute();
    }

    /**
     * Non-static, so onPostExecute can call the enclosing view model's setters.
     */
    private class FetchTrackerDetailForSelectedTrackerAsyncTask extends AsyncTask<Void, Integer, TrackerDetail> {
        private Tracker currentlySelectedTracker;

        FetchTrackerDetailForSelectedTrackerAsyncTask(Tracker currentlySelectedTracker) {
            this.currentlySelectedTracker = currentlySelectedTracker;
        }


        @Override
        protected TrackerDetail doInBackground(Void... params) {

            // Without a user service, credentials and company id, no request is made and null is
            // returned, which leaves the vehicle text unchanged.
            if (Registry.getUserService() != null &&
                    Registry.getUserService().getCredentials() != null &&
                    Registry.getUserService().getCredentials().getCompanyId() != null) {
                // The path is tracker/{companyId}/{driverId}; the tracker's driver id must be
                // non-null here, or toString throws.
                String url = "/ibis/rest/mobile/tracker/"
                        + Registry.getUserService().getCredentials().getCompanyId().toString()
                        + "/" + currentlySelectedTracker.getDriverId().toString();

                RestResponse response = Registry.getRestClient().internalGetJson(url);

                try {
                    if (response.isSuccess()) {
                        // Only the nested data object is used. A missing object, or any exception
                        // while reading the response, ends in null.
                        JSONObject dataJson = response.getDataJsonValue().optJSONObject("data");

                        if (dataJson != null)
                            return new TrackerDetail(dataJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(TrackerDetail trackerDetail) {

            // Null means the request was skipped or failed; the previous make/model/year text then
            // stays on screen.
            if (trackerDetail != null) {

                String vehicleMake = trackerDetail.getVehicleMake();
                String vehicleModel = trackerDetail.getVehicleModel();
                String vehicleYear = trackerDetail.getVehicleYear();

                String vehicleDescription;

                // All three parts are required. Make "A", model "B" and year "C" give "A B C",
                // while a missing part shows "None" instead of a partial description.
                if (StringUtil.isNotNullOrEmpty(vehicleMake) &&
                        StringUtil.isNotNullOrEmpty(vehicleModel) &&
                        StringUtil.isNotNullOrEmpty(vehicleYear)) {

                    vehicleDescription = vehicleMake
                            + " "
                            + vehicleModel
                            + " "
                            + vehicleYear;

                    setVehicleMakeModelYear(vehicleDescription);

                } else {
                    setVehicleMakeModelYear("None");
                }
            }
        }
    }


    /**
     * Returns the repository's observable for that id directly.
     */
    public LiveData<TrackerGroup> getTrackerGroup(Long incomingTrackerGroupId) {
        return repo.getTrackerGroup(incomingTrackerGroupId);
    }

    public void fetchAllGroups() {
        new GetAllTrackerGroupsAsyncTask(repo).execute();
    }

    private class GetAllTrackerGroupsAsyncTask extends AsyncTask<Void, Void, List<TrackerGroup>> {
        private JalsaniaRepository repo;

        GetAllTrackerGroupsAsyncTask(JalsaniaRepository repo) {
            this.repo = repo;
        }

        @Override
        protected List<TrackerGroup> doInBackground(Void... voids) {
            // Runs the non-LiveData query off the main thread.
            return repo.getAllTrackerGroupsNotLiveData();
        }

        @Override
        protected void onPostExecute(List<TrackerGroup> fetchedTrackerGroups) {
            // Replaces the shared static list on the main thread with whatever the query returned.
            allGroups = fetchedTrackerGroups;
        }
    }

    public List<TrackerGroup> getAllGroups() {
        return allGroups;
    }

    //region Videos
    private MutableLiveData<Boolean> _isVideosButtonShown = new MutableLiveData<>(false);
    /**
     * Holds the tracker most recently checked, so FetchVideosAsyncTask can ignore results that
     * belong to an earlier selection.
     */
    private Tracker videosCheckTracker;
    public LiveData<Boolean> isVideosButtonShown() {
        return _isVideosButtonShown;
    }

    /**
     * A tracker with an assigned camera shows the button at once. Otherwise the button is hidden
     * first and turned on only if the server reports at least one video for that tracker in the
     * recent window.
     */
    private void checkIfVideosButtonShouldBeShown(Tracker tracker) {
        videosCheckTracker = tracker;
        if (tracker == null) {
            _isVideosButtonShown.setValue(false);
            return;
        }

        AccessoryModel assignedCamera = getAssignedCamera(tracker);

        if (assignedCamera != null)
            _isVideosButtonShown.setValue(true);
        else {
            _isVideosButtonShown.setValue(false);
            new FetchVideosAsyncTask(this.getApplication(), tracker).execute();
        }
    }

    private class FetchVideosAsyncTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        private Tracker tracker;
        private Long startDate;
        private Long endDate;

        FetchVideosAsyncTask(Context context, Tracker tracker) {
            this.tracker = tracker;
            // The window runs from TimeUtil.getStartDate(60) to the end of today, both as epoch
            // milliseconds.
            this.startDate = TimeUtil.getStartDate(60).getTime();
            this.endDate = TimeUtil.getTodayEndDate().getTime();
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Only the driver id goes in the path; the time window is sent as the startDate and
            // endDate query parameters.
            String url = "/ibis/rest/mobile/tracker/" +
                    tracker.getDriverId() + "/media?" +
                    "startDate=" + startDate + "&endDate=" + endDate;
            RestResponse response = Registry.getRestClient().internalGetJson(url);
            if (response.isSuccess()) {

                Gson gson = new GsonBuilder()
                        .create();
                Type listType = new TypeToken<ArrayList<DashCamVideo>>() {
                }.getType();

                // The data field is read as a string and parsed by Gson into DashCamVideo objects;
                // an absent or empty list yields false.
                List<DashCamVideo> allVideos = gson.fromJson(response.getJsonValue().optString("data"), listType);
                return allVideos != null && allVideos.size() > 0;

            } else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean isVideosExists) {
            super.onPostExecute(isVideosExists);
            // A reference comparison: only the task for the tracker most recently passed to
            // checkIfVideosButtonShouldBeShown may change the button.
            if (tracker == videosCheckTracker)
                _isVideosButtonShown.setValue(isVideosExists);
        }
    }
    //endregion

    //region Camera
    private MutableLiveData<Boolean> _isSnapshotButtonShown = new MutableLiveData<>(false);
    public LiveData<Boolean> isSnapshotButtonShown() {
        return _isSnapshotButtonShown;
    }

    /**
     * Decided only from the locally loaded camera list, with no network call.
     */
    private void checkIfSnapshotButtonShouldBeShown(Tracker tracker) {
        AccessoryModel assignedCamera = getAssignedCamera(tracker);
        _isSnapshotButtonShown.setValue(assignedCamera != null);
    }



    /**
     * A linear search that parses each camera's tracker id as a long and compares it with the
     * tracker's driver id. A camera whose id is missing or does not parse throws
     * NumberFormatException, which is logged before moving to the next camera. The first match
     * wins, and null means no tracker or no match.
     */
    public AccessoryModel getAssignedCamera(Tracker tracker) {

        if (tracker != null && cameras != null) {
            for (AccessoryModel accessoryModel : cameras) {
                try {
                    if (Long.valueOf(accessoryModel.getTrackerId()).equals(tracker.getDriverId()))
                        return accessoryModel;
                } catch (NumberFormatException numberFormatException) {
                    Log.d("NumberFormatException", numberFormatException.getMessage());
                }
            }
        }
        return null;
    }


    private MutableLiveData<AccessoryModel> selectedCamera = new MutableLiveData<>();
    /**
     * Null is a valid value and means no camera is selected.
     */
    public void setSelectedCamera(AccessoryModel accessoryModel) {
        selectedCamera.setValue(accessoryModel);
    }

    public LiveData<AccessoryModel> getSelectedCamera() {
        return selectedCamera;
    }

    public ArrayList<AccessoryModel> getAllCameras() {
        return cameras;
    }

    /**
     * A non-null model is bound to the tracker locally first, by setting its tracker id and making
     * it the selected camera, and only then sent to the server. A null model means unassign: the
     * selection is cleared, and the camera that the loaded list currently matches to this tracker,
     * if any, is released on the server.
     */
    public void assignNewCameraToTracker(Context context, Tracker tracker, AccessoryModel accessoryModel) {
        // A driver id is required, because the camera's tracker id is set from it; without one, a
        // short toast is shown and nothing changes.
        if (tracker.getDriverId() == null) {
            Toast.makeText(context, "No driver is associated to this tracker", Toast.LENGTH_SHORT).show();
            return;
        }

        if (accessoryModel != null) {

            accessoryModel.setTrackerId(String.valueOf(tracker.getDriverId()));
            setSelectedCamera(accessoryModel);
            new AssignCameraAsyncTask(context, accessoryModel).execute();
        } else {
            setSelectedCamera(null);
            AccessoryModel accessoryModelToUnAssign = getAssignedCamera(tracker);
            if (accessoryModelToUnAssign != null) {
                new UnAssignCameraAsyncTask(accessoryModelToUnAssign).execute();
            }
        }
    }

    /**
     * Does nothing until a user service, credentials and company id are all available; each
     * missing piece ends the call quietly.
     */
    public void fetchAllCameras() {
        UserService userService = Registry.getUserService();
        if (userService == null) return;
        Credentials credentials = userService.getCredentials();
        if (credentials == null) return;
        Long companyId = credentials.getCompanyId();
        if (companyId != null) {
            new FetchCamerasAsyncTask(companyId.toString()).execute();
        }

    }

    /**
     * Static, so it holds no reference to the view model. The outcome is only logged; the camera
     * list and the selection are not refreshed from the result.
     */
    static class UnAssignCameraAsyncTask extends AsyncTask<Void, Void, RestResponse> {
        private AccessoryModel camera;

        public UnAssignCameraAsyncTask(AccessoryModel accessoryModel) {
            this.camera = accessoryModel;
        }

        @Override
        protected RestResponse doInBackground(Void... voids) {
            try {
                // Sends the camera's own stored tracker id, which is the id getAssignedCamera
                // matched on.
                RestResponse response = Registry.getUserService().UnAssignCameraToTracker(camera.getAccessory(), camera.getTrackerId());
                Log.e("Response", response.toString());
                return response;
            } catch (UserMessageException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RestResponse restResponse) {
            if (restResponse != null && restResponse.isSuccess())
                Log.d("UnAssignCameraAsyncTask", "Success");
            else
                Log.d("UnAssignCameraAsyncTask", "Failed");
        }
    }

    /**
     * Like the unassign task, it only logs the outcome and leaves the local list and selection as
     * assignNewCameraToTracker set them.
     */
    static class AssignCameraAsyncTask extends AsyncTask<Void, Void, RestResponse> {
        private AccessoryModel camera;
        private Context context;

        public AssignCameraAsyncTask(Context context, AccessoryModel accessoryModel) {
            this.camera = accessoryModel;
            this.context = context;
        }

        @Override
        protected RestResponse doInBackground(Void... voids) {
            try {
                // Uses the tracker id that assignNewCameraToTracker wrote into the model just
                // before this task started.
                return Registry.getUserService().assignCameraToTracker(context, this.camera.getAccessory(), this.camera.getTrackerId());
            } catch (UserMessageException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RestResponse restResponse) {
            if (restResponse != null && restResponse.isSuccess())
                Log.d("AssignCameraAsyncTask", "Success");
            else
                Log.d("AssignCameraAsyncTask", "Failed");
        }
    }

    class FetchCamerasAsyncTask extends AsyncTask<Void, Void, ArrayList<AccessoryModel>> {
        private String companyId;

        public FetchCamerasAsyncTask(String companyId) {
            this.companyId = companyId;
        }

        @Override
        protected ArrayList<AccessoryModel> doInBackground(Void... voids) {
            // Fetches accessories for the whole company; the response body is read as a JSON
            // array.
            String url = "/ibis/rest/mobile/accessories/" + companyId;

            RestResponse response = Registry.getRestClient().internalGetJson(url);
            try {
                if (response.isSuccess())
                    return AccessoryModel.fromJson(response.getJsonArray());
            } catch (Exception exception) {
                // any failure falls back to an empty camera list
            }

            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<AccessoryModel> accessoryModels) {
            // A non-null result, even an empty one, replaces the shared list. A failed refresh
            // therefore leaves no camera matches until a later refresh succeeds.
            if (accessoryModels != null) {
                cameras = accessoryModels;
            }
        }
    }
    //endregion
}
