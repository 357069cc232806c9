/*
 * Shows one driver's trip safety report as a map above a list of report rows, with a date
 * quick-filter button and a global filter button. Driver details come from the fragment arguments,
 * and three activity-scoped view models are wired up in onActivityCreated, so filter state and the
 * map reference are shared with other fragments of the same activity. Each emission of the
 * selected preset triggers a fetch for its date range. The resulting Safety list fills the list
 * and draws the first row's leg, and tapping a row draws that row's leg. Filter pickers are pushed
 * over the activity content with this fragment as their listener, and their choices are forwarded
 * to GlobalFilterViewModel.
 */
package jalsania.activities.tabs.reports.trip_report.safety;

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

import com.jalsania.android.core.models.reports.Safety;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each picker's selection interface so every picker can be given this fragment through
 * newInstance(this), plus the adapter's row-tap interface and the map-ready callback.
 */
public class TripSafetyReportFragment extends Fragment implements  OnMapReadyCallback,
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        TripSafetyReportAdapter.SafetySelectedTripLegListener
{
    /**
     * Created in onCreateView; the lifecycle methods below forward each fragment lifecycle call to
     * it, as MapView requires.
     */
    private MapView mapView;
    private TextView navigationTitleTextView;

    private TrackerViewModel trackerViewModel;
    private GlobalFilterViewModel globalFilterViewModel;
    private TripSafetyReportViewModel tripReportViewModel;

    private FrameLayout dateRangeFilterButton;
    private ImageView dateRangeIconImageView;
    private TextView dateRangeFilterTitleTextView;
    private TextView dateRangeFilterSelectedValueTextView;
    private FrameLayout dateRangeFilterBackgroundView;
    private RecyclerView tripReportListview;

    private ProgressBar mapLoadingIndicator;
    private FloatingActionButton globalFilterButton;

    private ConstraintLayout backButton;
    private ConstraintLayout rootView;

    /**
     * Stays null until onMapReady runs, so every map use below checks it first.
     */
    private GoogleMap map;
    /**
     * Filled from the arguments in onActivityCreated, not at construction.
     */
    private Long driverId;
    private String driverName;
    private Report.ReportType reportType;

    /**
     * Public no-argument constructor the framework uses when it recreates the fragment; state
     * travels through the arguments Bundle set in newInstance.
     */
    public TripSafetyReportFragment() { }

    /**
     * The keys written here must match those read in onActivityCreated; driverId is unboxed by
     * putLong, so a null id throws NullPointerException here.
     */
    public static TripSafetyReportFragment newInstance(String driverName, Long driverId,
                                                       Report.ReportType reportType) {
        Bundle bundle = new Bundle();
        bundle.putString("driverName", driverName);
        bundle.putLong("driverId", driverId);
        bundle.putSerializable("reportType", reportType);
        TripSafetyReportFragment tripReportFragment = new TripSafetyReportFragment();
        tripReportFragment.setArguments(bundle);

        return tripReportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false and cast to ConstraintLayout, so the layout's root must
        // be a ConstraintLayout or this throws ClassCastException.
        View view = inflater.inflate(R.layout.trip_report_fragment, container, false);
        rootView = (ConstraintLayout) view;

        // GoogleMaps
        mapView = view.findViewById(R.id.googleMapView);
        // MapView needs onCreate with the saved state before use; getMapAsync hands over the map
        // later through onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Views
        backButton = view.findViewById(R.id.back_button);
        navigationTitleTextView = view.findViewById(R.id.toolbar_title);
        mapLoadingIndicator = view.findViewById(R.id.loading_map_indicator);

        // DateTime Quick Filter
        dateRangeFilterBackgroundView = view.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = view.findViewById(R.id.date_range_quick_filter_button);
        dateRangeIconImageView = view.findViewById(R.id.date_range_quick_filter_icon);
        dateRangeFilterSelectedValueTextView = view.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = view.findViewById(R.id.date_range_quick_filter_title);

        // Filter
        globalFilterButton = view.findViewById(R.id.global_filter_button);

        // Report ListView
        tripReportListview = view.findViewById(R.id.trip_report_listview);

        ConstraintLayout reportDrawer = view.findViewById(R.id.trips_drawer);
        ViewGroup.LayoutParams layerParams = reportDrawer.getLayoutParams();
        // Fixes the drawer at 198dp in pixels for this screen; at density 2.75 that is 544.5,
        // truncated to 544 by the int cast.
        layerParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 198,
                getResources().getDisplayMetrics());

        reportDrawer.setLayoutParams(layerParams);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getLong returns 0 if the key is absent, so a fragment built without newInstance queries
        // driver 0.
        driverName = getArguments().getString("driverName");
        driverId = getArguments().getLong("driverId");
        reportType = (Report.ReportType) getArguments().getSerializable("reportType");

        // TITLE
        navigationTitleTextView.setText(driverName);

        // Report List View
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);

        // getDrawable can return null; the decoration then keeps its default divider.
        if (dividerDrawable != null) {
            decoration.setDrawable(dividerDrawable);
        }
        tripReportListview.addItemDecoration(decoration);
        tripReportListview.setLayoutManager(new LinearLayoutManager(getContext()));

        // Snap
        SnapHelper snapHelper = new LinearSnapHelper();
        // Makes the list settle on the nearest row after a fling.
        snapHelper.attachToRecyclerView(tripReportListview);

        // ViewModels
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
        tripReportViewModel = ViewModelProviders.of(getActivity()).get(TripSafetyReportViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);

        // MARK: Listener
        dateRangeFilterButton.setOnClickListener(view -> {
            // The quick filter opens the date picker directly, the same picker as the DATE_RANGE
            // row of the global filter; addToBackStack lets Back remove it.
            DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(this);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, dateListViewFragment)
                    .addToBackStack(null)
                    .commit();
        });

        globalFilterButton.setOnClickListener((view -> {
            GlobalFilterFragment globalFilterFragment = GlobalFilterFragment.newInstance(this);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            transaction.add(android.R.id.content, globalFilterFragment)
                    .addToBackStack(null)
                    .commit();
        }));

        // OBSERVERS
        // Observe changes to the selected global filter preset and fetch the report for its date range
        // OBSERVE PRESET
        final Observer<GlobalFilterPreset> filterPresetObserver = (@Nullable GlobalFilterPreset globalFilterPreset) -> {
            // Fallback range used only when no preset is selected.
            Long startTime = TimeUtil.getStartDate(30).getTime();
            Long endTime = TimeUtil.getTodayEndDate().getTime();

            if (globalFilterPreset != null) {
                startTime = globalFilterPreset.dateFilter.getStartDateMillis();
                endTime = globalFilterPreset.dateFilter.getEndDateMillis();

                // Last_30_Days counts as the default. For example, a preset set to Last_30_Days
                // leaves the quick filter in default colors and the global filter button
                // unselected, while any other option highlights both.
                boolean defaultQuickFilterValueSet = globalFilterPreset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
                dateRangeFilterSelectedValueTextView.setText(globalFilterPreset.dateFilter.getQuickFilterTitle());
                colorQuickFilter(
                        defaultQuickFilterValueSet, dateRangeFilterBackgroundView, dateRangeIconImageView,
                        dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);

                if (defaultQuickFilterValueSet) {
                    globalFilterButton.setSelected(false);
                } else {
                    globalFilterButton.setSelected(true);
                }
            } else {
                // With no preset, only the button is reset; the quick filter's label and colors
                // keep whatever they last showed.
                globalFilterButton.setSelected(false);
            }

            // Runs on every emission, the null preset included, so the report is always refetched
            // for the range worked out above.
            tripReportViewModel.fetchTripReport(getContext(), driverId, startTime, endTime);
        };
        // Bound to the view lifecycle, so a recreated view registers a fresh observer instead of
        // stacking one on the old view.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), filterPresetObserver);

        // OBSERVE REPORT
        final Observer<List<Safety>> tripReportObserver = (@Nullable List<Safety> reports) -> {
            // A null emission is ignored and the loading indicator stays visible. An empty list
            // shows a toast and clears the adapter and the map, so earlier rows and routes go.
            if (reports != null) {
                if (reports.isEmpty()) {
                    tripReportListview.setAdapter(null);
                    if (map != null) {
                        map.clear();
                    }
                    Toast.makeText(getContext(), "This tracker has no report data with the current date range", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter is built for each non-empty list, with this fragment receiving
                    // row taps through onTripLegSelected.
                    TripSafetyReportAdapter tripReportAdapter = new TripSafetyReportAdapter(reports, this);
                    tripReportListview.setAdapter(tripReportAdapter);

                    // The first row's leg is drawn automatically when it has a travel segment id;
                    // rows without one only get a toast.
                    if (reports.get(0).getTravelSegmentId() != null) {
                        tripReportViewModel.fetchAndDrawTripLeg(reports.get(0));
                    } else {
                        Toast.makeText(getContext(), "No route data for " + reports.get(0).getDriverName(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Hidden after any non-null list, empty or not.
                mapLoadingIndicator.setVisibility(View.GONE);
            }
        };
        tripReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportObserver);

        // BACK BUTTON
        backButton.setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
    }

    /**
     * A non-default filter selects the background and paints the label, title and icon white; the
     * default one uses quick_filter_foreground_color. The Boolean is unboxed, so it must not be
     * null.
     */
    private void colorQuickFilter(Boolean defaultValue, FrameLayout backgroundView, ImageView leftIcon, TextView filterName, TextView filterTitle) {
        int selectedTextColor = ContextCompat.getColor(getContext(), R.color.white);
        int defaultTextColor = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);

        backgroundView.setSelected(!defaultValue);

        if (defaultValue) {
            filterName.setTextColor(defaultTextColor);
            filterTitle.setTextColor(defaultTextColor);
            leftIcon.setColorFilter(defaultTextColor);
        } else {
            filterName.setTextColor(selectedTextColor);
            filterTitle.setTextColor(selectedTextColor);
            leftIcon.setColorFilter(selectedTextColor);
        }
    }

    // MARK: Map
    private void styleMap() {
        if (map == null) return;

        // Darkmode Check
        int uiModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightMode = uiModeFlags == Configuration.UI_MODE_NIGHT_YES;

        if (isNightMode) {
            MapStyleOptions mapStyleOptions = new MapStyleOptions(getResources().getString(R.string.style_dark_map));
            map.setMapStyle(mapStyleOptions);
        } else {
            // A null style resets the map to its default look, so switching back to light mode
            // drops the dark style.
            map.setMapStyle(null);
        }
    }

    private void setMapViewPadding() {
        // Padding shifts the map's controls and camera centre into the unpadded area.
        if (map == null) return;

        // dp values, converted to pixels for this screen: at density 2.0, 400dp becomes 800px and
        // 60dp becomes 120px.
        float paddingInDp = 400;
        float paddingInDp2 = 60;

        float actualPaddingInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp,
                getResources().getDisplayMetrics());

        float actualPaddingInPx2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp2,
                getResources().getDisplayMetrics());

        int orientation = getResources().getConfiguration().orientation;

        // Portrait pads only the top by 60dp; landscape also pads the left side by 400dp.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            map.setPadding(0, (int) actualPaddingInPx2, 0, 0);
        } else {
            map.setPadding((int) actualPaddingInPx, (int) actualPaddingInPx2, 0, 0);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Cleared before use so nothing drawn earlier on this map instance remains.
        googleMap.clear();
        map = googleMap;
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        // Hands the map to the shared view model, which keeps it until onDestroy releases it.
        tripReportViewModel.map = map;
        setMapViewPadding();
        styleMap();
    }

    @Override
    public void onResume() {
        // Forwarded before super here, and after super in onPause, so the map resumes first and
        // pauses last.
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
        // The MapView only exists once onCreateView has run, so its state is saved only while a
        // view is present.
        if (getView() != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if the view model still holds this fragment's map, so a map set by a newer
        // instance sharing the activity-scoped view model is kept.
        if (tripReportViewModel != null && tripReportViewModel.map == map) {
            tripReportViewModel.map = null;
        }
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    // MARK: GlobalFilter & Date Range Filter Interfaces
    @Override
    public void onListFragmentInteraction(GlobalFilterRow globalFilterRow) {
        // Each filter row opens its own picker over android.R.id.content with this fragment as its
        // listener and adds it to the back stack; the picker then reports back through one of the
        // callbacks below.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Find the selection the user clicks
        switch (globalFilterRow.globalFilter.getFilterType()) {
            case PRESETS:
                PresetListViewFragment presetListViewFragment = PresetListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, presetListViewFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            case DATE_RANGE:
                DateListViewFragment dateFragment = DateListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, dateFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            case TRACKERS:
                TrackerFilterListViewFragment trackerFilterListViewFragment = TrackerFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, trackerFilterListViewFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            case GROUPS:
                GroupFilterListViewFragment groupFilterListViewFragment =  GroupFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, groupFilterListViewFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            case TRACKER_TYPES:
                TrackerTypeFragment trackerTypeFragment = TrackerTypeFragment.newInstance(this);
                transaction.add(android.R.id.content, trackerTypeFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            case TRACKER_STATUS:
                TrackerStatusFragment trackerStatusFragment = TrackerStatusFragment.newInstance(this);
                transaction.add(android.R.id.content, trackerStatusFragment)
                        .addToBackStack(null)
                        .commit();
                break;

            // ALERT_TYPE has no break and continues into default, which only breaks; unknown
            // filter types begin a transaction but never commit it.
            case ALERT_TYPE:
                AlertTypeListViewFragment alertTypeFragment = AlertTypeListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, alertTypeFragment)
                        .addToBackStack(null)
                        .commit();

            default:
                break;
        }
    }

    /**
     * These picker callbacks only forward the choice to GlobalFilterViewModel; any refetch comes
     * from the preset observer, not from them.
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
    public void onTrackerFilterItemSelectedListener(List<Tracker> selectedTrackers) {
        globalFilterViewModel.updateTrackerSelectedOptions(selectedTrackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> selectedGroupIds) {
        globalFilterViewModel.updateGroupSelectedOptions(selectedGroupIds);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> deviceStatusArrayList) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(deviceStatusArrayList);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> deviceTypeArrayList) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(deviceTypeArrayList);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedAlerts) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedAlerts);
    }

    /**
     * Row taps do nothing until the map is ready; rows without a travel segment id show a toast
     * naming the driver instead of drawing.
     */
    @Override
    public void onTripLegSelected(Safety report) {
        if (map != null) {
            if (report.getTravelSegmentId() != null) {
                tripReportViewModel.fetchAndDrawTripLeg(report);
            } else {
                Toast.makeText(getContext(), "No route data for " + report.getDriverName(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
