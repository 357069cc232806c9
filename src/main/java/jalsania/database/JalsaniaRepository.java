/*
 * Connects screens to local storage. Reads come straight from DAO queries as LiveData. Every
 * write, server download and preset change runs as an AsyncTask whose doInBackground does the DAO
 * or Registry service work. Because execute() queues tasks on AsyncTask's shared serial executor,
 * background steps run one at a time in the order they were submitted. A chain started from
 * onPostExecute runs on the main thread and queues behind anything already submitted. Most filter
 * edits load the one selected GlobalFilterPreset, change a single sub-filter and write the whole
 * preset back, while group fetches, preset creation and preset clearing end by refilling presets
 * whose group selection holds id 0 or is empty.
 */
package jalsania.database;

import jalsania.activities.tabs.alerts.SelectAlertFromNotificationListener;
import jalsania.activities.tabs.maintenance.MaintenanceReminderFactory;
import jalsania.database.entities.alerts.Alert;
import jalsania.database.entities.alerts.AlertDao;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.GlobalFilterPresetDAO;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminderDao;
import jalsania.database.entities.map_tool_settings.MapToolSettings;
import jalsania.database.entities.map_tool_settings.MapToolSettingsDao;
import jalsania.database.entities.map_tool_settings.MapToolValues;
import jalsania.database.entities.tracker_group.TrackerGroup;
import jalsania.database.entities.tracker_group.TrackerGroupDao;
import jalsania.database.entities.trackers.Tracker;
import jalsania.database.entities.trackers.TrackerDao;
import jalsania.util.StringUtil;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.AlertDetailModel;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.maintenance.Maintenance;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.alerts.AlertDataModel;
import com.jalsania.android.core.views.alerts.AlertModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Public methods either return DAO LiveData or queue a task and return at once; completion is
 * reported only through the callback and listener parameters some of them take. Inner task classes
 * declared without static reach the enclosing instance's DAO fields, which is how the position and
 * group fetches hand their results to storage.
 */
public class JalsaniaRepository {
    private GlobalFilterPresetDAO globalFilterPresetDao;
    private TrackerDao trackerDao;
    private TrackerGroupDao trackerGroupDao;
    /**
     * Passed as the Context to the service calls inside the tasks; its application context is
     * taken where a plain Context is wanted.
     */
    private Application app;
    private MapToolSettingsDao mapToolSettingsDao;
    private AlertDao alertDao;
    private MaintenanceReminderDao maintenanceReminderDao;
    /**
     * Kept so clearDataBase can empty the whole database with clearAllTables.
     */
    private JalsaniaDatabase db;

    /**
     * Shared by all instances and set to true only in the default-values task's onPostExecute, on
     * the main thread. Every repository built before that point starts its own check, and each
     * check looks for the selected preset and the settings row before writing either.
     */
    private static boolean hasCheckedForDefaultTables;

    public JalsaniaRepository(Application application) {
        this.app = application;
        // getInstance hands back one database object for the application, so the DAOs taken below,
        // in every repository instance, work on the same tables.
        db = JalsaniaDatabase.getInstance(application);
        globalFilterPresetDao = db.filterDao();
        trackerDao = db.trackerDao();
        trackerGroupDao = db.trackerGroupDao();
        mapToolSettingsDao = db.mapToolSettingsDao();
        alertDao = db.alertDao();
        maintenanceReminderDao = db.maintenanceReminderDao();
        if (!hasCheckedForDefaultTables) {
            // The map setting update tasks drop their change while no settings row exists, so they
            // depend on this check having written the default row first; the serial executor runs
            // it before any update queued later.
            new CreateDefaultTableValuesIfNoneExistsAsyncTask(globalFilterPresetDao, mapToolSettingsDao).execute();
        }
    }
// MAP

    public LiveData<MapToolSettings> getMapToolSettings() {
        return mapToolSettingsDao.getMapToolSettings();
    }

    /**
     * Returns at once. The task reloads the single settings row, sets one field and writes the row
     * back, and because tasks run one after another, two quick changes to different fields both
     * end up stored.
     */
    public void updateMapType(MapToolValues.MapType mapType) {
        new UpdateMapTypeSettingsAsyncTask(mapToolSettingsDao, mapType).execute();
    }

    public void updateZoomLevel(MapToolValues.ZoomLevel zoomLevel) {
        new UpdateDefaultZoomLevelAsyncTask(mapToolSettingsDao, zoomLevel).execute();
    }

    public void updateShowTraffic(boolean showTraffic) {
        new UpdateMapShowTrafficSettingAsyncTask(mapToolSettingsDao, showTraffic).execute();
    }

    public void updateShowClustering(boolean showClustering) {
        new UpdateMapShowClusteringSettingAsyncTask(mapToolSettingsDao, showClustering).execute();
    }

    public void updateTrackerLabelsOption(String trackerLabelOption) {
        new UpdateMapShowTrackerLabelsSettingAsyncTask(mapToolSettingsDao, trackerLabelOption).execute();
    }

    ///Map Stuff
    public void fetchTrackers() {
        // The role is read from the logged-in user at call time. Non-drivers download every
        // position and store them all. A driver downloads the same list but stores only the entry
        // whose vehicle driver id equals their own, so nothing is stored when no entry matches.
        if (!Registry.getUserService().getUser().isDriver()) {
            new FetchDriverPositions().execute(app.getApplicationContext());
        } else {
            long driverId = Registry.getUserService().getUser().getVehicleDriverId();
            new FetchDriverPositionForDriver(app.getApplicationContext(), driverId).execute();
        }
    }

    public void fetchGroups() {
        // Fleets are read on a background thread, then a chain started on the main thread stores
        // them as tracker groups and refills presets that select all groups.
        new FetchFleets().execute();
    }

    //Alert Stuff
    public void fetchAlertAndStoreFromNotification(SelectAlertFromNotificationListener listener, long alertId) {
        // The listener hears back on the main thread with the stored alert, or with null when the
        // download or the conversion throws.
        new FetchAndStoreAlertFromNotificationAsyncTask(app, listener, alertDao, alertId).execute();
    }

