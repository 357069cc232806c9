/*
 * Holds one alert as read from JSON by Gson and passed between screens through Java serialization.
 * Each field is marked with @Expose and mapped to a JSON key of the same name, so a Gson built to
 * require @Expose still fills every field. The getters and setters read and write the fields
 * directly, except for a few derived values: the alert date turned into a Date, a map image name
 * built from the alert code, and a check for a media id.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Alert implements Serializable{

    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("alertcode")
    private String alertcode;
    @Expose
    @SerializedName("alertdate")
    private Long alertdate;
    @Expose
    @SerializedName("alertid")
    private Long alertid;
    /**
     * Declared as Object, so Gson stores whatever type the JSON value maps to, such as Double for
     * a number or String for text; readers must check the type before casting.
     */
    @Expose
    @SerializedName("count")
    private Object count;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("shortdescription")
    private String shortdescription;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("fleetid")
    private Long fleetid;
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("speed")
    private Integer speed;
    @Expose
    @SerializedName("mediaid")
    private String mediaid;

    @Expose
    @SerializedName("vehicledrivername")
    private String vehicledrivername;
    @Expose
    @SerializedName("vehicledriverid")
    private Long vehicledriverid;
    @Expose
    @SerializedName("appdrivername")
    private String appdrivername;
    @Expose
    @SerializedName("appdriverid")
    private Long appdriverid;

    public String getVehicledrivername() {
        return vehicledrivername;
    }

    public void setVehicledrivername(String vehicledrivername) {
        this.vehicledrivername = vehicledrivername;
    }

    public Long getVehicledriverid() {
        return vehicledriverid;
    }

    public void setVehicledriverid(Long vehicledriverid) {
        this.vehicledriverid = vehicledriverid;
    }

    public String getAppdrivername() {
        return appdrivername;
    }

    public void setAppdrivername(String appdrivername) {
        this.appdrivername = appdrivername;
    }

    public Long getAppdriverid() {
        return appdriverid;
    }

    public void setAppdriverid(Long appdriverid) {
        this.appdriverid = appdriverid;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    /**
     * Writes shortdescription; the parameter name does not match the field it sets.
     */
    public void setShortdescription(String description) {
        this.shortdescription = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getAlertid() {
        return alertid;
    }

    public void setAlertid(Long alertid) {
        this.alertid = alertid;
    }

    public String getAlertcode() {
        return alertcode;
    }

    public void setAlertcode(String alertcode) {
        this.alertcode = alertcode;
    }

    public Object getCount() {
        return count;
    }

    public void setCount(Object count) {
        this.count = count;
    }

    /**
     * Builds a new Date on each call, so callers may change the result without touching the stored
     * value; 60000 gives one minute after the epoch, and a missing value gives null.
     */
    public Date getAlertdate() {
        if(alertdate !=null)
            return new Date(alertdate);
        else
            return null;
    }

    /**
     * Joins a fixed prefix with the alert code, so code 12 gives alerts_map_12 and a null code
     * gives alerts_map_null.
     */
    public String getMapImage(){
        return "alerts_map_"+alertcode;
    }

    public void setAlertdate(Long alertdate) {
        this.alertdate = alertdate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Long getFleetid() {
        return fleetid;
    }

    public void setFleetid(Long fleetid) {
        this.fleetid = fleetid;
    }

    /**
     * The accessor names use MediaId, while the field and JSON key are mediaid.
     */
    public String getMediaId() {
        return mediaid;
    }

    public void setMediaId(String mediaId) {
        this.mediaid = mediaId;
    }

    /**
     * True for any non-null id, including an empty string.
     */
    public boolean isMediaIdExist(){
        return mediaid!=null?true:false;
    }
}
