/*
 * Splits a loaded work order list into all jobs and the jobs whose person id equals the current
 * user's. allJobs is the given list itself, and orders with no person id are left out of myJobs.
 */
package jalsania.activities.tabs.dispatch;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderResult {

    public List<GetWorkOrderData> allJobs;
    public List<GetWorkOrderData> myJobs = new ArrayList<>();

    public WorkOrderResult(Long currentPersonId, List<GetWorkOrderData> workOrders) {
        allJobs = workOrders;

        // Jobs assigned to the current person
        for (GetWorkOrderData workOrder : workOrders) {
            if (workOrder.getPersonId() != null && currentPersonId.equals(workOrder.getPersonId())) {
                myJobs.add(workOrder);
            }
        }
    }
}
