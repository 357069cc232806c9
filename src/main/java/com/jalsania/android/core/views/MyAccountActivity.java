/*
 * The activity supplies MyAccountFragment through createFragment, which also sets the navigation
 * bar title to the string it reports as its analytics screen name. The fragment fills its two
 * fields from the user service's stored credentials and user, checks both on Save, and sends
 * trimmed values through SaveAccountTask. That task reduces either the RestResponse or a
 * UserMessageException to one string, with an empty string meaning success, and postExecuteWork
 * turns that string into one of two alerts. The other rows only start activities or call
 * Utils.logoutUser.
 */
package com.jalsania.android.core.views;

import jalsania.activities.change_password.ChangePasswordActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.Utils;
import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

/**
 * The account hub: edits the login name and display name, and leads to the password, billing
 * card, help, about and log out actions. The home button leads back to the main screen.
 */
public class MyAccountActivity extends SingleFragmentHomeActivity {
    /**
     * Used as both the navigation bar title and the analytics screen name, so changing it changes
     * both.
     */
    private static final String GA_SCREEN_NAME = "My Account";

    @Override
    protected Fragment createFragment() {
        // Sets the title as a side effect before the fragment is returned.
        setNavigationBarTitle(GA_SCREEN_NAME);
        return new MyAccountFragment();
    }

    @Override
    public String makeGAScreenViewName() {
        return GA_SCREEN_NAME;
    }

    public static class MyAccountFragment extends Fragment {
        private EditText userNameEdit;
        private EditText nameEdit;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_my_account, container, false);

            userNameEdit = view.findViewById(R.id.myAccountUserNameEdit);
            nameEdit = view.findViewById(R.id.myAccountNameEdit);
            // Credentials may be null; in that case the user-name field keeps whatever text the
            // layout gives it.
            Credentials credentials = Registry.getUserService().getCredentials();
            if (credentials != null) {
                userNameEdit.setText(credentials.getUserName());
            }
            // saveAccountInfo stores the name as the first name, so that is what is shown here.
            nameEdit.setText(Registry.getUserService().getUser().getFirstName());

            Button saveButton = view.findViewById(R.id.myAccountSaveButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs on the untrimmed text; trimming happens only when the task is
                    // built on the next step.
                    if (StringUtil.isNullOrEmpty(userNameEdit.getText().toString())
                            || StringUtil.isNullOrEmpty(nameEdit.getText().toString())) {
                        AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.my_account_required_fields);
                        return;
                    }
                    new SaveAccountTask(userNameEdit.getText().toString().trim(), nameEdit.getText().toString().trim()).execute();
                }
            });

            openOnClick(view, R.id.myAccountChangePasswordText, ChangePasswordActivity.class);
            openOnClick(view, R.id.myAccountManageCardText, ManageCardActivity.class);
            openOnClick(view, R.id.myAccountHelpText, HelpContact.class);
            openOnClick(view, R.id.myAccountAboutText, AboutActivity.class);

            view.findViewById(R.id.myAccountLogoutText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.logoutUser(getActivity());
                }
            });
            return view;
        }

        /**
         * Binds one row to start the given screen with an explicit intent from the host activity;
         * each of the four rows gets its own listener.
         */
        private void openOnClick(View view, int rowId, final Class<? extends Activity> screen) {
            TextView row = view.findViewById(rowId);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), screen));
                }
            });
        }

        /**
         * Returns an empty string on success, otherwise the message to show.
         */
        private class SaveAccountTask extends WaitDialogTask<Void, Void, String> {
            private final String userName;
            private final String name;

            SaveAccountTask(String userName, String name) {
                super(getActivity(), getString(R.string.please_wait));
                this.userName = userName;
                this.name = name;
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    RestResponse response = Registry.getUserService().saveAccountInfo(mContext, userName, name);
                    // A failed response yields its status code message. The empty string is kept
                    // for success so that postExecuteWork can tell the two apart.
                    return response.isSuccess() ? "" : response.getStatusCodeMessage();
                } catch (UserMessageException e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void postExecuteWork(String errorMessage) {
                Activity activity = getActivity();
                // Skips both alerts if the screen closed while the request was running.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (StringUtil.isNullOrEmpty(errorMessage)) {
                    // Success also goes through showErrorAlert, with the attention title and the
                    // my_account_saved text; the fields keep the values that were saved.
                    AlertUtil.showErrorAlert(activity, R.string.attention, R.string.my_account_saved);
                } else {
                    AlertUtil.showErrorAlert(activity, R.string.generic_error_title, errorMessage);
                }
            }
        }
    }
}
