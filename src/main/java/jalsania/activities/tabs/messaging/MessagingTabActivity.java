/*
 * The messaging tab screen. It shows the user's message threads in a swipe-to-refresh list fed by
 * a MessagingViewModel's LiveData. Resuming, pulling down and the RefetchDataListener callback all
 * start a new fetch. A floating button opens a new-thread dialog, and tapping a row opens that
 * thread in a dialog. A launching or later intent flagged as coming from a notification, with a
 * thread id, starts a fetch that opens the matching thread once it completes.
 */
package jalsania.activities.tabs.messaging;

import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.messaging.new_thread.NewThreadFragment;
import jalsania.activities.tabs.messaging.selected_thread.SelectedMessageThreadFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalsania.android.core.models.Messaging.GetMessageData;
import com.evneza.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class MessagingTabActivity extends TabActivity implements MessageThreadsAdapter.MessageThreadSelectedListener,
        RefetchDataListener, SelectThreadFromNotificationListener {

    MessagingViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the viewModel for this activity
        vm = ViewModelProviders.of(this).get(MessagingViewModel.class);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The spinner this starts is turned off by the LiveData observer below when the fetch
        // result arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> vm.fetchMessageThreads(this));

        // set the view model's adapter for the message threads list
        vm.threadAdapter = new MessageThreadsAdapter(this, this);

        // set up the recycler view
        RecyclerView threadList = findViewById(R.id.message_threads_listView);
        threadList.setAdapter(vm.threadAdapter);
        threadList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        threadList.addItemDecoration(itemDecorator);

        // add an observer to vm messageThreads to refresh the threads recycler view
        final Observer<List<GetMessageData>> messageThreadListUpdateObserver = (messageThreadList) -> {
            // A failed fetch posts null, which leaves the current rows in place; the spinner still
            // stops on every emission, null included.
            if (messageThreadList != null) vm.threadAdapter.update(messageThreadList);
            swipeRefreshLayout.setRefreshing(false);
        };
        vm.getMessageThreads().observe(this, messageThreadListUpdateObserver);

        // create message button click listener
        FloatingActionButton button = findViewById(R.id.new_thread_button);
        button.setOnClickListener((v) -> {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    NewThreadFragment newThreadFragment = NewThreadFragment.newInstance(MessagingTabActivity.this);
                    newThreadFragment.show(ft, "NewMessageThread");
        });
        // Handles the launching intent on first creation only; intents sent to an existing
        // instance arrive through onNewIntent.
        if (savedInstanceState == null) {
            handleNotification(getIntent());
        }
    }

    private void handleNotification(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // getBoolean yields false when the key is missing, and -1 stands for no id, so intents
        // without these extras do nothing.
        if (extras.getBoolean("isFromNotification")) {
            long threadId =  extras.getLong("id", -1L);
            if (threadId != -1L) {
                // get messages and when it completes check the incoming threadid against the returned threadids and
                // when you get the matching one you can then open up the selectedthreadfragment with the threadid
                vm.refreshThreadsAndSelectThreadOnCompletion(this, this, threadId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled directly; getIntent() still returns the launching one.
        handleNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground and also right after onCreate. On a notification
        // launch this starts a second fetch alongside the one from handleNotification, and both
        // set the LiveData.
        vm.fetchMessageThreads(this);
    }

    @Override
    public void onMessageThreadSelected(GetMessageData messageData) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both this path and the notification path show the thread dialog under the same tag,
        // "MessageThread".
        SelectedMessageThreadFragment selectedMessageThreadFragment = SelectedMessageThreadFragment.newInstance(MessagingTabActivity.this, messageData);
        selectedMessageThreadFragment.show(ft, "MessageThread");
    }

    @Override
    public void selectedThreadFromNotification(GetMessageData data) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SelectedMessageThreadFragment selectedMessageThreadFragment = SelectedMessageThreadFragment.newInstance(MessagingTabActivity.this, data);
        selectedMessageThreadFragment.show(ft, "MessageThread");
    }


    @Override
    public void onRefetchData() {
        // Answers RefetchDataListener with the same fetch that resume and pull-to-refresh use.
        vm.fetchMessageThreads(this);
    }

    @Override
    public int contentViewLayoutResourceId() { return R.layout.activity_messaging_tab; }

    @Override
    public int navigationMenuItemId() { return R.id.tab_messaging; }

}
