/*
 * Hosts MapFilterFragment under an "Advanced Filters" title, hiding the home button before the
 * fragment is created.
 */
package com.jalsania.android.core.views.map;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class MapFilterActivity extends SingleFragmentHomeActivity {
	@Override
	protected Fragment createFragment() {
		setShowHomeButton(false);
		setNavigationBarTitle("Advanced Filters");
		return MapFilterFragment.newInstance();
	}
}
