/*
 * Shows one driver's usage-hours trip legs as a list beside a map and fetches them again whenever
 * the selected global filter preset changes. The tracker summary and report type arrive as
 * arguments, and onActivityCreated wires the activity-scoped view models, the list, the buttons
 * and the observers. The preset observer turns the preset's dates into a range and asks
 * TripUsageHoursReportViewModel to fetch; the report observer swaps in a new adapter and draws the
 * first leg. Drawing needs the map, which arrives asynchronously, so both the report observer and
 * onMapReady try to draw, and whichever comes last finds both map and report present. The view
 * model borrows the map view, loading indicator and map until onDestroyView clears them.
 */
package jalsania.activities.tabs.reports.trip_report.usage_hours;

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

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class TripUsageHoursReportFragment extends Fragment implements OnMapReadyCallback,
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        TripUsageHoursReportAdapter.UsageHoursSelectedTripLegListener {

    //UI references
    private ConstraintLayout rootView;
    private ConstraintLayout backButton;

    private FrameLayout dateRangeFilterBackgroundView;
    private ImageView dateRangeIconImageView;
    private TextView dateRangeFilterTitleTextView;
    private TextView dateRangeFilterSelectedValueTextView;
    private FrameLayout dateRangeFilterButton;

    private FloatingActionButton globalFilterButton;
    private TextView navigationTitleTextView;
    private MapView mapView;
    private ProgressBar mapLoadingIndicator;
    private RecyclerView tripReportListview;

    //Fields
    private GoogleMap map;
    private GlobalFilterViewModel globalFilterViewModel;
    /**
     * Read from the arguments in onActivityCreated; its driver name sets the toolbar title and its
     * driver id keys every fetch.
     */
    private AggregatedAssetTrackerDriverSummary trackerSummary;
    /**
     * Activity-scoped, so it outlives this fragment's view; onDestroyView drops the view
     * references this fragment hands it.
     */
    private  TripUsageHoursReportViewModel tripReportViewModel;
    private TrackerViewModel trackerViewModel;
    private Report.ReportType reportType;

    /**
     * Both values are Serializable and stored under "tracker" and "reportType"; onActivityCreated
     * reads them back with the same keys and casts them, so keys and types must stay in step.
     */
    public static TripUsageHoursReportFragment newInstance(AggregatedAssetTrackerDriverSummary tracker, Report.ReportType reportType) {

        Bundle args = new Bundle();
        args.putSerializable("tracker", tracker);
        args.putSerializable("reportType", reportType);
        TripUsageHoursReportFragment fragment = new TripUsageHoursReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.trip_report_fragment, container, false);
        rootView = (ConstraintLayout) root;

        mapView = root.findViewById(R.id.googleMapView);
        // MapView must receive onCreate before getMapAsync; onMapReady then runs later on the main
        // thread, not inside this call.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        backButton = root.findViewById(R.id.back_button);
        navigationTitleTextView = root.findViewById(R.id.toolbar_title);

        mapLoadingIndicator = root.findViewById(R.id.loading_map_indicator);
        dateRangeFilterBackgroundView = root.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = root.findViewById(R.id.date_range_quick_filter_button);
        dateRangeIconImageView = root.findViewById(R.id.date_range_quick_filter_icon);
        dateRangeFilterSelectedValueTextView = root.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = root.findViewById(R.id.date_range_quick_filter_title);
        globalFilterButton = root.findViewById(R.id.global_filter_button);
        tripReportListview = root.findViewById(R.id.trip_report_listview);

        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Arguments exist only when the fragment was built through newInstance, and the casts rely
        // on the keys set there.
        trackerSummary = (AggregatedAssetTrackerDriverSummary) getArguments().getSerializable("tracker");
        reportType = (Report.ReportType) getArguments().getSerializable("reportType");

        navigationTitleTextView.setText(trackerSummary.getDriverName());

        // Vertical divider between cards; the custom drawable is applied only when the resource
        // resolves, otherwise the decoration keeps its default divider.
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        if (horizontalDivider != null) {
            horizontalDecoration.setDrawable(horizontalDivider);
        }
        tripReportListview.addItemDecoration(horizontalDecoration);
        tripReportListview.setLayoutManager(new LinearLayoutManager(getContext()));

        // LinearSnapHelper settles a fling so the nearest card ends up centered.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(tripReportListview);

        // All three view models come from the activity's store, so they are shared with the filter
        // screens and with other fragments of the same activity.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        tripReportViewModel = ViewModelProviders.of(getActivity()).get(TripUsageHoursReportViewModel.class);

        // Gives the view model references into this fragment's view; they are nulled again in
        // onDestroyView.
        tripReportViewModel.mapView = mapView;
        tripReportViewModel.mapLoadingIndicator = mapLoadingIndicator;

        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);

        // Both buttons add a sub-screen over android.R.id.content on the back stack, so going back
        // pops it and returns here; this fragment is passed in as the selection listener.
        dateRangeFilterButton.setOnClickListener(v -> {
            DateListViewFragment fragment = DateListViewFragment.newInstance(this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });

        globalFilterButton.setOnClickListener(v -> {
            GlobalFilterFragment fragment = GlobalFilterFragment.newInstance(this);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
        });

        Observer<GlobalFilterPreset> presetObserver = globalSelectPreset -> {

            // Default range when no preset is selected: from TimeUtil.getStartDate(30) to the end
            // of today, both taken as milliseconds through getTime().
            Long startDate = TimeUtil.getStartDate(30).getTime();
            Long endDate = TimeUtil.getTodayEndDate().getTime();

            if (globalSelectPreset != null) {

                startDate = globalSelectPreset.dateFilter.getStartDateMillis();
                endDate = globalSelectPreset.dateFilter.getEndDateMillis();

                boolean isAlteredGlobalDate = false;

                // Only the Last_30_Days option counts as the default; any other date option
                // selects the quick filter background, turns its text and icon white, and marks
                // the global filter button as selected.
                if (globalSelectPreset.dateFilter.selectedOption != DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days) {
                    isAlteredGlobalDate = true;
                }

                dateRangeFilterSelectedValueTextView.setText(globalSelectPreset.dateFilter.getQuickFilterTitle());
                colorQuickFilter((!isAlteredGlobalDate), dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);
                if ((!isAlteredGlobalDate)) {
                    globalFilterButton.setSelected(false);
                } else {
                    globalFilterButton.setSelected(true);
                }

            } else {
                // With no preset the date label and its colors keep whatever they last showed;
                // only the filter button is unselected.
                globalFilterButton.setSelected(false);
            }

            // Runs for every emission, a null preset included, so the default range is fetched
            // when no preset exists.
            tripReportViewModel.fetchTripReport(getContext(), Long.valueOf(trackerSummary.getDriverId()), startDate, endDate);
        };
        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so a recreated view registers fresh ones without stacking duplicates.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), presetObserver);

        // A null report returns early, so the previous list and map drawing stay on screen. An
        // empty one clears them. Otherwise a new adapter replaces the old one and the first leg is
        // drawn by default.
        Observer<UsageHoursAdvancedReport> tripReportsObserver = (report) -> {

            if(report != null) {
                if (report.usageReportLegs.isEmpty()) {
                    tripReportListview.setAdapter(null);
                    if (map != null) {
                        map.clear();
                    }
                } else {
                    TripUsageHoursReportAdapter adapter = new TripUsageHoursReportAdapter(getContext(), report, this);
                    tripReportListview.setAdapter(adapter);

                    if (map != null) {
                        tripReportViewModel.drawUsageEventOnMap(report.usageReportLegs.get(0));
                    }
                }
            }
        };
        tripReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportsObserver);

        Observer<RouteReplayRoute> selectedTripObserver = (selectedTrip) -> {
        };
        tripReportViewModel.getSelectedTrip().observe(getViewLifecycleOwner(), selectedTripObserver);

        // Pops the top entry of the activity's back stack, which removes this fragment when it was
        // added there.
        backButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());

    }

    /**
     * true means the default date option: the background is unselected and text and icon use the
     * quick-filter foreground color; false selects the background and turns them white.
     */
    private void colorQuickFilter(Boolean isQuickFilterDefault, FrameLayout backgroundView, ImageView dateRangeIconImageView, TextView value, TextView title) {
        int selectedValueColor = ContextCompat.getColor(getContext(), R.color.white);
        int defaultValueColor = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);
        backgroundView.setSelected(!isQuickFilterDefault);
        if (isQuickFilterDefault) {
            value.setTextColor(defaultValueColor);
            title.setTextColor(defaultValueColor);
            dateRangeIconImageView.setColorFilter(defaultValueColor);
        } else {
            value.setTextColor(selectedValueColor);
            title.setTextColor(selectedValueColor);
            dateRangeIconImageView.setColorFilter(selectedValueColor);
        }
    }

    private void styleMap() {
        if (map != null) {
            // Masking uiMode keeps only the night bits; only UI_MODE_NIGHT_YES loads the dark
            // style from a string resource, and every other value restores the default style by
            // passing null.
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    MapStyleOptions mapStyleOptions = new MapStyleOptions(getResources().getString(R.string.style_dark_map));
                    map.setMapStyle(mapStyleOptions);
                    break;
                default:
                    map.setMapStyle(null);
                    break;
            }
        }
    }

    private void setMapViewPadding() {

        if (map != null) {

            // dp values are converted to pixels by screen density; at density 2.0 the 400dp left
            // inset becomes 800px and the 60dp top inset 120px.
            int leftPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400.0f, getResources().getDisplayMetrics());
            int topPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics());

            // Portrait keeps only the top inset; landscape also reserves the left inset, so camera
            // moves and map controls stay clear of that area.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                map.setPadding(0, topPaddingPx, 0, 0);
            } else {
                map.setPadding(leftPaddingPx, topPaddingPx, 0, 0);
            }
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // With rotation and the compass turned off, the map stays north-up.
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);

        // The view model draws through this reference, so no leg can be drawn before this point.
        tripReportViewModel.map = map;

        styleMap();
        setMapViewPadding();

        // Covers a report that arrived before the map: the report observer skipped drawing then,
        // so the first leg is drawn here.
        UsageHoursAdvancedReport report = tripReportViewModel.getTripReports().getValue();
        if (report != null && !report.usageReportLegs.isEmpty()) {
            tripReportViewModel.drawUsageEventOnMap(report.usageReportLegs.get(0));
        }

    }

    @Override
    public void onResume() {
        // MapView needs the host's lifecycle events forwarded; this and the following overrides
        // each pass their event on to it.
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
        // State is forwarded to the map view only while the fragment still has a view.
        if (getView() != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The view model is activity-scoped and would otherwise keep the destroyed MapView,
        // indicator and map reachable; nulling them detaches it from this view.
        mapView.onDestroy();
        if (tripReportViewModel != null) {
            tripReportViewModel.mapView = null;
            tripReportViewModel.mapLoadingIndicator = null;
            tripReportViewModel.map = null;
        }
        map = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow item) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // One transaction is opened before the switch and each listed filter type commits it; a
        // type without a case leaves it uncommitted and opens nothing.
        switch (item.globalFilter.getFilterType()) {

            case PRESETS: {
                transaction.add(android.R.id.content, PresetListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            }

            case DATE_RANGE: {
                DateListViewFragment fragment = DateListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            }

            case TRACKERS: {
                TrackerFilterListViewFragment fragment = TrackerFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            }

            case GROUPS: {
                GroupFilterListViewFragment fragment = GroupFilterListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            }

            case TRACKER_TYPES: {
                TrackerTypeFragment fragment = TrackerTypeFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            }

            case TRACKER_STATUS: {
                TrackerStatusFragment fragment = TrackerStatusFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            }

            case ALERT_TYPE: {
                AlertTypeListViewFragment fragment = AlertTypeListViewFragment.newInstance(this);
                transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                break;
            }

        }
    }

    /**
     * Each selection callback only forwards to the shared GlobalFilterViewModel; a new fetch
     * follows only if that model publishes a preset to presetObserver.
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
    public void onGroupItemSelectedListener(List<Long> groups) {
        globalFilterViewModel.updateGroupSelectedOptions(groups);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> trackerStatus) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(trackerStatus);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> trackerTypes) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(trackerTypes);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alerts) {
        globalFilterViewModel.updateAlertsSelectedOptions(alerts);
    }

    @Override
    public void onTripLegSelected(UsageReportTripLeg usageReportTripLeg) {
        // Taps that come before the map is ready are dropped, not queued.
        if(map != null){
            tripReportViewModel.drawUsageEventOnMap(usageReportTripLeg);
        }
    }

}
