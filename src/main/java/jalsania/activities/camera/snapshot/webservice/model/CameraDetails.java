/*
 * Gson model for the camera details response returned by the lookup by serial number. Each field
 * maps to the JSON key named in its SerializedName, and Expose includes it when Gson runs in
 * exposed-only mode. The handler reads only cameraId, and a null value there counts as a failed
 * lookup. The two date fields are boxed Long, so a key missing from the JSON leaves them null
 * rather than zero.
 */
package jalsania.activities.camera.snapshot.webservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CameraDetails {
    @Expose
    @SerializedName("cameraId")
    private String cameraId;
    @Expose
    @SerializedName("cameraSerialNumber")
    private String cameraSerialNumber;
    @Expose
    @SerializedName("partnerPoolId")
    private String partnerPoolId;
    @Expose
    @SerializedName("cameraState")
    private String cameraState;
    @Expose
    @SerializedName("dateLastActivated")
    private Long dateLastActivated;
    @Expose
    @SerializedName("dateLastInactivated")
    private Long dateLastInactivated;

    /**
     * No-argument constructor that Gson can use to create the instance before it fills the fields
     * from JSON.
     */
    public CameraDetails() {
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraSerialNumber() {
        return cameraSerialNumber;
    }

    public void setCameraSerialNumber(String cameraSerialNumber) {
        this.cameraSerialNumber = cameraSerialNumber;
    }

    public String getPartnerPoolId() {
        return partnerPoolId;
    }

    public void setPartnerPoolId(String partnerPoolId) {
        this.partnerPoolId = partnerPoolId;
    }

    public String getCameraState() {
        return cameraState;
    }

    public void setCameraState(String cameraState) {
        this.cameraState = cameraState;
    }

    public Long getDateLastActivated() {
        return dateLastActivated;
    }

    public void setDateLastActivated(Long dateLastActivated) {
        this.dateLastActivated = dateLastActivated;
    }

    public Long getDateLastInactivated() {
        return dateLastInactivated;
    }

    public void setDateLastInactivated(Long dateLastInactivated) {
        this.dateLastInactivated = dateLastInactivated;
    }

}
