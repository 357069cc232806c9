/*
 * Hosts the message-reply screen: it hides the home button, titles the bar "Messaging" and creates
 * the reply fragment for the thread id passed in the launching Intent.
 */
package com.jalsania.android.core.views.messaging;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class MessageReplyActivity extends SingleFragmentHomeActivity {

    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);
        setNavigationBarTitle("Messaging");

        // If the Intent lacks this extra, thread id 0 is passed to the fragment.
        return MessageReplyFragment.newInstance(getIntent().getLongExtra("com.jalsania.android.core.view.messaging.MessageReplyFragment.thread", 0));
    }
}
