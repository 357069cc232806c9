/*
 * Callbacks from the message dialog; MOTDViewModel implements both and clears the message in each.
 */
package jalsania.activities.tabs.map.MOTD.model;

public interface MOTDDialogListener {
    void onMOTDTargetUrlClicked();
    void onMOTDDismissed();
}
