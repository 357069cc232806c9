/*
 * Presents the tracker list as a dialog fragment and lets the user narrow it through the global
 * filter screens. The list follows the currently selected filter preset in the activity-scoped
 * GlobalFilterViewModel. Each new preset becomes device type, status and group lists, which select
 * a filtered LiveData from TrackerViewModel that feeds TrackerListViewAdapter. The toolbar's
 * filter action opens GlobalFilterFragment, whose rows open one sub-fragment per filter type, and
 * each sub-fragment's callback writes back into GlobalFilterViewModel. Picking a tracker informs
 * the host activity and then dismisses this dialog.
 */
package jalsania.activities.tabs.trackers;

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
import jalsania.activities.tabs._tab_generic.TabViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements every selection callback the filter sub-fragments take, so it can pass itself to each
 * newInstance.
 */
public class TrackersTabFragment extends DialogFragment
        implements TrackerListViewAdapter.OnFragmentTrackerSelectedListener,
        GlobalFilterFragment.OnListFragmentInteractionListener,
        PresetListViewFragment.OnPresetItemSelectedListener,
        DateListViewFragment.OnDateListViewItemSelectedListener,
        TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
        TrackerStatusFragment.OnTrackerStatusSelectedListener,
        TrackerTypeFragment.OnTrackerTypeSelectedListener,
        GroupFilterListViewFragment.OnGroupItemSelectedListener,
        AlertTypeListViewFragment.OnAlertTypeSelectedListener {

    // Interfaces
    private TrackerListViewAdapter.OnMapTrackerSelectedListener mapTrackerSelectedListener;
    private TrackerListViewAdapter.OnFragmentTrackerSelectedListener fragmentTrackerSelectedListener;

    // UI Components
    private Toolbar trackerToolbar;
    private RecyclerView trackerListView;

    // View models and adapter
    private GlobalFilterViewModel globalFilterViewModel;
    private TabViewModel tabViewModel;
    private TrackerViewModel trackerViewModel;
    private TrackerListViewAdapter trackerAdapter;

    /**
     * The empty public constructor lets the framework recreate the fragment; newInstance is the
     * factory for callers.
     */
    public TrackersTabFragment() {
    }

    public static TrackersTabFragment newInstance() {
        return new TrackersTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before the adapter is built below, which keeps this reference.
        fragmentTrackerSelectedListener = this;
        View view = inflater.inflate(R.layout.a_new_fragment_trackers_tab, container, false);
        trackerListView = view.findViewById(R.id.trackerListView);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL);

        // A one pixel shape in the divider color. requireNonNull fails at once if it cannot be
        // loaded.
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(divider));
        trackerListView.addItemDecoration(dividerItemDecoration);

        trackerToolbar = view.findViewById(R.id.tracker_toolbar);

        trackerListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mapTrackerSelectedListener was set in onAttach, which runs before onCreateView, so the
        // adapter receives the host activity here.
        trackerAdapter = new TrackerListViewAdapter(mapTrackerSelectedListener, fragmentTrackerSelectedListener);
        trackerListView.setAdapter(trackerAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so these instances are shared with other fragments of the same
        // activity.
        trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
        tabViewModel = ViewModelProviders.of(getActivity()).get(TabViewModel.class);

        // The navigation button closes the dialog.
        trackerToolbar.setNavigationOnClickListener(view -> {
            dismiss();
        });


        // switchMap re-runs this function on each new preset value and switches the observed
        // source to the returned LiveData, dropping the previous query. With no preset, all three
        // lists stay empty and are passed as they are.
        LiveData<List<Tracker>> trackerList = Transformations.switchMap(globalFilterViewModel.getCurrentlySelectedPresetFilter(), input -> {

            List<String> selectedDeviceTypes = new ArrayList<>();
            List<String> selectedTrackerStatuses = new ArrayList<>();
            List<Long> selectedGroupIds = new ArrayList<>();

            if (input != null) {
                selectedDeviceTypes = input.deviceTypeFilter.getSelectedOptions();
                // A selection of just "All" is expanded to every option, so the query gets actual
                // values. For example, ["All"] becomes the full option list, while ["All", x] is
                // passed unchanged.
                if (selectedDeviceTypes.size() == 1 && selectedDeviceTypes.get(0).equals("All")) {
                    selectedDeviceTypes = input.deviceTypeFilter.getAllOptions();
                }

                selectedTrackerStatuses = input.trackerStatusFilter.getSelectedOptions();
                if (selectedTrackerStatuses.size() == 1 && selectedTrackerStatuses.get(0).equals("All")) {
                    selectedTrackerStatuses = input.trackerStatusFilter.getAllOptions();
                }

                // Group ids are passed as stored, with no "All" expansion.
                selectedGroupIds = input.groupFilter.selectedGroupIds;
            }

            // The lists are passed in the order device types, group ids, statuses.
            return trackerViewModel.getFilteredTrackers(selectedDeviceTypes, selectedGroupIds, selectedTrackerStatuses);
        });

        Observer<List<Tracker>> trackerObserver = trackers -> {
            // A null result is ignored, so the previous list stays on screen.
            if (trackers != null) {
                trackerAdapter.setTrackers(trackers);
            }
        };

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        trackerList.observe(getViewLifecycleOwner(), trackerObserver);

        trackerToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_global_filter) {
                // The filter screen is added to the activity's content root, not to this dialog's
                // view, and goes on the back stack so that Back removes it.
                GlobalFilterFragment globalFilterFragment = GlobalFilterFragment.newInstance(this);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, globalFilterFragment);
                ft.addToBackStack(null).commit();

            }
            // Returning false reports the click as not consumed, for every item including the
            // filter action.
            return false;
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement the map listener; any other host fails at attach time
        // with a RuntimeException.
        if (context instanceof TrackerListViewAdapter.OnMapTrackerSelectedListener) {
            mapTrackerSelectedListener = (TrackerListViewAdapter.OnMapTrackerSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTrackerItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that this fragment no longer refers to the activity once it is detached.
        mapTrackerSelectedListener = null;
    }

    @Override
    public void onFragmentTrackerSelectedListener() {
        // Called by the adapter after the map listener, so choosing a tracker closes the dialog.
        dismiss();
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow row) {
        // Each filter row opens its own sub-fragment, with this fragment as its callback, on the
        // activity content root and on the back stack. A filter type with no case here commits
        // nothing, so that row does nothing.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        switch (row.globalFilter.getFilterType()) {
            case PRESETS:
                ft.add(android.R.id.content, PresetListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case DATE_RANGE:
                ft.add(android.R.id.content, DateListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKERS:
                ft.add(android.R.id.content, TrackerFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case GROUPS:
                ft.add(android.R.id.content, GroupFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_TYPES:
                ft.add(android.R.id.content, TrackerTypeFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_STATUS:
                ft.add(android.R.id.content, TrackerStatusFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case ALERT_TYPE:
                ft.add(android.R.id.content, AlertTypeListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * These callbacks only forward to the shared GlobalFilterViewModel. The tracker list queries
     * again only when that model emits a new value from getCurrentlySelectedPresetFilter.
     */
    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset filter) {
        globalFilterViewModel.selectNewPreset(filter);
    }

    /**
     * Date, tracker and alert type choices are stored through the view model, but they are not
     * among the fields this fragment passes to the tracker query.
     */
    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION date_option) {
        globalFilterViewModel.updateDateSelected(date_option);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> selectedTrackerFilters) {
        globalFilterViewModel.updateTrackerSelectedOptions(selectedTrackerFilters);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> selectedGroupFilters) {
        globalFilterViewModel.updateGroupSelectedOptions(selectedGroupFilters);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> selectedTrackerStatus) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(selectedTrackerStatus);
    }

    /**
     * Choices from the tracker type screen update the device type filter, which the list query
     * reads.
     */
    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> selectedTrackerType) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(selectedTrackerType);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> selectedAlertTypes) {
        globalFilterViewModel.updateAlertsSelectedOptions(selectedAlertTypes);
    }
}
