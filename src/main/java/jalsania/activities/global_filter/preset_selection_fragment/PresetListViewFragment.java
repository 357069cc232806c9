/*
 * Dialog that lists the saved presets, with a toolbar whose navigation button closes it. The host
 * activity must implement OnPresetItemSelectedListener; onAttach takes the listener from it and
 * onDetach clears it. Once the activity is created, the fragment observes the preset list in the
 * activity-scoped GlobalFilterViewModel. Each emitted list gets a new adapter that is given the
 * same listener, so a row selection reaches the activity.
 */
package jalsania.activities.global_filter.preset_selection_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class PresetListViewFragment extends DialogFragment {
    /**
     * Set from the host context in onAttach and null after onDetach.
     */
    private OnPresetItemSelectedListener mListener;

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    private GlobalFilterViewModel globalFilterViewModel;

    /**
     * Selections are reported to the host activity, which onAttach picks up as the listener.
     */
    public static PresetListViewFragment newInstance(OnPresetItemSelectedListener listener) {
        return new PresetListViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_row_item_list, container, false);

        toolbar = view.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Saved Presets");
        toolbar.setNavigationOnClickListener((v) -> {
            dismiss();
        });

        recyclerView = view.findViewById(R.id.global_filter_row_detail_list_view);
        // Vertical list; it stays empty until the first preset list is observed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so this dialog gets the same view model instance as its host
        // activity.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        Observer<List<GlobalFilterPreset>> updateListObserver = presets -> {
            // A new adapter is built for every emitted list, so the rows and their checkbox states
            // come from the latest presets.
            PresetListViewAdapter presetListViewAdapter = new PresetListViewAdapter(presets, mListener);
            recyclerView.setAdapter(presetListViewAdapter);
        };

        // Tied to the view's lifecycle, so observation stops when the view is destroyed and a
        // recreated view does not add a second active observer.
        globalFilterViewModel.getAllPresets().observe(getViewLifecycleOwner(), updateListObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, this fails at once with a message that
            // names the context.
            mListener = (OnPresetItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnPresetItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity to receive the preset the user checked.
     */
    public interface OnPresetItemSelectedListener{
        public void onPresetItemSelectedListener(GlobalFilterPreset preset);
    }
}
