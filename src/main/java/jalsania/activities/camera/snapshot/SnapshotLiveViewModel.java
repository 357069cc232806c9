/*
 * Connects the snapshot web service handler to the viewer UI as lifecycle-aware state. The view
 * model creates the handler with itself as the callback and forwards connect, request and
 * disconnect calls to it. Each callback becomes a LiveData update, with separate streams for
 * snapshots, connection status and snapshot status. The latest snapshot is also kept in a plain
 * field so it can be read synchronously.
 */
package jalsania.activities.camera.snapshot;

import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceCallback;
import jalsania.activities.camera.snapshot.webservice.SnapshotWebServiceHandler;
import jalsania.activities.camera.snapshot.webservice.model.Snapshot;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * ViewModel for the SnapshotViewerFragment
 */
public class SnapshotLiveViewModel extends AndroidViewModel implements SnapshotWebServiceCallback {
    private MutableLiveData<Snapshot> _snapshot = new MutableLiveData<>();
    private MutableLiveData<SnapshotWebServiceHandler.ConnectionStatus> _connectionStatus = new MutableLiveData<>();
    private MutableLiveData<SnapshotWebServiceHandler.SnapshotStatus> _status = new MutableLiveData<>();

    /**
     * Mirror of the snapshot LiveData, read by the viewer's share button at click time without
     * observing.
     */
    private Snapshot latestSnapshotNotLiveData;

    private SnapshotWebServiceHandler snapshotWebServiceHandler;

    public SnapshotLiveViewModel(@NonNull Application application) {
        super(application);
        // Passing this makes the view model the handler's callback, so every result comes back
        // through the overrides below.
        snapshotWebServiceHandler = new SnapshotWebServiceHandler(this);
    }

    /**
     * Both copies are set only here, so the field and the LiveData stay in step; setValue must run
     * on the main thread, so callbacks that reach here must too.
     */
    private void setSnapshot(Snapshot snapshot) {
        latestSnapshotNotLiveData = snapshot;
        _snapshot.setValue(snapshot);
    }

    public LiveData<Snapshot> getLatestSnapshot() {
        return _snapshot;
    }

    public Snapshot getLatestSnapshotNotLiveData() {
        return latestSnapshotNotLiveData;
    }

    public void connectToCamera(String serialNumber) {
        snapshotWebServiceHandler.connectToCamera(serialNumber);
    }

    public void requestSnapshot(SnapshotWebServiceHandler.CAMERA_POSITION position) {
        snapshotWebServiceHandler.requestSnapshot(position);
    }

    public void disconnectCamera() {
        snapshotWebServiceHandler.disconnect();
        // Emitting null after disconnecting makes the viewer disable sharing.
        setSnapshot(null);
    }

    @Override
    public void receivedSnapshot(Snapshot snapshot) {
        setSnapshot(snapshot);
    }

    @Override
    public void errorFetchingSnapshot(String errorMessage) {
        // Re-emit the current snapshot so observers end the pending request and allow a retry.
        setSnapshot(latestSnapshotNotLiveData);
    }

    public LiveData<SnapshotWebServiceHandler.ConnectionStatus> getConnectionStatus() {
        return _connectionStatus;
    }

    @Override
    public void updateConnectionStatus(SnapshotWebServiceHandler.ConnectionStatus status) {
        _connectionStatus.setValue(status);
    }

    public LiveData<SnapshotWebServiceHandler.SnapshotStatus> getSnapshotStatus() {
        return _status;
    }

    @Override
    public void updateSnapshotStatus(SnapshotWebServiceHandler.SnapshotStatus status) {
        _status.setValue(status);
    }
}
