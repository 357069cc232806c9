/*
 * Shows alerts filtered by the shared global filter preset as a sectioned list in a drawer, places
 * them as markers on the host activity's map, and lets the user change the filter through quick
 * filter buttons and a full filter screen. Each new preset from GlobalFilterViewModel takes two
 * paths. One refreshes the quick filter labels and colours, sets the loading state and starts a
 * fetch. The other is a switchMap query whose results become sections for the adapter and alerts
 * for the map. The sections then decide the results or no-results state, which drives the progress
 * bar and empty message. Filter pickers are added over the activity content, and their callbacks
 * write the choice back into GlobalFilterViewModel. The view models are activity scoped and
 * obtained in onCreate, so they exist before onCreateView and are shared with the host activity.
 */
package jalsania.activities.tabs.alerts;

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
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.bottom_sheet.alerts.SelectedAlertDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.alerts.SingleTrackerAlertsDrawerFragment;
import jalsania.database.entities.alerts.Alert;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;
import jalsania.util.StatusIconUtil;
import jalsania.util.TimeUtil;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements each picker's listener interface so every picker created with this fragment as its
 * argument reports the user's choice back here, and AlertsAdapter's listener so alert taps arrive
 * in onAlertSelectedListener.
 */
public class AllAlertsDrawerFragment extends Fragment implements AlertsAdapter.OnAlertSelectedListener, GlobalFilterFragment.OnListFragmentInteractionListener, PresetListViewFragment.OnPresetItemSelectedListener, DateListViewFragment.OnDateListViewItemSelectedListener, TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener, TrackerStatusFragment.OnTrackerStatusSelectedListener, TrackerTypeFragment.OnTrackerTypeSelectedListener, GroupFilterListViewFragment.OnGroupItemSelectedListener, AlertTypeListViewFragment.OnAlertTypeSelectedListener, DriverFilterListViewFragment.OnDriverFilterItemSelectedListener {

    private MapStateViewModel mapStateViewModel;
    /**
     * Holds the currently selected preset that every filter observer below reads, and receives
     * every picker selection through the callbacks at the end of this class.
     */
    private GlobalFilterViewModel globalFilterViewModel;
    /**
     * Holds the alert list, sections, tab state, tracker name and default camera update that the
     * observers in setObservables read and write.
     */
    private AlertsViewModel alertsViewModel;
    /**
     * Assigned in setObservables, so it is null until the view has been created, and
     * onAlertSelectedListener depends on it.
     */
    private NavController navController;

    //ui
    private TextView trackerNameTextView, groupFilterTitleTextView, groupFilterSelectedValueTextView, dateRangeFilterTitleTextView, dateRangeFilterSelectedValueTextView, trackerFilterSelectedValueTextView, trackerFilterTitleTextView, alertTypeFilterTitleTextView;

    private FrameLayout alertTypeFilterButton, trackerFilterBackgroundView, groupFilterBackgroundView,dateRangeFilterBackgroundView, trackerFilterButton, groupFilterButton, dateRangeFilterButton, alertTypeFilterBackgroundView;

    private ProgressBar progressBar;

    private FloatingActionButton globalFilterButton;

    private TextView emptyTextView, alertTypeFilterSelectedValueTextView;

    private ImageView groupFilterIconImageView, alertTypeFilterIconImageView, dateRangeIconImageView, trackerFilterIconImageView, driverFilterIconImageView;

    private FrameLayout driverFilterBackgroundView, driverFilterButton;

    private TextView driverFilterTitleTextView, driverFilterSelectedValueTextView;

    private RecyclerView alertsRecyclerView;

    private AlertSectionsAdapter alertSectionsAdapter;


    public static SingleTrackerAlertsDrawerFragment newInstance() {
        return new SingleTrackerAlertsDrawerFragment();
    }