    public void fetchAndStoreAlerts(Long startDate, Long endDate, List<String> alertTypeCodes, List<Long> groupIds,
                                    List<Long> vehicleIds, List<Long> driverIds) {
        // Nothing comes back to the caller; downloaded alerts become visible only through the
        // getFilteredAlerts queries, which read the same table.
        new FetchAndStoreAlertsAsyncTask(app, alertDao, startDate, endDate, alertTypeCodes, groupIds, vehicleIds, driverIds).execute();
    }

    public LiveData<List<Alert>> getFilteredAlerts(Long startDate, Long endDate, List<String> alertTypeCodes, List<Long> groupIds,
                                                   List<Long> vehicleIds, List<Long> driverIds) {
        // Filters only alerts already stored, by this fetch path or the notification path; it
        // triggers no download of its own.
        return alertDao.getFilteredAlerts(startDate, endDate, alertTypeCodes, groupIds, vehicleIds, driverIds);
    }

    public LiveData<List<Alert>> getFilteredAlerts(Long startDate, Long endDate, List<String> alertTypeCodes, List<Long> groupIds,
                                                   List<Long> vehicleIds) {
        // Same query without a driver list, for filtering by date, alert type, group and vehicle
        // only.
        return alertDao.getFilteredAlerts(startDate, endDate, alertTypeCodes, groupIds, vehicleIds);
    }

    //Reports Stuff
    public void fetchAndStoreReports(Long startDate, Long endDate, List<Long> groupIds, List<Long> vehicleIds, List<Long> driverIds) {
        // No DAO is involved here; the download and whatever the report service does with the
        // result both happen inside fetchReports.
        new FetchAndStoreReportsAsyncTask(app, startDate, endDate, groupIds, vehicleIds, driverIds).execute();
    }

    //Maintenence Reminders
    public LiveData<List<MaintenanceReminder>> getFilteredMaintenanceReminders(List<Long> groupIds, List<Long> driverIds,
                                                                               List<Integer> serviceTypeIds) {
        // Reads stored reminders only; fetchAndStoreMaintenanceReminders is what fills the table.
        return maintenanceReminderDao.getFilteredMaintenanceReminders(groupIds, driverIds, serviceTypeIds);
    }

    public void fetchAndStoreMaintenanceReminders(FetchMaintenanceAsyncTask.MaintenanceFetchCallback maintenanceFetchCallback) {
        // The callback receives the reminders that were stored, or null if the download returned
        // nothing or the insert reported failure.
        new FetchMaintenanceAsyncTask(app, maintenanceFetchCallback, maintenanceReminderDao).execute();
    }

    public void updateMaintenanceReminder(MaintenanceReminder maintenanceReminder) {
        // The write is queued, so a read made right after this call can still see the old reminder
        // until the task has run.
        new UpdateMaintenanceReminderAsyncTask(maintenanceReminder, maintenanceReminderDao).execute();
    }

    //Global Filter
    public void getCurrentFilterNoLiveData(GetCurrentFilterNoLiveDataAsyncTask.CurrentFilterCallback currentFilterCallback) {
        // For callers that need the selected preset once rather than as a stream; the result
        // arrives on the main thread and can be null when no preset is marked selected.
        new GetCurrentFilterNoLiveDataAsyncTask(app, currentFilterCallback, globalFilterPresetDao).execute();
    }

    public LiveData<List<Tracker>> getFilteredTrackers(List<String> deviceTypes, List<Long> groupIds, List<String> trackerStatuses) {
        return trackerDao.getFilteredTrackers(deviceTypes, groupIds, trackerStatuses);
    }

    public LiveData<List<Tracker>> getFilteredTrackersByGroups(List<Long> groupIds) {
        return trackerDao.getFilteredTrackersByGroups(groupIds);
    }

    public LiveData<List<Tracker>> getAllVehicleTrackers() {
        // Passes the device type string Vehicle to the DAO, so only trackers stored with exactly
        // that type are returned.
        return trackerDao.getVehicleTrackers("Vehicle");
    }

    public LiveData<List<TrackerGroup>> getAllTrackerGroups() {
        return trackerGroupDao.getAllTrackerGroups();
    }

    public List<TrackerGroup> getAllTrackerGroupsNotLiveData() {
        // Runs the query on the calling thread, unlike the LiveData readers, so it blocks until
        // the rows are read.
        return trackerGroupDao.getAllTrackerGroupsNotLiveData();
    }

    public void updateTrackerDetails(Tracker tracker) {
        // The local row and the server are updated by two independent tasks. The local write is
        // kept even if the server call later fails, and nothing here rolls it back.
        new UpdateTrackerAsyncTask(trackerDao, tracker).execute();
        new UpdateTrackerDetailForBackendAsync(tracker, app).execute();
    }

    public LiveData<TrackerGroup> getTrackerGroup(Long trackerGroupId) {
        return trackerGroupDao.getTrackerGroup(trackerGroupId);
    }

    public LiveData<GlobalFilterPreset> getSelectedFilter() {
        return globalFilterPresetDao.getSelectedPreset();
    }

    public LiveData<List<GlobalFilterPreset>> getAllFilters() {
        return globalFilterPresetDao.getAll();
    }

    public void updateTrackerSelectedOptions(List<Tracker> trackers) {
        // Changing the tracker selection also resets both driver lists of the selected preset from
        // the newly selected trackers.
        new UpdateTrackerSelectedOptionsAsyncTask(globalFilterPresetDao, trackers).execute();
    }

    public void updateDriverSelectedOptions(List<Tracker> trackers) {
        // Changes only the selected drivers; the list of available drivers stays as the last
        // tracker change set it.
        new UpdateDriverSelectedOptionsAsyncTask(globalFilterPresetDao, trackers).execute();
    }

    public void selectAllTrackersInTrackerFilter() {
        // Selects every tracker the preset lists as available, then rebuilds the driver lists from
        // that full selection.
        new UpdateTrackerFilterSelectAllAsyncTask(globalFilterPresetDao).execute();
    }

    public void selectAllDriversInDriverFilter() {
        // Selects the drivers of the currently selected trackers and leaves the tracker selection
        // untouched.
        new UpdateDriverFilterSelectAllAsyncTask(globalFilterPresetDao).execute();
    }

    public void updateAlertsSelectedOptions(List<AlertType> types) {
        // The list travels as the single execute argument and is read back as element 0 of the
        // varargs array.
        new UpdateAlertsSelectedOptionsAsyncTask(globalFilterPresetDao).execute(types);
    }

