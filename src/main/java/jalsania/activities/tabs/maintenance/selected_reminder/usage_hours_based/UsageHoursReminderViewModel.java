/*
 * Holds the reminder and completion date for the usage-hours completion form and runs its upload.
 * The fragment writes the reminder and date into the public fields. completeReminder copies them,
 * together with the cost, usage-hour figures and notes it receives, into a background task. That
 * task calls completeMaintenanceReminder on the service from Registry.getMapService() and reports
 * a boolean to the callback on the main thread.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.usage_hours_based;

import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.maintenance.CompleteMaintenance;
import com.jalsania.android.core.util.Registry;

import java.util.Date;

/**
 * The ViewModel for {@link UsageHoursReminderFragment}
 */
public class UsageHoursReminderViewModel extends AndroidViewModel {

  /**
   * Set only by setReminder; assigning the public reminder field directly, as the fragment does,
   * leaves it unchanged.
   */
  private MutableLiveData<MaintenanceReminder> selectedReminder = new MutableLiveData<>();
  public MaintenanceReminder reminder;
  private Application app;
  private JalsaniaRepository repo;
  /**
   * The only date kept here, since this kind of reminder has no next service date.
   * completeReminder reads it when it starts the task.
   */
  public Date dateComplete;


  public UsageHoursReminderViewModel(Application application) {
    super(application);
    this.app = application;
    this.repo = new JalsaniaRepository(this.app);
  }

  /**
   * Sets the viewed flag on the shared reminder object, then saves it through the repository. A
   * null reminder skips both steps.
   */
  public void sawTheReminder() {
    if (this.reminder != null) {
      this.reminder.setHasBeenViewed(true);
      this.repo.updateMaintenanceReminder(this.reminder);
    }

  }

  public void completeReminder(CompleteReminderCallback callback, Long reminderId,
      Integer currentOdometer,
      Double cost, Integer currentUsageHours, Integer nextUsageHours, String notes) {
    // The completion date is read when this is called. A later pick assigns a new Date to the
    // field and does not reach a task that is already running.
    new CompleteReminderAsyncTask(
        app,
        callback,
        reminderId,
        currentOdometer,
        cost,
        currentUsageHours,
        nextUsageHours,
        dateComplete,
        notes).execute();
  }

  public LiveData<MaintenanceReminder> getSelectedReminder(){
    return selectedReminder;
  }

  public void setReminder(MaintenanceReminder reminder){
    this.reminder = reminder;
    selectedReminder.setValue(reminder);
  }

  /**
   * Background async uploading.
   */
  public static class CompleteReminderAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private CompleteReminderCallback callback;
    private Long reminderId;
    private Integer currentOdometer;
    private Integer currentUsageHours;
    private Integer nextUsageHours;
    private Date dateComplete;
    private String notes;
    private Double cost;

    CompleteReminderAsyncTask(Application application,
        CompleteReminderCallback callback,
        Long reminderId,
        Integer currentOdometer,
        Double cost,
        Integer currentUsageHours,
        Integer nextUsageHours,
        Date dateComplete,
        String notes
    ) {
      // Keeps the application context, which lives as long as the process, instead of the
      // caller's.
      this.context = application.getApplicationContext();
      this.callback = callback;
      this.reminderId = reminderId;
      this.currentOdometer = currentOdometer;
      this.currentUsageHours = currentUsageHours;
      this.nextUsageHours = nextUsageHours;
      this.dateComplete = dateComplete;
      this.notes = notes;
      this.cost = cost;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
      // The arguments are positional. This task fills the reminder id, odometer, current usage
      // hours, cost, next usage hours, completion date and notes, and passes null elsewhere,
      // including the next service date slot that the time-based task fills.
      CompleteMaintenance done = Registry.getMapService().completeMaintenanceReminder(
          context,
          reminderId,
          currentOdometer,
          null,
          currentUsageHours,
          cost,
          null,
          nextUsageHours,
          null,
          dateComplete,
          null,
          notes
      );
      // A failed call (no reply) counts as not OK, so the form shows its retry toast.
      return done != null && "OK".equals(done.getStatusCode());
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // AsyncTask runs this on the main thread, so the callback may update views and show toasts.
      callback.onFinishedCompleteMaintenanceReminder(result);
    }
  }


}
