/*
 * Lets a component ask its host to reload the message threads.
 */
package jalsania.activities.tabs.messaging;

public interface RefetchDataListener {

    void onRefetchData();

}
