/*
 * Shows a full-screen form for completing a usage-hours maintenance reminder and starts its
 * upload. It takes the same path as the time-based form: the reminder and completion date sit in
 * an activity-scoped view model, and picking a date writes into it. The complete button passes
 * cost, notes and usage-hour figures to the view model, whose background task reports to
 * onFinishedCompleteMaintenanceReminder. In place of a next service date, the form proposes a next
 * service usage-hours figure that the user can edit.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.usage_hours_based;

import jalsania.activities.tabs.maintenance.SuccessfulReminderCompletionListener;
import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.evneza.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

public class UsageHoursReminderFragment extends DialogFragment implements CompleteReminderCallback {

  /**
   * Null when built through the no-argument constructor; onActivityCreated then keeps the view
   * model's reminder.
   */
  private MaintenanceReminder reminder;
  /**
   * When no constructor supplied this, onCreate takes it from the host activity, which must then
   * implement the listener or the cast throws.
   */
  private SuccessfulReminderCompletionListener completionListener;
  private TextView trackerNameTextView;
  private TextView reminderUnitTextView;
  private TextView completionDateTextView;
  private TextView titleTextView;
  /**
   * Shows the reminder's estimated usage hours. The complete button parses this label text back
   * and sends it as the current usage hours.
   */
  private TextView estimatedUsageHoursTextView;
  private ConstraintLayout completionDateListItemView;
  private EditText costEditTextView;
  private EditText notesEditTextView;
  private EditText odometerEditTextView;
  /**
   * An editable field, prefilled with a suggested next service figure and read back as a whole
   * number on completion.
   */
  private EditText nextServiceUsageHoursEditTextView;
  private TextView completeButtonView;
  /**
   * Formats only the completion date label; the view model keeps the Date itself.
   */
  SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");

  /**
   * Lets the system recreate the fragment. It then has no reminder or listener of its own: it
   * reads the reminder stored in the view model, and the host activity, which opened it, listens.
   */
  public UsageHoursReminderFragment() {}

  public UsageHoursReminderFragment(MaintenanceReminder reminder,
      SuccessfulReminderCompletionListener completionListener) {

    this.reminder = reminder;
    this.completionListener = completionListener;
  }

  public static UsageHoursReminderFragment newInstance(MaintenanceReminder reminder,
      SuccessfulReminderCompletionListener completionListener) {
    return new UsageHoursReminderFragment(reminder, completionListener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Sets the full-screen theme here because DialogFragment reads its style when the dialog is
    // created, after onCreate.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogMaintenance);
    if (completionListener == null) {
      completionListener = (SuccessfulReminderCompletionListener) requireActivity();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Fills the screen once the dialog exists. requireNonNull throws if the dialog has no
      // window.
      Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.usage_hours_reminder_form_layout, container, false);

    ImageView backArrowView = view.findViewById(R.id.back_arrow);
    backArrowView.setOnClickListener((clickedView) -> {
      dismiss();
    });

    // Views are only looked up here; onActivityCreated gives them their text afterwards.
    trackerNameTextView = view.findViewById(R.id.tracker_name_text_view);
    reminderUnitTextView = view.findViewById(R.id.reminder_unit_text_view);
    completionDateTextView = view.findViewById(R.id.completion_date_selected_text_view);
    titleTextView = view.findViewById(androidx.work.R.id.title);
    estimatedUsageHoursTextView = view.findViewById(R.id.estimated_usage_hours_text_view);
    completionDateListItemView = view.findViewById(R.id.completion_date_list_item);
    costEditTextView = view.findViewById(R.id.cost_edit_text);
    notesEditTextView = view.findViewById(R.id.notes_edit_text);
    odometerEditTextView = view.findViewById(R.id.current_odometer_edit_text);
    nextServiceUsageHoursEditTextView = view.findViewById(R.id.next_service_usage_hours_edit_text);
    completeButtonView = view.findViewById(R.id.complete_button);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);


    // Get the ViewModel.
    UsageHoursReminderViewModel viewModel = ViewModelProviders.of(requireActivity())
        .get(UsageHoursReminderViewModel.class);

    // The view model belongs to the activity and outlives this fragment. A reminder from the
    // constructor replaces the stored one, and a rebuilt fragment reuses the stored one.
    if (this.reminder != null){
      viewModel.reminder = this.reminder;
    }

    // Marks the reminder as viewed and saves it through the repository. With no reminder this does
    // nothing.
    viewModel.sawTheReminder();


    titleTextView.setText(viewModel.reminder.getServiceName());
    trackerNameTextView.setText(viewModel.reminder.getDriverName());
    reminderUnitTextView.setText(String.valueOf(viewModel.reminder.getReminderUnits()));
    Calendar currentDateCalendar = Calendar.getInstance();
    // The completion date starts at the moment the form opens, replacing any earlier pick held by
    // the view model.
    viewModel.dateComplete = currentDateCalendar.getTime();
    completionDateTextView
        .setText(dateformatter.format(currentDateCalendar.getTime()));
    // Without an estimate the label keeps the text the layout gives it.
    if (viewModel.reminder.getEstimatedUsageHours() != null){
      estimatedUsageHoursTextView.setText(String.valueOf(viewModel.reminder.getEstimatedUsageHours()));
    }
    // Suggests the next service at the estimate plus the reminder's units, so 1200 estimated hours
    // and a 250-hour interval give 1450. Both values must be present; otherwise the field keeps
    // its layout text.
    if (viewModel.reminder.getReminderUnits() != null &&
        viewModel.reminder.getEstimatedUsageHours() != null) {
      int estimate =
          viewModel.reminder.getReminderUnits().intValue()
              + viewModel.reminder.getEstimatedUsageHours().intValue();
      nextServiceUsageHoursEditTextView.setText(String.valueOf(estimate));
    }

    // Only the completion date has a picker in this form.
    completionDateListItemView.setOnClickListener((view) -> {
      MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
      builder.setTheme(R.style.customCalendarTheme);
      builder.setTitleText("Completion Date");
      MaterialDatePicker materialDatePicker = builder.build();
      materialDatePicker.addOnPositiveButtonClickListener(
          (MaterialPickerOnPositiveButtonClickListener<Long>) selection -> {

            // The picker returns UTC midnight; shift it by the local time zone offset.
            int offset = TimeZone.getDefault().getOffset(selection) * -1;
            Calendar calendar = Calendar.getInstance();
            // Worked example at UTC-5: getOffset gives -18,000,000 ms, negated to +18,000,000. The
            // picked UTC midnight therefore becomes 05:00 UTC, which is local midnight of the same
            // day.
            calendar.setTimeInMillis(selection + offset);
            viewModel.dateComplete = calendar.getTime();
            completionDateTextView.setText(dateformatter.format(calendar.getTime()));
          });
      materialDatePicker.showNow(getParentFragmentManager(), "Completion Date");
    });

    // Built once per view set-up and shared by every press of the complete button.
    JalsaniaGAEventLogger analyticsEventLogger = new JalsaniaGAEventLogger(
        this.getActivity().getApplication());

    completeButtonView.setOnClickListener((view) -> {
      Double cost;

      // An empty cost sends null. Text Double.parseDouble rejects shows a toast and returns before
      // any upload, leaving the inputs for another try.
      if (!costEditTextView.getText().toString().isEmpty()) {
        String costString = costEditTextView.getText().toString();
        try {
          cost = Double.parseDouble(costString);
        } catch (NumberFormatException e) {
          Toast.makeText(getActivity(), "Please enter a valid cost.", Toast.LENGTH_SHORT).show();
          return;
        }
      } else {
        cost = null;
      }

      String notes;
      // Empty notes become null, not an empty string.
      if (!notesEditTextView.getText().toString().isEmpty()) {
        notes = notesEditTextView.getText().toString();
      } else {
        notes = null;
      }

      Integer nextServiceUsageHours;
      // An empty field sends null. Otherwise the text, whether edited or as prefilled, goes
      // through Integer.parseInt.
      if (!nextServiceUsageHoursEditTextView.getText().toString().isEmpty()) {
        String usageHours = nextServiceUsageHoursEditTextView.getText().toString();
        nextServiceUsageHours = Integer.parseInt(usageHours);
      } else {
        nextServiceUsageHours = null;
      }

      Integer estimatedUsageHours;
      // The estimate is read back from the label set in onActivityCreated rather than from the
      // reminder, and is sent as the current usage hours.
      if (!estimatedUsageHoursTextView.getText().toString().isEmpty()) {
        String usageHours = estimatedUsageHoursTextView.getText().toString();
        estimatedUsageHours = Integer.parseInt(usageHours);
      } else {
        estimatedUsageHours = null;
      }

      // The argument order is reminder id, odometer, cost, current usage hours, next usage hours,
      // notes; null goes in the odometer slot. The completion date comes from the view model's own
      // field.
      viewModel
          .completeReminder(this, viewModel.reminder.getReminderId(), null, cost, estimatedUsageHours,
              nextServiceUsageHours, notes);
      // The event is logged as soon as the upload starts, whatever its outcome, and again on each
      // press.
      analyticsEventLogger.logMaintenanceJobEdit(viewModel.reminder.getReminderId());

    });


  }

  @Override
  public void onFinishedCompleteMaintenanceReminder(Boolean result) {
    // On success the dialog is dismissed before the listener is told, unless it was closed or
    // rebuilt by a rotation while the upload ran. On failure the inputs stay for a retry.
    if (result) {
      if (isAdded()) {
        dismiss();
      }
      completionListener.onSuccessfulReminderCompletion();
    } else {
      if (getContext() != null) {
        Toast.makeText(getContext(), "Reminder failed to upload. Please try again.",
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
