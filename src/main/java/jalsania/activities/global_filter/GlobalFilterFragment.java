/*
 * Shows a dialog listing filter sections, each holding rows, all read from a GlobalFilterViewModel
 * shared with the host activity. onCreateView inflates the views. onActivityCreated gets the view
 * model, builds a new section adapter each time the sections list changes, and asks the view model
 * to rebuild the sections whenever a non-null preset becomes selected. Row taps reach the host
 * activity through OnListFragmentInteractionListener, which onAttach takes from the context and
 * onDetach clears. The toolbar menu clears presets, and the floating button opens a dialog that
 * names and creates a new preset.
 */
package jalsania.activities.global_filter;

import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.global_filter.view_model.GlobalFilterSection;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

public class GlobalFilterFragment extends DialogFragment {
    private Toolbar toolbar;
    private ExtendedFloatingActionButton createPresetButton;
    /**
     * Set in onAttach from the host context and nulled in onDetach; passed to each section
     * adapter, which hands it on to its row adapters.
     */
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private GlobalFilterViewModel globalFilterViewModel;

    public GlobalFilterFragment() {
    }

    @SuppressWarnings("unused")
    public static GlobalFilterFragment newInstance(OnListFragmentInteractionListener listener) {
        return new GlobalFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.a_new_fragment_global_filter, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        // The navigation icon closes this dialog.
        toolbar.setNavigationOnClickListener(v -> dismiss());


        createPresetButton = view.findViewById(R.id.create_preset_button);

        recyclerView = view.findViewById(R.id.list);
        // Sections are stacked vertically; the adapter is set later by the sections observer, so
        // the list is empty until the first emission.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and the same selected preset.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
        // Each emission builds a new adapter instead of updating the old one, so the whole list
        // redraws with the current mListener.
        Observer<ArrayList<GlobalFilterSection>> sectionsObserver = it -> {
            GlobalFilterSectionRecyclerViewAdapter adapter = new GlobalFilterSectionRecyclerViewAdapter(getContext(), it, mListener);
            recyclerView.setAdapter(adapter);
        };

        // Bound to the view lifecycle, so observation stops when the view is destroyed and
        // recyclerView is not touched after that.
        globalFilterViewModel.getSections().observe(getViewLifecycleOwner(), sectionsObserver);

        Observer<GlobalFilterPreset> currentPresetSelected = it -> {
            // Update the view model when the selected preset changes
            if(it != null){
                globalFilterViewModel.updateSections(it);
            }
        };

        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), currentPresetSelected);


        // Only the clear-presets item does anything; false is returned for every item.
        toolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.action_clear_presets){
                globalFilterViewModel.clearPresets();
            }
            return false;
        });

        createPresetButton.setOnClickListener(view1 -> {
            // The wrapper applies the modal theme to the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
            // Set the title of the alert dialog
            alertDialogBuilder.setTitle("New Preset");
            // No parent is passed because the dialog attaches the view itself.
            View presetDialogView = getLayoutInflater().inflate(R.layout.a_new_preset_new_dialog, null);
            alertDialogBuilder.setView(presetDialogView);
            // The title is read when SAVE is pressed, so whatever text is in the field at that
            // moment, empty included, is passed to createNewPreset.
            alertDialogBuilder.setPositiveButton("SAVE", (dialog, which) -> {
                EditText et = presetDialogView.findViewById(R.id.editText);
                String newTitle = et.getText().toString();
                globalFilterViewModel.createNewPreset(newTitle);
            });
            // With no listener, CANCEL only dismisses the dialog.
            alertDialogBuilder.setNegativeButton("CANCEL", null);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is rethrown with a message naming the context, so attaching fails for any
        // activity that does not implement the interface.
        try {
            mListener = (OnListFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Adapters built earlier keep their own copy of the listener, so clearing this field does
        // not reach them.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(GlobalFilterRow item);
    }
}
