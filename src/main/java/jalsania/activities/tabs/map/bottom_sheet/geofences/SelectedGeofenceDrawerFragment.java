/*
 * Shows one selected geofence in the map screen's bottom-sheet drawer and draws its shape on the
 * host activity's map. The drawer shows the geofence's name, entry and exit times, duration and
 * the driver's name. The geofence arrives as a navigation argument in onViewCreated and is handed
 * to a fragment-scoped GeofenceViewModel. The observer registered during onCreateView then fills
 * the views and draws the shape. The back button writes an empty selection to the previous
 * back-stack entry and navigates up.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SelectedGeofenceDrawerFragment extends Fragment {

    public static SelectedGeofenceDrawerFragment newInstance() {
        return new SelectedGeofenceDrawerFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MapUtil.updateMapPadding(getActivity(), ((MapTabActivity) getActivity()).map, true);
        geofenceViewModel.refreshSelectedGeofenceActivity();
    }

    private NavController navController;

    private TextView geofenceSelectedLocationNameTextView,
            geofenceSelectedEnteredTimeTextView,
            geofenceSelectedEnteredDateTextView,
            geofenceSelectedExitedTimeTextView,
            geofenceSelectedExitedDateTextView,
            geofenceSelectedDurationTextView,
            trackerNameTextView;
    private ImageButton backButton;

    private TrackerViewModel trackerViewModel;
    private GeofenceViewModel geofenceViewModel;


    /**
     * The geofence ViewModel is scoped to this fragment, while the tracker ViewModel is shared
     * through the activity, so the selected tracker is the one chosen elsewhere in the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geofenceViewModel = ViewModelProviders.of(this).get(GeofenceViewModel.class);
        trackerViewModel = ViewModelProviders.of(requireActivity()).get(TrackerViewModel.class);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_selected_geofence_drawer, container, false);
        setBindings(root);
        setObservers();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // fromBundle throws IllegalArgumentException if the argument is missing or null. Setting
        // the selection also switches the ViewModel's mode to SELECTED_GEOFENCE and triggers the
        // observer.
        GeofenceActivity selectedGeofenceActivity = SelectedGeofenceDrawerFragmentArgs.fromBundle(getArguments()).getSelectedGeofenceActivity();
        geofenceViewModel.setSelectedGeofenceActivity(selectedGeofenceActivity);
        ((MapTabActivity)getActivity()).hostDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void setBindings(View root) {
        this.geofenceSelectedLocationNameTextView = root.findViewById(R.id.selected_geofence_location_name);
        this.geofenceSelectedEnteredTimeTextView = root.findViewById(R.id.selected_geofence_entered_time);
        this.geofenceSelectedEnteredDateTextView = root.findViewById(R.id.selected_geofence_entered_date);
        this.geofenceSelectedExitedTimeTextView = root.findViewById(R.id.selected_geofence_exited_time);
        this.geofenceSelectedExitedDateTextView = root.findViewById(R.id.selected_geofence_exited_date);
        this.geofenceSelectedDurationTextView = root.findViewById(R.id.selected_geofence_duration_text_view);
        this.trackerNameTextView = root.findViewById(R.id.tracker_name);
        this.backButton = root.findViewById(R.id.back_button);
    }

    private void setObservers() {
        navController = NavHostFragment.findNavController(this);
        // Stores an empty string under GeofenceDrawerFragment's selection key in the previous
        // entry's saved state, where that destination can read it, before returning to it.
        backButton.setOnClickListener(v -> {
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(GeofenceDrawerFragment.selectedGeofenceNavArgKey, "");
            navController.navigateUp();
        });

        // Fills every text view from the emitted geofence and then redraws its shape. It runs on
        // each emission, including re-emissions from refreshSelectedGeofenceActivity.
        final Observer<GeofenceActivity> geofenceActivityObserver = geofenceActivity -> {
            geofenceSelectedLocationNameTextView.setText(geofenceActivity.name);
            geofenceSelectedEnteredTimeTextView.setText(geofenceActivity.enterTimeString);
            geofenceSelectedEnteredDateTextView.setText(geofenceActivity.enterDateString);
            // An exit time of 0 means the geofence has not been exited yet, so a fixed label
            // replaces the exit time and the exit date is blanked.
            if (geofenceActivity.exitDateTime == 0l) {
                geofenceSelectedExitedTimeTextView.setText("Not Yet Exited");
                geofenceSelectedExitedDateTextView.setText("");
            } else {
                geofenceSelectedExitedTimeTextView.setText(geofenceActivity.exitTimeString);
                geofenceSelectedExitedDateTextView.setText(geofenceActivity.exitDateString);
            }
            geofenceSelectedDurationTextView.setText(geofenceActivity.duration);

            // The map may not be ready yet; retry drawing after a short delay.
            final GoogleMap map = ((MapTabActivity) getActivity()).map;
            if (map != null) {
                // Clearing first leaves only this geofence's shape on the map, removing earlier
                // markers and shapes.
                map.clear();
                geofenceActivity.drawShape(requireContext(), map);
            } else {
                // Only one retry is made. If the map is still null after 500 ms, or the drawer has
                // left by then, nothing is drawn.
                new Handler().postDelayed(() -> {
                    // isAdded covers the fragment being detached during the delay, when
                    // getActivity would return null.
                    GoogleMap delayedMap = isAdded() ? ((MapTabActivity) getActivity()).map : null;
                    if (delayedMap != null) {
                        delayedMap.clear();
                        geofenceActivity.drawShape(requireContext(), delayedMap);
                    }
                }, 500l);
            }
        };
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and a
        // recreated view registers a new one.
        geofenceViewModel.getSelectedGeofenceActivity().observe(getViewLifecycleOwner(), geofenceActivityObserver);

        // Reads the tracker synchronously from the activity-scoped ViewModel; the name shown is
        // the first and last name joined by one space.
        Tracker currentTracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        trackerNameTextView.setText(currentTracker.getDriverFirstName() + " " + currentTracker.getDriverLastName());
    }

}
