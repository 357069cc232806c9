/*
 * Backs the screen where the signed-in driver sees vehicle positions, assigns themselves to a
 * vehicle or drops the assignment. fetchTrackers stores the group filter and starts a download.
 * The assign and unassign tasks call the map service and then, whatever the result, run
 * refetchTrackers. refetchTrackers repeats the download with the stored group filter and the
 * current tracker filter fields. Each download filters positions by device type, group and
 * tracker, pushes the result into trackerAdapter, and finds the user's own position to update the
 * user record and the vehicle LiveData.
 */
package jalsania.activities.tabs.driver_management.self_driver_management;

import jalsania.activities.tabs.driver_management.TrackerAdapter;
import jalsania.activities.tabs.driver_management.manager_driver_management.RefetchDriversListener;
import jalsania.database.entities.trackers.Tracker;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.DriverManagement.VehicleAssignment;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.List;

public class AssignMyTrackerViewModel extends AndroidViewModel {

    public RefetchDriversListener listener;


    /**
     * Read when each fetch starts; the task keeps a reference to this list, not a copy.
     */
    public List<Tracker> selectedVehicleTrackerFilters = new ArrayList<>();
    /**
     * While this is true the tracker filter is skipped, and every position that passes the group
     * filter is kept.
     */
    public Boolean areAllVehicleTrackersSelected = true;

    /**
     * Must be set before any fetch finishes, because FetchTrackersAsyncTask.onPostExecute calls
     * update on it without a null check.
     */
    public TrackerAdapter trackerAdapter;


    private DriverPosition myVehicle;

    private MutableLiveData<DriverPosition> selectedVehicleLiveData = new MutableLiveData<>();

    public void setMyVehicle(DriverPosition selectedVehicle){
        this.myVehicle = selectedVehicle;
        // setValue must run on the main thread; the callers here are onPostExecute methods, which
        // do.
        selectedVehicleLiveData.setValue(myVehicle);
    }

    /**
     * Call this only after a non-null vehicle is set; myVehicle is null at the start and after an
     * unassign.
     */
    public String getMyVehicleDriverName(){
        return myVehicle.getVehicleDriverName();
    }

    public LiveData<DriverPosition> getSelectedVehicleLiveData() {
        return selectedVehicleLiveData;
    }


    public AssignMyTrackerViewModel(Application application) {
        super(application);
    }

    /**
     * Stored by fetchTrackers so refetchTrackers can repeat the same group filter.
     */
    private boolean areAllGroupsSelected;
    private List<Long> groupIds;

    public void refetchTrackers(Context context){
        // Before the first fetchTrackers call groupIds is null, so nothing is fetched.
        if(groupIds != null) {
            new FetchTrackersAsyncTask(context, areAllGroupsSelected,  groupIds, areAllVehicleTrackersSelected, selectedVehicleTrackerFilters).execute();
        }
    }

    public void fetchTrackers(Context context , boolean areAllGroupsSelected ,  List<Long> groupIds) {

        this.areAllGroupsSelected = areAllGroupsSelected;

        this.groupIds = groupIds;


        new FetchTrackersAsyncTask(context, areAllGroupsSelected,  groupIds, areAllVehicleTrackersSelected, selectedVehicleTrackerFilters).execute();
    }

    public void unassignTracker(Context context){
        new UnassignTrackerAsyncTask(context).execute();
    }

    public void assignTracker(Context context, Long vehicleId) {

    new AssignTrackerAsyncTask(context, vehicleId).execute();
    }

    private class AssignTrackerAsyncTask extends AsyncTask<Void, Void, Boolean> {

        Context context;
        Long vehicleId;

        AssignTrackerAsyncTask(Context context, Long vehicleId){
            this.context = context;
            this.vehicleId = vehicleId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            User user = Registry.getUserService().getUser();
            VehicleAssignment vehicleAssignment = Registry.getMapService().assignVehicle(context,user.getAppDriverID(),vehicleId);

            if(vehicleAssignment != null) {
                // A null response, or any response type other than exactly "Success", counts as
                // failure.
                return vehicleAssignment.getResponseType().equals("Success");
            }else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if(result) {
                Registry.getUserService().getUser().setVehicleDriverId(vehicleId);
            }
            // Runs on success and on failure, so the list is reloaded either way.
            refetchTrackers(context);
        }

    }

    private class UnassignTrackerAsyncTask extends AsyncTask<Void, Void, Boolean> {

        Context context;

