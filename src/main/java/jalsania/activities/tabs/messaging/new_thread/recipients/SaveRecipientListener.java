/*
 * Receives the picker's saved recipients, groups and drivers together, and whether all were
 * selected.
 */
package jalsania.activities.tabs.messaging.new_thread.recipients;

import com.jalsania.android.core.models.Messaging.Recipient;

import java.util.List;

public interface SaveRecipientListener {
    void onSaveRecipientListener(List<Recipient> selectedRecipients, boolean sendToAll);
}
