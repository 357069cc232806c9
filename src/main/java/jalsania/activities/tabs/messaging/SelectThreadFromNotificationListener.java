/*
 * Receives the thread matching an id after a notification-triggered fetch completes.
 */
package jalsania.activities.tabs.messaging;

import com.jalsania.android.core.models.Messaging.GetMessageData;

public interface SelectThreadFromNotificationListener {
    void selectedThreadFromNotification(GetMessageData data);
}
