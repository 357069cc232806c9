package stubs.robolectric;

import android.app.Activity;
import android.widget.EditText;

import com.evneza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jalsania.activities.login.LoginActivity;
import jalsania.activities.splash.InitialActivity;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Stands in for a person starting the app on a device: launches the launcher activity under
 * Robolectric against the stub server, logs in when -Dlogin=user:password is given, writes a
 * picture of the screen it reaches to target/start.png and prints which activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        app.launch(InitialActivity.class);
        Activity login = app.waitFor(LoginActivity.class, 20000);
        String given = System.getProperty("login", "");
        if (given.contains(":")) {
            ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText(given.substring(0, given.indexOf(':')));
            ((EditText) login.findViewById(R.id.loginPasswordEdit)).setText(given.substring(given.indexOf(':') + 1));
            login.findViewById(R.id.loginSignInButton).performClick();
            app.waitFor(jalsania.activities.tabs._tab_generic.TabActivity.class, 30000);
            for (int i = 0; i < 20; i++) AppDriver.idle();
        }
        File png = app.screenshot(new File("target/start.png"));
        System.out.println("Showing: " + app.current().getClass().getName() + " (picture: " + png + ")");
    }
}
