/*
 * Hosts the message-compose fragment as the screen's single fragment, hiding the home button and
 * setting the navigation bar title to Messaging before returning a new MessageComposeFragment.
 */
package com.jalsania.android.core.views.messaging;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class MessageComposeActivity extends SingleFragmentHomeActivity {

	@Override
	protected Fragment createFragment() {
		setShowHomeButton(false);
		setNavigationBarTitle("Messaging");
		return new MessageComposeFragment();
	}

	@Override
    public String makeGAScreenViewName()
    {
    	return "Compose New Message";
    }
}
