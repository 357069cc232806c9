package com.jalsania.android.core.views;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.util.Registry;

/**
 * Hosts SuspensionFragment under a bar with no home or back button. The screen name it reports
 * depends on whether the user may skip the suspension.
 */
public class SuspensionActivity extends SingleFragmentHomeActivity {
    private static final String GA_SCREEN_NAME = "Suspension with Grace Period";

    @Override
    protected Fragment createFragment() {
        // Set here, before SingleFragmentHomeActivity builds the menu; after recreation the saved
        // state restores them.
        this.setShowHomeButton(false);
        this.setShowBackButton(false);
        this.setNavigationBarTitle("Account Billing Notice");

        return new SuspensionFragment();
    }

    @Override
    public String makeGAScreenViewName() {
        // A true allow-skip value selects the grace-period name; any other value selects the name
        // without it.
        if (Boolean.valueOf(Registry.getUserService().getUser().getSuspensionAllowSkip())) {
            return GA_SCREEN_NAME;
        } else {
            return "Suspension without Grace Period";
        }
    }
}