        UnassignTrackerAsyncTask(Context context){
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            User user = Registry.getUserService().getUser();
            // Assigning vehicle 0 removes the current assignment
            VehicleAssignment vehicleAssignment = Registry.getMapService().assignVehicle(context,user.getAppDriverID(), 0L);

            if(vehicleAssignment != null) {
                return vehicleAssignment.getResponseType().equals("Success");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                Registry.getUserService().getUser().setVehicleDriverId(0L);
                // Clears the vehicle and posts null to observers of the LiveData.
                setMyVehicle(null);
            }

            refetchTrackers(context);
        }
    }

        private class FetchTrackersAsyncTask extends AsyncTask<Void, Void, List<DriverPosition>> {

        Context context;
            List<Long> groupIds;
            List<Tracker> selectedVehicleTrackers;

        boolean areAllTrackersSelected;
        boolean areAllGroupsSelected;
        UserMessageException error;

        FetchTrackersAsyncTask(Context context, boolean areAllGroupsSelected, List<Long> groupIds, boolean areAllTrackersSelected, List<Tracker> selectedVehicleTrackers){
            this.context = context;
            this.groupIds = groupIds;
            this.selectedVehicleTrackers = selectedVehicleTrackers;
            this.areAllTrackersSelected = areAllTrackersSelected;
            this.areAllGroupsSelected = areAllGroupsSelected;
        }

        @Override
        protected List<DriverPosition> doInBackground(Void... voids) {
            try {

                // The positions go through three filters: known device types, then the chosen
                // groups, then the chosen trackers. The group and tracker filters are each skipped
                // when their "all" flag is set, and the list passes on unchanged.
                List<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(context);
                List<DriverPosition> sparsePositions  = new ArrayList<>();

                for(DriverPosition driverPosition : driverPositions){
                    int iconId = -1;
                    switch(driverPosition.getDeviceType()){
                        case "BOX":
                            iconId = 0;
                            break;
                        case "JAS":
                            iconId = 2;
                            break;
                        case "XDM":
                            iconId = 1;
                            break;
                        case "PHN":
                            iconId = 4;
                            break;
                        case "CAM":
                            iconId = 3;
                            break;
                    }

                    // Only known device types are kept
                    switch (iconId){
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            sparsePositions.add(driverPosition);
                            break;
                    }
                }



                //Filter positions by selected groups
                List<DriverPosition> groupSelectedPositions  = new ArrayList<>();

                // Output order follows groupIds, not the download. For example, with groupIds [7,
                // 3] and positions in fleets 3, 7, 7, the two fleet-7 positions come first and
                // then the fleet-3 one. A group id listed twice adds its positions twice.
                if(!areAllGroupsSelected) {
                    for (Long groupId : groupIds) {
                        for (DriverPosition driverPosition : sparsePositions) {
                            if (groupId.equals(driverPosition.getFleetId())) {
                                groupSelectedPositions.add(driverPosition);
                            }
                        }
                    }
                }else{
                    groupSelectedPositions = sparsePositions;
                }


                //Filter positions by selected trackers
                List<DriverPosition> trackerSelectedPositions  = new ArrayList<>();
                if(!areAllTrackersSelected) {

                    for (Tracker tracker : selectedVehicleTrackers) {
                        for (DriverPosition driverPosition : groupSelectedPositions) {
                            // A position is kept when its vehicle driver id equals the tracker's
                            // driver id, and order follows selectedVehicleTrackers.
                            if (tracker.getDriverId().equals(driverPosition.getVehicleDriverId())) {
                                trackerSelectedPositions.add(driverPosition);
                            }
                        }
                    }
                }else{
                    trackerSelectedPositions = groupSelectedPositions;
                }

                return trackerSelectedPositions;
            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
            }

            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<DriverPosition> driverPositions) {

            // On failure this receives the empty list before the toast is shown.
            trackerAdapter.update(driverPositions);
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }


            // Only the positions that passed the filters are searched. If none belongs to the
            // user, myVehicle keeps its earlier value.
            Long appDriverId = Registry.getUserService().getUser().getAppDriverID();

            for(DriverPosition driverPosition : driverPositions){

                if(driverPosition.getAppDriverId() != null && driverPosition.getAppDriverId().equals(appDriverId)){

                    // The position's vehicle driver id is written to both the user's driver id and
                    // vehicle driver id.
                    Registry.getUserService().getUser().setDriverId(driverPosition.getVehicleDriverId());

                    Registry.getUserService().getUser().setVehicleDriverId(driverPosition.getVehicleDriverId());

                    Registry.getUserService().getUser().setVehicleDriverName(driverPosition.getVehicleDriverName());
                    setMyVehicle(driverPosition);
                    // The search stops at the first match.
                    break;
                }
            }
        }
    }

}
