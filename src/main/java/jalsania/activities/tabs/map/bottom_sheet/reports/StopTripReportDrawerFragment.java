/*
 * Shows a driver's stop report in a map drawer. It loads stop legs for the selected tracker over
 * the date range of the shared filter preset, lists them, and marks a stop on the activity's map.
 * The preset from GlobalFilterViewModel drives fetchTripReport on the fragment-scoped
 * TripStopReportViewModel, and that model's LiveData of StopLeg lists fills the list and draws the
 * first stop. Picking a date in DateListViewFragment writes the option back into the shared
 * filter, and tapping a row draws that stop. setBindings runs before setObservers, so the
 * observers find their views bound and the view model already holds the map.
 */
package jalsania.activities.tabs.map.bottom_sheet.reports;

import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.reports.trip_report.stops.StopLeg;
import jalsania.activities.tabs.reports.trip_report.stops.TripStopReportAdapter;
import jalsania.activities.tabs.reports.trip_report.stops.TripStopReportViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;
import jalsania.util.TimeUtil;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

/**
 * Serves as the listener for the date list and for the stop adapter, so user choices reach the
 * view models only through the two callbacks at the end.
 */
public class StopTripReportDrawerFragment extends Fragment implements DateListViewFragment.OnDateListViewItemSelectedListener, TripStopReportAdapter.StopSelectedTripLegListener {
    private MapStateViewModel mapStateViewModel;
    /**
     * Fragment-scoped, unlike the three activity-scoped view models, which are shared with the
     * activity's other screens.
     */
    private TripStopReportViewModel tripStopReportViewModel;
    private GlobalFilterViewModel globalFilterViewModel;
    private TrackerViewModel trackerViewModel;

    // Views
    private NavController navController;
    private RecyclerView tripRecyclerView;
    private TextView emptyListTextView;
    private ImageButton backButton;
    private TextView trackerNameTextView;
    private ProgressBar progressBar;
    private FrameLayout dateRangeFilterBackgroundView;
    private FrameLayout dateRangeFilterButton;
    private TextView dateRangeFilterTitleTextView;
    private TextView dateRangeFilterSelectedValueTextView;
    private ImageView dateRangeIconImageView;

    public static StopTripReportDrawerFragment newInstance() {
        return new StopTripReportDrawerFragment();
    }

