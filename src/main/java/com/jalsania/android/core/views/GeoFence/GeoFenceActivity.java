/*
 * Shows the geofence list for one driver: it titles the navigation bar with the driverName extra
 * and hosts a GeoFenceListFragment, handing on the driverposition extra.
 */
package com.jalsania.android.core.views.GeoFence;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

/**
 *  This class is used to display the list of geofence for one particular driver.
 */

public class GeoFenceActivity extends AppCompatActivity {


    public GeoFenceActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        String driverName = getIntent().getStringExtra("driverName");
        ViewUtil.getInstance().buildAlertNavigationBar(this, "Geofence Activity (" + driverName + ")", true, Constants.ACTIVITY);

        GeoFenceListFragment fragment = new GeoFenceListFragment();
        Bundle bundle = new Bundle();
        // The extra is copied under the same key, so the list fragment reads driverposition from
        // its arguments; a missing extra is passed on as null.
        bundle.putSerializable("driverposition", getIntent().getSerializableExtra("driverposition"));
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerView, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
