package com.jalsania.android.core.views;

import android.app.DialogFragment;

import androidx.fragment.app.Fragment;

import com.evneza.R;

/**
 * The main activity for the application.
 * Displays the MainFragment and then handles the click actions when the user opts to:
 * 1. Assign a vehicle now.
 * 2. Wants to be prompted to assign when starting the app.
 * 3. Wants to be prompted to assign when logging in.
 */
public class MainActivity extends SingleFragmentActivity implements NotAssignedToVehicleDialogFragment.NotAssignedToVehicleDialogListener {
    /**
     * Name this activity reports to Google Analytics.
     */
    private static final String GA_SCREEN_NAME = "Main";

    /**
     * Handles creating the MainFragment.
     * @return  A new instance of MainFragment.
     */
    @Override
    protected Fragment createFragment() {
        return new MainFragment();
    }

    /**
     * Handles the user choosing to select a vehicle.
     * Passes the user click to the MainFragment in order to perform the appropriate action.
     * @param dialog    The current dialog being displayed.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Dialog callbacks arrive at the activity and are forwarded to the fragment in
        // fragment_container. The cast requires that fragment to be a MainFragment. With no
        // fragment attached, the click is ignored.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(mainFragment != null) {
            mainFragment.onDialogPositiveClick(dialog);
        }
    }

    /**
     *  Handles the user clicking on Only Prompt Me When I Start The App option.
     * Passes the user click to the MainFragment in order to perform the appropriate action.
     * @param dialog    The current dialog being displayed.
     */
    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {
        // Forwarded the same way as the positive click.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(mainFragment != null) {
            mainFragment.onDialogNeutralClick(dialog);
        }
    }

    /**
     * Handles the user clicking on Only Prompt Me When I Log Into The App option.
     * Passes the user click to the MainFragment in order to perform the appropriate action.
     * @param dialog    The current dialog being displayed.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Forwarded the same way as the positive click.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(mainFragment != null) {
            mainFragment.onDialogNegativeClick(dialog);
        }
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
