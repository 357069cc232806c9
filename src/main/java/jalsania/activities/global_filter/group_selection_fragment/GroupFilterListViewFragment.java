/*
 * Shows the group filter as a list with a toolbar and wires its adapter to the
 * GlobalFilterViewModel shared through the activity. The host activity must implement
 * OnGroupItemSelectedListener: onAttach captures it and onActivityCreated hands it to the adapter,
 * so the adapter reports taps straight to the activity. Two LiveData observers push the group list
 * and the current preset's selected ids into the adapter, and the toolbar's back button pops the
 * fragment off the back stack.
 */
package jalsania.activities.global_filter.group_selection_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.tracker_group.TrackerGroup;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class GroupFilterListViewFragment extends Fragment {
    private OnGroupItemSelectedListener mListener;
    private GroupFilterListViewAdapter groupAdapter;
    private GlobalFilterViewModel globalFilterViewModel;

    private Toolbar toolbar;
    private TrackerViewModel trackerViewModel;

    private RecyclerView recyclerView;

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public GroupFilterListViewFragment() {}

    /**
     * The listener reaches the fragment through onAttach.
     */
    public static GroupFilterListViewFragment newInstance(OnGroupItemSelectedListener mListener) {
        return new GroupFilterListViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the view itself.
        View rootView = inflater.inflate(R.layout.fragment_row_item_list, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Groups");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.global_filter_row_detail_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because it needs the activity's application and
        // the listener set in onAttach; recyclerView already exists from onCreateView.
        groupAdapter = new GroupFilterListViewAdapter(
            new JalsaniaGAEventLogger(getActivity().getApplication()),
            mListener
        );
        recyclerView.setAdapter(groupAdapter);

        // Scoped to the activity, so every fragment of that activity shares one view model.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        Observer<List<TrackerGroup>> groupListObserver = trackerGroups -> {
            groupAdapter.setAllGroups(trackerGroups);
        };

        // Tied to the view's lifecycle, so observers stop when the view is destroyed and don't
        // pile up when it is re-created.
        globalFilterViewModel.getAllTrackerGroups().observe(getViewLifecycleOwner(), groupListObserver);

        Observer<GlobalFilterPreset> globalFilterPresetObserver = preset -> {
            // The preset's own list is passed, so taps in the adapter edit that list in place.
            groupAdapter.setSelectedOptions(preset.groupFilter.selectedGroupIds);
        };

        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), globalFilterPresetObserver);

        // Set toolbar back button
        toolbar.setNavigationOnClickListener(view -> {
            this.getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement the interface fails here with a message naming the
            // context.
            mListener = (OnGroupItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnGroupItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the adapter keeps the reference it was given.
        mListener = null;
    }

    /**
     * Receives the whole current selection after each tap, not just the changed id.
     */
    public interface OnGroupItemSelectedListener {
        public void onGroupItemSelectedListener(List<Long> selectedGroupIds);
    }
}
