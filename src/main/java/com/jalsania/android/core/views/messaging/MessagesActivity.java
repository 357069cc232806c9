/*
 * Hosts the conversation screen for one message thread. It reads the id, recipient, subject and
 * notification flag from the launching intent and passes them to MessagesFragment.newInstance.
 * When no credentials are stored, it shows a LoginFragment instead and, after a one-second delay,
 * starts LoginActivity and finishes itself.
 */
package com.jalsania.android.core.views.messaging;

import jalsania.activities.login.LoginActivity;
import jalsania.activities.login.LoginFragment;

import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class MessagesActivity extends SingleFragmentHomeActivity {

    private Handler handler;

    @Override
    protected Fragment createFragment() {
        if (Registry.getUserService().getCredentials() == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(MessagesActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000L);

            return new LoginFragment();
        } else {
            setShowHomeButton(false);
            setNavigationBarTitle("Messaging");

            Intent intent = getIntent();
            // An intent without an id extra yields 0.
            long id = intent.getLongExtra("id", 0);
            String recipient = intent.getStringExtra("recipient");
            String subject = intent.getStringExtra("subject");
            boolean isFromNotification=intent.getBooleanExtra("isFromNotification", false);

            return MessagesFragment.newInstance(id, recipient, subject, isFromNotification);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps the delayed LoginActivity launch from running after
        // this activity is destroyed. handler stays null when credentials were present.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public String makeGAScreenViewName() {
        return "Message Details";
    }
}
