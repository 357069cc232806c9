/*
 * Hosts the closest-vehicle screen. It sets the layout and navigation bar, then hands the target
 * position and driver list from its intent extras to a MapClosestDriversListFragment in
 * viewcontainer.
 */
package com.jalsania.android.core.views.map;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

import java.util.ArrayList;

public class MapClosestDriversListActivity extends AppCompatActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_closest_vehicle);
		ViewUtil.getInstance().buildAlertNavigationBar(this, "Closest Vehicle", true, Constants.ACTIVITY);
		Intent intent = getIntent();
		ClosestDriversTargetPosition position = (ClosestDriversTargetPosition)intent.getSerializableExtra("com.jalsania.android.core.map.MapClosestDriversListFragment.targetPosition");
		ArrayList<DriverPosition> positions= (ArrayList<DriverPosition>) intent.getSerializableExtra("com.jalsania.android.core.map.MapClosestDriversListFragment.closestDrivers");
		// On recreation the fragment manager restores the existing fragment, so adding it only on
		// a fresh start avoids a duplicate.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.viewcontainer, MapClosestDriversListFragment.newInstance(position, positions)).commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs after the default back handling, so the activity also closes when the back
		// press only popped a fragment.
		finish();
	}
}
