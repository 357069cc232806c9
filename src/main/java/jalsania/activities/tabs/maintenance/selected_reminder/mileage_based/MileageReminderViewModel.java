/*
 * Holds the mileage reminder the completion form shows and the date it picked, and runs the upload
 * when asked. The fragment sets reminder and selectedDate directly, calls sawTheReminder to save
 * the viewed flag, then calls completeReminder with every value as an argument. The nested
 * AsyncTask calls the map service on a background thread and returns a boolean to the callback on
 * the main thread. Being activity-scoped, the model keeps its fields across fragment recreation.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.mileage_based;

import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.maintenance.CompleteMaintenance;
import com.jalsania.android.core.util.Registry;

import java.util.Date;

public class MileageReminderViewModel extends AndroidViewModel {
    private JalsaniaRepository repo;
    private Application app;
    /**
     * Observable copy of the reminder; only setReminder updates it, not direct writes to reminder.
     */
    private MutableLiveData<MaintenanceReminder> selectedReminder = new MutableLiveData<>();
    public MaintenanceReminder reminder;
    /**
     * Completion date the fragment last set.
     */
    public Date selectedDate;

    public MileageReminderViewModel(@NonNull Application application) {
        super(application);
        this.app = application;
        repo = new JalsaniaRepository(app);
    }

    public LiveData<MaintenanceReminder> getSelectedReminder() {
        return selectedReminder;
    }

    /**
     * Sets the field and the observable value together.
     */
    public void setReminder(MaintenanceReminder reminder) {
        this.reminder = reminder;
        selectedReminder.setValue(this.reminder);
    }

    /**
     * Does nothing without a reminder; otherwise marks it viewed and saves it through the
     * repository.
     */
    public void sawTheReminder() {
        if (reminder != null) {
            reminder.setHasBeenViewed(true);
            repo.updateMaintenanceReminder(reminder);
        }
    }

    public void completeReminder(CompleteReminderCallback callback, Long reminderId,
                                 Integer currentOdometer, Double cost, Integer nextServiceMileage,
                                 Date selectedDate, String notes) {
        // Uses the id and date given as arguments, not the model's own fields.
        new CompleteReminderAsyncTask(app, callback, reminderId,
                        currentOdometer, cost, nextServiceMileage, selectedDate, notes)
                        .execute();
    }

    public static class CompleteReminderAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private CompleteReminderCallback callback;
        private Long reminderId;
        private Integer currentOdometer;
        private Integer nextServiceMileage;
        private Date dateComplete;
        private String notes;
        private Double cost;

        CompleteReminderAsyncTask(Application app, CompleteReminderCallback callback,
                                  Long reminderId, Integer currentOdometer, Double cost,
                                  Integer nextServiceMileage, Date dateComplete, String notes) {
            // Stores the application context rather than an activity context.
            this.context = app.getApplicationContext();
            this.callback = callback;
            this.reminderId = reminderId;
            this.currentOdometer = currentOdometer;
            this.nextServiceMileage = nextServiceMileage;
            this.dateComplete = dateComplete;
            this.notes = notes;
            this.cost = cost;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // Fills odometer, cost, the next-service-mileage slot, date and notes; the other slots
            // of the service call are passed null.
            CompleteMaintenance done = Registry.getMapService().completeMaintenanceReminder(context,
                    reminderId, currentOdometer, null, null, cost,
                    nextServiceMileage, null, null, dateComplete, null, notes);
            // A failed call (no reply) counts as not OK, so the form shows its retry toast.
            return done != null && "OK".equals(done.getStatusCode());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread, so the fragment can update views and dismiss itself.
            callback.onFinishedCompleteMaintenanceReminder(success);
        }
    }
}
