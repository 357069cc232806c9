package jalsania.activities.tabs.messaging.selected_thread;

import jalsania.activities.tabs.messaging.RefetchDataListener;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.Messaging.GetMessageData;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.messaging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: A ViewModel for the SelectedMessageThreadFragment
 */
public class MessageThreadViewModel extends AndroidViewModel {

    /**
     * MLD<List<Message>> for storing fetched messages
     */
    private MutableLiveData<List<Message>> messages;

    /**
     * Application instance from the super class
     */
    private Application app;

    /**
     * The MessageThreadAdapter
     */
    public MessageThreadAdapter threadAdapter;

    /**
     * The selected message thread
     */
    public GetMessageData thread;

    /**
     * The refetch data listener
     */
    public RefetchDataListener listener;

    /**
     * Constructor
     *
     * @param application Application Object
     */
    public MessageThreadViewModel(Application application) {
        super(application);
        // Starts with no value, so observers get nothing until the first fetch finishes.
        this.messages = new MutableLiveData<>();
        this.app = application;
    }

    /**
     * Sets the given List of Messages as the value for MLD<List<Message>>
     *
     * @param list List of Messages
     */
    public void setMessages(List<Message> list) {
        // setValue() must run on the main thread; both callers here call it from onPostExecute(),
        // which runs there.
        this.messages.setValue(list);
    }

    /**
     * Retrieves the MLD<List<Message>> object
     *
     * @return MLD<List<Message>>
     */
    public LiveData<List<Message>> getMessages() {
        return messages;
    }

    /**
     * Fetches all the messages of selected thread, under the same threadId
     */
    public void fetchMessageThread() {
        // thread must be set before this is called; its id is captured now, not when the task
        // runs.
        new FetchMessageThreadsAsyncTask(thread.getThreadId()).execute();
    }

    /**
     * Replies to the message thread with the given message body text
     *
     * @param message string content to reply to the thread with
     */
    public void replyToThread(String message) {
        new ReplyToThreadAsyncTask(thread.getThreadId(), message).execute();
    }

    /**
     * AsyncTask for Replying to a Message Thread
     */
    private class ReplyToThreadAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The threadId to which the reply should be sent
         */
        private Long threadId;

        /**
         * The reply message
         */
        private String message;

        /**
         * Constructor
         *
         * @param threadId ThreadId
         * @param message  Reply message
         */
        ReplyToThreadAsyncTask(Long threadId, String message) {
            this.threadId = threadId;
            this.message = message;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Replies to the provided message thread, using the provided threadId and the message body text
            try {
                // Success means a status code of exactly "OK"; a UserMessageException gives false.
                return Registry.getMessagingService().replyMessage(app.getApplicationContext(), threadId, message)
                        .getStatusCode().equals("OK");
            } catch (UserMessageException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == null || !result) {
                Toast.makeText(app.getApplicationContext(), "Your reply could not be sent.", Toast.LENGTH_LONG).show();
            }

            // Refresh messages on completion

            // Check API level for Android O or Android 8.1 (API 26 and 27 respectively)
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                // Attach a delay of 1 second before refreshing the messages
                final Handler handler = new Handler();
                // The refresh runs whether or not the reply succeeded; on API 26 and 27 it waits
                // 1000 ms first.
                handler.postDelayed(MessageThreadViewModel.this::fetchMessageThread, 1000);
            } else {
                // For any other API level, refresh the messages.
                fetchMessageThread();
            }

        }
    }

    /**
     * AsyncTask for Fetching messages present in a thread
     */
    private class FetchMessageThreadsAsyncTask extends AsyncTask<Void, Void, List<Message>> {

        /**
         * ThreadId
         */
        private Long threadId;

        /**
         * Constructor
         *
         * @param threadId ThreadId
         */
        FetchMessageThreadsAsyncTask(Long threadId) {
            this.threadId = threadId;
        }

        @Override
        protected List<Message> doInBackground(Void... voids) {
            // Get all the messages, using the given threadId
            try {
                // Asks for one page of 50 messages, stamped with the current time.
                ArrayList<Message> messageList = Registry.getMessagingService().getMessageDetail(
                        app.getApplicationContext(),    // Context
                        50,                             // Page size
                        "",
                        this.threadId,                  // Thread Id
                        System.currentTimeMillis(),     // Current timestamp
                        true
                ).getData();

                // Reverse the obtained list of messages so that more recent messages are shown at the bottom
                Collections.reverse(messageList);

                return messageList;
            } catch (UserMessageException e) {
                e.printStackTrace();
                // A null result reaches setMessages(); the fragment's observer ignores null, so
                // the messages already shown stay.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Message> messages) {
            // Set the retrieved list of message to the MLD
            setMessages(messages);
        }
    }
}
