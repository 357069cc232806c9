/*
 * Hosts MapDriverListFragment and sets the navigation title from intent extras. With no
 * currentActivity extra, the title becomes "Tracker List" on a black background. For
 * DriverManagementFragment, the title includes the app driver name.
 */
package com.jalsania.android.core.views.map;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;
import com.evneza.R;

public class MapDriverListActivity extends SingleFragmentHomeActivity {

	@Override
	protected Fragment createFragment() {
		Intent intent=getIntent();
		String appDriverName=intent.getStringExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverName");
		String currentActivity=intent.getStringExtra("currentActivity");

		if(currentActivity==null){
			setNavigationBarTitle("Tracker List");
			changeBackgroundColor(R.color.black);
		}else if(currentActivity.equals("DriverManagementFragment")){
			setNavigationBarTitle("Assign Vehicle ("+appDriverName+")");
		}
		return new MapDriverListFragment();
	}

}
