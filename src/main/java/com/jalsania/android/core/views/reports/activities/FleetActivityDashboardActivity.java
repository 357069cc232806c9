/*
 * Hosts the reports dashboard fragment in a single-fragment activity. It shows back but not home
 * navigation, titles the bar "Reports" and gives "Reports Dashboard" as its analytics screen name.
 */
package com.jalsania.android.core.views.reports.activities;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;
import com.jalsania.android.core.views.reports.fragments.FleetActivityDashboardFragment;

public class FleetActivityDashboardActivity extends SingleFragmentHomeActivity {
    
    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);
        setShowBackButton(true);
        setNavigationBarTitle("Reports");
        return new FleetActivityDashboardFragment();
    }

    @Override
    public String makeGAScreenViewName() {

        return "Reports Dashboard";
    }

}
