/*
 * Holds the new-job form's selections and runs its two webservice calls off the main thread. Each
 * selection is kept twice: a public field the fragment reads when validating, and a LiveData it
 * observes for its labels, and the setters write both so they stay equal. sendNewJob and
 * reassignJob each start a one-shot AsyncTask whose onPostExecute hands a Boolean and a message to
 * the given DispatchWebserviceActionListener.
 */
package jalsania.activities.tabs.dispatch.new_job;

import jalsania.activities.tabs.dispatch.DispatchWebserviceActionListener;
import jalsania.activities.tabs.dispatch.RefetchDispatchJobsListener;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

public class NewDispatchJobViewModel extends AndroidViewModel {

    /**
     * Changed only through setSelectedDriver, which also updates selectedDriver.
     */
    private MutableLiveData<Drivers> selectedDriverLiveData = new MutableLiveData<>();
    public Drivers selectedDriver;
    private MutableLiveData<String> selectedStateLiveData = new MutableLiveData<>();
    public String selectedState;
    public RefetchDispatchJobsListener listener;
    public GetWorkOrderData reassignJob;

    public NewDispatchJobViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Drivers> getSelectedDriver() {
        return selectedDriverLiveData;
    }

    public void setSelectedDriver(Drivers selectedDriver) {
        this.selectedDriver = selectedDriver;
        // LiveData.setValue is only allowed on the main thread, so this setter and
        // setSelectedState must not be called from a background task.
        selectedDriverLiveData.setValue(selectedDriver);
    }

    public LiveData<String> getSelectedState() {
        return selectedStateLiveData;
    }

    public void setSelectedState(String state) {
        this.selectedState = state;
        selectedStateLiveData.setValue(selectedState);
    }

    public void sendNewJob(DispatchWebserviceActionListener listener, Context context, long driverId, String subject,
                           String notes, String street1, String street2,
                           String city, String state, String zipcode) {
        // A new task per call, since an AsyncTask instance can run only once; its result reaches
        // the listener on the main thread.
        new SaveNewJobAsyncTask(listener, context, driverId, subject,
                notes, street1, street2,
                city, state, zipcode).execute();
    }

    public void reassignJob(DispatchWebserviceActionListener listener, Context context, long workOrderId, long driverId) {
        new ReassignJobAsyncTask(listener, context, workOrderId, driverId).execute();
    }

    class SaveNewJobAsyncTask extends AsyncTask<Void, Void, Boolean> {

        Context context;
        long driverId;
        String subject;
        String notes;
        String street1;
        String street2;
        String city;
        String stateCode;
        String postalCode;
        DispatchWebserviceActionListener listener;

        SaveNewJobAsyncTask(DispatchWebserviceActionListener listener, Context context, long driverId, String subject,
                            String notes, String street1, String street2,
                            String city, String stateCode, String postalCode) {
            this.context = context;
            this.driverId = driverId;
            this.subject = subject;
            this.notes = notes;
            this.street1 = street1;
            this.street2 = street2;
            this.city = city;
            this.stateCode = stateCode;
            this.postalCode = postalCode;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Success means the response's status code equals "OK"; any other code gives
                // false.
                return Registry.getWorkOrderService().saveWorkOrder(context, driverId, subject, notes,
                        street1, street2, city, stateCode, postalCode).getStatusCode().equals("OK");
            } catch (UserMessageException e) {
                e.printStackTrace();
            }
            // Reached only after a UserMessageException, so the fragment gets false and shows its
            // generic failure text.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The message is always "Job created", and the fragment shows it only when success is
            // true.
            listener.onDispatchWebserviceActionCompleted(success, "Job created");
        }
    }

    private class ReassignJobAsyncTask extends AsyncTask<Void, Void, Boolean> {

        Context context;
        long workOrderId;
        long driverId;
        DispatchWebserviceActionListener listener;
        /**
         * Replaced by the exception's message when the call fails, so the fragment can show the
         * service's error text.
         */
        String message = "Job was reassigned";

        ReassignJobAsyncTask(DispatchWebserviceActionListener listener, Context context, long workOrderId, long driverId) {
            this.context = context;
            this.workOrderId = workOrderId;
            this.driverId = driverId;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Passes on the service's own Boolean, so a false here is a reply from the service
                // rather than an exception.
                return Registry.getWorkOrderService().reassignJob(context, workOrderId, driverId);
            } catch (UserMessageException e) {
                e.printStackTrace();
                message = e.getMessage();
            }
            // null marks an exception, which the fragment tells apart from a plain false and
            // answers with the stored message.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            listener.onDispatchWebserviceActionCompleted(success, message);
        }
    }
}
