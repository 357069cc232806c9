/*
 * Shows the idling report for the currently selected tracker in a map bottom sheet. It lists the
 * idle legs and draws the chosen one on the host activity's map. A fragment-scoped
 * TripIdlingReportViewModel does the fetching and drawing, while the tracker, map state and global
 * filter view models come from the activity, so their values are shared with other screens. Each
 * emission of the shared preset filter supplies date bounds for a fetch, and each emitted report
 * list rebuilds the list and draws its first leg. Choosing a date option updates the shared
 * filter, which re-runs the fetch through that same observer.
 */
package jalsania.activities.tabs.map.bottom_sheet.reports;

import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.reports.trip_report.idling.IdlingLeg;
import jalsania.activities.tabs.reports.trip_report.idling.TripIdlingReportAdapter;
import jalsania.activities.tabs.reports.trip_report.idling.TripIdlingReportViewModel;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import androidx.recyclerview.widget.SnapHelper;

import com.evneza.R;

import java.util.List;

/**
 * Acts as the listener for both row taps from the adapter and picks from the date list overlay,
 * and routes each one to a view model.
 */
public class IdleTripReportDrawerFragment extends Fragment implements TripIdlingReportAdapter.IdlingSelectedTripLegListener, DateListViewFragment.OnDateListViewItemSelectedListener {
    private NavController navController;
    private MapStateViewModel mapStateViewModel;
    private TrackerViewModel trackerViewModel;
    private GlobalFilterViewModel globalFilterViewModel;

    private ImageButton backButton;
    private TextView trackerNameTextView, emptyListTextView, dateRangeFilterSelectedValueTextView,
            dateRangeFilterTitleTextView;
    private ProgressBar progressBar;
    private FrameLayout dateRangeFilterButton, dateRangeFilterBackgroundView;
    private ImageView dateRangeIconImageView;
    private RecyclerView tripRecyclerView;

    /**
     * Scoped to this fragment in onCreate, so its fetched legs and current selection are not
     * shared with other screens.
     */
    private TripIdlingReportViewModel tripIdlingReportViewModel;

