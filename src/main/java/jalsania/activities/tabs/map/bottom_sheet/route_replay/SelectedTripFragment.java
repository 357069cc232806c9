/*
 * Shows the details of one selected trip in the route replay bottom sheet, with a list of trips
 * below it for picking another. Both view models are taken from the activity scope, so they are
 * shared with the host activity and any sibling fragment. onCreateView binds the views, then
 * registers observers on the grade, the selected trip and the trip list. Each observer updates the
 * screen only while the map is in ROUTE_REPLAY state. A click in the list passes the trip to the
 * view model; drawing and header updates happen only in the selected-trip observer.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay;

import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.RouteReplayMode;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.Trip;
import jalsania.util.MapUtil;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * Implements the adapter's listener so clicks on trip rows come back to onTripSelectedListener.
 */
public class SelectedTripFragment extends Fragment implements RouteReplayTripsAdapter.OnTripSelectedListener {

    private RouteReplayViewModel routeReplayViewModel;
    private MapStateViewModel mapStateViewModel;

    private NavController navController;
    /**
     * Taken from MapTabActivity in setBindings and checked for null before a trip is drawn.
     */
    private GoogleMap mMap;

    // Views
    private ImageButton backButton;
    private TextView tripDateTitleTextView;
    private TextView tripSubtitleTimeTextView;
    private TextView tripHeaderScoreValueTextView,
        tripHeaderAccelerationValueTextView,
        tripHeaderSpeedValueTextView,
        tripHeaderBrakeValueTextView,
        tripHeaderTopSpeedValueTextView,
        tripHeaderMilesValueTextView,
        tripStartAddressTextView,
        tripEndAddressTextView,
        thisTripMileageTextView,
        thisTripTimeDurationTextView;
    private RecyclerView tripsRecyclerView;
    private RouteReplayTripsAdapter tripsAdapter;


    public static SelectedTripFragment newInstance() {
        return new SelectedTripFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity() scopes both view models to the activity, so every fragment hosted
        // there gets the same instances; it cannot throw here because onCreate runs after attach.
        mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
        routeReplayViewModel = ViewModelProviders.of(requireActivity()).get(RouteReplayViewModel.class);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Casts the host to MapTabActivity, so hosting this fragment in any other activity throws
        // ClassCastException; map padding is recomputed for the new configuration before the
        // redraw.
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        // Redraw whatever is currently selected after a short delay.
        new Handler().postDelayed(() -> {
            // The activity is fetched again inside the runnable because the fragment may be
            // detached during the 500 ms delay; a null activity skips the redraw.
            MapTabActivity activity = (MapTabActivity) getActivity();
            if (activity != null) {
                routeReplayViewModel.redrawWhateverIsCurrentlySelected(activity, activity.map);
            }
        }, 500);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_selected_trip, container, false);
        // Views must be bound before setObservers, because the listeners and observers write to
        // these fields.
        setBindings(view);
        setObservers();

