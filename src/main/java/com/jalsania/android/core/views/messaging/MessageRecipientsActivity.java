/*
 * Shows MessageRecipientsFragment for one message thread, with the home button hidden and a
 * localized title.
 */
package com.jalsania.android.core.views.messaging;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;
import com.evneza.R;

public class MessageRecipientsActivity extends SingleFragmentHomeActivity {
    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);

        setNavigationBarTitle(getString(R.string.message_recipients_label));

        // Reads the thread id from a long extra under a fully qualified key; a missing extra gives
        // 0.
        long threadId = this.getIntent().getLongExtra("com.jalsania.android.core.view.messaging.MessageRecipientsFragment.threadId", 0);

        return MessageRecipientsFragment.newInstance(threadId);
    }
}
