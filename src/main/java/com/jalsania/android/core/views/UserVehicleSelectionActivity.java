/*
 * Hosts UserVehicleSelectionFragment without a home button, starting with vehicle driver id 0
 * selected, and receives the clicks from the confirm-assign dialog. Each click is passed to the
 * fragment currently in the fragment container. When the container holds no fragment, the click is
 * ignored.
 */
package com.jalsania.android.core.views;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evneza.R;

public class UserVehicleSelectionActivity extends SingleFragmentHomeActivity implements ConfirmAssignVehicleDialogFragment.ConfirmAssignVehicleDialogListener {

	@Override
	protected Fragment createFragment() {
		setShowHomeButton(false);
		setNavigationBarTitle("Vehicle Selection");
		return UserVehicleSelectionFragment.newInstance(0);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		UserVehicleSelectionFragment fragment = (UserVehicleSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

		if (fragment != null) {
			fragment.onDialogPositiveClick(dialog);
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		UserVehicleSelectionFragment fragment = (UserVehicleSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

		if (fragment != null) {
			fragment.onDialogNegativeClick(dialog);
		}
	}
}
