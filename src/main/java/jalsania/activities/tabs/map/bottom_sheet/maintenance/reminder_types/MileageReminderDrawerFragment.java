/*
 * Shows one mileage-based maintenance reminder in the map's bottom-sheet drawer and lets the user
 * record it as completed. It follows the same flow as the engine-hours drawer. onCreate gets a
 * fragment-scoped MileageReminderViewModel and the activity-scoped TrackerViewModel, and
 * onCreateView binds views and attaches listeners. onViewCreated reads the reminder through
 * EngineHoursReminderDrawerFragmentArgs and passes it to the view model, whose LiveData fills the
 * form. The Complete button sends the reminder id, the parsed readings and the chosen date to the
 * view model, which reports back through onFinishedCompleteMaintenanceReminder. Back and a
 * successful upload store false or true for the previous back stack entry under
 * maintenanceNavArgKey.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.maintenance.selected_reminder.CompleteReminderCallback;
import jalsania.activities.tabs.maintenance.selected_reminder.mileage_based.MileageReminderViewModel;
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

public class MileageReminderDrawerFragment extends Fragment implements CompleteReminderCallback {
    private MileageReminderViewModel mileageReminderViewModel;
    private TrackerViewModel trackerViewModel;

    private NavController navController;

    private TextView titleTextView;
    private TextView trackerNameTextView;
    private ImageButton backButton;
    private ProgressBar progressBar;
    private ConstraintLayout completionDateButton;
    private TextView completionDateSelectedTextView;
    private TextView reminderMilesTextView;
    private EditText currentOdometerEditText;
    private EditText nextServiceMileageEditText;
    private EditText costEditText;
    private EditText notesEditText;
    private ExtendedFloatingActionButton completeReminderButton;

    /**
     * Formats the completion date as abbreviated month, two-digit day and four-digit year in the
     * default locale.
     */
    SimpleDateFormat dateformatter = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * Shared by the observer and the date picker. It starts at creation time and afterwards holds
     * the last picked completion date.
     */
    Calendar calendar = Calendar.getInstance();


    public static MileageReminderDrawerFragment newInstance() {
        return new MileageReminderDrawerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reminder model lives as long as this fragment, while the tracker model is shared
        // with the activity and its map.
        mileageReminderViewModel = ViewModelProviders.of(this).get(MileageReminderViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The host activity must be MapTabActivity, or this cast throws. The map padding is
        // recomputed and the selected tracker redrawn for the new configuration.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        trackerViewModel.redrawCurrentlySelectedTracker();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments are read with the engine-hours drawer's args class, which looks only for
        // the selectedReminder key. fromBundle throws if that key is missing or its value is null.
        EngineHoursReminderDrawerFragmentArgs args =
                EngineHoursReminderDrawerFragmentArgs.fromBundle(getArguments());
        MaintenanceReminder reminder = args.getSelectedReminder();

        mileageReminderViewModel.setReminder(reminder);
        mileageReminderViewModel.sawTheReminder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mileage_reminder_drawer, container,
                false);

        // Views are bound before setObservers because the listeners are attached to these fields.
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
        reminderMilesTextView = view.findViewById(R.id.reminder_miles_text_view);
        currentOdometerEditText = view.findViewById(R.id.current_odometer_edit_text);
        nextServiceMileageEditText = view.findViewById(R.id.next_service_mileage_edit_text);
        costEditText = view.findViewById(R.id.cost_edit_text);
        notesEditText = view.findViewById(R.id.notes_edit_text);
    }

    private void setObservers() {
        // Stored in a field so that the completion callback can navigate up later.
        navController = NavHostFragment.findNavController(this);

        backButton.setOnClickListener(v -> {
            // Stores false for the previous screen, meaning nothing was completed, then pops the
            // drawer.
            NavBackStackEntry previousBackStackEntry = navController.getPreviousBackStackEntry();
            SavedStateHandle savedStateHandle = previousBackStackEntry.getSavedStateHandle();
            savedStateHandle.set(MaintenanceFragmentDrawer.maintenanceNavArgKey, false);
            navController.navigateUp();
        });

        Observer<MaintenanceReminder> reminderObserver = new Observer<MaintenanceReminder>() {

            @Override
            public void onChanged(MaintenanceReminder reminder) {
                // Null emissions leave the form as it is.
                if (reminder != null) {
                    titleTextView.setText(reminder.getServiceName());
                    trackerNameTextView.setText(reminder.getDriverName());
                    reminderMilesTextView.setText(String.valueOf(reminder.getReminderUnits()));

                    // Overwrites selectedDate on each emission with the calendar's current value.
                    // That is the creation time, or the date last picked, and the Complete button
                    // sends it later.
                    mileageReminderViewModel.selectedDate = calendar.getTime();
                    completionDateSelectedTextView.setText(dateformatter.format(calendar.getTime()));

                    // The next service mileage is the estimated odometer plus the reminder
                    // interval, each cut to an int. For example, 48200 and 5000 give 53200. The
                    // field is skipped when either value is missing.
                    if (reminder.getReminderUnits() != null &&
                            reminder.getEstimatedMileage() != null) {
                        int nextMile = reminder.getEstimatedMileage().intValue() +
                                reminder.getReminderUnits().intValue();
                        nextServiceMileageEditText.setText(String.valueOf(nextMile));
                    }

                    if (reminder.getEstimatedMileage() != null)
                        currentOdometerEditText.setText(String.valueOf(reminder.getEstimatedMileage()));
                }
            }
        };

        // Bound to the view lifecycle, so a recreated view gets a fresh observer and the old one
        // is dropped.
        mileageReminderViewModel.getSelectedReminder().observe(getViewLifecycleOwner(),
                reminderObserver);


        completionDateButton.setOnClickListener(v -> {
            // Disabled until the picker is dismissed so that taps cannot open several pickers.
            completionDateButton.setEnabled(false);

            MaterialDatePicker datePicker =
                    MaterialDatePicker.Builder.datePicker()
                            .setTheme(R.style.customCalendarTheme)
                            .setTitleText("Completion Date")
                            .build();

            datePicker.addOnPositiveButtonClickListener(
                    (MaterialPickerOnPositiveButtonClickListener) selection -> {

                        // The picker's selection is UTC midnight of the chosen day. Subtracting
                        // the local offset gives local midnight of that same day. For example, in
                        // UTC-5 the offset is -18,000,000 ms, so the negated value adds five
                        // hours, and 00:00 UTC becomes 05:00 UTC, which is 00:00 local.
                        int currentTimeZoneOffset = TimeZone.getDefault()
                                .getOffset((Long) selection);
                        // Negate the timezone offset before applying it to the selection
                        currentTimeZoneOffset = currentTimeZoneOffset * -1;

                        calendar.setTimeInMillis((Long) selection + currentTimeZoneOffset);
                        mileageReminderViewModel.selectedDate = calendar.getTime();
                        completionDateSelectedTextView.setText(dateformatter.format(calendar.getTime()));
                    });

            // showNow adds the dialog at once, so the dismiss listener added next is registered
            // before the user can close the picker.
            datePicker.showNow(getParentFragmentManager(), "Completion Date");
            datePicker.addOnDismissListener(dialog -> {
                completionDateButton.setEnabled(true);
            });
        });

        // Each blank field is sent as null rather than zero.
        completeReminderButton.setOnClickListener(v -> {
            Integer odometer;
            if(!currentOdometerEditText.getText().toString().isEmpty()) {
                odometer = Integer.parseInt(currentOdometerEditText.getText().toString());
            }
            else
                odometer = null;

            Double cost;
            // A cost that does not parse shows a toast and returns without calling the view model.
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

            Integer mileageNextService;
            if(!nextServiceMileageEditText.getText().toString().isEmpty()) {
                mileageNextService = Integer.parseInt(nextServiceMileageEditText.getText().
                        toString());
            }
            else
                mileageNextService = null;

            String notes;
            if(!notesEditText.getText().toString().isEmpty()) {
                notes = notesEditText.getText().toString();
            }
            else
                notes = null;

            // Sends the id from the view model's reminder together with selectedDate, which the
            // observer or the picker last set.
            mileageReminderViewModel.
                    completeReminder(this,
                            mileageReminderViewModel.reminder.getReminderId(), odometer, cost,
                            mileageNextService, mileageReminderViewModel.selectedDate, notes);
        });
    }


    @Override
    public void onFinishedCompleteMaintenanceReminder(Boolean uploadSuccessful) {
        // A drawer left, or rebuilt by a rotation, while the upload ran has no screen to close or
        // tell.
        if (!isAdded()) {
            return;
        }
        // On success, stores true for the previous entry, confirms with a toast and navigates up.
        // On failure the form stays open so the user can try again.
        if(uploadSuccessful) {
            NavBackStackEntry previousBackStackEntry = navController.getPreviousBackStackEntry();
            SavedStateHandle savedStateHandle = previousBackStackEntry.getSavedStateHandle();
            savedStateHandle.set(MaintenanceFragmentDrawer.maintenanceNavArgKey, true);
            Toast.makeText(getActivity(), "Completed Reminder", Toast.LENGTH_LONG).show();
            navController.navigateUp();
        }
        else
            Toast.makeText(getActivity(), "Reminder failed to upload. Please try again.",
                    Toast.LENGTH_SHORT).show();
    }
}
