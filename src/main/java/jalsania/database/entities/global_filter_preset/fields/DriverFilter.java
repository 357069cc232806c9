/*
 * Holds the full list of driver trackers and the chosen subset. It turns the subset into app
 * driver ids and into a short title for the quick filter bar.
 */
package jalsania.database.entities.global_filter_preset.fields;

import jalsania.database.entities.trackers.Tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app drivers to filter by. Drivers are the trackers that carry an app driver, so both lists
 * hold Tracker rows.
 */
public class DriverFilter implements Serializable {

    private List<Tracker> allDrivers = new ArrayList<>();
    private List<Tracker> selectedDrivers = new ArrayList<>();

    public List<Tracker> getAllDrivers() {
        return allDrivers;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setAllDrivers(List<Tracker> allDrivers) {
        this.allDrivers = allDrivers;
    }

    public List<Tracker> getSelectedDrivers() {
        return selectedDrivers;
    }

    public void setSelectedDrivers(List<Tracker> selectedDrivers) {
        this.selectedDrivers = selectedDrivers;
    }

    /**
     * Compares counts only, as the other filters do.
     */
    public boolean areAllDriversSelected() {
        return selectedDrivers.size() == allDrivers.size();
    }

    /**
     * Trackers with a null or 0 app driver id are skipped. For example, selected ids 5, null, 0
     * and 9 give [5, 9].
     */
    public List<Long> getSelectedAppDriverIds() {
        List<Long> driverIds = new ArrayList<>();

        for (Tracker tracker : this.selectedDrivers) {
            if (tracker.getAppDriverId() != null && tracker.getAppDriverId() != 0) {
                driverIds.add(tracker.getAppDriverId());
            }
        }

        return driverIds;
    }

    public String getQuickFilterTitle() {
        // Checked before the count comparison, so with no drivers at all the title is "None", not
        // "All".
        if (selectedDrivers.size() == 0) {
            return "None";
        } else if (areAllDriversSelected()) {
            return "All";
        } else {
            return String.valueOf(selectedDrivers.size());
        }
    }
}
