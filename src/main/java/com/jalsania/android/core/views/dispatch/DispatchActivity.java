/*
 * Serves as the entry screen for dispatch. It first asks the user service for stored credentials.
 * With none, it shows its layout for one second and then replaces itself with the login screen.
 * Otherwise it sets up the navigation bar and fills the view container with either the main
 * dispatch fragment or the new-job fragment, chosen from intent extras. The delayed login step is
 * kept in two fields so onDestroy can cancel it, and the GATrackable methods supply this activity
 * and a fixed screen name.
 */
package com.jalsania.android.core.views.dispatch;

import jalsania.activities.login.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

public class DispatchActivity extends AppCompatActivity implements GATrackable
{
    /**
     * Both are set only on the no-credentials path and stay null otherwise, which lets onDestroy
     * skip the removal.
     */
    private Handler loginHandler;
    private Runnable loginRunnable;




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch);





        if (Registry.getUserService().getCredentials() == null)
        {
            loginHandler = new Handler();
            loginRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // The launch runs inside the runnable, so it happens only after the delay and
                    // only if onDestroy has not removed the callback first.
                    Intent mainIntent = new Intent(DispatchActivity.this, LoginActivity.class);
                    DispatchActivity.this.startActivity(mainIntent);
                    // finish removes this activity, so pressing Back on the login screen does not
                    // come back here.
                    DispatchActivity.this.finish();
                }
            };
            // The no-argument Handler uses the looper of the current thread, which is the main
            // thread in onCreate, so the runnable runs on the UI thread after 1000 ms.
            loginHandler.postDelayed(loginRunnable, 1000);
        } else
            {
            ViewUtil.getInstance().buildAlertNavigationBar(this,"Dispatch New Job",true,Constants.ACTIVITY);



            Intent intent = getIntent();
            String appDriverName = intent.getStringExtra("appDriverName");

            // After a configuration change the fragment manager restores the previous fragment,
            // and replacing it here would discard that fragment and its state.
            if (savedInstanceState != null)
            {
                // The restored fragment is kept.
            }
            else if (intent.getBooleanExtra("isRedirectedFromClosestVehicle", false))
            {
                //Navigate to Dispatch New Job Fragment page
                DispatchNewJobFragment fragment = new DispatchNewJobFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.viewcontainer, fragment);
                ft.commit();
            }
            else if (appDriverName == null)
            {
                //Navigate to Dispatch Main Fragment page
                DispatchMainFragment fragment = new DispatchMainFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.viewcontainer, fragment);
                ft.commit();
            }
            else
            {
                //Navigate to Dispatch New Job Fragment page
                DispatchNewJobFragment fragment = new DispatchNewJobFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.viewcontainer, fragment);
                ft.commit();
            }


        }
    }

    @Override
    protected void onDestroy() {
        // If the activity is destroyed within the one-second delay, this stops the runnable from
        // starting the login screen from a destroyed activity.
        if (loginHandler != null && loginRunnable != null) {
            loginHandler.removeCallbacks(loginRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment back stack when it has entries; finish then closes the activity
        // anyway, so one Back press always leaves this screen.
        super.onBackPressed();
        finish();
    }

    @Override
    public Activity getActivityForGA() {
        return this;
    }

    @Override
    public String makeGAScreenViewName() {
        return "Dispatch";
    }
}