    /**
     * The view models come from the activity's provider, so every fragment in the same activity
     * gets the same instances, and they outlive this fragment's view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(requireActivity()).get(GlobalFilterViewModel.class);
        alertsViewModel = ViewModelProviders.of(requireActivity()).get(AlertsViewModel.class);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or other configuration change, the map padding and the default camera
        // view are recomputed for the new size. The cast requires the host activity to be an
        // AlertsTabActivity, otherwise it throws ClassCastException.
        MapUtil.updateMapPadding(getActivity(), ((AlertsTabActivity) getActivity()).map, true);
        alertsViewModel.rebuildDefaultViewMap(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.all_alerts_drawer_layout, container, false);

        // Bindings must run first because the listeners and observers set up in setObservables use
        // the view fields assigned here.
        setBindings(root);
        setObservables();

        return root;
    }

    private void setBindings(final View root) {

        this.trackerNameTextView = root.findViewById(R.id.alerts_tracker_name);
        this.alertTypeFilterBackgroundView = root.findViewById(R.id.alert_quick_filter_background_view);

        this.alertTypeFilterButton = root.findViewById(R.id.alert_quick_filter_button);
        this.alertTypeFilterIconImageView = root.findViewById(R.id.alert_quick_filter_icon);
        this.alertTypeFilterSelectedValueTextView = root.findViewById(R.id.alert_quick_filter_selected_value);
        this.alertTypeFilterTitleTextView = root.findViewById(R.id.alert_quick_filter_title);

        this.globalFilterButton = root.findViewById(R.id.global_filter_button);

        this.driverFilterIconImageView = root.findViewById(R.id.driver_quick_filter_icon);
        this.driverFilterSelectedValueTextView = root.findViewById(R.id.driver_quick_filter_selected_value);
        this.driverFilterTitleTextView = root.findViewById(R.id.driver_quick_filter_title);
        this.driverFilterBackgroundView = root.findViewById(R.id.driver_quick_filter_background_view);
        this.driverFilterButton = root.findViewById(R.id.driver_quick_filter_button);

        this.trackerFilterIconImageView = root.findViewById(R.id.tracker_quick_filter_icon);
        this.trackerFilterSelectedValueTextView = root.findViewById(R.id.tracker_quick_filter_selected_value);
        this.trackerFilterTitleTextView = root.findViewById(R.id.tracker_quick_filter_title);
        this.trackerFilterBackgroundView = root.findViewById(R.id.tracker_quick_filter_background_view);
        this.trackerFilterButton = root.findViewById(R.id.tracker_quick_filter_button);

        this.groupFilterTitleTextView = root.findViewById(R.id.group_quick_filter_title);
        this.groupFilterBackgroundView = root.findViewById(R.id.group_quick_filter_background_view);
        this.groupFilterSelectedValueTextView = root.findViewById(R.id.group_quick_filter_selected_number);

        this.groupFilterIconImageView = root.findViewById(R.id.group_quick_filter_icon);
        this.groupFilterButton = root.findViewById(R.id.group_quick_filter_button);

        this.dateRangeFilterBackgroundView = root.findViewById(R.id.date_range_quick_filter_background_view);
        this.dateRangeFilterButton = root.findViewById(R.id.date_range_quick_filter_button);

        this.dateRangeIconImageView = root.findViewById(R.id.date_range_quick_filter_icon);
        this.dateRangeFilterSelectedValueTextView = root.findViewById(R.id.date_quick_filter_selected_date);
        this.dateRangeFilterTitleTextView = root.findViewById(R.id.date_range_quick_filter_title);

        this.alertsRecyclerView = root.findViewById(R.id.alerts_recycler_view);
        // This fragment is passed to the adapter as its second argument; it is the object that
        // implements onAlertSelectedListener.
        alertSectionsAdapter = new AlertSectionsAdapter(getContext(), this);
        this.alertsRecyclerView.setAdapter(alertSectionsAdapter);
        this.alertsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Vertical orientation means the divider drawable is drawn between consecutive rows of the
        // linear list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // The divider is a one pixel shape in a colour. requireNonNull fails fast here if the
        // drawable can't be resolved, rather than later inside the decoration.
        Drawable drawable = Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null));
        dividerItemDecoration.setDrawable(drawable);

        this.alertsRecyclerView.addItemDecoration(dividerItemDecoration);
        this.emptyTextView = root.findViewById(R.id.alerts_empty_message_tv);
        this.progressBar = root.findViewById(R.id.alerts_loading_indicator);

    }

    private void setObservables() {

        // Resolved from this fragment's nav host, so it must run once the fragment is attached,
        // which holds inside onCreateView.
        this.navController = NavHostFragment.findNavController(this);
        Observer<Boolean> drawerFragmentObserver = selectedFragment -> {
            alertsViewModel.redrawAlerts();
        };
        // Listens on the saved state of the back stack entry that is current when the view is
        // created, under the key SelectedAlertDrawerFragment defines. Whenever a value is set
        // there, the alerts are redrawn; the Boolean value itself is ignored.
        navController.getCurrentBackStackEntry().getSavedStateHandle().<Boolean>getLiveData(SelectedAlertDrawerFragment.selectedAlertsNavArgKey).observe(getViewLifecycleOwner(), drawerFragmentObserver);

        // Each picker is added, not replaced, over android.R.id.content, so it covers the whole
        // activity while this drawer stays underneath. addToBackStack lets Back remove it again.
        globalFilterButton.setOnClickListener(v -> {
            GlobalFilterFragment globalFilterFragment = GlobalFilterFragment.newInstance(AllAlertsDrawerFragment.this);
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, globalFilterFragment).addToBackStack(null).commit();
        });


        alertTypeFilterButton.setOnClickListener(v -> {
            AlertTypeListViewFragment alertTypeListViewFragment = AlertTypeListViewFragment.newInstance(this);

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, alertTypeListViewFragment).addToBackStack(null).commit();
        });


        dateRangeFilterButton.setOnClickListener(v -> {
            DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(AllAlertsDrawerFragment.this);

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, dateListViewFragment).addToBackStack(null).commit();
        });

        // The driver quick filter is visible only for users with dispatch enabled. The check is
        // repeated in the filter observer and in the query below, so all three must agree if the
        // rule changes.
        if (Registry.getUserService().getUser().getDispatchEnabled())
        {
            driverFilterBackgroundView.setVisibility(View.VISIBLE);
        } else
            driverFilterBackgroundView.setVisibility(View.GONE);
        driverFilterButton.setOnClickListener(v -> {
            DriverFilterListViewFragment driverFilterListViewFragment = DriverFilterListViewFragment.newInstance();
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, driverFilterListViewFragment).addToBackStack(null).commit();
        });

        trackerFilterButton.setOnClickListener(v -> {
            TrackerFilterListViewFragment trackerFilterListViewFragment = TrackerFilterListViewFragment.newInstance(AllAlertsDrawerFragment.this);
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, trackerFilterListViewFragment).addToBackStack(null).commit();
        });

        groupFilterButton.setOnClickListener(v -> {
            GroupFilterListViewFragment groupFilterListViewFragment = GroupFilterListViewFragment.newInstance(AllAlertsDrawerFragment.this);
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, groupFilterListViewFragment).addToBackStack(null).commit();
        });

        // For each new alert list the whole map is cleared, which removes every marker, not just
        // earlier alerts. A marker is added only when both latitude and longitude are non-null.
        // The Alert is stored as the marker tag so it can be read back from the marker. If the map
        // is still null, neither markers nor the camera view are built.
        final Observer<List<Alert>> alertObserver = alerts -> {
            GoogleMap map = ((AlertsTabActivity) requireActivity()).map;
            if (map != null) {
                map.clear();
                for (final Alert a : alerts) {
                    if (a.getLatitude() != null && a.getLongitude() != null) {
                        MarkerOptions marker = new MarkerOptions();
                        marker.position(new LatLng(a.getLatitude(), a.getLongitude()));
                        marker.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getResourceBitMapWithAlertCode(getContext(), a.getAlertCode())));
                        map.addMarker(marker).setTag(a);
                    }
                }
                // Asks the view model for a camera update covering these alerts; it comes back
                // through the camera observer below.
                alertsViewModel.buildDefaultMapCameraView(alerts, requireActivity());
            }
        };
        alertsViewModel.getAlerts().observe(this.getViewLifecycleOwner(), alertObserver);

        final Observer<CameraUpdate> mapCameraObserver = cameraUpdate -> {
            GoogleMap map = ((AlertsTabActivity) requireActivity()).map;
            // Null updates are skipped, and so is any update that arrives before the map exists.
            if (cameraUpdate != null && map != null) {
                map.animateCamera(cameraUpdate);
            }
        };
        alertsViewModel.getDefaultMapCameraView().observe(this.getViewLifecycleOwner(), mapCameraObserver);

        // Covers three modes. LOADING shows only the spinner, NO_RESULTS shows only the empty
        // message, and RESULTS hides both. Any other mode leaves both views as they were.
        final Observer<AlertsTabState.Mode> state = mode -> {
            switch (mode){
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
        };
        alertsViewModel.getCurrentState().observe(this.getViewLifecycleOwner(), state);

        final Observer<String> trackerNameObserver = trackerName -> {
            // A null name is ignored, so the previous text stays.
            if (trackerName != null){
                trackerNameTextView.setText(trackerName);
            }
        };
        alertsViewModel.getTrackerName().observe(this.getViewLifecycleOwner(), trackerNameObserver);

        // With no preset, the query defaults to the last 30 days up to the end of today, and the
        // labels and colours are left untouched. A quick filter counts as default when its title
        // is "All", or for dates when Last_30_Days is chosen. The global filter button is selected
        // when any filter differs from its default. Example: groups, trackers and alert types are
        // all "All" and the date is Last_30_Days, so the button is not selected; choosing another
        // date range selects it.
        final Observer<GlobalFilterPreset> filterObserver = currentFilter -> {
            List<Long> groupIds = new ArrayList<>(), trackerIds = new ArrayList<>(), driverIds = new ArrayList<>();
            List<String> alertTypeCodes = new ArrayList<>();
            Long startDate = TimeUtil.getStartDate(30).getTime(), endDate = TimeUtil.getTodayEndDate().getTime();
            boolean all_groups_selected = false, last30DaysSelected = false, all_trackers_selected = false, alert_types_all_selected = false, all_driver_selected = false;
            boolean dispatchEnabled = Registry.getUserService().getUser().getDispatchEnabled();
            if (currentFilter != null) {
                startDate = currentFilter.dateFilter.getStartDateMillis();
                endDate = currentFilter.dateFilter.getEndDateMillis();
                trackerIds = currentFilter.trackerFilter.getSelectedTrackersDriverIds();
                groupIds = currentFilter.groupFilter.selectedGroupIds;
                alertTypeCodes = currentFilter.alertTypeFilter.getSelectedAlertTypes();

                String groupFilterText = currentFilter.groupFilter.getQuickFilterTitle();
                // The "All" checks compare against the literal title text, so a change to the
                // titles these filters produce would change the colouring and the button state.
                all_groups_selected = groupFilterText.equals("All");
                groupFilterSelectedValueTextView.setText(groupFilterText);

                last30DaysSelected = currentFilter.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
                String dateFilterText = currentFilter.dateFilter.getQuickFilterTitle();

                dateRangeFilterSelectedValueTextView.setText(dateFilterText);

                String trackerFilterText = currentFilter.trackerFilter.getQuickFilterTitle();
                all_trackers_selected = trackerFilterText.equals("All");
                trackerFilterSelectedValueTextView.setText(trackerFilterText);

                String alertTypeFilterText = currentFilter.alertTypeFilter.getQuickFilterTitle();
                alert_types_all_selected = alertTypeFilterText.equals("All");
                alertTypeFilterSelectedValueTextView.setText(alertTypeFilterText);

                //Colour quick filters
                colorQuickFilter(all_groups_selected, groupFilterBackgroundView, groupFilterIconImageView, groupFilterSelectedValueTextView, groupFilterTitleTextView);
                colorQuickFilter(all_trackers_selected, trackerFilterBackgroundView, trackerFilterIconImageView, trackerFilterSelectedValueTextView, trackerFilterTitleTextView);
                colorQuickFilter(alert_types_all_selected, alertTypeFilterBackgroundView, alertTypeFilterIconImageView, alertTypeFilterSelectedValueTextView, alertTypeFilterTitleTextView);
                colorQuickFilter(last30DaysSelected, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);
                if (dispatchEnabled)
                {
                    String driverFilterText = currentFilter.driverFilter.getQuickFilterTitle();
                    // For drivers, "None" is treated as the default as well as "All".
                    all_driver_selected = driverFilterText.equals("All") || driverFilterText.equals("None");
                    driverFilterSelectedValueTextView.setText(driverFilterText);
                    colorQuickFilter(all_driver_selected, driverFilterBackgroundView, driverFilterIconImageView, driverFilterSelectedValueTextView, driverFilterTitleTextView);
                    globalFilterButton.setSelected(!all_driver_selected || !alert_types_all_selected || !all_groups_selected || !all_trackers_selected || !last30DaysSelected);
                }
                else
                {
                    globalFilterButton.setSelected((!alert_types_all_selected || !all_groups_selected || !all_trackers_selected || !last30DaysSelected));
                }
            }

            // A zero start or end skips both the loading state and the fetch. Without a preset,
            // the 30-day defaults above are used.
            if (startDate != 0 && endDate != 0) {
                alertsViewModel.setCurrentState(AlertsTabState.Mode.ALL_ALERTS_LOADING);
                alertsViewModel.fetchAndStoreAlerts(startDate, endDate, alertTypeCodes, groupIds, trackerIds, new ArrayList<Long>());
            }
        };
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(this.getViewLifecycleOwner(), filterObserver);

        // switchMap swaps to a new query LiveData for every preset emitted. Returning null
        // detaches the previous source, so no list is delivered for a null preset, or for a Custom
        // range whose custom start and end are both zero.
        LiveData<List<Alert>> listLiveData = Transformations.switchMap(globalFilterViewModel.getCurrentlySelectedPresetFilter(),
                incomingFilterVal -> {
                    if (incomingFilterVal == null || (incomingFilterVal.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Custom && incomingFilterVal.dateFilter.customStartDateMillis == 0 && incomingFilterVal.dateFilter.customEndDateMillis == 0))
                        return null;
                    if(Registry.getUserService().getUser().getDispatchEnabled())
                    {
                        // Driver ids are added to the query only when dispatch is enabled and a
                        // non-empty set that is not every driver is chosen. In every other case
                        // the query without drivers is used.
                        if (!incomingFilterVal.driverFilter.getSelectedDrivers().isEmpty() && !incomingFilterVal.driverFilter.areAllDriversSelected())
                        {
                            return alertsViewModel.getAlertsFiltered(incomingFilterVal.dateFilter.getStartDateMillis(),
                                    incomingFilterVal.dateFilter.getEndDateMillis(), incomingFilterVal.alertTypeFilter.getSelectedAlertTypeCodes(), incomingFilterVal.groupFilter.selectedGroupIds,
                                    incomingFilterVal.trackerFilter.getSelectedTrackersDriverIds(), incomingFilterVal.driverFilter.getSelectedAppDriverIds());
                        }
                        return alertsViewModel.getAlertsFiltered(incomingFilterVal.dateFilter.getStartDateMillis(),
                                incomingFilterVal.dateFilter.getEndDateMillis(), incomingFilterVal.alertTypeFilter.getSelectedAlertTypeCodes(), incomingFilterVal.groupFilter.selectedGroupIds,
                                incomingFilterVal.trackerFilter.getSelectedTrackersDriverIds());

                    }
                    return alertsViewModel.getAlertsFiltered(incomingFilterVal.dateFilter.getStartDateMillis(),
                            incomingFilterVal.dateFilter.getEndDateMillis(), incomingFilterVal.alertTypeFilter.getSelectedAlertTypeCodes(), incomingFilterVal.groupFilter.selectedGroupIds,
                            incomingFilterVal.trackerFilter.getSelectedTrackersDriverIds());
                });

        // Sections are built before the list is published. Null lists, such as those before a
        // query source exists, are ignored.
        final Observer<List<Alert>> alertListObserver = alerts -> {
            if (alerts != null) {
                alertsViewModel.buildSections(alerts);
                alertsViewModel.setAlerts(alerts);
            }
        };
        // This observer is tied to the view's lifecycle, like the other observers here.
        listLiveData.observe(getViewLifecycleOwner(), alertListObserver);

        // This is what ends the LOADING state set by the filter observer: an empty section list
        // gives NO_RESULTS and any other list gives RESULTS.
        final Observer<List<AlertSection>> sectionObserver = (sections) -> {
            alertSectionsAdapter.setAlertSections(sections);
            if (!sections.isEmpty())
                alertsViewModel.setCurrentState(AlertsTabState.Mode.ALL_ALERTS_RESULTS);
            else
                alertsViewModel.setCurrentState(AlertsTabState.Mode.ALL_ALERTS_NO_RESULTS);
        };
        alertsViewModel.getAlertSections().observe(getViewLifecycleOwner(), sectionObserver);

    }



    /**
     * A true value means the filter is at its default. In that case the background is unselected
     * and the title, value and icon use quick_filter_foreground_color. A false value selects the
     * background and turns the foreground white. Both colours are resolved from the activity on
     * every call, so it must only be called while the fragment is attached.
     */
    private void colorQuickFilter(final Boolean value, final FrameLayout backgroundView, final ImageView imageView, final TextView displayText, final TextView titleText) {
        int selectionColor = ContextCompat.getColor(requireActivity(), R.color.white);
        int unselectedColor = ContextCompat.getColor(requireActivity(), R.color.quick_filter_foreground_color);
        backgroundView.setSelected((!value));
        if (value) {
            displayText.setTextColor(unselectedColor);
            titleText.setTextColor(unselectedColor);
            imageView.setColorFilter(unselectedColor);
        } else {
            displayText.setTextColor(selectionColor);
            titleText.setTextColor(selectionColor);
            imageView.setColorFilter(selectionColor);
        }
    }

