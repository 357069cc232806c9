/*
 * Receives Firebase Cloud Messaging pushes, refreshes the locally stored data that the push
 * concerns, and posts a system notification whose tap opens a matching screen. onNewToken stores
 * each new registration token with the app version in shared preferences. onMessageReceived reads
 * type, text and objectId from the data payload and tries a background login with stored
 * credentials. If the user was logged out, the notification opens the login screen. Otherwise the
 * PushMessageTypes code picks a data refresh, a target activity and a notification id.
 * generateNotification then builds the notification with a back stack and posts it.
 */
package jalsania.model.firebase;

import jalsania.activities.login.LoginActivity;
import jalsania.activities.tabs.alerts.AlertsTabActivity;
import jalsania.activities.tabs.dispatch.DispatchTabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.DriverManagementTabActivity;
import jalsania.activities.tabs.driver_management.self_driver_management.SelfDriverManagementTabActivity;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.messaging.MessagingTabActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.Message;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.SystemUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.map.MapActivity;
import com.evneza.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

public class FirebaseMessaging extends FirebaseMessagingService {

    /**
     * Keys of the push data payload that onMessageReceived reads.
     */
    public static final String KEY_JALSANIA_MESSAGE_TYPE = "type";
    public static final String KEY_JALSANIA_MESSAGE_TEXT = "text";

    public static final String KEY_JALSANIA_OBJECT_ID = "objectId";

    /**
     * Ids passed to NotificationManager.notify; posting again with an id that is still shown
     * replaces that notification, so each kind keeps a single entry.
     */
    public static final int GENERIC_NOTIFICATION_ID = 0;
    public static final int VEHICLE_NOTIFICATION_ID = 1;
    public static final int MESSAGE_NOTIFICATION_ID = 2;
    public static final int WORK_ORDER_NOTIFICATION_ID = 3;
    public static final int ALERT_NOTIFICATION_ID = 4;

    private static final String KEY_TYPE = "type";

    private int mType;
    private String mAlert;

    /**
     * Filled with the unread count; for example 3 gives "You have 3 unread messages."
     */
    public static final String MULTIPLE_UNREAD_MESSAGES_TEXT = "You have %d unread messages.";
    /**
     * Shared preference keys that onNewToken writes the token and app version under.
     */
    private static final String PROPERTY_KEY_REGISTRATION_ID = "gcm_registration_id";
    private static final String PROPERTY_KEY_APP_VERSION = "gcm_app_version";

