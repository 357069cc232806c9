/*
 * Called by RecipientAdapter after each row tap changes its selection.
 */
package jalsania.activities.tabs.messaging.new_thread.recipients;

public interface RecipientSelectionChangedListener {
    void onRecipientSelectionChanged();
};
