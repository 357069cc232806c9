/*
 * Shows the account suspension notice for the current user, filling the message, grace-period and
 * contact texts from the user model and app resources. Whether the user may skip the suspension
 * decides which of two buttons appears. The continue button runs ShowMapDriversTask, while the
 * log-out button ends the session and restarts the app at the login screen. The fragment also
 * inflates the home menu into the options menu.
 */
package com.jalsania.android.core.views;

import jalsania.activities.login.LoginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ShowMapDriversTask;
import com.evneza.R;

/**
 * Displays the account billing notice while the user's account is suspended.
 */

public class SuspensionFragment extends Fragment {

	Button btnContinue;
	Button btnLogout;
	TextView txtPhoneNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_suspension, container, false);

		getActivity().setTitle("Account Billing Notice");

		User user = Registry.getUserService().getUser();
		
		TextView txtMessage = (TextView)v.findViewById(R.id.suspension_suspensionMessageText);
		
		TextView gracePeriod = (TextView)v.findViewById(R.id.txtGracePeriod);
		
		txtPhoneNumber = (TextView)v.findViewById(R.id.txtPhoneNumber);
		
		btnContinue = (Button)v.findViewById(R.id.btnContinue);
		btnLogout = (Button)v.findViewById(R.id.btnLogout);
		
		// Only one branch runs, so this code makes only one of the two buttons visible and
		// attaches a listener only to that one. Which button it is depends on the suspension skip
		// flag.
		if (Boolean.valueOf(user.getSuspensionAllowSkip())) {
			btnContinue.setVisibility(View.VISIBLE);
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowMapDriversTask(getActivity(), false).execute();
				}
			});
		} 
		else {
			btnLogout.setVisibility(View.VISIBLE);
			btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The logout runs before the login screen starts. The two flags make
					// LoginActivity the root of a fresh task and clear the old one, so Back cannot
					// return to this notice.
					Registry.getUserService().logout(getActivity());
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			});
		}
		
		txtMessage.setText(user.getSuspensionMessage());
		gracePeriod.setText(user.getSuspensionGracePeriodMessage());
		// The number sits inside an italic tag, which Html.fromHtml turns into styled text, so the
		// number is shown in italics.
		String phoneNumber = "If you have questions, please contact:  <i>" + getResources().getString(R.string.phone_number) + "</i>";
		txtPhoneNumber.setText(Html.fromHtml(phoneNumber));
		
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_home, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}
}
