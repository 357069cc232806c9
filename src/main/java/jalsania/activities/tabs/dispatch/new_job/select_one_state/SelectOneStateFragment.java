/*
 * Picker for one state string, built like the driver picker: a toolbar with close and save, and a
 * list whose adapter lives in a view model scoped to this fragment. The factory supplies the save
 * callback and the current state. onCreate copies them into the model, and onActivityCreated
 * attaches the adapter and marks the stored state. Save passes the adapter's selected state to the
 * stored callback and pops the back stack.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_state;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;

public class SelectOneStateFragment extends Fragment {

    private RecyclerView stateRecyclerView;

    private StateViewModel vm;
    private SaveStateListener listener;
    private String selectedState;

    /**
     * Needed for framework recreation, which leaves the callback and state null so the values
     * stored in the model are used.
     */
    public SelectOneStateFragment(){ }

    public SelectOneStateFragment(SaveStateListener listener, String selectedState) {
        this.selectedState = selectedState;
        this.listener = listener;
    }

    public static SelectOneStateFragment newInstance(SaveStateListener listener, String selectedState) {
        return new SelectOneStateFragment(listener, selectedState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the driver picker's layout, including its list id.
        View view = inflater.inflate(R.layout.driver_selection_fragment_layout, container, false);

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(view1 -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        toolbar.inflateMenu(R.menu.menu_recipient_selection);

        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.save) {
                // Uses the callback held by the model, which outlives this fragment instance.
                vm.listener.onSaveStateListener(vm.stateAdapter.getSelectedState());
                getActivity().getSupportFragmentManager().popBackStack();
            }

            return true;
        });
        setHasOptionsMenu(true);

        stateRecyclerView = view.findViewById(R.id.drivers_recyclerview);
        stateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividingLine = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = requireContext().getResources().getDrawable(R.drawable.divider, null);
        dividingLine.setDrawable(drawable);
        stateRecyclerView.addItemDecoration(dividingLine);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vm = ViewModelProviders.of(this).get(StateViewModel.class);
        // The state is copied only together with a callback; a recreated fragment has neither and
        // so keeps what the model already holds.
        if (listener != null) {
            vm.selectedState = selectedState;
            vm.listener = listener;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        stateRecyclerView.setAdapter(vm.stateAdapter);

        // A null stored state leaves the adapter's selection untouched.
        if (vm.selectedState != null) {
            vm.stateAdapter.setSelectedState(vm.selectedState);
            // Stores the callback again only when this instance was built with one.
            if (listener != null) {
                vm.listener = listener;
            }
        }
    }
}
