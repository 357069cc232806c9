/*
 * Loads the user's message threads off the main thread and publishes them through one LiveData.
 * Both fetch paths call the messaging service from Registry, drop threads whose status is "DEL",
 * and then set the LiveData on the main thread. It gets the filtered list on success, or null plus
 * a toast when the service throws UserMessageException. The notification path then also hands the
 * thread with the requested id to a listener, provided that listener is still started. Every call
 * starts a new AsyncTask, and each finishing task replaces the LiveData's value.
 */
package jalsania.activities.tabs.messaging;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.Messaging.GetMessageData;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.List;

public class MessagingViewModel extends AndroidViewModel {

    /**
     * Set by the activity on each onCreate; the ViewModel itself never reads it.
     */
    public MessageThreadsAdapter threadAdapter;

    /**
     * Starts with no value, so observers get nothing until the first fetch completes.
     */
    private MutableLiveData<List<GetMessageData>> messageThreads = new MutableLiveData<>();

    /**
     * setValue must run on the main thread; it is only called from onPostExecute, which runs
     * there.
     */
    private void setMessageThreads(List<GetMessageData> newMessageThreads) { messageThreads.setValue(newMessageThreads); }

    public LiveData<List<GetMessageData>> getMessageThreads() { return messageThreads; }

    public MessagingViewModel(@NonNull Application application) {
        super(application);
    }

    public void fetchMessageThreads(Context context) {
        new FetchMessageThreadsAsyncTask(context).execute();
    }

    /**
     * Fetches the same way as fetchMessageThreads, then opens the thread whose id equals threadId.
     */
    public void refreshThreadsAndSelectThreadOnCompletion(Context context, SelectThreadFromNotificationListener listener, Long threadId) {
         // threadId is boxed and compared with equals when the results arrive.
         new FetchMessageThreadsFromNotificationsAsyncTask(context, listener, threadId).execute();
    }

    private class FetchMessageThreadsAsyncTask extends AsyncTask<Void, Void, List<GetMessageData>> {

        Context context;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work finishes.
         */
        UserMessageException error;

        FetchMessageThreadsAsyncTask(Context context) { this.context = context; }

        @Override
        protected List<GetMessageData> doInBackground(Void... voids) {
            List<GetMessageData> messageThreads;

            try {
                // getData() supplies the thread list; only UserMessageException is caught, so any
                // other exception escapes the task.
                messageThreads = Registry.getMessagingService().getMessages(context, System.currentTimeMillis(), 50,
                        "", true).getData();

                // remove deleted threads
                List<GetMessageData> filteredThreads = new ArrayList<>();

                for (GetMessageData thread : messageThreads) {
                    // Exact, case-sensitive match on "DEL"; every other status is kept.
                    if (!thread.getStatus().equals("DEL")) {
                        filteredThreads.add(thread);
                    }
                }

                return filteredThreads;

            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
                // Null tells onPostExecute that the fetch failed; the LiveData is still set to it.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<GetMessageData> messageThreads) {
            setMessageThreads(messageThreads);
            if (error != null) {
                // The toast uses the application context, so it can show even after the activity
                // that started the fetch is gone.
                Toast.makeText(getApplication(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class FetchMessageThreadsFromNotificationsAsyncTask extends AsyncTask<Void, Void, List<GetMessageData>> {

        UserMessageException error;
        Context context;
        SelectThreadFromNotificationListener listener;
        Long threadId;

        FetchMessageThreadsFromNotificationsAsyncTask(Context context, SelectThreadFromNotificationListener listener, Long threadId) {
            this.context = context;
            this.threadId = threadId;
            this.listener = listener;
        }

        @Override
        protected List<GetMessageData> doInBackground(Void... voids) {
            List<GetMessageData> messageThreads;

            try {
                messageThreads = Registry.getMessagingService().getMessages(context, System.currentTimeMillis(), 50,
                        "", true).getData();

                // remove deleted threads
                List<GetMessageData> filteredThreads = new ArrayList<>();

                for (GetMessageData thread : messageThreads) {
                    if (!thread.getStatus().equals("DEL")) {
                        filteredThreads.add(thread);
                    }
                }

                return filteredThreads;

            } catch (UserMessageException e) {
                e.printStackTrace();
                error = e;
                return null;
            }
        }

        /**
         * Listeners that are not lifecycle owners always count as active. A lifecycle owner must
         * be at least STARTED, so an activity that was stopped by the time the fetch ends, in
         * state CREATED, is not asked to open a dialog.
         */
        private boolean isListenerActive() {
            return !(listener instanceof LifecycleOwner)
                    || ((LifecycleOwner) listener).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        protected void onPostExecute(List<GetMessageData> messageThreads) {
            setMessageThreads(messageThreads);
            if (error != null) {
                Toast.makeText(getApplication(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Nothing is selected when the fetch failed or the listener is inactive; the LiveData
            // was already updated above in either case.
            if (messageThreads != null && isListenerActive()) {
                for (GetMessageData thread : messageThreads) {
                    // The loop does not break, so every thread carrying the id is passed to the
                    // listener, one call each.
                    if (thread.getThreadId().equals(threadId)) {
                        listener.selectedThreadFromNotification(thread);
                    }
                }
            }
        }
    }
}
