/*
 * Supplies the filter screen's tracker list and keeps its selection when the screen is recreated.
 * When the user is a driver, each call to getVehicleTrackers starts a background download of
 * driver positions. The positions with a recognized device type are turned into Tracker objects
 * and posted to driverTrackers. Any other user gets the repository's LiveData of all vehicle
 * trackers.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.trackers.Tracker;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.List;

public class VehicleTrackerFilterViewModel extends AndroidViewModel {

    JalsaniaRepository repo;

    /**
     * The filter screen's selection when its state was last saved, for the screen that is recreated.
     */
    List<Tracker> selectedTrackers;


    /**
     * Set only from FetchTrackersAsyncTask.onPostExecute, which runs on the main thread.
     */
    private MutableLiveData<List<Tracker>> driverTrackers = new MutableLiveData<>();
    public LiveData<List<Tracker>> getDriverVehicleTrackers() {
        return this.driverTrackers;
    }

    public VehicleTrackerFilterViewModel(Application application) {
        super(application);
        repo = new JalsaniaRepository(application);
    }


    /**
     * Each driver call starts a new download, and every one of them posts to the same LiveData, so
     * the last to finish sets the value.
     */
    public LiveData<List<Tracker>> getVehicleTrackers()
    {
        //If this is a manager, just return every vehicle tracker

        User user = Registry.getUserService().getUser();

        if(user.isDriver()) {
            //If this is a driver, download the trackers from the driver positions

            Context context = getApplication().getApplicationContext();
            new FetchTrackersAsyncTask(context).execute();

            return  getDriverVehicleTrackers();
        }else{
            return repo.getAllVehicleTrackers();

        }
    }



    private class FetchTrackersAsyncTask extends AsyncTask<Void, Void, List<Tracker>> {

        Context context;
        UserMessageException error;

        FetchTrackersAsyncTask(Context context){
            this.context = context;
        }

        @Override
        protected List<Tracker> doInBackground(Void... voids) {
            try {

                List<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(context);

                List<Tracker> vehicleTrackers = new ArrayList<>();

                for (DriverPosition driverPosition : driverPositions) {
                    int iconId = -1;
                    // A device type outside these five codes leaves iconId at -1, and the second
                    // switch then drops the position.
                    switch (driverPosition.getDeviceType()) {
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
                    switch (iconId) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            vehicleTrackers.add(new Tracker(driverPosition));

                            break;
                    }
                }


                return vehicleTrackers;
            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
            }

            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Tracker> trackers) {
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            driverTrackers.setValue(trackers);
        }
    }

}
