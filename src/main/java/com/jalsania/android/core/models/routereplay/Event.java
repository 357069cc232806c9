/*
 * Maps one replay event from JSON through Gson. It combines fields for timed spans (start, end,
 * duration) with fields for single fixes (dateTime, speed, heading, coordinates), plus per-event
 * driving counts. Nothing is computed: each getter returns the stored value and each setter
 * replaces it. All fields are boxed or Object, so any key the payload omits stays null; the
 * eventType key and its POSITION, STOP, IDLE and ALERT values are also named as constants in
 * RouteReplayEvent.
 */
package com.jalsania.android.core.models.routereplay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain data holder with no validation on assignment, so values such as latitude are whatever
 * range the payload sent.
 */
public class Event {

    /**
     * A Long id holds 64-bit identifiers; an absent key leaves it null.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * startDateTime and endDateTime stay raw Long values, and any conversion to time objects is
     * left to the caller.
     */
    @SerializedName("startDateTime")
    @Expose
    private Long startDateTime;
    @SerializedName("endDateTime")
    @Expose
    private Long endDateTime;
    /**
     * Coordinates are boxed Double so a missing position stays null instead of defaulting to 0,0,
     * which is a real point on the map.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("address")
    @Expose
    private String address;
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
    /**
     * eventType is a free string; nothing here checks it against a fixed set.
     */
    @SerializedName("eventType")
    @Expose
    private String eventType;
    /**
     * dateTime and editDateTime are separate from the start/end pair and are also kept as raw Long
     * values.
     */
    @SerializedName("dateTime")
    @Expose
    private Long dateTime;
    @SerializedName("editDateTime")
    @Expose
    private Long editDateTime;
    @SerializedName("speed")
    @Expose
    private Integer speed;
    /**
     * roadType and direction are kept as the raw integers from the payload.
     */
    @SerializedName("roadType")
    @Expose
    private Integer roadType;
    @SerializedName("direction")
    @Expose
    private Integer direction;
    @SerializedName("heading")
    @Expose
    private String heading;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value. With default
     * settings a number arrives as Double, a string as String and a nested object as a map, so
     * callers must check the type before casting.
     */
    @SerializedName("alertId")
    @Expose
    private Object alertId;
    /**
     * Stored as one opaque string; this class does not parse the positions.
     */
    @SerializedName("batchedPositions")
    @Expose
    private String batchedPositions;
    /**
     * Uses the same Object typing as alertId, while the related speedLimitSource and
     * baseSpeedLimit are plain strings.
     */
    @SerializedName("speedLimit")
    @Expose
    private Object speedLimit;
    @SerializedName("speedLimitSource")
    @Expose
    private String speedLimitSource;
    @SerializedName("baseSpeedLimit")
    @Expose
    private String baseSpeedLimit;
    /**
     * speedingCount is carried alongside the major and minor counts, not computed from them.
     */
    @SerializedName("speedingCount")
    @Expose
    private Integer speedingCount;
    /**
     * code is a free string kept as received.
     */
    @SerializedName("code")
    @Expose
    private String code;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public Long getEditDateTime() {
        return editDateTime;
    }

    public void setEditDateTime(Long editDateTime) {
        this.editDateTime = editDateTime;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getRoadType() {
        return roadType;
    }

    public void setRoadType(Integer roadType) {
        this.roadType = roadType;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    /**
     * Returns the untyped value exactly as Gson produced it.
     */
    public Object getAlertId() {
        return alertId;
    }

    public void setAlertId(Object alertId) {
        this.alertId = alertId;
    }

    public String getBatchedPositions() {
        return batchedPositions;
    }

    public void setBatchedPositions(String batchedPositions) {
        this.batchedPositions = batchedPositions;
    }

    public Object getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(Object speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getSpeedLimitSource() {
        return speedLimitSource;
    }

    public void setSpeedLimitSource(String speedLimitSource) {
        this.speedLimitSource = speedLimitSource;
    }

    public String getBaseSpeedLimit() {
        return baseSpeedLimit;
    }

    public void setBaseSpeedLimit(String baseSpeedLimit) {
        this.baseSpeedLimit = baseSpeedLimit;
    }

    public Integer getSpeedingCount() {
        return speedingCount;
    }

    public void setSpeedingCount(Integer speedingCount) {
        this.speedingCount = speedingCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
