/*
 * Shows a dialog that lists tracker statuses as checkboxes and reports the chosen set back to the
 * hosting activity. onAttach casts the host activity to the selection callback, and onCreateView
 * builds the toolbar and the list. onActivityCreated then creates the adapter with that callback
 * and subscribes it to the activity-scoped filter view model. After that, each change to the
 * current preset re-checks the boxes to match the preset's status list.
 */
package jalsania.activities.global_filter.tracker_status_selection_fragment;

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

public class TrackerStatusFragment extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach; the adapter receives the value it holds when
     * onActivityCreated runs, which comes after attach.
     */
    private OnTrackerStatusSelectedListener mListener;

    private GlobalFilterViewModel globalFilterViewModel;
    private TrackerViewModel trackerViewModel;
    private TrackerStatusListViewAdapter trackerStatusAdapter;

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * The host activity implements this to receive the adapter's whole selection list after every
     * checkbox change.
     */
    public interface OnTrackerStatusSelectedListener{
        void onTrackerStatusSelectedListener(ArrayList<String> trackerStatusOptions);
    }
    public TrackerStatusFragment() {
        // Required empty public constructor
    }

    public static TrackerStatusFragment newInstance(OnTrackerStatusSelectedListener listener) {
        return new TrackerStatusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both tracker filter dialogs inflate this same layout, so the toolbar and list ids looked
        // up below must exist in it.
        View view = inflater.inflate(R.layout.fragment_row_item_list, container, false);

        toolbar = view.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Tracker Status");

        recyclerView = view.findViewById(R.id.global_filter_row_detail_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because it needs the activity's Application for
        // the logger and the listener captured in onAttach.
        trackerStatusAdapter = new TrackerStatusListViewAdapter(new JalsaniaGAEventLogger(getActivity().getApplication()), mListener);
        recyclerView.setAdapter(trackerStatusAdapter);

        // Scoped to the activity, so this dialog sees the same preset as any other screen using
        // that activity's view model.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        final Observer<GlobalFilterPreset> currentPresetSelectedObserver = new  Observer<GlobalFilterPreset>() {
            @Override
            public void onChanged(GlobalFilterPreset globalFilterPreset) {
                // Replaces the adapter's selection with the preset's status list and redraws every
                // row; LiveData also delivers the latest value when observation starts, if one has
                // been set.
                trackerStatusAdapter.setSelectedOptions(globalFilterPreset.trackerStatusFilter.getSelectedOptions());
            }
        };
        // Tied to the view lifecycle, so the observer is removed when the dialog's view is
        // destroyed.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), currentPresetSelectedObserver);

        // The toolbar's navigation button only closes the dialog; each click has already sent its
        // selection to the listener, so nothing is saved here.
        toolbar.setNavigationOnClickListener(v -> TrackerStatusFragment.this.dismiss());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the callback fails at attach time with a message
            // naming the host.
            mListener = (OnTrackerStatusSelectedListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnTrackerStatusSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the activity so the fragment does not hold it after detaching.
        mListener = null;
    }
}