    /**
     * Firebase calls this when the registration token changes; the token is stored next to the
     * current app version.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        SharedPreferences sharedPreferences = SystemUtil.getSharedPreferences(getBaseContext());
        int appVersion = SystemUtil.getAppVersion(getBaseContext());
        Log.i("MPAndroidChart", "Saving registration ID for app version " + appVersion);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PROPERTY_KEY_REGISTRATION_ID, token);
        editor.putInt(PROPERTY_KEY_APP_VERSION, appVersion);

        // apply writes in the background, unlike the blocking commit used for the login flag
        // below.
        editor.apply();
        Log.e("NEW_TOKEN", token);
    }

    /**
     * Only messages that carry a data payload produce a notification; others are only logged.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if (message.getData().size() > 0) {
            String type = message.getData().get(KEY_JALSANIA_MESSAGE_TYPE);
            String text = message.getData().get(KEY_JALSANIA_MESSAGE_TEXT);
            String objectId = message.getData().get(KEY_JALSANIA_OBJECT_ID);
            int typeNum = 0;

            Long id = null;

            // A missing or empty type leaves typeNum at 0, which matches no case and reaches the
            // default branch; a non-numeric type makes parseInt throw.
            if (!StringUtil.isNullOrEmpty(type)) {
                typeNum = Integer.parseInt(type);
            }

            // id stays null when objectId is absent, and the intent builders treat null and 0
            // alike as "no specific item".
            if (!StringUtil.isNullOrEmpty(objectId)) {
                id = Long.valueOf(objectId);
            }

            // The generic id is kept for the logged-out branch and for unknown types.
            int notificationId = GENERIC_NOTIFICATION_ID;
            Intent notificationIntent = null;
            Intent intent = new Intent(this, MapActivity.class);

            // Read before the login attempt, so the branch below follows the state at arrival even
            // if the background login then succeeds.
            boolean loggedOut = Registry.getUserService().userIsInLoggedOutState();

            Credentials credentials = Registry.getUserService().getCredentials();
            // Any login failure is swallowed so that the notification is still posted.
            try {
                if (credentials != null && credentials.getUserName() != null) {

                    Registry.getUserService().login(this, credentials.getUserName(), credentials.getPassword());
                }
            } catch (Exception ex) {
                // a failed background login is ignored
            }
            // A logged-out user is sent to the login screen whatever the type, and no data is
            // refreshed.
            if (loggedOut) {

                System.out.println("user is logged out");

                notificationIntent = new Intent(this, LoginActivity.class);
                //Because we want the work orders to reload if this message is related, we need to include that

                if (typeNum == PushMessageTypes.MESSAGE_RECEIVED || workOrdersChanged(typeNum)) {

                    System.out.println("Got a message received or a work orders changed...adding the include dispatch data on login.");
                    SharedPreferences sharedPreferences = SystemUtil.getSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // commit blocks until the flag is written, so it is stored before the
                    // notification can be tapped.
                    editor.putBoolean("jalsania.activities.login.LoginFragment.includeDispatchDataOnLogin", true);
                    editor.commit();
                    System.out.println("wrote the login shared preference");
                }

            } else {
                switch (typeNum) {
                    case PushMessageTypes.VEHICLE_ASSIGNED:
                        // The vehicle assignment is refreshed before the intent is built, because
                        // the intent builders read the current user.
                        updateUser();
                        notificationIntent = createVehicleAssignedIntent();
                        notificationId = VEHICLE_NOTIFICATION_ID;
                        break;
                    case PushMessageTypes.VEHICLE_UNASSIGNED:
                        updateUser();
                        notificationIntent = createVehicleUnassignedIntent();
                        notificationId = VEHICLE_NOTIFICATION_ID;
                        break;
                    case PushMessageTypes.MESSAGE_RECEIVED:
                        // With 3 NEW messages the payload text becomes "You have 3 unread
                        // messages."; with 0 or 1 the payload text is kept.
                        int unreadMessageCount = updateMessages();
                        System.out.println("unread message count: " + unreadMessageCount);
                        if (unreadMessageCount > 1) {
                            text = String.format(MULTIPLE_UNREAD_MESSAGES_TEXT, unreadMessageCount);
                        }
                        notificationIntent = createMessageReceivedIntent(id, unreadMessageCount);
                        notificationId = MESSAGE_NOTIFICATION_ID;
                        break;
                    // Received and reassigned work orders open the dispatch tab with the work
                    // order id; the three types below open it without an id.
                    case PushMessageTypes.WORK_ORDER_RECEIVED:
                    case PushMessageTypes.WORK_ORDER_REASSIGNED:
                        updateWorkOrders();
                        notificationIntent = createWorkOrderReceivedIntent(id);
                        notificationId = WORK_ORDER_NOTIFICATION_ID;
                        break;
                    case PushMessageTypes.WORK_ORDER_UNASSIGNED:
                    case PushMessageTypes.WORK_ORDER_CANCELED:
                    case PushMessageTypes.WORK_ORDER_COMPLETED:
                        updateWorkOrders();
                        notificationIntent = new Intent(this, DispatchTabActivity.class);
                        notificationId = WORK_ORDER_NOTIFICATION_ID;
                        break;
                    // Alerts refresh no data before notifying.
                    case PushMessageTypes.ALERT_RECEIVED:
                        notificationId = ALERT_NOTIFICATION_ID;
                        notificationIntent = createAlertReceivedIntent(id);
                        break;
                    // Covers typeNum 0 and any code not listed in PushMessageTypes.
                    default:
                        notificationIntent = new Intent(this, MapTabActivity.class);
                }
            }

            // text is null when the payload has no "text" key and no unread-count replacement
            // happened.
            generateNotification(notificationId, text, intent, notificationIntent);
        } else {
            Log.d("MPAndroidChart", "Got message type: ");
        }
    }

    /**
     * Drivers go to their own driver management tab, and other users to the manager's driver
     * management tab.
     */
    private Intent createVehicleAssignedIntent() {

        Intent notificationIntent;
        if (Registry.getUserService().getUser().isDriver()) {
            notificationIntent = new Intent(this, SelfDriverManagementTabActivity.class);
        } else {
            notificationIntent = new Intent(this, DriverManagementTabActivity.class);
        }

        return notificationIntent;

    }

