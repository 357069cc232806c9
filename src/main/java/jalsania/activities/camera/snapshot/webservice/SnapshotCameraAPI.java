/*
 * Retrofit endpoints resolved against the generator's versioned base URL: one looks up camera
 * details by serial number, the other fetches credentials for a camera id.
 */
package jalsania.activities.camera.snapshot.webservice;

import jalsania.activities.camera.snapshot.webservice.model.CameraCredentials;
import jalsania.activities.camera.snapshot.webservice.model.CameraDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SnapshotCameraAPI {
    @GET("camera/serial/{serialNumber}")
    Call<CameraDetails> fetchCameraDetails(@Path("serialNumber") String cameraSerial);

    @GET("messaging/token/{cameraId}")
    Call<CameraCredentials> getAuthToken(@Path("cameraId") String cameraId);
}
