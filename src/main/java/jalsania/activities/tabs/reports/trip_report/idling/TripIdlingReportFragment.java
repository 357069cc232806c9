/*
 * Shows one driver's idle events as a list under a map and draws the chosen event as a map marker.
 * Arguments set by newInstance are read in onActivityCreated. Each value of the activity-scoped
 * selected preset starts a fetch in TripIdlingReportViewModel, whose LiveData result fills the
 * list and draws its first leg. The map arrives later through onMapReady and is handed to the view
 * model, which does all drawing, so a result that comes before the map is drawn at that point.
 * Filter screens are pushed over android.R.id.content, and their choices come back through
 * listener methods that forward to GlobalFilterViewModel.
 */
package jalsania.activities.tabs.reports.trip_report.idling;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every filter sub-screen it opens and for row taps in the idle list, so
 * each screen gets this fragment through its newInstance call.
 */
public class TripIdlingReportFragment extends Fragment implements OnMapReadyCallback, GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener,
        TripIdlingReportAdapter.IdlingSelectedTripLegListener {

    //MAP RELATED
    private GoogleMap map;
    /**
     * Starts hidden and is hidden again when a result comes back empty.
     */
    private ProgressBar mapLoadingIndicator;
    private MapView mapView;
    /**
     * Kept as the inflated root, which the layout must declare as a ConstraintLayout for the cast
     * in onCreateView to work.
     */
    private ConstraintLayout rootView;

    // FILTER RELATED
    private FloatingActionButton globalFilterButton;

    /**
     * Quick date filter widgets, recoloured by colorQuickFilter each time the preset changes.
     */
    private FrameLayout dateRangeFilterButton;
    private FrameLayout dateRangeFilterBackgroundView;
    private ImageView dateRangeIconImageView;
    private TextView dateRangeFilterSelectedValueTextView;
    private TextView dateRangeFilterTitleTextView;

    /**
     * Pops the back stack when tapped, which closes this screen.
     */
    private ConstraintLayout backButton;
    private TextView navigationTitleTextView;

    /**
     * Copied from the arguments in onActivityCreated; driverId is passed to every fetch.
     */
    private String driverName;
    private Long driverId;
    private Report.ReportType reportType;

    /**
     * All three view models are scoped to the activity, so they are shared with the filter
     * fragments and outlive this fragment's view.
     */
    private TripIdlingReportViewModel tripReportViewModel;
    private GlobalFilterViewModel globalFilterViewModel;
    private TrackerViewModel trackerViewModel;


    /**
     * Gets a new adapter for each non-empty result and has its adapter set to null for an empty
     * one.
     */
    private RecyclerView tripReportListview;

    //Lifecycle Methods
    public static TripIdlingReportFragment newInstance(String driverName, Long driverId, Report.ReportType reportType) {
        // Arguments go in a Bundle so the fragment can be recreated with them; driverId must not
        // be null, since putLong unboxes it.
        Bundle args = new Bundle();
        args.putString("driverName", driverName);
        args.putLong("driverId", driverId);
        args.putSerializable("reportType", reportType);
        TripIdlingReportFragment fragment = new TripIdlingReportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the view itself.
        View v = inflater.inflate(R.layout.trip_report_fragment, container, false);
        rootView = (ConstraintLayout) v;

        mapView = (MapView) v.findViewById(R.id.googleMapView);
        // MapView needs each fragment lifecycle call forwarded to it, starting with onCreate and
        // the saved state, before the map is requested.
        mapView.onCreate(savedInstanceState);
        // onMapReady runs later, so map stays null until then and every map step checks for that.
        mapView.getMapAsync(this);

        backButton = (ConstraintLayout) v.findViewById(R.id.back_button);
        navigationTitleTextView = (TextView) v.findViewById(R.id.toolbar_title);

        mapLoadingIndicator = (ProgressBar) v.findViewById(R.id.loading_map_indicator);
        mapLoadingIndicator.setVisibility(View.GONE);

        ConstraintLayout tripsDrawer = (ConstraintLayout) v.findViewById(R.id.trips_drawer);
        ViewGroup.LayoutParams layoutParams = tripsDrawer.getLayoutParams();
        // Fixes the trips drawer at 150 dp, converted to pixels for this screen; at density 2.0
        // that is 300 px, truncated by the int cast.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                getResources().getDisplayMetrics());
        layoutParams.height = (int)height;
        tripsDrawer.setLayoutParams(layoutParams);

        dateRangeFilterBackgroundView = (FrameLayout) v.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = (FrameLayout) v.findViewById(R.id.date_range_quick_filter_button);
        dateRangeIconImageView = (ImageView) v.findViewById(R.id.date_range_quick_filter_icon);

        dateRangeFilterSelectedValueTextView = (TextView) v.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = (TextView) v.findViewById(R.id.date_range_quick_filter_title);

        globalFilterButton = (FloatingActionButton) v.findViewById(R.id.global_filter_button);
        tripReportListview = (RecyclerView) v.findViewById(R.id.trip_report_listview);

        return v;
    }

    /**
     * Pads the map so its camera and controls clear the overlays: 60 dp at the top in portrait,
     * and also 400 dp on the left in landscape; at density 3.0 that is 180 px top and 1200 px
     * left. It does nothing while map is null.
     */
    private void setMapViewPadding(){
        if(map != null){
            float paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400,
                    getResources().getDisplayMetrics());
            float paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                map.setPadding(0, (int)paddingTop, 0, 0);
            } else {
                map.setPadding((int)paddingLeft, (int)paddingTop, 0, 0);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //INIT DATA FROM BUNDLE
        driverName = getArguments().getString("driverName");
        // getLong returns 0 when the key is missing.
        driverId = getArguments().getLong("driverId");
        reportType = (Report.ReportType) getArguments().getSerializable("reportType");

        //SET NAVIGATION TITLE
        navigationTitleTextView.setText(driverName);

        //ADD ITEM DIVIDER TO LISTVIEW
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        // The divider drawable is applied only if it resolves; otherwise the decoration keeps its
        // default.
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        if (divider != null) {
            itemDecoration.setDrawable(divider);
        }
        tripReportListview.addItemDecoration(itemDecoration);

        //SET LISTVIEW LAYOUT MANAGER
        tripReportListview.setLayoutManager(new LinearLayoutManager(getContext()));

        //СENTER SELECTED TRIP LEG
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // The snap helper settles scrolling so that one row sits centred.
        snapHelper.attachToRecyclerView(tripReportListview);

        //INIT VIEW MODELS
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
        // Being activity-scoped, this view model keeps the last result, so a reopened screen can
        // draw it as soon as the map is ready.
        tripReportViewModel = ViewModelProviders.of(getActivity()).get(TripIdlingReportViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);


        //ADD LISTENER FOR DATE RANGE FILTER BUTTON
        dateRangeFilterButton.setOnClickListener(view -> {
            // The date list is added over the whole content area with a back stack entry, so Back
            // removes it and returns here.
            Fragment dateListViewFragment = DateListViewFragment.newInstance(TripIdlingReportFragment.this);
            FragmentTransaction transction = getActivity().getSupportFragmentManager().beginTransaction();
            transction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transction.add(android.R.id.content, dateListViewFragment).addToBackStack(null).commit();
        });

        //ADD LISTENER FOR GLOBAL FILTER BUTTON
        globalFilterButton.setOnClickListener(view -> {
            // Opens the full filter list, whose row taps come back through
            // onListFragmentInteraction.
            Fragment globalFilterFragment = GlobalFilterFragment.newInstance(this);
            FragmentTransaction transction = getActivity().getSupportFragmentManager().beginTransaction();
            transction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transction.add(android.R.id.content, globalFilterFragment).addToBackStack(null).commit();
        });

        // Runs for each preset value. With no preset it fetches from TimeUtil.getStartDate(30) to
        // the end of today and clears the filter button's selected state. With a preset it takes
        // both dates from the preset's date filter.
        Observer<GlobalFilterPreset> presetObserver = (GlobalFilterPreset newPresetFilter) -> {
            Long startDateMillis = TimeUtil.getStartDate(30).getTime();
            Long endDateMillis = TimeUtil.getTodayEndDate().getTime();

            if (newPresetFilter != null) {
                startDateMillis = newPresetFilter.dateFilter.getStartDateMillis();
                endDateMillis = newPresetFilter.dateFilter.getEndDateMillis();

                // Only the date option decides the default look; Last_30_Days counts as default,
                // so any other date choice marks the quick filter and the global filter button as
                // selected.
                boolean isDefaultSelectedDateFilter = (newPresetFilter.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days);
                dateRangeFilterSelectedValueTextView.setText(newPresetFilter.dateFilter.getQuickFilterTitle());
                colorQuickFilter(isDefaultSelectedDateFilter, dateRangeFilterBackgroundView,
                        dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);

                if (isDefaultSelectedDateFilter) {
                    globalFilterButton.setSelected(false);
                } else {
                    globalFilterButton.setSelected(true);
                }
            } else {
                globalFilterButton.setSelected(false);
            }

            // Fetches on every emission, including the one LiveData redelivers to the new observer
            // when the view is recreated.
            tripReportViewModel.fetchTripReport(getContext(), driverId, startDateMillis, endDateMillis);
        };
        // Tied to the view lifecycle so that observers from an earlier view are removed in
        // onDestroyView and do not fetch twice.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), presetObserver);

        //SUBSCRIBE TO CHANGES IN TRIP REPORTS
        Observer<List<IdlingLeg>> tripReportsObserver = (List<IdlingLeg> tripReports) -> {
            // A null value, which the fetch posts when the download fails, leaves the list and map
            // as they were.
            if (tripReports != null) {
                if (!tripReports.isEmpty()) {
                    tripReportListview.setAdapter(new TripIdlingReportAdapter(tripReports, this));
                    // If the map is not ready yet this draws nothing, and onMapReady draws the
                    // first leg later.
                    tripReportViewModel.drawIdleEventOnMap(tripReports.get(0));
                } else {
                    // An empty result clears the list and the map of the previous range.
                    tripReportListview.setAdapter(null);
                    if (map != null) {
                        map.clear();
                    }
                    Toast.makeText(getContext(), "This tracker has no report data with the current date range", Toast.LENGTH_SHORT).show();
                    mapLoadingIndicator.setVisibility(View.GONE);
                }
            }
        };
        // Also tied to the view lifecycle, so a recreated view gets the cached result again as
        // soon as it subscribes.
        tripReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportsObserver);

        //ADD ONCLICK LISTENER FOR BACK BUTTON
        backButton.setOnClickListener( view -> getActivity().getSupportFragmentManager().popBackStack()
        );
    }


    //HELPER METHODS AND OBSERVERS

    private void colorQuickFilter(
            Boolean isDefaultSelection,
            FrameLayout backgroundView,
            ImageView icon,
            TextView selectedValueTextView,
            TextView selectedTextTextView
    ) {
        // Default selection means foreground-coloured text and icon on an unselected background;
        // any other selection means white text and icon on a selected background.
        int WHITE_COLOR = ContextCompat.getColor(getContext(), R.color.white);
        int QUICK_FILTER_FOREGROUND = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);

        backgroundView.setSelected(!isDefaultSelection);

        if (isDefaultSelection) {
            selectedValueTextView.setTextColor(QUICK_FILTER_FOREGROUND);
            selectedTextTextView.setTextColor(QUICK_FILTER_FOREGROUND);
            icon.setColorFilter(QUICK_FILTER_FOREGROUND);
        } else {
            selectedValueTextView.setTextColor(WHITE_COLOR);
            selectedTextTextView.setTextColor(WHITE_COLOR);
            icon.setColorFilter(WHITE_COLOR);
        }
    }

    /**
     * The mask keeps only the night-mode bits of uiMode; in night mode the dark style JSON from
     * resources is applied, and otherwise a null style restores the default map look.
     */
    private void styleMap() {
        if (map != null) {
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_dark_map)));
            } else {
                map.setMapStyle(null);
            }
        }
    }

    //MAP OBSERVERS AND LIFECYCLE METHODS

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing first removes anything left on the map before this fragment uses it.
        googleMap.clear();
        this.map = googleMap;

        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        // Handing the map to the view model is what lets drawIdleEventOnMap draw; until then every
        // draw call is skipped.
        tripReportViewModel.map = map;

        this.styleMap();
        this.setMapViewPadding();
        // A report that arrived before the map, such as the cached one on reopening, is drawn now.
        List<IdlingLeg> reports = tripReportViewModel.getTripReports().getValue();
        if (reports != null && !reports.isEmpty()) {
            tripReportViewModel.drawIdleEventOnMap(reports.get(0));
        }
    }

    @Override
    public void onResume() {
        // Each MapView lifecycle forward follows the matching fragment callback; without them the
        // map would not start, stop or release its resources.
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
        // mapView exists only while a view exists, so the map state is saved only then.
        if (getView() != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view hands its own map over again in onMapReady.
        if (tripReportViewModel != null && tripReportViewModel.map == map) {
            tripReportViewModel.map = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow globalFilterRow) {
        // The transaction is begun before the switch, and a filter type with no case is never
        // committed, so nothing opens.
        Fragment nextFragment = null;
        FragmentTransaction transction = getActivity().getSupportFragmentManager().beginTransaction();

        transction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        switch (globalFilterRow.globalFilter.getFilterType()) {
            case PRESETS:
                // Each sub-screen is added over the content area with a back stack entry and
                // receives this fragment as its selection listener.
                nextFragment = PresetListViewFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            case DATE_RANGE:
                nextFragment = DateListViewFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            case TRACKERS:
                nextFragment = TrackerFilterListViewFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            case GROUPS:
                nextFragment = GroupFilterListViewFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            case TRACKER_TYPES:
                nextFragment = TrackerTypeFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            case TRACKER_STATUS:
                nextFragment = TrackerStatusFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            case ALERT_TYPE:
                nextFragment = AlertTypeListViewFragment.newInstance(TripIdlingReportFragment.this);
                transction.add(android.R.id.content, nextFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    // DELEGATES METHODS

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset globalFilterPreset) {
        // Each delegate below only forwards the choice to the shared GlobalFilterViewModel; if
        // that changes the selected preset LiveData, presetObserver refetches the report.
        globalFilterViewModel.selectNewPreset(globalFilterPreset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION selectedOption) {
        globalFilterViewModel.updateDateSelected(selectedOption);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> trackers) {
        globalFilterViewModel.updateTrackerSelectedOptions(trackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> trackerGroups) {
        globalFilterViewModel.updateGroupSelectedOptions(trackerGroups);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> selectedOptions) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(selectedOptions);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> selectedOptions) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(selectedOptions);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedOptions) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedOptions);
    }

    //TRIP REPORT DELEGATES
    @Override
    public void onTripLegSelected(IdlingLeg tripLeg) {
        // A tapped row replaces the marker with that leg's marker and moves the camera to it, if
        // the map is ready.
        tripReportViewModel.drawIdleEventOnMap(tripLeg);
    }
}
