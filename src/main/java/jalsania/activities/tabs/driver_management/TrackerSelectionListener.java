/*
 * Callback interface through which a tapped DriverPosition row is reported.
 */
package jalsania.activities.tabs.driver_management;

import com.jalsania.android.core.models.DriverPosition;

public interface TrackerSelectionListener {
    void onTrackerSelected(DriverPosition tracker);
}
