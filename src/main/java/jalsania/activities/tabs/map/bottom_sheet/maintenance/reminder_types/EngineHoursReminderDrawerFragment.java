/*
 * Shows one engine-hours maintenance reminder in the map's bottom-sheet drawer and lets the user
 * record it as completed. onCreate gets a fragment-scoped EngineHoursReminderViewModel and the
 * activity-scoped TrackerViewModel. onCreateView binds the views and attaches the listeners and
 * the reminder observer. onViewCreated then passes the reminder from the navigation arguments to
 * the view model, and that model's LiveData fills the form. The Complete button parses the form
 * and hands the values to the view model, with this fragment as the CompleteReminderCallback. Back
 * and a successful upload both store a boolean for the previous back stack entry under
 * MaintenanceFragmentDrawer.maintenanceNavArgKey, then navigate up.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.activities.tabs.maintenance.selected_reminder.engine_hours_based.EngineHoursReminderViewModel;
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
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evneza.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as its own completion callback, so the view model reports the upload result straight back
 * to this drawer.
 */
public class EngineHoursReminderDrawerFragment extends Fragment implements CompleteReminderCallback {
    private EngineHoursReminderViewModel engineHoursReminderViewModel;
    private TrackerViewModel trackerViewModel;

    private NavController navController;

    private TextView titleTextView;
    private TextView trackerNameTextView;
    private ImageButton backButton;
    private ProgressBar progressBar;
    private ConstraintLayout completionDateButton;
    private TextView completionDateSelectedTextView;
    private TextView reminderUnitsTextView;
    private EditText currentOdometerEditText;
    private EditText currentEngineHoursEditText;
    private EditText nextEngineHoursEditText;
    private EditText costEditText;
    private EditText notesEditText;
    private ExtendedFloatingActionButton completeReminderButton;
    /**
     * Formats the completion date as abbreviated month, two-digit day and four-digit year in the
     * default locale.
     */
    SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * Holds the completion date and is shared by the observer and the date picker. It starts at
     * the moment the fragment is created and is overwritten by each date the user picks.
     */
    Calendar calendar = Calendar.getInstance();;

    public static EngineHoursReminderDrawerFragment newInstance() {
        return new EngineHoursReminderDrawerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reminder model is scoped to this fragment, so its state lasts as long as this
        // drawer. The tracker model is scoped to the activity and shared with the map.
        engineHoursReminderViewModel = ViewModelProviders.of(this).get(EngineHoursReminderViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The host activity must be MapTabActivity, or this cast throws. After a configuration
        // change the map padding is recomputed and the selected tracker is redrawn.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        trackerViewModel.redrawCurrentlySelectedTracker();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the observer is already registered when setReminder updates
        // the view model. fromBundle throws if the selectedReminder argument is missing or null.
        EngineHoursReminderDrawerFragmentArgs args =
                EngineHoursReminderDrawerFragmentArgs.fromBundle(getArguments());
        MaintenanceReminder reminder = args.getSelectedReminder();

        engineHoursReminderViewModel.setReminder(reminder);
        engineHoursReminderViewModel.sawTheReminder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_engine_hours_reminder_drawer, container,
                false);

        // Views must be bound first, because setObservers attaches listeners to the bound fields.
        setBindings(view);
        setObservers();

        return view;
    }

    private void setBindings(View view) {
        titleTextView = view.findViewById(R.id.title_text_view);
        trackerNameTextView = view.findViewById(R.id.tracker_name);
        backButton = view.findViewById(R.id.back_button);
        progressBar = view.findViewById(R.id.loading_indicator);
        completeReminderButton = view.findViewById(R.id.complete_button);
        completionDateButton = view.findViewById(R.id.completion_date_list_item);
        completionDateSelectedTextView = view.findViewById(R.id.completion_date_selected_text_view);
        reminderUnitsTextView = view.findViewById(R.id.reminder_miles_text_view);
        currentOdometerEditText = view.findViewById(R.id.current_odometer_edit_text);
        currentEngineHoursEditText = view.findViewById(R.id.current_engine_hours_edit_text);
        nextEngineHoursEditText = view.findViewById(R.id.next_service_engine_hours_edit_text);
        costEditText = view.findViewById(R.id.cost_edit_text);
        notesEditText = view.findViewById(R.id.notes_edit_text);
    }