    public void updateDeviceTypeSelectedOptions(ArrayList<String> options) {
        new UpdateDeviceTypeSelectedOptionsAsyncTask(globalFilterPresetDao).execute(options);
    }

    public void updateGroupSelectedOptions(List<Long> groupIds) {
        // A group change cascades: available and selected trackers and drivers are all replaced
        // with those of the chosen groups, discarding any narrower earlier choice.
        new UpdateGroupSelectedOptionsAsyncTask(globalFilterPresetDao, trackerDao).execute(groupIds);
    }

    public void updateTrackerStatusSelectedOptions(ArrayList<String> trackerStatuses) {
        new UpdateTrackerStatusSelectedOptionsAsyncTask(globalFilterPresetDao).execute(trackerStatuses);
    }

    public void insert(GlobalFilterPreset globalFilterPreset){
        // Unlike every other write here, this calls the DAO directly on the caller's thread.
        globalFilterPresetDao.insert(globalFilterPreset);
    }

    public void update(GlobalFilterPreset globalFilterPreset) {
        // Stores the preset as passed without changing which preset is marked selected.
        new UpdateGlobalPresetFilterAsyncTask(globalFilterPresetDao).execute(globalFilterPreset);
    }
    public void selectNewPreset(GlobalFilterPreset updatedFilter) {
        // Moves the selected mark from the current preset to the given one within a single
        // background step.
        new UpdateSelectNewPresetAsyncTask(globalFilterPresetDao).execute(updatedFilter);
    }

    public void createNewPreset(String title) {
        // Deselects the current preset and adds a new one with this title, then fills its groups,
        // trackers and drivers from what is stored.
        new CreateNewPresetAsyncTask(globalFilterPresetDao, trackerGroupDao).execute(title);
    }

    public void clearPreset() {
        // Goes back to the preset titled None with its options emptied, then refills group,
        // tracker and driver choices from stored groups.
        new ClearPresetAsyncTask(trackerGroupDao, globalFilterPresetDao).execute();
    }

    public void clearDataBase() {
        // Empties every table, then recreates the default preset and settings row; tracker groups
        // and trackers return only with the next fetch.
        new ClearDatabaseTablesAsyncTask(db, globalFilterPresetDao, mapToolSettingsDao).execute();
    }

    public void updateDateSelected(DateFilterOptions.DATE_RANGE_OPTION option) {
        // Replaces only the selected date option; any custom title and dates stored in the preset
        // stay.
        new UpdateDateSelectedAsyncTask(globalFilterPresetDao).execute(option);
    }

    public void updateDateCustomValue(String customTitle, Long customStartDateMillis, Long customEndDateMillis) {
        new UpdateCustomDateAsyncTask(globalFilterPresetDao, customTitle, customStartDateMillis, customEndDateMillis).execute();
    }

    public void clearCustomDateValue() {
        // Writes an empty title and zero for both custom dates through the same task that stores a
        // custom range.
        new UpdateCustomDateAsyncTask(globalFilterPresetDao, "", 0L, 0L).execute();
    }



    /**
     * Runs fetchReports on a background thread and returns nothing, so this task gives callers no
     * signal of success or failure.
     */
    private static class FetchAndStoreReportsAsyncTask extends AsyncTask<Void, Void, Void> {
        private Application app;
        private Long startDate;
        private Long endDate;
        private List<Long> groupIds;
        private List<Long> vehicleIds;
        private List<Long> driverIds;

        FetchAndStoreReportsAsyncTask(Application app, Long startDate, Long endDate, List<Long> groupIds,
                                      List<Long> vehicleIds, List<Long> driverIds) {
            this.app = app;
            this.startDate = startDate;
            this.endDate = endDate;
            this.groupIds = groupIds;
            this.vehicleIds = vehicleIds;
            this.driverIds = driverIds;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Registry.getReportService().fetchReports(app, startDate, endDate, groupIds, vehicleIds, driverIds);
            Log.d("reports", "FetchAndStoreReportsAsyncTask");
            return null;
        }
    }


    /**
     * Downloads alerts matching the given filters, converts each server alert into the local
     * entity and inserts them as one batch.
     */
    private static class FetchAndStoreAlertsAsyncTask extends AsyncTask<Void, Void, List<Alert>> {
        private Application app;
        private Long startDate;
        private Long endDate;
        private List<String> alertTypeCodes;
        private List<Long> groupIds;
        private List<Long> vehicleIds;
        private List<Long> driverIds;
        private AlertDao alertDao;

        FetchAndStoreAlertsAsyncTask(Application app, AlertDao alertDao, Long startDate, Long endDate, List<String> alertTypeCodes,
                                     List<Long> groupIds, List<Long> vehicleIds, List<Long> driverIds) {
            this.app = app;
            this.startDate = startDate;
            this.endDate = endDate;
            this.alertTypeCodes = alertTypeCodes;
            this.groupIds = groupIds;
            this.vehicleIds = vehicleIds;
            this.driverIds = driverIds;
            this.alertDao = alertDao;
        }

        @Override
        protected List<Alert> doInBackground(Void... voids) {
            try {
                // A fixed 500 and true are passed along with the filter arguments. A null
                // response, a null data level or a null or empty alert list ends the task without
                // touching the table.
                AlertModel alertModel = Registry.getAlertService().downloadAlerts(app, startDate, endDate,
                        500, alertTypeCodes, groupIds, vehicleIds, driverIds, true);
                if (alertModel == null)
                    return null;
                AlertDataModel dataModel = alertModel.getData();
                if (dataModel == null)
                    return null;
                ArrayList<com.jalsania.android.core.views.alerts.Alert> alerts = dataModel.getAlerts();
                if (alerts == null || alerts.isEmpty())
                    return null;
                // Each server alert becomes one local Alert through its constructor, so a response
                // of 12 alerts inserts 12 rows in a single DAO call.
                List<Alert> alertList = new ArrayList<>();
                for (com.jalsania.android.core.views.alerts.Alert a : alerts) {
                    alertList.add(new Alert(a));
                }
                alertDao.insert(alertList);
                // Every path returns null, so onPostExecute gets null and does nothing beyond the
                // base call; the stored rows are the only result.
                return null;
            } catch (UserMessageException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Alert> alerts) {
            super.onPostExecute(alerts);
        }
    }

