/*
 * Receives the result of a background attempt to create a thread, true on success.
 */
package jalsania.activities.tabs.messaging.new_thread;

public interface CreateNewThreadListener {
    void onFinishedCreatingNewThread(boolean didCreateThread);
}