    private void setObservers() {
        // Stored in a field because onFinishedCompleteMaintenanceReminder navigates with the same
        // controller later.
        navController = NavHostFragment.findNavController(this);

        backButton.setOnClickListener(v -> {
            // Leaves false for the previous screen through its SavedStateHandle, meaning nothing
            // was completed, then pops this drawer.
            NavBackStackEntry previousBackStackEntry = navController.getPreviousBackStackEntry();
            SavedStateHandle savedStateHandle = previousBackStackEntry.getSavedStateHandle();
            savedStateHandle.set(MaintenanceFragmentDrawer.maintenanceNavArgKey, false);
            navController.navigateUp();
        });

        Observer<MaintenanceReminder> reminderObserver = new Observer<MaintenanceReminder>() {

            @Override
            public void onChanged(MaintenanceReminder reminder) {
                // Null emissions are ignored, and the form keeps what it showed before.
                if (reminder != null) {
                    titleTextView.setText(reminder.getServiceName());
                    trackerNameTextView.setText(reminder.getDriverName());
                    reminderUnitsTextView.setText(String.valueOf(reminder.getReminderUnits()));

                    // Resets the view model's completion date on every emission. It takes the
                    // creation time at first, or the last picked date if the user already chose
                    // one.
                    engineHoursReminderViewModel.dateComplete = calendar.getTime();
                    completionDateSelectedTextView.setText(dateformatter.format(calendar.getTime()));

                    // The next service is the estimated current engine hours plus the reminder
                    // interval, each cut to an int first. For example, 1200 hours and 250 units
                    // give 1450. The field stays untouched when either value is missing.
                    if (reminder.getReminderUnits() != null &&
                            reminder.getEstimatedEngineHours() != null) {
                        int nextEngineHours = reminder.getEstimatedEngineHours().intValue() +
                                reminder.getReminderUnits().intValue();
                        nextEngineHoursEditText.setText(String.valueOf(nextEngineHours));
                    }
                    // Prefills the current readings only when the reminder has estimates;
                    // otherwise the fields keep their existing text.
                    if (reminder.getEstimatedEngineHours() != null) {
                        currentEngineHoursEditText.setText(String.valueOf(
                                reminder.getEstimatedEngineHours()));
                    }
                    if (reminder.getEstimatedMileage() != null) {
                        currentOdometerEditText.setText(String.valueOf(reminder.getEstimatedMileage()));
                    }
                }
            }
        };

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again with the next view.
        engineHoursReminderViewModel.getSelectedReminder().observe(getViewLifecycleOwner(),
                reminderObserver);

        // Every blank field is passed to the view model as null rather than zero.
        completeReminderButton.setOnClickListener(v -> {
            Integer odometer;
            if(!currentOdometerEditText.getText().toString().isEmpty()) {
                odometer = Integer.parseInt(currentOdometerEditText.getText().toString());
            }
            else
                odometer = null;

            Double cost;
            // A cost that is not a number shows a toast and returns without calling the view
            // model.
            if(!costEditText.getText().toString().isEmpty()) {
                try {
                    cost = Double.parseDouble(costEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Please enter a valid cost.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
                cost = null;

            Integer engineHoursNextService;
            if(!nextEngineHoursEditText.getText().toString().isEmpty()) {
                engineHoursNextService = Integer.parseInt(nextEngineHoursEditText.getText().
                        toString());
            }
            else
                engineHoursNextService = null;

            Integer currentEngineHours;
            if(!currentEngineHoursEditText.getText().toString().isEmpty()) {
                currentEngineHours = Integer.parseInt(currentEngineHoursEditText.getText().
                        toString());
            }
            else
                currentEngineHours = null;

            String notes;
            if(!notesEditText.getText().toString().isEmpty()) {
                notes = notesEditText.getText().toString();
            }
            else
                notes = null;

            // The view model reports the upload result through
            // onFinishedCompleteMaintenanceReminder on this fragment.
            engineHoursReminderViewModel.completeReminder(this, null, odometer, cost,
                    currentEngineHours, engineHoursNextService, notes);
        });

        completionDateButton.setOnClickListener(v -> {
            // The button is disabled while the picker is open so repeated taps cannot open several
            // pickers. The dismiss listener enables it again.
            completionDateButton.setEnabled(false);

            MaterialDatePicker datePicker =
                    MaterialDatePicker.Builder.datePicker()
                            .setTheme(R.style.customCalendarTheme)
                            .setTitleText("Completion Date")
                            .build();

            datePicker.addOnPositiveButtonClickListener(
                    (MaterialPickerOnPositiveButtonClickListener) selection -> {

                        // MaterialDatePicker returns the chosen day as UTC midnight in
                        // milliseconds, and subtracting the local offset moves that to local
                        // midnight of the same day. For example, in UTC+2 the offset is 7,200,000
                        // ms. The instant becomes 22:00 UTC on the previous day, which is 00:00
                        // local on the chosen date, and it formats as that date.
                        int currentTimeZoneOffset = TimeZone.getDefault()
                                .getOffset((Long) selection);
                        // Negate the timezone offset before applying it to the selection
                        currentTimeZoneOffset = currentTimeZoneOffset * -1;

                        calendar.setTimeInMillis((Long) selection + currentTimeZoneOffset);
                        engineHoursReminderViewModel.dateComplete = calendar.getTime();
                        completionDateSelectedTextView.setText(dateformatter.format(calendar.getTime()));
                    });

            // showNow adds the dialog right away, so the dismiss listener registered next is in
            // place before the user can close the picker.
            datePicker.showNow(getParentFragmentManager(), "Completion Date");
            datePicker.addOnDismissListener(dialog -> {
                completionDateButton.setEnabled(true);
            });
        });
    }


    @Override
    public void onFinishedCompleteMaintenanceReminder(Boolean uploadSuccessful) {
        // A drawer left, or rebuilt by a rotation, while the upload ran has no screen to close or
        // tell.
        if (!isAdded()) {
            return;
        }
        // On success, stores true for the previous entry, shows a confirmation toast and pops the
        // drawer. On failure the drawer stays open with the form filled, so the user can press
        // Complete again.
        if(uploadSuccessful) {
            NavBackStackEntry previousBackStackEntry = navController.getPreviousBackStackEntry();
            SavedStateHandle savedStateHandle = previousBackStackEntry.getSavedStateHandle();
            savedStateHandle.set(MaintenanceFragmentDrawer.maintenanceNavArgKey, true);
            Toast.makeText(getActivity(), "Completed Reminder", Toast.LENGTH_LONG).show();
            navController.navigateUp();
        }
        else
            Toast.makeText(getContext(), "Reminder failed to upload. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
