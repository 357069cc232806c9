package jalsania.activities.camera.snapshot.webservice;

import jalsania.activities.camera.snapshot.webservice.model.Snapshot;

/**
 * SnapshotLiveViewModel implements this and passes each value to LiveData with setValue. Calls
 * must therefore arrive on the main thread.
 */
public interface SnapshotWebServiceCallback {
    /**
     * Called when a snapshot was received from a camera.
     * @param snapshot The {@link Snapshot} object
     */
    void receivedSnapshot(Snapshot snapshot);

    /**
     * Called when an error occurred while fetching a snapshot from a camera.
     * @param errorMessage the error
     */
    void errorFetchingSnapshot(String errorMessage);

    /**
     * Called when the connection status changes.
     *
     * @param status the new {@link SnapshotWebServiceHandler.ConnectionStatus}.
     */
    void updateConnectionStatus(SnapshotWebServiceHandler.ConnectionStatus status);

    /**
     * Called when the snapshot status changes.
     *
     * @param status the new {@link SnapshotWebServiceHandler.SnapshotStatus}.
     */
    void updateSnapshotStatus(SnapshotWebServiceHandler.SnapshotStatus status);

}
