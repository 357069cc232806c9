/*
 * Shows one driver's trips for a date range as a swipeable list over a Google Map and draws the
 * selected trip's leg on that map. The range comes from the activity-scoped GlobalFilterViewModel:
 * each preset emission picks a start and end time, 30 days by default, and asks
 * TripMilesReportViewModel to fetch trips. The fetched list arrives through a second observer,
 * which builds the adapter and draws the first trip, while row taps come back through
 * onTripLegSelected. The map and loading indicator are shared by handing them to the trip view
 * model, set in onMapReady and onActivityCreated and cleared again in onDestroyView. Filter
 * screens open as fragments over the activity content and report choices back through the listener
 * callbacks, which write into GlobalFilterViewModel.
 */
package jalsania.activities.tabs.reports.trip_report.miles;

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
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.reports.model.Report;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.TimeUtil;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each filter screen's listener so any filter fragment it opens can report a choice
 * straight back here.
 */
public class TripMilesReportFragment extends Fragment implements OnMapReadyCallback,
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        TripMilesReportAdapter.MilesSelectedTripLegListener {

    private ConstraintLayout rootView;
    private MapView mapView;
    private ConstraintLayout backButton;
    private ProgressBar mapLoadingIndicator;
    /**
     * Stays null until onMapReady runs, so every map use in this class first checks it.
     */
    private GoogleMap map;

    private ConstraintLayout drawerLayout;
    private RecyclerView tripReportListview;
    private TextView navigationTitleTextView;
    private String driverName;
    /**
     * Read from the arguments in onActivityCreated and passed with every trip report fetch.
     */
    private Long driverId;

    private Report.ReportType reportType;

    private GlobalFilterViewModel globalFilterViewModel;
    private FrameLayout dateRangeFilterBackgroundView;
    private FrameLayout dateRangeFilterButton;
    private ImageView dateRangeIconImageView;
    private TextView dateRangeFilterSelectedValueTextView;
    private TextView dateRangeFilterTitleTextView;
    private FloatingActionButton globalFilterButton;

    /**
     * Activity-scoped; besides fetching it holds the map and loading indicator this fragment lends
     * it.
     */
    private TripMilesReportViewModel tripReportViewModel;
    private TrackerViewModel trackerViewModel;

    /**
     * The Bundle keys written here must match the ones onActivityCreated reads back.
     */
    public static TripMilesReportFragment newInstance(String driverName, Long driverId, Report.ReportType reportType) {
        Bundle args = new Bundle();
        args.putString("driverName", driverName);
        args.putLong("driverId", driverId);
        args.putSerializable("reportType", reportType);
        TripMilesReportFragment fragment = new TripMilesReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_report_fragment, container, false);
        rootView = (ConstraintLayout) view;

        mapView = (MapView) view.findViewById(R.id.googleMapView);
        // MapView needs its host's lifecycle forwarded, starting with onCreate; getMapAsync later
        // calls onMapReady with the map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        backButton = view.findViewById(R.id.back_button);
        navigationTitleTextView = (TextView) view.findViewById(R.id.toolbar_title);
        mapLoadingIndicator = view.findViewById(R.id.loading_map_indicator);

        dateRangeFilterBackgroundView = (FrameLayout) view.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = (FrameLayout) view.findViewById(R.id.date_range_quick_filter_button);
        dateRangeIconImageView = (ImageView) view.findViewById(R.id.date_range_quick_filter_icon);
        dateRangeFilterSelectedValueTextView = (TextView) view.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = (TextView) view.findViewById(R.id.date_range_quick_filter_title);
        globalFilterButton = (FloatingActionButton) view.findViewById(R.id.global_filter_button);

        tripReportListview = (RecyclerView) view.findViewById(R.id.trip_report_listview);

        drawerLayout = (ConstraintLayout) view.findViewById(R.id.trips_drawer);
        ViewGroup.LayoutParams params = drawerLayout.getLayoutParams();
        // Converts 200dp to pixels for the screen's density, so on a density-2.0 screen the drawer
        // becomes 400px tall.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        drawerLayout.setLayoutParams(params);
        return view;
    }
    /**
     * Pads the map so its camera and controls avoid the overlaid UI; with density 2.0 this is
     * 120px at the top, plus 800px on the left in landscape. It does nothing before onMapReady has
     * set map.
     */
    private void setMapViewPadding() {
        if (map != null) {
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                map.setPadding(0, h, 0, 0);
            } else {
                // In landscape the left side of the map is also padded
                map.setPadding(w, h, 0, 0);
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreate, together with the rest of the view
        // setup that depends on them.
        driverName = getArguments().getString("driverName");
        driverId = getArguments().getLong("driverId");
        reportType = (Report.ReportType) getArguments().getSerializable("reportType");

        navigationTitleTextView.setText(driverName);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        // The default divider is replaced only when the custom drawable resolves.
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        tripReportListview.addItemDecoration(dividerItemDecoration);
        tripReportListview.setLayoutManager(new LinearLayoutManager(getContext()));
        // LinearSnapHelper settles a fling on the item nearest the list's center, so one trip card
        // lands in place.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(tripReportListview);

        // Scoped to the activity, so these view models are shared with other fragments of the same
        // activity and outlive this fragment's view.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
        tripReportViewModel = ViewModelProviders.of(getActivity()).get(TripMilesReportViewModel.class);
        // Lent to the trip view model so it can hide the indicator after drawing; onDestroyView
        // takes it back.
        tripReportViewModel.mapLoadingIndicator = mapLoadingIndicator;
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);

        // Opens only the date list, over the whole activity content and on the back stack, so Back
        // returns here.
        dateRangeFilterButton.setOnClickListener(v -> {
            DateListViewFragment fragment = DateListViewFragment.newInstance(TripMilesReportFragment.this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        });
        // Opens the full filter list; a row picked there comes back through
        // onListFragmentInteraction.
        globalFilterButton.setOnClickListener(v -> {
            GlobalFilterFragment fragment = GlobalFilterFragment.newInstance(TripMilesReportFragment.this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        });

        // Runs on each preset emission, which may be null, and always ends by refetching trips for
        // the chosen range.
        final Observer<GlobalFilterPreset> currentlySelectedPresetFilter =
                new Observer<GlobalFilterPreset>() {
                    @Override
                    public void onChanged(@Nullable GlobalFilterPreset preset) {
            /**
             * We start by creating a default date range,
             * for the last 30 days, we will replace
             * these with the currently selected
             * preset's dates should they exist
             */

                        Long startDateMillis = TimeUtil.getStartDate(30).getTime();
                        Long endDateMillis = TimeUtil.getTodayEndDate().getTime();

            /**
             * If the preset is not null, we have a preset selected
             */
                        if (preset != null) {

                            // A selected preset's own range replaces the 30-day default.
                            startDateMillis = preset.dateFilter.getStartDateMillis();
                            endDateMillis = preset.dateFilter.getEndDateMillis();

                /*
                  We now handle the quick filter view when a date preset is selected
                  Check if the date range selected is the 'Last 30 Days', if so we need to
                  set some properties to the quick filter view background, we also do some
                  foreground color changes to the quick filter title, date range textview and
                  image icon.
                 */
                            Boolean last30DaysSelected = preset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
                            dateRangeFilterSelectedValueTextView.setText(preset.dateFilter.getQuickFilterTitle());
                            // The quick filter is highlighted only when the range differs from the
                            // Last 30 Days default.
                            colorQuickFilter(last30DaysSelected, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);

                            if (last30DaysSelected) {
                                /**
                                 * If the Last 30 Days button was selected, we deselect the filter button
                                 */
                                globalFilterButton.setSelected(false);
                            } else {
                                /**
                                 * If any other date option was selected, we select the global filter button
                                 */
                                globalFilterButton.setSelected(true);
                            }
                        } else {
                /**
                 * If no selected preset exists, there is nothing selected and we
                 * deselect the global filter button
                 */
                            globalFilterButton.setSelected(false);
                        }

                        /**
                         * Now we update the trip report
                         */
                        tripReportViewModel.fetchTripReport(getContext(), driverId, startDateMillis, endDateMillis);
                    }
                };

        // Tied to the view lifecycle, so no callback touches views after onDestroyView, and a
        // recreated view registers a fresh observer.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), currentlySelectedPresetFilter);

        /**
         * We also observe the trip reports
         * when they are emitted
         * we need to know when to end the loading animation
         * and when the listview is ready
         */
        final Observer<List<AdvancedTripReport>> tripReportsObserver =
                new Observer<List<AdvancedTripReport>>() {
                    @Override
                    public void onChanged(@Nullable List<AdvancedTripReport> reports) {
                        // A null emission changes nothing, leaving the current list and map as
                        // they are.
                        if (reports != null) {
                /*
                  If reports are empty, we hide the loading indicator and show a message to the user.
                 */
                            if (reports.isEmpty()) {
                // With no trips nothing gets drawn, so the indicator has to be hidden here, and
                // the previous range's trips leave the list and the map.
                mapLoadingIndicator.setVisibility(View.GONE);
                tripReportListview.setAdapter(null);
                if (map != null) {
                    map.clear();
                }
                                Toast.makeText(getContext(), "This tracker has no report data with the current date range", Toast.LENGTH_SHORT).show();
                            } else {
                                // A new adapter per emission, with this fragment as listener, so
                                // row taps arrive in onTripLegSelected.
                                TripMilesReportAdapter adapter = new TripMilesReportAdapter(getContext(), reports, TripMilesReportFragment.this);
                                tripReportListview.setAdapter(adapter);
                                // The first trip is drawn automatically, so the map is never empty
                                // while the list has trips.
                                tripReportViewModel.fetchAndDrawTripLeg(reports.get(0));
                            }
                        }
                    }
                };
        // Like the preset observer, this stops with the view lifecycle.
        tripReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportsObserver);

        // Popping the back stack undoes the transaction that added this fragment.
        backButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
    }

    /**
     * The background's selected state is the opposite of the flag, so the highlighted state marks
     * a custom range; text and icon turn white then and use the quick-filter foreground color on
     * the default.
     */
    private void colorQuickFilter(Boolean selectedLast30Days, FrameLayout backgroundView, ImageView iconImageView, TextView dateQuickFilterSelectedDate, TextView filterTitleTextView) {
        int whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        int backgroundForeGround = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);
        backgroundView.setSelected(!selectedLast30Days);
        if (selectedLast30Days) {
            dateQuickFilterSelectedDate.setTextColor(backgroundForeGround);
            filterTitleTextView.setTextColor(backgroundForeGround);
            iconImageView.setColorFilter(backgroundForeGround);
        } else {
            dateQuickFilterSelectedDate.setTextColor(whiteColor);
            filterTitleTextView.setTextColor(whiteColor);
            iconImageView.setColorFilter(whiteColor);
        }
    }
    /**
     * The night bits of uiMode choose the style: only night mode loads the dark JSON style; day
     * and undefined reset to the default style.
     */
    private void styleMap() {
        if (map != null) {
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    //night
                    map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_dark_map)));
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    //day
                    map.setMapStyle(null);
                    break;

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                default:
                    //We don't know what mode we're in, assume light
                    map.setMapStyle(null);
                    break;
            }
        }
    }

    /**
     * The map is assigned before styleMap and setMapViewPadding because both return early while
     * map is null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();
        map = googleMap;
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);

        // Handing the map over lets the trip view model draw legs; onDestroyView clears it again.
        tripReportViewModel.map = map;
        styleMap();
        setMapViewPadding();
    }

    @Override
    public void onResume() {
        // Each lifecycle override forwards to the MapView, which does not track the fragment's
        // lifecycle by itself.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state is saved only while the fragment still has a view.
        if (getView() != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Clears the shared references only if they still point at this view's objects, so a newer
     * view's indicator or map already handed over is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tripReportViewModel != null) {
            if (tripReportViewModel.mapLoadingIndicator == mapLoadingIndicator) {
                tripReportViewModel.mapLoadingIndicator = null;
            }
            if (tripReportViewModel.map == map) {
                tripReportViewModel.map = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed here in onDestroy, not in onDestroyView.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    /**
     * Called when a row of the global filter fragment
     * is selected; opens the matching filter fragment
     */
    @Override
    public void onListFragmentInteraction(GlobalFilterRow item) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Every case adds its screen over the activity content on the back stack; a type with no
        // case leaves the transaction uncommitted, so nothing opens.
        switch (item.globalFilter.getFilterType()) {
            case PRESETS:
                transaction.add(android.R.id.content, PresetListViewFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case DATE_RANGE:
                transaction.add(android.R.id.content, DateListViewFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKERS:
                transaction.add(android.R.id.content, TrackerFilterListViewFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case GROUPS:
                transaction.add(android.R.id.content, GroupFilterListViewFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_TYPES:
                transaction.add(android.R.id.content, TrackerTypeFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_STATUS:
                transaction.add(android.R.id.content, TrackerStatusFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
            case ALERT_TYPE:
                transaction.add(android.R.id.content, AlertTypeListViewFragment.newInstance(TripMilesReportFragment.this))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }
    /**
     * The below methods update the GlobalFilterViewModel
     */
    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        // Each callback below only writes the choice into GlobalFilterViewModel; any refetch comes
        // from the preset observer above.
        globalFilterViewModel.selectNewPreset(preset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION selectedTimeFrame) {
        globalFilterViewModel.updateDateSelected(selectedTimeFrame);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> trackerList) {
        globalFilterViewModel.updateTrackerSelectedOptions(trackerList);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> groupList) {
        globalFilterViewModel.updateGroupSelectedOptions(groupList);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> trackerStatusOptions) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(trackerStatusOptions);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> trackerTypeOptions) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(trackerTypeOptions);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alertTypeOptions) {
        globalFilterViewModel.updateAlertsSelectedOptions(alertTypeOptions);
    }

    @Override
    public void onTripLegSelected(AdvancedTripReport report) {
        // Taps before onMapReady are ignored, since the view model has no map to draw on yet.
        if (map != null) {
            tripReportViewModel.fetchAndDrawTripLeg(report);
        }
    }
}
