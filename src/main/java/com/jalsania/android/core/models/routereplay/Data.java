/*
 * Holds one trip summary mapped from JSON by Gson, with each field bound to its JSON key and
 * exposed through plain getters and setters. Every value is boxed, so a key missing from the
 * payload leaves that field null rather than zero or false, and callers must null-check before
 * unboxing. getGrade is the only getter that changes what it returns: it turns a missing grade
 * into a dash. segments carries the nested per-segment list.
 */
package com.jalsania.android.core.models.routereplay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {

    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("isAssetTracker")
    @Expose
    private Boolean isAssetTracker;
    @SerializedName("isAtltTracker")
    @Expose
    private Boolean isAtltTracker;
    /**
     * Start and end are kept as raw Long values exactly as received; no conversion to a time
     * object happens here.
     */
    @SerializedName("startDateTime")
    @Expose
    private Long startDateTime;
    @SerializedName("endDateTime")
    @Expose
    private Long endDateTime;
    @SerializedName("distance")
    @Expose
    private Integer distance;
    @SerializedName("travelDuration")
    @Expose
    private Integer travelDuration;
    @SerializedName("idleDuration")
    @Expose
    private Integer idleDuration;
    @SerializedName("topSpeed")
    @Expose
    private Integer topSpeed;
    @SerializedName("majorSpeedingCount")
    @Expose
    private Integer majorSpeedingCount;
    @SerializedName("minorSpeedingCount")
    @Expose
    private Integer minorSpeedingCount;
    @SerializedName("brakeCount")
    @Expose
    private Integer brakeCount;
    @SerializedName("accelerationCount")
    @Expose
    private Integer accelerationCount;
    @SerializedName("grade")
    @Expose
    private String grade;
    @SerializedName("speedingCount")
    @Expose
    private Integer speedingCount;
    /**
     * Explicitly null until Gson finds a segments array or setSegments is called, so an absent key
     * yields null, not an empty list.
     */
    @SerializedName("segments")
    @Expose
    private ArrayList<Segment> segments = null;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Boolean getIsAssetTracker() {
        return isAssetTracker;
    }

    public void setIsAssetTracker(Boolean isAssetTracker) {
        this.isAssetTracker = isAssetTracker;
    }

    public Boolean getIsAtltTracker() {
        return isAtltTracker;
    }

    public void setIsAtltTracker(Boolean isAtltTracker) {
        this.isAtltTracker = isAtltTracker;
    }

    public Long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getTravelDuration() {
        return travelDuration;
    }

    public void setTravelDuration(Integer travelDuration) {
        this.travelDuration = travelDuration;
    }

    public Integer getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(Integer idleDuration) {
        this.idleDuration = idleDuration;
    }

    public Integer getTopSpeed() {
        return topSpeed;
    }

    public void setTopSpeed(Integer topSpeed) {
        this.topSpeed = topSpeed;
    }

    public Integer getMajorSpeedingCount() {
        return majorSpeedingCount;
    }

    public void setMajorSpeedingCount(Integer majorSpeedingCount) {
        this.majorSpeedingCount = majorSpeedingCount;
    }

    public Integer getMinorSpeedingCount() {
        return minorSpeedingCount;
    }

    public void setMinorSpeedingCount(Integer minorSpeedingCount) {
        this.minorSpeedingCount = minorSpeedingCount;
    }

    public Integer getBrakeCount() {
        return brakeCount;
    }

    public void setBrakeCount(Integer brakeCount) {
        this.brakeCount = brakeCount;
    }

    public Integer getAccelerationCount() {
        return accelerationCount;
    }

    public void setAccelerationCount(Integer accelerationCount) {
        this.accelerationCount = accelerationCount;
    }

    public String getGrade() {
        // A missing grade is reported as a dash so it can be shown directly; an empty string from
        // the payload is returned as is, not replaced.
        if (grade == null) {
            return "-";
        }
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen through this
     * object.
     */
    public ArrayList<Segment> getSegments() {
        return segments;
    }

    public void setSegments(ArrayList<Segment> segments) {
        this.segments = segments;
    }

    /**
     * speedingCount is a separate field from the major and minor counts; nothing here sums them.
     */
    public Integer getSpeedingCount() {
        return speedingCount;
    }

    public void setSpeedingCount(Integer speedingCount) {
        this.speedingCount = speedingCount;
    }

}
