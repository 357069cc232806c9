/*
 * Holds the selected dispatch job for SelectedDispatchJobFragment and runs its server actions on
 * AsyncTasks. dispatchJob is the copy read synchronously, and dispatchJobLiveData publishes the
 * same object to observers; setDispatchJob updates both. Each action task calls the work order
 * service in doInBackground. In onPostExecute it reports to its listener where it has one, then
 * calls updateThisJob, which refetches all work orders and republishes the one with the same id.
 */
package jalsania.activities.tabs.dispatch.selected_job;

import jalsania.activities.tabs.dispatch.DispatchWebserviceActionListener;
import jalsania.activities.tabs.dispatch.RefetchDispatchJobsListener;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.models.dispatch.ReceivedWorkOrder;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

public class SelectedDispatchJobViewModel extends AndroidViewModel {

  public GetWorkOrderData getDispatchJob() {
    return dispatchJob;
  }

  /**
   * Must be set before any action method runs, since each one reads its work order id at call
   * time.
   */
  private GetWorkOrderData dispatchJob;
  private MutableLiveData<GetWorkOrderData> dispatchJobLiveData = new MutableLiveData<>();
  /**
   * Set and read by the fragment for its back navigation; nothing in this class reads it.
   */
  public RefetchDispatchJobsListener listener;

  public SelectedDispatchJobViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * Uses setValue, so it must run on the main thread. Its callers here, the fragment's onCreate
   * and UpdateThisJobAsyncTask.onPostExecute, both run there.
   */
  public void setDispatchJob(GetWorkOrderData dispatchJob) {
    this.dispatchJob = dispatchJob;
    dispatchJobLiveData.setValue(dispatchJob);
  }


  public LiveData<GetWorkOrderData> getDispatchJobLiveData() {
    return dispatchJobLiveData;
  }

  public void markJobReceived(@NonNull final Context context) {
    // Has no listener, so no toast is shown; the task refreshes the job once the call ends.
    new MarkJobAsReceivedAsyncTask(context, dispatchJob.getWorkOrderId()).execute();
  }

  void updateThisJob(Context context) {
    new UpdateThisJobAsyncTask(context, dispatchJob.getWorkOrderId()).execute();
  }

  /**
   * A non-static inner class, so it can call setDispatchJob on this view model when it finishes.
   */
  private class UpdateThisJobAsyncTask extends AsyncTask<Void, Void, GetWorkOrderData> {
    Context context;
    Long workOrderId;

    UpdateThisJobAsyncTask(Context context, Long workOrderId) {
      this.context = context;
      this.workOrderId = workOrderId;
    }

    @Override
    protected GetWorkOrderData doInBackground(Void... voids) {
      GetWorkOrderData updatedJob = null;
      try {
        // Fetches the whole work order list and stops at the first entry whose id matches. equals
        // compares the boxed Long values, where == would compare references.
        for (GetWorkOrderData data : Registry.getWorkOrderService().getWorkOrder(context).getData()) {
          if (data.getWorkOrderId().equals(workOrderId)) {
            updatedJob = data;
            break;
          }
        }
      } catch (UserMessageException e) {
        // On failure, or when no entry matches, updatedJob stays null and onPostExecute leaves the
        // current job in place.
        e.printStackTrace();
      }

      return updatedJob;
    }

    @Override
    protected void onPostExecute(GetWorkOrderData data) {
      if (data != null) {
        setDispatchJob(data);
      }
    }
  }

  class MarkJobAsReceivedAsyncTask extends AsyncTask<Void, Void, Boolean> {

    long workOrderId;
    Context context;

    MarkJobAsReceivedAsyncTask(Context context, long workOrderId) {
      this.workOrderId = workOrderId;
      this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      ReceivedWorkOrder response = null;
      try {
        response = Registry.getWorkOrderService().markReceived(context, workOrderId);
        // Succeeds only when a response came back and its status code is OK.
        return response != null && response.getStatusCode().equals("OK");
      } catch (UserMessageException e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      // Refetches whether or not the marking succeeded, so the screen reflects the server's state
      // either way.
      updateThisJob(context);
    }
  }


  public void markJobWorking(@NonNull final Context context, DispatchWebserviceActionListener listener) {
    // Each of the three action methods captures the id now and runs its task, which reports to the
    // given listener and then refetches.
    new MarkJobAsWorkingAsyncTask(context, listener, dispatchJob.getWorkOrderId()).execute();
  }

  public void markJobCompleted(@NonNull final Context context, DispatchWebserviceActionListener listener) {
    new MarkJobAsCompletedAsyncTask(context, listener, dispatchJob.getWorkOrderId()).execute();
  }

  public void cancelJob(@NonNull final Context context, DispatchWebserviceActionListener listener) {
    new CancelJobAsyncTask(context, listener, dispatchJob.getWorkOrderId()).execute();
  }

  /**
   * The working, completed and cancel tasks differ only in the service call and the message. In
   * each, a UserMessageException is logged and counts as failure.
   */
  private class MarkJobAsWorkingAsyncTask extends AsyncTask<Void, Void, Boolean> {

    long workOrderId;
    Context context;
    DispatchWebserviceActionListener listener;

    MarkJobAsWorkingAsyncTask(@NonNull final Context context, DispatchWebserviceActionListener listener, long workOrderId) {
      this.workOrderId = workOrderId;
      this.context = context;
      this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      try {
        return Registry.getWorkOrderService().markAsWorking(context, workOrderId);
      } catch (UserMessageException e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      // Reports before refetching, so the toast appears before the redrawn dates. The text is the
      // success message, and the listener picks its own text on failure.
      listener.onDispatchWebserviceActionCompleted(success, "Job Marked Working");
      updateThisJob(context);
    }
  }

  private class MarkJobAsCompletedAsyncTask extends AsyncTask<Void, Void, Boolean> {

    long workOrderId;
    Context context;
    DispatchWebserviceActionListener listener;

    MarkJobAsCompletedAsyncTask(@NonNull final Context context, DispatchWebserviceActionListener listener, long workOrderId) {
      this.workOrderId = workOrderId;
      this.context = context;
      this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      try {
        return Registry.getWorkOrderService().markAsComplete(context, workOrderId);
      } catch (UserMessageException e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      // Same order as the working task: report first, then refetch.
      listener.onDispatchWebserviceActionCompleted(success, "Job Completed");
      updateThisJob(context);
    }
  }

  private class CancelJobAsyncTask extends AsyncTask<Void, Void, Boolean> {

    long workOrderId;
    Context context;
    DispatchWebserviceActionListener listener;

    CancelJobAsyncTask(@NonNull final Context context, DispatchWebserviceActionListener listener, long workOrderId) {
      this.workOrderId = workOrderId;
      this.context = context;
      this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      try {
        return Registry.getWorkOrderService().markAsCancelJob(context, workOrderId);
      } catch (UserMessageException e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      // Same order again; the refetch republishes the job only if it is still in the fetched list.
      listener.onDispatchWebserviceActionCompleted(success, "Job Cancelled");
      updateThisJob(context);
    }
  }
}
