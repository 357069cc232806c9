/*
 * Shows a full-screen dialog form for marking a mileage maintenance reminder as done, prefilled
 * with the estimated odometer and a suggested next service mileage. The reminder is kept in an
 * activity-scoped MileageReminderViewModel, so a fragment rebuilt through the no-argument
 * constructor reads it from there. The completion date starts at the fragment's creation time and
 * can be replaced with a date picker; it is kept in the view model's selectedDate. Pressing
 * complete parses the fields and passes them, with that date, to the view model, whose background
 * upload reports back through onFinishedCompleteMaintenanceReminder.
 */
package jalsania.activities.tabs.maintenance.selected_reminder.mileage_based;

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

public class MileageReminderFragment extends DialogFragment implements CompleteReminderCallback {
    /**
     * Set only by the two-argument constructor and null after system recreation, when the view
     * model's copy is used.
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
    private EditText nextServiceMileageEditTextView;
    private EditText currentOdometerEditTextView;
    private EditText costEditTextView;
    private EditText notesEditTextView;
    private TextView completeButtonView;

    // Date stuff
    SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * Holds the chosen completion date: the current time at fragment creation until the picker
     * overwrites it.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Lets the system recreate the fragment. It then has no reminder or listener of its own: it
     * reads the reminder stored in the view model, and the host activity, which opened it, listens.
     */
    public MileageReminderFragment() {}

    /**
     * The reminder and listener are kept only in plain fields, which do not survive system
     * recreation.
     */
    public MileageReminderFragment(MaintenanceReminder reminder,
                                     SuccessfulReminderCompletionListener completionListener) {
        this.reminder = reminder;
        this.completionListener = completionListener;
    }

