package jalsania.activities.tabs.messaging.selected_thread;

import jalsania.activities.tabs.messaging.RefetchDataListener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.Messaging.GetMessageData;
import com.jalsania.android.core.models.Messaging.MarkThreadAsDeletedModel;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.messaging.Message;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;
import java.util.Objects;

/**
 * Description: Fragment dealing with Showing a Full-screen layout with messages
 *      of the selected Message Thread.
 */
public class SelectedMessageThreadFragment extends DialogFragment implements ThreadDeletionResponseCallback {

    /**
     * TAG for logging
     */
    private static final String TAG = "SelectedMessageThreadFragment";
    private static final String ARG_THREAD = "thread";

    /**
     * Views
     */
    RecyclerView messagesRecyclerView;
    EditText replyEditText;
    AppCompatImageButton sendMessageButton;

    /**
     * ViewModel for the Fragment
     */
    MessageThreadViewModel vm;

    RefetchDataListener listener;

    GetMessageData thread;

    MaterialToolbar toolbar;

    /**
     * Leaves thread and listener null; onCreate() then copies nothing, and the ViewModel's earlier
     * thread stays in use.
     */
    public SelectedMessageThreadFragment() {

    }

    /**
     * listener and thread are kept only in fields; newInstance also puts the thread in the
     * arguments Bundle.
     */
    public SelectedMessageThreadFragment(RefetchDataListener listener, GetMessageData selectedThread) {
        this.listener = listener;
        this.thread = selectedThread;
    }

    public static SelectedMessageThreadFragment newInstance(RefetchDataListener listener, GetMessageData selectedThread) {
        SelectedMessageThreadFragment fragment = new SelectedMessageThreadFragment(listener, selectedThread);
        // Kept in the arguments too, for a fragment restored after the process was killed.
        Bundle args = new Bundle();
        args.putSerializable(ARG_THREAD, selectedThread);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the style for the Dialog layout
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogMessages);

