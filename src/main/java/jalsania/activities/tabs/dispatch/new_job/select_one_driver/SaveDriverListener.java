/*
 * Callback that receives the driver chosen when the picker is saved.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_driver;

import com.jalsania.android.core.models.DriverManagement.Drivers;

public interface SaveDriverListener {
    void onSaveDriverListener(Drivers driver);
}
