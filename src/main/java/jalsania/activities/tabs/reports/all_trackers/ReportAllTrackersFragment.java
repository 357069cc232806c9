/*
 * Shows a list of per-tracker results for one report type (Stops, Miles, Idling, Safety or Usage
 * Hours) and lets the user narrow it with quick filter chips, a sort toggle and a full global
 * filter screen. newInstance stores the expanded info and report type as arguments. onCreateView
 * reads them, builds the view models and adapter, styles the header and binds the chip views.
 * onActivityCreated then attaches the click handlers and two observers: one pushes matching report
 * data into the adapter, and the other restyles the chips and refetches reports whenever the
 * selected preset changes. Filter screens opened from here report back through the listener
 * methods, which forward each choice to GlobalFilterViewModel, and tapping a row opens that
 * tracker's trip report over this list.
 */
package jalsania.activities.tabs.reports.all_trackers;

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
import jalsania.activities.tabs.reports.ReportTrackerAdapter;
import jalsania.activities.tabs.reports.ReportsViewModel;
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
import jalsania.util.TimeUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the listener for the report adapters and for every filter selection screen it opens, so
 * each of those screens receives this fragment in its newInstance call and reports choices back
 * through the methods below.
 */
public class ReportAllTrackersFragment extends Fragment
        implements ReportTrackerAdapter.ReportItemSelectedListener,
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        ReportAllTrackerAdapter.ReportItemSelectedListener{


    /**
     * Created in onCreateView with this fragment as scope; it supplies the report list, the sort
     * state and fetchReports.
     */
    private ReportsViewModel reportsViewModel;
    /**
     * Holds the currently selected filter preset; the listener callbacks write into it, and
     * onActivityCreated observes it.
     */
    private GlobalFilterViewModel globalFilterViewModel;
    private RecyclerView allReportsListView;
    private ReportAllTrackerAdapter reportsAdapter;
    /**
     * The activity's fragment manager rather than a child manager, so the filter screens are added
     * over the whole activity content.
     */
    private FragmentManager fragmentManager;
    /**
     * Read from the arguments in onCreateView and handed to the adapter as its initial data.
     */
    private ExpandedInfo expandedInfo;
    /**
     * Decides the header text and color, which reports the observer keeps, and which detail screen
     * a row tap opens.
     */
    private Report.ReportType reportType;
    private ConstraintLayout rootView;
    private FloatingActionButton globalFilterButton;

    /**
     * Each quick filter chip is made of five views: a title, a background frame that
     * colorQuickFilter restyles, a value label, an icon and a tappable frame.
     */
    private TextView groupFilterTitleTextView;
    private FrameLayout groupFilterBackgroundView;
    private TextView groupFilterSelectedValueTextView;
    private ImageView groupFilterIconImageView;
    private FrameLayout groupFilterButton;

    private ImageView dateRangeIconImageView;
    private TextView dateRangeFilterSelectedValueTextView;
    private TextView dateRangeFilterTitleTextView;
    private FrameLayout dateRangeFilterBackgroundView;
    private FrameLayout dateRangeFilterButton;

    private ImageView trackerFilterIconImageView;
    private TextView trackerFilterSelectedValueTextView;
    private TextView trackerFilterTitleTextView;
    private FrameLayout trackerFilterBackgroundView;
    private FrameLayout trackerFilterButton;

    /**
     * Sort chip views; the background frame is hidden unless the user has dispatch enabled.
     */
    private ImageView sortFilterIconImageView;
    private TextView sortFilterSelectedValueTextView;
    private TextView sortFilterTitleTextView;
    private FrameLayout sortFilterBackgroundView;
    private FrameLayout sortFilterButton;

    /**
     * Stays null until onActivityCreated, and the preset observer uses it to log date filter
     * changes.
     */
    private JalsaniaGAEventLogger logger;

    /**
     * Stores both values as serializable arguments under the keys "expandedInfo" and "reportType",
     * which onCreateView reads back by the same names, so this factory is the way to build the
     * fragment.
     */
    public static ReportAllTrackersFragment newInstance(ExpandedInfo expandedInfo, Report.ReportType reportType) {
        Bundle args = new Bundle();
        args.putSerializable("expandedInfo", expandedInfo);
        args.putSerializable("reportType", reportType);
        ReportAllTrackersFragment fragment = new ReportAllTrackersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments set through newInstance; a fragment built without them has no bundle to
        // read.
        expandedInfo = (ExpandedInfo) getArguments().getSerializable("expandedInfo");
        reportType = (Report.ReportType) getArguments().getSerializable("reportType");
        // ViewModelProviders.of(this) scopes both view models to this fragment, so their state
        // lasts as long as this fragment's scope and is not shared with other screens through the
        // activity.
        reportsViewModel = ViewModelProviders.of(this).get(ReportsViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);

        View view = inflater.inflate(R.layout.report_all_trackers_layout, container, false);
        rootView = (ConstraintLayout) view;
        // requireNonNull makes this fail right away if the fragment is not attached to an
        // activity.
        fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        // The adapter gets this fragment as its row listener, so row taps arrive at
        // onReportTrackerSelected or onReportAssetSelected.
        reportsAdapter = new ReportAllTrackerAdapter(getContext(), this, expandedInfo, reportType);

        TextView toolbarTitleTextView = rootView.findViewById(R.id.toolbar_title);
        ConstraintLayout subHeader = rootView.findViewById(R.id.sub_header);
        TextView subHeaderTitle = rootView.findViewById(R.id.sub_header_title);
        // Each known type sets its own toolbar title, sub-header title and sub-header color; any
        // other type keeps whatever the layout defines.
        switch (reportType) {
            case Stops:
                toolbarTitleTextView.setText("Stops Report");
                subHeaderTitle.setText("Stops");
                // The two-argument getColor is given a null theme, so the color resource is
                // resolved without theme attributes.
                subHeader.setBackgroundColor(getContext().getResources().getColor(R.color.stop_report_red_primary, null));
                break;
            case Miles:
                toolbarTitleTextView.setText("Miles Report");
                subHeaderTitle.setText("Miles");
                subHeader.setBackgroundColor(getContext().getResources().getColor(R.color.miles_report, null));
                break;
            case Idling:
                toolbarTitleTextView.setText("Idling Report");
                subHeaderTitle.setText("Idling");
                subHeader.setBackgroundColor(getContext().getResources().getColor(R.color.idling_report_blue_primary, null));
                break;
            case Safety:
                toolbarTitleTextView.setText("Safety Report");
                subHeaderTitle.setText("Safety");
                subHeader.setBackgroundColor(getContext().getResources().getColor(R.color.safety_report_green_primary, null));
                break;
            case Usage_Hours:
                toolbarTitleTextView.setText("Usage Hours Report");
                subHeaderTitle.setText("Usage Hours");
                subHeader.setBackgroundColor(getContext().getResources().getColor(R.color.usage_hours_report_purple_primary, null));
                break;
            default:
                break;
        }
        ConstraintLayout backButton = rootView.findViewById(R.id.back_button);
        // Pops the top entry of the activity's back stack, which removes this screen when it was
        // added with addToBackStack.
        backButton.setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });

        allReportsListView = (RecyclerView) view.findViewById(R.id.all_reports_recycler);
        allReportsListView.setAdapter(reportsAdapter);
        // Lays rows out in one vertical list with a divider drawn between items.
        allReportsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        allReportsListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        globalFilterButton = (FloatingActionButton) view.findViewById(R.id.global_filter_button);
        groupFilterTitleTextView = (TextView) view.findViewById(R.id.group_quick_filter_title);
        groupFilterBackgroundView = (FrameLayout) view.findViewById(R.id.group_quick_filter_background_view);
        groupFilterSelectedValueTextView = (TextView) view.findViewById(R.id.group_quick_filter_selected_number);
        groupFilterIconImageView = view.findViewById(R.id.group_quick_filter_icon);
        groupFilterButton = (FrameLayout) view.findViewById(R.id.group_quick_filter_button);

        dateRangeIconImageView = view.findViewById(R.id.date_range_quick_filter_icon);
        dateRangeFilterSelectedValueTextView = (TextView) view.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = (TextView) view.findViewById(R.id.date_range_quick_filter_title);
        dateRangeFilterBackgroundView = (FrameLayout) view.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = (FrameLayout) view.findViewById(R.id.date_range_quick_filter_button);

        trackerFilterIconImageView = view.findViewById(R.id.tracker_quick_filter_icon);
        trackerFilterSelectedValueTextView = (TextView) view.findViewById(R.id.tracker_quick_filter_selected_value);
        trackerFilterTitleTextView = (TextView) view.findViewById(R.id.tracker_quick_filter_title);
        trackerFilterBackgroundView = (FrameLayout) view.findViewById(R.id.tracker_quick_filter_background_view);
        trackerFilterButton = (FrameLayout) view.findViewById(R.id.tracker_quick_filter_button);

        sortFilterIconImageView = view.findViewById(R.id.sort_filter_icon);
        sortFilterSelectedValueTextView = (TextView) view.findViewById(R.id.sort_filter_selected_value);
        sortFilterTitleTextView = (TextView) view.findViewById(R.id.sort_filter_title);
        sortFilterBackgroundView = (FrameLayout) view.findViewById(R.id.sort_filter_background_view);
        sortFilterButton = (FrameLayout) view.findViewById(R.id.sort_filter_button);

        // The sort chip is shown only for users whose dispatch flag is true; otherwise it is GONE
        // and takes no space.
        if (Registry.getUserService().getUser().getDispatchEnabled()) {
            sortFilterBackgroundView.setVisibility(View.VISIBLE);
        } else {
            sortFilterBackgroundView.setVisibility(View.GONE);
        }

        TextView sortFilterSelectedValueTextView = (TextView) view.findViewById(R.id.sort_filter_selected_value);
        // Any state other than VEHICLE_NAME, null included, sorts by app driver name and labels
        // the chip "Driver"; for example, after one flip from VEHICLE_NAME the chip reads
        // "Driver".
        final Observer<ReportsViewModel.DispatcherSortState> sortStateObserver = (t) -> {
            if (t == ReportsViewModel.DispatcherSortState.VEHICLE_NAME) {
                reportsViewModel.sortByVehicleName();
                sortFilterSelectedValueTextView.setText("Vehicle");
            } else {
                reportsViewModel.sortByAppDriverName();
                sortFilterSelectedValueTextView.setText("Driver");
            }
        };

        // Observing with this fragment as owner means the sort runs only while the fragment is
        // started and stops when it is destroyed.
        reportsViewModel.getCurrentSortState().observe(this, sortStateObserver );

        return view;
    }

    /**
     * Styles one chip by whether its filter is at the default: default means foreground-colored
     * text and icon and an unselected frame, while a changed filter means white text and icon and
     * a selected frame.
     */
    private void colorQuickFilter(Boolean filterDefault, FrameLayout view, ImageView quickFilterIcon, TextView quickFilterSelectedValue, TextView quickFilterTitle) {
        int colorWhite = ContextCompat.getColor(getActivity(), R.color.white);
        int colorQuickFilterForeground = ContextCompat.getColor(getActivity(), R.color.quick_filter_foreground_color);

        // The selected flag is the inverse of filterDefault, so a chip whose filter was changed is
        // marked selected.
        view.setSelected(!filterDefault);

        if(filterDefault) {
            quickFilterSelectedValue.setTextColor(colorQuickFilterForeground);
            quickFilterTitle.setTextColor(colorQuickFilterForeground);
            quickFilterIcon.setColorFilter(colorQuickFilterForeground);
        }
        else {
            quickFilterSelectedValue.setTextColor(colorWhite);
            quickFilterTitle.setTextColor(colorWhite);
            quickFilterIcon.setColorFilter(colorWhite);
        }
    }

    /**
     * Opens the selection screen for the tapped global filter row.
     */
    @Override
    public void onListFragmentInteraction(GlobalFilterRow item) {
        // Filter types not listed in the switch fall through and open nothing.
        FragmentTransaction fragmentTransaction;
        switch (item.globalFilter.getFilterType()) {
            case DATE_RANGE:
                // Each case adds the chosen list screen on top of the activity content, passes
                // this fragment as its listener and puts the step on the back stack so back
                // returns to the filter screen.
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, DateListViewFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case GROUPS:
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, GroupFilterListViewFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case ALERT_TYPE:
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, AlertTypeListViewFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case PRESETS:
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, PresetListViewFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKERS:
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, TrackerFilterListViewFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;

            case TRACKER_STATUS:
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, TrackerStatusFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_TYPES:
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.add(android.R.id.content, TrackerTypeFragment.newInstance(ReportAllTrackersFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * Observers and click handlers are set here rather than in onCreateView because they use the
     * views bound there, and the logger is created first since the preset observer needs it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger = new JalsaniaGAEventLogger(getActivity().getApplication());
        // A null list is ignored; each report whose type matches this screen's type updates the
        // adapter, so if more than one matches, the last one in the list is what stays shown.
        final Observer<List<Report>> reportObserver = (t) -> {
            if (t == null) return;
            for (Report report : t) {
                if (report.type == reportType) {
                    reportsAdapter.update(report.expandedInfo, reportType);
                }
            }
        };

        // Bound to this fragment's lifecycle. Screens are added above it rather than replacing it,
        // so report updates keep reaching the adapter while this fragment sits under another screen.
        reportsViewModel.getReports()
                .observe(this, reportObserver);

        // Opens the full global filter screen; taps on its rows come back through
        // onListFragmentInteraction.
        globalFilterButton.setOnClickListener(v -> {
            GlobalFilterFragment globalFilterFragment = GlobalFilterFragment.newInstance(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, globalFilterFragment)
                    .addToBackStack(null)
                    .commit();
        });

        // The group, date and tracker chips skip the global filter screen and open their list
        // screen directly, with this fragment as listener.
        groupFilterButton.setOnClickListener(v -> {
            GroupFilterListViewFragment groupFilterFragment = GroupFilterListViewFragment.newInstance(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, groupFilterFragment)
                    .addToBackStack(null)
                    .commit();
        });

        dateRangeFilterButton.setOnClickListener(v -> {
            DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, dateListViewFragment)
                    .addToBackStack(null)
                    .commit();
        });

        trackerFilterButton.setOnClickListener(v -> {
            TrackerFilterListViewFragment trackerFilterFragment = TrackerFilterListViewFragment.newInstance(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(android.R.id.content, trackerFilterFragment)
                    .addToBackStack(null)
                    .commit();
        });

        // Only flips the state in the view model; the sort observer set up in onCreateView then
        // reorders the list and relabels the chip.
        sortFilterButton.setOnClickListener(v -> {
            reportsViewModel.flipSortState();
        });

        // Runs on every preset change: it works out the date range and selections, restyles the
        // chips when there is a preset, and then fetches reports when the range and groups allow
        // it.
        final Observer<GlobalFilterPreset> quickFilterObserver = (t) -> {
            List<Long> selectedGroups = new ArrayList<>();
            List<Long> selectedTrackers = new ArrayList<>();
            List<Long> selectedDrivers = new ArrayList<>();
            // These values are used when the preset is null: TimeUtil.getStartDate(30) as the
            // start, today's end as the end, and empty group and tracker lists.
            Long milliOfStartDate = TimeUtil.getStartDate(30).getTime();
            Long milliOfEndDate = TimeUtil.getTodayEndDate().getTime();
            Registry.getUserService().getUser().getDispatchEnabled().booleanValue();

            // With a null preset the chips keep their current text and colors and only the fetch
            // below runs, using the fallback values.
            if (t != null) {
                milliOfStartDate = t.dateFilter.getStartDateMillis();
                milliOfEndDate = t.dateFilter.getEndDateMillis();

                // Tracker selections are passed on as the ids returned by
                // getSelectedTrackersDriverLongIds.
                selectedTrackers = t.trackerFilter.getSelectedTrackersDriverLongIds();

                selectedGroups = t.groupFilter.selectedGroupIds;
                String selectedGroupStatus = t.groupFilter.getQuickFilterTitle();

                // The group chip counts as default only when its title is exactly "All"; the match
                // is case-sensitive.
                Boolean isDefaultGroup = selectedGroupStatus.equals("All");
                groupFilterSelectedValueTextView.setText(selectedGroupStatus);

                DateFilterOptions.DATE_RANGE_OPTION dateRangeSelectedOption = t.dateFilter.selectedOption;
                // The date chip counts as default only for the Last_30_Days option, whatever dates
                // that option gives.
                Boolean isDefaultDateRange = dateRangeSelectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
                dateRangeFilterSelectedValueTextView.setText(t.dateFilter.getQuickFilterTitle());

                // Logged on each preset emission, even when the date option did not change.
                logger.logReportFilterChange(reportType, t.dateFilter.selectedOption);

                String selectedTrackerStatus = t.trackerFilter.getQuickFilterTitle();
                Boolean isDefaultTrackerSelection = selectedTrackerStatus.equals("All");

                trackerFilterSelectedValueTextView.setText(selectedTrackerStatus);

                colorQuickFilter(isDefaultGroup, groupFilterBackgroundView, groupFilterIconImageView, groupFilterSelectedValueTextView, groupFilterTitleTextView);
                // The tracker chip uses the same exact "All" title test as the group chip.
                colorQuickFilter(isDefaultTrackerSelection, trackerFilterBackgroundView, trackerFilterIconImageView, trackerFilterSelectedValueTextView, trackerFilterTitleTextView);
                colorQuickFilter(isDefaultDateRange, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);

                // The floating button is marked selected when at least one of the group, tracker
                // or date chips is off its default; the sort chip plays no part in this.
                if (isDefaultGroup && isDefaultTrackerSelection && isDefaultDateRange) {
                    globalFilterButton.setSelected(false);
                } else {
                    globalFilterButton.setSelected(true);
                }
            }

            // Fetches only when both bounds are non-zero and the group list is not exactly one id
            // equal to 0. For example, groups [0] skip the fetch, [0, 7] fetch, and an empty list
            // fetches because its size is not 1.
            if (milliOfStartDate != 0 && milliOfEndDate != 0
                    && (selectedGroups.size() != 1
                    || selectedGroups.get(0) != 0)) {
                reportsViewModel.fetchReports(getContext(), milliOfStartDate, milliOfEndDate, selectedGroups, selectedTrackers, selectedDrivers);
            }
        };

        // Bound to this fragment's lifecycle, so chip updates and fetches stop once the fragment
        // is destroyed.
        globalFilterViewModel.getCurrentlySelectedPresetFilter()
                .observe(this, quickFilterObserver);
    }

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset globalFilterPreset) {
        // Swaps in a whole preset; the other callbacks below each change one field of the current
        // selection.
        globalFilterViewModel.selectNewPreset(globalFilterPreset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION option) {
        // Forwards the tapped date option from the date list screen to the shared filter state.
        globalFilterViewModel.updateDateSelected(option);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> selectedTrackers) {
        // Passes the chosen Tracker objects as they are; the preset observer later reads the
        // selection back as long ids.
        globalFilterViewModel.updateTrackerSelectedOptions(selectedTrackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> selectedGroupIds) {
        // Forwards the chosen group ids, which the preset observer later reads as selectedGroupIds
        // for the fetch check.
        globalFilterViewModel.updateGroupSelectedOptions(selectedGroupIds);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> trackerStatus) {
        // Tracker status, tracker type and alert type choices are stored in the view model, but
        // the preset observer in this fragment does not read them when restyling chips or
        // fetching.
        globalFilterViewModel.updateTrackerStatusSelectedOptions(trackerStatus);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> trackerTypes) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(trackerTypes);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedAlertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedAlertTypes);
    }

    /**
     * Opens the trip report screen that matches the report type inside this layout's root view,
     * passing the row's display name and driver id.
     */
    @Override
    public void onReportTrackerSelected(AggregatedDriverActivitySummary selectedTracker, Report.ReportType reportType) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        String nickname = selectedTracker.getNameForDisplay();
        switch (reportType) {
            case Stops:
                fragmentTransaction.add(R.id.all_reports_root_view, TripStopReportFragment.newInstance(nickname, selectedTracker.getDriverId(), reportType))
                        .addToBackStack(null)
                        .commit();
                break;
            case Miles:
                fragmentTransaction.add(R.id.all_reports_root_view, TripMilesReportFragment.newInstance(nickname, selectedTracker.getDriverId(), reportType))
                        .addToBackStack(null)
                        .commit();
                break;
            case Safety:
                fragmentTransaction.add(R.id.all_reports_root_view, TripSafetyReportFragment.newInstance(nickname, selectedTracker.getDriverId(), reportType))
                        .addToBackStack(null)
                        .commit();
                break;
            case Idling:
                fragmentTransaction.add(R.id.all_reports_root_view, TripIdlingReportFragment.newInstance(nickname, selectedTracker.getDriverId(), reportType))
                        .addToBackStack(null)
                        .commit();
                break;
            // For any other type, Usage_Hours included, nothing is added here.
            default:
                break;
        }
    }

    /**
     * Always opens the usage hours trip report for the tapped asset, whatever report type is
     * passed, and hands over the whole asset summary instead of a name and id.
     */
    @Override
    public void onReportAssetSelected(AggregatedAssetTrackerDriverSummary selectedAsset, Report.ReportType reportType) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.all_reports_root_view, TripUsageHoursReportFragment.newInstance(selectedAsset, reportType))
                .addToBackStack(null)
                .commit();
    }
}
