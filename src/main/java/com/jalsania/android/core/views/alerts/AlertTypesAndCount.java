/*
 * Gson-bound record for one counted alert entry returned by the server. Only alertcode and count
 * have concrete types; every other JSON field is declared as Object, so Gson fills it with its
 * default types, such as String, Double, or a map or list. alertName is not part of the server
 * data by design and is set by AlertTypeAdapter from the alert type list.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertTypesAndCount {

    @SerializedName("alertcode")
    @Expose
    private String alertcode;
    @SerializedName("alertdate")
    @Expose
    private Object alertdate;

    @SerializedName("count")
    @Expose
    private Integer count;

    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("vehicledrivername")
    @Expose
    private Object vehicledrivername;
    @SerializedName("vehicledriverid")
    @Expose
    private Object vehicledriverid;
    @SerializedName("appdrivername")
    @Expose
    private Object appdrivername;
    @SerializedName("appdriverid")
    @Expose
    private Object appdriverid;
    @SerializedName("shortdescription")
    @Expose
    private Object shortdescription;
    @SerializedName("latitude")
    @Expose
    private Object latitude;
    @SerializedName("longitude")
    @Expose
    private Object longitude;
    @SerializedName("heading")
    @Expose
    private Object heading;
    @SerializedName("speed")
    @Expose
    private Object speed;
    @SerializedName("alertid")
    @Expose
    private Object alertid;
    @SerializedName("fleetid")
    @Expose
    private Object fleetid;
    @SerializedName("address")
    @Expose
    private Object address;

    private String alertName;


    /**
     * Null when no alert type matched this code; AlertTypeAdapter sorts such entries last and
     * shows the code instead.
     */
    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public Object getVehicledrivername() {
        return vehicledrivername;
    }

    public void setVehicledrivername(Object vehicledrivername) {
        this.vehicledrivername = vehicledrivername;
    }

    public Object getVehicledriverid() {
        return vehicledriverid;
    }

    public void setVehicledriverid(Object vehicledriverid) {
        this.vehicledriverid = vehicledriverid;
    }

    public Object getAppdrivername() {
        return appdrivername;
    }

    public void setAppdrivername(Object appdrivername) {
        this.appdrivername = appdrivername;
    }

    public Object getAppdriverid() {
        return appdriverid;
    }

    public void setAppdriverid(Object appdriverid) {
        this.appdriverid = appdriverid;
    }

    public Object getShortdescription() {
        return shortdescription;
    }

    public void setShortdescription(Object shortdescription) {
        this.shortdescription = shortdescription;
    }


    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public Object getAlertid() {
        return alertid;
    }

    public void setAlertid(Object alertid) {
        this.alertid = alertid;
    }


    /**
     * Key that AlertTypeAdapter compares with equals, so it is case-sensitive, against each
     * AlertTypesModel entry's code when copying names.
     */
    public String getAlertcode() {
        return alertcode;
    }

    public void setAlertcode(String alertcode) {
        this.alertcode = alertcode;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Object getAlertdate() {
        return alertdate;
    }

    public void setAlertdate(Object alertdate) {
        this.alertdate = alertdate;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public Object getHeading() {
        return heading;
    }

    public void setHeading(Object heading) {
        this.heading = heading;
    }

    public Object getSpeed() {
        return speed;
    }

    public void setSpeed(Object speed) {
        this.speed = speed;
    }

    public Object getFleetid() {
        return fleetid;
    }

    public void setFleetid(Object fleetid) {
        this.fleetid = fleetid;
    }


}
