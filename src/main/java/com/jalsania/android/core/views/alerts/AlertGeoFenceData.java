/*
 * Gson model for a geofence attached to an alert: its ids, name, type, colour, radius and list of
 * points. Because it implements Serializable, instances can be put into a Bundle or Intent. Every
 * field is reached through plain accessors, except that getColor rewrites the stored colour text
 * before returning it.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

class AlertGeoFenceData implements Serializable {
    @SerializedName("jalsaniaGeofenceId")
    @Expose
    private String jalsaniaGeofenceId;
    @SerializedName("geofenceUUID")
    @Expose
    private String geofenceUUID;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Boxed Double, so a radius missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("radius")
    @Expose
    private Double radius;
    /**
     * Stays null when the JSON has no points array.
     */
    @SerializedName("points")
    @Expose
    ArrayList<GeoFenceLatLag> points = null;

    public String getJalsaniaGeofenceId() {
        return jalsaniaGeofenceId;
    }

    public String getGeofenceUUID() {
        return geofenceUUID;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Removes every # and all whitespace, so " #FF 00AA" becomes "FF00AA"; the stored colour must
     * be non-null.
     */
    public String getColor() {
        return color.replace("#", "").replaceAll("\\s+", "");
    }

    public Double getRadius() {
        return radius;
    }

    public ArrayList<GeoFenceLatLag> getPoints() {
        return points;
    }
    public void setJalsaniaGeofenceId(String jalsaniaGeofenceId) {
        this.jalsaniaGeofenceId=jalsaniaGeofenceId;
    }

    public void setGeofenceUUID(String geofenceUUID) {
        this.geofenceUUID=geofenceUUID;
    }

    public void setName(String name) {
        this.name=name;
    }

    public void setType(String type) {
        this.type=type;
    }

    public void setColor(String color) {
        this.color=color;
    }

    public void setRadius(Double radius) {
        this.radius=radius;
    }

    public void setPoints(ArrayList<GeoFenceLatLag> points) {
        this.points=points;
    }
}
