/*
 * Drives the account screens end to end: login, forgot and change password, My Account, logout,
 * card management and the suspension screen. Each test acts through real views and checks two
 * things: the alert the app shows, and the records in the test server's JSON data, such as users,
 * passwordResets and charges. The awaitAlert helper waits for a message and then dismisses it with
 * a button, so the steps inside a test must run in order. Each failing input is tried before the
 * valid one, because each try must raise and clear its own alert. The stored helper reads the Room
 * database on a worker thread, and openMyAccount reaches My Account through the More tab list.
 */
package jalsania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evneza.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.views.AboutActivity;
import com.jalsania.android.core.views.HelpContact;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.ManageCardActivity;
import com.jalsania.android.core.views.MyAccountActivity;
import com.jalsania.android.core.views.SuspensionActivity;
import com.jalsania.android.core.views.map.MapActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.robolectric.shadows.ShadowAlertDialog;

import jalsania.AppTest;
import jalsania.activities.change_password.ChangePasswordActivity;
import jalsania.activities.forgot_password.ForgotPasswordActivity;
import jalsania.activities.login.LoginActivity;
import jalsania.activities.new_password.NewPasswordActivity;
import jalsania.activities.splash.InitialActivity;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.more.MoreTabActivity;
import jalsania.activities.tabs.my_account.MyAccountTabActivity;
import jalsania.database.JalsaniaDatabase;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.trackers.Tracker;
import jalsania.model.PreferenceTabItem;
import stubs.robolectric.AppDriver;

public class AccountTest extends AppTest {

