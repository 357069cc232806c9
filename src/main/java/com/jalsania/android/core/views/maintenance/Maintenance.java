/*
 * Hosts the maintenance screens: it shows the list fragment in viewcontainer under a navigation
 * bar. The reminder adapter later swaps form fragments into that same container on the back stack,
 * and those forms pop back to the list.
 */
package com.jalsania.android.core.views.maintenance;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

public class Maintenance extends AppCompatActivity {

    int driverID;
    String driverName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch);

        ViewUtil.getInstance().buildAlertNavigationBar(this, "", true, Constants.ACTIVITY);
        MaintenanceListFragment maintenanceListFragment = new MaintenanceListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so Back from the list leaves the activity, while Back from
        // a form returns to the list.
        fragmentTransaction.replace(R.id.viewcontainer, maintenanceListFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
