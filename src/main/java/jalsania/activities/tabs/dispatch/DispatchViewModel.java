/*
 * Holds dispatch list state that outlives activity recreation: the two adapters, the selected tab
 * index, and the background loads that fill them. Each fetch reads the current user's person id
 * and all work orders off the main thread, splits them with WorkOrderResult, and hands the result
 * to onPostExecute on the main thread. A failed load yields null, which leaves the adapters and
 * the listener untouched.
 */
package jalsania.activities.tabs.dispatch;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;

public class DispatchViewModel extends AndroidViewModel {
    public DispatchAdapter allJobsAdapter;
    public DispatchAdapter myJobsAdapter;

    /**
     * 0 is the "my jobs" tab.
     */
    public int currentlySelectedTabIndex = 0;

    public DispatchViewModel(@NonNull Application application) {
        super(application);
    }

    private class FetchDispatchJobsAsyncTask extends AsyncTask<Void, Void, WorkOrderResult> {
        Context context;

        FetchDispatchJobsAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected WorkOrderResult doInBackground(Void... voids) {
            try {
                Long currentPersonId = Registry.getUserService().getUser().getPersonId();
                // Both tasks run this same load; the notification task differs only in what it
                // does with the result.
                ArrayList<GetWorkOrderData> workOrders = Registry.getWorkOrderService().getWorkOrder(context).getData();
                return new WorkOrderResult(currentPersonId, workOrders);
            } catch (UserMessageException e) {
                // The exception is only logged, and returning null below tells onPostExecute to
                // skip.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(WorkOrderResult result) {
            if (result != null) {
                // The outer fields are read when the task finishes, so results go to the adapters
                // stored by the latest activity.
                allJobsAdapter.update(result.allJobs);
                myJobsAdapter.update(result.myJobs);
            }
        }
    }

    private class FetchDispatchJobsFromNotificationAsyncTask extends AsyncTask<Void, Void, WorkOrderResult> {
        Context context;
        SelectDispatchJobFromNotificationListener listener;
        Long workOrderId;

        FetchDispatchJobsFromNotificationAsyncTask(Context context, SelectDispatchJobFromNotificationListener listener, Long workOrderId) {
            this.context = context;
            this.listener = listener;
            this.workOrderId = workOrderId;
        }

        @Override
        protected WorkOrderResult doInBackground(Void... voids) {
            try {
                Long currentPersonId = Registry.getUserService().getUser().getPersonId();
                ArrayList<GetWorkOrderData> workOrders = Registry.getWorkOrderService().getWorkOrder(context).getData();
                return new WorkOrderResult(currentPersonId, workOrders);
            } catch (UserMessageException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(WorkOrderResult result) {
            if (result != null) {
                // Searches all jobs, not just the user's. The listener is called for every job
                // whose id matches, and never when none does.
                for (GetWorkOrderData dispatchJob : result.allJobs) {
                    if (dispatchJob.getWorkOrderId().equals(workOrderId)) {
                        listener.selectDispatchJobFromNotification(dispatchJob);
                    }
                }
            }
        }
    }

    public void fetchDispatchJobs(Context context) {
        new FetchDispatchJobsAsyncTask(context).execute();
    }

    public void fetchDispatchJobsFromNotification(Context context, SelectDispatchJobFromNotificationListener listener, Long workOrderId) {
        new FetchDispatchJobsFromNotificationAsyncTask(context, listener, workOrderId).execute();
    }
}