    @Test
    public void startLogsInWithStoredCredentialsAndNeedsANetwork() throws Exception {
        // Logging in first leaves credentials behind, so launching the splash screen again is
        // expected to go straight to the map tab without the login form.
        loginAs("manager", "manager1");
        app.launch(InitialActivity.class);
        app.waitFor(MapTabActivity.class, 30000);

        // Setting the active network info to null through the Robolectric shadow makes the device
        // look offline for the next launch.
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch(InitialActivity.class);
        // getLatestAlertDialog returns the newest dialog, which here must come from the offline
        // launch just above.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection Error", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersMessage() throws Exception {
        LoginActivity login = start();
        // Each failing check is tried in turn: empty email, then empty password, then a wrong
        // password, and each alert is dismissed before the next try.
        typeLogin(login, "", "");
        awaitAlert("Please enter Email Address.");
        typeLogin(login, "manager", "");
        awaitAlert("Please enter Password.");
        typeLogin(login, "manager", "wrong");
        awaitAlert("Invalid username or password.");
        typeLogin(login, "manager", "manager1");
        app.waitFor(MapTabActivity.class, 30000);
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordWithTheCodeFromTheServer() throws Exception {
        LoginActivity login = start();
        ((EditText) login.findViewById(R.id.loginUserNameEdit)).setText("manager");
        // The username typed on the login screen is expected to carry over into the
        // forgot-password email field.
        login.findViewById(R.id.loginForgotPasswordButton).performClick();
        ForgotPasswordActivity forgot = app.waitFor(ForgotPasswordActivity.class, 10000);
        EditText email = forgot.findViewById(R.id.forgotPasswordEmailAddressEdit);
        assertEquals("manager", email.getText().toString());
        shot("forgot-password");
        // An empty address and then an unknown one ("nobody") must each be rejected before the
        // real account is sent.
        email.setText("");
        forgot.findViewById(R.id.forgotPasswordSendPasswordButton).performClick();
        awaitAlert("Please enter Email Address.");
        email.setText("nobody");
        forgot.findViewById(R.id.forgotPasswordSendPasswordButton).performClick();
        awaitAlert("No account was found for nobody.");
        email.setText("manager");
        forgot.findViewById(R.id.forgotPasswordSendPasswordButton).performClick();

        NewPasswordActivity next = app.waitFor(NewPasswordActivity.class, 20000);
        // The test cannot read the email, so it takes the code from the first entry of the
        // server's passwordResets list.
        JsonObject reset = server.data().getAsJsonArray("passwordResets").get(0).getAsJsonObject();
        String code = reset.get("code").getAsString();
        ((EditText) next.findViewById(R.id.newPasswordNewPasswordEdit)).setText("fresh2");
        ((EditText) next.findViewById(R.id.newPasswordRetypePasswordEdit)).setText("fresh2");
        shot("new-password");
        next.findViewById(R.id.newPasswordSaveButton).performClick();
        // Saving with matching passwords but no code must fail on the missing code first.
        awaitAlert("Please enter the code from the email.");
        ((EditText) next.findViewById(R.id.newPasswordCodeEdit)).setText(code.equals("000000") ? "111111" : "000000");
        next.findViewById(R.id.newPasswordSaveButton).performClick();
        awaitAlert("The code is not correct.");
        ((EditText) next.findViewById(R.id.newPasswordCodeEdit)).setText(code);
        next.findViewById(R.id.newPasswordSaveButton).performClick();
        awaitAlert("Password changed successfully.");

        // After a successful reset the login screen comes back, and the new password fresh2 must
        // log in.
        typeLogin(app.waitFor(LoginActivity.class, 10000), "manager", "fresh2");
        app.waitFor(MapTabActivity.class, 30000);
    }

    @Test
    public void changePasswordChecksTheFormAndTheNewPasswordLogsIn() throws Exception {
        MyAccountTabActivity account = openMyAccount(loginAs("manager", "manager1"));
        account.findViewById(R.id.myAccountChangePasswordText).performClick();
        ChangePasswordActivity change = app.waitFor(ChangePasswordActivity.class, 10000);
        shot("change-password");
        // The order covers: empty old password, wrong old password (manager2), and new passwords
        // that differ by one character (new-pass against new-pas).
        fillChangePassword(change, "", "new-pass", "new-pass");
        awaitAlert("Please enter your old password.");
        fillChangePassword(change, "manager2", "new-pass", "new-pass");
        awaitAlert("The old password is not correct.");
        fillChangePassword(change, "manager1", "new-pass", "new-pas");
        awaitAlert("The new passwords do not match.");
        fillChangePassword(change, "manager1", "new-pass", "new-pass");
        awaitAlert("Password changed successfully.");
        // A successful change closes the change-password screen.
        assertTrue(change.isFinishing());
        // The server's user record must now hold the new password.
        assertEquals("new-pass", user("manager").get("password").getAsString());

        account.findViewById(R.id.myAccountLogoutText).performClick();
        LoginActivity login = app.waitFor(LoginActivity.class, 10000);
        // Waits until the stored credentials are cleared, so the login that follows starts from a
        // logged-out state.
        AppDriver.until(() -> Registry.getUserService().getCredentials() == null, 10000);
        typeLogin(login, "manager", "manager1");
        // The old password manager1 must now be refused.
        awaitAlert("Invalid username or password.");
        typeLogin(login, "manager", "new-pass");
        app.waitFor(MapTabActivity.class, 30000);
    }

    @Test
    public void myAccountOpensItsScreensAndLogsOut() throws Exception {
        MyAccountTabActivity account = openMyAccount(loginAs("manager", "manager1"));
        EditText name = account.findViewById(R.id.myAccountNameEdit);
        // The form is expected to load the first name Maria from the server's user record.
        assertEquals("Maria", name.getText().toString());
        shot("my-account");
        name.setText("Mary");
        account.findViewById(R.id.myAccountSaveButton).performClick();
        awaitAlert("Your account was saved.");
        // Saving writes the edited first name back into the server's user record.
        assertEquals("Mary", user("manager").get("firstName").getAsString());
        account.findViewById(R.id.myAccountAboutText).performClick();
        String version = ((TextView) app.waitFor(AboutActivity.class, 10000).findViewById(R.id.aboutVersionText)).getText().toString();
        // Only the prefix "Version " and the suffix " (2138)" are fixed; the text between them is
        // not checked.
        assertTrue(version, version.startsWith("Version ") && version.endsWith(" (2138)"));
        shot("about");
        account.findViewById(R.id.myAccountHelpText).performClick();
        WebView web = app.waitFor(HelpContact.class, 10000).findViewById(R.id.webView);
        // The Robolectric WebView shadow records the last URL loaded, which must be the FAQ page.
        assertEquals("http://www.support-site.example/faq", shadowOf(web).getLastLoadedUrl());
        account.findViewById(R.id.myAccountManageCardText).performClick();
        app.waitFor(ManageCardActivity.class, 10000);

        // The user record holds a push entry while logged in; after logout, once the credentials
        // are cleared, it must be gone.
        assertTrue(user("manager").has("push"));
        account.findViewById(R.id.myAccountLogoutText).performClick();
        app.waitFor(LoginActivity.class, 10000);
        AppDriver.until(() -> Registry.getUserService().getCredentials() == null, 10000);
        assertFalse(user("manager").has("push"));
    }

    @Test
    public void theNextUserAfterALogOutStartsWithOnlyTheirOwnPresetGroupsAndTrackers() throws Exception {
        TabActivity tab = loginAs("manager", "manager1");
        JalsaniaDatabase db = JalsaniaDatabase.getInstance(ApplicationProvider.getApplicationContext());
        // Waits until both the group table and the tracker table hold more than one row, so the
        // manager's data is in place before the preset is edited.
        AppDriver.until(() -> stored(() -> db.trackerGroupDao().getAllTrackerGroupIdsNotLiveData()).size() > 1
                && stored(() -> db.trackerDao().getAllTrackers()).size() > 1, 20000);
        // the manager narrows the default preset to one group
        stored(() -> {
            GlobalFilterPreset preset = db.filterDao().getSelectedPresetNoLiveData();
            // The default preset's group filter is replaced with a new mutable list holding only
            // group 7002.
            preset.groupFilter.selectedGroupIds = new ArrayList<>(Collections.singletonList(7002L));
            db.filterDao().update(preset);
            return null;
        });
        openMyAccount(tab).findViewById(R.id.myAccountLogoutText).performClick();

        // the courier, of another company, logs in on the same device
        typeLogin(app.waitFor(LoginActivity.class, 10000), "courier", "courier1");
        app.waitFor(TabActivity.class, 30000);
        AppDriver.until(() -> !stored(() -> db.trackerDao().getAllTrackers()).isEmpty(), 20000);
        finishBackgroundTasks();
        // Every tracker left on the device must belong to the courier's group 7201; each vehicle
        // name serves as its failure message.
        for (Tracker t : stored(() -> db.trackerDao().getAllTrackers())) {
            assertEquals(t.getVehicleName(), Long.valueOf(7201), t.getGroupId());
        }
        // the app keeps "All" as group 0 beside the user's groups
        assertEquals(Arrays.asList(0L, 7201L), stored(() -> db.trackerGroupDao().getAllTrackerGroupIdsNotLiveData()));
        List<GlobalFilterPreset> presets = stored(() -> db.filterDao().getAllNotLiveData());
        // Exactly one preset must remain, titled None, and it must not carry the manager's group
        // 7002.
        assertEquals(1, presets.size());
        assertEquals("None", presets.get(0).title);
        assertFalse(presets.get(0).groupFilter.selectedGroupIds.contains(7002L));
    }

    /** Reads the app's database off the main thread, as Room wants. */
    private static <T> T stored(Callable<T> query) {
        // The query runs on a new thread, and task.get blocks the test thread until that thread
        // finishes.
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // task.get wraps whatever the query throws, and rethrowing it as an AssertionError
            // fails the test with that cause attached.
            throw new AssertionError(e);
        }
    }

