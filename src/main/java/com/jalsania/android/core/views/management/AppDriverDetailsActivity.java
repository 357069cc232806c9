/*
 * Hosts an AppDriverDetailsFragment built from the driver id in the launching intent, and forwards
 * the assign-vehicle confirmation dialog's positive and negative clicks to that fragment, which
 * then decides whether to assign or unassign.
 */
package com.jalsania.android.core.views.management;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsania.android.core.views.ConfirmAssignVehicleDialogFragment;
import com.jalsania.android.core.views.SingleFragmentHomeActivity;
import com.evneza.R;

public class AppDriverDetailsActivity extends SingleFragmentHomeActivity implements ConfirmAssignVehicleDialogFragment.ConfirmAssignVehicleDialogListener { 

	@Override
	protected Fragment createFragment() {
		// The home button and the activity's own title are set here, before the fragment is
		// created.
		setShowHomeButton(true);
		setNavigationBarTitle(this.getTitle().toString());	
		
		// A missing extra gives 0 as the driver id.
		long appDriverId = getIntent().getLongExtra(AppDriverDetailsFragment.EXTRA_APP_DRIVER_ID, 0);
		return AppDriverDetailsFragment.newInstance(appDriverId);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		FragmentManager fm = getSupportFragmentManager();
		// The cast assumes the container holds the details fragment; if no fragment is found
		// there, the click is ignored.
		AppDriverDetailsFragment appDriverDetailsFragment = (AppDriverDetailsFragment) fm.findFragmentById(R.id.fragment_container);
		if (appDriverDetailsFragment != null) {
			appDriverDetailsFragment.onDialogPositiveClick(dialog);
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		FragmentManager fm = getSupportFragmentManager();
		AppDriverDetailsFragment appDriverDetailsFragment = (AppDriverDetailsFragment) fm.findFragmentById(R.id.fragment_container);
		if (appDriverDetailsFragment != null) {
			appDriverDetailsFragment.onDialogNegativeClick(dialog);
		}
	}

}
