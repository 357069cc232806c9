/*
 * Hosts a ForgotPasswordFragment, shown with a back button instead of the home button and titled
 * "Forgot Password". makeGAScreenViewName returns that same name.
 */
package jalsania.activities.forgot_password;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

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
