/*
 * Callback the adapter runs after each checkbox tap, with whether every tracker is now selected.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter;

public interface VehicleTrackerFilterAdapterSelectionListener {
    void onTrackerSelectionChanged(Boolean areAllSelected);
}
