/*
 * Shows a dialog that lists the alert types of the currently selected preset as checkboxes.
 * onCreateView builds the adapter with the listener that onAttach has already stored.
 * onActivityCreated observes the selected preset in the activity-scoped GlobalFilterViewModel and
 * pushes that preset's options, then its selected options, into the adapter on each change.
 * Selection changes go from the adapter straight to the host activity through
 * OnAlertTypeSelectedListener; this fragment never writes to the view model.
 */
package jalsania.activities.global_filter.alert_type_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;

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

import java.util.List;

public class AlertTypeListViewFragment extends DialogFragment {
    private OnAlertTypeSelectedListener mListener;

    private RecyclerView recyclerView;
    private GlobalFilterViewModel globalFilterViewModel;
    private AlertTypeListViewAdapter alertTypeAdapter;
    private Toolbar toolbar;

    public static AlertTypeListViewFragment newInstance(OnAlertTypeSelectedListener listener) {
        return new AlertTypeListViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_row_item_list, container, false);
        toolbar = view.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Alert Types");


        recyclerView = view.findViewById(R.id.global_filter_row_detail_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // onAttach runs before onCreateView, so mListener already holds the host activity here;
        // the adapter keeps this reference even after onDetach clears the field.
        alertTypeAdapter = new AlertTypeListViewAdapter(mListener);
        recyclerView.setAdapter(alertTypeAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This uses the same activity scope as GlobalFilterFragment, so both fragments see the
        // same selected preset.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        Observer<GlobalFilterPreset> selectedPresetObserver = it -> {

            // The full list is set before the selection; each call triggers its own full rebind.
            alertTypeAdapter.setAllAlertTypes(it.alertTypeFilter.getAlertTypeOptions());
            alertTypeAdapter.setSelectedOptions(it.alertTypeFilter.getAlertTypeSelectedOptions());
        };

        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), selectedPresetObserver);

        // The navigation icon closes this dialog.
        toolbar.setNavigationOnClickListener(it -> dismiss());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Make sure the context implements the alert type selected listener
        if (context instanceof OnAlertTypeSelectedListener) {
            mListener = (OnAlertTypeSelectedListener)context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAlertTypeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnAlertTypeSelectedListener {
        /**
         * Receives the adapter's live selection list, which later taps keep changing in place.
         */
        void onAlertTypeSelectedListener(List<AlertType> selected);
    }
}
