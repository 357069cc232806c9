/*
 * Full-screen picker for one driver, with a close button and a save menu item in its toolbar. The
 * factory takes the save callback and any current pick. onCreate moves them into a view model
 * scoped to this fragment, and onActivityCreated attaches that model's adapter and starts a driver
 * fetch. Saving hands the adapter's pick to the callback, and both save and close then pop the
 * back stack.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_driver;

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

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;

public class SelectOneDriverFragment extends Fragment {

    private RecyclerView driverRecyclerView;

    private DriverViewModel vm;
    private SaveDriverListener listener;
    private Drivers selectedDriver;

    /**
     * Needed so the framework can recreate the fragment; a fragment built this way has no callback
     * or pick of its own and relies on those the view model kept from before.
     */
    public SelectOneDriverFragment(){ }

    public SelectOneDriverFragment(SaveDriverListener listener, Drivers selectedDriver) {
        this.selectedDriver = selectedDriver;
        this.listener = listener;
    }

    public static SelectOneDriverFragment newInstance(SaveDriverListener listener, Drivers selectedDriver) {
        return new SelectOneDriverFragment(listener, selectedDriver);
    }

    // region Lifecycle

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_selection_fragment_layout, container, false);

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(view1 -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        toolbar.inflateMenu(R.menu.menu_recipient_selection);

        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.save) {
                // The pick passed on may be null when no row was ever chosen or preset.
                if (vm.listener != null) {
                    vm.listener.onSaveDriverListener(vm.driverAdapter.getSelectedDriver());
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }

            return true;
        });
        setHasOptionsMenu(true);

        driverRecyclerView = view.findViewById(R.id.drivers_recyclerview);
        driverRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividingLine = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider drawable replaces the default line drawn between rows.
        Drawable drawable = requireContext().getResources().getDrawable(R.drawable.divider, null);
        dividingLine.setDrawable(drawable);
        driverRecyclerView.addItemDecoration(dividingLine);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vm = ViewModelProviders.of(this).get(DriverViewModel.class);
        // Only non-null values overwrite the model, so a recreated fragment with empty fields
        // keeps the callback and pick stored earlier.
        if (listener != null) {
            vm.listener = listener;
        }

        if (selectedDriver != null) {
            vm.selectedDriver = selectedDriver;
            vm.driverAdapter.setSelectedDriver(vm.selectedDriver);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        driverRecyclerView.setAdapter(vm.driverAdapter);

        // Applies the model's pick again now that the adapter is attached to the list.
        if (vm.selectedDriver != null) {
            vm.driverAdapter.setSelectedDriver(vm.selectedDriver);
        }

        // Runs on every activity creation, so each recreation reloads the drivers and replaces the
        // adapter's options.
        vm.fetchDrivers(getContext());
    }

    // endregion
}