    /**
     * when an alert is selected, pass it to the selected alert fragment and navigate there
     */
    @Override
    public void onAlertSelectedListener(Alert alert) {
        // The generated directions carry the Alert as a navigation argument to the selected-alert
        // destination.
        AllAlertsDrawerFragmentDirections.ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment directions = AllAlertsDrawerFragmentDirections.actionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(alert);
        navController.navigate(directions);
    }

    /**
     * launches the list fragments for each quick filter option
     */
    @Override
    public void onListFragmentInteraction(final GlobalFilterRow globalFilterRow) {
        // One transaction is created before the switch. A filter type with no matching case leaves
        // it uncommitted, so nothing opens. The tracker type and tracker status pickers can only
        // be opened from here.
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        switch (globalFilterRow.globalFilter.getFilterType()) {
            case PRESETS:
                PresetListViewFragment presetListViewFragment = PresetListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, presetListViewFragment).addToBackStack(null).commit();
                break;
            case DATE_RANGE:
                DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, dateListViewFragment).addToBackStack(null).commit();
                break;
            case TRACKERS:
                TrackerFilterListViewFragment trackerFilterListViewFragment = TrackerFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, trackerFilterListViewFragment).addToBackStack(null).commit();
                break;
            case GROUPS:
                GroupFilterListViewFragment groupFilterListViewFragment = GroupFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, groupFilterListViewFragment).addToBackStack(null).commit();
                break;
            case TRACKER_TYPES:
                TrackerTypeFragment trackerTypeFragment = TrackerTypeFragment.newInstance(this);
                transaction.add(android.R.id.content, trackerTypeFragment).addToBackStack(null).commit();
                break;
            case TRACKER_STATUS:
                TrackerStatusFragment trackerStatusFragment = TrackerStatusFragment.newInstance(this);
                transaction.add(android.R.id.content, trackerStatusFragment).addToBackStack(null).commit();
                break;
            case ALERT_TYPE:
                AlertTypeListViewFragment alertTypeListViewFragment = AlertTypeListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, alertTypeListViewFragment).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        // Each callback from here on only hands the choice to the shared GlobalFilterViewModel.
        // This fragment reacts only through its observers on the current preset, not directly.
        globalFilterViewModel.selectNewPreset(preset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION option) {
        globalFilterViewModel.updateDateSelected(option);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> driverTrackers) {
        globalFilterViewModel.updateTrackerSelectedOptions(driverTrackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> allSelectedGroupIds) {
        globalFilterViewModel.updateGroupSelectedOptions(allSelectedGroupIds);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> selectedStates) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(selectedStates);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> selectedTypes) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(selectedTypes);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedAlertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedAlertTypes);
    }

    /**
     * Called by the driver picker with the chosen drivers' trackers, which the view model stores
     * as the driver selection.
     */
    @Override
    public void onDriverFilterItemSelectedListener(List<Tracker> driverTrackers ) {
        globalFilterViewModel.updateDriverSelectedOptions(driverTrackers);
    }
}
