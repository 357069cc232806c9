package jalsania.activities.tabs.my_account;

import jalsania.activities.tabs._tab_generic.TabActivity;

import android.os.Bundle;

import com.jalsania.android.core.views.MyAccountActivity;
import com.evneza.R;

/**
 * The My Account tab: the account form with its change password, billing card, help, about and
 * log out rows, above the tab bar.
 */
public class MyAccountTabActivity extends TabActivity {

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_my_account_tab;
    }

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_my_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My Account");

        // After recreation the fragment manager has already restored the form.
        if (getSupportFragmentManager().findFragmentById(R.id.my_account_content_view) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_account_content_view, new MyAccountActivity.MyAccountFragment())
                    .commit();
        }
    }
}
