/*
 * Lets the user pick vehicle trackers from a checkbox list plus an "all" checkbox. When the
 * toolbar's navigation button is pressed, it hands the selection back through
 * VehicleTrackerFilterSelectionListener and pops itself off the back stack. The starting selection
 * comes from the constructor or, after recreation, from the view model, where onSaveInstanceState
 * stores the adapter's current list. The tracker list arrives through the view model's LiveData,
 * which is observed once the view exists. The adapter and the all checkbox keep each other in step
 * through onTrackerSelectionChanged and the checkbox's own listener.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter;

import jalsania.database.entities.trackers.Tracker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleTrackerFilterFragment extends Fragment implements VehicleTrackerFilterAdapterSelectionListener {

    private VehicleTrackerFilterViewModel vm;
    private Toolbar toolbar;
    private CheckBox allCheckbox;
    private VehicleTrackerFilterAdapter trackerAdapter;
    private VehicleTrackerFilterSelectionListener listener;

    /**
     * With the no-argument constructor this stays null until onCreate reads the view model, and it
     * can still be null there if no state was saved.
     */
    private List<Tracker> initialSelectedTrackers;

    /**
     * Lets the system recreate the fragment. onAttach then takes the listener again, and onCreate
     * the selection kept in the view model.
     */
    public VehicleTrackerFilterFragment() {}

    public VehicleTrackerFilterFragment(VehicleTrackerFilterSelectionListener listener, List<Tracker> initialSelectedTrackers){
        this.listener = listener;
        this.initialSelectedTrackers = initialSelectedTrackers;
        // A listening fragment is kept as the target, which the fragment manager restores.
        if (listener instanceof Fragment) {
            setTargetFragment((Fragment) listener, 0);
        }
    }

    public static VehicleTrackerFilterFragment newInstance(VehicleTrackerFilterSelectionListener listener, List<Tracker> initialSelectedTrackers) {
        return new VehicleTrackerFilterFragment(listener, initialSelectedTrackers);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the target fragment, or else the host activity.
        if (listener == null) {
            listener = (VehicleTrackerFilterSelectionListener) (getTargetFragment() != null ? getTargetFragment() : context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vm = ViewModelProviders.of(this).get(VehicleTrackerFilterViewModel.class);
        // A recreated screen opens with the selection its earlier instance left in the view model.
        if (initialSelectedTrackers == null) {
            initialSelectedTrackers = vm.selectedTrackers;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when no view was ever created, which leaves the view model's earlier selection
        // in place.
        if (trackerAdapter != null) {
            vm.selectedTrackers = trackerAdapter.getSelectedTrackers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.tracker_filter_fragment_layout, container, false);

        toolbar = (Toolbar) layout.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Vehicle Trackers");

        RecyclerView listview = (RecyclerView) layout.findViewById(R.id.global_filter_row_detail_list_view);
        listview.setLayoutManager(new LinearLayoutManager(getContext()));
        trackerAdapter = new VehicleTrackerFilterAdapter(this);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable dr = getResources().getDrawable(R.drawable.divider, null);
        itemDecoration.setDrawable(dr);
        listview.addItemDecoration(itemDecoration);


        // Set before the adapter is attached, so the first layout already uses it; the adapter
        // keeps this same list and edits it.
        if(initialSelectedTrackers != null) {
            trackerAdapter.setSelectedTrackers(initialSelectedTrackers);
        }

        listview.setAdapter(trackerAdapter);

        allCheckbox = layout.findViewById(R.id.all_checkbox);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checking the box selects every tracker and disables it so it cannot be unchecked by
        // hand. It is unchecked only through onTrackerSelectionChanged(false), which enables it
        // again.
        allCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
           if(b){
               trackerAdapter.selectAll();
           }
           allCheckbox.setEnabled(!b);
        });

        //All trackers get selected by default so check them
            final Observer<List<Tracker>> observer = new Observer<List<Tracker>>() {
                @Override
                public void onChanged(List<Tracker> trackers) {
                    if (trackers != null){
                        // The tracker list is taken only once, and later emissions leave it as it
                        // is.
                        if(trackerAdapter.getAllTrackers().isEmpty()) {
                            trackerAdapter.setAllTrackers(trackers);
                        }

                        // An empty selection becomes a copy of the received list, which is the all
                        // state.
                        if(trackerAdapter.getSelectedTrackers().isEmpty()) {
                            trackerAdapter.setSelectedTrackers(new ArrayList<>(trackers));
                        }

                        // Checking the box here also runs its listener above, which calls
                        // selectAll when the value changes to true.
                        allCheckbox.setChecked(trackerAdapter.areAllItemsSelected());
                        allCheckbox.setEnabled(!trackerAdapter.areAllItemsSelected());
                    }
                }
            };

            // The observer is bound to the view's lifecycle, so updates stop once the view is
            // destroyed.
            vm.getVehicleTrackers().observe(getViewLifecycleOwner(), observer);

            toolbar.setNavigationOnClickListener(v -> {
                // The selection list is passed as the adapter holds it, not copied.
                listener.onVehicleTrackerFilterSelectedResult(trackerAdapter.getSelectedTrackers(), trackerAdapter.areAllItemsSelected());
                getActivity().getSupportFragmentManager().popBackStack();
            });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its host; onAttach sets it again.
        listener = null;
    }

    @Override
    public void onTrackerSelectionChanged(Boolean areAllSelected) {
        // This needs the view to exist, because allCheckbox is assigned in onCreateView. Passing
        // true also runs selectAll through the checkbox listener.
        allCheckbox.setChecked(areAllSelected);
    }
}
