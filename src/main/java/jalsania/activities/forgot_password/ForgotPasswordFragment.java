/*
 * Starts the forgot-password flow. onCreateView locks the orientation, generates a fresh random
 * UUID, prefills the email field from the "username" intent extra when present, and wires buttons
 * for going back, emailing support and sending the request. Sending checks connectivity and a
 * non-empty address, then runs SendPasswordTask. That task may switch the stored server connection
 * based on a two-character prefix on the address before it calls the user service. On success the
 * same UUID is passed to NewPasswordActivity; on failure the message is shown in a dialog.
 */
package jalsania.activities.forgot_password;

import jalsania.activities.new_password.NewPasswordActivity;
import jalsania.activities.new_password.NewPasswordFragment;
import jalsania.util.OrientationUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.ConnectionInfo;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.UUID;

public class ForgotPasswordFragment extends Fragment {

    private Button btnEmailSupport;
    private Button btnReturnToSign;
    private EditText emailAddressEdit;
    /**
     * Created anew on each onCreateView call. The same value goes to generateForgotPassword and
     * then into NewPasswordFragment.EXTRA_UUID, so a recreated view produces a different one.
     */
    private String uuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OrientationUtil.setOrientationLock(getActivity());
        View theView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        uuid = UUID.randomUUID().toString();
        emailAddressEdit = (EditText)theView.findViewById(R.id.forgotPasswordEmailAddressEdit);
        btnEmailSupport = (Button) theView.findViewById(R.id.emailSupport);
        btnReturnToSign = (Button) theView.findViewById(R.id.forgotPasswordBackToLoginButton);
        btnReturnToSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btnEmailSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses ACTION_SENDTO with the support address URI from resources. If no app can
                // handle it, startActivity throws and the catch shows a toast instead of crashing.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse(getResources().getString(R.string.support_email_uri)));
                try {
                    startActivity(email);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Please install an Email Application", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button sendPasswordButton = (Button)theView.findViewById(R.id.forgotPasswordSendPasswordButton);
        sendPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify we have a connection.
                ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // The same offline rule applies as on the change-password screen: no active
                // network, or one that is not connected or connecting, shows the connection alert.
                boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

                if (isConnected) {
                    // Only emptiness is checked here; no format check is made on the address.
                    if (StringUtil.isNullOrEmpty(emailAddressEdit.getText().toString()))
                    {
                        final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle(R.string.attention);
                        alert.setMessage("Please enter Email Address.");
                        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                        return;
                    }
                    // The task reads the field again in the background, so prefix handling and
                    // trimming happen there, not here.
                    new SendPasswordTask().execute();
                } else {
                    AlertUtil.showErrorAlert(getActivity(), "Connection Error", "Check your network settings and try again");
                }
            }
        });

        // getExtras returns null when the intent carries no extras, and the b.getString call then
        // throws. The catch treats that as the normal case where nothing is prefilled.
        try{
            Bundle b = getActivity().getIntent().getExtras();
            String username = b.getString("username");
            emailAddressEdit.setText(username);
        }catch (NullPointerException n){
            Log.d("NullPointer Exception", "The login screen did not send the username succesfully but that's ok the user can enter their username.");
        }


        return theView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the forgot-password request behind a wait dialog and returns an empty string on
     * success, or a message for the user on failure.
     */
    private class SendPasswordTask extends WaitDialogTask<Void, Void, String> {
        public SendPasswordTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String productKey = getString(R.string.product);
                String emailAddress = emailAddressEdit.getText().toString();

                /* Automatic prefix check if user prepends something (like s: for stage) then alter the endpoint */
                if (!StringUtil.isNullOrEmpty(emailAddress) && emailAddress.length() > 1) {
                    String prefix = emailAddress.substring(0, 2);
                    ConnectionInfo ci = new ConnectionInfo();
                    // Existing connection rows are cleared before the new one is saved below, so
                    // the new entry replaces them rather than adding to them.
                    ConnectionInfo.deleteAll(ConnectionInfo.class);
                    switch (prefix) {
                        case "s:":
                            Log.d("Login Endpoint", "Staging");
                            ci.setHostName("staging.example");
                            emailAddress = emailAddress.substring(2);
                            break;
                        case "d:":
                            Log.d("Login Endpoint", "Development");
                            ci.setHostName("development.example");
                            emailAddress = emailAddress.substring(2);
                            break;
                        default:
                            Log.d("Login Endpoint", "Production");
                            // The default case leaves the address intact and points back to the
                            // default_server resource, which undoes an earlier staging or
                            // development choice.
                            ci.setHostName(Registry.getContext().getString(R.string.default_server));
                            break;
                    }
                    emailAddress = emailAddress.trim();
                    ci.setUseSSL(true);
                    ci.save();
                }

                // A one-character or empty address skips the block above and is sent as typed and
                // untrimmed, using whatever connection was already stored.
                RestResponse response = Registry.getUserService().generateForgotPassword(mContext, uuid, emailAddress, productKey);
                if (response.isSuccess()) {
                    return "";
                }
                return response.getStatusCodeMessage();
            } catch (UserMessageException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void postExecuteWork(final String result) {
            // An empty or null result means success. The next screen receives the uuid sent with
            // this request, and this activity stays open underneath it.
            if (StringUtil.isNullOrEmpty(result)) {
                Intent intent = new Intent(
                        getActivity(),
                        NewPasswordActivity.class);
                intent.putExtra(NewPasswordFragment.EXTRA_UUID, uuid);
                startActivity(intent);
            } else {
                // The failure text is either the response's status message or the exception's
                // message, both set in doInBackground.
                final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                alert.setTitle(R.string.general_error_title);
                alert.setMessage(result);
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            }
        }
    }

}
