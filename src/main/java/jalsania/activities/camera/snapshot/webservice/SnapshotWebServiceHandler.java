/*
 * Fetches camera thumbnails over AWS IoT MQTT. connectToCamera looks up the camera by serial
 * number through a Retrofit service and then requests credentials, with this object as the
 * credentials callback. When credentials arrive, onResponse builds and connects an MQTT manager,
 * subscribes to the reply topic and, once subscribed, requests an outside snapshot. A snapshot is
 * requested by publishing a JSON message that names the camera and the reply topic. Replies of
 * type "thumbnail" are parsed and handed to the callback. Two 15-second timers bound the
 * connection and the snapshot wait, and cancelRequestTimeout stops both.
 */
package jalsania.activities.camera.snapshot.webservice;

import jalsania.activities.camera.snapshot.webservice.model.CameraCredentialProvider;
import jalsania.activities.camera.snapshot.webservice.model.CameraCredentials;
import jalsania.activities.camera.snapshot.webservice.model.CameraDetails;
import jalsania.activities.camera.snapshot.webservice.model.Snapshot;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SnapshotWebServiceHandler implements
        AWSIotMqttMessageDeliveryCallback,
        Callback<CameraCredentials> {
    /**
     * Stays null until the credentials request succeeds; until then requestCameraSnapshot returns
     * without publishing.
     */
    private CameraCredentials credentials;
    private CameraCredentialProvider credentialProvider;
    /**
     * Replaced on each successful credentials response, after the previous manager is
     * disconnected.
     */
    private AWSIotMqttManager mqttManager;
    private SnapshotCameraAPI snapshotService;
    SnapshotWebServiceCallback callback;
    private CameraDetails currentlyConnectedCameraDetails;
    private Timer connectionTimeoutTimer;
    private Timer snapshotTimeoutTimer;
    /**
     * These flags record whether the matching timer field holds a scheduled Timer, so cancel is
     * only called on a timer that exists.
     */
    private boolean didStartConnectionTimer = false;
    private boolean didStartSnapshotTimer = false;

    public enum CAMERA_POSITION {
        INSIDE("inside"),
        OUTSIDE("outside");

        public String value;

        CAMERA_POSITION(String value) {
            this.value = value;
        }
    }

    public enum SnapshotStatus {
        Success("Success"),
        Fetching("Fetching"),
        InsideFailed("Unable to retrieve inside camera."),
        OutsideFailed("Unable to retrieve outside camera.");

        public String value;

        SnapshotStatus(String value) {
            this.value = value;
        }
    }

    public enum ConnectionStatus {
        Requesting("Requesting"),
        Connected("Connected"),
        TimedOut("TimedOut"),
        Error("Error");

        public String value;

        ConnectionStatus(String value) {
            this.value = value;
        }
    }

    /**
     * Passed to publishData as userData, so statusChanged can tell which request a delivery status
     * belongs to.
     */
    private enum SNAPSHOT_REQUEST_ID {
        intial_outside,
        inside,
        outside
    }

    /**
     * Delay in milliseconds used by both the connection timeout and the snapshot timeout.
     */
    private final long _15_seconds = 15000;
    private final long _1_seconds = 1000;

    public SnapshotWebServiceHandler(SnapshotWebServiceCallback callback) {
        this.callback = callback;
        this.snapshotService = SnapshotServiceGenerator.createService(SnapshotCameraAPI.class);
    }

    /**
     * Any earlier connection timer is cancelled first, so at most one connection timeout is
     * pending. If cancelRequestTimeout does not run within 15000 ms, the callback receives
     * TimedOut.
     */
    private void startConnectionTimeoutTimer() {
        if (didStartConnectionTimer) {
            connectionTimeoutTimer.cancel();
        }
        connectionTimeoutTimer = new Timer();
        // TimerTask runs on the Timer's own background thread, so the callback is posted to the
        // main looper instead of being called directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        callback.updateConnectionStatus(ConnectionStatus.TimedOut);
                    }
                });
            }
        };
        connectionTimeoutTimer.schedule(timertask, _15_seconds);
        didStartConnectionTimer = true;
    }

    /**
     * Works like the connection timer, but the captured position picks the failure status. For
     * example, requestSnapshot(INSIDE) with no thumbnail within 15 s reports InsideFailed, and
     * OUTSIDE reports OutsideFailed.
     */
    private void startSnapshotTimeoutTimer(CAMERA_POSITION position) {
        if (didStartSnapshotTimer) {
            snapshotTimeoutTimer.cancel();
        }
        snapshotTimeoutTimer = new Timer();
        final Handler handler = new Handler(Looper.getMainLooper());
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (position.equals(CAMERA_POSITION.INSIDE)) {
                            callback.updateSnapshotStatus(SnapshotStatus.InsideFailed);
                        } else {
                            callback.updateSnapshotStatus(SnapshotStatus.OutsideFailed);
                        }
                    }
                });
            }
        };
        snapshotTimeoutTimer.schedule(timertask, _15_seconds);
        didStartSnapshotTimer = true;
    }

    /**
     * Cancels and clears both timers at once. A thumbnail arriving therefore also stops a pending
     * connection timeout, and so do errors and disconnect.
     */
    final void cancelRequestTimeout() {
        if (didStartConnectionTimer) {
            connectionTimeoutTimer.cancel();
            didStartConnectionTimer = false;
        }
        if (didStartSnapshotTimer) {
            snapshotTimeoutTimer.cancel();
            didStartSnapshotTimer = false;
        }
    }

    /**
     * The timeout starts before the publish, so a silent no-op in requestCameraSnapshot (not yet
     * connected) still ends in InsideFailed or OutsideFailed after 15 s.
     */
    public void requestSnapshot(CAMERA_POSITION position) {
        startSnapshotTimeoutTimer(position);
        runOnMainThread(() -> {
            callback.updateSnapshotStatus(SnapshotStatus.Fetching);
        });
        if (position.equals(CAMERA_POSITION.INSIDE)) {
            requestCameraSnapshot(CAMERA_POSITION.INSIDE, SNAPSHOT_REQUEST_ID.inside);
        } else {
            requestCameraSnapshot(CAMERA_POSITION.OUTSIDE, SNAPSHOT_REQUEST_ID.outside);
        }
    }

    /**
     * mqttManager is null until the first credentials response, so in that case only the timers
     * are cancelled.
     */
    public void disconnect() {
        cancelRequestTimeout();
        if (mqttManager == null) {
            return;
        }
        mqttManager.disconnect();
    }

    /**
     * Sends a request such as {"type":"thumbnail","camera":"inside","replyTo":<subscription
     * topic>}, so the reply comes back on the topic subscribed in onResponse.
     */
    private void requestCameraSnapshot(CAMERA_POSITION position, SNAPSHOT_REQUEST_ID requestTag) {
        // Returns without any callback. The snapshot timer started by requestSnapshot is then the
        // only thing that reports the failure.
        if (mqttManager == null || credentials == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "thumbnail");
            json.put("camera", position.value);
            json.put("replyTo", credentials.getSubscriptionTopic());
            byte[] requestBytes = json.toString().getBytes(StandardCharsets.UTF_8);
            // The publish is posted to the main looper. It uses QOS0, names this object as the
            // delivery callback, and passes requestTag as userData for statusChanged.
            new Handler(Looper.getMainLooper()).post(() -> mqttManager.publishData(requestBytes,
                    credentials.getPublishTopic(),
                    AWSIotMqttQos.QOS0,
                    SnapshotWebServiceHandler.this,
                    requestTag));
        } catch (JSONException e) {
            e.printStackTrace();
            runOnMainThread(() -> {
                callback.errorFetchingSnapshot("Something went wrong");
            });
        }
    }

    /**
     * Chains two calls: camera details by serial number, then an auth token for the returned
     * cameraId. The connection timer starts first, so the whole chain and the MQTT connect share
     * one 15-second limit.
     */
    public void connectToCamera(String serialNumber) {
        startConnectionTimeoutTimer();
        Callback<CameraCredentials> handler = this;
        Call<CameraDetails> call = snapshotService.fetchCameraDetails(serialNumber);
        call.enqueue(new Callback<CameraDetails>() {
            @Override
            public void onResponse(Call<CameraDetails> call, Response<CameraDetails> response) {
                // A missing cameraId counts as a failure because the token request that follows
                // needs it.
                if (!response.isSuccessful() || response.body() == null || response.body().getCameraId() == null) {
                    runOnMainThread(() -> {
                        callback.errorFetchingSnapshot("Something went wrong");
                    });
                    return;
                }
                currentlyConnectedCameraDetails = response.body();
                // The token response is delivered to this object's onResponse and onFailure.
                Call<CameraCredentials> innerCall = snapshotService.getAuthToken(currentlyConnectedCameraDetails.getCameraId());
                innerCall.enqueue(handler);
            }

            @Override
            public void onFailure(Call<CameraDetails> call, Throwable t) {
                runOnMainThread(() -> {
                    callback.errorFetchingSnapshot("Something went wrong");
                });
            }
        });
    }

    /**
     * Handles the credentials response. On success it stores the credentials, builds a credential
     * provider from them and opens a new MQTT connection with auto-reconnect and auto-resubscribe
     * enabled.
     */
    @Override
    public void onResponse(Call<CameraCredentials> call, Response<CameraCredentials> response) {
        if (!response.isSuccessful() || response.body() == null) {
            cancelRequestTimeout();
            callback.errorFetchingSnapshot("Something went wrong");
            return;
        }
        credentials = response.body();
        credentialProvider = new CameraCredentialProvider(credentials);
        if (mqttManager != null) {
            mqttManager.disconnect();
        }
        // Client id and endpoint host both come from the credentials response.
        mqttManager = new AWSIotMqttManager(credentials.getClientId(), credentials.getHost());
        mqttManager.setAutoResubscribe(true);
        mqttManager.setAutoReconnect(true);
        // The status lambda acts only on Connected; the other states are left to the manager's own
        // reconnect handling.
        mqttManager.connect(credentialProvider, (AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status,
                                                 Throwable throwable) -> {
            switch (status) {
                case Connected:
                    // The same topic is sent as replyTo in each request, so camera replies arrive
                    // in onMessageArrived below.
                    mqttManager.subscribeToTopic(credentials.getSubscriptionTopic(),
                            AWSIotMqttQos.QOS0,
                            new AWSIotMqttSubscriptionStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    // The first snapshot after a successful subscription is always
                                    // the outside camera.
                                    requestSnapshot(CAMERA_POSITION.OUTSIDE);
                                }

                                // A failed subscription stops both timers and reports both Error
                                // and a fetch error, so no later TimedOut arrives.
                                @Override
                                public void onFailure(Throwable throwable) {
                                    cancelRequestTimeout();
                                    runOnMainThread(() -> {
                                        callback.updateConnectionStatus(ConnectionStatus.Error);
                                    });

                                    runOnMainThread(() -> {
                                        callback.errorFetchingSnapshot("Something went wrong");
                                    });
                                }
                            }, new AWSIotMqttNewMessageCallback() {
                                @Override
                                public void onMessageArrived(String topic, byte[] data) {
                                    String jsonBody = new String(data);
                                    JsonElement jelement = JsonParser.parseString(jsonBody);
                                    JsonObject jobject = jelement.getAsJsonObject();
                                    // Messages of any other type are ignored and leave the timers
                                    // running.
                                    String type = jobject.get("type").getAsString();
                                    if (!type.equals("thumbnail")) {
                                        return;
                                    }
                                    /*
                                      Received a snapshot from the camera
                                    */
                                    cancelRequestTimeout();
                                    // The timers are already cancelled here, so if parsing fails
                                    // the error callback is the only report; no timeout follows.
                                    try {
                                        Snapshot snapshot = new Gson().fromJson(jsonBody, Snapshot.class);
                                        // Three separate posts run in order on the main looper:
                                        // the snapshot, then Connected, then Success.
                                        runOnMainThread(() -> {
                                            callback.receivedSnapshot(snapshot);
                                        });
                                        runOnMainThread(() -> {
                                            callback.updateConnectionStatus(ConnectionStatus.Connected);
                                        });
                                        runOnMainThread(() -> {
                                            callback.updateSnapshotStatus(SnapshotStatus.Success);
                                        });

                                    } catch (Exception e) {
                                        runOnMainThread(() -> {
                                            callback.errorFetchingSnapshot("Something went wrong");
                                        });
                                    }
                                }
                            });
                    break;
                case Connecting:
                    break;
                case Reconnecting:
                    break;
                case ConnectionLost:
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Always posts, even when already on the main thread, so r runs later and never runs inline.
     */
    final void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void onFailure(Call<CameraCredentials> call, Throwable t) {
        cancelRequestTimeout();
        runOnMainThread(() -> {
            callback.errorFetchingSnapshot("Something went wrong");
        });
    }

    /**
     * Only failed deliveries of inside or outside requests are reported. Other statuses are
     * ignored, and the snapshot timer keeps running either way.
     */
    @Override
    public void statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus status, Object userData) {
        if (status.equals(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail)) {
            if (userData.equals(SNAPSHOT_REQUEST_ID.outside)
                    || userData.equals(SNAPSHOT_REQUEST_ID.inside)
            ) {
                runOnMainThread(() -> {
                    callback.errorFetchingSnapshot("Something went wrong");
                });
            }
        }
    }
}
