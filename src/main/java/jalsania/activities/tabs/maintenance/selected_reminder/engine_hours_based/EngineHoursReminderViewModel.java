/*
 * Holds the engine-hours reminder the completion form shows and the completion date it picked, and
 * runs the upload when the form asks. The fragment sets reminder and dateComplete directly, calls
 * sawTheReminder to save the viewed flag, then calls completeReminder. The nested AsyncTask calls
 * the map service on a background thread and hands a boolean back to the callback on the main
 * thread. Because the model is activity-scoped, its fields outlive a recreated fragment.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.engine_hours_based;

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

public class EngineHoursReminderViewModel extends AndroidViewModel {
    private JalsaniaRepository repo;
    private Application app;
    /**
     * Observable copy of the reminder; only setReminder updates it, so a direct write to reminder
     * does not reach its observers.
     */
    private MutableLiveData<MaintenanceReminder> selectedReminder = new MutableLiveData<>();
    public MaintenanceReminder reminder;
    /**
     * Completion date the fragment last set; it is sent with the upload.
     */
    public Date dateComplete;

    public EngineHoursReminderViewModel(@NonNull Application application) {
        super(application);
        this.app = application;
        repo = new JalsaniaRepository(app);
    }

    public LiveData<MaintenanceReminder> getSelectedReminder() {
        return selectedReminder;
    }

    /**
     * Updates the field and the observable value together, so getSelectedReminder observers see
     * the same reminder.
     */
    public void setReminder(MaintenanceReminder reminder) {
        this.reminder = reminder;
        selectedReminder.setValue(this.reminder);
    }

    /**
     * Does nothing when no reminder is held; otherwise marks it viewed and writes it back through
     * the repository.
     */
    public void sawTheReminder() {
        if (reminder != null) {
            reminder.setHasBeenViewed(true);
            repo.updateMaintenanceReminder(reminder);
        }
    }

    public void completeReminder(CompleteReminderCallback callback, Long reminderId,
                                 Integer currentOdometer, Double cost, Integer currentEngineHours,
                                 Integer nextEngineHours, String notes) {
        // The id and date come from this model's reminder and dateComplete fields, so both must be
        // set first; a null reminder throws here.
        new CompleteReminderAsyncTask(app, callback, reminder.getReminderId(), currentOdometer, cost,
                currentEngineHours, nextEngineHours, dateComplete, notes).execute();
    }

    public static class CompleteReminderAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private CompleteReminderCallback callback;
        private Long reminderId;
        private Integer currentOdometer;
        private Integer currentEnginerHours;
        private Integer nextEngineHours;
        private Date dateComplete;
        private String notes;
        private Double cost;

        CompleteReminderAsyncTask(Application app, CompleteReminderCallback callback,
                                  Long reminderId, Integer currentOdometer, Double cost,
                                  Integer currentEngineHours, Integer nextEngineHours,
                                  Date dateComplete, String notes) {
            // Stores the application context rather than an activity context.
            this.context = app.getApplicationContext();
            this.callback = callback;
            this.reminderId = reminderId;
            this.currentOdometer = currentOdometer;
            this.currentEnginerHours = currentEngineHours;
            this.nextEngineHours = nextEngineHours;
            this.dateComplete = dateComplete;
            this.notes = notes;
            this.cost = cost;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // Fills the current and next engine-hours slots of the service call along with
            // odometer, cost, date and notes; the other slots are passed null.
            CompleteMaintenance done = Registry.getMapService().completeMaintenanceReminder(context,
                    reminderId, currentOdometer, currentEnginerHours, null, cost,
                    null, null, nextEngineHours, dateComplete, null, notes);
            // A failed call (no reply) counts as not OK, so the form shows its retry toast.
            return done != null && "OK".equals(done.getStatusCode());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread, so the fragment can update its views and dismiss itself
            // here.
            callback.onFinishedCompleteMaintenanceReminder(success);
        }
    }
}