    public static IdleTripReportDrawerFragment newInstance(String param1, String param2) {
        return new IdleTripReportDrawerFragment();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both this call and the delayed redraw cast the host to MapTabActivity, so the fragment
        // must be hosted by that activity or a ClassCastException is thrown. The Handler binds to
        // the calling thread's looper, which is the main thread for configuration callbacks.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);

        // Redraw the selected leg shortly after the configuration change
        new Handler().postDelayed(() -> tripIdlingReportViewModel.redrawCurrentlySelectedLeg(), 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // of(this) ties the report view model to this fragment, while of(getActivity()) returns
        // the activity's shared instances, so the selected tracker and the date preset chosen
        // elsewhere are readable here.
        tripIdlingReportViewModel = ViewModelProviders.of(this).get(TripIdlingReportViewModel.class);
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
        mapStateViewModel = ViewModelProviders.of(getActivity()).get(MapStateViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_idle_trip_report_drawer, container, false);

        // Bindings must come first: setObservers attaches listeners to the bound views, and its
        // observers write to them and draw on the map handed over in setBindings.
        setBindings(view);
        setObservers();

        return view;
    }

    private void setBindings(View view) {
        // Throws IllegalStateException unless this fragment sits inside a NavHostFragment graph;
        // the controller is used only by the back button.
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

        tripRecyclerView = view.findViewById(R.id.trip_report_listview);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // If the divider resource does not resolve, the decoration keeps the default divider from
        // the theme.
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        tripRecyclerView.addItemDecoration(dividerItemDecoration);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Makes the RecyclerView snap items into place
        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(tripRecyclerView);

        // Give the trip report viewmodel access to the map so that it can draw on it
        tripIdlingReportViewModel.map = ((MapTabActivity) getActivity()).map;

    }

    private void setObservers() {
        backButton.setOnClickListener(view -> {
            // Map mode is reset to TRACKERS before navigating up out of this drawer.
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            navController.navigateUp();
        });

        // Read once rather than observed, so if the selected tracker changes while this view
        // exists, neither the name nor the report follows it. A null tracker leaves the name blank
        // and skips every fetch.
        Tracker selectedTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();

        // Make sure the tracker is not null
        if (selectedTracker != null) {
            String trackerName = selectedTracker.getDriverFirstName() + " " + selectedTracker.getDriverLastName();
            trackerNameTextView.setText(trackerName);
        }


        dateRangeFilterButton.setOnClickListener((View v) -> {
            DateListViewFragment dateListViewFragment = DateListViewFragment.newInstance(this);
            // The overlay is added over android.R.id.content, covering the whole activity, and is
            // put on the back stack so Back removes it. Passing this registers the fragment for
            // its onDateListViewItemSelectedListener callback.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction
                    .add(android.R.id.content, dateListViewFragment)
                    .addToBackStack(null)
                    .commit();
        });

        // LiveData hands an already-set value to a newly active observer, so this runs when the
        // view starts and again on each preset change. A null preset keeps the 30-day default
        // bounds and leaves the quick filter label and colours untouched.
        Observer<GlobalFilterPreset> presetObserver = preset -> {

            // Defaults to grabbing the last 30 days of data
            Long startMillisBounds = TimeUtil.getStartDate(30).getTime();
            Long endMillisBounds = TimeUtil.getTodayEndDate().getTime();
            if(preset != null) {
                startMillisBounds = preset.dateFilter.getStartDateMillis();
                endMillisBounds = preset.dateFilter.getEndDateMillis();
                // Only the Last 30 Days option gets the default style; every other option is shown
                // highlighted.
                boolean isLast30Days = preset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days;
                dateRangeFilterSelectedValueTextView.setText(preset.dateFilter.getQuickFilterTitle());
                colorQuickFilter(isLast30Days, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);
            }
            if (selectedTracker != null) {
                tripIdlingReportViewModel.fetchTripReport(getContext(), selectedTracker.getDriverId(), startMillisBounds, endMillisBounds);
            }
        };
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and a
        // recreated view registers a fresh one.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), presetObserver);

        // A null list is ignored, which leaves the previous rows and the map drawing in place.
        Observer<List<IdlingLeg>> tripReportObserver = tripLegs -> {
            if (tripLegs != null) {
				// if there are zero legs stop everything and show a toast saying so
                if (tripLegs.isEmpty()) {
                    Toast.makeText(getContext(), "This tracker has no report data with the current date range", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    // Clearing the adapter removes rows left over from an earlier, non-empty
                    // range.
                    tripRecyclerView.setAdapter(null);
                    emptyListTextView.setVisibility(View.VISIBLE);
                } else {
                    emptyListTextView.setVisibility(View.GONE);
                    //Creates then adds the adapter to the recyclerview
                    tripRecyclerView.setAdapter(new TripIdlingReportAdapter(tripLegs, this));

                    //Draw the first leg on the map
                    tripIdlingReportViewModel.drawIdleEventOnMap(tripLegs.get(0));
                }

            }
        };
        tripIdlingReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportObserver);
    }

    /**
     * With the default range, the text and icon use the foreground colour on an unselected
     * background. With any other range they are white on a selected background.
     */
    private void colorQuickFilter(Boolean isDefaultRange, FrameLayout dateRangeFilterBackgroundView, ImageView dateRangeIconImageView, TextView dateRangeSelectedTextView, TextView dateRangeTitleTextView) {
        int whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        int foregroundColor = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);

        // The background is in its selected state exactly when a range other
        // than Last 30 Days is chosen.
        dateRangeFilterBackgroundView.setSelected(!isDefaultRange);

        if(isDefaultRange) {
            dateRangeSelectedTextView.setTextColor(foregroundColor);
            dateRangeTitleTextView.setTextColor(foregroundColor);
            dateRangeIconImageView.setColorFilter(foregroundColor);
        } else {
            dateRangeSelectedTextView.setTextColor(whiteColor);
            dateRangeTitleTextView.setTextColor(whiteColor);
            dateRangeIconImageView.setColorFilter(whiteColor);
        }
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION selectedOption) {
        // Only the shared filter changes here. The resulting preset emission triggers
        // presetObserver, which restyles the quick filter and fetches again.
        globalFilterViewModel.updateDateSelected(selectedOption);
    }

    @Override
    public void onTripLegSelected(IdlingLeg tripReport) {
        // Called by the adapter when a row is tapped, so the map follows the user's pick rather
        // than the first leg.
        tripIdlingReportViewModel.drawIdleEventOnMap(tripReport);
    }
}
