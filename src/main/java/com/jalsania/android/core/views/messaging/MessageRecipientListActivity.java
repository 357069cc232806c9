/*
 * Shows MessageRecipientsListFragment with a home button and a fixed title, passing it the
 * recipients holder, selected drivers and groups, send-all flag and person id from the launching
 * intent.
 */
package com.jalsania.android.core.views.messaging;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

import java.util.ArrayList;

public class MessageRecipientListActivity extends SingleFragmentHomeActivity {

    @Override
    protected Fragment createFragment() {
        setShowHomeButton(true);

        setNavigationBarTitle("Messaging (Select Recipients)");

        Intent intent = getIntent();

        MessageRecipientsHolder messageRecipientsHolder = intent.getParcelableExtra("recipientsHolder");
        ArrayList selectedDrivers = (ArrayList) intent.getSerializableExtra("selectedDrivers");
        ArrayList selectedGroups = (ArrayList) intent.getSerializableExtra("selectedGroups");
        // Casting to Long and unboxing needs a "personId" extra; without it the unboxing throws a
        // NullPointerException.
        long personId = (Long) intent.getSerializableExtra("personId");
        // A missing "sendAll" extra counts as false.
        boolean sendAll = intent.getBooleanExtra("sendAll", false);

        return MessageRecipientsListFragment.newInstance(messageRecipientsHolder, selectedDrivers, selectedGroups, sendAll, personId);
    }

	@Override
	public String makeGAScreenViewName() {
		return "Messaging Select Recipents";
	}
}
