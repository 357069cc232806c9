package jalsania.activities.login;

import jalsania.activities.forgot_password.ForgotPasswordActivity;
import jalsania.model.PreferenceTabItem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.SystemUtil;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.jalsania.android.core.views.SuspensionActivity;
import com.evneza.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Email and password form. A successful login opens the suspension screen or the first saved tab,
 * like the splash screen's auto-login does.
 */
public class LoginFragment extends Fragment {

    /**
     * Set by a push received while logged out, so the next login asks for the dispatch data too.
     */
    public static final String INCLUDE_DISPATCH_DATA_ON_LOGIN_KEY = "jalsania.activities.login.LoginFragment.includeDispatchDataOnLogin";

    private EditText userNameEdit;
    private EditText passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_login, container, false);

        userNameEdit = theView.findViewById(R.id.loginUserNameEdit);
        passwordEdit = theView.findViewById(R.id.loginPasswordEdit);

        // Stored credentials remain when the automatic login failed: their user name is filled in.
        Credentials credentials = Registry.getUserService().getCredentials();
        if (credentials != null && credentials.getUserName() != null) {
            userNameEdit.setText(credentials.getUserName());
        }

        Button signInButton = theView.findViewById(R.id.loginSignInButton);
        signInButton.setOnClickListener(v -> signIn());

        Button forgotPasswordButton = theView.findViewById(R.id.loginForgotPasswordButton);
        forgotPasswordButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
            intent.putExtra("username", userNameEdit.getText().toString());
            startActivity(intent);
        });

        return theView;
    }

    private void signIn() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        if (!isConnected) {
            AlertUtil.showErrorAlert(getActivity(), "Connection Error", "Check your network settings and try again");
            return;
        }

        // One alert at a time, in field order.
        if (StringUtil.isNullOrEmpty(userNameEdit.getText().toString().trim())) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.login_please_enter_email);
            return;
        }
        if (StringUtil.isNullOrEmpty(passwordEdit.getText().toString())) {
            AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.login_please_enter_password);
            return;
        }

        new LoginTask(userNameEdit.getText().toString().trim(), passwordEdit.getText().toString()).execute();
    }

    /**
     * Returns an empty string on success, otherwise the message to show.
     */
    private class LoginTask extends WaitDialogTask<Void, Void, String> {
        private final String userName;
        private final String password;

        LoginTask(String userName, String password) {
            super(getActivity(), getString(R.string.please_wait));
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences preferences = SystemUtil.getSharedPreferences(mContext.getApplicationContext());
            Map<String, Object> attributes = new HashMap<String, Object>();
            if (preferences.getBoolean(INCLUDE_DISPATCH_DATA_ON_LOGIN_KEY, false)) {
                attributes.put("includeDispatchData", true);
            }

            RestResponse restResponse = Registry.getUserService().login(mContext, userName, password, attributes);
            if (restResponse == null) {
                return "Error communicating with server";
            }
            if (!restResponse.isSuccess()) {
                String message = StringUtil.isNullOrEmpty(restResponse.getErrorMessage())
                        ? restResponse.getStatusCodeMessage() : restResponse.getErrorMessage();
                return StringUtil.isNullOrEmpty(message) ? mContext.getString(R.string.login_failed) : message;
            }
            // The flag is used once.
            preferences.edit().remove(INCLUDE_DISPATCH_DATA_ON_LOGIN_KEY).apply();
            return "";
        }

        @Override
        protected void postExecuteWork(String result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!StringUtil.isNullOrEmpty(result)) {
                AlertUtil.showErrorAlert(getActivity(), R.string.generic_error_title, result);
                return;
            }

            User user = Registry.getUserService().getUser();
            Intent intent;
            if (user != null && user.isSuspended()) {
                intent = new Intent(getActivity(), SuspensionActivity.class);
            } else {
                intent = PreferenceTabItem.createIntentForInitialActivity(getActivity());
                intent.putExtra("display_back_button", false);
            }
            // Back must not return to the login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
