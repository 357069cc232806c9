/*
 * Shows a list of trackers that the user can assign or unassign, with group and vehicle-tracker
 * quick filters and a global filter panel above it. The tracker list lives in a TrackerAdapter
 * held by AssignMyTrackerViewModel. Trackers are fetched each time GlobalFilterViewModel publishes
 * a new current preset, and refetched when the vehicle-tracker quick filter returns a result. Each
 * filter screen is a fragment added over the window content, on the back stack. The fragments call
 * back into this activity, which forwards each selection to GlobalFilterViewModel. Picking a
 * tracker that already has a driver asks for confirmation before assigning.
 */
package jalsania.activities.tabs.driver_management.self_driver_management;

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
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.driver_management.TrackerAdapter;
import jalsania.activities.tabs.driver_management.TrackerSelectionListener;
import jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter.VehicleTrackerFilterFragment;
import jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter.VehicleTrackerFilterSelectionListener;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every filter fragment's listener interface because each fragment is created with
 * newInstance(this), so its selection callbacks land on the matching method here.
 */
public class SelfDriverManagementTabActivity extends TabActivity implements TrackerSelectionListener,
        VehicleTrackerFilterSelectionListener, GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
DateListViewFragment.OnDateListViewItemSelectedListener, TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener, TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener, GroupFilterListViewFragment.OnGroupItemSelectedListener, AlertTypeListViewFragment.OnAlertTypeSelectedListener {

    private static final String TAG = "AssignDriverToTrackerFragment";

    /**
     * Holds the tracker adapter, the vehicle-tracker quick-filter selection and its select-all
     * flag; the preset observer and the tracker filter callback both read these.
     */
    AssignMyTrackerViewModel vm;

    /**
     * Background, value, icon and title views of the group quick filter; colorQuickFilter always
     * receives them together so the whole chip changes colour as one.
     */
    FrameLayout groupFilterBackgroundView;
    TextView groupFilterSelectedValueTextView;
    ImageView groupFilterIconImageView;
    TextView groupFilterTitleTextView;
    FrameLayout groupFilterButton;
    /**
     * The same set of views for the vehicle-tracker quick filter.
     */
    FrameLayout trackerFilterBackgroundView;
    TextView trackerFilterSelectedValueTextView;
    ImageView trackerFilterIconImageView;
    TextView trackerFilterTitleTextView;
    FrameLayout trackerFilterButton;

    /**
     * Shared filter state: its current-preset LiveData drives the tracker fetch, and every global
     * filter callback below writes into it.
     */
    GlobalFilterViewModel globalFilterViewModel;
    FloatingActionButton globalFilterButton;

    ConstraintLayout unassignButton;
    TextView selectedDriverNameTextView;
    TextView selectedTrackerNameTextView;
    RecyclerView trackerRecyclerView;
    MaterialToolbar toolbar;

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_self_driver_management;
    }

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_tab_self_assign_driver_to_tracker_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // and its filter selection come back after a configuration change.
        vm = ViewModelProviders.of(this).get(AssignMyTrackerViewModel.class);

        // A new adapter is created on every onCreate with this activity as its
        // TrackerSelectionListener, so tracker taps reach onTrackerSelected; it must be set before
        // setAdapter reads vm.trackerAdapter below.
        vm.trackerAdapter = new TrackerAdapter(this);

        toolbar = findViewById(R.id.toolbar);

        selectedDriverNameTextView = findViewById(R.id.selected_driver_name);
        selectedTrackerNameTextView = findViewById(R.id.selected_tracker_name);

        unassignButton = findViewById(R.id.unassign_button);
        trackerRecyclerView = findViewById(R.id.tracker_recyclerview);
        globalFilterButton = findViewById(R.id.global_filter_button);

        groupFilterBackgroundView = findViewById(R.id.group_quick_filter_background_view);
        groupFilterSelectedValueTextView = findViewById(R.id.group_quick_filter_selected_number);
        groupFilterIconImageView = findViewById(R.id.group_quick_filter_icon);
        groupFilterButton = findViewById(R.id.group_quick_filter_button);
        groupFilterTitleTextView = findViewById(R.id.group_quick_filter_title);


        trackerFilterBackgroundView = findViewById(R.id.tracker_quick_filter_background_view);
        trackerFilterButton = findViewById(R.id.tracker_quick_filter_button);
        trackerFilterIconImageView = findViewById(R.id.tracker_quick_filter_icon);
        trackerFilterSelectedValueTextView = findViewById(R.id.tracker_quick_filter_selected_value);
        trackerFilterTitleTextView = findViewById(R.id.tracker_quick_filter_title);

        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);

        trackerRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration ddi = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The null theme argument loads the divider drawable with no theme attributes applied.
        ddi.setDrawable(getResources().getDrawable(R.drawable.divider, null));

        trackerRecyclerView.addItemDecoration(ddi);
        trackerRecyclerView.setAdapter(vm.trackerAdapter);


        // Runs on every preset change and does nothing for a null preset. Groups count as
        // unfiltered only when the preset's quick-filter title is exactly "All". Tracker state
        // comes from vm, not from the preset, so an earlier quick-filter choice survives a preset
        // change.
        Observer<GlobalFilterPreset> presetObserver = preset -> {
            if (preset != null) {
                List<Long> selectedGroupIds = preset.groupFilter.selectedGroupIds;
                String title = preset.groupFilter.getQuickFilterTitle();
                boolean areAllGroupsSelected = title.equals("All");
                groupFilterSelectedValueTextView.setText(title);

                // Example: if vm holds two chosen trackers and the flag is false, the label below
                // reads "2".
                boolean areAllTrackersSelected = vm.areAllVehicleTrackersSelected;

                if (areAllTrackersSelected)
                    trackerFilterSelectedValueTextView.setText("All");
                else
                    trackerFilterSelectedValueTextView.setText(String.valueOf(vm.selectedVehicleTrackerFilters.size()));


                // Passing true, the "all" state, gives the chip highlight-coloured text on an
                // unselected background; passing false gives white text on a selected background.
                colorQuickFilter(areAllGroupsSelected, groupFilterBackgroundView, groupFilterIconImageView,
                        groupFilterSelectedValueTextView, groupFilterTitleTextView);


                colorQuickFilter(areAllTrackersSelected, trackerFilterBackgroundView, trackerFilterIconImageView,
                        trackerFilterSelectedValueTextView, trackerFilterTitleTextView);

                // The global filter button is marked selected whenever either quick filter narrows
                // the list. Groups "All" with trackers "All" leaves it unselected; any other
                // combination selects it.
                if (areAllGroupsSelected && areAllTrackersSelected)
                    globalFilterButton.setSelected(false);
                else
                    globalFilterButton.setSelected(true);
                // Fetching happens only here and in refetchTrackers, so the list reloads on each
                // preset change using the preset's group ids and the all-groups flag.
                vm.fetchTrackers(this, areAllGroupsSelected, selectedGroupIds);
            }

        };
        // Tied to this activity's lifecycle, so updates stop once it is destroyed; a preset
        // already held by the LiveData is delivered when observing starts, which triggers the
        // first fetch.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(this, presetObserver);


        // Updates the header for the selected vehicle position. A null position hides the tracker
        // label after setting its text and leaves the driver label unchanged.
        Observer<DriverPosition> positionObserver = (DriverPosition driverPosition) -> {
            if (driverPosition != null) {

                // The tracker name appears only when the position carries a vehicle name;
                // otherwise the label is removed from layout with GONE rather than left blank.
                if (driverPosition.getVehicleName() != null) {
                    selectedTrackerNameTextView.setText(driverPosition.getVehicleName());
                    selectedTrackerNameTextView.setVisibility(View.VISIBLE);
                } else {
                    selectedTrackerNameTextView.setVisibility(View.GONE);

                }
                // A driver id of null or 0 both mean no driver, so the driver label is hidden in
                // either case.
                if (driverPosition.getAppDriverId() != null && driverPosition.getAppDriverId() != 0) {
                    selectedDriverNameTextView.setText(driverPosition.getAppDriverName());
                    selectedDriverNameTextView.setVisibility(View.VISIBLE);
                } else {
                    selectedDriverNameTextView.setVisibility(View.GONE);

                }
            } else {
                selectedTrackerNameTextView.setText(Registry.getUserService().getUser().getVehicleDriverName());
                selectedTrackerNameTextView.setVisibility(View.GONE);
            }
        };
        vm.getSelectedVehicleLiveData().observe(this, positionObserver);


        // Each quick or global filter button adds its fragment over android.R.id.content and puts
        // it on the back stack, so Back removes the fragment and returns to this list.
        globalFilterButton.setOnClickListener(view -> {
            GlobalFilterFragment frag = GlobalFilterFragment.newInstance(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, frag).addToBackStack(null).commit();
        });

        groupFilterButton.setOnClickListener(view -> {
            GroupFilterListViewFragment frag = GroupFilterListViewFragment.newInstance(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, frag).addToBackStack(null).commit();
        });

        trackerFilterButton.setOnClickListener(view -> {

            // The current selection is handed to the fragment; its result comes back through
            // onVehicleTrackerFilterSelectedResult.
            VehicleTrackerFilterFragment trackerFilterFrag = VehicleTrackerFilterFragment.newInstance(this, vm.selectedVehicleTrackerFilters);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, trackerFilterFrag).addToBackStack(null).commit();
        });


        // Unassignment goes straight to the view model with no confirmation, unlike assigning a
        // tracker that already has a driver.
        unassignButton.setOnClickListener(view -> {
            vm.unassignTracker(SelfDriverManagementTabActivity.this);
        });
    }


    /**
     * shouldHighlight is true when the filter is in its "all" state. The background's selected
     * state is its inverse, and onVehicleTrackerFilterSelectedResult relies on that to read the
     * group filter's state from its view. A null argument would fail when unboxed.
     */
    private void colorQuickFilter(Boolean shouldHighlight, FrameLayout quickFilterBackgroundView,
                                  ImageView iconIdImageView, TextView selectedValueTextView, TextView titleTextView) {

        int colorWhite = ContextCompat.getColor(this, R.color.white);
        int colorHighlight = ContextCompat.getColor(this, R.color.quick_filter_foreground_color);
        quickFilterBackgroundView.setSelected(!shouldHighlight);
        if (shouldHighlight) {
            selectedValueTextView.setTextColor(colorHighlight);
            titleTextView.setTextColor(colorHighlight);
            iconIdImageView.setColorFilter(colorHighlight);


        } else {
            selectedValueTextView.setTextColor(colorWhite);
            titleTextView.setTextColor(colorWhite);
            iconIdImageView.setColorFilter(colorWhite);

        }
    }

    @Override
    public void onTrackerSelected(DriverPosition driverPosition) {
        // A tracker whose position has a non-null, non-zero driver id already has a driver, so the
        // user confirms first; otherwise the assignment happens at once. Both paths pass the
        // position's vehicle driver id.
        if (driverPosition.getAppDriverId() != null && driverPosition.getAppDriverId() != 0) {
            // The message uses the signed-in user's vehicle driver name from the Registry user
            // service and the tapped tracker's vehicle name.
            showWarningMessage("You are assigning " + Registry.getUserService().getUser().getVehicleDriverName() + " to " + driverPosition.getVehicleName(), driverPosition.getVehicleDriverId());

        } else {
            vm.assignTracker(SelfDriverManagementTabActivity.this, driverPosition.getVehicleDriverId());
        }
    }

    @Override
    public void onVehicleTrackerFilterSelectedResult(List<Tracker> trackers, Boolean selectAll) {
        // Stored on vm so the preset observer shows the same count and state the next time it
        // runs, and the selection outlives configuration changes.
        vm.areAllVehicleTrackersSelected = selectAll;
        vm.selectedVehicleTrackerFilters = trackers;

        boolean areAllVehicleTrackersSelected = vm.areAllVehicleTrackersSelected;

        if (areAllVehicleTrackersSelected) {
            trackerFilterSelectedValueTextView.setText("All");
        } else {
            trackerFilterSelectedValueTextView.setText(String.valueOf(vm.selectedVehicleTrackerFilters.size()));
        }

        colorQuickFilter(areAllVehicleTrackersSelected, trackerFilterBackgroundView, trackerFilterIconImageView,
                trackerFilterSelectedValueTextView, trackerFilterTitleTextView);

        // Group state is read from its chip: the background is selected only when groups are
        // narrowed. Example: groups "All" (unselected) with three chosen trackers gives false ||
        // true, so the button is selected.
        globalFilterButton.setSelected(groupFilterBackgroundView.isSelected() || !areAllVehicleTrackersSelected);

        // Reloads with the new tracker selection without waiting for a preset change; unlike the
        // preset observer, it passes no group arguments.
        vm.refetchTrackers(this);
    }

    private void showWarningMessage(String message, Long vehicleDriverId) {
        // The ContextThemeWrapper applies the modal style to this dialog only.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.JalsaniaModalTheme));
        builder.setMessage(message)
                .setTitle("Are you sure?")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    vm.assignTracker(SelfDriverManagementTabActivity.this, vehicleDriverId);

                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                });
        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Opens the detail fragment for the tapped global filter row. One transaction is begun before
     * the switch and committed only inside a matching case, so a filter type with no case opens
     * nothing.
     */
    @Override
    public void onListFragmentInteraction(GlobalFilterRow item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        switch (item.globalFilter.getFilterType()) {
            case PRESETS:
                // Like the quick filters, each detail fragment is added on top of the current
                // content and pushed to the back stack.
                fragmentTransaction.add(android.R.id.content, PresetListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case DATE_RANGE:
                fragmentTransaction.add(android.R.id.content,DateListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case TRACKERS:
                fragmentTransaction.add(android.R.id.content,TrackerFilterListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case GROUPS:
                fragmentTransaction.add(android.R.id.content,GroupFilterListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case TRACKER_TYPES:
                fragmentTransaction.add(android.R.id.content,TrackerTypeFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case TRACKER_STATUS:
                fragmentTransaction.add(android.R.id.content,TrackerStatusFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case ALERT_TYPE:
                fragmentTransaction.add(android.R.id.content,AlertTypeListViewFragment.newInstance(this)).addToBackStack(null).commit();

                break;
        }
    }

    /**
     * Applying a preset through the shared view model changes its current-preset LiveData, which
     * reruns the observer in onCreate and so refetches trackers.
     */
    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset item) {
        globalFilterViewModel.selectNewPreset(item);
    }

    /**
     * The remaining callbacks only forward each fragment's selection to GlobalFilterViewModel,
     * which holds all filter state; this activity keeps none of it.
     */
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
        globalFilterViewModel.updateGroupSelectedOptions(groupIds);
    }

    /**
     * Tracker status and tracker type choices arrive as lists of strings and are passed on
     * unchanged.
     */
    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> options) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(options);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> options) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(options);
    }

    /**
     * Alert type choices are forwarded as AlertType values, the last of the filter categories
     * handled in onListFragmentInteraction.
     */
    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(alertTypes);
    }
}
