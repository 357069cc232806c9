package com.jalsania.android.core.views;

import androidx.fragment.app.Fragment;

/**
 * Hosts ManageCardFragment as its only fragment and reports the "Manage Card" screen name.
 */
public class ManageCardActivity extends SingleFragmentActivity {
    private static final String GA_SCREEN_NAME = "Manage Card";

    @Override
    protected Fragment createFragment() {
        return new ManageCardFragment();
    }

     /**
     * Returns the Google Analytics Screen name for this activity.
     *
     * @return the GA screen name
     */
    @Override
    public String makeGAScreenViewName() {
        return GA_SCREEN_NAME;
    }
}
