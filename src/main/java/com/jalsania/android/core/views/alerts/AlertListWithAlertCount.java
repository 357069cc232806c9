/*
 * Gson model for one entry of the alert-type count response. The alert type screen reads only
 * alertcode and count: it sums the counts for its header total and stores the tapped entry's
 * alertcode as the selected filter. Most fields are typed Object, so Gson fills them with whatever
 * JSON kind arrives, such as a String, Double, list or map, and callers must check the type before
 * use. The two driver ids are Long and count is Integer, and each stays null when the key is
 * absent.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class AlertListWithAlertCount {

    @SerializedName("address")
    @Expose
    private Object address;
    @SerializedName("heading")
    @Expose
    private Object heading;
    @SerializedName("speed")
    @Expose
    private Object speed;
    @SerializedName("appdrivername")
    @Expose
    private Object appdrivername;
    /**
     * Boxed, so an id missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("vehicledriverid")
    @Expose
    private Long vehicledriverid;
    @SerializedName("vehicledrivername")
    @Expose
    private Object vehicledrivername;
    /**
     * Typed Object rather than a number, so Gson turns a numeric fleet id into a Double; for
     * example, 12 arrives as 12.0.
     */
    @SerializedName("fleetid")
     @Expose
    private Object fleetid;
    @SerializedName("appdriverid")
    @Expose
    private Long appdriverid;
    @SerializedName("shortdescription")
    @Expose
    private Object shortdescription;
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("latitude")
    @Expose
    private Object latitude;
    @SerializedName("longitude")
    @Expose
    private Object longitude;
    @SerializedName("alertid")
    @Expose
    private Object alertid;
    /**
     * This is the code stored in LocalData when the entry's row is tapped in the alert type list.
     */
    @SerializedName("alertcode")
    @Expose
    private String alertcode;
    /**
     * Added into the header total on the alert type screen; for entries counting 2 and 4 the total
     * is 6. The value is unboxed there, so it must be present.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("alertdate")
    @Expose
    private Object alertdate;

    public Object getVehicledrivername() {
        return vehicledrivername;
    }

    public void setVehicledrivername(Object vehicledrivername) {
        this.vehicledrivername = vehicledrivername;
    }

    public Long getVehicledriverid() {
        return vehicledriverid;
    }

    public void setVehicledriverid(Long vehicledriverid) {
        this.vehicledriverid = vehicledriverid;
    }

    public Object getAppdrivername() {
        return appdrivername;
    }

    public void setAppdrivername(Object appdrivername) {
        this.appdrivername = appdrivername;
    }

    public Long getAppdriverid() {
        return appdriverid;
    }

    public void setAppdriverid(Long appdriverid) {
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