        return view;
    }

    private void setBindings(View view) {
        mMap = ((MapTabActivity) requireActivity()).map;

        backButton = view.findViewById(R.id.route_replay_bottom_sheet_close_button);

        tripDateTitleTextView = view.findViewById(R.id.trip_date_title_text_view);
        tripSubtitleTimeTextView = view.findViewById(R.id.trip_time_subtitle_text_view);
        tripHeaderScoreValueTextView = view.findViewById(R.id.score_value_tv);
        tripHeaderAccelerationValueTextView = view.findViewById(R.id.acceleration_value_tv);
        tripHeaderSpeedValueTextView = view.findViewById(R.id.speed_value_tv);
        tripHeaderBrakeValueTextView = view.findViewById(R.id.brake_value_tv);
        tripHeaderTopSpeedValueTextView = view.findViewById(R.id.top_speed_value_tv);
        tripHeaderMilesValueTextView = view.findViewById(R.id.distance_miles_tv);
        tripStartAddressTextView = view.findViewById(R.id.start_address_tv);
        tripEndAddressTextView = view.findViewById(R.id.end_address_tv);
        thisTripMileageTextView = view.findViewById(R.id.this_trip_mileage);
        thisTripTimeDurationTextView = view.findViewById(R.id.this_trip_time_duration);
        tripsRecyclerView = view.findViewById(R.id.route_replay_trips_recycler_view);
    }

    @SuppressLint("SetTextI18n")
    private void setObservers() {

        // Taken from the NavHostFragment that hosts this fragment; the back button uses it to
        // return to the previous destination.
        navController = NavHostFragment.findNavController(this);

        // Back IMAGEBUTTON in the title
        backButton.setOnClickListener(v -> {
            // The state is set before navigateUp so the destination returned to already sees
            // ROUTE_SUMMARY_WITH_RESULTS.
            routeReplayViewModel.setCurrentState(RouteReplayMode.STATE.ROUTE_SUMMARY_WITH_RESULTS);
            navController.navigateUp();
        });

        


        // GRADE SCORE
        Observer<String> tripScoreObserver = s -> {
            // Only in route_replay state
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {
                tripHeaderScoreValueTextView.setText(s);
                // Grades A and B are shown green, C uses the miles_report color, D and F are red,
                // and any other string, for example "E" or "", falls back to the default
                // foreground color.
                switch (s) {
                    case "A":
                    case "B":
                        tripHeaderScoreValueTextView.setTextColor(getResources().getColor(R.color.route_replay_green, null));
                        break;
                    case "C":
                        tripHeaderScoreValueTextView.setTextColor(getResources().getColor(R.color.miles_report, null));
                        break;
                    case "D":
                    case "F":
                        tripHeaderScoreValueTextView.setTextColor(getResources().getColor(R.color.alerts_red, null));
                        break;
                    default:
                        tripHeaderScoreValueTextView.setTextColor(getResources().getColor(R.color.quick_filter_foreground_color, null));
                        break;
                }
            }

        };

        // getViewLifecycleOwner() removes the observer when the view is destroyed, so callbacks
        // never write to views of an old layout.
        routeReplayViewModel.getOverallGradeScore().observe(getViewLifecycleOwner(), tripScoreObserver);



        // SELECTED TRIP
        Observer<Trip> tripObserver = trip -> {
            // Only in route_replay state
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY) && trip != null) {
                // The adapter is told which trip is selected so its row can be marked in the list.
                // tripsAdapter is created further down, but LiveData only delivers once the owner
                // is STARTED, which happens after onCreateView returns.
                tripsAdapter.setSelectedTrip(trip);

                // DRAW trip on the map
                if (mMap != null) {
                    routeReplayViewModel.drawTrip(getActivity(), mMap, trip);
                }

                tripDateTitleTextView.setText(trip.startDate);
                // For example, start "08:05" and end "08:40" produce "| 08:05 - 08:40".
                tripSubtitleTimeTextView.setText("| " + trip.startTimeOfDay + " - " + trip.endTimeOfDay);
                tripHeaderTopSpeedValueTextView.setText(String.valueOf(trip.topSpeed));
                tripHeaderMilesValueTextView.setText(String.valueOf(trip.milesDistanceTraveled));

                // Brake values
                if (trip.brakeAlerts > 0) {
                    tripHeaderBrakeValueTextView.setTextColor(getResources().getColor(R.color.alerts_red, null));
                } else {
                    tripHeaderBrakeValueTextView.setTextColor(getResources().getColor(R.color.route_replay_green, null));
                }
                tripHeaderBrakeValueTextView.setText(String.valueOf(trip.brakeAlerts));

                // Speed values
                if (trip.speedAlerts > 0) {
                    tripHeaderSpeedValueTextView.setTextColor(getResources().getColor(R.color.alerts_red, null));
                } else {
                    tripHeaderSpeedValueTextView.setTextColor(getResources().getColor(R.color.route_replay_green, null));
                }
                tripHeaderSpeedValueTextView.setText(String.valueOf(trip.speedAlerts));

                // Acceleration values
                if (trip.quickAccelerationAlerts > 0) {
                    tripHeaderAccelerationValueTextView.setTextColor(getResources().getColor(R.color.alerts_red, null));
                } else {
                    tripHeaderAccelerationValueTextView.setTextColor(getResources().getColor(R.color.route_replay_green, null));
                }
                tripHeaderAccelerationValueTextView.setText(String.valueOf(trip.quickAccelerationAlerts));

                tripStartAddressTextView.setText(trip.startAddress);
                tripEndAddressTextView.setText(trip.endAddress);
                // The duration text from DateUtil.formatDurationMins is wrapped in parentheses.
                thisTripTimeDurationTextView.setText("(" + DateUtil.formatDurationMins(trip.travelDurationMinutes) + ")");
                // The mileage is shown twice, as a bare value in the header and here followed by "
                // miles".
                thisTripMileageTextView.setText(trip.milesDistanceTraveled + " miles");

            }

        };

        routeReplayViewModel.getSelectedTrip().observe(getViewLifecycleOwner(), tripObserver);

        // SET TRIPS RecyclerView
        tripsRecyclerView.setFocusable(false);
        tripsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int textColor = getResources().getColor(R.color.quick_filter_foreground_color, null);
        // The fragment itself is passed as the click listener, together with a text color read
        // from resources here.
        tripsAdapter = new RouteReplayTripsAdapter(this, textColor);
        tripsRecyclerView.setAdapter(tripsAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        // requireNonNull makes a missing divider drawable fail here with a NullPointerException
        // instead of inside the decoration.
        itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(),
                R.drawable.divider_divider, null)));
        tripsRecyclerView.addItemDecoration(itemDecoration);


        // Replaces the adapter's trips only while in ROUTE_REPLAY state.
        Observer<ArrayList<Trip>> tripsL = (ArrayList<Trip> trips) -> {
            // Only in route_replay state
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {
                // A null or empty list is ignored, so the previously shown trips stay in the list.
                // Lists also arrive only while the state is ROUTE_REPLAY.
                if (trips != null && !trips.isEmpty()) {
                    tripsAdapter.setTrips(trips);
                }
            }
        };

        // Observe the List representation of the Trips
        routeReplayViewModel.getAllTrips().observe(getViewLifecycleOwner(), tripsL);

    }


    // Click on any OTHER TRIP in this RecyclerView
    @Override
    public void onTripSelectedListener(Trip selectedTrip) {
        // Only the view model is updated here; the map drawing and header changes follow from the
        // selected-trip observer.
        routeReplayViewModel.setSelectedTrip(selectedTrip);
        MapTabActivity mapTabActivity = (MapTabActivity) getActivity();
        // Null when the fragment is no longer attached, in which case the sheet is left as it is.
        if (mapTabActivity != null) {
            // Collapses the host drawer sheet after a trip is picked.
            mapTabActivity.hostDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

}
