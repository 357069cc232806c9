/*
 * Shows, in the map tab's bottom sheet, the maintenance reminders for the tracker currently
 * selected in the activity-wide tracker view model. onCreate obtains the view models, puts a new
 * adapter on the maintenance view model and starts a fetch whose result comes back through
 * onFinished. onCreateView binds the views and then wires the observers. The selected preset
 * filter both recolors the quick-filter chip and, through switchMap, drives a query for reminders
 * matching the tracker's group, its driver and the chosen service types; each query result goes to
 * the adapter. Tapping a reminder opens a detail drawer chosen by its type and expands the host
 * bottom sheet.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance;

import jalsania.activities.global_filter.maintenance_service_type_filter.ServiceTypeFilterFragment;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.maintenance.MaintenanceAdapter;
import jalsania.activities.tabs.maintenance.MaintenanceViewModel;
import jalsania.activities.tabs.maintenance.SuccessfulReminderCompletionListener;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MaintenanceFragmentDrawer
        extends Fragment
        implements JalsaniaRepository.FetchMaintenanceAsyncTask.MaintenanceFetchCallback,
                MaintenanceAdapter.OnMaintenanceTaskSelectedListener,
                SuccessfulReminderCompletionListener {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * process death or a configuration change.
     */
    public MaintenanceFragmentDrawer() {
    }

    public static MaintenanceFragmentDrawer newInstance() {
        return new MaintenanceFragmentDrawer();
    }

    /**
     * Holds the adapter, which onCreate creates and setObservers attaches to the recycler view.
     */
    private MaintenanceViewModel maintenanceViewModel;
    /**
     * Assigned in setObservers and used later by the back button and by
     * onMaintenanceTaskSelectedListener, so navigation works only after the view has been created.
     */
    private NavController navController;
    private GlobalFilterViewModel globalFilterViewModel;
    private TrackerViewModel trackerViewModel;
    private MapStateViewModel mapStateViewModel;

    private TextView trackerNameTextView;
    private FrameLayout sortFilterButton;
    private FrameLayout sortFilterBackgroundView;
    private ImageView sortFilterIconImageView;
    private TextView sortFilterSelectedValueTextView;
    private TextView sortFilterTitleTextView;
    private ImageButton backButton;

    private RecyclerView maintenanceRecyclerView;
    /**
     * Key of a Boolean in the current back-stack entry's saved state; a true value stored under it
     * makes this screen fetch the reminders again.
     */
    public static final String maintenanceNavArgKey = "MaintenanceDrawerFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global filter and maintenance view models are scoped to this fragment, while the
        // tracker and map-state view models are scoped to the activity and are shared with the
        // other screens it hosts.
        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
        mapStateViewModel = ViewModelProviders.of(getActivity()).get(MapStateViewModel.class);

        // create adapter and fetch list of maintenance tasks on first creation
        maintenanceViewModel = ViewModelProviders.of(this).get(MaintenanceViewModel.class);
        // The fragment itself is passed as the adapter's selection listener, so row taps arrive in
        // onMaintenanceTaskSelectedListener.
        maintenanceViewModel.adapter = new MaintenanceAdapter(getContext(), this);
        // Passing this as the callback routes the fetch result to onFinished.
        maintenanceViewModel.fetchMaintenanceReminders(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_drawer, container, false);

        // Bindings must come first because setObservers writes to the bound views and attaches the
        // adapter to the recycler view.
        setBindings(view);
        setObservers();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the host activity to be a MapTabActivity. After a rotation the map
        // padding is recomputed for the new layout and the selected tracker is drawn again.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity)getActivity()).map, true);
        trackerViewModel.redrawCurrentlySelectedTracker();
    }

    private void setBindings(View view) {
        trackerNameTextView = view.findViewById(R.id.tracker_name);
        sortFilterBackgroundView = view.findViewById(R.id.sort_filter_background_view);
        sortFilterButton = view.findViewById(R.id.sort_filter_button);
        sortFilterIconImageView = view.findViewById(R.id.sort_filter_icon);
        sortFilterSelectedValueTextView = view.findViewById(R.id.sort_filter_selected_value);
        sortFilterTitleTextView = view.findViewById(R.id.sort_filter_title);
        maintenanceRecyclerView = view.findViewById(R.id.maintenance_reminder_recycler_view);
        backButton = view.findViewById(R.id.back_button);
    }

    private void setObservers() {
        navController = NavHostFragment.findNavController(this);

        // when we revisit the page, re-fetch since we might have updated one
        navController.getCurrentBackStackEntry()
                .getSavedStateHandle()
                .getLiveData(maintenanceNavArgKey)
                .observe(getViewLifecycleOwner(), shouldRefresh -> {
                    // Only a value equal to Boolean true triggers the re-fetch; false or any other
                    // value leaves the list as it is.
                    if (shouldRefresh.equals(true)) {
                        maintenanceViewModel.fetchMaintenanceReminders(this);
                    }
                });

        // Get the currently selected tracker
        Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        // The tracker is read once here; the same object is captured by the switchMap lambda
        // below, so later changes of the selected tracker do not reach this view until it is
        // recreated.
        String trackerTextToShow = currentTracker.getDriverFirstName() + " " + currentTracker.getDriverLastName();
        trackerNameTextView.setText(trackerTextToShow);

        // Quick back button
        backButton.setOnClickListener(v -> {
            // The map state is switched back to tracker mode before navigating up, so the map
            // returns to showing trackers.
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            navController.navigateUp();
        });

        // Quick filter (service name)
        sortFilterButton.setOnClickListener(v -> {
            // open service type filter drawer, which handles the quick filter change
            ServiceTypeFilterFragment serviceTypeFragment =
                    ServiceTypeFilterFragment.newInstance();
            // The filter fragment is added on top of the whole activity content and put on the
            // back stack, so a back press removes it and reveals this drawer again.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, serviceTypeFragment)
                    .addToBackStack(null)
                    .commit();
        });

        maintenanceRecyclerView.setAdapter(maintenanceViewModel.adapter);
        maintenanceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // requireNonNull throws at view creation if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(
                Objects.requireNonNull(
                        ResourcesCompat.getDrawable(
                                getResources(),
                                R.drawable.divider_divider,
                                null)));
        maintenanceRecyclerView.addItemDecoration(dividerItemDecoration);

        // listen for all changes in quick filter
        final Observer<GlobalFilterPreset> presetFilterObserver = preset -> {
            // A null preset is ignored, leaving the chip's text and colors unchanged.
            if (preset != null) {
                final String quickFilterTitle =
                        preset.serviceTypeFilter.getQuickFilterTitle();
                // The chip counts as unfiltered only when the title is exactly the string "All";
                // any other title is treated as a narrowed filter.
                final boolean allSelected = quickFilterTitle.equals("All");
                sortFilterSelectedValueTextView.setText(quickFilterTitle);
                colorQuickFilter(
                        allSelected,
                        sortFilterBackgroundView,
                        sortFilterIconImageView,
                        sortFilterSelectedValueTextView,
                        sortFilterTitleTextView);
            }
        };
        globalFilterViewModel.getCurrentlySelectedPresetFilter()
                .observe(getViewLifecycleOwner(), presetFilterObserver);

        // listen for all changes in filter and determine if list should update

        // filter list by service type
        LiveData<List<MaintenanceReminder>> filteredMaintenanceList =
                Transformations.switchMap(
                        globalFilterViewModel.getCurrentlySelectedPresetFilter(),
                        presetFilter -> {
                            // The lists are built fresh on each preset emission and hold one entry
                            // each: the captured tracker's group and its driver.
                            List<Long> currentGroups = new ArrayList<>(); // group of the current tracker
                            currentGroups.add(currentTracker.getGroupId());
                            List<Long> currentDrivers = new ArrayList<>(); // driver of the current tracker
                            currentDrivers.add(currentTracker.getDriverId());

                            // switchMap drops the previous query's LiveData whenever the preset
                            // changes, so only the latest filter's results reach the adapter.
                            return maintenanceViewModel.getFilteredMaintenanceReminders(
                                    currentGroups,
                                    currentDrivers,
                                    presetFilter.serviceTypeFilter.getSelectedServiceTypeOptionIds());
                        }
                );

        // show the filtered reminders in the list
        final Observer<List<MaintenanceReminder>> remindersObserver = maintenanceRemindersList ->
                maintenanceViewModel.adapter.update(maintenanceRemindersList);
        // Observing with the view lifecycle owner stops updates when the view is destroyed, even
        // if the fragment itself stays alive.
        filteredMaintenanceList.observe(getViewLifecycleOwner(), remindersObserver);
    }

    private void colorQuickFilter(
            Boolean allSelected,
            FrameLayout sortFilterBackgroundView,
            ImageView sortFilterIconImageView,
            TextView sortFilterSelectedValueTextView,
            TextView sortFilterTitleTextView) {
        final int whiteColor = ContextCompat.getColor(getContext(),
                R.color.white);
        final int foregroundColor = ContextCompat.getColor(getContext(),
                R.color.quick_filter_foreground_color);

        // The background is marked selected only for a narrowed filter. A title of "All" gives
        // setSelected(false) with the foreground color on text and icon; any other title gives
        // setSelected(true) with white.
        sortFilterBackgroundView.setSelected(!allSelected);
        if (allSelected) {
            sortFilterSelectedValueTextView.setTextColor(foregroundColor);
            sortFilterTitleTextView.setTextColor(foregroundColor);
            sortFilterIconImageView.setColorFilter(foregroundColor);
        } else {
            sortFilterSelectedValueTextView.setTextColor(whiteColor);
            sortFilterTitleTextView.setTextColor(whiteColor);
            sortFilterIconImageView.setColorFilter(whiteColor);
        }
    }

    @Override
    public void onFinished(List<MaintenanceReminder> maintenanceReminders) {
        // A null list is treated as a failed fetch and shows nothing; an empty list falls through
        // to the toast because no reminder matches.
        if(maintenanceReminders != null) { // successully fetched reminders
            // check if the current tracker we're looking at has reminders
            boolean thisTrackerHasServices = false;
            Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
            for (MaintenanceReminder reminder : maintenanceReminders) {
                // Reminders are matched to the tracker by driver id only, and the loop stops at
                // the first match. For example, with reminders for drivers 4 and 9 and a tracker
                // whose driver is 9, the second reminder sets the flag and no toast appears.
                if (reminder.getDriverId().equals(currentTracker.getDriverId())) {
                    // we found a reminder for the current driver
                    thisTrackerHasServices = true;
                    break;
                }
            }

            if (!thisTrackerHasServices) {
                Toast.makeText(getActivity(),
                        "No maintenance reminders for this tracker",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onMaintenanceTaskSelectedListener(MaintenanceReminder reminder) {
        // Each reminder type maps to its own navigation action carrying the reminder as an
        // argument; a type not listed here navigates nowhere.
        switch (reminder.getType()) {
            case MILEAGE_BASED:
                navController.navigate(
                        MaintenanceFragmentDrawerDirections.actionMaintenanceFragmentDrawerToMileageReminderDrawerFragment(reminder)
                );
                break;
            case TIME_BASED:
                navController.navigate(
                        MaintenanceFragmentDrawerDirections.actionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment(reminder)
                );
                break;
            case ENGINE_HOURS_BASED:
                navController.navigate(
                        MaintenanceFragmentDrawerDirections.actionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment(reminder)
                );
                break;
            case USAGE_HOURS_BASED:
                navController.navigate(
                        MaintenanceFragmentDrawerDirections.actionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment(reminder)
                );
                break;
        }

        // getActivity() can be null while the fragment is detached, so the sheet is expanded only
        // when an activity is present, and even when the switch did not navigate.
        MapTabActivity mapTabActivity = (MapTabActivity)getActivity();
        if (mapTabActivity != null) {
            mapTabActivity.hostDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onSuccessfulReminderCompletion() {
    }
}
