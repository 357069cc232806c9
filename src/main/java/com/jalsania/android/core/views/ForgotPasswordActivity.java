/*
 * Hosts ForgotPasswordFragment in a single-fragment screen titled "Forgot Password", with the back
 * button shown and the home button hidden, and reports that same title as its analytics screen
 * name.
 */
package com.jalsania.android.core.views;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ForgotPasswordActivity extends SingleFragmentHomeActivity {

    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);
        setShowBackButton(true);
        setNavigationBarTitle("Forgot Password");
        return new ForgotPasswordFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String makeGAScreenViewName() {
        return "Forgot Password";
    }

}
