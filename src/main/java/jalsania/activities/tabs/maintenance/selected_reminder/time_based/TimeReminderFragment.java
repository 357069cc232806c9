/*
 * Shows a full-screen form for completing a time-based maintenance reminder and starts its upload.
 * The reminder and the chosen dates live in a view model scoped to the host activity, so the form
 * writes its dates there and not into its own fields. A fragment rebuilt with no arguments picks
 * up whatever reminder that view model already holds. The complete button hands cost and notes to
 * the view model, which uploads in the background and reports back through
 * onFinishedCompleteMaintenanceReminder.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.time_based;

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

public class TimeReminderFragment extends DialogFragment implements CompleteReminderCallback {

  /**
   * Set only by the two-argument constructor; when it is null, onActivityCreated leaves the view
   * model's reminder in place.
   */
  private MaintenanceReminder reminder;
  /**
   * Told after an upload succeeds. When no constructor supplied it, onCreate takes it from the
   * host activity, so that activity must implement SuccessfulReminderCompletionListener or the
   * cast throws.
   */
  private SuccessfulReminderCompletionListener completionListener;
  private TextView trackerNameTextView;
  private TextView reminderUnitTextView;
  private TextView completionDateTextView;
  private TextView titleTextView;
  private TextView nextServiceDateTextView;
  private ConstraintLayout completionDateListItemView;
  private ConstraintLayout nextServiceDateListItemView;
  private EditText costEditTextView;
  private EditText notesEditTextView;
  private TextView completeButtonView;
  /**
   * Formats both shown dates as abbreviated month, two-digit day and four-digit year in the
   * device's default locale. It is used only for label text; the view model keeps the Date values.
   */
  SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");

  /**
   * Lets the system recreate the fragment. It then has no reminder or listener of its own: it
   * reads the reminder stored in the view model, and the host activity, which opened it, listens.
   */
  public TimeReminderFragment() {}

  public TimeReminderFragment(MaintenanceReminder reminder,
      SuccessfulReminderCompletionListener completionListener) {

    this.reminder = reminder;
    this.completionListener = completionListener;
  }

  public static TimeReminderFragment newInstance(MaintenanceReminder reminder,
      SuccessfulReminderCompletionListener completionListener) {
    return new TimeReminderFragment(reminder, completionListener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Applies the full-screen theme here because DialogFragment reads its style when the dialog is
    // created, which comes after onCreate.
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
      // Stretches the dialog window to fill the screen. getDialog is null when the fragment is not
      // shown as a dialog, and requireNonNull throws if the dialog has no window.
      Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.time_reminder_form_layout, container, false);

    ImageView backArrowView = view.findViewById(R.id.back_arrow);
    // Closing with the back arrow discards the form without uploading.
    backArrowView.setOnClickListener((clickedView) -> {
      dismiss();
    });

    // Views are only looked up here; onActivityCreated runs after this method and fills them with
    // text.
    trackerNameTextView = view.findViewById(R.id.tracker_name_text_view);
    reminderUnitTextView = view.findViewById(R.id.reminder_unit_text_view);
    completionDateTextView = view.findViewById(R.id.completion_date_selected_text_view);
    titleTextView = view.findViewById(androidx.work.R.id.title);
    nextServiceDateTextView = view.findViewById(R.id.next_service_date_text_view);
    completionDateListItemView = view.findViewById(R.id.completion_date_list_item);
    nextServiceDateListItemView = view.findViewById(R.id.next_service_date_list_item);
    costEditTextView = view.findViewById(R.id.cost_edit_text);
    notesEditTextView = view.findViewById(R.id.notes_edit_text);
    completeButtonView = view.findViewById(R.id.complete_button);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);


    // Get the ViewModel.
    TimeReminderViewModel viewModel = ViewModelProviders.of(requireActivity())
        .get(TimeReminderViewModel.class);

    // The view model belongs to the activity, so it outlives this fragment. A reminder passed to
    // the constructor replaces the stored one, and a rebuilt fragment keeps using the stored one.
    if (this.reminder != null){
      viewModel.reminder = this.reminder;
    }

    // Marks the reminder as viewed and saves it before anything is shown. With no reminder in the
    // view model this does nothing.
    viewModel.sawTheReminder();


    titleTextView.setText(viewModel.reminder.getServiceName());
    trackerNameTextView.setText(viewModel.reminder.getDriverName());
    reminderUnitTextView.setText(String.valueOf(viewModel.reminder.getReminderUnits()));
    // Each opening resets the completion date to now, replacing a date picked earlier in the same
    // activity.
    Calendar currentDateCalendar = Calendar.getInstance();
    viewModel.completionDate = currentDateCalendar.getTime();
    completionDateTextView
        .setText(dateformatter.format(currentDateCalendar.getTime()));
    // The next service date defaults to today plus the reminder's units counted as days. With 30
    // units it lands 30 days after today, and Calendar rolls over month and year ends. Without
    // units the label keeps its layout text.
    if (viewModel.reminder.getReminderUnits() != null){
      currentDateCalendar.add(Calendar.DAY_OF_MONTH, viewModel.reminder.getReminderUnits());
      nextServiceDateTextView.setText(dateformatter.format(currentDateCalendar.getTime()));
    }
    // This is stored whether or not units were added, so with no units the view model's next
    // service date equals the completion date.
    viewModel.nextServiceDate = currentDateCalendar.getTime();

    // Picking a completion date changes only that field and its label; the next service date is
    // not recomputed from it.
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
            // Worked example at UTC+2: getOffset gives 7,200,000 ms, negated to -7,200,000. The
            // picked UTC midnight therefore moves back two hours to local midnight of the same
            // day. Under UTC-5 the shift is +18,000,000 ms.
            calendar.setTimeInMillis(selection + offset);
            viewModel.completionDate = calendar.getTime();
            completionDateTextView.setText(dateformatter.format(calendar.getTime()));
          });
      // showNow commits the picker's transaction at once instead of posting it.
      materialDatePicker.showNow(getParentFragmentManager(), "Completion Date");
    });


    // This picker follows the same flow as the completion picker, but its choice overrides the
    // computed next service date.
    nextServiceDateListItemView.setOnClickListener((view) -> {
      MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
      builder.setTheme(R.style.customCalendarTheme);
      builder.setTitleText("Next Service Date");
      MaterialDatePicker materialDatePicker = builder.build();
      materialDatePicker.addOnPositiveButtonClickListener(
          (MaterialPickerOnPositiveButtonClickListener<Long>) selection -> {

            // The picker returns UTC midnight; shift it by the local time zone offset.
            int offset = TimeZone.getDefault().getOffset(selection) * -1;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selection + offset);
            viewModel.nextServiceDate = calendar.getTime();
            nextServiceDateTextView.setText(dateformatter.format(calendar.getTime()));
          });
      materialDatePicker.showNow(getParentFragmentManager(), "Next Service Date");
    });

    // Built once per view set-up and reused by every press of the complete button.
    JalsaniaGAEventLogger analyticsEventLogger = new JalsaniaGAEventLogger(
        this.getActivity().getApplication());

    completeButtonView.setOnClickListener((view) -> {
      Double cost;

      // An empty cost field sends null. Text that Double.parseDouble rejects, such as "12,50" or
      // "abc", shows a toast and returns before any upload, so the form keeps its inputs.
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
      // Empty notes are sent as null rather than as an empty string.
      if (!notesEditTextView.getText().toString().isEmpty()) {
        notes = notesEditTextView.getText().toString();
      } else {
        notes = null;
      }

      // Passes this fragment as the callback. The dates are not arguments here; the view model
      // reads its own completionDate and nextServiceDate fields.
      viewModel.completeReminder(this, viewModel.reminder.getReminderId(), cost, notes);
      // The event is logged as soon as the upload starts, whatever its outcome, and again on each
      // press.
      analyticsEventLogger.logMaintenanceJobEdit(viewModel.reminder.getReminderId());
    });


  }

  @Override
  public void onFinishedCompleteMaintenanceReminder(Boolean result) {
    // On success the dialog is dismissed before the listener is told. On failure the form stays
    // open with its inputs so the user can retry. A form closed, or rebuilt by a rotation, while
    // the upload ran is no longer attached, and only the listener is told.
    if (result) {
      if (isAdded()) {
        dismiss();
      }
      completionListener.onSuccessfulReminderCompletion();
    } else {
      if (getActivity() != null) {
        Toast.makeText(getActivity(), "Reminder failed to upload. Please try again.",
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
