/*
 * Callback used to report a completed reminder to its listener.
 */
package jalsania.activities.tabs.maintenance;

public interface SuccessfulReminderCompletionListener {
    void onSuccessfulReminderCompletion();
}
