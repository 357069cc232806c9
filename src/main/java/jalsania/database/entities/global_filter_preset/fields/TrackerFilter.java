/*
 * A filter over trackers that keeps the full tracker list and the chosen trackers as Tracker
 * objects, and derives titles and id lists from the selection. The id getters read different
 * Tracker fields: tracker id, driver id, or app driver id with null and zero skipped. The vehicle
 * and asset getters pick driver ids by the tracker's type text. Both lists are set from outside
 * and stored as the caller's own lists. The 'All' title depends on the full list having been set,
 * since only sizes are compared.
 */
package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;
import jalsania.database.entities.trackers.Tracker;

import java.util.ArrayList;
import java.util.List;

public class TrackerFilter extends GlobalFilter {

    private List<Tracker> allTrackers = new ArrayList<>();
    private List<Tracker> selectedTrackers = new ArrayList<>();

    /**
     * Empties only the tracker selection. The inherited string selection is emptied separately by
     * clearSelectedOptions.
     */
    public void clear() {
        selectedTrackers.clear();
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        // The single-tracker case is tested before the All case. So when only one tracker exists
        // and it is selected, the driver's name is shown rather than 'All'. Selecting 5 of 12
        // gives '5 Selected'.
        if (selectedTrackers.size() == 0) {
            return "None";
        } else if (selectedTrackers.size() == 1) {
            return selectedTrackers.get(0).getDriverFirstName() + " " + selectedTrackers.get(0).getDriverLastName();
        } else if (selectedTrackers.size() == this.allTrackers.size()) {
            return "All";
        } else {
            return selectedTrackers.size() + " Selected";
        }
    }

    /**
     * This title has no name case: selecting 1 of 12 gives '1', and selecting all 12 gives 'All'.
     */
    public String getQuickFilterTitle() {
        if (selectedTrackers.size() == 0) {
            return "None";
        } else if (selectedTrackers.size() == this.allTrackers.size()) {
            return "All";
        } else {
            return String.valueOf(selectedTrackers.size());
        }
    }

    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType() {
        return GlobalFilterUtil.GLOBAL_FILTERS.TRACKERS;
    }

    public void setSelectedTrackers(List<Tracker> selectedTrackers) {
        this.selectedTrackers = selectedTrackers;
    }

    public List<Tracker> getSelectedTrackers() {
        return selectedTrackers;
    }

    public List<Tracker> getSelectedAppDrivers() {
        List<Tracker> drivers = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            // The null check runs first so the comparison with zero never unboxes null. An app
            // driver id of 0 is treated as no app driver.
            if (tracker.getAppDriverId() != null && tracker.getAppDriverId() != 0) {
                drivers.add(tracker);
            }
        }

        return drivers;
    }

    public List<Long> getSelectedAppDriverIds() {
        List<Long> driverIds = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            if (tracker.getAppDriverId() != null && tracker.getAppDriverId() != 0) {
                driverIds.add(tracker.getAppDriverId());
            }
        }

        return driverIds;
    }

    public List<Long> getSelectedTrackersDriverIds() {
        List<Long> driverIds = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            // No filtering, so there is one entry per selected tracker, even when two trackers
            // share a driver.
            driverIds.add(tracker.getDriverId());
        }

        return driverIds;
    }

    /**
     * Gives the same result as getSelectedTrackersDriverIds.
     */
    public List<Long> getSelectedTrackersDriverLongIds() {
        List<Long> driverIds = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            driverIds.add(tracker.getDriverId());
        }

        return driverIds;
    }

    public List<Long> getSelectedTrackersLongIds() {
        List<Long> trackerIds = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            trackerIds.add(tracker.getId());
        }

        return trackerIds;
    }

    public List<Long> getSelectedVehicleTrackers() {
        List<Long> driverIds = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            // Exact, case-sensitive match, with 'Vehicle' and 'Mini' both counted. A tracker of
            // any other type appears in neither this list nor the asset list.
            if (tracker.getType().equals("Vehicle") || tracker.getType().equals("Mini")) {
                driverIds.add(tracker.getDriverId());
            }
        }

        return driverIds;
    }

    public List<Long> getSelectedAssetTrackers() {
        List<Long> assetDriverIds = new ArrayList<>();

        for (Tracker tracker : this.selectedTrackers) {
            // Collects driver ids, not tracker ids, for trackers whose type is exactly 'Asset'.
            if (tracker.getType().equals("Asset")) {
                assetDriverIds.add(tracker.getDriverId());
            }
        }

        return assetDriverIds;
    }

    public void setAllTrackers(List<Tracker> allTrackers) {
        this.allTrackers = allTrackers;
    }

    public List<Tracker> getAllTrackers() {
        return this.allTrackers;
    }
}
