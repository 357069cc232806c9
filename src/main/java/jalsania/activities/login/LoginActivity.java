package jalsania.activities.login;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentActivity;

/**
 * Sign-in screen. It is opened by the splash screen when auto-login does not succeed, after a
 * logout, and from notifications received while logged out.
 */
public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    public String makeGAScreenViewName() {
        return "Login";
    }
}
