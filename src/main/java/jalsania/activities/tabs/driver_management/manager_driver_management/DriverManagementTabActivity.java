/*
 * A tab screen that lists drivers and lets the user narrow that list through the global filter and
 * two quick filter chips, one for groups and one for drivers. onCreate connects a DriverAdapter
 * from DriverViewModel to the RecyclerView and sets buttons that open filter fragments over the
 * window. For users who are not drivers, it also observes the currently selected preset. Each
 * preset that arrives recolors both chips and the global filter button, then asks the view model
 * to fetch the drivers that match. The filter fragment callbacks forward each choice to
 * globalFilterViewModel, tapping a driver opens AssignDriverToTrackerFragment, and
 * onRefetchDrivers repeats the last fetch.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management;

import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.driver_selection_fragment.DriverFilterListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.global_filter.preset_selection_fragment.PresetListViewFragment;
import jalsania.activities.global_filter.tracker_selection_fragment.TrackerFilterListViewFragment;
import jalsania.activities.global_filter.tracker_status_selection_fragment.TrackerStatusFragment;
import jalsania.activities.global_filter.tracker_type_fragment.TrackerTypeFragment;
import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.assign_driver_to_tracker.AssignDriverToTrackerFragment;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.DriverFilter;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class DriverManagementTabActivity extends TabActivity implements
        DriverSelectionListener, RefetchDriversListener,
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        DriverFilterListViewFragment.OnDriverFilterItemSelectedListener {

    /**
     * Set in onCreate. The preset observer, onRefetchDrivers and the RecyclerView setup all go
     * through it.
     */
    DriverViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders returns the same DriverViewModel across configuration changes, so the
        // last filter survives a rotation. A new adapter is still made on every onCreate, because
        // the fetch task posts its result to vm.driverAdapter, and the adapter must belong to the
        // RecyclerView of the current activity.
        vm = ViewModelProviders.of(this).get(DriverViewModel.class);
        vm.driverAdapter = new DriverAdapter(this);

        RecyclerView driverRecyclerView = findViewById(R.id.driver_recyclerview);
        driverRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Loaded with a null theme, so the divider drawable ignores theme attributes.
        divider.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        driverRecyclerView.addItemDecoration(divider);
        driverRecyclerView.setAdapter(vm.driverAdapter);

        FloatingActionButton globalFilterButton = findViewById(R.id.global_filter_button);
        // Opens the full global filter list over the whole window (android.R.id.content). Because
        // the fragment is added rather than replacing anything, the driver list stays underneath
        // and reappears when Back pops it.
        globalFilterButton.setOnClickListener((view) -> {
            GlobalFilterFragment fragment = GlobalFilterFragment.newInstance(DriverManagementTabActivity.this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });

        // Setup Group quick filter
        FrameLayout groupQuickFilterBackgroundView = findViewById(R.id.group_quick_filter_background_view);
        // This view and the group chip views beside it are captured by the observer below, which
        // rewrites their text and colors for every preset.
        TextView groupQuickFilterSelectedNumber = findViewById(R.id.group_quick_filter_selected_number);
        ImageView groupQuickFilterIcon = findViewById(R.id.group_quick_filter_icon);

        FrameLayout groupQuickFilterButton = findViewById(R.id.group_quick_filter_button);
        // The group chip skips the global list and opens the group selection directly. The result
        // returns through this activity's onGroupItemSelectedListener.
        groupQuickFilterButton.setOnClickListener((view) -> {
            GroupFilterListViewFragment fragment = GroupFilterListViewFragment.newInstance(DriverManagementTabActivity.this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });

        TextView groupQuickFilterTitle = findViewById(R.id.group_quick_filter_title);


        // Setup Driver quick filter
        FrameLayout driverQuickFilterBackgroundView = findViewById(R.id.driver_quick_filter_background_view);

        FrameLayout driverQuickFilterButton = findViewById(R.id.driver_quick_filter_button);
        // Unlike the other filter screens, the driver selection fragment is created without this
        // activity being passed in.
        driverQuickFilterButton.setOnClickListener((view) -> {
            DriverFilterListViewFragment fragment = DriverFilterListViewFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });
        ImageView driverQuickFilterIcon = findViewById(R.id.driver_quick_filter_icon);

        TextView driverQuickFilterSelectedValue = findViewById(R.id.driver_quick_filter_selected_value);
        TextView driverQuickFilterTitle = findViewById(R.id.driver_quick_filter_title);

        // Runs each time the observed preset changes. A null preset is ignored and leaves the list
        // as it was.
        Observer<GlobalFilterPreset> observer = (preset) -> {
            if (preset != null) {
                List<Long> groupIds = preset.groupFilter.selectedGroupIds;
                String groupQuickFilterTitleText = preset.groupFilter.getQuickFilterTitle();
                // Only the exact chip title "All" counts as every group being selected. A title
                // such as "2" marks the group filter as active, and its selectedGroupIds are then
                // used to narrow the list.
                boolean areAllGroupsSelected = groupQuickFilterTitleText.equals("All");
                groupQuickFilterSelectedNumber.setText(groupQuickFilterTitleText);

                DriverFilter driverFilter = preset.driverFilter;
                List<Long> driverIds = new ArrayList<>();
                // Driver ids are taken only when some, but not all, drivers are selected.
                // Otherwise driverIds stays empty, and the view model reads it only when
                // areAllDriversSelected is false.
                if(!driverFilter.getSelectedDrivers().isEmpty() && !driverFilter.areAllDriversSelected()){
                    driverIds = driverFilter.getSelectedAppDriverIds();
                }

                String driverQuickFilterTitleText = preset.driverFilter.getQuickFilterTitle();
                // Both "All" and "None" count as no driver filter, so a "None" title still lists
                // every driver that passes the group filter.
                boolean areAllDriversSelected = driverQuickFilterTitleText.equals("All") || driverQuickFilterTitleText.equals("None");
                driverQuickFilterSelectedValue.setText(driverQuickFilterTitleText);

                // A chip is drawn highlighted only when its filter narrows the list.
                colorQuickFilter(areAllGroupsSelected,
                        groupQuickFilterBackgroundView, groupQuickFilterIcon, groupQuickFilterSelectedNumber, groupQuickFilterTitle);
                colorQuickFilter(areAllDriversSelected,
                        driverQuickFilterBackgroundView, driverQuickFilterIcon, driverQuickFilterSelectedValue, driverQuickFilterTitle);

                // The button is marked selected whenever either quick filter is active. For
                // example, a group title of "All" with a driver title of "1" gives true, false,
                // and so takes the else branch.
                if (areAllGroupsSelected && areAllDriversSelected) {
                    globalFilterButton.setSelected(false);
                } else {
                    globalFilterButton.setSelected(true);
                }

                // The view model stores these values for later refetches and starts a background
                // fetch.
                vm.fetchDriversWithFilter(this, areAllGroupsSelected, groupIds, areAllDriversSelected, driverIds);

            }
        };

        // Driver users never register the observer, so this screen never hands the view model a
        // filter for them. onRefetchDrivers then finds groupIds null and does nothing.
        if (!Registry.getUserService().getUser().isDriver()) {
            globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(this, observer);
        }
    }

    /**
     * Shows a chip's state. When areAll is true, the background is unselected and the text and
     * icon take the quick filter foreground color. When a filter is active, the background is
     * selected and the text and icon turn white.
     */
    private void colorQuickFilter(Boolean areAll, FrameLayout backgroundView, ImageView icon, TextView selectedTextView, TextView titleTextView) {
        int whiteColor = ContextCompat.getColor(this, R.color.white);
        int foregroundColor = ContextCompat.getColor(this, R.color.quick_filter_foreground_color);

        backgroundView.setSelected(!areAll);
        if (areAll) {
            selectedTextView.setTextColor(foregroundColor);
            titleTextView.setTextColor(foregroundColor);
            icon.setColorFilter(foregroundColor);
        } else {
            selectedTextView.setTextColor(whiteColor);
            titleTextView.setTextColor(whiteColor);
            icon.setColorFilter(whiteColor);
        }
    }

    @Override
    public void onDriverSelected(Drivers driver) {
        // Unlike the filter screens, which cover android.R.id.content, this fragment goes into
        // R.id.content_view. This activity is passed along with the driver, and Back removes the
        // fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.content_view, AssignDriverToTrackerFragment.newInstance(this, driver))
                .addToBackStack(null).commit();
    }

    @Override
    public void onRefetchDrivers() {
        // Repeats the fetch with the filter stored by the last fetchDriversWithFilter call.
        vm.refetchDrivers(this);
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow row) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Each filter row type opens its own selection fragment over the window, with this
        // activity as the listener for the result. A type with no case here leaves the transaction
        // uncommitted, so nothing opens.
        switch (row.globalFilter.getFilterType()) {
            case PRESETS:
                PresetListViewFragment listFragment = PresetListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, listFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case DATE_RANGE:
                transaction.add(android.R.id.content, DateListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKERS:
                transaction.add(android.R.id.content, TrackerFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case GROUPS:
                transaction.add(android.R.id.content, GroupFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_TYPES:
                transaction.add(android.R.id.content, TrackerTypeFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_STATUS:
                transaction.add(android.R.id.content, TrackerStatusFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case ALERT_TYPE:
                transaction.add(android.R.id.content, AlertTypeListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        // This callback and the ones below only forward the choice to globalFilterViewModel. The
        // driver list reloads only through the observer set in onCreate, when the observed preset
        // changes.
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
        globalFilterViewModel.updateGroupSelectedOptions(groupIds);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> trackerStatus) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(trackerStatus);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> deviceTypes) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(deviceTypes);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(alertTypes);
    }

    @Override
    public void onDriverFilterItemSelectedListener(List<Tracker> drivers) {
        // Driver filter choices arrive as Tracker objects and are forwarded unchanged.
        globalFilterViewModel.updateDriverSelectedOptions(drivers);
    }

    @Override
    public int contentViewLayoutResourceId() {
        // Layout resource id reported for this tab's content.
        return R.layout.activity_user_management_tab;
    }

    @Override
    public int navigationMenuItemId() {
        // Navigation menu item id that identifies this tab.
        return R.id.tab_manager_driver_management;
    }
}
