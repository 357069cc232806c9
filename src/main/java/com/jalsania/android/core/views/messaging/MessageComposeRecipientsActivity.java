/*
 * Hosts the recipient-picking fragment with the home button shown and the title Recipients,
 * building it from the parcelable that the launching intent carries under the recipientsHolder
 * extra.
 */
package com.jalsania.android.core.views.messaging;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class MessageComposeRecipientsActivity extends SingleFragmentHomeActivity {

	@Override
	protected Fragment createFragment() {
		setShowHomeButton(true);
		setNavigationBarTitle("Recipients");
		Intent callingIntent = getIntent();

		return MessageComposeRecipientsFragment.newInstance(callingIntent.getParcelableExtra("recipientsHolder"));
	}

}
