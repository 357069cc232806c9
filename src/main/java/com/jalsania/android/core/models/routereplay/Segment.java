/*
 * Holds the same route-replay segment fields as a Gson data object, plus a speedingCount and a
 * list of Event objects. Gson fills the fields by the names in @SerializedName. @Expose only
 * matters when the Gson instance is built with excludeFieldsWithoutExposeAnnotation. Most fields
 * are primitives while the setters take boxed types. Passing null to any setter except setId,
 * setStartAddress, setEndAddress and setEvents therefore throws NullPointerException on unboxing.
 */
package com.jalsania.android.core.models.routereplay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Unlike RouteReplayTravelSegment, this class has no parsing method of its own, so every value
 * comes from Gson or the setters.
 */
public class Segment {

    /**
     * id is the only boxed numeric field, so it stays null when the JSON lacks the key, while each
     * primitive falls back to 0, 0.0 or false.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * Kept as a raw long, whereas RouteReplayTravelSegment turns the same key into a Date.
     */
    @SerializedName("startDateTime")
    @Expose
    private long startDateTime;
    /**
     * A missing coordinate reads as 0.0 here, not NaN as in RouteReplayTravelSegment.fromJson, so
     * 0.0 cannot be told apart from an absent value.
     */
    @SerializedName("startLatitude")
    @Expose
    private double startLatitude;
    @SerializedName("startLongitude")
    @Expose
    private double startLongitude;
    @SerializedName("startAddress")
    @Expose
    private String startAddress;
    @SerializedName("endDateTime")
    @Expose
    private long endDateTime;
    @SerializedName("endLatitude")
    @Expose
    private double endLatitude;
    @SerializedName("endLongitude")
    @Expose
    private double endLongitude;
    @SerializedName("endAddress")
    @Expose
    private String endAddress;
    @SerializedName("distance")
    @Expose
    private int distance;
    /**
     * travelDuration and idleDuration are int here but long in RouteReplayTravelSegment, so a JSON
     * value outside the int range makes Gson fail the parse.
     */
    @SerializedName("travelDuration")
    @Expose
    private int travelDuration;
    @SerializedName("idleDuration")
    @Expose
    private int idleDuration;
    @SerializedName("topSpeed")
    @Expose
    private int topSpeed;
    @SerializedName("majorSpeedingCount")
    @Expose
    private int majorSpeedingCount;
    @SerializedName("minorSpeedingCount")
    @Expose
    private int minorSpeedingCount;
    @SerializedName("brakeCount")
    @Expose
    private int brakeCount;
    @SerializedName("accelerationCount")
    @Expose
    private int accelerationCount;
    @SerializedName("authorized")
    @Expose
    private boolean authorized;
    /**
     * Stays null, not empty, when the JSON has no events key or sets it to null, so callers of
     * getEvents must check for null.
     */
    @SerializedName("events")
    @Expose
    private ArrayList<Event> events = null;
    /**
     * Read from "speedingCount", a key that RouteReplayTravelSegment does not read.
     */
    @SerializedName("speedingCount")
    @Expose
    private int speedingCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    /**
     * Unboxes into a long, so a null argument throws NullPointerException.
     */
    public void setStartDateTime(Long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public int getTravelDuration() {
        return travelDuration;
    }

    public void setTravelDuration(Integer travelDuration) {
        this.travelDuration = travelDuration;
    }

    public int getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(Integer idleDuration) {
        this.idleDuration = idleDuration;
    }

    public int getTopSpeed() {
        return topSpeed;
    }

    public void setTopSpeed(Integer topSpeed) {
        this.topSpeed = topSpeed;
    }

    public int getMajorSpeedingCount() {
        return majorSpeedingCount;
    }

    public void setMajorSpeedingCount(Integer majorSpeedingCount) {
        this.majorSpeedingCount = majorSpeedingCount;
    }

    public int getMinorSpeedingCount() {
        return minorSpeedingCount;
    }

    public void setMinorSpeedingCount(Integer minorSpeedingCount) {
        this.minorSpeedingCount = minorSpeedingCount;
    }

    public int getBrakeCount() {
        return brakeCount;
    }

    public void setBrakeCount(Integer brakeCount) {
        this.brakeCount = brakeCount;
    }

    public int getAccelerationCount() {
        return accelerationCount;
    }

    public void setAccelerationCount(Integer accelerationCount) {
        this.accelerationCount = accelerationCount;
    }

    /**
     * Autoboxes the primitive field, so it never returns null.
     */
    public Boolean getAuthorized() {
        return authorized;
    }

    /**
     * Unboxes into a boolean, so a null argument throws NullPointerException.
     */
    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public int getSpeedingCount() {
        return speedingCount;
    }

    public void setSpeedingCount(Integer speedingCount) {
        this.speedingCount = speedingCount;
    }

}
