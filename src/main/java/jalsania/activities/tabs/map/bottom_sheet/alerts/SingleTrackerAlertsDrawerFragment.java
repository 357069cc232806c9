/*
 * Shows the alerts of one tracker in a drawer and pins them on the host activity's map. onCreate
 * gets the map-state, tracker and global-filter view models from the activity and a separate
 * alerts view model for this fragment. onCreateView binds the views and subscribes every observer,
 * and onViewCreated then copies the driver id, group id and tracker name from the arguments into
 * the alerts view model. LiveData only delivers values once the view lifecycle has started, so the
 * ids are already set when the filter observers first run. Each change to the global filter preset
 * starts a fetch and, through a switchMap, replaces the filtered query; its results become list
 * sections, map markers and a camera move. The alert-type and date pickers report their choices
 * back through the listener methods, which pass them to the global filter view model.
 */
package jalsania.activities.tabs.map.bottom_sheet.alerts;

import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.alerts.AlertSectionsAdapter;
import jalsania.activities.tabs.alerts.AlertsAdapter;
import jalsania.activities.tabs.alerts.AlertsTabState;
import jalsania.activities.tabs.alerts.AlertsViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.database.entities.alerts.Alert;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.util.MapUtil;
import jalsania.util.StatusIconUtil;
import jalsania.util.TimeUtil;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// This is for a single tracker
public class SingleTrackerAlertsDrawerFragment extends Fragment implements AlertsAdapter.OnAlertSelectedListener, AlertTypeListViewFragment.OnAlertTypeSelectedListener, DateListViewFragment.OnDateListViewItemSelectedListener {
    private TrackerViewModel trackerViewModel;
    private AlertSectionsAdapter alertSectionsAdapter;
    /**
     * Scoped to this fragment rather than the activity, so each drawer instance keeps its own
     * selected ids, tracker name, alerts, sections and loading state.
     */
    private AlertsViewModel alertsViewModel;
    private MapStateViewModel mapStateViewModel;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private RecyclerView alertsRecyclerView;
    private GlobalFilterViewModel globalFilterViewModel;
    private TextView alertTypeFilterSelectedValueTextView;
    private TextView alertTypeFilterTitleTextView;
    private ImageButton backButton;
    private ImageView alertTypeFilterIconImageView;
    private FrameLayout alertTypeFilterBackgroundView;
    private FrameLayout alertTypeFilterButton;
    private FrameLayout dateRangeFilterBackgroundView;
    private FrameLayout dateRangeFilterButton;
    private ImageView dateRangeIconImageView;
    private TextView dateRangeFilterSelectedValueTextView;
    private TextView dateRangeFilterTitleTextView;
    private TextView trackerNameTextView;
    /**
     * Assigned in setObservables; the back button and onAlertSelectedListener both use it, so it
     * is set only after onCreateView has run.
     */
    private NavController navController;