    /**
     * Public so callers can implement its nested callback; the constructor is package-private, so
     * code outside this package goes through fetchAndStoreMaintenanceReminders.
     */
    public static class FetchMaintenanceAsyncTask extends AsyncTask<Void, Void, List<MaintenanceReminder>> {
        private Context context;
        private MaintenanceReminderDao maintenanceReminderDao;
        private MaintenanceFetchCallback callback;

        FetchMaintenanceAsyncTask(Application application, MaintenanceFetchCallback callback, MaintenanceReminderDao dao) {
            this.context = application.getApplicationContext();
            maintenanceReminderDao = dao;
            this.callback = callback;
        }

        @Override
        protected List<MaintenanceReminder> doInBackground(Void... voids) {
            // Reminders come from the map service; a null response skips both conversion and
            // storage.
            Maintenance maintenance = Registry.getMapService().getListOfReminders(context);
            if (maintenance != null) {
                // MaintenanceReminderFactory turns the response data into entities, and the list
                // is handed on only if the DAO insert returns true.
                List<MaintenanceReminder> reminders = MaintenanceReminderFactory.build(maintenance.getData());
                boolean success = maintenanceReminderDao.insert(reminders);
                return success ? reminders : null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<MaintenanceReminder> maintenanceReminders) {
            // Runs on the main thread and calls the callback even for a null result, so a missing
            // response and a failed insert look the same to the caller.
            callback.onFinished(maintenanceReminders);
        }

        public interface MaintenanceFetchCallback {
            void onFinished(List<MaintenanceReminder> maintenanceReminders);
        }

    }

    public static class UpdateMaintenanceReminderAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private MaintenanceReminderDao maintenanceReminderDao;
        private MaintenanceReminder maintenanceReminder;

        UpdateMaintenanceReminderAsyncTask(MaintenanceReminder maintenanceReminder, MaintenanceReminderDao maintenanceReminderDao) {
            this.maintenanceReminderDao = maintenanceReminderDao;
            this.maintenanceReminder = maintenanceReminder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Only the DAO write matters here; the task has no onPostExecute, so its Boolean
            // result is read by nothing.
            maintenanceReminderDao.updateReminder(maintenanceReminder);
            return false;
        }
    }

    private static class FetchAndStoreAlertFromNotificationAsyncTask extends AsyncTask<Void, Void, Alert> {
        private Application app;
        private Long alertId;
        private AlertDao alertDao;
        private SelectAlertFromNotificationListener listener;

        FetchAndStoreAlertFromNotificationAsyncTask(Application app, SelectAlertFromNotificationListener
                listener, AlertDao alertDao, Long alertId) {
            this.app = app;
            this.alertId = alertId;
            this.alertDao = alertDao;
            this.listener = listener;
        }

        @Override
        protected Alert doInBackground(Void... voids) {
            try {
                // Any exception, including a NullPointerException from a null data or alert level
                // in the response, is caught below and becomes a null result.
                AlertDetailModel alert = Registry.getAlertService().downloadAlert(app, alertId);
                Alert newAlert = new Alert(alert.getData().getAlert());
                // The alert is stored before it is returned, so the listener gets an alert that
                // already exists locally.
                alertDao.insert(newAlert);
                return newAlert;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Alert alert) {
            // Called with null on failure as well, so the listener has to handle a null alert.
            listener.selectAlertFromNotification(alert);
        }
    }

    private static class UpdateTrackerAsyncTask extends AsyncTask<Void, Void, Void> {
        private TrackerDao trackerDao;
        private Tracker tracker;

        private UpdateTrackerAsyncTask(TrackerDao trackerDao, Tracker tracker) {
            this.trackerDao = trackerDao;
            this.tracker = tracker;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Writes the whole edited tracker row through the DAO's insert call.
            trackerDao.insert(tracker);
            return null;
        }
    }

    private static class UpdateTrackerDetailForBackendAsync extends AsyncTask<Void, Integer, Boolean> {

        private Application application;

        private Tracker updatedTracker;

        UpdateTrackerDetailForBackendAsync(Tracker updatedTracker, Application application) {
            this.updatedTracker = updatedTracker;
            this.application = application;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            RestResponse restResponse = null;
            try {
                String firstName = updatedTracker.getDriverFirstName();
                String lastName = updatedTracker.getDriverLastName();
                // The group id is narrowed to Integer for the service. A null group stays null,
                // and Math.toIntExact throws ArithmeticException instead of truncating when the id
                // does not fit in an int.
                Integer groupId = updatedTracker.getGroupId() != null ? Math.toIntExact(updatedTracker.getGroupId()) : null;
                String vinNumber = updatedTracker.getVIN();
                // An empty VIN is sent as null rather than as an empty string, and notes below get
                // the same treatment.
                vinNumber = StringUtil.isNullOrEmpty(vinNumber) ? null : vinNumber;
                // The estimated odometer has to be a whole-number string: 1250 parses to 1250,
                // while 1250.5, an empty string or null throw NumberFormatException, which skips
                // the request and makes the task report failure.
                Long odometer = Long.parseLong(updatedTracker.getEstimatedOdometer());
                boolean isOdometerInKm = StringUtil.isNotNullOrEmpty(updatedTracker.getEstimatedOdometer());
                String notes = updatedTracker.getNotes();
                notes = StringUtil.isNullOrEmpty(notes) ? null : notes;
                restResponse = Registry.getUserService().changeTrackerInfo(application, firstName, lastName, groupId, vinNumber,
                        odometer, notes, updatedTracker.getDriverId(), isOdometerInKm);
            } catch (UserMessageException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    Log.d("Error UpdateTrackerDetailForBackendAsync", e.getMessage());
                } else {
                    Log.d("Error UpdateTrackerDetailForBackendAsync", "NumberFormat Exception");
                }
            }
            // No response when the request failed or the odometer could not be parsed
            return restResponse != null && restResponse.isSuccess();
        }

        protected void onPostExecute(Boolean changeSuccess) {
            // Only logs the outcome; no caller is told whether the server accepted the change.
            if (changeSuccess) {
                Log.d("UpdateTrackerDetailForBackendAsync", "Successfull update");
            } else {
                Log.d("UpdateTrackerDetailForBackendAsync", "Failled update");
            }
        }
    }


