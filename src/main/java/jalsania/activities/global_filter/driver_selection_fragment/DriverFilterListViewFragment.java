/*
 * A dialog for choosing drivers: a list of trackers with checkboxes, plus an "all" checkbox, both
 * driven by the current preset in the activity-scoped GlobalFilterViewModel. Three observers are
 * registered. The selected-trackers observer and the all-trackers observer each go through a
 * distinct-until-changed wrapper, so the list is refreshed only when that part of the preset
 * changes. The third observer sees every preset change and sets the "all" checkbox. Row taps go
 * from the adapter to the host activity, which must implement OnDriverFilterItemSelectedListener,
 * while checking "all" goes to the view model.
 */
package jalsania.activities.global_filter.driver_selection_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.trackers.Tracker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class DriverFilterListViewFragment extends DialogFragment
{
    public interface OnDriverFilterItemSelectedListener
    {
        void onDriverFilterItemSelectedListener(final List<Tracker> selectedTrackers);
    }
    private Toolbar toolbar;
    private DriverFilterListViewAdapter trackerAdapter;

    private OnDriverFilterItemSelectedListener mListener;

    private GlobalFilterViewModel globalFilterViewModel;

    private CheckBox allCheckbox;

    /**
     * Takes no arguments; the host listener arrives through onAttach.
     */
    public static DriverFilterListViewFragment newInstance()
    {
        return new DriverFilterListViewFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.tracker_filter_fragment_layout, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Drivers");

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.global_filter_row_detail_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onAttach has already run, so mListener holds the host activity when the adapter is
        // created.
        trackerAdapter = new DriverFilterListViewAdapter(mListener);
        recyclerView.setAdapter(trackerAdapter);

        allCheckbox = (CheckBox) rootView.findViewById(R.id.all_checkbox);

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The activity scope gives this dialog the same view model instance that the host activity
        // gets.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        Observer<GlobalFilterPreset> selectedTrackersObserver = preset -> {
            trackerAdapter.setSelectedDrivers(preset.driverFilter.getSelectedDrivers());
        };

        // The wrapper passes a preset on only when the selected drivers differ from the last one
        // seen.
        GlobalFilterViewModel.distinctUntilChangedDriverFilterSelectedItems(globalFilterViewModel.getCurrentlySelectedPresetFilter()).observe(getViewLifecycleOwner(), selectedTrackersObserver);

        Observer<GlobalFilterPreset> allTrackersObserver = preset -> {
            trackerAdapter.setAllDrivers(preset.driverFilter.getAllDrivers());
        };

        // The full tracker list is fed the same way, so unrelated preset changes don't redraw the
        // rows.
        GlobalFilterViewModel.distinctUntilChangedDriverFilterAllItems(globalFilterViewModel.getCurrentlySelectedPresetFilter()).observe(getViewLifecycleOwner(), allTrackersObserver);

        Observer<GlobalFilterPreset> checkboxObserver = preset -> {

            // Equal sizes mean all drivers are selected. The box is then checked and disabled so
            // it can't be tapped off; otherwise it is unchecked and enabled.
            if (preset.driverFilter.getSelectedDrivers().size() == preset.driverFilter.getAllDrivers().size())
            {
                allCheckbox.setChecked(true);
                allCheckbox.setEnabled(false);
            }
            else
            {
                allCheckbox.setChecked(false);
                allCheckbox.setEnabled(true);
            }
        };

        // This observer has no distinct filter, so the "all" state is recomputed on every preset
        // change.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), checkboxObserver);

        toolbar.setNavigationOnClickListener(view -> dismiss());

        // Only checking acts: it asks the view model to select every driver and then disables the
        // box.
        allCheckbox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if(isChecked == true)
            {
                globalFilterViewModel.selectAllDriversInDriverFilter();
                allCheckbox.setEnabled(false);
            }
        });
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof DriverFilterListViewFragment.OnDriverFilterItemSelectedListener)
        {
            mListener = (OnDriverFilterItemSelectedListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnDriverFilterItemSelectedListener");
        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropping the host reference on detach; the adapter still holds the one it received in
        // onCreateView.
        mListener = null;
    }
}
