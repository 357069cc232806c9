/*
 * Callback that receives the state string chosen when the picker is saved.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_state;

public interface SaveStateListener {
    void onSaveStateListener(String state);
}
