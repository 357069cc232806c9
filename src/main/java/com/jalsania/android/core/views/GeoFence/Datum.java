/*
 * Holds one geofence visit record as parsed by Gson. It pairs the fence's shape (centre, optional
 * radius, polygon points, colour, type) with the times the driver entered and left it. Being
 * Serializable, an instance can travel in a Bundle, and GeoFenceFragment reads it that way from
 * its geofence argument.
 */
package com.jalsania.android.core.views.GeoFence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Datum implements Serializable {
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Timestamp passed to Utils.formatDate; as a primitive it stays 0 when the JSON omits it, and
     * GeoFenceFragment shows an exitDateTime of 0 as not yet exited.
     */
    @SerializedName("enterDateTime")
    @Expose
    private long enterDateTime;
    @SerializedName("exitDateTime")
    @Expose
    private long exitDateTime;
    @SerializedName("durationHours")
    @Expose
    private Integer durationHours;
    @SerializedName("durationMinutes")
    @Expose
    private Integer durationMinutes;
    @SerializedName("geofenceId")
    @Expose
    private Long geofenceId;
    @SerializedName("driverId")
    @Expose
    private Object driverId;
    /**
     * Typed as Object: GeoFenceFragment draws a polygon when it is null and otherwise casts it to
     * Double, which matches how Gson maps a JSON number into an Object field.
     */
    @SerializedName("radius")
    @Expose
    private Object radius;
    @SerializedName("geofenceActivityId")
    @Expose
    private Long geofenceActivityId;
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lon")
    @Expose
    private Double lon;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Each inner list is one vertex, read as index 0 latitude and index 1 longitude when the
     * polygon is built; stays null if the JSON has no points.
     */
    @SerializedName("points")
    @Expose
    private ArrayList<ArrayList<Double>> points = null;
    @SerializedName("fenceType")
    @Expose
    private String fenceType;


    public long getEnterDateTime() {
        return enterDateTime;
    }

    /**
     * Takes an Integer and widens it into the long field, so a null argument throws
     * NullPointerException on unboxing, and values beyond int range cannot be set through here.
     */
    public void setEnterDateTime(Integer enterDateTime) {
        this.enterDateTime = enterDateTime;
    }

    public long getExitDateTime() {
        return exitDateTime;
    }

    public void setExitDateTime(Integer exitDateTime) {
        this.exitDateTime = exitDateTime;
    }

    public Integer getDurationHours() {
        return durationHours;
    }

    public void setDurationHours(Integer durationHours) {
        this.durationHours = durationHours;
    }

    public Integer getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Integer durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public Long getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(Long geofenceId) {
        this.geofenceId = geofenceId;
    }

    public Long getGeofenceActivityId() {
        return geofenceActivityId;
    }

    public void setGeofenceActivityId(Long geofenceActivityId) {
        this.geofenceActivityId = geofenceActivityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getRadius() {
        return radius;
    }

    public void setRadius(Object radius) {
        this.radius = radius;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * Strips every # and all whitespace so callers can prefix their own alpha digits, e.g. "#FF 00
     * 00" becomes FF0000; throws NullPointerException when no color was set.
     */
    public String getColor() {
        return color.replace("#", "").replaceAll("\\s+", "");
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<ArrayList<Double>> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<ArrayList<Double>> points) {
        this.points = points;
    }

    public Object getDriverId() {
        return driverId;
    }

    public void setDriverId(Object driverId) {
        this.driverId = driverId;
    }

    public String getFenceType() {
        return fenceType;
    }

    public void setFenceType(String fenceType) {
        this.fenceType = fenceType;
    }


}