    /**
     * Updates the map padding for the new configuration and redraws the currently selected trip.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Works only while the host is a MapTabActivity; the cast also supplies the map in
        // setBindings.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);

        // The redraw is posted with a short delay so it runs after the map has been updated
        new Handler().postDelayed(() -> tripStopReportViewModel.redrawCurrentlySelectedTrip(), 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // of(this) keeps stop data private to this fragment; of(getActivity()) returns instances
        // shared across the activity.
        tripStopReportViewModel = ViewModelProviders.of(this).get(TripStopReportViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);

        mapStateViewModel = ViewModelProviders.of(getActivity()).get(MapStateViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_trip_report_drawer, container, false);
        // setObservers depends on the fields bound here, and an observed LiveData can deliver a
        // value immediately, so this order must hold.
        setBindings(view);
        setObservers();
        return view;
    }

    private void setBindings(View view) {
        navController = NavHostFragment.findNavController(this);
        backButton = view.findViewById(R.id.back_button);
        trackerNameTextView = view.findViewById(R.id.tracker_name);
        progressBar = view.findViewById(R.id.loading_indicator);
        emptyListTextView = view.findViewById(R.id.empty_view_textview);

        dateRangeFilterBackgroundView = view.findViewById(R.id.date_range_quick_filter_background_view);
        dateRangeFilterButton = view.findViewById(R.id.date_range_quick_filter_button);
        dateRangeIconImageView = view.findViewById(R.id.date_range_quick_filter_icon);
        dateRangeFilterSelectedValueTextView = view.findViewById(R.id.date_quick_filter_selected_date);
        dateRangeFilterTitleTextView = view.findViewById(R.id.date_range_quick_filter_title);

        // Formatting our recyclerview
        tripRecyclerView = view.findViewById(R.id.trip_report_listview);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        tripRecyclerView.addItemDecoration(dividerItemDecoration);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        // Flings end with an item snapped into place.
        snapHelper.attachToRecyclerView(tripRecyclerView);

        // The map is handed over before any observer exists that could ask the view model to draw.
        tripStopReportViewModel.map = ((MapTabActivity) getActivity()).map;
    }

    private void setObservers() {
        backButton.setOnClickListener(view -> {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            // Returning the map state to TRACKERS before navigating up takes the map out of report
            // mode.
            navController.navigateUp();
        });

        // A one-time read: the name and every fetch use this captured tracker, and a new selection
        // shows up only when the view is built again.
        Tracker currentlySelectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();

        if(currentlySelectedTracker != null) {
            final String trackerName = currentlySelectedTracker.getDriverFirstName() + " " + currentlySelectedTracker.getDriverLastName();
            trackerNameTextView.setText(trackerName);
        }

        dateRangeFilterButton.setOnClickListener((view) -> {
            // The fragment passes itself as the callback for the chosen date option.
            DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(this);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Placed over android.R.id.content so the list covers the activity's content; the
            // back-stack entry lets Back close it.
            transaction.add(android.R.id.content, dateListViewFragment).addToBackStack(null).commit();
        });

        // Date range filter
        Observer<GlobalFilterPreset> dateRangeReportCriteriaObserver = (GlobalFilterPreset selectedPreset) -> {
            // Defaulting to the last 30 days
            Long startDate = TimeUtil.getStartDate(30).getTime();
            // Used as-is when the preset is null, in which case the label and chip colors stay
            // unchanged.
            Long endDate = TimeUtil.getTodayEndDate().getTime();

            if(selectedPreset != null) {
                // Getting the dates
                startDate = selectedPreset.dateFilter.getStartDateMillis();
                // A non-null preset overrides both defaults with its own range.
                endDate = selectedPreset.dateFilter.getEndDateMillis();

                // Coloring
                boolean isThirtyDayReport = selectedPreset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;

                // Setting filter labels
                dateRangeFilterSelectedValueTextView.setText(selectedPreset.dateFilter.getQuickFilterTitle());

                // Last_30_Days keeps the unselected foreground-colored chip; every other option
                // gets the selected, white chip.
                colorQuickFilter(isThirtyDayReport, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);
            }

            if (currentlySelectedTracker != null) {
                // Requests are keyed by driver id; the same observer fires again on each preset
                // change while the view is alive.
                tripStopReportViewModel.fetchTripReport(getContext(), currentlySelectedTracker.getDriverId(), startDate, endDate);
            }
        };

        // Tied to the view lifecycle, so the observer is removed with the view and not registered
        // twice after recreation.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), dateRangeReportCriteriaObserver);

        Observer<List<StopLeg>> tripReportsObserver = (List<StopLeg> trips) -> {
            if (trips != null) {
                // Setting up featured item view
                progressBar.setVisibility(View.GONE);
                if (!trips.isEmpty()) {
                    emptyListTextView.setVisibility(View.GONE);
                    // A new adapter per result, with this fragment receiving row taps in
                    // onTripLegSelected.
                    tripRecyclerView.setAdapter(new TripStopReportAdapter(trips, this));
                    // The first stop is drawn straight away, so the map is not blank before any
                    // tap.
                    tripStopReportViewModel.drawStopOnMap(trips.get(0));
                } else {
                    // An empty result clears the list and shows the empty view. A null list is
                    // ignored entirely.
                    tripRecyclerView.setAdapter(null);
                    emptyListTextView.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "This tracker has no report data with the current date range", Toast.LENGTH_SHORT).show();
                }
            }
        };

        tripStopReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportsObserver);

    }

    /**
     * Example: Last_30_Days leaves the background unselected and colors texts and icon with the
     * foreground color; any other option selects it and uses white.
     */
    private void colorQuickFilter(Boolean isThirtyDayReport, FrameLayout backgroundView, ImageView iconImageView, TextView selectedValueTextView, TextView titleTextView) {
        int whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        int foregroundColor = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);

        backgroundView.setSelected(!isThirtyDayReport);
        if(isThirtyDayReport) {
            selectedValueTextView.setTextColor(foregroundColor);
            titleTextView.setTextColor(foregroundColor);
            iconImageView.setColorFilter(foregroundColor);
        } else {
            selectedValueTextView.setTextColor(whiteColor);
            titleTextView.setTextColor(whiteColor);
            iconImageView.setColorFilter(whiteColor);
        }
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION option) {
        // Only updates the shared filter; a refetch depends on the preset observer set up in
        // setObservers.
        globalFilterViewModel.updateDateSelected(option);
    }

    @Override
    public void onTripLegSelected(StopLeg selectedStopLeg) {
        // Uses the same drawing call as the automatic first-stop draw, so a tapped stop appears
        // the same way.
        tripStopReportViewModel.drawStopOnMap(selectedStopLeg);
    }

}
