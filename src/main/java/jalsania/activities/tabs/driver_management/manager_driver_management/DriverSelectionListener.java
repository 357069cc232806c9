/*
 * Callback through which a tapped Drivers row is handed on; in this code the activity receives it.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management;

import com.jalsania.android.core.models.DriverManagement.Drivers;

public interface DriverSelectionListener {
    void onDriverSelected(Drivers driver);
}