    @Test
    public void manageCardShowsTheCardOnFileAndSavesANewOne() throws Exception {
        openMyAccount(loginAs("manager", "manager1")).findViewById(R.id.myAccountManageCardText).performClick();
        ManageCardActivity card = app.waitFor(ManageCardActivity.class, 10000);
        TextView current = card.findViewById(R.id.manageCardCurrentCardText);
        // The current-card text fills in later, so the test waits until it is non-empty before
        // comparing.
        AppDriver.until(() -> current.getText().length() > 0, 10000);
        // The card on file is shown on three lines: holder name, the number masked down to its
        // last four digits, and the expiry as month/year.
        assertEquals("Maria Lopez\n************4242\nExpires 09/2028", current.getText().toString());
        shot("manage-card");

        // Tried in order: an empty number field, a four-digit number, and then the 16-digit number
        // 4111111111111111.
        fillCard(card, "Maria Lopez", "", "3", "2030");
        awaitAlert("Please fill in every card field.");
        fillCard(card, "Maria Lopez", "4111", "3", "2030");
        awaitAlert("The card number is not valid.");
        fillCard(card, "Maria Lopez", "4111111111111111", "3", "2030");
        // The success message names the last four digits of the saved number, 1111.
        awaitAlert("The card ending in 1111 was saved.");
        assertTrue(card.isFinishing());
        // a user in good standing saves the card without a charge
        assertEquals(0, server.data().getAsJsonArray("charges").size());
    }

