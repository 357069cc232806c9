package jalsania;

import android.app.Activity;
import android.widget.EditText;

import com.evneza.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jalsania.activities.login.LoginActivity;
import jalsania.activities.splash.InitialActivity;
import jalsania.activities.tabs._tab_generic.TabActivity;
import stubs.robolectric.AppDriver;
import stubserver.StubServer;

/** Base of the tests: the app runs from its launcher under Robolectric against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppDriver app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
        server.reset();
        app = new AppDriver();
    }

    /** Starts the app from its launcher and waits for the login screen. */
    protected LoginActivity start() throws Exception {
        app.launch(InitialActivity.class);
        return app.waitFor(LoginActivity.class, 20000);
    }

    /** Types the user name and password into the login screen and taps sign in. */
    protected void typeLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText(user);
        ((EditText) login.findViewById(R.id.loginPasswordEdit)).setText(password);
        login.findViewById(R.id.loginSignInButton).performClick();
    }

    /** Starts the app, logs in and returns the first tab that opens. */
    protected TabActivity loginAs(String user, String password) throws Exception {
        typeLogin(start(), user, password);
        return app.waitFor(TabActivity.class, 30000);
    }
}
