/*
 * Supplies a new MessageThreadsFragment each time createFragment is called, and returns the fixed
 * GA_SCREEN_NAME string from makeGAScreenViewName.
 */
package com.jalsania.android.core.views.messaging;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentActivity;

/**
 * Displays a list of message threads.
 * 
 */
public class MessageThreadsActivity extends SingleFragmentActivity {

	private static final String GA_SCREEN_NAME = "Messaging List";

	@Override
	protected Fragment createFragment() {
		return new MessageThreadsFragment();
	}

	@Override
	public String makeGAScreenViewName() {
		return GA_SCREEN_NAME;
	}

}
