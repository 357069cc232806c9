/*
 * Shows, in a plain one-line list, the recipients of the first message in a message thread.
 * newInstance puts the thread id in the fragment arguments, and onCreateView reads it back.
 * buildRecipientList then asks the messaging service for the thread and splits the first message's
 * comma-separated recipient string. The result goes to an ArrayAdapter. If the thread, its first
 * message or its recipient string is missing, or the lookup throws, the list shows a single "no
 * recipients found" string instead.
 */
package com.jalsania.android.core.views.messaging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.Message;
import com.jalsania.android.core.models.MessageThread;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageRecipientsFragment  extends Fragment {
    /**
     * Bundle key for the thread id, shared by newInstance and onCreateView.
     */
    public static final String EXTRA_MESSAGE_THREAD_ID = "com.jalsania.android.core.view.messaging.MessageRecipientsFragment.threadId";

    private long threadId;

    private ListView listView;

    private ArrayAdapter<String> listAdapter;

    /**
     * Stores the id in the argument Bundle so it survives fragment recreation. putLong unboxes the
     * Long, so threadId must not be null.
     */
    public static Fragment newInstance(Long threadId) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_MESSAGE_THREAD_ID, threadId);
        Fragment fragment = new MessageRecipientsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast and getSupportActionBar() require a host that is an AppCompatActivity with a
        // support action bar.
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_recipient_list, container, false);

        // If the key is missing, getLong returns 0, which is then looked up like any other id.
        threadId = getArguments().getLong(EXTRA_MESSAGE_THREAD_ID);

        // list the recipients
        List<String> recipients = buildRecipientList();

        listView = view.findViewById(R.id.message_recipient_list_listView);
        listAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, recipients);
        listView.setAdapter(listAdapter);

        return view;
    }

    private List<String> buildRecipientList() {
        // A mutable list that holds only the placeholder until a real recipient string replaces
        // it.
        List<String> people = new ArrayList<String>();

        // add initial value
        people.add(getString(R.string.message_recipients_no_recipients_found));


        // check for valid thread
        try {
            MessageThread thread = Registry.getMessagingService().getMessageThread(getActivity(), threadId, false);

            if (thread == null) {
                return people;
            }

            // Get first message of thread
            Message message = thread.getFirstMessage();
            if (message == null) {
                // no message
                return people;
            }

            String recipients = message.getRecipients();
            if (StringUtil.isNullOrEmpty(recipients)) {
                return people;
            }

            // Swaps the placeholder for a fixed-size list from split, which does not trim and
            // drops trailing empties. For example, "a@x, b@y," gives ["a@x", " b@y"], and ","
            // gives an empty list.
            people = Arrays.asList(recipients.split(","));
        } catch (Exception ex) {
            // A failure only prints the trace. people still holds the placeholder, because the
            // replacement is the last step in the try.
            ex.printStackTrace();
        }

        // return
        return people;
    }
}
