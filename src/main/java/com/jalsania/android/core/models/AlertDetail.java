/*
 * Holds one alert record as a Gson data object whose fields are each bound by @SerializedName to
 * the JSON key of the same name, with plain getters and setters around them. Every field is marked
 * @Expose, so a Gson instance set to skip fields without that annotation still reads and writes
 * all of them. All fields are boxed types, so a key missing from the JSON leaves its field null
 * rather than zero. Because the class implements Serializable, whole instances can be written and
 * read with Java serialization.
 */
package com.jalsania.android.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AlertDetail implements Serializable {

	/**
	 * Fixing the serialization version means instances written before a compatible change, such as
	 * an added field, can still be read back.
	 */
	private static final long serialVersionUID = -1167255892762343976L;

	@Expose
    @SerializedName("fleetId")
    private Long fleetId;
    
    @Expose
    @SerializedName("address")
    private String address;
    
    @Expose
    @SerializedName("alertCode")
    private String alertCode;
    
    /**
     * Kept as a Long so Gson reads the numeric JSON value directly; getAlertDate treats it as
     * milliseconds since the epoch when it builds a Date.
     */
    @Expose
    @SerializedName("alertDate")
    private Long alertDate;
    
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    
    @Expose
    @SerializedName("description")
    private String description;
    
    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;
    
    @Expose
    @SerializedName("speed")
    private Integer speed;
    
    @Expose
    @SerializedName("heading")
    private String heading;
    
    @Expose
    @SerializedName("appDriverId")
    private Long appDriverId;
    
    @Expose
    @SerializedName("appDriverName")
    private String appDriverName;
    
    /**
     * Read and returned as a raw Long; unlike alertDate, no getter here converts it to a Date.
     */
    @Expose
    @SerializedName("formattedAlertDate")
    private Long formattedAlertDate;
    
    @Expose
    @SerializedName("vehicleDriverId")
    private Long vehicleDriverId;
    
    @Expose
    @SerializedName("vehicleDriverName")
    private String vehicleDriverName;
    
    @Expose
    @SerializedName("alertId")
    private Long alertId;
    
    @Expose
    @SerializedName("timestamp")
    private Long timestamp;
    
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    
    /**
     * isVideoExist looks only at whether this field is non-null, so any non-null value counts as a
     * video.
     */
    @Expose
    @SerializedName("mediaId")
    private String mediaId;
    
    /**
     * Unlike the other id fields, which are Long, this one is an Integer.
     */
    @Expose
    @SerializedName("geofenceId")
    private Integer geofenceId;

    public Long getFleetId() {
        return fleetId;
    }

    public void setFleetId(Long fleetId) {
        this.fleetId = fleetId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    /**
     * Builds a new Date on each call, so changing the returned object does not touch the stored
     * Long; a null alertDate yields null rather than a Date at the epoch. For example, a stored
     * 1000 gives a Date one second after the epoch.
     */
    public Date getAlertDate() {
        return alertDate != null ? new Date(alertDate) : null;
    }

    /**
     * Takes the raw Long, not a Date, so the getter and setter types differ and a round trip needs
     * Date.getTime().
     */
    public void setAlertDate(Long alertDate) {
        this.alertDate = alertDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Long getAppDriverId() {
        return appDriverId;
    }

    public void setAppDriverId(Long appDriverId) {
        this.appDriverId = appDriverId;
    }

    public String getAppDriverName() {
        return appDriverName;
    }

    public void setAppDriverName(String appDriverName) {
        this.appDriverName = appDriverName;
    }

    public Long getFormattedAlertDate() {
        return formattedAlertDate;
    }

    public void setFormattedAlertDate(Long formattedAlertDate) {
        this.formattedAlertDate = formattedAlertDate;
    }

    public Long getVehicleDriverId() {
        return vehicleDriverId;
    }

    public void setVehicleDriverId(Long vehicleDriverId) {
        this.vehicleDriverId = vehicleDriverId;
    }

    public String getVehicleDriverName() {
        return vehicleDriverName;
    }

    public void setVehicleDriverName(String vehicleDriverName) {
        this.vehicleDriverName = vehicleDriverName;
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isVideoExist(){
    	return mediaId != null;
    }

	public Integer getGeofenceId() {
		return geofenceId;
	}
	
	public void setGeofenceId(Integer geofenceId) {
		this.geofenceId = geofenceId;
	}    
}