    /**
     * Inserts the first list passed to execute; the position fetches start it from their
     * onPostExecute so the insert runs back on a background thread.
     */
    private class InsertTrackersAsyncTask extends AsyncTask<List<Tracker>, Void, Void> {
        private TrackerDao trackerDao;

        InsertTrackersAsyncTask(TrackerDao trackerDao) {
            this.trackerDao = trackerDao;
        }

        @Override
        protected Void doInBackground(List<Tracker>... lists) {
            trackerDao.insert(lists[0]);
            return null;
        }
    }

    private class FetchDriverPositions extends AsyncTask<Context, Integer, List<Tracker>> {

        @Override
        protected List<Tracker> doInBackground(Context... contexts) {
            try {
                // Uses the Context passed to execute; a null list stores nothing, and the table
                // keeps its earlier rows.
                List<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(contexts[0]);
                if (driverPositions != null) {
                    List<Tracker> trackers = new ArrayList<>();
                    for (DriverPosition driverPosition : driverPositions)
                        trackers.add(new Tracker(driverPosition));
                    return trackers;
                } else
                    return null;
            } catch (UserMessageException e) {
                Log.d("UserMessageException", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Tracker> trackers) {
            // Storage is queued as a separate task behind anything already submitted, and nothing
            // happens when the download gave null.
            if (trackers != null)
                new InsertTrackersAsyncTask(trackerDao).execute(trackers);
        }
    }

    private class FetchDriverPositionForDriver extends AsyncTask<Void, Void, Tracker> {
        private Context context;
        private long driverId;

        FetchDriverPositionForDriver(Context context, long driverId) {
            this.context = context;
            this.driverId = driverId;
        }

        @Override
        protected Tracker doInBackground(Void... voids) {
            List<DriverPosition> realDriverPositions;
            try {
                realDriverPositions = Registry.getMapService().downloadDriverPositions(context);
                if (realDriverPositions != null) {
                    for (DriverPosition driverPosition : realDriverPositions) {
                        // The first position whose vehicle driver id equals driverId wins;
                        // driverId is boxed for equals, so a position with a null id throws rather
                        // than being skipped.
                        if (driverPosition.getVehicleDriverId().equals(driverId)) {
                            return new Tracker(driverPosition);
                        }
                    }
                }
                // No list, or no matching entry, gives null, and nothing is stored.
                return null;
            } catch (UserMessageException e) {
                Log.d("UserMessageException", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Tracker tracker) {
            if (tracker != null) {
                // The single tracker is wrapped in a list because InsertTrackersAsyncTask takes a
                // list.
                List<Tracker> trackers = new ArrayList<>();
                trackers.add(tracker);
                new InsertTrackersAsyncTask(trackerDao).execute(trackers);
            }
        }
    }

    private class FetchFleets extends AsyncTask<Void, Integer, List<Fleet>> {

        @Override
        protected List<Fleet> doInBackground(Void... voids) {
            // The fleet list is read from the user service on the background thread; onPostExecute
            // iterates it directly.
            return Registry.getUserService().getFleets();
        }

        @Override
        protected void onPostExecute(List<Fleet> fleets) {
            // A group with id 0 named All always comes first, followed by one group per fleet, so
            // fleets 7 and 9 give the list 0, 7, 9. The preset refill treats id 0 as selecting
            // every group.
            List<TrackerGroup> trackerGroups = new ArrayList<TrackerGroup>(Arrays.asList(new TrackerGroup(0L, "All")));
            for (Fleet fleet : fleets)
                trackerGroups.add(new TrackerGroup(fleet.getFleetId(), fleet.getFleetName()));
            new InsertTrackerGroupsAsyncTask(trackerGroupDao, globalFilterPresetDao).execute(trackerGroups);
        }
    }

    private class InsertTrackerGroupsAsyncTask extends AsyncTask<List<TrackerGroup>, Void, List<Long>> {
        private TrackerGroupDao trackerGroupDao;
        private GlobalFilterPresetDAO globalFilterPresetDAO;

        InsertTrackerGroupsAsyncTask(TrackerGroupDao trackerGroupDao, GlobalFilterPresetDAO globalFilterPresetDAO) {
            this.trackerGroupDao = trackerGroupDao;
            this.globalFilterPresetDAO = globalFilterPresetDAO;
        }

        @Override
        protected List<Long> doInBackground(List<TrackerGroup>... lists) {
            // All groups are stored first, then their ids, 0 included, are collected in the same
            // order for the preset refill.
            trackerGroupDao.addGroups(lists[0]);
            List<Long> groupIds = new ArrayList();
            for (TrackerGroup trackerGroup : lists[0]) {
                groupIds.add(trackerGroup.id);
            }
            return groupIds;
        }

        @Override
        protected void onPostExecute(List<Long> groupIds) {
            super.onPostExecute(groupIds);
            // The refill is queued only after the group insert has finished.
            new UpdateFiltersWithAllSelectedHelperAsyncTask(globalFilterPresetDAO).execute(groupIds);
        }
    }

    /**
     * Same refill as after a fleet fetch, but it uses the group ids already stored instead of a
     * fresh download.
     */
    private class UpdateFiltersWithAllSelectedAsyncTask extends AsyncTask<Void, Void, List<Long>> {
        private TrackerGroupDao trackerGroupDao;
        private GlobalFilterPresetDAO globalFilterPresetDAO;

        UpdateFiltersWithAllSelectedAsyncTask(TrackerGroupDao trackerGroupDao, GlobalFilterPresetDAO globalFilterPresetDAO) {
            this.trackerGroupDao = trackerGroupDao;
            this.globalFilterPresetDAO = globalFilterPresetDAO;
        }

        @Override
        protected List<Long> doInBackground(Void... voids) {
            return trackerGroupDao.getAllTrackerGroupIdsNotLiveData();
        }

        @Override
        protected void onPostExecute(List<Long> groupIds) {
            super.onPostExecute(groupIds);
            new UpdateFiltersWithAllSelectedHelperAsyncTask(globalFilterPresetDAO).execute(groupIds);
        }
    }

    /**
     * Non-static because it reads trackerDao from the enclosing repository; only the preset DAO is
     * passed in.
     */
    private class UpdateFiltersWithAllSelectedHelperAsyncTask extends AsyncTask<List<Long>, Void, Void> {
        private GlobalFilterPresetDAO globalFilterPresetDAO;

        UpdateFiltersWithAllSelectedHelperAsyncTask(GlobalFilterPresetDAO globalFilterPresetDAO) {
            this.globalFilterPresetDAO = globalFilterPresetDAO;
        }

        @Override
        protected Void doInBackground(List<Long>... lists) {
            for (GlobalFilterPreset preset : globalFilterPresetDAO.getAllNotLiveData()) {
                // Only presets that select group 0 or no group are touched, so a preset limited to
                // groups 7 and 9 keeps its choice. With stored ids 0, 7 and 9, a preset holding
                // just 0 gets 0, 7 and 9, and since 0 stays in the list it is refilled again on
                // every later run.
                if (preset.groupFilter.selectedGroupIds.contains(0L) || preset.groupFilter.selectedGroupIds.isEmpty()) {
                    preset.groupFilter.selectedGroupIds = lists[0];
                    List<Tracker> trackers = trackerDao.getFilteredTrackersByGroupsNoLiveData(lists[0]);
                    // Existing tracker and driver selections are kept and only empty ones are
                    // filled. Trackers come first because the driver choice is derived from the
                    // selected trackers.
                    if (preset.trackerFilter.getSelectedTrackers().isEmpty()) {
                        preset.trackerFilter.setSelectedTrackers(trackers);
                    }
                    if (preset.driverFilter.getSelectedDrivers().isEmpty()) {
                        preset.driverFilter.setSelectedDrivers(preset.trackerFilter.getSelectedAppDrivers());
                    }
                    // The available trackers and drivers are replaced every time, so they follow
                    // the current groups even where the selections were kept. Available drivers
                    // come from the selected trackers, not from all trackers of the groups.
                    preset.trackerFilter.setAllTrackers(trackers);
                    preset.driverFilter.setAllDrivers(preset.trackerFilter.getSelectedAppDrivers());
                    globalFilterPresetDAO.update(preset);
                }
            }
            return null;
        }
    }

// Global Preset Filter stuff

    private static class CreateDefaultTableValuesIfNoneExistsAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private MapToolSettingsDao mapToolSettingsDao;

        private CreateDefaultTableValuesIfNoneExistsAsyncTask(GlobalFilterPresetDAO filterDAO,
                                                              MapToolSettingsDao mapToolSettingsDao) {
            this.filterDAO = filterDAO;
            this.mapToolSettingsDao = mapToolSettingsDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Creates a default preset only when none is marked selected, and a default settings
            // row only when none exists; rows already present are left as they are.
            GlobalFilterPreset selectedPreset = filterDAO.getSelectedPresetNoLiveData();
            if (selectedPreset == null) {
                filterDAO.insert(new GlobalFilterPreset());
            }
            MapToolSettings mapToolSettings = mapToolSettingsDao.getMapToolSettingsNoLiveData();
            if (mapToolSettings == null) {
                mapToolSettingsDao.updateMapToolSettings(new MapToolSettings());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Set on the main thread after both writes have finished, so repositories built later
            // skip the check.
            hasCheckedForDefaultTables = true;
        }
    }

    private static class ClearDatabaseTablesAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterPresetDAO;
        private JalsaniaDatabase db;
        private MapToolSettingsDao mapToolSettingsDao;

        private ClearDatabaseTablesAsyncTask(JalsaniaDatabase db, GlobalFilterPresetDAO filterPresetDAO,
                                             MapToolSettingsDao mapToolSettingsDao) {
            this.filterPresetDAO = filterPresetDAO;
            this.db = db;
            this.mapToolSettingsDao = mapToolSettingsDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // clearAllTables empties every table of the database, presets and map settings
            // included.
            db.clearAllTables();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Defaults are added back by a follow-up task, which inserts without checking because
            // the tables were just emptied.
            new AddDefaultValuesToEmptyDatabaseAsyncTask(filterPresetDAO, mapToolSettingsDao).execute();
        }
    }

    private static class AddDefaultValuesToEmptyDatabaseAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterPresetDAO;
        private MapToolSettingsDao mapToolSettingsDao;

        private AddDefaultValuesToEmptyDatabaseAsyncTask(GlobalFilterPresetDAO filterPresetDAO,
                                                         MapToolSettingsDao mapToolSettingsDao) {
            this.filterPresetDAO = filterPresetDAO;
            this.mapToolSettingsDao = mapToolSettingsDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            filterPresetDAO.insert(new GlobalFilterPreset());
            mapToolSettingsDao.updateMapToolSettings(new MapToolSettings());
            return null;
        }
    }

    private class ClearPresetAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private TrackerGroupDao trackerGroupDao;

        private ClearPresetAsyncTask(TrackerGroupDao trackerGroupDao, GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
            this.trackerGroupDao = trackerGroupDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The preset titled None serves as the default. When another preset is selected, that
            // preset is deselected and keeps its own options, while the default is selected and
            // emptied. When the default is already selected, it is simply emptied.
            GlobalFilterPreset selectedPreset = filterDAO.getSelectedPresetNoLiveData();
            if (!selectedPreset.title.equals("None")) {
                selectedPreset.isSelected = false;
                GlobalFilterPreset defaultPreset = filterDAO.getDefaultPreset();
                defaultPreset.isSelected = true;
                defaultPreset.clearSelectedOptions();
                // The old preset is written before the default, so the deselect is stored first.
                filterDAO.update(selectedPreset);
                filterDAO.update(defaultPreset);
            } else {
                selectedPreset.clearSelectedOptions();
                filterDAO.update(selectedPreset);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The refill then fills the cleared preset from all stored group ids if its group
            // selection is empty or holds 0.
            new UpdateFiltersWithAllSelectedAsyncTask(trackerGroupDao, filterDAO).execute();
        }
    }

    private static class UpdateDateSelectedAsyncTask extends AsyncTask<DateFilterOptions.DATE_RANGE_OPTION, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateDateSelectedAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @Override
        protected Void doInBackground(DateFilterOptions.DATE_RANGE_OPTION... date_range_options) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // Replaces only the option; the custom title and dates in the preset are left as they
            // are.
            globalFilterPreset.dateFilter.selectedOption = date_range_options[0];
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateSelectNewPresetAsyncTask extends AsyncTask<GlobalFilterPreset, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateSelectNewPresetAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @Override
        protected Void doInBackground(GlobalFilterPreset... globalFilterPresets) {
            // The old preset is written first and the new one last, so choosing the preset that is
            // already selected still leaves it marked selected.
            GlobalFilterPreset oldSelectedPreset = filterDAO.getSelectedPresetNoLiveData();
            GlobalFilterPreset newSelectedPreset = globalFilterPresets[0];
            oldSelectedPreset.isSelected = false;
            newSelectedPreset.isSelected = true;
            filterDAO.update(oldSelectedPreset);
            filterDAO.update(newSelectedPreset);
            return null;
        }
    }