    private Intent createVehicleUnassignedIntent() {

        Intent notificationIntent;
        if (Registry.getUserService().getUser().isDriver()) {
            notificationIntent = new Intent(this, SelfDriverManagementTabActivity.class);
        } else {
            notificationIntent = new Intent(this, DriverManagementTabActivity.class);
        }

        // Needs a logged-in user with a non-null app driver ID, since toString is called on it;
        // the other extras are fixed values.
        notificationIntent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverId", Registry.getUserService().getUser().getAppDriverID().toString());
        notificationIntent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.appDriverName", Registry.getUserService().getUser().getFirstName());
        notificationIntent.putExtra("currentActivity", "DriverManagementFragment");
        notificationIntent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.isNonSelection", false);
        notificationIntent.putExtra("com.jalsania.android.core.view.map.MapDriverListFragment.vehicleDriverId", "");

        return notificationIntent;
    }

    /**
     * The id and isFromNotification extras are added only for one non-zero message; for example id
     * 42 with 1 unread adds them, but the same id with 2 unread does not.
     */
    private Intent createMessageReceivedIntent(Long id, int unreadMessageCount) {

        Intent notificationIntent;
        if (id == null || id == 0L || unreadMessageCount > 1) {
            notificationIntent = new Intent(this, MessagingTabActivity.class);
        } else {
            notificationIntent = new Intent(this, MessagingTabActivity.class);
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("isFromNotification", true);
        }

        return notificationIntent;
    }

    /**
     * A null or 0 id opens the dispatch tab with no workOrderId extra.
     */
    private Intent createWorkOrderReceivedIntent(Long id) {

        Intent notificationIntent;
        if (id == null || id == 0L) {
            notificationIntent = new Intent(this, DispatchTabActivity.class);
        } else {
            notificationIntent = new Intent(this, DispatchTabActivity.class);
            notificationIntent.putExtra("workOrderId", id);
        }

        return notificationIntent;
    }

    private Intent createAlertReceivedIntent(Long id) {

        // REORDER_TO_FRONT brings an existing alerts activity forward instead of stacking a new
        // one, and SINGLE_TOP hands the intent to an instance already on top.
        Intent notificationIntent = new Intent(this, AlertsTabActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (id != null && id != 0L) {
            notificationIntent.putExtra("alertmap", id);
        }

        return notificationIntent;
    }

    /**
     * Builds a high-priority, auto-cancelling notification that shows text, with a tap action that
     * opens notificationIntent.
     */
    private void generateNotification(int notificationId, String text, Intent intent, Intent notificationIntent) {

        String channelName = getString(R.string.channel_name);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The same channel id is used for every notification; creating a channel that already
        // exists does not change its importance.
        String CHANNEL_ID = "my_channel_01";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setContentText(text)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_icon_color))
                .setAutoCancel(true);

        // Priority applies before Android O; from O onward the channel importance applies.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the target's declared parent activities below it, so Back from the opened screen
        // walks up to those parents.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the
        // newest extras instead of a new one being made.
        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        mNotificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Failures are logged and swallowed so that the notification still posts.
     */
    private void updateUser() {
        try {
            Registry.getUserService().getVehicleAssignment(getBaseContext());
        } catch (UserMessageException e) {
            Log.e("MPAndroidChart", "error updating user", e);
        }
    }

    /**
     * Fetches and stores messages, then counts those whose status is "NEW"; a null list or a
     * failure gives 0.
     */
    private int updateMessages() {
        int unreadMessageCount = 0;
        try {
            ArrayList<Message> msgList =
                    Registry.getMessagingService().getAndPersistMessages(getBaseContext());

            if (msgList != null) {
                for (Message message : msgList) {
                    if ("NEW".equals(message.getStatus())) {
                        unreadMessageCount++;
                    }
                }
            }
        } catch (UserMessageException e) {
            Log.e("MPAndroidChart", "error updating messages", e);
        }
        return unreadMessageCount;
    }

    /**
     * Fetches and stores work orders; failures are only logged.
     */
    private void updateWorkOrders() {
        try {
            Registry.getWorkOrderService().getAndPersistWorkOrders(getBaseContext());
        } catch (UserMessageException e) {
            Log.e("MPAndroidChart", "error updating work orders", e);
        }
    }

    /**
     * True for the five work-order codes, 4 through 8.
     */
    private boolean workOrdersChanged(int pushMessageType) {

        return ((pushMessageType == PushMessageTypes.WORK_ORDER_RECEIVED) ||
                (pushMessageType == PushMessageTypes.WORK_ORDER_REASSIGNED) ||
                (pushMessageType == PushMessageTypes.WORK_ORDER_UNASSIGNED) ||
                (pushMessageType == PushMessageTypes.WORK_ORDER_CANCELED) ||
                (pushMessageType == PushMessageTypes.WORK_ORDER_COMPLETED));

    }
}
