package com.jalsania.android.core.views;

import jalsania.activities.new_password.NewPasswordActivity;
import jalsania.util.OrientationUtil;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.UUID;

/**
 * Displays the fragment_forgot_password layout and handles requesting a password reset for the
 * entered email address. On success the new password screen is opened, otherwise an error
 * message is displayed.
 */
public class ForgotPasswordFragment extends Fragment {
    /**
     * Identifies one reset request. The same value is sent with the request and handed to the new
     * password screen, so both must read this field.
     */
    private String uuid;
    private EditText emailAddressEdit;
    private Button btnEmailSupport;
    private Button btnReturnToSign;

    /**
     * Handles layout creation and set up for displaying the forgot password screen.
     * @param inflater  The inflater to set up for the layout.
     * @param container The viewgroup that contains the layout.
     * @param savedInstanceState    The saved state of the fragment.
     * @return  The view that was inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OrientationUtil.setOrientationLock(getActivity());
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // A new id is made each time the view is created. A recreated view therefore starts a new
        // reset request, and any earlier id is no longer passed on.
        uuid = UUID.randomUUID().toString();

        emailAddressEdit = (EditText) view.findViewById(R.id.forgotPasswordEmailAddressEdit);
        btnEmailSupport = (Button) view.findViewById(R.id.emailSupport);
        btnReturnToSign = (Button) view.findViewById(R.id.forgotPasswordBackToLoginButton);

        //handles clicking the back to sign in button, closes the current activity
        btnReturnToSign.setOnClickListener(view1 -> {
            getActivity().finish();
        });

        //Handles clicking the Email Support button.
        btnEmailSupport.setOnClickListener(view1 -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(getResources().getString(R.string.support_email_uri)));
            // startActivity throws when no installed app handles ACTION_SENDTO with this URI. The
            // catch turns that into a toast instead of a crash.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Please install an Email Application", Toast.LENGTH_SHORT).show();
            }
        });

        //Handles clicking the Send Password button.
        Button sendPasswordButton = (Button) view.findViewById(R.id.forgotPasswordSendPasswordButton);
        sendPasswordButton.setOnClickListener(view1 -> {

            //Requires an email address before sending.
            if (StringUtil.isNullOrEmpty(emailAddressEdit.getText().toString())) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(R.string.attention);
                alertDialog.setMessage("Please enter Email Address.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
                alertDialog.show();
                return;
            }

            new SendPasswordTask().execute();
        });

        //Handles populating the email text view with whatever is sent over from the login activity.
        //(whatever the user previously attempted to log in as)
        try {
            // getExtras() is null when the login screen sent no extras, and the catch handles
            // that. A missing "username" key gives null, which leaves the field empty.
            String loginEmail = getActivity().getIntent().getExtras().getString("username");
            emailAddressEdit.setText(loginEmail);
        } catch (NullPointerException exception) {
            Log.d("NullPointer Exception", "The login screen did not send the username succesfully but that's ok the user can enter their username.");
        }

        return view;
    }


    /**
     * Handles the action when the user selects one of the menu options.
     * @param item  The current menu item.
     * @return  True if the home item was handled, otherwise the result of the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

	/* HTTP Tasks */

    /**
     * Task to handle sending the password request to the server.
     */
    private class SendPasswordTask extends WaitDialogTask<Void, Void, String> {
        /**
         * The constructor, displays a wait dialog and passes that information to WaitDialogTask.
         */
        public SendPasswordTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        /**
         *
         * Function to handle making the async call to the server requesting the password.
         * @param voids The void input.
         * @return  Returns an empty string on success, otherwise the error message that should be
         * shown to the user.
         *
         */
        @Override
        protected String doInBackground(Void... voids) {
            try {
                String product = getString(R.string.product);
                String userEmailAddress = emailAddressEdit.getText().toString();
                // At least two characters are needed because substring(0, 2) throws on shorter
                // input. A one-character address skips this block, so the stored connection
                // settings stay as they were.
                if((!StringUtil.isNullOrEmpty(userEmailAddress)) && userEmailAddress.length() > 1) {
                    // A "d:" or "s:" prefix selects the development or staging server instead of production.
                    String urlPrefix = userEmailAddress.substring(0, 2);
                    String updatedUserEmailAddress = userEmailAddress;
                    ConnectionInfo connectionInfo = new ConnectionInfo();
                    // Every stored ConnectionInfo is deleted before the new one is saved. The
                    // saved row then replaces any earlier choice of server.
                    ConnectionInfo.deleteAll(ConnectionInfo.class);
                    switch(urlPrefix) {
                        case "d:":
                            Log.d("Login Endpoint","Development");
                            connectionInfo.setHostName("dev-server.example");
                            updatedUserEmailAddress = userEmailAddress.substring(2);
                            break;
                        case "s:":
                            Log.d("Login Endpoint","Staging");
                            connectionInfo.setHostName("stage-server.example");
                            updatedUserEmailAddress = userEmailAddress.substring(2);
                            break;
                        default:
                            Log.d("Login Endpoint","Production");
                            connectionInfo.setHostName(Registry.getContext().getString(R.string.default_server));
                            break;
                    }
                    // Trimming happens only inside this block. Production addresses are trimmed
                    // here too.
                    updatedUserEmailAddress = updatedUserEmailAddress.trim();
                    connectionInfo.setUseSSL(true);
                    connectionInfo.save();
                    userEmailAddress = updatedUserEmailAddress;
                }

                // Sends the address with any server prefix already removed, together with the same
                // uuid that is passed to the new password screen on success.
                RestResponse result = Registry.getUserService().generateForgotPassword(mContext, uuid,
                        userEmailAddress, product);
                if (result.isSuccess()) {
                    // An empty string means success. postExecuteWork treats null or empty as
                    // success and any other text as the error to show.
                    return "";
                }
                return result.getStatusCodeMessage();
            } catch (UserMessageException ex) {
                // The exception message is shown to the user as it is.
                return ex.getMessage();
            }
        }

        /**
         * Handles the output of the doInBackground method.
         * Opens the new password screen on success, otherwise displays the error message to the user.
         *
         * @param result    The output from the doInBackground method, the message that should appear in the alert box.
         */
        @Override
        protected void postExecuteWork(String result) {
            if (StringUtil.isNullOrEmpty(result)) {
                Intent intent = new Intent(getActivity(), NewPasswordActivity.class);
                // This extra key must match the one NewPasswordActivity reads to find the request.
                intent.putExtra("jalsania.activities.new_password.NewPasswordFragment.uuid", uuid);
                startActivity(intent);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(R.string.general_error_title);
                alertDialog.setMessage(result);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
                alertDialog.show();
            }
        }
    }
}
