/*
 * Shows the screen where a manager picks a tracker for one driver. It lists trackers from
 * AssignTrackerViewModel, lets the user narrow them with a group quick filter, a vehicle-tracker
 * quick filter or the full global filter, and assigns or unassigns the driver. The activity-scoped
 * GlobalFilterViewModel pushes the current preset, and each push redraws both quick-filter chips
 * and calls vm.fetchTrackers with the preset's group choice. The tracker quick filter is kept in
 * the fragment's own view model and applied through refetchTrackers. Filter pickers are added as
 * fragments on the back stack with this fragment as their listener.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.assign_driver_to_tracker;

import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.global_filter.preset_selection_fragment.PresetListViewFragment;
import jalsania.activities.global_filter.tracker_selection_fragment.TrackerFilterListViewFragment;
import jalsania.activities.global_filter.tracker_status_selection_fragment.TrackerStatusFragment;
import jalsania.activities.global_filter.tracker_type_fragment.TrackerTypeFragment;
import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs.driver_management.TrackerAdapter;
import jalsania.activities.tabs.driver_management.TrackerSelectionListener;
import jalsania.activities.tabs.driver_management.manager_driver_management.RefetchDriversListener;
import jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter.VehicleTrackerFilterFragment;
import jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter.VehicleTrackerFilterSelectionListener;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.DriverPosition;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each picker's listener interface so the pickers it opens can call straight back into
 * it; most of these callbacks only forward the choice to the global filter view model.
 */