    @Test
    public void suspensionScreenLogsOutAndShowsAgainAtStart() throws Exception {
        typeLogin(start(), "suspended", "suspended1");
        SuspensionActivity suspension = app.waitFor(SuspensionActivity.class, 30000);
        // The suspended user sees the unpaid-balance message, and the Continue button is hidden,
        // which leaves only logout.
        assertEquals("Your account is suspended for an unpaid balance.", text(suspension, R.id.suspension_suspensionMessageText));
        assertEquals(View.GONE, suspension.findViewById(R.id.btnContinue).getVisibility());
        shot("suspension");
        // Launching from the splash screen again must lead back to the suspension screen.
        app.launch(InitialActivity.class);
        suspension = app.waitFor(SuspensionActivity.class, 30000);
        suspension.findViewById(R.id.btnLogout).performClick();
        app.waitFor(LoginActivity.class, 10000);
        AppDriver.until(() -> Registry.getUserService().getCredentials() == null, 10000);
        // Logging out from this screen must also remove the user's push entry on the server.
        assertFalse(user("suspended").has("push"));
    }

    @Test
    public void suspendedUserContinuesToTheMapAndTheCardChargeIsDeclined() throws Exception {
        typeLogin(start(), "grace", "grace1");
        SuspensionActivity suspension = app.waitFor(SuspensionActivity.class, 30000);
        // The grace-period user sees the days left, and the Logout button is hidden, so Continue
        // is the way forward.
        assertEquals("You have 5 days left to update your card.", text(suspension, R.id.txtGracePeriod));
        assertEquals(View.GONE, suspension.findViewById(R.id.btnLogout).getVisibility());
        suspension.findViewById(R.id.btnContinue).performClick();
        MapActivity map = app.waitFor(MapActivity.class, 30000);
        // Home is looked up by its visible text across the whole view tree, polling until it
        // appears.
        AppDriver.until(() -> viewWithText(map.getWindow().getDecorView(), "Home") != null, 10000);
        viewWithText(map.getWindow().getDecorView(), "Home").performClick();
        // Card management is reached here through Home, then the main screen, then My Account.
        app.waitFor(MainActivity.class, 10000).findViewById(R.id.mainMyAccountTextView).performClick();
        app.waitFor(MyAccountActivity.class, 10000).findViewById(R.id.myAccountManageCardText).performClick();
        ManageCardActivity card = app.waitFor(ManageCardActivity.class, 10000);
        TextView current = card.findViewById(R.id.manageCardCurrentCardText);
        AppDriver.until(() -> current.getText().length() > 0, 10000);
        assertEquals("No card on file.", current.getText().toString());

        fillCard(card, "Gina Park", "4111111111111111", "3", "2030");
        // A declined charge keeps the card screen open, unlike the plain save test, where it
        // finishes.
        awaitAlert("The card ending in 1111 was saved, but the charge was declined. The account is still unpaid.");
        assertFalse(card.isFinishing());
        // a user in their grace period saves the card and asks for the charge
        JsonObject charge = server.data().getAsJsonArray("charges").get(0).getAsJsonObject();
        // The first recorded charge must belong to the grace user.
        assertEquals("grace", charge.get("userName").getAsString());
    }

