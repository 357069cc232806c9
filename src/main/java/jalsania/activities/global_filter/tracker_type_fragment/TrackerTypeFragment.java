/*
 * Shows a dialog that lists tracker types as checkboxes and forwards each new selection to the
 * hosting activity. onAttach takes the activity as the selection callback, and onCreateView sets
 * up the toolbar and the list. onActivityCreated builds the adapter and subscribes it to the
 * current preset in the activity-scoped filter view model. That preset's deviceTypeFilter supplies
 * the checked types.
 */
package jalsania.activities.global_filter.tracker_type_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;

public class TrackerTypeFragment extends DialogFragment {
    /**
     * Valid only between onAttach and onDetach; the adapter built in onActivityCreated captures
     * its value at that point.
     */
    private OnTrackerTypeSelectedListener mListener;

    private GlobalFilterViewModel globalFilterViewModel;
    private TrackerViewModel trackerViewModel;
    private TrackerTypeListViewAdapter trackerTypeAdapter;

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * The activity implements this to receive the full list of selected types after each checkbox
     * change.
     */
    public interface OnTrackerTypeSelectedListener{
        void onTrackerTypeSelectedListener(ArrayList<String> trackerTypeOptions);
    }
    public TrackerTypeFragment() {
        // Required empty public constructor
    }

    public static TrackerTypeFragment newInstance(OnTrackerTypeSelectedListener listener) {
        return new TrackerTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is the same layout the status dialog uses; only the title and the adapter differ.
        View view = inflater.inflate(R.layout.fragment_row_item_list, container, false);

        toolbar = view.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Tracker Type");

        recyclerView = view.findViewById(R.id.global_filter_row_detail_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the activity's Application for the event logger and the listener assigned during
        // attach, which is why it is built here and not in onCreateView.
        trackerTypeAdapter = new TrackerTypeListViewAdapter(new JalsaniaGAEventLogger(getActivity().getApplication()), mListener);
        recyclerView.setAdapter(trackerTypeAdapter);

        // Because the view model is scoped to the activity, the preset seen here is the one shared
        // by the activity and its other fragments.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        final Observer<GlobalFilterPreset> currentPresetSelectedObserver = new  Observer<GlobalFilterPreset>() {
            @Override
            public void onChanged(GlobalFilterPreset globalFilterPreset) {
                // The type choices live in the preset's deviceTypeFilter; each preset change
                // replaces the adapter's selection and redraws all rows.
                trackerTypeAdapter.setSelectedOptions(globalFilterPreset.deviceTypeFilter.getSelectedOptions());
            }
        };
        // Observing with the view lifecycle owner removes the observer when the dialog's view is
        // destroyed.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), currentPresetSelectedObserver);

        // Back navigation only dismisses the dialog; each click has already reported its
        // selection.
        toolbar.setNavigationOnClickListener(v -> TrackerTypeFragment.this.dismiss());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the callback fails here with a message naming it.
            mListener = (OnTrackerTypeSelectedListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnTrackerTypeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Released so the detached fragment keeps no reference to the activity.
        mListener = null;
    }
}
