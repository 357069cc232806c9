/*
 * Runs FCM intents through the app's FirebaseMessaging service and checks what they leave behind:
 * the stored token, the token the server receives at login, and the notification each data message
 * posts, down to the activity intent a tap starts. Every intent goes through deliver, which sets
 * up a fresh service and runs handleIntent on a worker thread. deliver waits up to 30 seconds for
 * that thread to end, so a push's work, including any background login it makes, is done before
 * the assertions run. Notifications are read from the shadow NotificationManager under the
 * service's notification ids.
 */
package jalsania.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalsania.android.core.util.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import jalsania.AppTest;
import jalsania.activities.login.LoginActivity;
import jalsania.activities.login.LoginFragment;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.alerts.AlertsTabActivity;
import jalsania.activities.tabs.dispatch.DispatchTabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.DriverManagementTabActivity;
import jalsania.activities.tabs.driver_management.self_driver_management.SelfDriverManagementTabActivity;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.messaging.MessagingTabActivity;
import jalsania.model.firebase.FirebaseMessaging;
import stubs.robolectric.AppDriver;

/**
 * Push notifications. Firebase's push service can't be had: the run does the host's part, handing
 * the FCM intents (new token, data message) to the app's declared messaging service the way Play
 * services does, on a worker thread.
 */
public class PushTest extends AppTest {

    /**
     * The application context, which holds the notification manager, the shared preferences and
     * the record of started activities.
     */
    private final Application context = ApplicationProvider.getApplicationContext();

    private void deliver(Intent intent) throws Exception {
        // A new service instance for each delivery, set up through its lifecycle by Robolectric.
        FirebaseMessaging service = Robolectric.setupService(FirebaseMessaging.class);
        Thread worker = new Thread(() -> service.handleIntent(intent), "Firebase-Messaging-Intent-Handle");
        worker.start();
        // Waiting for the worker thread to end makes each delivery synchronous from the test's
        // point of view.
        AppDriver.until(() -> !worker.isAlive(), 30000);
    }

