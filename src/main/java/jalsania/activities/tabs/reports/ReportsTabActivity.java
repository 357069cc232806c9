/*
 * Runs the reports tab: a list of report summaries, quick-filter chips for group, date range and
 * tracker, a driver/vehicle sort toggle, and a button that opens the full global filter. Picker
 * fragments report choices back through the listener methods at the end of the class, and those
 * push the changes into GlobalFilterViewModel. Each preset that view model emits reaches
 * applyPresetFilter, which recolours the chips and asks ReportsViewModel to fetch reports. The
 * fetched list then reaches the adapter through the reports observer, which also hides the
 * spinner. Tapping a report, or arriving from tracker detail with an intent, stacks a detail
 * fragment over the list.
 */
package jalsania.activities.tabs.reports;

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
import jalsania.activities.tabs.reports.all_trackers.ReportAllTrackersFragment;
import jalsania.activities.tabs.reports.model.ExpandedInfo;
import jalsania.activities.tabs.reports.model.Report;
import jalsania.activities.tabs.reports.trip_report.idling.TripIdlingReportFragment;
import jalsania.activities.tabs.reports.trip_report.miles.TripMilesReportFragment;
import jalsania.activities.tabs.reports.trip_report.safety.TripSafetyReportFragment;
import jalsania.activities.tabs.reports.trip_report.stops.TripStopReportFragment;
import jalsania.activities.tabs.reports.trip_report.usage_hours.TripUsageHoursReportFragment;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Each implemented interface is a callback that a picker fragment or report adapter calls. The
 * activity hands itself over as that listener, either through each fragment's
 * newInstance(ReportsTabActivity.this) or through the adapter constructor.
 */
