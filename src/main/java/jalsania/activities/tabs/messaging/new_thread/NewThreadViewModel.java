/*
 * Keeps the new-thread form's recipients, send-to-all flag and refetch listener across
 * configuration changes, and creates the thread off the main thread. createThread hands the
 * current values to an AsyncTask. Its background step splits the recipients into group and driver
 * ids and calls the messaging service, and the outcome returns on the main thread to the given
 * callback.
 */
package jalsania.activities.tabs.messaging.new_thread;

import jalsania.activities.tabs.messaging.RefetchDataListener;
import jalsania.activities.tabs.messaging.new_thread.recipients.RecipientViewModel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;

import com.jalsania.android.core.models.Messaging.Recipient;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.List;

public class NewThreadViewModel extends AndroidViewModel {
    /**
     * The application context is used in the background, so the task holds no activity.
     */
    private Application app;

    public RefetchDataListener listener;

    public List<Recipient> selectedRecipients = new ArrayList<>();
    public boolean sendToAll = false;

    public NewThreadViewModel(Application application) {
        super(application);
        this.app = application;
    }

    public void createThread(CreateNewThreadListener callback, String subject, String message) {
        // sendToAll and the list reference are read now; assigning new values to the fields later
        // does not affect a task already started.
        new CreateThreadAsyncTask(callback, sendToAll, selectedRecipients, subject, message).execute();
    }

    /**
     * Non-static so the background step can reach app.
     */
    private class CreateThreadAsyncTask extends AsyncTask<Void, Void, Boolean>  {

        boolean sendToAll;
        List<Recipient> selectedRecipients;
        String subject;
        String message;
        CreateNewThreadListener listener;

        CreateThreadAsyncTask(CreateNewThreadListener callback, boolean sendToAll, List<Recipient> selectedRecipients, String subject, String message) {
            this.sendToAll = sendToAll;
            this.selectedRecipients = selectedRecipients;
            this.subject = subject;
            this.message = message;
            this.listener = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Recipients with a null type count as drivers and the rest as groups: a group with id
            // 5 and a driver with id 9 give groupIds [5] and driverIds [9].
            RecipientViewModel.RecipientResult recipients = RecipientViewModel.separateDriversAndGroups(selectedRecipients);

            ArrayList<Integer> groupIds = new ArrayList<>();
            for(Recipient group : recipients.groups) {
                groupIds.add(group.getId());
            }

            ArrayList<Integer> driverIds = new ArrayList<>();
            for(Recipient driver : recipients.drivers) {
                driverIds.add(driver.getId());
            }

            // A UserMessageException is printed and turns into false, which makes the fragment
            // show its failure toast.
            try {
                return Registry.getMessagingService().createMessageThread(app.getApplicationContext(), sendToAll, groupIds, driverIds, subject, message);
            } catch (UserMessageException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean didCreateThread) {
            // Runs on the main thread, so the callback may touch views and dialogs.
            listener.onFinishedCreatingNewThread(didCreateThread);
        }
    }
}
