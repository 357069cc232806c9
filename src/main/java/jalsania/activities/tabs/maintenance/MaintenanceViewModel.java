package jalsania.activities.tabs.maintenance;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Extends AndroidViewModel so the repository gets the Application context instead of the activity,
 * and outlives configuration changes.
 */
public class MaintenanceViewModel extends AndroidViewModel {
    public MaintenanceAdapter adapter;
    private JalsaniaRepository repo;

    public MaintenanceViewModel(@NonNull Application application) {
        super(application);
        this.repo = new JalsaniaRepository(application);
    }

    /**
     * Returns a new LiveData for each call, and the activity calls this on every preset change.
     * The ids narrow the query by group, driver and service type.
     */
    public LiveData<List<MaintenanceReminder>> getFilteredMaintenanceReminders(List<Long> groupIds,
                                                                               List<Long> driverIds,
                                                                               List<Integer> serviceTypeIds) {
        return repo.getFilteredMaintenanceReminders(groupIds, driverIds, serviceTypeIds);
    }

    /**
     * Fetches from the server and stores the result. The callback is told when the fetch finishes,
     * and rows reach the screen through the filtered LiveData.
     */
    public void fetchMaintenanceReminders(JalsaniaRepository.FetchMaintenanceAsyncTask.MaintenanceFetchCallback callback) {
        repo.fetchAndStoreMaintenanceReminders(callback);
    }
}
