/*
 * Hosts AboutFragment in a single-fragment screen titled "About", with the home button hidden.
 */
package com.jalsania.android.core.views;

import androidx.fragment.app.Fragment;

public class AboutActivity extends SingleFragmentHomeActivity {

    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);
        setNavigationBarTitle("About");
        return new AboutFragment();
    }
}
