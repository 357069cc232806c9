/*
 * Shows the video list screen. It sets the shared search layout and a navigation bar titled
 * "Videos", then on first creation puts a DashCamListFragment into the container, where the
 * fragment reads the tracker from this activity's intent.
 */
package com.jalsania.android.core.views.dashcam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

/**
 * Hosts DashCamListFragment, which reads the tracker from this activity's extras
 * "VehicleDriverId" (its driver id) and "driverName".
 */
public class DashCamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtil.getInstance().buildAlertNavigationBar(this, "Videos", true, Constants.ACTIVITY);
        // After recreation the fragment manager restores the existing fragment, and another
        // replace would swap in a new one and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new DashCamListFragment()).commit();
        }
    }
}
