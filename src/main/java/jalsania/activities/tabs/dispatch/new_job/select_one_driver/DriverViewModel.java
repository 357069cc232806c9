/*
 * Holds the driver picker's state across fragment recreation, so the adapter, the starting pick
 * and the save callback live here rather than in the fragment. fetchDrivers loads drivers off the
 * main thread through the registry's map service. Back on the main thread, it fills the adapter,
 * narrowing the list to the user's own fleet when the user is limited.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_driver;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;

import java.util.ArrayList;
import java.util.List;

public class DriverViewModel extends AndroidViewModel {

    public Drivers selectedDriver;
    public DriverAdapter driverAdapter;
    public SaveDriverListener listener;

    public DriverViewModel(@NonNull Application application) {
        super(application);

        driverAdapter = new DriverAdapter();
    }

    public void fetchDrivers(Context context) {
        new FetchDriversAsyncTask(context).execute();
    }

    private class FetchDriversAsyncTask extends AsyncTask<Void, Void, List<Drivers>> {

        Context context;

        FetchDriversAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<Drivers> doInBackground(Void... voids) {
            // Runs on a background thread, and its result is handed to onPostExecute on the main
            // thread, where the adapter may be updated.
            return Registry.getMapService().getDrivers(context)
                    .getData().getAppDrivers();
        }

        @Override
        protected void onPostExecute(List<Drivers> driverList) {
            // On a null result the adapter keeps whatever options it already had.
            if (driverList != null) {
                User user = Registry.getUserService().getUser();
                if (!user.isLimitedUser()) {
                    driverAdapter.setAllOptions(driverList);
                } else {
                    // Limited users only see drivers from their own fleet
                    List<Drivers> applicableDrivers = new ArrayList<Drivers>();
                    for (Drivers driver : driverList) {
                        // A driver with no fleet id, or a user with none, yields no match, so such
                        // drivers are left out.
                        if (user.getFleetId() != null && driver.getFleetId() != null) {
                            if (user.getFleetId().equals(driver.getFleetId().longValue())) {
                                applicableDrivers.add(driver);
                            }
                        }
                    }

                    driverAdapter.setAllOptions(applicableDrivers);
                }
            }
        }
    }


}
