/*
 * Callback invoked with the work order whose list row was tapped.
 */
package jalsania.activities.tabs.dispatch;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;

public interface WorkOrderSelectionListener {
    void onWorkOrderSelected(GetWorkOrderData workOrderData);
}
