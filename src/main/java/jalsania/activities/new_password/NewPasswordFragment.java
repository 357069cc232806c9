package jalsania.activities.new_password;

import jalsania.activities.login.LoginActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

/**
 * Sends the emailed code with the new password for the reset request started on the
 * forgot-password screen (its uuid comes in the intent).
 */
public class NewPasswordFragment extends Fragment {

    public static final String EXTRA_UUID = "jalsania.activities.new_password.NewPasswordFragment.uuid";

    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText retypePasswordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_new_password, container, false);
        codeEdit = theView.findViewById(R.id.newPasswordCodeEdit);
        newPasswordEdit = theView.findViewById(R.id.newPasswordNewPasswordEdit);
        retypePasswordEdit = theView.findViewById(R.id.newPasswordRetypePasswordEdit);

        Button cancelButton = theView.findViewById(R.id.newPasswordCancelButton);
        cancelButton.setOnClickListener(v -> getActivity().finish());

        Button saveButton = theView.findViewById(R.id.newPasswordSaveButton);
        saveButton.setOnClickListener(v -> saveNewPassword());
        return theView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveNewPassword() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            AlertUtil.showErrorAlert(getActivity(), "Connection Error", "Check your network settings and try again");
            return;
        }

        // One alert at a time, in field order.
        if (StringUtil.isNullOrEmpty(codeEdit.getText().toString().trim())) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.new_password_please_enter_code);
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
        if (!newPassword.equals(retypePassword)) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.change_password_new_password_does_not_match);
            return;
        }

        new SaveNewPasswordTask(getActivity().getIntent().getStringExtra(EXTRA_UUID),
                codeEdit.getText().toString().trim(), newPassword).execute();
    }

    /**
     * Returns an empty string on success, otherwise the message to show.
     */
    private class SaveNewPasswordTask extends WaitDialogTask<Void, Void, String> {
        private final String uuid;
        private final String code;
        private final String newPassword;

        SaveNewPasswordTask(String uuid, String code, String newPassword) {
            super(getActivity(), getString(R.string.please_wait));
            this.uuid = uuid;
            this.code = code;
            this.newPassword = newPassword;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                RestResponse response = Registry.getUserService().saveNewPassword(mContext, uuid, code, newPassword);
                if (response != null && response.isSuccess()) {
                    return "";
                }
                String message = response == null ? null : response.getStatusCodeMessage();
                if (StringUtil.isNullOrEmpty(message) && response != null) {
                    message = response.getErrorMessage();
                }
                return StringUtil.isNullOrEmpty(message) ? "Error communicating with server" : message;
            } catch (UserMessageException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void postExecuteWork(String result) {
            if (getActivity() == null) {
                return;
            }
            if (!StringUtil.isNullOrEmpty(result)) {
                AlertUtil.showErrorAlert(getActivity(), R.string.general_error_title, result);
                return;
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("Password changed successfully.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Back to a fresh login screen; the forgot-password screens are dropped.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    })
                    .show();
        }
    }
}
