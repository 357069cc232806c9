/*
 * Dialog for choosing which trackers the currently selected preset filters on. onCreateView builds
 * the adapter with the host listener set in onAttach. onActivityCreated then attaches three
 * observers to the current preset in the activity-scoped view model: one passes the selected
 * trackers to the adapter, one passes the full tracker list to the adapter, and one sets the state
 * of the "all" checkbox. Row taps go straight to the host through the listener, while checking
 * "all" asks the view model to select every tracker. The host activity must implement
 * OnTrackerFilterItemSelectedListener.
 */
package jalsania.activities.global_filter.tracker_selection_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.trackers.Tracker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class TrackerFilterListViewFragment extends DialogFragment {
    private OnTrackerFilterItemSelectedListener mListener;

    private Toolbar toolbar;
    private TrackerFilterListViewAdapter trackerAdapter;
    private CheckBox allCheckbox;

    private GlobalFilterViewModel globalFilterViewModel;

    /**
     * Selections are reported to the host activity, which onAttach picks up as the listener.
     */
    public static TrackerFilterListViewFragment newInstance(OnTrackerFilterItemSelectedListener listener) {
        return new TrackerFilterListViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tracker_filter_fragment_layout, container, false);

        toolbar = view.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Trackers");

        RecyclerView recyclerView = view.findViewById(R.id.global_filter_row_detail_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // onAttach runs before onCreateView, so the host listener is already set when the adapter
        // gets it.
        trackerAdapter = new TrackerFilterListViewAdapter(mListener);
        recyclerView.setAdapter(trackerAdapter);
        allCheckbox = view.findViewById(R.id.all_checkbox);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so this dialog shares the view model instance with its host.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        Observer<GlobalFilterPreset> selectedTrackerObserver = preset -> {
            trackerAdapter.setSelectedTrackers(preset.trackerFilter.getSelectedTrackers());
        };
        // Observes the selected list through the view model's distinct-until-changed wrapper of
        // the current preset, and passes only that list to the adapter.
        GlobalFilterViewModel.distinctUntilChangedTrackerFilterSelectedItems(globalFilterViewModel.getCurrentlySelectedPresetFilter()).observe(getViewLifecycleOwner(), selectedTrackerObserver);

        Observer<GlobalFilterPreset> allTrackerObserver = preset -> {
            trackerAdapter.setAllTrackers(preset.trackerFilter.getAllTrackers());
        };
        // A separate wrapped source updates the full list, so the two adapter setters run on
        // separate emissions.
        GlobalFilterViewModel.distinctUntilChangedTrackerFilterAllItems(globalFilterViewModel.getCurrentlySelectedPresetFilter()).observe(getViewLifecycleOwner(), allTrackerObserver);

        Observer<GlobalFilterPreset> allCheckedObserver = preset -> {
            // Same size rule as the adapter's all-selected check: equal counts check the box and
            // disable it so it can't be unchecked; 2 of 5 selected unchecks it and enables it.
            if(preset.trackerFilter.getSelectedTrackers().size() == preset.trackerFilter.getAllTrackers().size()){
                allCheckbox.setChecked(true); allCheckbox.setEnabled(false);
            } else {
                allCheckbox.setChecked(false); allCheckbox.setEnabled(true);
            }
        };
        // Observes the current preset directly, so the box is updated on every emission of the
        // preset.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), allCheckedObserver);

        toolbar.setNavigationOnClickListener((view) -> {
            dismiss();
        });

        allCheckbox.setOnCheckedChangeListener((view, isChecked) -> {
            // Unchecking does nothing here; only checking asks the view model to select all
            // trackers.
            if(isChecked){

                globalFilterViewModel.selectAllTrackersInTrackerFilter();
                // Disabled right away, as the observer does when all trackers are selected.
                allCheckbox.setEnabled(false);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, this fails at once with a message that
            // names the context.
            mListener = (OnTrackerFilterItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTrackerFilterItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null after detach; the adapter keeps its own reference, set when it was built.
        mListener = null;
    }

    public interface OnTrackerFilterItemSelectedListener{
        /**
         * Gets the adapter's live selected list after every row toggle.
         */
        void onTrackerFilterItemSelectedListener(List<Tracker> trackers);
    }
}