public class AssignDriverToTrackerFragment extends Fragment implements TrackerSelectionListener,
        VehicleTrackerFilterSelectionListener, GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener {
    /**
     * Fragment-scoped view model that survives configuration changes; it holds the driver, the
     * tracker adapter, the refetch listener and the tracker quick-filter state.
     */
    AssignTrackerViewModel vm;
    /**
     * Activity-scoped, so filter choices made in pickers hosted by the same activity reach this
     * screen.
     */
    GlobalFilterViewModel globalFilterViewModel;
    TextView selectedDriverNameTextView;
    TextView selectedTrackerNameTextView;
    ConstraintLayout unassignButton;
    RecyclerView trackerRecyclerView;
    /**
     * Set only through the two-argument constructor and copied into vm in onCreate; read nowhere
     * else.
     */
    Drivers selectedDriver;
    RefetchDriversListener listener;

    FloatingActionButton globalFilterButton;

    TextView groupFilterSelectedValueTextView;
    ImageView groupFilterIconImageView;
    FrameLayout groupFilterBackgroundView;
    FrameLayout groupFilterButton;
    TextView groupFilterTitleTextView;

    TextView trackerFilterSelectedValueTextView;
    FrameLayout trackerFilterBackgroundView;
    ImageView trackerFilterIconImageView;
    FrameLayout trackerFilterButton;
    TextView trackerFilterTitleTextView;


    MaterialToolbar toolbar;

    private static final String TAG = "AssignDriverToTrackerFragment";

    /**
     * Used by the fragment manager when it rebuilds the fragment; with it, selectedDriver and
     * listener stay null.
     */
    public AssignDriverToTrackerFragment() {
    }

    public AssignDriverToTrackerFragment(RefetchDriversListener listener, Drivers selectedDriver) {
        this.selectedDriver = selectedDriver;
        this.listener = listener;
    }

    /**
     * Hands the listener and driver to the constructor instead of a Bundle, so they live only in
     * fields until onCreate copies them into vm.
     */
    public static AssignDriverToTrackerFragment newInstance(
            RefetchDriversListener listener,
            Drivers drivers) {
        return new AssignDriverToTrackerFragment(listener, drivers);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm = ViewModelProviders.of(this).get(AssignTrackerViewModel.class);
        // A new adapter is made on every onCreate so that tracker taps reach this fragment
        // instance, not one kept alive only by the retained view model.
        vm.trackerAdapter = new TrackerAdapter(this);
        // This runs only when the fragment was built with a driver. After recreation the fields
        // are null: the driver comes from the retained view model, and the listener is the new
        // host activity, which built this screen with itself as listener.
        if (selectedDriver != null) {
            vm.setSelectedDriver(selectedDriver);
            vm.listener = listener;
        } else {
            vm.listener = (RefetchDriversListener) requireActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.user_management_assign_driver_to_tracker_fragment_layout, container, false);

        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_previous_arrow_light);
        selectedDriverNameTextView = root.findViewById(R.id.selected_driver_name);
        selectedTrackerNameTextView = root.findViewById(R.id.selected_tracker_name);
        unassignButton = root.findViewById(R.id.unassign_button);
        trackerRecyclerView = root.findViewById(R.id.tracker_recyclerview);

        globalFilterButton = root.findViewById(R.id.global_filter_button);

        groupFilterBackgroundView = root.findViewById(R.id.group_quick_filter_background_view);
        groupFilterSelectedValueTextView = root.findViewById(R.id.group_quick_filter_selected_number);
        groupFilterIconImageView = root.findViewById(R.id.group_quick_filter_icon);

        groupFilterButton = root.findViewById(R.id.group_quick_filter_button);
        groupFilterTitleTextView = root.findViewById(R.id.group_quick_filter_title);

        trackerFilterBackgroundView = root.findViewById(R.id.tracker_quick_filter_background_view);
        trackerFilterButton = root.findViewById(R.id.tracker_quick_filter_button);
        trackerFilterIconImageView = root.findViewById(R.id.tracker_quick_filter_icon);
        trackerFilterSelectedValueTextView = root.findViewById(R.id.tracker_quick_filter_selected_value);
        trackerFilterTitleTextView = root.findViewById(R.id.tracker_quick_filter_title);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
        // The list layout, divider and adapter are set here rather than in onCreateView because vm
        // is guaranteed to exist after onCreate.
        trackerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        trackerRecyclerView.addItemDecoration(itemDecoration);
        trackerRecyclerView.setAdapter(vm.trackerAdapter);

        // Runs on each preset change, and when observing starts if a preset is already set. Each
        // run redraws both chips, updates the global filter button and reloads trackers for the
        // preset's groups.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(this, currentlySelectedFilters -> {
            if (currentlySelectedFilters != null) {
                List<Long> groupIds = currentlySelectedFilters.groupFilter.selectedGroupIds;
                String quickFilterGroupText = currentlySelectedFilters.groupFilter.getQuickFilterTitle();
                // A group quick-filter title of "All" is taken to mean no group restriction. This
                // flag sets the chip color and tells fetchTrackers whether to filter by groupIds.
                Boolean areAllGroupsSelected = quickFilterGroupText.equals("All");

                groupFilterSelectedValueTextView.setText(quickFilterGroupText);

                // The tracker quick filter is not part of the preset; reading it from vm keeps the
                // user's tracker choice when the preset changes.
                Boolean areAllTrackersSelected = vm.areAllVehicleTrackersSelected;

                if (areAllTrackersSelected) {
                    trackerFilterSelectedValueTextView.setText("All");
                } else {
                    trackerFilterSelectedValueTextView.setText(String.valueOf(vm.selectedVehicleTrackerFilters.size()));
                }
                colorQuickFilter(areAllGroupsSelected, groupFilterBackgroundView, groupFilterIconImageView, groupFilterSelectedValueTextView, groupFilterTitleTextView);
                colorQuickFilter(areAllTrackersSelected, trackerFilterBackgroundView, trackerFilterIconImageView, trackerFilterSelectedValueTextView, trackerFilterTitleTextView);

                // The button is highlighted when either quick filter narrows the list. For
                // example, all groups with 3 chosen trackers leaves it selected.
                if (areAllGroupsSelected && areAllTrackersSelected) {
                    globalFilterButton.setSelected(false);
                } else {
                    globalFilterButton.setSelected(true);
                }
                // Also stores the group choice in vm so later refetchTrackers calls reuse it.
                vm.fetchTrackers(getContext(), areAllGroupsSelected, groupIds);
            }
        });

        // Shows the driver's name. The vehicle name is shown only when the driver has both a
        // vehicle-driver id and a vehicle name; otherwise that label is hidden.
        vm.getSelectedDriverLiveData().observe(getViewLifecycleOwner(), selectedDriver -> {
            if (selectedDriver != null) {
                selectedDriverNameTextView.setText(selectedDriver.getName());
                if (selectedDriver.getVehicleDriverId() != null && selectedDriver.getVehicleName() != null) {
                    selectedTrackerNameTextView.setText(selectedDriver.getVehicleName());
                    selectedTrackerNameTextView.setVisibility(View.VISIBLE);
                } else {
                    selectedTrackerNameTextView.setVisibility(View.GONE);
                }
            }
        });

        // Opens the full global filter over R.id.container with this fragment as its row listener;
        // the back stack entry lets Back close it.
        globalFilterButton.setOnClickListener(v -> {
            Fragment fragment = GlobalFilterFragment.newInstance(this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        });

        // The group picker is opened directly here, and its choice comes back through
        // onGroupItemSelectedListener, just as when it is opened from the global filter.
        groupFilterButton.setOnClickListener(v -> {
            Fragment fragment = GroupFilterListViewFragment.newInstance(this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.container, fragment).addToBackStack(null).commit();
        });

        // The tracker picker gets the current selection to start from, and its result returns
        // through onVehicleTrackerFilterSelectedResult rather than the global filter view model.
        trackerFilterButton.setOnClickListener(view -> {
            Fragment fragment = VehicleTrackerFilterFragment.newInstance(this, vm.selectedVehicleTrackerFilters);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.container, fragment).addToBackStack(null).commit();
        });

        // Asks the driver list to reload before leaving, so an assignment made here is shown
        // there, then pops this fragment.
        toolbar.setNavigationOnClickListener(v -> {
            vm.listener.onRefetchDrivers();
            getActivity().getSupportFragmentManager().popBackStack();
        });

        // No result is handled here; the view model reloads the driver and the trackers after the
        // call, and the observers redraw the screen.
        unassignButton.setOnClickListener(v -> {
            vm.unassignTracker(getContext());
        });
    }

    /**
     * Colors one quick-filter chip. When it narrows the list, the background is selected and the
     * text and icon are white; when all items are selected, the background is unselected and the
     * foreground is dark grey. The background's selected state is read back in
     * onVehicleTrackerFilterSelectedResult as the sign that the group filter is active.
     */
    private void colorQuickFilter(Boolean areAllSelected, FrameLayout background, ImageView icon, TextView selectedValue, TextView title) {
        int white = ContextCompat.getColor(getContext(), R.color.white);
        int darkGrey = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);
        background.setSelected(!areAllSelected);
        if (areAllSelected) {
            selectedValue.setTextColor(darkGrey);
            title.setTextColor(darkGrey);
            icon.setColorFilter(darkGrey);
        } else {
            selectedValue.setTextColor(white);
            title.setTextColor(white);
            icon.setColorFilter(white);
        }
    }

    @Override
    public void onTrackerSelected(final DriverPosition tracker) {
        // A nonzero app driver id means the tracker already has a driver, so the user must confirm
        // first. Null or 0 means the tracker is free, and it is assigned at once.
        if (tracker.getAppDriverId() != null && tracker.getAppDriverId() != 0) {
            showWarningMessage("You are assigning " + vm.getSelectedDriverName() + " to " + tracker.getVehicleName(), tracker.getVehicleDriverId());
        } else {
            vm.assignTracker(getContext(), tracker.getVehicleDriverId());
        }
    }

    @Override
    public void onVehicleTrackerFilterSelectedResult(List<Tracker> selectedTrackers, Boolean areAllTrackersSelected) {
        // Stored in vm so the preset observer and later refetches apply the same tracker choice.
        vm.areAllVehicleTrackersSelected = areAllTrackersSelected;
        vm.selectedVehicleTrackerFilters = selectedTrackers;

        if (vm.areAllVehicleTrackersSelected) {
            trackerFilterSelectedValueTextView.setText("All");
        } else {
            trackerFilterSelectedValueTextView.setText(String.valueOf(vm.selectedVehicleTrackerFilters.size()));
        }
        colorQuickFilter(vm.areAllVehicleTrackersSelected, trackerFilterBackgroundView, trackerFilterIconImageView, trackerFilterSelectedValueTextView, trackerFilterTitleTextView);
        // The group chip's selected background stands in for an active group filter, so the button
        // is highlighted if either filter narrows the list.
        globalFilterButton.setSelected(groupFilterBackgroundView.isSelected() || !vm.areAllVehicleTrackersSelected);
        // refetchTrackers reuses the last group choice and does nothing until the preset observer
        // has run fetchTrackers once.
        vm.refetchTrackers(getContext());
    }

    /**
     * OK assigns the given tracker to the selected driver; Cancel only closes the dialog.
     */
    private void showWarningMessage(String message, Long trackerId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
        builder.setMessage(message)
                .setTitle("Are you sure?")
                .setPositiveButton(R.string.ok, (dialog, id) -> vm.assignTracker(getContext(), trackerId))
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    // #GLOBALFILTER
    @Override
    public void onListFragmentInteraction(GlobalFilterRow row) {
        // Each picker is added over android.R.id.content, so it covers the whole activity rather
        // than only R.id.container, and each gets this fragment as its listener. A filter type
        // with no case opens nothing and leaves the transaction uncommitted.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        switch (row.globalFilter.getFilterType()) {
            case DATE_RANGE:
                fragmentTransaction
                        .add(android.R.id.content, DateListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case PRESETS:
                fragmentTransaction
                        .add(android.R.id.content, PresetListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKERS:
                fragmentTransaction
                        .add(android.R.id.content, TrackerFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case GROUPS:
                fragmentTransaction
                        .add(android.R.id.content, GroupFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_TYPES:
                fragmentTransaction
                        .add(android.R.id.content, TrackerTypeFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_STATUS:
                fragmentTransaction
                        .add(android.R.id.content, TrackerStatusFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case ALERT_TYPE:
                fragmentTransaction
                        .add(android.R.id.content, AlertTypeListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * The callbacks from here to the end only write the picked values into the shared global
     * filter view model; this fragment changes no view directly in them.
     */
    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        globalFilterViewModel.selectNewPreset(preset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION option) {
        globalFilterViewModel.updateDateSelected(option);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> trackers) {
        globalFilterViewModel.updateTrackerSelectedOptions(trackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> groupIds) {
        // Reached whether the group picker was opened from the group quick filter or from the
        // global filter list.
        globalFilterViewModel.updateGroupSelectedOptions(groupIds);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> trackerStatuses) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(trackerStatuses);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> deviceTypesSelected) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(deviceTypesSelected);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(alertTypes);
    }
}
