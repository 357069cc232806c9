/*
 * Shows a bottom-sheet drawer for completing a time-based maintenance reminder. onCreate obtains
 * the view models, onCreateView binds views and wires listeners and the LiveData observer, and
 * onViewCreated loads the reminder from the navigation arguments and resets both dates. When the
 * view model's selected reminder emits, the observer fills the labels and moves the next service
 * date forward by the reminder's interval. The two date pickers overwrite the Calendar/Date pairs
 * kept on TimeReminderViewModel. The complete button sends cost and notes to the view model, and
 * the outcome returns through onFinishedCompleteMaintenanceReminder, which reports true or false
 * to the previous back stack entry before navigating up.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.activities.tabs.maintenance.selected_reminder.time_based.TimeReminderViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.maintenance.MaintenanceFragmentDrawer;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;
import jalsania.util.MapUtil;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evneza.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeBasedReminderDrawerFragment extends Fragment implements CompleteReminderCallback {
    // Variables.
    private TimeReminderViewModel timeReminderViewModel;
    private TrackerViewModel trackerViewModel;
    /**
     * Formats as abbreviated month, two-digit day and four-digit year, using the device's default
     * locale and time zone.
     */
    SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");

    // Navigation.
    private NavController navController;

    // Bindings.
    private TextView titleTextView;
    private TextView trackerNameTextView;
    private ImageButton backButton;
    private ProgressBar progressBar;
    private ExtendedFloatingActionButton completeReminderButton;
    private ConstraintLayout completionDateButton;
    private TextView completionDateSelectedTextView;
    private TextView reminderDaysTextView;
    private ConstraintLayout nextServiceDateDateButton;
    private TextView nextServiceDateSelectedTextView;
    private EditText costEditText;
    private EditText notesEditText;

    /**
     * Creates the fragment with no arguments. onViewCreated reads "selectedReminder" from
     * getArguments(), so arguments must be attached before the view is built.
     */
    public static TimeBasedReminderDrawerFragment newInstance() {
        return new TimeBasedReminderDrawerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup view models.
        timeReminderViewModel = ViewModelProviders.of(this).get(TimeReminderViewModel.class);
        // Scoped to the activity rather than this fragment, so it is the same instance other
        // fragments of the activity receive.
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Assumes the host is MapTabActivity. After a rotation or size change, it recomputes the
        // map padding and redraws the selected tracker.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity)getActivity()).map, true);
        trackerViewModel.redrawCurrentlySelectedTracker();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get bundle.
        MaintenanceReminder selectedReminder = TimeBasedReminderDrawerFragmentArgs.fromBundle(getArguments()).getSelectedReminder();

        // Init.
        timeReminderViewModel.setReminder(selectedReminder);
        timeReminderViewModel.sawTheReminder();
        // Both calendars start at the current moment. The observer then adds the interval to
        // nextServiceCalendar, so each Date field must stay in step with its Calendar whenever the
        // Calendar changes.
        timeReminderViewModel.completionCalendar = Calendar.getInstance();
        timeReminderViewModel.completionDate = timeReminderViewModel.completionCalendar.getTime();
        timeReminderViewModel.nextServiceCalendar = Calendar.getInstance();
        timeReminderViewModel.nextServiceDate = timeReminderViewModel.nextServiceCalendar.getTime();
    }

    // Lifecycle.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_time_based_reminder_drawer, container, false);

        // Init.
        setBindings(view);

        // Setup observers.
        setObservers();

        return view;
    }

    // Bindings.
    private void setBindings(View view) {
        titleTextView = view.findViewById(R.id.title_text_view);
        trackerNameTextView = view.findViewById(R.id.tracker_name);
        backButton = view.findViewById(R.id.back_button);
        progressBar = view.findViewById(R.id.loading_indicator);
        completeReminderButton = view.findViewById(R.id.complete_button);
        completionDateButton = view.findViewById(R.id.completion_date_list_item);
        completionDateSelectedTextView = view.findViewById(R.id.completion_date_selected_text_view);
        reminderDaysTextView = view.findViewById(R.id.reminder_days_text_view);
        nextServiceDateDateButton = view.findViewById(R.id.next_service_date_list_item);
        nextServiceDateSelectedTextView = view.findViewById(R.id.next_service_date_selected_text_view);
        costEditText = view.findViewById(R.id.cost_edit_text);
        notesEditText = view.findViewById(R.id.notes_edit_text);
    }

    // Observers.
    private void setObservers() {
        // Nav controller.
        navController = NavHostFragment.findNavController(this);

        // Back button.
        backButton.setOnClickListener(clickedView -> {
            // Reset
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(MaintenanceFragmentDrawer.maintenanceNavArgKey, false);
            // Back.
            navController.navigateUp();
        });

        // Selected reminder.
        Observer<MaintenanceReminder> observer = reminder -> {
            if(reminder != null) {
                titleTextView.setText(reminder.getServiceName());
                trackerNameTextView.setText(reminder.getDriverName());
                // The interval number is shown as plain digits, for example 30 becomes "30".
                reminderDaysTextView.setText(String.valueOf(reminder.getReminderUnits()));
                // Populate the completion date (initialized the day it's seen).
                completionDateSelectedTextView.setText(dateformatter.format(timeReminderViewModel.completionDate));
                // Populate the service date (auto-populated because of interval).
                if (timeReminderViewModel.reminder.getReminderUnits() != null) {
                    timeReminderViewModel.nextServiceCalendar.add(Calendar.DATE, timeReminderViewModel.reminder.getReminderUnits());
                    timeReminderViewModel.nextServiceDate = timeReminderViewModel.nextServiceCalendar.getTime();
                }
                nextServiceDateSelectedTextView.setText(dateformatter.format(timeReminderViewModel.nextServiceDate));
            }
        };
        // Bound to the view lifecycle, so the observer is removed when this view is destroyed and
        // a recreated view registers a fresh one.
        timeReminderViewModel.getSelectedReminder().observe(getViewLifecycleOwner(), observer);

        // Completion Date.
        completionDateButton.setOnClickListener(view -> {
            // Disabling the row stops a second tap from opening another picker; the dismiss
            // listener re-enables it.
            completionDateButton.setEnabled(false);
            MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.customCalendarTheme)
                    .setTitleText("Completion Date");

            // Unlike the next service picker, no initial selection is passed here.
            MaterialDatePicker<Long> picker = builder.build();
            picker.addOnPositiveButtonClickListener(
                    selection -> {
                        // The picker returns midnight UTC of the chosen day, and subtracting the
                        // local offset turns it into local midnight. In UTC-5 the offset is
                        // -18,000,000 ms, so 5 hours are added. The offset is taken for the
                        // selected date.
                        int offset = TimeZone.getDefault().getOffset(selection) * -1;
                        timeReminderViewModel.completionCalendar.setTimeInMillis(selection+offset);
                        timeReminderViewModel.completionDate = timeReminderViewModel.completionCalendar.getTime();
                        completionDateSelectedTextView.setText(dateformatter.format(timeReminderViewModel.completionDate.getTime()));
                    });
            picker.showNow(getParentFragmentManager(), "Completion Date");
            picker.addOnDismissListener(dialog -> {
                completionDateButton.setEnabled(true);
            });
        });

        // Next service Date.
        nextServiceDateDateButton.setOnClickListener(view -> {
            nextServiceDateDateButton.setEnabled(false);
            // Preselects the current next service date, so the picker opens on it.
            Long selectionDate = timeReminderViewModel.nextServiceCalendar.getTimeInMillis();
            MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.customCalendarTheme)
                    .setTitleText("Next Service Date")
                    .setSelection(selectionDate);
            MaterialDatePicker<Long> picker = builder.build();
            picker.addOnPositiveButtonClickListener(
                    selection -> {
                        // Converts the picker's UTC-midnight value to local midnight the same way
                        // as the completion picker.
                        int offset = TimeZone.getDefault().getOffset(selection) * -1;
                        timeReminderViewModel.nextServiceCalendar.setTimeInMillis(selection+offset);
                        timeReminderViewModel.nextServiceDate = timeReminderViewModel.nextServiceCalendar.getTime();
                        nextServiceDateSelectedTextView.setText(dateformatter.format(timeReminderViewModel.nextServiceDate.getTime()));
                    });
            picker.showNow(getParentFragmentManager(), "Next Service Date");
            picker.addOnDismissListener(dialog -> {
                nextServiceDateDateButton.setEnabled(true);
            });
        });

        // Complete Reminder button.
        completeReminderButton.setOnClickListener(view -> {
            // An empty field is sent as null. Text that is not a number shows a message and
            // nothing is sent.
            Double cost;
            try {
                // For example, "12.50" becomes 12.5 and an empty field becomes null.
                cost =
                    !costEditText.getText().toString().isEmpty() ?
                    Double.parseDouble(costEditText.getText().toString())
                    : null;
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Please enter a valid cost.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty notes are sent as null rather than as an empty string.
            String notes = !notesEditText.getText().toString().isEmpty() ?
                    notesEditText.getText().toString()
                    : null;
            // Passes this fragment as the CompleteReminderCallback, so the result arrives in
            // onFinishedCompleteMaintenanceReminder. The id comes from the reminder held by the
            // view model.
            timeReminderViewModel.completeReminder(this, timeReminderViewModel.reminder.getReminderId(), cost, notes);
        });
    }

    // Callbacks.
    @Override
    public void onFinishedCompleteMaintenanceReminder(Boolean wasSuccessful) {
        // A drawer left, or rebuilt by a rotation, while the upload ran has no screen to close or
        // tell.
        if (!isAdded()) {
            return;
        }
        if (wasSuccessful) {
            // Writing true under the shared key tells the previous screen that a reminder was
            // completed; it is set before navigateUp so it is there when that screen resumes.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(MaintenanceFragmentDrawer.maintenanceNavArgKey, true);
            Toast.makeText(getActivity(), "Completed Reminder", Toast.LENGTH_LONG).show();
            navController.navigateUp();
        } else {
            // The drawer stays open with its entries, so the user can press complete again.
            Toast.makeText(getActivity(), "Reminder failed to upload. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