    /**
     * Returns a fragment without an arguments bundle. onViewCreated reads driverId, groupId and
     * trackerName from the arguments, so they must be attached before the view is created.
     */
    public static SingleTrackerAlertsDrawerFragment newInstance() {
        return new SingleTrackerAlertsDrawerFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first three view models are scoped to the activity, so map mode, tracker and filter
        // state are shared with the map screen rather than owned by this drawer.
        mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
        trackerViewModel = ViewModelProviders.of(requireActivity()).get(TrackerViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(requireActivity()).get(GlobalFilterViewModel.class);
        alertsViewModel = ViewModelProviders.of(this).get(AlertsViewModel.class);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each fromBundle call parses the arguments again and throws IllegalArgumentException if a
        // required key is missing. The ids must be stored here, before the filter observers build
        // their queries from them.
        alertsViewModel.selectedDriverId = SingleTrackerAlertsDrawerFragmentArgs.fromBundle(getArguments()).getDriverId();
        alertsViewModel.selectedDriverGroupId = SingleTrackerAlertsDrawerFragmentArgs.fromBundle(getArguments()).getGroupId();
        String trackerName = SingleTrackerAlertsDrawerFragmentArgs.fromBundle(getArguments()).getTrackerName();
        alertsViewModel.setTrackerName(trackerName);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Assumes the host activity is a MapTabActivity. After a rotation or other configuration
        // change it recomputes the map padding and rebuilds the default camera view for the new
        // layout.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        alertsViewModel.rebuildDefaultViewMap(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_alerts_drawer, container, false);
        // Views are bound before observers are subscribed because the click listeners and
        // observers write straight into those view fields.
        setBindings(rootView);
        setObservables();
        return rootView;
    }

    private void setBindings(@NonNull View rootView) {
        trackerNameTextView = rootView.findViewById(R.id.alerts_tracker_name);
        backButton = rootView.findViewById(R.id.alerts_bottom_sheet_close_button);
        alertTypeFilterBackgroundView = rootView.findViewById(R.id.alert_quick_filter_background_view);
        alertTypeFilterButton = rootView.findViewById(R.id.alert_quick_filter_button);
        alertTypeFilterIconImageView = rootView.findViewById(R.id.alert_quick_filter_icon);
        alertTypeFilterSelectedValueTextView = rootView.findViewById(R.id.alert_quick_filter_selected_value);
        alertTypeFilterTitleTextView = rootView.findViewById(R.id.alert_quick_filter_title);
        dateRangeFilterBackgroundView = rootView.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = rootView.findViewById(R.id.date_range_quick_filter_button);
        dateRangeIconImageView = rootView.findViewById(R.id.date_range_quick_filter_icon);
        dateRangeFilterSelectedValueTextView = rootView.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = rootView.findViewById(R.id.date_range_quick_filter_title);
        alertsRecyclerView = rootView.findViewById(R.id.alerts_recycler_view);
        // Passing this fragment as the listener routes a tap on any alert row to
        // onAlertSelectedListener.
        alertSectionsAdapter = new AlertSectionsAdapter(getContext(), this);
        alertsRecyclerView.setAdapter(alertSectionsAdapter);
        alertsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // requireNonNull makes a missing divider drawable fail here rather than later inside the
        // decoration.
        itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null)));
        alertsRecyclerView.addItemDecoration(itemDecoration);

        emptyTextView = rootView.findViewById(R.id.alerts_empty_message_tv);
        progressBar = rootView.findViewById(R.id.alerts_loading_indicator);


    }


    private void setObservables() {
        // The map is read from the activity once and captured by the marker and camera observers
        // below.
        GoogleMap map = ((MapTabActivity) requireActivity()).map;
        navController = NavHostFragment.findNavController(this);
        // Redraw the alerts when a result comes back from the selected alert drawer
        final Observer<Object> observer = ignoredResult -> alertsViewModel.redrawAlerts();
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData(SelectedAlertDrawerFragment.selectedAlertsNavArgKey).observe(getViewLifecycleOwner(), observer);

        backButton.setOnClickListener(v -> {
            // Puts the shared map mode back to TRACKERS before popping this drawer, so the map
            // leaves its alert display.
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            navController.navigateUp();
        });

        alertTypeFilterButton.setOnClickListener(v -> {
            AlertTypeListViewFragment alertTypeListViewFragment = AlertTypeListViewFragment.newInstance(this);
            // The picker is added over the activity's content view with the activity's fragment
            // manager instead of the nav controller. addToBackStack lets Back remove it, and the
            // chosen alert types come back through onAlertTypeSelectedListener.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, alertTypeListViewFragment)
                    .addToBackStack(null).commit();
        });

        dateRangeFilterButton.setOnClickListener(v -> {
            // Same pattern as the alert-type picker. The chosen range comes back through
            // onDateListViewItemSelectedListener.
            DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(this);
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, dateListViewFragment)
                    .addToBackStack(null).commit();
        });


        // map.clear removes every marker on the map, not only alert markers. Then one marker is
        // added per alert that has both coordinates: with three alerts, one of them missing a
        // longitude, two pins are drawn. All three alerts are still passed to
        // buildDefaultMapCameraView.
        Observer<List<Alert>> alertsObserver = alerts -> {
            // anytime this changes we need to redraw all the alert pins on the map
            map.clear();
            for (Alert alert : alerts) {
                if(alert.getLatitude() != null && alert.getLongitude() != null){
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(alert.getLatitude(), alert.getLongitude()));
                    Bitmap markerAlertBitmap = StatusIconUtil.getResourceBitMapWithAlertCode(getContext(), alert.getAlertCode());
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerAlertBitmap));
                    // Place the alert marker
                    Marker marker = map.addMarker(markerOptions);
                    // Keeps the Alert on the marker so it can be read back from the marker object.
                    marker.setTag(alert);
                }
            }
            alertsViewModel.buildDefaultMapCameraView(alerts, requireActivity());
        };
        alertsViewModel.getAlerts().observe(getViewLifecycleOwner(), alertsObserver);

        // A null camera update is skipped, so the camera only moves when the view model supplies
        // one.
        alertsViewModel.getDefaultMapCameraView().observe(getViewLifecycleOwner(), cameraUpdate -> {
            if(cameraUpdate != null && map != null){
                map.animateCamera(cameraUpdate);
            }
        });

        alertsViewModel.getCurrentState().observe(getViewLifecycleOwner(), s -> {
            // Modes other than these three leave both views as they are.
            switch (s) {
                case ALL_ALERTS_LOADING:

                    emptyTextView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case ALL_ALERTS_NO_RESULTS:
                    emptyTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case ALL_ALERTS_RESULTS:
                    emptyTextView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }

        });

        alertsViewModel.getTrackerName().observe(getViewLifecycleOwner(), trackerName -> {
            if(trackerName != null){
                trackerNameTextView.setText(trackerName);
            }
        });

        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), currentlySelectedGlobalFilterPreset -> {
            // driverIds is never filled, so fetches for this tracker pass an empty driver list.
            List<Long> vehicleIds = new ArrayList<>();
            List<String> alertTypeFilters = new ArrayList<>();
            List<Long> groupIds = new ArrayList<>();
            List<Long> driverIds = new ArrayList<>();
            // Instantiate these to the default view

            Long startDate = TimeUtil.getStartDate(30).getTime();
            Long endDate = TimeUtil.getTodayEndDate().getTime();

            // With no preset, the lists stay empty and the last-30-days default range is used.
            // With a preset, its dates replace the defaults and this tracker's driver id is sent
            // as the only vehicle id.
            if (currentlySelectedGlobalFilterPreset != null) {
                startDate = currentlySelectedGlobalFilterPreset.dateFilter.getStartDateMillis();
                endDate = currentlySelectedGlobalFilterPreset.dateFilter.getEndDateMillis();
                vehicleIds.add(alertsViewModel.selectedDriverId);
                alertTypeFilters = currentlySelectedGlobalFilterPreset.alertTypeFilter.getSelectedAlertTypes();

                groupIds.add(alertsViewModel.selectedDriverGroupId);

                // A chip counts as default when the date option is Last_30_Days or the alert-type
                // title is "All". A default chip is drawn unselected in the foreground color; any
                // other choice is drawn selected in white.
                boolean isDefaultDate = currentlySelectedGlobalFilterPreset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;

                dateRangeFilterSelectedValueTextView.setText(currentlySelectedGlobalFilterPreset.dateFilter.getQuickFilterTitle());

                String alertTypeSelection = currentlySelectedGlobalFilterPreset.alertTypeFilter.getQuickFilterTitle();
                // an alert type selection of All is the default filter
                boolean isDefaultAlertType = alertTypeSelection.equals("All") ? true : false;
                alertTypeFilterSelectedValueTextView.setText(alertTypeSelection);
                colorQuickFilter(isDefaultAlertType, alertTypeFilterBackgroundView, alertTypeFilterIconImageView, alertTypeFilterSelectedValueTextView, alertTypeFilterTitleTextView);
                colorQuickFilter(isDefaultDate, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);
            }


            // A zero start or end date skips both the loading state and the fetch, so the list
            // keeps whatever it last showed.
            if (startDate != 0 && endDate != 0) {
                alertsViewModel.setCurrentState(AlertsTabState.Mode.ALL_ALERTS_LOADING);
                alertsViewModel.fetchAndStoreAlerts(startDate, endDate, alertTypeFilters, groupIds, vehicleIds, driverIds);
            }
        });

        // Every new preset swaps in a new query LiveData and drops the previous one. When the
        // lambda returns null, filteredResults stops following the old query and emits nothing
        // new.
        LiveData<List<Alert>> filteredResults = Transformations.switchMap(globalFilterViewModel.getCurrentlySelectedPresetFilter(), filter -> {
            if (filter != null) {
                // Unlike fetchAndStoreAlerts above, this query uses alert type codes, and only
                // this tracker's id and group id.
                if (filter.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Custom) {
                    if (filter.dateFilter.customStartDateMillis != 0 || filter.dateFilter.customEndDateMillis != 0) {
                        // a custom range is only queried once at least one of its dates is set
                        List<Long> trackerIds = new ArrayList<>();
                        trackerIds.add(alertsViewModel.selectedDriverId);
                        List<Long> alertGroupIds = new ArrayList<>();
                        alertGroupIds.add(alertsViewModel.selectedDriverGroupId);
                        return alertsViewModel.getAlertsFiltered(
                                filter.dateFilter.getStartDateMillis(),
                                filter.dateFilter.getEndDateMillis(),
                                filter.alertTypeFilter.getSelectedAlertTypeCodes(),
                                alertGroupIds,
                                trackerIds
                        );
                    }
                    return null;
                } else {
                    List<Long> trackerIds = new ArrayList<>();
                    trackerIds.add(alertsViewModel.selectedDriverId);
                    List<Long> alertGroupIds = new ArrayList<>();
                    alertGroupIds.add(alertsViewModel.selectedDriverGroupId);
                    return alertsViewModel.getAlertsFiltered(
                            filter.dateFilter.getStartDateMillis(),
                            filter.dateFilter.getEndDateMillis(),
                            filter.alertTypeFilter.getSelectedAlertTypeCodes(),
                            alertGroupIds,
                            trackerIds
                    );
                }
            }
            return null;
        });
        // Null results are ignored. Otherwise the list sections are built from the alerts and the
        // same alerts are stored as the current alert list.
        Observer<List<Alert>> alertsListObserver = alerts -> {
            if (alerts != null) {
                alertsViewModel.buildSections(alerts);
                alertsViewModel.setAlerts(alerts);
            }
        };
        // Observed with the view as owner, so this subscription ends with this view.
        filteredResults.observe(getViewLifecycleOwner(), alertsListObserver);

        // Ends the loading state set by the filter observer: an empty section list gives
        // ALL_ALERTS_NO_RESULTS, anything else gives ALL_ALERTS_RESULTS.
        alertsViewModel.getAlertSections().observe(getViewLifecycleOwner(), alertSections -> {
            alertSectionsAdapter.setAlertSections(alertSections);
            if (!alertSections.isEmpty()) {
                alertsViewModel.setCurrentState(AlertsTabState.Mode.ALL_ALERTS_RESULTS);
            } else {
                alertsViewModel.setCurrentState(AlertsTabState.Mode.ALL_ALERTS_NO_RESULTS);
            }
        });

    }

    /**
     * The selected state on the background view drives the chip's highlighted look. The text and
     * icon tint are set by hand because they switch between the foreground color and white.
     */
    private void colorQuickFilter(Boolean isDefaultFilter, FrameLayout quickFilterBackgroundView, ImageView quickFilterIconImageView, TextView quickFilterSelectedValueTextView, TextView quickFilterTitleTextView) {
        int whiteColor = ContextCompat.getColor(requireActivity(), R.color.white);
        int foregroundQuickFilterColor = ContextCompat.getColor(requireActivity(), R.color.quick_filter_foreground_color);

        quickFilterBackgroundView.setSelected(!isDefaultFilter);

        if (isDefaultFilter) {
            quickFilterSelectedValueTextView.setTextColor(foregroundQuickFilterColor);
            quickFilterTitleTextView.setTextColor(foregroundQuickFilterColor);
            quickFilterIconImageView.setColorFilter(foregroundQuickFilterColor);
        } else {
            quickFilterSelectedValueTextView.setTextColor(whiteColor);
            quickFilterTitleTextView.setTextColor(whiteColor);
            quickFilterIconImageView.setColorFilter(whiteColor);
        }
    }

    /**
     * Navigates to the selected-alert drawer and passes the tapped alert as its argument. This
     * relies on navController having been set in setObservables.
     */
    @Override
    public void onAlertSelectedListener(Alert selectedAlert) {
        NavDirections action =
                SingleTrackerAlertsDrawerFragmentDirections.actionAlertsDrawerFragmentToSelectedAlertDrawerFragment(selectedAlert);
        navController.navigate(action);
    }

    /**
     * Only hands the chosen alert types to the shared global filter view model. This fragment
     * reloads solely through its observers of the current preset.
     */
    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedAlertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedAlertTypes);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION selectedDate) {
        globalFilterViewModel.updateDateSelected(selectedDate);
    }
}