    private void newToken(String token) throws Exception {
        // The NEW_TOKEN action carries the new token in its token extra.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** A data message (type, text, objectId) as FCM delivers it. */
    private void push(String type, String text, String objectId) throws Exception {
        // The RECEIVE action with a sender, a fresh random message id for each push, and the app's
        // own type and text keys.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890")
                .putExtra("google.message_id", java.util.UUID.randomUUID().toString()).putExtra("type", type).putExtra("text", text);
        // objectId is added only when given; several assertions check that its absence reaches the
        // tap intent.
        if (objectId != null) {
            intent.putExtra("objectId", objectId);
        }
        deliver(intent);
    }

    private Notification notification(int id) {
        // Null when nothing was posted under the id, and tap then fails on contentIntent.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification and returns the activity intent it starts. */
    private Intent tap(int id) throws Exception {
        // Clears earlier starts, so getNextStartedActivity returns the one this tap causes.
        shadowOf(context).clearNextStartedActivities();
        notification(id).contentIntent.send();
        AppDriver.idle();
        return shadowOf(context).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent opened) {
        // Compares only the class name of the intent's component.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
    }

    private JsonObject user(String userName) {
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (userName.equals(u.getAsJsonObject().get("userName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private String sentToken(String userName) {
        JsonObject push = user(userName).getAsJsonObject("push");
        // Null while the user's record has no push object, that is, before any token has been
        // sent.
        return push == null ? null : push.get("pushClientRegistrationId").getAsString();
    }

    @Test
    public void aNewTokenIsStoredAndSentAtTheNextLogin() throws Exception {
        LoginActivity login = start();
        newToken("fcm-token-1");
        // The token is stored under the gcm_registration_id preference as soon as it arrives,
        // before any login.
        assertEquals("fcm-token-1", SystemUtil.getSharedPreferences(context).getString("gcm_registration_id", null));
        assertNull(sentToken("manager"));

        // Logging in sends the stored token to the server with the user's record.
        typeLogin(login, "manager", "manager1");
        app.waitFor(TabActivity.class, 30000);
        assertEquals("fcm-token-1", sentToken("manager"));
    }

    @Test
    public void eachNotificationOpensTheScreenItsTypeNames() throws Exception {
        loginAs("manager", "manager1");
        // loginAs sends the token already stored before this test; the new token arrives after the
        // login.
        assertEquals("7777777", sentToken("manager"));
        newToken("fcm-token-2");

        // Type 1 posts under the vehicle id, and for a manager its tap opens driver management.
        push("1", "Truck 12 was assigned to Dan", null);
        // the push logs in again in the background: the server now has the new token
        assertEquals("fcm-token-2", sentToken("manager"));
        assertOpens(DriverManagementTabActivity.class, tap(FirebaseMessaging.VEHICLE_NOTIFICATION_ID));

        // Type 3 shows the pushed text under the message id.
        push("3", "Dan: Thanks, got it.", "3001");
        assertEquals("Dan: Thanks, got it.", notification(FirebaseMessaging.MESSAGE_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
        // The tap opens that thread: its id arrives as a long, and isFromNotification is set.
        Intent thread = tap(FirebaseMessaging.MESSAGE_NOTIFICATION_ID);
        assertOpens(MessagingTabActivity.class, thread);
        assertEquals(3001L, thread.getLongExtra("id", -1));
        assertTrue(thread.getBooleanExtra("isFromNotification", false));

        // 6 before 4: Robolectric merges (the device replaces) the extras of an updated PendingIntent
        push("6", "Job canceled: Pick up trailer", "7102");
        // Type 6 carries no workOrderId to the dispatch tab, although the push named 7102.
        Intent job = tap(FirebaseMessaging.WORK_ORDER_NOTIFICATION_ID);
        assertOpens(DispatchTabActivity.class, job);
        assertFalse(job.hasExtra("workOrderId"));
        // Type 4 passes its objectId on as the long workOrderId extra.
        push("4", "New job: Deliver pallets", "7101");
        job = tap(FirebaseMessaging.WORK_ORDER_NOTIFICATION_ID);
        assertOpens(DispatchTabActivity.class, job);
        assertEquals(7101L, job.getLongExtra("workOrderId", -1));

        // Type 9 passes its objectId on as the alertmap extra, and the tap reorders an open alerts
        // tab to the front.
        push("9", "Speeding: 78 mph in a 65 mph zone", "101");
        Intent alert = tap(FirebaseMessaging.ALERT_NOTIFICATION_ID);
        assertOpens(AlertsTabActivity.class, alert);
        assertEquals(101L, alert.getLongExtra("alertmap", -1));
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // An unlisted type such as 42 falls through to the generic notification, which opens the
        // map tab.
        push("42", "Welcome back", null);
        assertOpens(MapTabActivity.class, tap(FirebaseMessaging.GENERIC_NOTIFICATION_ID));
    }

    @Test
    public void aDriverGetsTheOwnVehicleScreenAndSeveralUnreadMessagesACount() throws Exception {
        loginAs("driver", "driver1");
        // For a driver, type 2 opens the driver's own vehicle screen. The driver's id 8002 and
        // name arrive as string extras.
        push("2", "Truck 12 was unassigned", null);
        Intent own = tap(FirebaseMessaging.VEHICLE_NOTIFICATION_ID);
        assertOpens(SelfDriverManagementTabActivity.class, own);
        assertEquals("8002", own.getStringExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverId"));
        assertEquals("Dan", own.getStringExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverName"));

        // both of Dan's threads turn unread, as when Maria writes in them
        for (JsonElement t : server.data().getAsJsonArray("messageThreads")) {
            JsonObject thread = t.getAsJsonObject();
            // Empties readBy in every thread whose members include person 9002, the driver.
            // JsonPrimitive equality compares numbers by value.
            if (thread.getAsJsonArray("memberIds").contains(new JsonPrimitive(9002))) {
                thread.add("readBy", new JsonArray());
            }
        }
        push("3", "Maria: Fuel cards are here", "3002");
        // With two unread threads, the text is a count instead of the pushed text.
        assertEquals("You have 2 unread messages.", notification(FirebaseMessaging.MESSAGE_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
        Intent list = tap(FirebaseMessaging.MESSAGE_NOTIFICATION_ID);
        assertOpens(MessagingTabActivity.class, list);
        // The tap then opens the message list without a thread id.
        assertFalse(list.hasExtra("id"));
    }

    @Test
    public void whenLoggedOutANotificationOpensTheLoginScreen() throws Exception {
        // start leaves the app on the login screen with no user signed in.
        start();
        SharedPreferences prefs = SystemUtil.getSharedPreferences(context);
        // While logged out, an alert posts under the generic id and its tap opens the login
        // screen.
        push("9", "Speeding", "101");
        assertOpens(LoginActivity.class, tap(FirebaseMessaging.GENERIC_NOTIFICATION_ID));
        // An alert leaves the dispatch-data flag unset.
        assertFalse(prefs.getBoolean(LoginFragment.INCLUDE_DISPATCH_DATA_ON_LOGIN_KEY, false));

        // A message push also posts under the generic id and opens the login screen.
        push("3", "Maria: Fuel cards are here", "3001");
        assertOpens(LoginActivity.class, tap(FirebaseMessaging.GENERIC_NOTIFICATION_ID));
        // so the next login asks for the dispatch data too
        assertTrue(prefs.getBoolean(LoginFragment.INCLUDE_DISPATCH_DATA_ON_LOGIN_KEY, false));
    }
}