    public static MileageReminderFragment newInstance(MaintenanceReminder reminder,
                                                     SuccessfulReminderCompletionListener completionListener) {
        return new MileageReminderFragment(reminder, completionListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogMaintenance);
        // After system recreation the listener is null, so the host activity must implement
        // SuccessfulReminderCompletionListener or the cast throws ClassCastException.
        if (completionListener == null) {
            completionListener = (SuccessfulReminderCompletionListener) requireActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; otherwise the window is
        // stretched to match the parent both ways.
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
        // Views are only looked up here; onActivityCreated fills them and wires their clicks.
        View rootView = inflater.inflate(R.layout.mileage_reminder_form_layout,
                container, false);

        ImageView backButton = rootView.findViewById(R.id.back_arrow);
        // Closes the form without uploading anything.
        backButton.setOnClickListener(view -> dismiss());

        trackerNameTextView = rootView.findViewById(R.id.tracker_name_text_view);
        reminderUnitTextView = rootView.findViewById(R.id.reminder_unit_text_view);
        completionDateTextView = rootView.findViewById(R.id.completion_date_selected_text_view);
        titleTextView = rootView.findViewById(R.id.title);
        completionDateListItemView = rootView.findViewById(R.id.completion_date_list_item);
        nextServiceMileageEditTextView = rootView.findViewById(R.id.next_service_mileage_edit_text);
        costEditTextView = rootView.findViewById(R.id.cost_edit_text);
        currentOdometerEditTextView = rootView.findViewById(R.id.current_odometer_edit_text);
        notesEditTextView = rootView.findViewById(R.id.notes_edit_text);
        completeButtonView = rootView.findViewById(R.id.complete_button);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity-scoped, so a recreated fragment gets back the reminder an earlier instance
        // stored.
        MileageReminderViewModel rvm = ViewModelProviders.of(requireActivity()).get(MileageReminderViewModel.class);
        // A reminder from the constructor replaces any earlier one. From here on rvm.reminder must
        // be non-null, since the lines below dereference it.
        if (reminder != null) {
            rvm.reminder = reminder;
        }
        // Mark that the user has viewed the reminder.
        rvm.sawTheReminder();
        titleTextView.setText(rvm.reminder.getServiceName());
        trackerNameTextView.setText(rvm.reminder.getDriverName());
        reminderUnitTextView.setText(rvm.reminder.getReminderUnits() != null ?
                String.valueOf(rvm.reminder.getReminderUnits()) : "");
        // Without a pick, the upload reports the fragment's creation time.
        rvm.selectedDate = calendar.getTime();
        completionDateTextView.setText(dateformatter.format(calendar.getTime()));
        // Suggests estimated mileage plus the interval, only when both are known. For example,
        // 84500 with a 5000 interval fills in 89500; otherwise the field stays empty.
        if (rvm.reminder.getReminderUnits() != null && rvm.reminder.getEstimatedMileage() != null) {
            int nextServiceMileage = rvm.reminder.getEstimatedMileage() +
                    rvm.reminder.getReminderUnits();
            nextServiceMileageEditTextView.setText(String.valueOf(nextServiceMileage));
        }
        if (rvm.reminder.getEstimatedMileage() != null) {
            currentOdometerEditTextView.setText(String.valueOf(rvm.reminder.getEstimatedMileage()));
        }
        completionDateListItemView.setOnClickListener(view -> {
            // A fresh picker is built on every tap, with no preset selection.
            MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.customCalendarTheme)
                    .setTitleText("Completion Date")
                    .build();
            datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                @Override
                public void onPositiveButtonClick(Long selection) {
                    final TimeZone timeZone = TimeZone.getDefault();
                    // Converts the picker's UTC midnight to local midnight of the same day. The
                    // offset is taken for the selected date.
                    final int timeZoneOffset = timeZone.getOffset(selection) * -1;
                    // For example, at UTC+2 the offset is 7,200,000 ms, so that much is subtracted
                    // from the picker's UTC midnight, giving local midnight of the picked day.
                    calendar.setTimeInMillis(selection + timeZoneOffset);
                    rvm.selectedDate = calendar.getTime();
                    completionDateTextView.setText(dateformatter.format(calendar.getTime()));
                }
            });
            // showNow adds the picker at once on the fragment manager that holds this dialog.
            datePicker.showNow(getParentFragmentManager(),"Completion Date");
        });
        // Built once and captured by the click handler below.
        JalsaniaGAEventLogger eventLogger = new JalsaniaGAEventLogger(getActivity().getApplication());
        completeButtonView.setOnClickListener(view -> {
            // Empty fields become null, meaning not given; digits are parsed as typed.
            Integer currentOdometer = !currentOdometerEditTextView.getText().toString().isEmpty() ?
                    Integer.parseInt(currentOdometerEditTextView.getText().toString()) : null;
            Double cost;
            // Only the cost is checked: "12.5" parses to 12.5, while "abc" shows a toast and stops
            // before anything is uploaded or logged.
            try {
                cost = !costEditTextView.getText().toString().isEmpty() ?
                        Double.parseDouble(costEditTextView.getText().toString()) : null;
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "Please enter a valid cost.", Toast.LENGTH_SHORT).show();
                return;
            }
            Integer nextServiceMileage = !nextServiceMileageEditTextView.getText().toString().isEmpty() ?
                    Integer.parseInt(nextServiceMileageEditTextView.getText().toString()) : null;
            String notes = !notesEditTextView.getText().toString().isEmpty() ?
                    notesEditTextView.getText().toString() : null;
            // Unlike the engine-hours form, the completion date is passed explicitly from the view
            // model's selectedDate.
            rvm.completeReminder(this, rvm.reminder.getReminderId(), currentOdometer,
                    cost, nextServiceMileage, rvm.selectedDate, notes);
            // Logged as soon as the upload starts, whatever its outcome, and again on every press.
            eventLogger.logMaintenanceJobEdit(rvm.reminder.getReminderId());
        });
    }

    @Override
    public void onFinishedCompleteMaintenanceReminder(Boolean success) {
        // A failed upload keeps the dialog and its inputs for another attempt. A dialog closed, or
        // rebuilt by a rotation, while the upload ran is not dismissed again.
        if (success) {
            if (isAdded()) {
                dismiss();
            }
            // Null-checked, though onCreate sets it when the constructor did not.
            if (completionListener != null) {
                completionListener.onSuccessfulReminderCompletion();
            }
        } else if (getContext() != null) {
            Toast.makeText(getContext(), "Reminder failed to upload. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