    private static class UpdateGlobalPresetFilterAsyncTask extends AsyncTask<GlobalFilterPreset, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateGlobalPresetFilterAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(GlobalFilterPreset... globalFilterPresets) {
            // Writes the preset exactly as given, so every field of the stored row takes the value
            // the passed object holds.
            filterDAO.update(globalFilterPresets[0]);
            return null;
        }
    }

    private class CreateNewPresetAsyncTask extends AsyncTask<String, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private TrackerGroupDao trackerGroupDao;

        private CreateNewPresetAsyncTask(GlobalFilterPresetDAO filterDAO, TrackerGroupDao trackerGroupDao) {
            this.filterDAO = filterDAO;
            this.trackerGroupDao = trackerGroupDao;
        }

        @Override
        protected Void doInBackground(String... title) {
            // The old preset is stored as deselected before the new one is inserted.
            GlobalFilterPreset oldSelectedPreset = filterDAO.getSelectedPresetNoLiveData();
            oldSelectedPreset.isSelected = false;
            filterDAO.update(oldSelectedPreset);
            filterDAO.insert(new GlobalFilterPreset(title[0]));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The new preset holds only group 0 ("All"), which matches no tracker until it is
            // filled with every stored group, as after a clear.
            new UpdateFiltersWithAllSelectedAsyncTask(trackerGroupDao, filterDAO).execute();
        }
    }

