/*
 * Hosts the alert screens inside one activity and sends the user to login when no credentials are
 * stored. With credentials, it builds the alert navigation bar and, on a fresh start, shows the
 * alert list in containerView. When the launching intent carries a non-zero alertmap id, it pushes
 * the alert map fragment for that id on top of the list. A pending login redirect is cancelled in
 * onDestroy through the shared handler.
 */
package com.jalsania.android.core.views.alerts;

import jalsania.activities.login.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

public class AlertActivity extends AppCompatActivity  implements GATrackable{

    Alert alert;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Without credentials, the login screen opens after a one-second delay and this activity
        // finishes.
        if (Registry.getUserService().getCredentials() == null) {
            handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AlertActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);

        } else {

            ViewUtil.getInstance().buildAlertNavigationBar(this, LocalData.getmVehicleName(), true, Constants.ACTIVITY);
            // The restored fragments are kept.
            if (savedInstanceState != null) {
                return;
            }
            // The layout must contain containerView, because both fragment transactions place
            // their fragment there.
            AlertListFragment alertListFragment = new AlertListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.containerView, alertListFragment);
            transaction.commit();
            Intent intent = getIntent();
            if(intent!=null){
                // 0 is the default when the extra is absent, so an id of 0 never opens the map.
                if(intent.getLongExtra("alertmap", 0)!=0) {
                    redirectToAlertMapFragment(intent.getLongExtra("alertmap", 0));
                }
            }

        }
    }
    @Override
    protected void onDestroy() {
        // Drops the delayed login redirect so it does not start an activity after this one is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // finish runs after the superclass step, so back closes the activity even when that step
        // only popped the map fragment.
        super.onBackPressed();
        finish();
    }
    private void redirectToAlertMapFragment(Long alertid){
        AlertMapFragment alertFragment = new AlertMapFragment();
        Bundle b = new Bundle();
        b.putLong("alertmap", alertid);
        alertFragment.setArguments(b);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added to the back stack so that popping it shows the list fragment again.
        transaction.addToBackStack("alertmapfragment");
        transaction.replace(R.id.containerView, alertFragment);
        transaction.commit();
    }
    @Override
    public Activity getActivityForGA() {
        return this;
    }
    @Override
    public String makeGAScreenViewName() {
        return "Alert";
    }
}
