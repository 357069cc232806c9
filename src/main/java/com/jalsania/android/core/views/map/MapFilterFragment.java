/*
 * Shows the shared map driver filter as editable controls and writes the user's choices back into
 * that same filter object, which the map service holds. onCreateView binds the views, then
 * setTrackerTypes fills the three type checkboxes from a stored tracker list and setGroups fills
 * the group rows from the user's fleets, each pre-set from the current filter. Tapping Apply reads
 * the controls back into the filter, sets RESULT_OK and finishes the hosting activity. The fleets
 * field links each group row to a fleet id by index, so setGroups must run before applyFilter.
 */
package com.jalsania.android.core.views.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.services.PropertyService;
import com.jalsania.android.core.util.MapDriverFilter;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced tracker filters for MapDriverListFragment: tracker types (vehicles, assets, minis) and
 * the user's groups. Apply writes them into the shared MapDriverFilter and returns RESULT_OK; the
 * list re-applies that filter when this screen closes.
 */
public class MapFilterFragment extends Fragment {
    private CheckBox chkVehicles, chkAssets, chkMinis;
    private ListView lvGroups;
    /**
     * Row i of lvGroups is fleets.get(i): setGroups builds both in the same order and applyFilter
     * relies on that index match.
     */
    private List<Fleet> fleets;

    public static Fragment newInstance() {
        return new MapFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_filter, container, false);
        chkVehicles = v.findViewById(R.id.map_filter_vehicles);
        chkAssets = v.findViewById(R.id.map_filter_assets);
        chkMinis = v.findViewById(R.id.map_filter_minis);
        lvGroups = v.findViewById(R.id.map_filter_groups);
        Button btnApply = v.findViewById(R.id.map_filter_apply);

        setTrackerTypes();
        setGroups();
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });
        return v;
    }

    /**
     * The tracker list handed over by MapDriverListFragment gives the count per type; a type the
     * list does not contain is hidden. Driver management lists vehicles only, so it shows no types.
     */
    private void setTrackerTypes() {
        MapDriverFilter filter = Registry.getMapService().getMapDriverFilter();
        int vehicles = 0, assets = 0, minis = 0;
        String json = PropertyService.TrackerListFilterData.getData();
        // When no list is stored, trackers stays null, every type then counts as present and the
        // labels carry no counts.
        DriverPosition[] trackers = json == null ? null : new Gson().fromJson(json, DriverPosition[].class);
        if (trackers != null) {
            for (DriverPosition tracker : trackers) {
                // The checks run in order, so a tracker is counted once: as a mini first, then as
                // an asset, then as a vehicle, and not at all if it matches none.
                if (tracker.isMiniTracker()) {
                    minis++;
                } else if (tracker.isAssetTracker()) {
                    assets++;
                } else if (tracker.isVehicle()) {
                    vehicles++;
                }
            }
        }
        // getActivity() must be attached here, and the intent's "activity" extra decides whether
        // any type checkbox is visible.
        boolean typesShown = !"DriverManagementFragment".equals(getActivity().getIntent().getStringExtra("activity"));
        setTypeCheckBox(chkVehicles, "Vehicles", vehicles, trackers == null || vehicles > 0, typesShown, filter.isShowDrivers());
        setTypeCheckBox(chkAssets, "Assets", assets, trackers == null || assets > 0, typesShown, filter.isShowAssets());
        setTypeCheckBox(chkMinis, "Minis", minis, trackers == null || minis > 0, typesShown, filter.isShowMinis());
    }

    private void setTypeCheckBox(CheckBox checkBox, String label, int count, boolean present, boolean typesShown, boolean checked) {
        // For example, with 3 vehicles the label is "Vehicles (3)". With no stored list, present
        // is true but count is 0, so the label is plain "Vehicles".
        checkBox.setText(present && count > 0 ? label + " (" + count + ")" : label);
        checkBox.setChecked(checked);
        checkBox.setVisibility(present && typesShown ? View.VISIBLE : View.GONE);
    }

    /**
     * No stored fleet ids means every group is shown, so all rows start checked.
     */
    private void setGroups() {
        MapDriverFilter filter = Registry.getMapService().getMapDriverFilter();
        fleets = Registry.getUserService().getFleets();
        if (fleets == null) fleets = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (Fleet fleet : fleets) {
            names.add(fleet.getFleetName());
        }
        lvGroups.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        lvGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < fleets.size(); i++) {
            // For example, if the filter holds fleet id 7 and the fleets have ids 5 and 7, only
            // row 1 starts checked.
            lvGroups.setItemChecked(i, !filter.hasFleetFilter() || filter.getFleetIds().contains(fleets.get(i).getFleetId()));
        }
    }

    private void applyFilter() {
        MapDriverFilter filter = Registry.getMapService().getMapDriverFilter();
        // The list shows one type, or all of them: a hidden type counts as unchecked unless
        // every shown type is checked.
        boolean all = ticked(chkVehicles, true) && ticked(chkAssets, true) && ticked(chkMinis, true);
        // For example, if vehicles and assets are visible and both are checked, all is true
        // because hidden minis count as checked, so all three flags are set. If only vehicles is
        // checked, all is false, hidden minis count as unchecked, and only drivers are shown.
        filter.setShowDrivers(all || ticked(chkVehicles, false));
        filter.setShowAssets(all || ticked(chkAssets, false));
        filter.setShowMinis(all || ticked(chkMinis, false));

        ArrayList<Long> fleetIds = new ArrayList<>();
        for (int i = 0; i < fleets.size(); i++) {
            // A fleet with a null id is left out even when its row is checked.
            if (lvGroups.isItemChecked(i) && fleets.get(i).getFleetId() != null) {
                fleetIds.add(fleets.get(i).getFleetId());
            }
        }
        // The total number of groups is stored together with the chosen ids.
        filter.setSize(fleets.size());
        filter.setFleetIds(fleetIds);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private static boolean ticked(CheckBox box, boolean whenHidden) {
        // A GONE box reports whenHidden instead of its own check state: true when the caller is
        // testing whether all boxes are ticked, false when it is testing a single type.
        return box.getVisibility() == View.VISIBLE ? box.isChecked() : whenHidden;
    }
}
