/*
 * Holds the driver list's adapter and the last filter applied, and loads drivers off the main
 * thread. fetchDriversWithFilter saves the filter and starts a FetchDriversAsyncTask, and
 * refetchDrivers starts another one with the saved values. Each task pulls every driver from the
 * map service and narrows them first by the user's role, then by the selected groups, then by the
 * selected drivers. Back on the main thread, it hands the result to driverAdapter, or shows a
 * toast when the service returned nothing.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.jalsania.android.core.models.DriverManagement.DriverManagement;
import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;

import java.util.ArrayList;
import java.util.List;

public class DriverViewModel extends AndroidViewModel {
    /**
     * Public so the activity can install a new adapter on each onCreate. Tasks read this field
     * only when they finish.
     */
    public DriverAdapter driverAdapter;
    private boolean areAllDriversSelected;
    private boolean areAllGroupsSelected;
    /**
     * These fields hold the last filter passed to fetchDriversWithFilter and are kept for
     * refetchDrivers.
     */
    private List<Long> driverIds;
    private List<Long> groupIds;

    public DriverViewModel(Application application) {
        super(application);
    }

    public void refetchDrivers(Context context) {
        // groupIds stays null until fetchDriversWithFilter has run, so a refetch before then does
        // nothing.
        if (groupIds != null) {
            new FetchDriversAsyncTask(context, areAllGroupsSelected, groupIds, areAllDriversSelected, driverIds).execute();
        }
    }

    public void fetchDriversWithFilter(Context context, boolean areAllGroupsSelected, List<Long> groupIds, boolean areAllDriversSelected, List<Long> driverIds) {
        this.areAllDriversSelected = areAllDriversSelected;
        this.areAllGroupsSelected = areAllGroupsSelected;
        this.groupIds = groupIds;
        this.driverIds = driverIds;
        new FetchDriversAsyncTask(context, areAllGroupsSelected, groupIds, areAllDriversSelected, driverIds).execute();
    }

    private class FetchDriversAsyncTask extends AsyncTask<Void, Void, List<Drivers>> {
        Context context;
        boolean areAllGroupsSelected;
        boolean areAllDriversSelected;
        List<Long> groupIds;
        List<Long> driverIds;

        /**
         * The flags and list references are captured when the task is created, so a later
         * fetchDriversWithFilter call does not change a task that is already running. The lists
         * themselves are shared, not copied.
         */
        FetchDriversAsyncTask(Context context, boolean areAllGroupsSelected, List<Long> groupIds, boolean areAllDriversSelected, List<Long> driverIds) {
            this.context = context;
            this.groupIds = groupIds;
            this.driverIds = driverIds;
            this.areAllDriversSelected = areAllDriversSelected;
            this.areAllGroupsSelected = areAllGroupsSelected;
        }

        @Override
        protected List<Drivers> doInBackground(Void... voids) {
            // A null result from the map service makes the task return null, which onPostExecute
            // turns into a toast.
            DriverManagement driverManagement = Registry.getMapService().getDrivers(context);

            if (driverManagement != null) {
                List<Drivers> drivers = driverManagement.getData().getAppDrivers();
                User user = Registry.getUserService().getUser();
                List<Drivers> driversFilteredByPermission = new ArrayList<>();


                // Role filter: a driver user keeps only the row whose driver id equals their app
                // driver id. A limited user keeps only the drivers in their own fleet. Any other
                // user keeps every driver.
                if (user.isDriver()) {
                    for (Drivers driver : drivers) {
                        if (user.getAppDriverID() != null && user.getAppDriverID().equals(driver.getDriverId().longValue())) {
                            driversFilteredByPermission.add(driver);
                        }
                    }
                    drivers = driversFilteredByPermission;
                } else if (user.isLimitedUser()) {
                    for (Drivers driver : drivers) {
                         if (user.getFleetId() != null && driver.getFleetId() != null && user.getFleetId().equals(driver.getFleetId().longValue())) {
                            driversFilteredByPermission.add(driver);
                        }
                    }
                    drivers = driversFilteredByPermission;
                }

                List<Drivers> driversFilteredByGroup = new ArrayList<>();
                // Groups are walked in the order of groupIds, so the result follows that order and
                // a repeated id adds its drivers twice. For example, groupIds [7, 3] lists the
                // drivers of fleet 7 before those of fleet 3. Drivers with no fleet id never pass.
                if (!areAllGroupsSelected) {
                    List<Drivers> allDrivers = drivers;
                    for (Long groupId : groupIds) {
                        for (Drivers driver : allDrivers) {
                            if (driver.getFleetId() != null && groupId.equals(driver.getFleetId().longValue())) {
                                driversFilteredByGroup.add(driver);
                            }
                        }
                    }
                    drivers = driversFilteredByGroup;
                }

                List<Drivers> driversFilteredByDriver = new ArrayList<>();
                // The driver filter works the same way on what the group step left. With driverIds
                // [12], only the driver whose id is 12 survives, and an empty driverIds leaves no
                // rows.
                if (!areAllDriversSelected) {
                    List<Drivers> allDrivers = drivers;
                    for (Long driverId : driverIds) {
                        for (Drivers driver : allDrivers) {
                            if (driverId.equals(driver.getDriverId().longValue())) {
                                driversFilteredByDriver.add(driver);
                            }
                        }
                    }
                    drivers = driversFilteredByDriver;
                }

                return drivers;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Drivers> drivers) {
            // Runs on the main thread, so the adapter can be updated here. It uses whatever
            // driverAdapter the view model holds now, not the one present when the task started.
            if (drivers != null) {
                driverAdapter.update(drivers);
            } else {
                Toast.makeText(context, "Unable to fetch drivers", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
