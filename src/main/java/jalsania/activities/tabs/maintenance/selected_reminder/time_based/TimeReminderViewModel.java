/*
 * Holds the reminder and the chosen dates for the time-based completion form and runs the
 * completion upload. The fragment writes the reminder and both dates straight into the public
 * fields. completeReminder then copies them, with the cost and notes it is given, into a
 * background task. That task calls completeMaintenanceReminder on the service from
 * Registry.getMapService() and hands a boolean back to the callback on the main thread.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.time_based;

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

import java.util.Calendar;
import java.util.Date;

/**
 * The ViewModel for {@link TimeReminderFragment}
 */
public class TimeReminderViewModel extends AndroidViewModel {

  /**
   * Set only by setReminder; assigning the public reminder field directly, as the fragment does,
   * leaves it unchanged.
   */
  private MutableLiveData<MaintenanceReminder> selectedReminder = new MutableLiveData<>();
  public MaintenanceReminder reminder;
  private Application app;
  private JalsaniaRepository repo;
  public Date completionDate;
  public Date nextServiceDate;
  public Calendar completionCalendar;
  public Calendar nextServiceCalendar;


  public TimeReminderViewModel(Application application) {
    super(application);
    this.app = application;
    // One repository per view model; it is used here only to save the viewed flag.
    this.repo = new JalsaniaRepository(this.app);
  }

  public LiveData<MaintenanceReminder> getSelectedReminder(){
    return selectedReminder;
  }

  public void setReminder(MaintenanceReminder reminder){
    this.reminder = reminder;
    selectedReminder.setValue(reminder);
  }

  /**
   * Sets the viewed flag on the shared reminder object itself, then persists it. A null reminder
   * skips both steps.
   */
  public void sawTheReminder() {
    if (this.reminder != null) {
      this.reminder.setHasBeenViewed(true);
      this.repo.updateMaintenanceReminder(this.reminder);
    }

  }

  public void completeReminder(CompleteReminderCallback callback, Long reminderId, Double cost,
      String notes) {
    // The dates are read when this is called. Later picker choices assign new Date objects to the
    // fields, so they do not reach a task that is already running.
    new CompleteReminderAsyncTask(
        app,
        callback,
        reminderId,
        cost,
        nextServiceDate,
        completionDate,
        notes).execute();
  }

  /**
   * Background async uploading.
   */
  public static class CompleteReminderAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private CompleteReminderCallback callback;
    private Long reminderId;
    private Date nextServiceDate;
    private Date dateComplete;
    private String notes;
    private Double cost;

    CompleteReminderAsyncTask(Application application,
        CompleteReminderCallback callback,
        Long reminderId,
        Double cost,
        Date nextServiceDate,
        Date dateComplete,
        String notes
    ) {
      // Keeps the application context, which lives as long as the process, instead of the
      // caller's.
      this.context = application.getApplicationContext();
      this.callback = callback;
      this.reminderId = reminderId;
      this.nextServiceDate = nextServiceDate;
      this.dateComplete = dateComplete;
      this.notes = notes;
      this.cost = cost;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
      // The arguments are positional. This task fills the reminder id, cost, completion date, next
      // service date and notes, and passes null in every other slot.
      CompleteMaintenance done = Registry.getMapService().completeMaintenanceReminder(
          context,
          reminderId,
          null,
          null,
          null,
          cost,
          null,
          null,
          null,
          dateComplete,
          nextServiceDate,
          notes
      );
      // A failed call (no reply) counts as not OK, so the form shows its retry toast.
      return done != null && "OK".equals(done.getStatusCode());
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // AsyncTask runs this on the main thread, so the callback may change views and show toasts.
      callback.onFinishedCompleteMaintenanceReminder(result);
    }
  }


}
