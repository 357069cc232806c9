/*
 * Callback that receives the work order a notification refers to, once it has loaded.
 */
package jalsania.activities.tabs.dispatch;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;

public interface SelectDispatchJobFromNotificationListener {
    void selectDispatchJobFromNotification(GetWorkOrderData workOrderData);
}
