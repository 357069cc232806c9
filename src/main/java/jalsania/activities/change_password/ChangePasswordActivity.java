/*
 * Hosts a ChangePasswordFragment as its single fragment, with the home button hidden and the
 * navigation bar titled "Change Password".
 */
package jalsania.activities.change_password;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class ChangePasswordActivity extends SingleFragmentHomeActivity {
    @Override
    protected Fragment createFragment() {
        setShowHomeButton(false);
        setNavigationBarTitle("Change Password");
        return new ChangePasswordFragment();
    }
}
