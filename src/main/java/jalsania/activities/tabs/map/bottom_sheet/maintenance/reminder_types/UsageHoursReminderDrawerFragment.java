/*
 * Shows one usage-hours maintenance reminder in the map screen's bottom drawer and lets the user
 * complete it with a date, cost, usage hours and notes. The reminder arrives as a navigation
 * argument and is handed to a fragment-scoped view model in onViewCreated. It comes back through
 * that view model's LiveData to fill the form. The complete button parses the form and asks the
 * view model to complete the reminder, passing this fragment as the callback, so the outcome
 * returns through onFinishedCompleteMaintenanceReminder. Both ways out store a boolean on the
 * previous back stack entry under maintenanceNavArgKey before navigating up: false on back, true
 * on a successful completion.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.activities.tabs.maintenance.selected_reminder.usage_hours_based.UsageHoursReminderViewModel;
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

public class UsageHoursReminderDrawerFragment extends Fragment implements CompleteReminderCallback {
    private NavController navController;

    private EditText currentOdometerEditText;
    private EditText estimatedUsageHoursTextView;
    private TextView titleTextView;
    private TextView trackerNameTextView;
    private ImageButton backButton;
    private EditText nextServiceUsageHoursEditTextView;
    private EditText notesEditText;
    private EditText costEditText;

    /**
     * Scoped to this fragment, while trackerViewModel is scoped to the host activity, so the two
     * have different lifetimes and only the tracker one is shared beyond this drawer.
     */
    private UsageHoursReminderViewModel usageHoursReminderViewModel;
    private TrackerViewModel trackerViewModel;

    private TextView reminderUnitsTextView;
    private ExtendedFloatingActionButton completeReminderButton;

    private ProgressBar progressBar;

    private TextView completionDateSelectedTextView;
    private ConstraintLayout completionDateButton;

    public static UsageHoursReminderDrawerFragment newInstance() {
        return new UsageHoursReminderDrawerFragment();
    }

    /**
     * Shared by the reminder observer and the date picker; calendar starts at the moment the
     * fragment is constructed and afterwards holds the last picked date, which is what the form
     * shows and what dateComplete receives.
     */
    SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");
    Calendar calendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usageHoursReminderViewModel = ViewModelProviders.of(this).get(UsageHoursReminderViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fromBundle throws if the selectedReminder argument is missing or null, so this drawer
        // must always be reached with one.
        MaintenanceReminder selectedReminder = UsageHoursReminderDrawerFragmentArgs.fromBundle(getArguments()).getSelectedReminder();
        usageHoursReminderViewModel.setReminder(selectedReminder);

        usageHoursReminderViewModel.sawTheReminder();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The host activity must be a MapTabActivity, or this cast throws when the configuration
        // changes.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        trackerViewModel.redrawCurrentlySelectedTracker();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage_hours_reminder_drawer, container, false);
        setBindings(view);
        // setObservers uses the bound views, so setBindings must run first; the observer is
        // registered here, before onViewCreated passes the reminder to the view model.
        setObservers();
        return view;
    }

    private void setBindings(View view) {
        titleTextView = view.findViewById(R.id.title_text_view);
        trackerNameTextView = view.findViewById(R.id.tracker_name);
        backButton = view.findViewById(R.id.back_button);
        progressBar = view.findViewById(R.id.loading_indicator);

        completeReminderButton = view.findViewById(R.id.complete_button);
        reminderUnitsTextView = view.findViewById(R.id.reminder_miles_text_view);

        completionDateButton = view.findViewById(R.id.completion_date_list_item);
        completionDateSelectedTextView = view.findViewById(R.id.completion_date_selected_text_view);

        currentOdometerEditText = view.findViewById(R.id.current_odometer_edit_text);
        estimatedUsageHoursTextView = view.findViewById(R.id.estimated_usage_hours_text_view);

        nextServiceUsageHoursEditTextView = view.findViewById(R.id.next_service_usage_hours_edit_text);
        costEditText = view.findViewById(R.id.cost_edit_text);
        notesEditText = view.findViewById(R.id.notes_edit_text);
    }

    private void setObservers() {
        navController = NavHostFragment.findNavController(this);

        backButton.setOnClickListener(v -> {
            // Stores false under maintenanceNavArgKey on the previous back stack entry and then
            // pops this drawer; a successful completion stores true under the same key instead.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(MaintenanceFragmentDrawer.maintenanceNavArgKey, false);
            navController.navigateUp();
        });

        Observer<MaintenanceReminder> reminderObserver = selectedReminder -> {
            if (selectedReminder != null) {
                titleTextView.setText(selectedReminder.getServiceName());
                trackerNameTextView.setText(selectedReminder.getDriverName());
                reminderUnitsTextView.setText(String.valueOf(selectedReminder.getReminderUnits()));

                // Each emission resets dateComplete to the calendar's time, which is the
                // construction time until a date is picked and the picked date after that, so a
                // re-emitted reminder keeps the user's choice.
                usageHoursReminderViewModel.dateComplete = calendar.getTime();
                completionDateSelectedTextView.setText(dateformatter.format(calendar.getTime()));

                if (usageHoursReminderViewModel.reminder.getEstimatedUsageHours() != null) {
                    estimatedUsageHoursTextView.setText(String.valueOf(usageHoursReminderViewModel.reminder.getEstimatedUsageHours()));
                }

                // The next service is due at the reminder interval plus the current estimate, both
                // cut to int with intValue first: units 250 and estimate 1200 give 1450. If either
                // is null the field is left as it is.
                if ((usageHoursReminderViewModel.reminder.getReminderUnits() != null) && (usageHoursReminderViewModel.reminder.getEstimatedUsageHours() != null)) {
                    int reminderHours = usageHoursReminderViewModel.reminder.getReminderUnits().intValue();
                    int estimateHours = usageHoursReminderViewModel.reminder.getEstimatedUsageHours().intValue();
                    nextServiceUsageHoursEditTextView.setText(String.valueOf(reminderHours + estimateHours));
                }

                if (selectedReminder.getEstimatedMileage() != null) {
                    currentOdometerEditText.setText(String.valueOf(selectedReminder.getEstimatedMileage()));
                }
            }
        };
        usageHoursReminderViewModel.getSelectedReminder().observe(getViewLifecycleOwner(), reminderObserver);

        completionDateButton.setOnClickListener(v -> {
            // Disabled so repeated taps cannot open several pickers at once; the dismiss listener
            // below turns it back on whether the user confirms or cancels.
            completionDateButton.setEnabled(false);
            MaterialDatePicker picker = MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.customCalendarTheme)
                    .setTitleText("Completion Date")
                    .build();
            picker.addOnPositiveButtonClickListener(selection -> {
                // The picker returns UTC midnight; shift it by the local time zone offset
                int offset = TimeZone.getDefault().getOffset((Long) selection) * -1;
                calendar.setTimeInMillis(((Long) selection) + offset);
                usageHoursReminderViewModel.dateComplete = calendar.getTime();
                completionDateSelectedTextView.setText(dateformatter.format(calendar.getTime()));
            });
            picker.showNow(getParentFragmentManager(), "Completion Date");

            picker.addOnDismissListener(dialog -> completionDateButton.setEnabled(true));
        });


        // Complete the reminder with the entered cost, usage hours and notes
        completeReminderButton.setOnClickListener(v -> {
            // Empty fields are sent as null
            Double cost = null;
            String notes = null;
            Integer nextServiceUsageHours = null;
            Integer estimatedUsageHours = null;

            String costString = costEditText.getText().toString();
            try {
                // An empty field leaves cost null; text such as "12,5" fails Double.parseDouble,
                // shows a toast and returns before anything is sent.
                if (!costString.isEmpty()) cost = Double.parseDouble(costString);
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Please enter a valid cost.", Toast.LENGTH_SHORT).show();
                return;
            }

            String notesString = notesEditText.getText().toString();
            if (!notesString.isEmpty()) notes = notesString;


            String nextServiceUsageHoursString = nextServiceUsageHoursEditTextView.getText().toString(); 
            if (!nextServiceUsageHoursString.isEmpty()) nextServiceUsageHours = Integer.parseInt(nextServiceUsageHoursString);


            String estimatedUsageHoursString = estimatedUsageHoursTextView.getText().toString();
            if (!estimatedUsageHoursString.isEmpty()) estimatedUsageHours = Integer.parseInt(estimatedUsageHoursString);

            // The reminder id comes from the view model's reminder, not from the form, and the
            // result comes back to onFinishedCompleteMaintenanceReminder on this fragment.
            usageHoursReminderViewModel.completeReminder(this, usageHoursReminderViewModel.reminder.getReminderId(), null, cost, estimatedUsageHours, nextServiceUsageHours , notes);
        });

    }

    @Override
    public void onFinishedCompleteMaintenanceReminder(Boolean success) {
        // A drawer left, or rebuilt by a rotation, while the upload ran has no screen to close or
        // tell.
        if (!isAdded()) {
            return;
        }
        if (success) {
            // Stores true on the previous back stack entry, then pops the drawer; on failure the
            // drawer stays open with its inputs, so the user can try again.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(MaintenanceFragmentDrawer.maintenanceNavArgKey, true);
            Toast.makeText(getActivity(), "Completed Reminder", Toast.LENGTH_LONG).show();
            navController.navigateUp();
        } else {
            Toast.makeText(getActivity(), "Reminder failed to upload. Please try again.", Toast.LENGTH_SHORT).show();
        }

    }
}
