/*
 * Lets the signed-in user change the password: three text fields are checked locally, then a
 * background task sends the change to the user service and reports the outcome. changePassword
 * validates in order and stops with an alert at the first failure; only when all checks pass does
 * it start ChangePasswordTask. The task shows a wait dialog and calls the service; on success it
 * shows a confirmation whose OK button closes the activity. The cancel button and the action bar's
 * up arrow both close the activity.
 */
package com.jalsania.android.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

public class ChangePasswordFragment extends Fragment {

    /**
     * Set in onCreateView and read both by changePassword and by the task's background step.
     */
    private EditText oldPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText retypePasswordEdit = null;

    private Button btnCancel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        oldPasswordEdit = view.findViewById(R.id.change_passwordOldPasswordEdit);
        newPasswordEdit = view.findViewById(R.id.change_passwordNewPasswordEdit);
        retypePasswordEdit = view.findViewById(R.id.change_passwordRetypePasswordEdit);

        btnCancel = view.findViewById(R.id.change_passwordCancelButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Button btnChangePassword = view.findViewById(R.id.change_passwordChangePasswordButton);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        // setHasOptionsMenu lets onOptionsItemSelected receive the up arrow enabled below; the
        // cast requires the host to be an AppCompatActivity with an action bar.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Checks run in this order: old, new and retyped fields non-empty, then old password equal to
     * the stored credentials, then new equal to retyped. For example, with the old password right,
     * new "abc" and retype "abd" pass the first four checks and show the new-password mismatch
     * alert.
     */
    private void changePassword() {
        String oldPassword = oldPasswordEdit.getText().toString();
        if (StringUtil.isNullOrEmpty(oldPassword)) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_please_enter_old_password);
            return;
        }
        String newPassword = newPasswordEdit.getText().toString();
        if (StringUtil.isNullOrEmpty(newPassword)) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_please_enter_new_password);
            return;
        }
        String retypePassword = retypePasswordEdit.getText().toString();
        if (StringUtil.isNullOrEmpty(retypePassword)) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_please_retype_password);
            return;
        }

        // The old password is compared with the password held in the user service's credentials
        // before any request is sent.
        if (!oldPassword.equals(Registry.getUserService().getCredentials().getPassword())) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_old_password_does_not_match);
            return;
        }

        if (!newPassword.equals(retypePassword)) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_new_password_does_not_match);
            return;
        }

        new ChangePasswordTask().execute();
    }

    /**
     * Inner class so it can reach the fragment's fields and getActivity; the wait dialog uses the
     * fragment's please_wait text.
     */
    private class ChangePasswordTask extends WaitDialogTask<Void, Void, String> {
        public ChangePasswordTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(Void... params) {
            String errorMessage = null;
            try {
                // The fields are read again here, on the background thread, instead of reusing the
                // values changePassword checked.
                RestResponse response = Registry.getUserService().changePassword(getActivity(), oldPasswordEdit.getText().toString(),
                        newPasswordEdit.getText().toString(), retypePasswordEdit.getText().toString());

                // Success maps to an empty string, a failed response to its status message, and a
                // UserMessageException to its message; postExecuteWork treats null or empty as
                // success.
                if (response.isSuccess()) {
                    errorMessage = "";
                } else {
                    errorMessage = response.getStatusCodeMessage();
                }
            } catch (UserMessageException e) {
                errorMessage = e.getMessage();
            }

            return errorMessage;
        }

        @Override
        protected void postExecuteWork(String errorMessage) {
            Activity currentActivity = getActivity();

            if (errorMessage == null || errorMessage.isEmpty()) {
                new AlertDialog.Builder(getActivity()).setTitle("Alert")
                        .setMessage("Password changed successfully.").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    // The activity is finished from the OK button, so the screen closes only after
                    // the user has seen the confirmation.
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        dialog.cancel();
                    }
                }).show();
            } else {
                AlertUtil.showErrorAlert(getActivity(), R.string.generic_error_title, errorMessage);
            }

            if (currentActivity != null && currentActivity.isFinishing()) {

            }
        }
    }
}
