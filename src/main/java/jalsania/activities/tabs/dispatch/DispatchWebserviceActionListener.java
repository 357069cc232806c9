/*
 * Callback reporting whether a dispatch web service action succeeded, with an error message.
 */
package jalsania.activities.tabs.dispatch;

public interface DispatchWebserviceActionListener {
    void onDispatchWebserviceActionCompleted(Boolean isSuccess, String errorMessage);
}
