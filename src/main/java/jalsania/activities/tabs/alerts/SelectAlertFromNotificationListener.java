/*
 * Callback given to the repository's notification fetch, which passes it the alert.
 */
package jalsania.activities.tabs.alerts;

import jalsania.database.entities.alerts.Alert;

public interface SelectAlertFromNotificationListener {
    public void selectAlertFromNotification(Alert alert);

}
