/*
 * Receives the trackers picked on the filter screen and whether they cover the whole list.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter;

import jalsania.database.entities.trackers.Tracker;

import java.util.List;

public interface VehicleTrackerFilterSelectionListener {
    void onVehicleTrackerFilterSelectedResult(List<Tracker> selectedTrackers, Boolean areAllSelected);
}
