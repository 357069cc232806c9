/*
 * Startup screen that shows the app version, checks the network and Google Play services each time
 * it resumes, and then tries a silent login with stored credentials on a background task. A
 * successful login opens either the suspension screen or the user's initial tab activity, each in
 * a fresh task. Any other outcome opens the login screen after a one-second pause. The login task
 * runs at most once per activity instance, guarded by isInitialized, because onResume fires again
 * after the Play services dialog closes or whenever the screen returns.
 */
package jalsania.activities.splash;

import jalsania.activities.login.LoginActivity;
import jalsania.model.PreferenceTabItem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.views.SuspensionActivity;
import com.evneza.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;

public class InitialActivity extends AppCompatActivity {

    public Context context;
    private ImageView logo;
    /**
     * Delay in milliseconds before the login screen opens; the successful-login path starts its
     * next screen without waiting.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    /**
     * Set once InitialTask has started so that later onResume calls do not log in a second time.
     */
    private boolean isInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getApplicationContext();
        setContentView(R.layout.activity_initial);

        FirebaseApp.initializeApp(this);

        this.logo = (ImageView) findViewById(R.id.login_logo);
        TextView txtVersion = (TextView) findViewById(R.id.versionTextSplash);

        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows versionName followed by versionCode in parentheses, for example "2.3.1 (45)".
            txtVersion.setText(packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as connected, while a null active network
        // means there is no connection at all.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            if (checkPlayServices()) {
                // Reached only when both the network and the Play services checks pass, so a
                // failed check leaves isInitialized false and the next onResume tries again.
                if (!isInitialized) {
                    new InitialTask().execute();
                    isInitialized = true;
                }
            }

        } else {
            // Nothing else is started here; the checks run again on the next onResume.
            AlertUtil.showErrorAlert(InitialActivity.this, "Connection Error", "Check your network settings and try again");
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable status shows the platform
     * repair dialog, and an unrecoverable one shows a toast and closes the activity. Both cases
     * return false, so onResume skips the login.
     */
    private boolean checkPlayServices() {
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                showErrorDialog(status);
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    void showErrorDialog(int code) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, this, REQUEST_CODE_RECOVER_PLAY_SERVICES);
        // Cancelling the repair dialog closes the splash screen instead of leaving it idle.
        dialog.setOnCancelListener(dialogInterface -> finish());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                // Only a cancelled result closes the screen. Any other result for this request
                // just returns, and the following onResume repeats the Play services check.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attempts a login off the main thread with stored credentials, then routes to the next screen
     * on the main thread; the two phases pass the outcome through these fields.
     */
    private class InitialTask extends AsyncTask<Void, Void, Void> {

        private boolean successfullyLoggedIn = false;
        private String error = "";
        private Credentials credentials;

        @Override
        protected Void doInBackground(Void... voids) {
            credentials = Registry.getUserService().getCredentials();
            // With no stored credentials or an empty password, no request is made,
            // successfullyLoggedIn stays false and the login screen follows.
            if (credentials != null && !StringUtil.isNullOrEmpty(credentials.getPassword())) {
                RestResponse restResponse = Registry.getUserService().login(InitialActivity.this, credentials.getUserName(), credentials.getPassword());
                if (restResponse != null) {
                    if (restResponse.isSuccess()) {
                        successfullyLoggedIn = true;
                    } else
                        error = (restResponse.getErrorMessage());
                } else {
                    error = ("Error communicating with server");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Skips all navigation if the splash screen is already closing, for example when the
            // user left it while the login was running.
            if (InitialActivity.this.isFinishing()) {
                return;
            }

            if (successfullyLoggedIn) {
                User u = Registry.getUserService().getUser();
                FirebaseApp.initializeApp(getBaseContext());

                if (u.isSuspended()) {
                    Intent myIntent = new Intent(InitialActivity.this, SuspensionActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the splash screen and everything else from
                    // the back stack, so Back cannot return here; this is why this branch does not
                    // call finish.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                } else {

                    Intent intent = PreferenceTabItem.createIntentForInitialActivity(InitialActivity.this);
                    // The initial tab opens as the root screen, so it is told not to show a back
                    // button.
                    intent.putExtra("display_back_button", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            } else {
                // Waits SPLASH_DISPLAY_LENGTH ms so the splash stays visible, then animates the
                // logo into the login screen through the shared element name "logo". It then
                // finishes the splash so Back does not return to it.
                new Handler().postDelayed(() -> {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(InitialActivity.this, logo, "logo");
                    Intent intent = new Intent(InitialActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent, options.toBundle());
                    finish();
                }, SPLASH_DISPLAY_LENGTH);
            }
        }
    }

}
