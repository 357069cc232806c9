/*
 * Callback asking the implementer to reload the dispatch job lists.
 */
package jalsania.activities.tabs.dispatch;

public interface RefetchDispatchJobsListener {
    void onRefetchDispatchJobs();
}
