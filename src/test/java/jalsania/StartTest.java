/*
 * Checks the launch path: the splash screen leads to the login screen, and logging in as the
 * manager must land on a tab screen that is the map tab.
 */
package jalsania;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jalsania.activities.login.LoginActivity;
import jalsania.activities.splash.InitialActivity;
import jalsania.activities.tabs._tab_generic.TabActivity;

public class StartTest extends AppTest {

    @Test
    public void startsAtLoginAndLoggingInOpensTheFirstTab() throws Exception {
        app.launch(InitialActivity.class);
        shot("splash");
        LoginActivity login = app.waitFor(LoginActivity.class, 20000);
        shot("login");
        typeLogin(login, "manager", "manager1");
        TabActivity tab = app.waitFor(TabActivity.class, 30000);
        // The actual class name is the failure message, so a wrong first tab is named in the
        // report.
        assertTrue(tab.getClass().getName(), tab instanceof jalsania.activities.tabs.map.MapTabActivity);
    }
}