    private static class UpdateCustomDateAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private Long startDateMillis;
        private Long endDateMillis;
        private String customTitle;

        private UpdateCustomDateAsyncTask(GlobalFilterPresetDAO filterDAO, String customTitle, Long startDateMillis, Long endDateMillis) {
            this.filterDAO = filterDAO;
            this.startDateMillis = startDateMillis;
            this.endDateMillis = endDateMillis;
            this.customTitle = customTitle;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(Void... globalFilterPresets) {
            // All three custom fields are replaced together, so clearing passes an empty title
            // with zero dates rather than leaving old values.
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            globalFilterPreset.dateFilter.customDateTitle = customTitle;
            globalFilterPreset.dateFilter.customStartDateMillis = startDateMillis;
            globalFilterPreset.dateFilter.customEndDateMillis = endDateMillis;
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateAlertsSelectedOptionsAsyncTask extends AsyncTask<List<AlertType>, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateAlertsSelectedOptionsAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<AlertType>... selectedOptions) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // Replaces the whole alert type selection with the passed list.
            globalFilterPreset.alertTypeFilter.setSelectedAlertTypeOptions(selectedOptions[0]);
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateDriverFilterSelectAllAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateDriverFilterSelectAllAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // Selects the drivers of the currently selected trackers; the list of available
            // drivers is left as it was.
            globalFilterPreset.driverFilter.setSelectedDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateTrackerFilterSelectAllAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateTrackerFilterSelectAllAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // The tracker selection is set first because both driver lists are derived from it in
            // the next two lines.
            globalFilterPreset.trackerFilter.setSelectedTrackers(globalFilterPreset.trackerFilter.getAllTrackers());
            globalFilterPreset.driverFilter.setAllDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            globalFilterPreset.driverFilter.setSelectedDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateTrackerSelectedOptionsAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private List<Tracker> trackers;

        private UpdateTrackerSelectedOptionsAsyncTask(GlobalFilterPresetDAO filterDAO, List<Tracker> trackers) {
            this.filterDAO = filterDAO;
            this.trackers = trackers;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // After the tracker selection changes, both driver lists are rebuilt from it, so any
            // earlier driver choice is replaced.
            globalFilterPreset.trackerFilter.setSelectedTrackers(trackers);
            globalFilterPreset.driverFilter.setAllDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            globalFilterPreset.driverFilter.setSelectedDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateDriverSelectedOptionsAsyncTask extends AsyncTask<Void, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private List<Tracker> trackers;

        private UpdateDriverSelectedOptionsAsyncTask(GlobalFilterPresetDAO filterDAO, List<Tracker> trackers) {
            this.filterDAO = filterDAO;
            this.trackers = trackers;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // Sets only the selected drivers; available drivers and trackers are unchanged.
            globalFilterPreset.driverFilter.setSelectedDrivers(trackers);
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateTrackerStatusSelectedOptionsAsyncTask extends AsyncTask<ArrayList<String>, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateTrackerStatusSelectedOptionsAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<String>... trackerStatuses) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // Replaces the whole tracker status selection with the passed list.
            globalFilterPreset.trackerStatusFilter.setSelectedOptions(trackerStatuses[0]);
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateGroupSelectedOptionsAsyncTask extends AsyncTask<List<Long>, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;
        private TrackerDao trackerDao;

        private UpdateGroupSelectedOptionsAsyncTask(GlobalFilterPresetDAO filterDAO, TrackerDao trackerDao) {
            this.filterDAO = filterDAO;
            this.trackerDao = trackerDao;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... groupIds) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // The tracker list is read on this background thread from trackers already stored
            // locally.
            globalFilterPreset.groupFilter.selectedGroupIds = groupIds[0];
            List<Tracker> trackerList = trackerDao.getFilteredTrackersByGroupsNoLiveData(groupIds[0]);
            // Available and selected trackers both become the groups' trackers; for example,
            // groups [7] holding trackers A and B give A and B in both lists, and the drivers then
            // follow from that selection.
            globalFilterPreset.trackerFilter.setAllTrackers(trackerList);
            globalFilterPreset.trackerFilter.setSelectedTrackers(trackerList);
            globalFilterPreset.driverFilter.setAllDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            globalFilterPreset.driverFilter.setSelectedDrivers(globalFilterPreset.trackerFilter.getSelectedAppDrivers());
            filterDAO.update(globalFilterPreset);
            return null;
        }
    }