    // ---- helpers ----

    /** Opens My Account from the More tab, as the user does. */
    private MyAccountTabActivity openMyAccount(TabActivity tab) throws Exception {
        // Taps the More tab, then clicks each list row whose iconId equals the My Account tab id.
        // If no row matches, nothing is clicked and the final wait fails on its timeout.
        tab.findViewById(R.id.tab_more).performClick();
        MoreTabActivity more = app.waitFor(MoreTabActivity.class, 10000);
        ListView rows = more.findViewById(R.id.moreNavigationTabListView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((PreferenceTabItem) rows.getAdapter().getItem(i)).iconId == R.id.tab_my_account) {
                // Clicks through the list with no row view; position i doubles as the item id.
                rows.performItemClick(null, i, i);
            }
        }
        return app.waitFor(MyAccountTabActivity.class, 10000);
    }

    /**
     * Fills the old, new and retyped password fields and presses the button; the outcome shows as
     * an alert that the caller awaits.
     */
    private static void fillChangePassword(Activity screen, String old, String password, String retype) {
        ((EditText) screen.findViewById(R.id.change_passwordOldPasswordEdit)).setText(old);
        ((EditText) screen.findViewById(R.id.change_passwordNewPasswordEdit)).setText(password);
        ((EditText) screen.findViewById(R.id.change_passwordRetypePasswordEdit)).setText(retype);
        screen.findViewById(R.id.change_passwordChangePasswordButton).performClick();
    }

    /**
     * Fills the card name, number, month and year as text and presses Save; the app's alert then
     * tells the caller the outcome.
     */
    private static void fillCard(Activity screen, String name, String number, String month, String year) {
        ((EditText) screen.findViewById(R.id.manageCardNameEdit)).setText(name);
        ((EditText) screen.findViewById(R.id.manageCardNumberEdit)).setText(number);
        ((EditText) screen.findViewById(R.id.manageCardMonthEdit)).setText(month);
        ((EditText) screen.findViewById(R.id.manageCardYearEdit)).setText(year);
        screen.findViewById(R.id.manageCardSaveButton).performClick();
    }

    /**
     * Searches depth-first and returns the first TextView, or subclass such as a Button, whose
     * text equals the given string, or null if none does.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The view must be a TextView or a subclass; its text is returned as a String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Scans the server's users array for a matching userName and returns that record, or null when
     * none matches.
     */
    private JsonObject user(String name) {
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (name.equals(u.getAsJsonObject().get("userName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static String shownAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog or the newest one is no longer showing; otherwise
        // returns its message, with String.valueOf turning a null message into "null".
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for an alert with the message and answers it with its OK button. */
    private static void awaitAlert(String message) throws Exception {
        // Polls for up to 30 seconds of wall-clock time, letting the app run idle work and
        // sleeping 20 ms between checks.
        long end = System.currentTimeMillis() + 30000;
        while (!message.equals(shownAlert()) && System.currentTimeMillis() < end) {
            AppDriver.idle();
            Thread.sleep(20);
        }
        // If the deadline passed first, this reports the expected message against the one that is
        // showing, or null.
        assertEquals(message, shownAlert());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        (ok != null && ok.getVisibility() == View.VISIBLE ? ok : d.getButton(AlertDialog.BUTTON_NEUTRAL)).performClick();
        // Runs idle work so the dismissal is handled before the caller's next step.
        AppDriver.idle();
    }
}
