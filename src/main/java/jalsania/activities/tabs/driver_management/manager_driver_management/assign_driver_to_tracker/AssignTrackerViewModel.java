/*
 * Holds the assign-tracker screen's state and runs its network work on AsyncTasks. fetchTrackers
 * stores the group choice and starts a load of driver positions; the positions are filtered by
 * device type, group and the tracker quick filter before going to trackerAdapter. refetchTrackers
 * repeats that load with the stored choice. assignTracker and unassignTracker each send one assign
 * call for the selected driver, then reload that driver into selectedDriverLiveData and reload the
 * trackers, whatever the call returned. setSelectedDriver must run before them, since they read
 * the driver's id.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.assign_driver_to_tracker;

import jalsania.activities.tabs.driver_management.TrackerAdapter;
import jalsania.activities.tabs.driver_management.manager_driver_management.RefetchDriversListener;
import jalsania.database.entities.trackers.Tracker;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.List;

public class AssignTrackerViewModel extends AndroidViewModel {
    /**
     * Null until the first fetchTrackers; refetchTrackers skips the load while it is null.
     */
    private List<Long> groupIds;
    /**
     * Replaced by the fragment on every onCreate; onPostExecute of the fetch task pushes results
     * into it.
     */
    public TrackerAdapter trackerAdapter;
    private MutableLiveData<Drivers> selectedDriverLiveData;
    private Drivers selectedDriver;
    public RefetchDriversListener listener;

    /**
     * These defaults mean no tracker filtering: an empty list with every tracker counted as
     * selected.
     */
    public List<Tracker> selectedVehicleTrackerFilters = new ArrayList<>();
    public Boolean areAllVehicleTrackersSelected = true;

    private boolean areAllGroupsSelected;

    public AssignTrackerViewModel(@NonNull Application application) {
        super(application);
        selectedDriverLiveData = new MutableLiveData<>();
    }


    /**
     * Keeps a plain copy for the id and name getters, and sets the LiveData, which must be done on
     * the main thread; it is called from onCreate and from onPostExecute.
     */
    public void setSelectedDriver(Drivers drivers) {
        selectedDriver = drivers;
        selectedDriverLiveData.setValue(drivers);
    }

    public String getSelectedDriverName() {
        return selectedDriver.getName();
    }

    public LiveData<Drivers> getSelectedDriverLiveData() {
        return selectedDriverLiveData;
    }

    public void refetchTrackers(Context context) {
        if (groupIds != null) {
            new FetchTrackersAsyncTask(context, areAllGroupsSelected, groupIds, areAllVehicleTrackersSelected, selectedVehicleTrackerFilters).execute();
        }
    }

    /**
     * The group arguments are saved before the load so that refetchTrackers can repeat it with
     * them.
     */
    public void fetchTrackers(Context context, boolean areAllGroupsSelected, List<Long> groupIds) {
        this.areAllGroupsSelected = areAllGroupsSelected;
        this.groupIds = groupIds;
        new FetchTrackersAsyncTask(context, areAllGroupsSelected, groupIds, areAllVehicleTrackersSelected, selectedVehicleTrackerFilters).execute();
    }

    public void unassignTracker(Context context) {
        new UnassignTrackerAsyncTask(context, selectedDriver.getDriverId()).execute();
    }

    public void assignTracker(Context context, Long trackerId) {
        new AssignTrackerAsyncTask(context, selectedDriver.getDriverId(), trackerId).execute();
    }

    /**
     * Loads and filters tracker positions off the main thread. The booleans are fixed when the
     * task is built, so changing the view model's flags later does not affect a load already
     * running.
     */
    private class FetchTrackersAsyncTask extends AsyncTask<Void, Void, List<DriverPosition>> {
        Context context;
        List<Long> groupIds;
        List<Tracker> selectedVehicleTrackers;
        boolean areAllTrackersSelected;
        boolean areAllGroupsSelected;
        String errorMessage;

        FetchTrackersAsyncTask(Context context, boolean areAllGroupsSelected, List<Long> groupIds, boolean areAllTrackersSelected, List<Tracker> selectedVehicleTrackers) {
            this.context = context;
            this.groupIds = groupIds;
            this.selectedVehicleTrackers = selectedVehicleTrackers;
            this.areAllTrackersSelected = areAllTrackersSelected;
            this.areAllGroupsSelected = areAllGroupsSelected;
        }

        @Override
        protected List<DriverPosition> doInBackground(Void... voids) {
            try {
                // On a UserMessageException the load yields an empty list, and the message is
                // shown as a toast afterwards.
                List<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(context);

                List<DriverPosition> filteredDriverPositions1 = new ArrayList<>();


                for (DriverPosition driverPosition : driverPositions) {
                    // Keeps only positions whose device type is one of the five listed codes; any
                    // other type is dropped.
                    switch (driverPosition.getDeviceType()) {
                        case ("BOX"):
                        case ("XDM"):
                        case ("JAS"):
                        case ("CAM"):
                        case ("PHN"):
                            filteredDriverPositions1.add(driverPosition);
                            break;
                    }
                }

                List<DriverPosition> filteredDriverPositions2 = new ArrayList<>();
                // For each group id in order, keeps the positions whose fleet id equals it. The
                // output is ordered by group id, so groups [7, 3] list the fleet-7 positions
                // first, and a repeated id adds its positions again.
                if (!areAllGroupsSelected) {
                    for (Long groupId : groupIds) {
                        for (DriverPosition position : filteredDriverPositions1) {
                            if (groupId.equals(position.getFleetId())) {
                                filteredDriverPositions2.add(position);
                            }
                        }
                    }
                    filteredDriverPositions1 = filteredDriverPositions2;
                }

                List<DriverPosition> filteredDriverPositions3 = new ArrayList<>();
                // Matches each chosen tracker's driver id against the position's vehicle driver
                // id, in the order of the chosen trackers. An empty selection with the
                // all-selected flag off yields an empty list.
                if (!areAllTrackersSelected) {
                    for (Tracker tracker : selectedVehicleTrackers) {
                        for (DriverPosition position : filteredDriverPositions1) {
                            if (tracker.getDriverId().equals(position.getVehicleDriverId())) {
                                filteredDriverPositions3.add(position);
                            }
                        }
                    }
                    filteredDriverPositions1 = filteredDriverPositions3;
                }

                return filteredDriverPositions1;
            } catch (UserMessageException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<DriverPosition> driverPositions) {
            // Runs on the main thread. The adapter is updated even after an error, so the empty
            // result clears the list.
            trackerAdapter.update(driverPositions);
            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class AssignTrackerAsyncTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        Long vehicleId;
        Long appDriverId;

        /**
         * Takes the driver id before the vehicle id, so callers must keep that order.
         */
        AssignTrackerAsyncTask(Context context, Long driverId, Long vehicleId) {
            this.context = context;
            this.appDriverId = driverId;
            this.vehicleId = vehicleId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // True only when the service's response type equals "Success".
            return Registry.getMapService().assignVehicle(context, appDriverId, vehicleId).getResponseType().equals("Success");
        }

        @Override
        protected void onPostExecute(Boolean assignTrackerSuccess) {
            // The success flag is not read; the driver and the list are reloaded in every case so
            // the screen shows the server's state.
            new UpdateSelectedDriverAsyncTask(context, selectedDriver.getDriverId()).execute();
            refetchTrackers(context);
        }
    }

    private class UnassignTrackerAsyncTask extends AsyncTask<Void, Void, Boolean> {
        Context context;
        Long appDriverId;

        UnassignTrackerAsyncTask(Context context, Long appDriverId) {
            this.context = context;
            this.appDriverId = appDriverId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A vehicle id of 0 removes the current assignment
            return Registry.getMapService().assignVehicle(context, appDriverId, 0L).getResponseType().equals("Success");
        }

        @Override
        protected void onPostExecute(Boolean assignTrackerSuccess) {
            new UpdateSelectedDriverAsyncTask(context, selectedDriver.getDriverId()).execute();
            refetchTrackers(context);
        }
    }

    /**
     * Fetches the full driver list and picks the entry whose id matches, returning null if none
     * does.
     */
    private class UpdateSelectedDriverAsyncTask extends AsyncTask<Void, Void, Drivers> {
        Context context;
        Long appDriverId;

        UpdateSelectedDriverAsyncTask(Context context, Long appDriverId) {
            this.context = context;
            this.appDriverId = appDriverId;
        }

        @Override
        protected Drivers doInBackground(Void... voids) {
            List<Drivers> drivers = Registry.getMapService().getDrivers(context).getData().getAppDrivers();
            for (Drivers driver : drivers) {
                if (driver.getDriverId().equals(appDriverId)) {
                    return driver;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drivers driver) {
            // With no match, the LiveData keeps the previous driver and the screen stays as it
            // was.
            if (driver != null) {
                setSelectedDriver(driver);
            }
        }
    }
}
