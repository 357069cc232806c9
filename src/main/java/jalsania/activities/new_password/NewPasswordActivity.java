package jalsania.activities.new_password;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

/**
 * Second step of the forgot-password flow: the code sent by email and the new password.
 */
public class NewPasswordActivity extends SingleFragmentHomeActivity {

    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);
        setShowBackButton(true);
        setNavigationBarTitle("New Password");
        return new NewPasswordFragment();
    }

    @Override
    public String makeGAScreenViewName() {
        return "New Password";
    }
}
