/*
 * Lets a signed-in user change their password. onCreateView inflates the form, wires Cancel and
 * the action bar Up button to finish the hosting activity, and sends Submit to changePassword.
 * changePassword checks connectivity and validates the three fields locally, showing an alert and
 * stopping at the first failure, before it starts ChangePasswordTask. The task sends the fields to
 * the user service on a background thread and returns an empty string on success or an error
 * message otherwise. postExecuteWork turns that result into a success dialog that finishes the
 * activity, or into an error alert.
 */
package jalsania.activities.change_password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
     * These form fields are read during local validation and read again by ChangePasswordTask when
     * it runs, so the task sends whatever the fields hold at that moment.
     */
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText retypePasswordEdit;
    private Button btnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_change_password, container, false);

        this.oldPasswordEdit = (EditText)theView.findViewById(R.id.change_passwordOldPasswordEdit);
        this.newPasswordEdit = (EditText)theView.findViewById(R.id.change_passwordNewPasswordEdit);
        this.retypePasswordEdit = (EditText)theView.findViewById(R.id.change_passwordRetypePasswordEdit);

        btnCancel = (Button) theView.findViewById(R.id.change_passwordCancelButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        Button submitButton = (Button)theView.findViewById(R.id.change_passwordChangePasswordButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        // Needed so onOptionsItemSelected receives the Up button's android.R.id.home item. The
        // cast below requires the host to be an AppCompatActivity with a support action bar;
        // otherwise the cast or the getSupportActionBar call throws.
        setHasOptionsMenu(true);
        
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        return theView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home finishes the activity rather than navigating to a parent, returning to whatever
        // screen started it; other items fall through to the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changePassword() {
        // Verify we have a connection.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // If there is no active network, or it is neither connected nor connecting, the user is
        // treated as offline and the fields are not validated at all.
        boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        if (isConnected) {
            String oldPassword = this.oldPasswordEdit.getText().toString();
            // Checks run in a fixed order and stop at the first failure, so the user sees one
            // alert: empty old, empty new, empty retype, old not matching the stored credentials,
            // then new not matching retype.
            if (StringUtil.isNullOrEmpty(oldPassword)) {
                AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_please_enter_old_password);
                return;
            }

            String newPassword = this.newPasswordEdit.getText().toString();
            if (StringUtil.isNullOrEmpty(newPassword)) {
                AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_please_enter_new_password);
                return;
            }

            String retypePassword = this.retypePasswordEdit.getText().toString();
            if (StringUtil.isNullOrEmpty(retypePassword)) {
                AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_please_retype_password);
                return;
            }

            // The old password is compared locally with the credentials held by the user service,
            // so a wrong entry never starts the task.
            if (!oldPassword.equals(Registry.getUserService().getCredentials().getPassword())) {
                AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_old_password_does_not_match);
                return;
            }

            // Exact, case-sensitive comparison; for example, "Abc1" and "abc1" fail here.
            if (!newPassword.equals(retypePassword)) {
                AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_new_password_does_not_match);
                return;
            }

            new ChangePasswordTask().execute();
        } else {
            AlertUtil.showErrorAlert(getActivity(), "Connection Error", "Check your network settings and try again");
        }
    }

    /**
     * Runs the change request off the main thread behind a wait dialog and encodes the outcome as
     * a String: empty for success, otherwise a message to show the user.
     */
    private class ChangePasswordTask extends WaitDialogTask<Void, Void, String> {
        public ChangePasswordTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The retyped value is sent as well, so the service receives all three fields. A
                // non-success response yields its status message, and a UserMessageException
                // yields its own message.
                RestResponse response = Registry.getUserService()
                        .changePassword(getActivity(), oldPasswordEdit.getText().toString()
                                , newPasswordEdit.getText().toString(), retypePasswordEdit.getText().toString());
                if (response.isSuccess()) {
                    return "";
                }
                return response.getStatusCodeMessage();
            } catch (UserMessageException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void postExecuteWork(String result) {
            Activity authActivity = getActivity();
            // Null is treated as success as well as the empty string that doInBackground returns;
            // any non-empty string is shown as the error text.
            if (result == null || result.isEmpty()) {


                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Password changed successfully.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK closes the screen, so the user goes back only after
                                // acknowledging the change.
                                getActivity().finish();
                                dialog.cancel();

                            }
                        })
                        .show();

            } else {
                AlertUtil.showErrorAlert(getActivity(), R.string.generic_error_title, result);
            }
            if (authActivity != null && authActivity.isFinishing()) {
            }
        }
    }

}
