/*
 * Shows the maintenance tab: a list of reminders filtered by the currently selected global filter
 * preset, plus the buttons that open the filter screens. The selected preset LiveData drives two
 * paths: one observer recolours and relabels the quick filter buttons, and a switchMap turns each
 * preset into a new filtered query from MaintenanceViewModel whose results go to
 * MaintenanceAdapter. A network fetch runs on create, on pull-to-refresh and after a reminder is
 * completed, with the activity as callback so onFinished can stop the spinner. Filter fragments
 * report their choices back through the listener methods, which forward them to
 * globalFilterViewModel; tapping a reminder opens a dialog chosen by its reminder type.
 */
package jalsania.activities.tabs.maintenance;

import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.driver_selection_fragment.DriverFilterListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.global_filter.maintenance_service_type_filter.ServiceTypeFilterFragment;
import jalsania.activities.global_filter.preset_selection_fragment.PresetListViewFragment;
import jalsania.activities.global_filter.tracker_selection_fragment.TrackerFilterListViewFragment;
import jalsania.activities.global_filter.tracker_status_selection_fragment.TrackerStatusFragment;
import jalsania.activities.global_filter.tracker_type_fragment.TrackerTypeFragment;
import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.maintenance.selected_reminder.engine_hours_based.EngineHoursReminderFragment;
import jalsania.activities.tabs.maintenance.selected_reminder.mileage_based.MileageReminderFragment;
import jalsania.activities.tabs.maintenance.selected_reminder.time_based.TimeReminderFragment;
import jalsania.activities.tabs.maintenance.selected_reminder.usage_hours_based.UsageHoursReminderFragment;
import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;
import jalsania.database.entities.trackers.Tracker;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evneza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MaintenanceTabActivity extends TabActivity implements
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        DriverFilterListViewFragment.OnDriverFilterItemSelectedListener,
        MaintenanceAdapter.OnMaintenanceTaskSelectedListener,
        JalsaniaRepository.FetchMaintenanceAsyncTask.MaintenanceFetchCallback,
        SuccessfulReminderCompletionListener {
    private static final String TAG = "MaintenanceTabActivity";
    private MaintenanceViewModel maintenanceViewModel;
    private FragmentManager fragmentManager;
    private MaintenanceAdapter adapter;
    /**
     * Shared by the refresh listener, the reminders observer, onFinished and
     * onSuccessfulReminderCompletion, which start and stop the same spinner.
     */
    private SwipeRefreshLayout swipeRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both view models are scoped to this activity through ViewModelProviders, so they survive
        // configuration changes and are shared with anything else using the same activity scope.
        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);
        maintenanceViewModel = ViewModelProviders.of(this).get(MaintenanceViewModel.class);

        fragmentManager = getSupportFragmentManager();

        FloatingActionButton globalFilterBtn = findViewById(R.id.global_filter_button);

        // Each filter screen is added on top of android.R.id.content and put on the back stack, so
        // Back removes it and shows the tab again.
        globalFilterBtn.setOnClickListener(view -> {
            GlobalFilterFragment globalFilterFragment = GlobalFilterFragment.newInstance(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.add(android.R.id.content, globalFilterFragment).addToBackStack(null).commit();
        });

        /**
         * Setup View components for the Quick Filter Buttons
         */
        //Group Quick Filter Button setup
        FrameLayout groupQuickFilterBackgroundView = findViewById(R.id.group_quick_filter_background_view);
        TextView groupSelectedTextView = findViewById(R.id.group_quick_filter_selected_number);
        ImageView groupQuickFilterIcon = findViewById(R.id.group_quick_filter_icon);

        // The group button opens the group list directly, skipping the global filter menu.
        FrameLayout groupButton = findViewById(R.id.group_quick_filter_button);
        groupButton.setOnClickListener(view -> {
            GroupFilterListViewFragment groupFragment = GroupFilterListViewFragment.newInstance(this);
            FragmentTransaction groupFragTransaction = fragmentManager.beginTransaction();
            groupFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            groupFragTransaction.add(android.R.id.content, groupFragment).addToBackStack(null).commit();
        });

        TextView grpTitle = findViewById(R.id.group_quick_filter_title);

        // Tracker Filter Button
        FrameLayout trackerQuickFilterBackgroundView = findViewById(R.id.tracker_quick_filter_background_view);

        //Tracker Quick Filter Button setup
        FrameLayout trackerButton = findViewById(R.id.tracker_quick_filter_button);
        trackerButton.setOnClickListener(view -> {
            TrackerFilterListViewFragment trackerFragment = TrackerFilterListViewFragment.newInstance(this);
            FragmentTransaction trackerFragTransaction = fragmentManager.beginTransaction();
            trackerFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            trackerFragTransaction.add(android.R.id.content, trackerFragment).addToBackStack(null).commit();
        });
        ImageView trackerQuickFilterIcon = findViewById(R.id.tracker_quick_filter_icon);
        TextView trackerFilterSelectedTV = findViewById(R.id.tracker_quick_filter_selected_value);

        TextView trackerTitle = findViewById(R.id.tracker_quick_filter_title);


        //Sort Quick Filter Button setup
        FrameLayout sortQuickFilterBackgroundView = findViewById(R.id.sort_filter_background_view);

        FrameLayout sortButton = findViewById(R.id.sort_filter_button);
        // Unlike the group and tracker buttons, this fragment is created without a listener
        // argument.
        sortButton.setOnClickListener(view -> {
            ServiceTypeFilterFragment sortFragment = ServiceTypeFilterFragment.newInstance();
            FragmentTransaction sortTransaction = fragmentManager.beginTransaction();
            sortTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            sortTransaction.add(android.R.id.content, sortFragment).addToBackStack(null).commit();
        });

        ImageView sortQuickFilterIcon = findViewById(R.id.sort_filter_icon);
        TextView sortFilterSelectedTV = findViewById(R.id.sort_filter_selected_value);

        TextView sortTitle = findViewById(R.id.sort_filter_title);

        swipeRefreshView = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh fetches reminders with this activity as callback; the spinner stops in
        // onFinished or when the observer below receives a list.
        swipeRefreshView.setOnRefreshListener(() -> {
            maintenanceViewModel.fetchMaintenanceReminders(this);
        });

        // The activity serves as both the Context and the row-tap listener.
        adapter = new MaintenanceAdapter(this, this);

        RecyclerView maintenanceRecyclerView = findViewById(R.id.maintenance_reminder_recycler_view);
        maintenanceRecyclerView.setAdapter(adapter);
        maintenanceRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull throws if the divider drawable cannot be loaded, instead of passing null
        // to setDrawable.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null)));
        maintenanceRecyclerView.addItemDecoration(dividerItemDecoration);


        /**
         * Wires up filter button to live data
         */
        Observer<GlobalFilterPreset> quickFilterButtonObserver = globalFilterPreset -> {
            // A null preset leaves every quick filter button as it was.
            if (globalFilterPreset != null) {
                // Group Quick Filter Text
                String grpText = globalFilterPreset.groupFilter.getQuickFilterTitle();
                // The button counts as unfiltered only when its title is exactly "All"; any other
                // title, such as a count of selected groups, counts as filtered.
                Boolean areAllGroupsSelected = grpText.equals("All");
                groupSelectedTextView.setText(grpText);

                //Tracker Quick Filter Text
                String trackerText = globalFilterPreset.trackerFilter.getQuickFilterTitle();
                Boolean areAllTrackersSelected = trackerText.equals("All");
                trackerFilterSelectedTV.setText(trackerText);

                //Service Quick Filter Text
                String serviceTypeText = globalFilterPreset.serviceTypeFilter.getQuickFilterTitle();
                Boolean areAllServiceTypesSelected = serviceTypeText.equals("All");
                sortFilterSelectedTV.setText(serviceTypeText);

                // Visual config for the Group Quick Filter Button
                colorQuickFilter(areAllGroupsSelected, groupQuickFilterBackgroundView, groupQuickFilterIcon, groupSelectedTextView, grpTitle);

                // Visual config for the Tracker Quick Filter Button
                colorQuickFilter(areAllTrackersSelected, trackerQuickFilterBackgroundView, trackerQuickFilterIcon, trackerFilterSelectedTV, trackerTitle);

                // Visual config for the Sort Quick Filter Button
                colorQuickFilter(areAllServiceTypesSelected, sortQuickFilterBackgroundView, sortQuickFilterIcon, sortFilterSelectedTV, sortTitle);

                // The service type filter does not affect this button. Example: groups "All" and
                // trackers "All" leave it unselected; groups "All" with trackers showing any other
                // title mark it selected.
                if (Boolean.TRUE.equals(areAllGroupsSelected) && Boolean.TRUE.equals(areAllTrackersSelected)) {
                    globalFilterBtn.setSelected(false);
                } else {
                    globalFilterBtn.setSelected(true);
                }
            }
        };
        // Registered with the activity as lifecycle owner, so updates arrive only while the
        // activity is started and stop when it is destroyed.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(this, quickFilterButtonObserver);

        // Stopping the spinner here means it also clears when the local query emits, not only when
        // the fetch callback runs.
        Observer<List<MaintenanceReminder>> remindersObserver = list -> {
            if (list != null) {
                adapter.update(list);
                swipeRefreshView.setRefreshing(false);
            }
        };

        // Every preset change builds a new filtered query from the preset's group ids, tracker
        // driver ids and service type ids; switchMap drops the previous query's LiveData, so only
        // the latest filter feeds the list.
        LiveData<List<MaintenanceReminder>> remindersLiveData = Transformations.switchMap(globalFilterViewModel.getCurrentlySelectedPresetFilter(), globalFilterPreset ->
                maintenanceViewModel.getFilteredMaintenanceReminders(globalFilterPreset.groupFilter.selectedGroupIds,
                        globalFilterPreset.trackerFilter.getSelectedTrackersDriverLongIds(),
                        globalFilterPreset.serviceTypeFilter.getSelectedServiceTypeOptionIds()));

        remindersLiveData.observe(this, remindersObserver);

        // The spinner is shown before the first fetch and is cleared by whichever of onFinished or
        // the reminders observer runs first.
        swipeRefreshView.setRefreshing(true);
        maintenanceViewModel.fetchMaintenanceReminders(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * areAllSelected is true when the filter shows "All". Then the background is not selected and text and
     * icon use the highlight colour. Otherwise the background is selected and they turn white.
     * areAllSelected must not be null, because !areAllSelected unboxes it.
     */
    private void colorQuickFilter(Boolean areAllSelected, FrameLayout quickFilterBackgroundView, ImageView icon, TextView selectedValueTextView, TextView titleTextView) {
        // Colours are resolved on every call, once per button each time the preset changes.
        int highLight = ContextCompat.getColor(this, R.color.quick_filter_foreground_color);
        int selectedColor = ContextCompat.getColor(this, R.color.white);
        // The background is marked selected exactly when the filter is narrowed, matching the
        // white foreground chosen below.
        quickFilterBackgroundView.setSelected(!areAllSelected);

        if (Boolean.TRUE.equals(areAllSelected)) {
            selectedValueTextView.setTextColor(highLight);
            titleTextView.setTextColor(highLight);
            icon.setColorFilter(highLight);
        } else {
            selectedValueTextView.setTextColor(selectedColor);
            titleTextView.setTextColor(selectedColor);
            icon.setColorFilter(selectedColor);
        }
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow globalFilterRow) {
        Fragment fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Opens the sub-screen for the tapped row of the global filter menu, with this activity as
        // the listener for its selection. Any filter type not listed here opens nothing.
        switch (globalFilterRow.globalFilter.getFilterType()) {
            case PRESETS:
                fragment = PresetListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            case DATE_RANGE:
                fragment = DateListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            case TRACKERS:
                fragment = TrackerFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            case GROUPS:
                fragment = GroupFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            case TRACKER_TYPES:
                fragment = TrackerTypeFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            case TRACKER_STATUS:
                fragment = TrackerStatusFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            case ALERT_TYPE:
                fragment = AlertTypeListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        // Each selection callback only forwards the chosen values to globalFilterViewModel; no
        // view is updated directly here.
        globalFilterViewModel.selectNewPreset(preset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION dateRangeOptions) {
        globalFilterViewModel.updateDateSelected(dateRangeOptions);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> trackers) {
        globalFilterViewModel.updateTrackerSelectedOptions(trackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> groups) {
        globalFilterViewModel.updateGroupSelectedOptions(groups);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> statuses) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(statuses);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> DeviceType) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(DeviceType);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(alertTypes);
    }

    @Override
    public void onDriverFilterItemSelectedListener(List<Tracker> trackers) {
        globalFilterViewModel.updateDriverSelectedOptions(trackers);
    }

    @Override
    public void onMaintenanceTaskSelectedListener(MaintenanceReminder reminder) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DialogFragment fragment = null;

        // The dialog is chosen by the reminder's type, and the activity is passed so a completed
        // reminder can call back into onSuccessfulReminderCompletion.
        switch (reminder.getType()) {
            case MILEAGE_BASED:
                fragment = MileageReminderFragment.newInstance(reminder, this);
                break;
            case TIME_BASED:
                fragment = TimeReminderFragment.newInstance(reminder, this);
                break;
            case ENGINE_HOURS_BASED:
                fragment = EngineHoursReminderFragment.newInstance(reminder, this);
                break;
            case USAGE_HOURS_BASED:
                fragment = UsageHoursReminderFragment.newInstance(reminder, this);
                break;
        }

        // show adds the dialog through the given transaction and commits it, using "Reminder" as
        // the fragment tag.
        fragment.show(transaction, "Reminder");
    }

    /**
     * MaintenanceFetchCallback implementation.
     * Stops the refresh indicator once the fetch has finished.
     */
    @Override
    public void onFinished(List<MaintenanceReminder> reminders) {
        swipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onSuccessfulReminderCompletion() {
        // Fetches again so the list reflects the completed reminder, showing the spinner until the
        // fetch finishes.
        swipeRefreshView.setRefreshing(true);
        maintenanceViewModel.fetchMaintenanceReminders(this);

        Toast.makeText(this, "Successfully Completed Reminder", Toast.LENGTH_LONG).show();
    }

    /**
     * Layout resource that supplies the views looked up in onCreate.
     */
    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_maintenance_tab;
    }

    /**
     * Menu item id of this tab in the navigation menu.
     */
    @Override
    public int navigationMenuItemId() {
        return R.id.tab_maintenance;
    }
}
