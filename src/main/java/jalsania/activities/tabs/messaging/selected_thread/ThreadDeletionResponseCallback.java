/*
 * Hands the result of deleting a thread, true only on an "OK" status, back to the fragment on the
 * main thread.
 */
package jalsania.activities.tabs.messaging.selected_thread;

public interface ThreadDeletionResponseCallback {
    void onThreadDeletionResponse(Boolean response);
}