        // Scoped to this fragment, so the same ViewModel comes back when the fragment is
        // recreated.
        this.vm = ViewModelProviders.of(this).get(MessageThreadViewModel.class);
        // Retrieve the Selected Thread
        if (this.thread != null) {
            // Copied only when set, so a recreated fragment with a null thread keeps the
            // ViewModel's existing thread (a new ViewModel, after the process was killed, takes it
            // from the arguments) and gets the new host activity, which built it, as listener.
            this.vm.thread = this.thread;
            this.vm.listener = this.listener;
        } else {
            if (this.vm.thread == null) {
                this.vm.thread = (GetMessageData) requireArguments().getSerializable(ARG_THREAD);
            }
            this.vm.listener = (RefetchDataListener) requireActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set up the Dialog to full-screen
        Dialog dialog = getDialog();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (dialog != null) {
            // Done in onStart() because the dialog window exists by then; MATCH_PARENT both ways
            // fills the screen. Throws if there is no window.
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.message_thread_layout, container, false);

        // Initialize the views
        this.messagesRecyclerView = root.findViewById(R.id.messages_recycler_view);
        this.replyEditText = root.findViewById(R.id.reply_edit_text);
        this.sendMessageButton = root.findViewById(R.id.send_message_button);
        this.toolbar = root.findViewById(R.id.toolbar);

        this.toolbar.setNavigationIcon(R.drawable.ic_previous_arrow_light);
        // vm.listener must be non-null here, or going back throws before dismiss().
        this.toolbar.setNavigationOnClickListener((v) -> {
            // Ask the listener to refetch its data and close this DialogFragment
            this.vm.listener.onRefetchData();
            dismiss();
        });

        this.toolbar.inflateMenu(R.menu.menu_message_thread);
        this.toolbar.setOnMenuItemClickListener((MenuItem item) -> {
            if (item.getItemId() == R.id.delete) {
                deleteThread();
            }
            // Returns true for every item, so all menu clicks count as handled here.
            return true;
        });

        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the title of the Fragment with participant names for the thread
        String title = "";
        // Falls back to an empty title when recipients are null or empty.
        if (!StringUtil.isNullOrEmpty(this.vm.thread.getRecipients())) {
            title = this.vm.thread.getRecipients();
        }
        this.toolbar.setTitle(title);


        // Setup the adapter
        vm.threadAdapter = new MessageThreadAdapter();
        // A new adapter is made each time and stored in the ViewModel, replacing any earlier one.
        this.messagesRecyclerView.setAdapter(this.vm.threadAdapter);

        // Setup LayoutManager
        this.messagesRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        // Add dividers between the message items
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Throws if the divider drawable cannot be resolved.
        Drawable drawable = Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_divider, null));
        dividerItemDecoration.setDrawable(drawable);
        this.messagesRecyclerView.addItemDecoration(dividerItemDecoration);

        // Set up the Observer for the MLD
        Observer<List<Message>> observer = messages -> {
            if (messages != null) {
                // Update adapter with the retrieved data
                vm.threadAdapter.update(messages);
                // If there is at least one message, scroll to the bottom of the list and position it in view
                if (messages.size() > 0) {
                    // Scrolls to the end of the list, where the reversed order puts the newest
                    // message.
                    this.messagesRecyclerView.getLayoutManager().smoothScrollToPosition(this.messagesRecyclerView,
                            new RecyclerView.State(), this.messagesRecyclerView.getAdapter().getItemCount());
                }
            }
        };
        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        vm.getMessages().observe(getViewLifecycleOwner(), observer);

        // Fetch after the observer is attached so the first result gets shown.
        this.vm.fetchMessageThread();

        // Set OCL for the 'Send Message' ImageButton
        this.sendMessageButton.setOnClickListener((View v) -> {
            // An empty message should not be sent to the recipient
            if (!this.replyEditText.getText().toString().isEmpty()) {
                // Reply to the thread
                vm.replyToThread(this.replyEditText.getText().toString());
                // Clear the reply EditText view
                this.replyEditText.setText("");
                // Hide the keyboard from the view
                hideKeyboard();
            }
        });
    }

    /**
     * Hides the keyboard from screen
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
         // Uses the reply field's window token to close the soft keyboard; flags 0.
         inputManager.hideSoftInputFromWindow(replyEditText.getWindowToken(),
                0);
    }

    @Override
    public void onThreadDeletionResponse(Boolean response) {
        // On success the list owner refetches and the dialog closes; on failure it stays open.
        // A dialog already closed or rebuilt has nothing to show or close.
        if (getContext() == null) {
            if (response) {
                vm.listener.onRefetchData();
            }
            return;
        }
        if (response){
            Toast.makeText(getContext(), "Successfully delete thread", Toast.LENGTH_LONG).show();
            vm.listener.onRefetchData();
            dismiss();
        }else{
            Toast.makeText(getContext(), "Failed to delete thread", Toast.LENGTH_LONG).show();
        }

    }

    private void deleteThread(){
        // This fragment is passed as the callback, so the result comes back to
        // onThreadDeletionResponse().
        new DeleteThreadAsyncTask(this.getContext(), this, this.vm.thread.getThreadId()).execute();
    }

    /**
     * Static, so the task holds no hidden fragment reference; it reaches the fragment only through
     * callback.
     */
    private static class DeleteThreadAsyncTask extends AsyncTask<Void, Void, Boolean>{

        private Context context;
        private Long threadId;
        private ThreadDeletionResponseCallback callback;

        DeleteThreadAsyncTask(Context context, ThreadDeletionResponseCallback callback, Long threadId){
            this.threadId = threadId;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Deleted only when the status code is exactly "OK"; a refused request (null) or a
                // UserMessageException gives false.
                MarkThreadAsDeletedModel result = Registry.getMessagingService().markThreadAsDeleted(this.context, this.threadId);
                return result != null && result.getStatusCode().equals("OK");
            } catch (UserMessageException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean response) {
            this.callback.onThreadDeletionResponse(response);
        }
    }
}
