package jalsania.activities.tabs.maintenance.selected_reminder;

/**
 * Callback to notify UI to refresh or notify the user.
 */
public interface CompleteReminderCallback {
    /**
     * Receives true only when the server answered with status OK, false otherwise; both fragments
     * receive it on the main thread.
     */
    void onFinishedCompleteMaintenanceReminder(Boolean success);
}
