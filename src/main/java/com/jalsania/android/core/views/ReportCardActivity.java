/*
 * Gives SingleFragmentActivity a new ReportCardFragment to host, and reports the same screen view
 * name on every visit.
 */
package com.jalsania.android.core.views;

import androidx.fragment.app.Fragment;

/**
 * Hosts ReportCardFragment, the signed-in driver's monthly report card.
 */
public class ReportCardActivity extends SingleFragmentActivity {
    private static final String GA_SCREEN_NAME = "Report Card";

    @Override
    protected Fragment createFragment() {
        return new ReportCardFragment();
    }

    @Override
    public String makeGAScreenViewName() {
        // Fixed text: nothing about the driver or the report changes it.
        return GA_SCREEN_NAME;
    }
}
