/*
 * Hosts the driver management fragment, using one constant both as the navigation bar title and as
 * the screen view name from makeGAScreenViewName, so changing it changes both.
 */
package com.jalsania.android.core.views.management;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

/**
 * DriverManagementActivity.java: Activity that hosts the driver management screen
 *
 */
public class DriverManagementActivity extends SingleFragmentHomeActivity {
	private static final String GA_SCREEN_NAME = "Driver Management";

	@Override
	protected Fragment createFragment() {
		setNavigationBarTitle(GA_SCREEN_NAME);
		return DriverManagementFragment.newInstance();
	}

	@Override
	public String makeGAScreenViewName() {
		return GA_SCREEN_NAME;
	}
}