    private static class UpdateDeviceTypeSelectedOptionsAsyncTask extends AsyncTask<ArrayList<String>, Void, Void> {
        private GlobalFilterPresetDAO filterDAO;

        private UpdateDeviceTypeSelectedOptionsAsyncTask(GlobalFilterPresetDAO filterDAO) {
            this.filterDAO = filterDAO;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(ArrayList<String>... selectedOptions) {
            GlobalFilterPreset globalFilterPreset = filterDAO.getSelectedPresetNoLiveData();
            // Replaces the whole device type selection with the passed list.
            globalFilterPreset.deviceTypeFilter.setSelectedOptions(selectedOptions[0]);
            filterDAO.update(globalFilterPreset);
            return null;
        }

    }


// Map Tool Settings stuff

    private static class UpdateMapTypeSettingsAsyncTask extends AsyncTask<Void, Void, Void> {
        private MapToolSettingsDao mapToolSettingsDao;
        private MapToolValues.MapType mapType;

        private UpdateMapTypeSettingsAsyncTask(MapToolSettingsDao mapToolSettingsDao, MapToolValues.MapType mapType) {
            this.mapToolSettingsDao = mapToolSettingsDao;
            this.mapType = mapType;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no settings row yet the change is dropped rather than creating a row; the
            // default row comes from the start-up check.
            MapToolSettings mapToolSettings = mapToolSettingsDao.getMapToolSettingsNoLiveData();
            if (mapToolSettings != null) {
                // The row stores the enum's string value, not the enum itself.
                mapToolSettings.mapType = mapType.stringValue;
                mapToolSettingsDao.updateMapToolSettings(mapToolSettings);
            }
            return null;
        }
    }

    private static class UpdateDefaultZoomLevelAsyncTask extends AsyncTask<Void, Void, Void> {
        private MapToolSettingsDao mapToolSettingsDao;
        private MapToolValues.ZoomLevel zoomLevel;

        private UpdateDefaultZoomLevelAsyncTask(MapToolSettingsDao mapToolSettingsDao, MapToolValues.ZoomLevel zoomLevel) {
            this.mapToolSettingsDao = mapToolSettingsDao;
            this.zoomLevel = zoomLevel;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MapToolSettings mapToolSettings = mapToolSettingsDao.getMapToolSettingsNoLiveData();
            if (mapToolSettings != null) {
                // The row stores the zoom level's float value, not the enum.
                mapToolSettings.currentZoomLevel = zoomLevel.floatValue;
                mapToolSettingsDao.updateMapToolSettings(mapToolSettings);
            }
            return null;
        }
    }

    private static class UpdateMapShowTrafficSettingAsyncTask extends AsyncTask<Void, Void, Void> {
        private MapToolSettingsDao mapToolSettingsDao;
        private boolean showTraffic;

        private UpdateMapShowTrafficSettingAsyncTask(MapToolSettingsDao mapToolSettingsDao, boolean showTraffic) {
            this.mapToolSettingsDao = mapToolSettingsDao;
            this.showTraffic = showTraffic;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MapToolSettings mapToolSettings = mapToolSettingsDao.getMapToolSettingsNoLiveData();
            if (mapToolSettings != null) {
                // Same reload-and-write pattern as the map type: one field changes and the rest of
                // the row is written back as read.
                mapToolSettings.showTraffic = showTraffic;
                mapToolSettingsDao.updateMapToolSettings(mapToolSettings);
            }
            return null;
        }
    }

    private static class UpdateMapShowClusteringSettingAsyncTask extends AsyncTask<Void, Void, Void> {
        private MapToolSettingsDao mapToolSettingsDao;
        private boolean showClustering;

        private UpdateMapShowClusteringSettingAsyncTask(MapToolSettingsDao mapToolSettingsDao, boolean showClustering) {
            this.mapToolSettingsDao = mapToolSettingsDao;
            this.showClustering = showClustering;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MapToolSettings mapToolSettings = mapToolSettingsDao.getMapToolSettingsNoLiveData();
            if (mapToolSettings != null) {
                // Only the clustering flag changes; the other settings are written back as read.
                mapToolSettings.showClustering = showClustering;
                mapToolSettingsDao.updateMapToolSettings(mapToolSettings);
            }
            return null;
        }
    }

    private static class UpdateMapShowTrackerLabelsSettingAsyncTask extends AsyncTask<Void, Void, Void> {
        private MapToolSettingsDao mapToolSettingsDao;
        private String trackerLabelOption;

        private UpdateMapShowTrackerLabelsSettingAsyncTask(MapToolSettingsDao mapToolSettingsDao, String trackerLabelOption) {
            this.mapToolSettingsDao = mapToolSettingsDao;
            this.trackerLabelOption = trackerLabelOption;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MapToolSettings mapToolSettings = mapToolSettingsDao.getMapToolSettingsNoLiveData();
            if (mapToolSettings != null) {
                // The label option is stored as the string passed in, without checks.
                mapToolSettings.trackerLabelOption = trackerLabelOption;
                mapToolSettingsDao.updateMapToolSettings(mapToolSettings);
            }
            return null;
        }
    }

    /**
     * Public so callers can implement its nested callback.
     */
    public static class GetCurrentFilterNoLiveDataAsyncTask extends AsyncTask<Void, Void, GlobalFilterPreset> {
        private GlobalFilterPresetDAO globalFilterPresetDAO;
        private CurrentFilterCallback currentFilterCallback;

        public interface CurrentFilterCallback {
            void onFinished(GlobalFilterPreset currentFilter);
        }

        GetCurrentFilterNoLiveDataAsyncTask(Application application, CurrentFilterCallback callback, GlobalFilterPresetDAO dao) {
            this.globalFilterPresetDAO = dao;
            this.currentFilterCallback = callback;
        }

        @Override
        protected GlobalFilterPreset doInBackground(Void... voids) {
            // Can return null when no preset is marked selected, for example before the start-up
            // check has inserted the default one.
            return globalFilterPresetDAO.getSelectedPresetNoLiveData();
        }

        @Override
        protected void onPostExecute(GlobalFilterPreset globalFilterPreset) {
            // Delivered on the main thread, including a null result.
            this.currentFilterCallback.onFinished(globalFilterPreset);
        }
    }

}
