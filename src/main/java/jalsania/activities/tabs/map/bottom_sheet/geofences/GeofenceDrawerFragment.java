/*
 * Drives the geofence bottom-sheet drawer. When the shared tracker selection changes, it fetches
 * the last 60 days of geofence visits for that tracker's driver and fills the list, and a second
 * observed list of unique geofences is drawn as markers on the host activity's map. Tracker and
 * map state sit in activity-scoped view models shared with other fragments, while the geofence
 * data sits in a view model owned by this fragment. Tapping a row opens the selected-geofence
 * drawer, coming back refreshes the markers and collapses the host drawer, and the back button
 * returns the map to tracker mode.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapMode;
import jalsania.activities.tabs.map.MapStateViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceMode;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;
import jalsania.util.TimeUtil;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;
import java.util.Objects;

public class GeofenceDrawerFragment extends Fragment implements GeofenceAdapter.OnGeofenceActivitySelectedListener {

  /**
   * Key of the saved-state LiveData observed in setObservers. Only the arrival of a value matters,
   * because the observer ignores it.
   */
  public static final String selectedGeofenceNavArgKey = "GeofenceDrawerFragment";

  ImageButton backButton;

  TextView trackerNameTextView;

  MapStateViewModel mapStateViewModel;
  TrackerViewModel trackerViewModel;

  GeofenceViewModel geofenceViewModel;

  GeofenceAdapter geofenceAdapter;

  NavController navController;

  RecyclerView geofenceListView;

  ProgressBar geofenceLoadingIndicator;

  TextView emptyListTextView;

  public static GeofenceDrawerFragment newInstance() {
    return new GeofenceDrawerFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Activity scope shares these two view models with the activity and its other fragments, while
    // the geofence one below lives and dies with this fragment.
    mapStateViewModel = ViewModelProviders.of(requireActivity()).get(MapStateViewModel.class);
    trackerViewModel = ViewModelProviders.of(requireActivity()).get(TrackerViewModel.class);
    geofenceViewModel = ViewModelProviders.of(this).get(GeofenceViewModel.class);
    // Created here rather than in onCreateView, so the adapter and its data survive when the view
    // is recreated.
    geofenceAdapter = new GeofenceAdapter(requireContext(), this);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Both calls cast the host to MapTabActivity to reach its map, so this fragment must run
    // inside that activity.
    MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);

    // The marker refresh runs 500 ms after the padding update, through a handler bound to the
    // current thread's looper.
    new Handler().postDelayed(() ->
        geofenceViewModel.refreshUniqueGeofenceMarkers(((MapTabActivity) getActivity()).map),
        500);
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_geofence_drawer, container, false);

    // Bindings must come before observers, because the observers use the views found in
    // setBindings and LiveData may deliver a stored value as soon as observing starts.
    setBindings(v);
    setObservers();
    return v;
  }

  @Override
  public void onDestroyView() {
    // The adapter comes from onCreate and outlives the view, so it is detached here from the
    // RecyclerView being destroyed.
    geofenceListView.setAdapter(null);
    super.onDestroyView();
  }

  private void setBindings(View v) {
    backButton = v.findViewById(R.id.back_button);
    geofenceListView = v.findViewById(R.id.geofence_recycler_view);
    geofenceListView.setAdapter(geofenceAdapter);
    geofenceListView.setLayoutManager(new LinearLayoutManager(requireContext()));
    DividerItemDecoration decoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
    // The divider drawable is a one pixel shape in a color; requireNonNull fails fast if it
    // cannot be resolved.
    decoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null)));
    geofenceListView.addItemDecoration(decoration);

    geofenceLoadingIndicator = v.findViewById(R.id.geofence_loading_indicator);
    emptyListTextView = v.findViewById(R.id.geofence_empty_message_tv);
    trackerNameTextView = v.findViewById(R.id.tracker_name);
  }

  private void setObservers() {

    // Looked up first, because the saved state handle below is reached through it, and kept for
    // the click handlers.
    navController = NavHostFragment.findNavController(this);

    // Returning from the selected geofence drawer results in this call.
    final Observer<String> backButtonPressedObtainGeofenceIdsFromMapMarkers = ignoredResult -> {
      try {
        geofenceViewModel.refreshUniqueGeofenceMarkers(((MapTabActivity) getActivity()).map);
        ((MapTabActivity) getActivity()).hostDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      } catch (Exception ex) {
        Log.e("Error returning from selected geofence", ex.toString());
      }
    };

    // Tied to the view lifecycle, so this observer is removed with the view. LiveData redelivers
    // any stored value when the view is created again, which repeats the refresh and collapse.
    navController.getCurrentBackStackEntry().getSavedStateHandle().<String>getLiveData(GeofenceDrawerFragment.selectedGeofenceNavArgKey)
        .observe(getViewLifecycleOwner(), backButtonPressedObtainGeofenceIdsFromMapMarkers);


    backButton.setOnClickListener(view -> {
      // Resets the shared map state to TRACKERS, then pops this drawer off the back stack.
      mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
      navController.navigateUp();
    });

    final Observer<List<GeofenceActivity>> geofenceAdapterObserver = geofenceActivityList -> {
      // The spinner is hidden on every delivery, including null or empty, so a finished fetch
      // always clears it.
      geofenceLoadingIndicator.setVisibility(View.GONE);

      // A null or empty list switches the drawer to NO_GEOFENCES_FOUND and clears everything drawn
      // on the map. The adapter's list is left as it was, while the state observer hides the list
      // view.
      if (geofenceActivityList != null && !geofenceActivityList.isEmpty()) {
        geofenceAdapter.setGeofenceActivities(geofenceActivityList);
      } else {
        geofenceViewModel.setCurrentState(GeofenceMode.STATE.NO_GEOFENCES_FOUND);
        ((MapTabActivity) getActivity()).map.clear();
      }
    };
    geofenceViewModel.getGeofenceActivities().observe(getViewLifecycleOwner(), geofenceAdapterObserver);

    // This LiveData is separate from the list above, and each of its values is handed with the map
    // to the view model for marker placement.
    final Observer<List<GeofenceActivity>> geofenceMapMarkerObserver = geofenceActivityList ->
        geofenceViewModel.updateUniqueGeofenceMarkers(((MapTabActivity) getActivity()).map, geofenceActivityList);

    geofenceViewModel.getUniqueGeofences().observe(getViewLifecycleOwner(), geofenceMapMarkerObserver);


    final Observer<GeofenceMode.STATE> geofenceCardStateObserver = state -> {
      // Only the two listed states change visibility, and any other state leaves both views as
      // they are.
      switch (state) {
        case NO_GEOFENCES_FOUND:
          geofenceListView.setVisibility(View.GONE);
          emptyListTextView.setVisibility(View.VISIBLE);
          break;
        case ALL_GEOFENCES:
          emptyListTextView.setVisibility(View.GONE);
          geofenceListView.setVisibility(View.VISIBLE);
          break;
        default:
          break;
      }
    };
    geofenceViewModel.getCurrentState().observe(getViewLifecycleOwner(), geofenceCardStateObserver);


    final Observer<Tracker> currentlySelectedTrackerObserver = tracker -> {
      if (tracker != null) {

        // Tracker is set, update tracker name in the drawer title
        if ((tracker.getDriverFirstName() != null) && (tracker.getDriverLastName() != null)) {
          String userName = tracker.getDriverFirstName() + " " + tracker.getDriverLastName();
          trackerNameTextView.setText(userName);

        } else if (tracker.getVehicleName() != null) {
          trackerNameTextView.setText(tracker.getVehicleName());
        }

        // Shown before the fetch and hidden again by the geofence list observer when results
        // arrive.
        geofenceLoadingIndicator.setVisibility(View.VISIBLE);

        int recentGeofenceDays = 60;
        // The window runs from the start date 60 days back to the end of today, and both bounds
        // are passed as their getTime values.
        geofenceViewModel.fetchGeofences(requireActivity(), tracker.getDriverId(), TimeUtil.getStartDate(recentGeofenceDays).getTime(), TimeUtil.getTodayEndDate().getTime());
      }
    };

    trackerViewModel.getCurrentlySelectedTracker().observe(getViewLifecycleOwner(), currentlySelectedTrackerObserver);
  }


  @Override
  public void onGeofenceActivitySelected(GeofenceActivity geofenceActivity) {
    // The tapped activity travels as the single argument of this action.
    NavDirections action = GeofenceDrawerFragmentDirections.actionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment(geofenceActivity);
    navController.navigate(action);
  }
}