public class ReportsTabActivity extends TabActivity implements
    ReportTrackerAdapter.ReportItemSelectedListener,
    GlobalFilterFragment.OnListFragmentInteractionListener,
    PresetListViewFragment.OnPresetItemSelectedListener,
    DateListViewFragment.OnDateListViewItemSelectedListener,
    TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
    TrackerStatusFragment.OnTrackerStatusSelectedListener,
    TrackerTypeFragment.OnTrackerTypeSelectedListener,
    GroupFilterListViewFragment.OnGroupItemSelectedListener,
    AlertTypeListViewFragment.OnAlertTypeSelectedListener,
    SummaryExpandableReportAdapter.AllTrackerButtonSelectedListener
{

    /**
     * One manager runs every overlay and detail transaction in this class. It is assigned in
     * onCreate before any click handler can fire.
     */
    private FragmentManager fragmentManager;
    private RecyclerView allReportsListView;
    /**
     * Scoped to this activity by ViewModelProviders.of(this), so fetched reports and the current
     * sort state outlive a configuration change.
     */
    private ReportsViewModel reportsViewModel;
    /**
     * applyPresetFilter shows this just before each fetch, and the reports observer hides it again
     * once a result arrives.
     */
    private ProgressBar reportsLoadingIndicator;
    private GlobalFilterViewModel globalFilterViewModel;
    /**
     * Built from the Application so it does not hold the activity; it is used only to log
     * date-filter changes in applyPresetFilter.
     */
    private JalsaniaGAEventLogger logger;
    private ConstraintLayout rootView;
    /**
     * Kept as a field so the reports observer can hand each new list to it through setReports.
     */
    private SummaryExpandableReportAdapter reportsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger = new JalsaniaGAEventLogger(this.getApplication());

        // Both view models come from the same activity-scoped provider, so fragments that ask for
        // the activity's ViewModel share these instances.
        reportsViewModel = ViewModelProviders.of(this).get(ReportsViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);

        rootView = findViewById(R.id.all_reports_root_view);

        //Create FragmentManager
        fragmentManager = getSupportFragmentManager();

        // The activity is passed for every argument, acting as context and as the listener for
        // both the tracker, asset and all-trackers callbacks handled below.
        reportsAdapter = new SummaryExpandableReportAdapter(this, this, this);

        //Reports list views Initialization
        reportsLoadingIndicator = findViewById(R.id.reports_loading_indicator);
        allReportsListView = findViewById(R.id.all_reports_recycler);
        // The adapter is attached before any reports are observed, so the first emitted list has
        // somewhere to go.
        allReportsListView.setAdapter(reportsAdapter);
        // A vertical LinearLayoutManager is required or the RecyclerView lays out no rows.
        allReportsListView.setLayoutManager(new LinearLayoutManager(this));

        //****************
        //* INITIALIZATION OF THE GLOBAL FILTER MODAL BUTTON AND FUNCTIONALITY
        //****************
        FloatingActionButton globalFilterButton = findViewById(R.id.global_filter_button);

        // Each tap builds a new GlobalFilterFragment with this activity as its row listener; row
        // taps arrive in onListFragmentInteraction.
        globalFilterButton.setOnClickListener((view) -> {
            GlobalFilterFragment fragment = GlobalFilterFragment.newInstance(ReportsTabActivity.this);
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Adding into android.R.id.content lays the fragment over the whole screen while
            // leaving the reports list in place beneath. addToBackStack(null) lets the Back button
            // dismiss it.
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });
        //****************

        //Initializes the group selection details
        FrameLayout groupQuickFilterButton = findViewById(R.id.group_quick_filter_background_view);
        // The selected-value text, icon and title found here are recoloured later by
        // colorQuickFilter, so they are captured for the preset observer.
        TextView groupSelectedValue = findViewById(R.id.group_quick_filter_selected_number);
        ImageView groupQuickFilterIcon = findViewById(R.id.group_quick_filter_icon);

        // The tappable selector and the coloured background view are separate views. Clicks go
        // here, while selection state is set on the background view found just above.
        FrameLayout groupQuickFilterSelector = findViewById(R.id.group_quick_filter_button);
        groupQuickFilterSelector.setOnClickListener(view -> {
            GroupFilterListViewFragment fragment = GroupFilterListViewFragment.newInstance(ReportsTabActivity.this);
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });
        TextView groupTitle = findViewById(R.id.group_quick_filter_title);

        //Initializes the date selection details
        FrameLayout dateQuickFilterButton = findViewById(R.id.date_range_quick_filter_background_view);
        FrameLayout dateQuickFilterSelector = findViewById(R.id.date_range_quick_filter_button);
        // Opens the date picker as a full-screen overlay. Its choice comes back through
        // onDateListViewItemSelectedListener.
        dateQuickFilterSelector.setOnClickListener(view -> {
            DateListViewFragment fragment = DateListViewFragment.newInstance(ReportsTabActivity.this);
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });
        ImageView dateQuickFilterIcon = findViewById(R.id.date_range_quick_filter_icon);
        TextView dateSelectedDate = findViewById(R.id.date_quick_filter_selected_date);
        TextView dateTitle = findViewById(R.id.date_range_quick_filter_title);


        //Initializes the vehicle selection details
        FrameLayout trackerQuickFilterButton = findViewById(R.id.tracker_quick_filter_background_view);
        FrameLayout trackerQuickFilterSelector = findViewById(R.id.tracker_quick_filter_button);
        // Opens the tracker picker the same way. The selected trackers come back through
        // onTrackerFilterItemSelectedListener.
        trackerQuickFilterSelector.setOnClickListener(view -> {
            TrackerFilterListViewFragment fragment = TrackerFilterListViewFragment.newInstance(ReportsTabActivity.this);
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });
        ImageView trackerQuickFilterIcon = findViewById(R.id.tracker_quick_filter_icon);
        TextView trackerSelectedValue = findViewById(R.id.tracker_quick_filter_selected_value);
        TextView trackerTitle = findViewById(R.id.tracker_quick_filter_title);


        FrameLayout sortFilterButton = findViewById(R.id.sort_filter_background_view);

        //Setup the Sort/Filter Button
        FrameLayout sortFilterSelector = findViewById(R.id.sort_filter_button);
        // A tap only flips the state in the view model. The actual re-sort and label change happen
        // in the sort-state observer further down.
        sortFilterSelector.setOnClickListener((view) -> reportsViewModel.flipSortState());
        ImageView sortFilterIcon = findViewById(R.id.sort_filter_icon);
        TextView sortFilterSelectedValue = findViewById(R.id.sort_filter_selected_value);
        TextView sortFilterTitle = findViewById(R.id.sort_filter_title);

        //Hide the sort button if the user is not a dispatcher
        if (Registry.getUserService().getUser().getDispatchEnabled()) {
            sortFilterButton.setVisibility(View.VISIBLE);
        } else {
            sortFilterButton.setVisibility(View.GONE);
        }

        //Subscribe to the global filter view model
        Observer<GlobalFilterPreset> globalFilterObserver = (preset) ->
                applyPresetFilter(groupSelectedValue, dateSelectedDate, trackerSelectedValue, groupQuickFilterButton, groupQuickFilterIcon, groupTitle, trackerQuickFilterButton, trackerQuickFilterIcon, trackerTitle, dateQuickFilterButton, dateQuickFilterIcon, dateTitle, globalFilterButton, preset);
        // Observing with this activity as lifecycle owner means the preset is delivered only while
        // the activity is started, and each delivery runs applyPresetFilter.
        this.globalFilterViewModel.getCurrentlySelectedPresetFilter().observe( this, globalFilterObserver);

        // EMPTY TEXTVIEW INITIALIZATION
        TextView emptyTextView = findViewById(R.id.empty_textview);

        //Subscribe the reports view model so that we can stream reports back into this ViewController
        Observer<List> reportsObserver = reports -> {
            // A null emission leaves the current list and empty message untouched. The spinner is
            // still hidden, so a failed or empty fetch does not leave it spinning.
            if (reports != null) {
                reportsAdapter.setReports(reports);

                // change the visibility of empty textview
                if (reports.isEmpty()) {
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    emptyTextView.setVisibility(View.GONE);
                }
            }

            //Hide the loading indicator
            reportsLoadingIndicator.setVisibility(View.GONE);
        };
        // This observer, like the others, is registered once in onCreate, so every later fetch
        // result flows through the same lambda.
        this.reportsViewModel.getReports().observe( this, reportsObserver);

        //Set the sort state
        TextView sortStateText = findViewById(R.id.sort_filter_selected_value);
        // Any state other than VEHICLE_NAME, null included, falls to the driver-name sort.
        // Example: flipSortState moves the state to VEHICLE_NAME, this observer runs
        // sortByVehicleName, and the chip label becomes "Vehicle".
        Observer<ReportsViewModel.DispatcherSortState> sortStateObserver = (state) -> {
            if (state == ReportsViewModel.DispatcherSortState.VEHICLE_NAME) {
                reportsViewModel.sortByVehicleName();
                sortStateText.setText("Vehicle");
            } else {
                reportsViewModel.sortByAppDriverName();
                sortStateText.setText("Driver");
            }
        };
        // LiveData hands the observer its current value once the activity starts, so the stored
        // sort order is applied and labelled without a tap.
        reportsViewModel.getCurrentSortState().observe(this, sortStateObserver);

        //Handle Intent
        if (savedInstanceState == null) {
            // Only checked on a fresh start. After recreation the FragmentManager restores
            // fragments already added, so handling the same intent again would stack a duplicate
            // report.
            handleIncomingIntentFromTrackerDetail(getIntent());
        }
    }

    /**
     * Supplies the layout that TabActivity inflates, which must contain every view id looked up in
     * onCreate.
     */
    @Override
    public int contentViewLayoutResourceId() { return R.layout.activity_reports_tab; }

    /**
     * Tells TabActivity which bottom-navigation item to mark as current for this tab.
     */
    @Override
    public int navigationMenuItemId() {
        return R.id.tab_reports;
    }

    //Do the actual work of applying the filter
    public void applyPresetFilter(TextView groupSelectedValue,
                                  TextView dateSelectedDate,
                                  TextView trackerSelectedValue,
                                  FrameLayout groupQuickFilterButton,
                                  ImageView groupQuickFilterIcon,
                                  TextView groupTitle,
                                  FrameLayout trackerQuickFilterButton,
                                  ImageView trackerQuickFilterIcon,
                                  TextView trackerTitle,
                                  FrameLayout dateQuickFilterButton,
                                  ImageView dateQuickFilterIcon,
                                  TextView dateTitle,
                                  FloatingActionButton globalFilterButton,
                                  GlobalFilterPreset preset
                                  ) {

        // Starts empty so the variables are initialised. Both are replaced from the preset before
        // the fetch, which only happens when a preset exists.
        List<Long> trackerIdList = new ArrayList<>();
        Long startDateMillis;
        Long endDateMillis;

        List<Long> groupList = new ArrayList<>();
        // With no preset, the chips, global button and spinner stay as they are and no fetch is
        // made.
        if (preset != null) {
            startDateMillis = preset.dateFilter.getStartDateMillis();
            endDateMillis = preset.dateFilter.getEndDateMillis();
            trackerIdList = preset.trackerFilter.getSelectedTrackersDriverLongIds();
            // The preset's own group id list is passed straight to fetchReports rather than a
            // copy.
            groupList = preset.groupFilter.selectedGroupIds;

            //A title of "All" means the filter is at its default
            String groupSelectionString = preset.groupFilter.getQuickFilterTitle();
            // True when the group filter is at its default "All" title, not when groups have been
            // picked.
            Boolean isDefaultGroup = groupSelectionString.equals("All");

            groupSelectedValue.setText(groupSelectionString);
            // The date chip counts as default only for Last_30_Days. Any other option, such as a
            // custom range, marks it as changed even if the dates match.
            Boolean isDefaultDateRange = preset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
            dateSelectedDate.setText(preset.dateFilter.getQuickFilterTitle());


            //Log Google Analytics Filtering Changes
            logger.logReportFilterChange(null, preset.dateFilter.selectedOption);

            // Default tracker detection relies on the quick-filter title equalling "All", the same
            // rule used for groups above.
            String quickFilterListSelectedString = preset.trackerFilter.getQuickFilterTitle();
            //A title of "All" means the filter is at its default
            Boolean isDefaultTrackerSelection = quickFilterListSelectedString.equals("All");
            trackerSelectedValue.setText(quickFilterListSelectedString);

            //Color the background
            colorQuickFilter(isDefaultGroup, groupQuickFilterButton, groupQuickFilterIcon, groupSelectedValue, groupTitle);
            // Worked case: group title "All", tracker title other than "All", date Last_30_Days.
            // The group and date chips stay unselected with foreground-coloured content, while the
            // tracker chip turns selected with white content.
            colorQuickFilter(isDefaultTrackerSelection, trackerQuickFilterButton, trackerQuickFilterIcon, trackerSelectedValue, trackerTitle);
            colorQuickFilter(isDefaultDateRange, dateQuickFilterButton, dateQuickFilterIcon, dateSelectedDate, dateTitle);

            //If all of the fields are default then reset the global filter button
            if (isDefaultGroup && isDefaultTrackerSelection && isDefaultDateRange) {
                // Only the group, tracker and date flags decide this. Tracker type, status and
                // alert selections in the preset do not affect the button's selected state.
                globalFilterButton.setSelected(false);
            } else {
                globalFilterButton.setSelected(true);
            }

            //Display the loading indicator
            reportsLoadingIndicator.setVisibility(View.VISIBLE);

            // Every emitted preset triggers a fresh fetch; the final argument is always an empty
            // list. The spinner shown just above is cleared by the reports observer.
            reportsViewModel.fetchReports(this, startDateMillis, endDateMillis, groupList, trackerIdList, new ArrayList<>());
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An existing instance given a new intent handles it the same way as a fresh launch, so a
        // tracker-detail deep link still opens its report.
        handleIncomingIntentFromTrackerDetail(intent);
    }

    /**
     * Reads extras sent from tracker detail and opens the matching trip report for that driver.
     * Intents without the "COMING FROM" marker, or without a report type, do nothing.
     */
    private void handleIncomingIntentFromTrackerDetail(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String type = bundle.getString("COMING FROM");
            // The comparison is made on the known literal, after a null check, so a missing key
            // simply skips the deep link.
            if (type != null && type.equals("TRACKER DETAIL")) {
                String name = bundle.getString("driverName");
                // Bundle.getLong yields 0 when the key is absent, so a missing id reaches the
                // fragment as 0 rather than null.
                Long id = bundle.getLong("driverId");

                // The report type must have been put in the intent as a Serializable
                // Report.ReportType; a missing key gives null and skips the switch.
                Report.ReportType reportType = (Report.ReportType) bundle.getSerializable("reportType");

                //Switch on the report type to select which type of report view to deep-link to
                if (reportType != null) {
                    Fragment tripReportFragment;
                    FragmentTransaction transaction =  fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    // Here Miles and every unlisted type, such as any usage-hours value, open the
                    // miles report. The same type in onReportTrackerSelected would open nothing.
                    switch (reportType) {
                        case Stops:
                            tripReportFragment = TripStopReportFragment.newInstance(name, id, reportType);
                            break;
                        case Idling:
                            tripReportFragment = TripIdlingReportFragment.newInstance(name, id, reportType);
                            break;
                        case Safety:
                            tripReportFragment = TripSafetyReportFragment.newInstance(name, id, reportType);
                            break;
                        case Miles:
                        default:
                            tripReportFragment = TripMilesReportFragment.newInstance(name, id, reportType);
                            break;
                    }
                    // Detail reports go into report_content_view, not android.R.id.content, and
                    // are back-stacked so Back returns to the list.
                    transaction.add(R.id.report_content_view, tripReportFragment).addToBackStack(null).commit();
                }
            }
        } else {
            // Reached only when the intent has no extras at all. An intent whose extras lack the
            // tracker-detail marker is ignored silently.
            Log.d("MAP ACTIVITY onNewIntent","An intent was passed but not handled");
        }
    }

    /**
     * Applies the default or changed look to one chip; callers pass the flags computed in
     * applyPresetFilter. The Boolean is unboxed, so it must not be null; those flags come from
     * equals and == and never are.
     */
    private void colorQuickFilter(Boolean filterDefault,
                                  FrameLayout quickFilterButton,
                                  ImageView quickFilterIcon,
                                  TextView value,
                                  TextView title) {
        // Colours are resolved on every call rather than cached, using the activity as the
        // theme-aware context.
        int colorWhite = ContextCompat.getColor(ReportsTabActivity.this, R.color.white);
        int colorQuickFilterForeground = ContextCompat.getColor(ReportsTabActivity.this, R.color.quick_filter_foreground_color);

        // filterDefault is true when the filter is at its default, so the background is
        // shown unselected and the text and icon take the foreground colour. Any non-default
        // filter gets a selected background with white content.
        quickFilterButton.setSelected(!filterDefault);
        if (filterDefault) {
            value.setTextColor(colorQuickFilterForeground);
            title.setTextColor(colorQuickFilterForeground);
            quickFilterIcon.setColorFilter(colorQuickFilterForeground);
        } else {
            value.setTextColor(colorWhite);
            title.setTextColor(colorWhite);
            quickFilterIcon.setColorFilter(colorWhite);
        }
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow row) {
        // One transaction is opened per row tap, and each case commits it with the chosen picker
        // added over the full screen.
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The row's filter type picks which picker opens, and every picker receives this activity
        // as its listener. A type without a case leaves the transaction uncommitted, so nothing is
        // shown.
        switch (row.globalFilter.getFilterType()) {
            case PRESETS:
                transaction.add(android.R.id.content, PresetListViewFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
                break;
            case DATE_RANGE:
                transaction.add(android.R.id.content, DateListViewFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
                break;
            case TRACKERS:
                transaction.add(android.R.id.content, TrackerFilterListViewFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
                break;
            case GROUPS:
                transaction.add(android.R.id.content, GroupFilterListViewFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
                break;
            case TRACKER_TYPES:
                transaction.add(android.R.id.content, TrackerTypeFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
                break;
            case TRACKER_STATUS:
                transaction.add(android.R.id.content, TrackerStatusFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
                break;
            case ALERT_TYPE:
                transaction.add(android.R.id.content, AlertTypeListViewFragment.newInstance(ReportsTabActivity.this)).addToBackStack(null).commit();
            default:
                break;
        }

    }

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        // Picker callbacks only update GlobalFilterViewModel. The resulting preset emission is
        // what refreshes chips and reports through applyPresetFilter.
        globalFilterViewModel.selectNewPreset(preset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION option) {
        // A new date option changes the preset's dateFilter, which also decides whether the date
        // chip counts as default.
        globalFilterViewModel.updateDateSelected(option);
    }


    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> selectedItems) {
        // The selected Tracker objects are handed over whole; the ids used for fetching are later
        // read from trackerFilter.
        globalFilterViewModel.updateTrackerSelectedOptions(selectedItems);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> selectedIds) {
        globalFilterViewModel.updateGroupSelectedOptions(selectedIds);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> selectedStatuses) {
        // Status, device type and alert choices below also update the preset and trigger a
        // refetch. They do not affect chip colours or the global button state.
        globalFilterViewModel.updateTrackerStatusSelectedOptions(selectedStatuses);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> selectedTypes) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(selectedTypes);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedTypes);
    }

    @Override
    public void onReportTrackerSelected(AggregatedDriverActivitySummary summaryModel, Report.ReportType reportClicked) {
        // The transaction is begun before the switch; only the four listed report types commit it.
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Fragment tripReportFragment;
        String name = summaryModel.getNameForDisplay();
        // The driver id and display name are the only summary fields passed on, matching what the
        // tracker-detail deep link supplies.
        Long id = summaryModel.getDriverId();

        //Switch on the report type to select which type of report view to deep-link to
        switch (reportClicked) {
            case Stops:
                tripReportFragment = TripStopReportFragment.newInstance(name, id, reportClicked);
                transaction.add(R.id.report_content_view, tripReportFragment).addToBackStack(null).commit();
                break;
            case Idling:
                tripReportFragment = TripIdlingReportFragment.newInstance(name, id, reportClicked);
                transaction.add(R.id.report_content_view, tripReportFragment).addToBackStack(null).commit();
                break;
            case Safety:
                tripReportFragment = TripSafetyReportFragment.newInstance(name, id, reportClicked);
                transaction.add(R.id.report_content_view, tripReportFragment).addToBackStack(null).commit();
                break;
            case Miles:
                tripReportFragment = TripMilesReportFragment.newInstance(name, id, reportClicked);
                transaction.add(R.id.report_content_view, tripReportFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReportAssetSelected(AggregatedAssetTrackerDriverSummary summaryModel, Report.ReportType reportClicked){
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The whole asset summary is handed to the usage-hours fragment instead of a name and id,
        // whatever report type was clicked.
        Fragment tripReportFragment = TripUsageHoursReportFragment.newInstance(summaryModel, reportClicked);
        transaction.add(R.id.report_content_view, tripReportFragment).addToBackStack(null).commit();

    }

    @Override
    public void onAllTrackerButtonSelected(ExpandedInfo expandedInfo, Report.ReportType reportClicked) {
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The expanded section's info and report type go to the all-trackers list, stacked over
        // the reports like the other detail views.
        Fragment allTrackerReportFragment = ReportAllTrackersFragment.newInstance(expandedInfo, reportClicked);
        transaction.add(R.id.report_content_view, allTrackerReportFragment).addToBackStack(null).commit();
    }
}
