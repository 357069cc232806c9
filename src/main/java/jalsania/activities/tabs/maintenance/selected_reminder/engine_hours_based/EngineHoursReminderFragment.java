/*
 * Shows a full-screen dialog form for marking an engine-hours maintenance reminder as done,
 * prefilled from the reminder's estimated engine hours, mileage and interval. The reminder is kept
 * in an activity-scoped EngineHoursReminderViewModel, so a fragment rebuilt by the system through
 * the no-argument constructor still finds it there. The completion date starts as the time the
 * fragment was created and can be replaced through a date picker; both paths write it to the view
 * model's dateComplete. Pressing complete parses the fields and hands them to the view model,
 * which uploads them off the main thread and reports back through
 * onFinishedCompleteMaintenanceReminder.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.engine_hours_based;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class EngineHoursReminderFragment extends DialogFragment implements CompleteReminderCallback {
    /**
     * Set only by the two-argument constructor, so it is null after system recreation and the view
     * model's copy is used instead.
     */
    private MaintenanceReminder reminder;
    /**
     * Given by the constructor, or taken from the host activity in onCreate when absent.
     */
    private SuccessfulReminderCompletionListener completionListener;
    private TextView trackerNameTextView;
    private TextView reminderUnitTextView;
    private TextView titleTextView;
    private ConstraintLayout completionDateListItemView;
    private TextView completionDateTextView;
    private EditText nextEngineHoursEditTextView;
    private EditText currentEngineHoursEditTextView;
    private EditText currentOdometerEditTextView;
    private EditText costEditTextView;
    private EditText notesEditTextView;
    private TextView completeButtonView;

    // Date stuff
    SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * Holds the chosen completion date: it starts at the current time when the fragment is
     * created, and the date picker overwrites it, so the label and dateComplete are always read
     * from this one object.
     */
    Calendar calendar = Calendar.getInstance();


    /**
     * Lets the system recreate the fragment. It then has no reminder or listener of its own: it
     * reads the reminder stored in the view model, and the host activity, which opened it, listens.
     */
    public EngineHoursReminderFragment() {}

    /**
     * Keeps the reminder and listener in plain fields, which do not survive the system recreating
     * the fragment.
     */
    public EngineHoursReminderFragment(MaintenanceReminder reminder,
                                SuccessfulReminderCompletionListener completionListener) {
        this.reminder = reminder;
        this.completionListener = completionListener;
    }

    public static EngineHoursReminderFragment newInstance(MaintenanceReminder reminder,
                                                   SuccessfulReminderCompletionListener completionListener) {
        return new EngineHoursReminderFragment(reminder, completionListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate because setStyle has to run before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogMaintenance);
        // After system recreation the listener is null, so the host activity must then implement
        // SuccessfulReminderCompletionListener or this cast throws ClassCastException.
        if (completionListener == null) {
            completionListener = (SuccessfulReminderCompletionListener) requireActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; otherwise its window is
        // stretched to match the parent in both directions once the window exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are only looked up here; their contents and click handlers are set in
        // onActivityCreated.
        View rootView = inflater.inflate(R.layout.engine_hours_reminder_form_layout,
                container, false);

        ImageView backButton = rootView.findViewById(R.id.back_arrow);
        // Closes the form without uploading anything.
        backButton.setOnClickListener(view -> dismiss());

        trackerNameTextView = rootView.findViewById(R.id.tracker_name_text_view);
        reminderUnitTextView = rootView.findViewById(R.id.reminder_unit_text_view);
        completionDateTextView = rootView.findViewById(R.id.completion_date_selected_text_view);
        titleTextView = rootView.findViewById(R.id.title);
        completionDateListItemView = rootView.findViewById(R.id.completion_date_list_item);
        nextEngineHoursEditTextView = rootView.findViewById(R.id.next_engine_hours_edit_text);
        currentEngineHoursEditTextView = rootView.findViewById(R.id.current_engine_hours_edit_text);
        costEditTextView = rootView.findViewById(R.id.cost_edit_text);
        currentOdometerEditTextView = rootView.findViewById(R.id.current_odometer_edit_text);
        notesEditTextView = rootView.findViewById(R.id.notes_edit_text);
        completeButtonView = rootView.findViewById(R.id.complete_button);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so it outlives this fragment and is handed to any later instance
        // in the same activity; that is how a recreated fragment gets its reminder back.
        EngineHoursReminderViewModel rvm = ViewModelProviders.of(requireActivity()).get(
                EngineHoursReminderViewModel.class);
        // A reminder from the constructor replaces whatever an earlier form left. From here on
        // rvm.reminder must be non-null, since the lines below dereference it.
        if (reminder != null) {
            rvm.reminder = reminder;
        }
        // Mark that the user has viewed the reminder.
        rvm.sawTheReminder();
        titleTextView.setText(rvm.reminder.getServiceName());
        trackerNameTextView.setText(rvm.reminder.getDriverName());
        reminderUnitTextView.setText(rvm.reminder.getReminderUnits() != null ?
                String.valueOf(rvm.reminder.getReminderUnits()) : "");
        // Pressing complete without opening the picker reports the fragment's creation time as the
        // completion date.
        rvm.dateComplete = calendar.getTime();
        completionDateTextView.setText(dateformatter.format(calendar.getTime()));
        // Suggests the next due value as estimated hours plus the interval, only when both are
        // known. For example, 1200 estimated hours with a 250 interval fills in 1450; otherwise
        // the field stays empty.
        if (rvm.reminder.getReminderUnits() != null && rvm.reminder.getEstimatedEngineHours() != null) {
            int nextEngineHours = rvm.reminder.getEstimatedEngineHours() +
                    rvm.reminder.getReminderUnits();
            nextEngineHoursEditTextView.setText(String.valueOf(nextEngineHours));
        }
        if (rvm.reminder.getEstimatedEngineHours() != null) {
            currentEngineHoursEditTextView.setText(String.valueOf(rvm.reminder.getEstimatedEngineHours()));
        }
        if (rvm.reminder.getEstimatedMileage() != null) {
            currentOdometerEditTextView.setText(String.valueOf(rvm.reminder.getEstimatedMileage()));
        }
        completionDateListItemView.setOnClickListener(view -> {
            // A new picker is built on every tap, with no preset selection.
            MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.customCalendarTheme)
                    .setTitleText("Completion Date")
                    .build();
            datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    final TimeZone timeZone = TimeZone.getDefault();
                    // The picker returns midnight UTC of the chosen day. Adding the negated local
                    // offset moves it to local midnight of that day. For example, at UTC-5 the
                    // offset is -18,000,000 ms, so 18,000,000 ms is added and the shown day
                    // matches the picked one. The offset is taken for the selected date.
                    final int timeZoneOffset = timeZone.getOffset(selection) * -1;
                    calendar.setTimeInMillis(selection + timeZoneOffset);
                    rvm.dateComplete = calendar.getTime();
                    completionDateTextView.setText(dateformatter.format(calendar.getTime()));
                }
            });
            // showNow adds the picker at once on the fragment manager that holds this dialog.
            datePicker.showNow(getParentFragmentManager(),"Completion Date");
        });
        // Built once per view setup and captured by the click handler below.
        JalsaniaGAEventLogger eventLogger = new JalsaniaGAEventLogger(getActivity().getApplication());
        completeButtonView.setOnClickListener(view -> {
            // An empty field becomes null, meaning not given; digits are parsed as typed, so
            // "84500" becomes 84500.
            Integer currentOdometer = !currentOdometerEditTextView.getText().toString().isEmpty() ?
                    Integer.parseInt(currentOdometerEditTextView.getText().toString()) : null;
            Double cost;
            // Only the cost is checked: "12.5" parses to 12.5, while "abc" shows a toast and
            // returns before anything is uploaded or logged.
            try {
                cost = !costEditTextView.getText().toString().isEmpty() ?
                        Double.parseDouble(costEditTextView.getText().toString()) : null;
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "Please enter a valid cost.", Toast.LENGTH_SHORT).show();
                return;
            }
            Integer nextEngineHours = !nextEngineHoursEditTextView.getText().toString().isEmpty() ?
                    Integer.parseInt(nextEngineHoursEditTextView.getText().toString()) : null;
            Integer currentEngineHours = !currentEngineHoursEditTextView.getText().toString().isEmpty() ?
                    Integer.parseInt(currentEngineHoursEditTextView.getText().toString()) : null;
            String notes = !notesEditTextView.getText().toString().isEmpty() ?
                    notesEditTextView.getText().toString() : null;
            // Passes this fragment as the callback. The completion date is not an argument,
            // because the view model reads its own dateComplete.
            rvm.completeReminder(this, rvm.reminder.getReminderId(), currentOdometer,
                    cost, currentEngineHours, nextEngineHours, notes);
            // Logged as soon as the upload starts, whatever its later outcome, and again on every
            // press of complete.
            eventLogger.logMaintenanceJobEdit(rvm.reminder.getReminderId());
        });
    }

    @Override
    public void onFinishedCompleteMaintenanceReminder(Boolean success) {
        // On failure the dialog stays open with its inputs, so the user can press complete again.
        // A dialog closed, or rebuilt by a rotation, while the upload ran is not dismissed again.
        if (success) {
            if (isAdded()) {
                dismiss();
            }
            // Reached on every success, even when the dialog is no longer added; the listener was
            // set in the constructor or in onCreate.
            completionListener.onSuccessfulReminderCompletion();
        } else {
            if (getContext() != null) {
                Toast.makeText(getContext(), "Reminder failed to upload. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
