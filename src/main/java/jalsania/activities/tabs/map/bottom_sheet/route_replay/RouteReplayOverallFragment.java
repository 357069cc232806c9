/*
 * Shows the route replay summary for the selected tracker in a bottom sheet: overall grade, top
 * speed, alert counts, total mileage and duration, and a tappable list of trips. State comes from
 * three activity-scoped ViewModels, so values survive view recreation and are shared with other
 * fragments of the same activity. onCreateView binds the views, then registers LiveData observers
 * tied to the view lifecycle; most metric observers write only while the map state is
 * ROUTE_REPLAY. The route replay state drives which parts are visible and when the activity's map
 * is cleared or has all trips drawn. Picking a trip switches to SINGLE_TRIP and navigates to the
 * selected-trip screen, while the back button returns the map to TRACKERS.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.RouteReplayMode;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.Trip;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.util.DateUtil;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Objects;

public class RouteReplayOverallFragment extends Fragment implements RouteReplayTripsAdapter.OnTripSelectedListener  {

    /**
     * Taken from the host activity when the view is bound; it can be null, so every map call
     * checks it, and it is not refreshed if the activity's map arrives later.
     */
    private GoogleMap mMap;
    private RouteReplayViewModel routeReplayViewModel;
    private MapStateViewModel mapStateViewModel;
    private TextView overallRouteReplayScoreValueTextView;
    private ImageView overallAccelerationAlertCountBackgroundImageView;
    private ImageView overallHighSpeedAlertCountBackgroundImageView;
    private ImageView overallHarshBrakingBackgroundImageView;
    private ImageButton backButton;
    private TextView overallRouteReplayAccelerationValueTextView;
    private TextView overallRouteReplayBrakeValueTextView;
    private TextView overallRouteReplaySpeedValueTextView;
    private TextView overallRouteReplayTopSpeedValueTextView;
    private RecyclerView tripsRecyclerView;
    private RouteReplayTripsAdapter tripsAdapter;
    private TextView allTripMileageTextView;
    private TextView allTripTimeDurationTextView;
    private ConstraintLayout topView;
    private ProgressBar routeReplayLoadingIndicator;
    private LinearLayout routeReplayOverallScoreCardHeader;
    private TextView emptyRouteReplayTextView;
    private TrackerViewModel trackerViewModel;
    private TextView trackerTitleTextView;
    /**
     * Set in setObservers; the back button and onTripSelectedListener both use it, so it is ready
     * before either can fire.
     */
    private NavController navController;

    public static RouteReplayOverallFragment newInstance() {
        return new RouteReplayOverallFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders.of(requireActivity()) returns the activity's instances, so these are
        // the same objects the selected-trip fragment and the activity see.
        this.mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
        this.routeReplayViewModel = ViewModelProviders.of(requireActivity()).get(RouteReplayViewModel.class);
        this.trackerViewModel = ViewModelProviders.of(requireActivity()).get(TrackerViewModel.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The cast assumes the host is a MapTabActivity; the padding is recomputed for the new
        // configuration before anything is redrawn.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);

        // The redraw runs 500 ms after the padding change on the current thread's looper; if the
        // fragment has been detached by then, getActivity is null and nothing is drawn.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                routeReplayViewModel.redrawWhateverIsCurrentlySelected(getActivity(), ((MapTabActivity) getActivity()).map);
            }
        }, 500);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_replay, container, false);
        // setBindings must come first: every observer and listener set up in setObservers reads
        // the fields it fills.
        setBindings(view);
        setObservers();
        return view;
    }

    private void setBindings(final View view) {
        this.mMap = ((MapTabActivity) requireActivity()).map;
        this.backButton = view.findViewById(R.id.route_replay_bottom_sheet_close_button);
        this.overallRouteReplayScoreValueTextView = view.findViewById(R.id.overall_score_value_tv);
        this.overallRouteReplayAccelerationValueTextView = view.findViewById(R.id.overall_acceleration_value_tv);
        this.overallRouteReplaySpeedValueTextView = view.findViewById(R.id.overall_speed_value_tv);
        this.overallRouteReplayBrakeValueTextView = view.findViewById(R.id.overall_brake_value_tv);
        this.overallRouteReplayTopSpeedValueTextView = view.findViewById(R.id.overall_top_speed_value_tv);
        this.overallHarshBrakingBackgroundImageView = view.findViewById(R.id.overall_harsh_brake_background);
        this.overallHighSpeedAlertCountBackgroundImageView = view.findViewById(R.id.overall_speed_alert_count_background);
        this.overallAccelerationAlertCountBackgroundImageView = view.findViewById(R.id.overall_acceleration_count_background);
        this.routeReplayOverallScoreCardHeader = view.findViewById(R.id.route_replay_score_card_header);
        this.allTripMileageTextView = view.findViewById(R.id.all_trip_mileage);
        this.allTripTimeDurationTextView = view.findViewById(R.id.all_trip_mileage_time_duration);
        this.tripsRecyclerView = view.findViewById(R.id.route_replay_trips_recycler_view);
        this.topView = view.findViewById(R.id.route_replay_bottom_sheet_header);
        this.routeReplayLoadingIndicator = view.findViewById(R.id.route_replay_loading_indicator);
        this.emptyRouteReplayTextView = view.findViewById(R.id.trips_empty_message_tv);
        this.trackerTitleTextView = view.findViewById(R.id.route_replay_tracker_name);
    }

    private void setObservers() {

        // The driver's full name wins only when both first and last names are non-null; otherwise
        // the vehicle name is used, and when neither is available the title keeps whatever it
        // showed before.
        Observer<Tracker> trackerObserver = tracker -> {

            if (tracker != null) {

                String vehicleTitle;

                if (tracker.getDriverFirstName() != null && tracker.getDriverLastName() != null) {

                    vehicleTitle = tracker.getDriverFirstName() + " " + tracker.getDriverLastName();
                    trackerTitleTextView.setText(vehicleTitle);

                } else if (tracker.getVehicleName() != null) {

                    vehicleTitle = tracker.getVehicleName();
                    trackerTitleTextView.setText(vehicleTitle);
                }

            }
        };
        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so each onCreateView registers a fresh set without piling up duplicates.
        this.trackerViewModel.getCurrentlySelectedTracker().observe(getViewLifecycleOwner(), trackerObserver);




        navController = NavHostFragment.findNavController(this);
        backButton.setOnClickListener((view -> {

            // The map state is switched to TRACKERS before navigating up, so the
            // ROUTE_REPLAY-gated observers stop writing to this screen's views.
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
            navController.navigateUp();
        }));

        // Maps the grade letter to a color: A or B green, C the miles-report color, D or F red,
        // and any other text the default foreground color. It expects a non-null grade, since a
        // switch on a null String throws NullPointerException.
        Observer<String> overallScoreObserver = overallGradeScore -> {


            // Updates that arrive while the map is in another state are dropped, and LiveData
            // redelivers the latest value when the view is next created.
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {

                overallRouteReplayScoreValueTextView.setText(overallGradeScore);

                switch (overallGradeScore) {

                    case "A":
                    case "B":

                        overallRouteReplayScoreValueTextView.setTextColor(getResources().getColor(R.color.route_replay_green, null));
                        break;

                    case "C":

                        overallRouteReplayScoreValueTextView.setTextColor(getResources().getColor(R.color.miles_report, null));
                        break;

                    case "D":
                    case "F":

                        overallRouteReplayScoreValueTextView.setTextColor(getResources().getColor(R.color.alerts_red, null));
                        break;

                    default:
                        overallRouteReplayScoreValueTextView.setTextColor(getResources().getColor(R.color.quick_filter_foreground_color, null));
                }

            }

        };

        routeReplayViewModel.getOverallGradeScore().observe(getViewLifecycleOwner(), overallScoreObserver);

        Observer<Integer> overallTopSpeedObserver = overallTopSpeedValue -> {

            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {

                // The top speed is shown as a bare integer; any unit comes from the surrounding
                // layout.
                overallRouteReplayTopSpeedValueTextView.setText(String.valueOf(overallTopSpeedValue));
            }
        };

        routeReplayViewModel.getOverallTopSpeed().observe(getViewLifecycleOwner(), overallTopSpeedObserver);

        Observer<Integer> overallHarshBrakeObserver = overallHarshBrakingValue -> {

            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {

                overallRouteReplayBrakeValueTextView.setText(String.valueOf(overallHarshBrakingValue));

                // Any count above zero gets the red badge background; zero gets the green one. The
                // speed and acceleration observers below follow the same rule, for example 3 harsh
                // brakes shows "3" on red.
                if (overallHarshBrakingValue > 0) {

                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_overall_harsh_braking_red_background);
                    overallHarshBrakingBackgroundImageView.setImageDrawable(drawable);
                } else {

                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_overall_harsh_brake_green_background);
                    overallHarshBrakingBackgroundImageView.setImageDrawable(drawable);
                }

            }

        };

        routeReplayViewModel.getOverallHarshBrakingCount().observe(getViewLifecycleOwner(), overallHarshBrakeObserver);

        // Same pattern as the harsh-braking observer, applied to the high-speed alert count and
        // its badge.
        Observer<Integer> overallSpeedObserver = overallSpeedValue -> {

            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {

                overallRouteReplaySpeedValueTextView.setText(String.valueOf(overallSpeedValue));

                if (overallSpeedValue > 0) {

                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_overall_speed_alerts_red_background);
                    overallHighSpeedAlertCountBackgroundImageView.setImageDrawable(drawable);

                } else {

                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_overall_speed_alert_green_background);
                    overallHighSpeedAlertCountBackgroundImageView.setImageDrawable(drawable);
                }
            }
        };

        routeReplayViewModel.getOverallHighSpeedCount().observe(getViewLifecycleOwner(), overallSpeedObserver);

        // Same pattern again, for the acceleration alert count and its badge.
        Observer<Integer> overallAccelerationObserver = overallAccelerationValue -> {

            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {

                overallRouteReplayAccelerationValueTextView.setText(String.valueOf(overallAccelerationValue));

                if (overallAccelerationValue > 0) {

                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_overall_acceleration_red_background);
                    overallAccelerationAlertCountBackgroundImageView.setImageDrawable(drawable);
                } else {

                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_overall_acceleration_green_background);
                    overallAccelerationAlertCountBackgroundImageView.setImageDrawable(drawable);
                }
            }
        };
        routeReplayViewModel.getOverallAccelerationCount().observe(getViewLifecycleOwner(), overallAccelerationObserver);

        // Not focusable, so the list does not take focus away from the bottom sheet content when
        // it fills.
        tripsRecyclerView.setFocusable(false);
        tripsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int foregroundTextColor = getResources().getColor(R.color.quick_filter_foreground_color, null);
        // The fragment is the adapter's tap listener; the foreground color is what unselected rows
        // use.
        tripsAdapter = new RouteReplayTripsAdapter(this, foregroundTextColor);
        tripsRecyclerView.setAdapter(tripsAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // The divider is a one pixel shape in a color. requireNonNull fails here at setup rather
        // than later at draw time.
        itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null)));
        tripsRecyclerView.addItemDecoration(itemDecoration);

        // Only LOADING and the two summary states are handled; any other state, such as
        // SINGLE_TRIP, matches no case and leaves the views as they are.
        Observer<RouteReplayMode.STATE> stateObserver = currentState -> {

            switch (currentState) {

                case LOADING:
                    routeReplayOverallScoreCardHeader.setVisibility(View.GONE);
                    tripsRecyclerView.setVisibility(View.GONE);
                    topView.setVisibility(View.VISIBLE);
                    routeReplayLoadingIndicator.setVisibility(View.VISIBLE);
                    emptyRouteReplayTextView.setVisibility(View.GONE);

                    if (mMap != null) {

                        // Clearing removes everything drawn on the map, including the routes of
                        // the previous replay.
                        mMap.clear();
                    }

                    break;

                case ROUTE_SUMMARY_WITH_RESULTS:

                    routeReplayLoadingIndicator.setVisibility(View.GONE);
                    routeReplayOverallScoreCardHeader.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    tripsRecyclerView.setVisibility(View.VISIBLE);
                    emptyRouteReplayTextView.setVisibility(View.GONE);

                    if (mMap != null && getActivity() != null) {

                        // All trips are drawn again whenever results arrive, using the application
                        // context rather than the activity.
                        routeReplayViewModel.drawAllTrips(getActivity().getApplicationContext(), mMap);
                    }

                    // A null selection removes the blue highlight from every row, since no trip
                    // equals null.
                    tripsAdapter.setSelectedTrip(null);

                    break;

                case ROUTE_SUMMARY_NO_RESULTS:
                    routeReplayLoadingIndicator.setVisibility(View.GONE);
                    routeReplayOverallScoreCardHeader.setVisibility(View.GONE);
                    tripsRecyclerView.setVisibility(View.GONE);
                    // No-results hides the score card and list but does not touch the map, which
                    // stays as the previous state left it.
                    emptyRouteReplayTextView.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    break;
            }

        };

        routeReplayViewModel.getCurrentState().observe(getViewLifecycleOwner(), stateObserver);

        Observer<ArrayList> tripsObserver = tripsList -> {


            // A null or empty list is ignored, so the adapter keeps showing the previous trips.
            // The list is filled even while the map is null (after a rotation, until onMapReady).
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY) && tripsList != null && !tripsList.isEmpty()) {

                if (mMap != null) {
                    // Drawing here and in the results state observer can both happen for one
                    // replay; each call draws the full set of trips.
                    routeReplayViewModel.drawAllTrips(getActivity(), mMap);
                }
                // The adapter keeps this list object itself rather than a copy.
                tripsAdapter.setTrips(tripsList);
            }

        };

        routeReplayViewModel.getAllTrips().observe(getViewLifecycleOwner(), tripsObserver);

        Observer<Long> totalTimeDurationObserver = totalTimeDuration -> {

            if (totalTimeDuration != null) {

                // The formatted duration is wrapped in parentheses; a null value leaves the
                // previous text.
                allTripTimeDurationTextView.setText("(" + DateUtil.formatDurationMins(totalTimeDuration) + ")");
            }
        };

        routeReplayViewModel.getTotalTimeDuration().observe(getViewLifecycleOwner(), totalTimeDurationObserver);

        Observer<Long> totalMilageObserver = mileage -> {

            if (mileage != null) {

                // The mileage is shown as a whole number followed by " miles", for example 42
                // becomes "42 miles".
                allTripMileageTextView.setText(mileage + " miles");
            }

        };

        routeReplayViewModel.getAllTripMileage().observe(getViewLifecycleOwner(), totalMilageObserver);

    }

    /**
     * The state is set before the trip is stored and the navigation happens, so the selected-trip
     * screen starts in SINGLE_TRIP with its trip already set. The adapter highlights the row
     * itself only after this method returns.
     */
    @Override
    public void onTripSelectedListener(Trip trip) {

        routeReplayViewModel.setCurrentState(RouteReplayMode.STATE.SINGLE_TRIP);

        routeReplayViewModel.setSelectedTrip(trip);

        navController.navigate(R.id.action_route_replay_overall_to_selected_trip_fragment);

        MapTabActivity mapTabActivity = (MapTabActivity)getActivity();

        if (mapTabActivity != null) {

            // The host drawer is collapsed only when the fragment is still attached; getActivity
            // is null otherwise.
            mapTabActivity.hostDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
