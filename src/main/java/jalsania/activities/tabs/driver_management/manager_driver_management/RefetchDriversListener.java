/*
 * Callback that asks for the driver list to load again; the activity answers by repeating its last
 * fetch.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management;

public interface RefetchDriversListener {
    void onRefetchDrivers();
}
