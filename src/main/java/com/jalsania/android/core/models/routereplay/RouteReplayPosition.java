/*
 * Builds a single replay position from an org.json object and exposes it through RouteReplayEvent.
 * fromJson reads each key with the opt accessors, so absent keys fall back to defaults instead of
 * throwing: 0 for numbers, an empty string for text, NaN for coordinates and the epoch for dates.
 * Times are treated as epoch milliseconds and wrapped in Date, and getTimeStamp turns them back
 * into a Long. The event type is fixed to POSITION whatever the JSON holds.
 */
package com.jalsania.android.core.models.routereplay;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import org.json.JSONObject;

public class RouteReplayPosition implements RouteReplayEvent {

    private static final String KEY_ID = "id",
        KEY_DATE_TIME = "dateTime",
            KEY_EDIT_DATE_TIME = "editDateTime",
            KEY_LATITUDE = "latitude",
            KEY_LONGITUDE = "longitude",
            KEY_SPEED = "speed",
            KEY_ROAD_TYPE = "roadType",
            KEY_DIRECTION = "direction",
            KEY_HEADING = "heading",
            KEY_ADDRESS = "address",
            KEY_BATCH_POSITIONS = "batchedPositions",
            KEY_MAJOR_SPEEDING_COUNT = "majorSpeedingCount",
            KEY_MINOR_SPEEDING_COUNT = "minorSpeedingCount",
            KEY_BRAKE_COUNT = "brakeCount",
            KEY_ACCELERATION_COUNT = "accelerationCount",
            KEY_ALERT_ID = "alertId";

    private Long id;
    /**
     * dateTime, latitude and longitude are public as well as having setters, so outside code can
     * assign them directly.
     */
    public Date dateTime;
    private Date editDateTime;
    public Double latitude;
    public Double longitude;
    private Integer speed;
    private Integer roadType;
    private Integer direction;
    private String heading;
    private String address;
    private String batchedPositions;
    /**
     * The counts are primitive int, so they read 0 rather than null when never set.
     */
    private int majorSpeedingCount;
    private int minorSpeedingCount;
    private int brakeCount;
    private int accelerationCount;
    /**
     * The field is boxed, but fromJson stores 0 when the alertId key is missing, so after parsing
     * it is 0, not null.
     */
    private Long alertId;

    public RouteReplayPosition() {

    }

    public static RouteReplayPosition fromJson(JSONObject json) {
        RouteReplayPosition position = new RouteReplayPosition();
        position.setId(json.optLong(KEY_ID));
        // optLong yields 0 for a missing key, so the Date becomes the epoch rather than null. For
        // example, an empty object gives new Date(0), and getTimeStamp later returns 0.
        position.setDateTime(new Date(json.optLong(KEY_DATE_TIME)));
        position.setEditDateTime(new Date(json.optLong(KEY_EDIT_DATE_TIME)));
        // optDouble returns NaN for a missing or non-numeric value, and that NaN then flows into
        // toLatLng.
        position.setLatitude(json.optDouble(KEY_LATITUDE));
        position.setLongitude(json.optDouble(KEY_LONGITUDE));
        position.setSpeed(json.optInt(KEY_SPEED));
        position.setRoadType(json.optInt(KEY_ROAD_TYPE));
        position.setDirection(json.optInt(KEY_DIRECTION));
        // optString gives an empty string for a missing key, so heading, address and
        // batchedPositions are never null after parsing.
        position.setHeading(json.optString(KEY_HEADING));
        position.setAddress(json.optString(KEY_ADDRESS));
        position.setMajorSpeedingCount(json.optInt(KEY_MAJOR_SPEEDING_COUNT));
        position.setMinorSpeedingCount(json.optInt(KEY_MINOR_SPEEDING_COUNT));
        position.setBrakeCount(json.optInt(KEY_BRAKE_COUNT));
        position.setAccelerationCount(json.optInt(KEY_ACCELERATION_COUNT));
        position.setAlertId(json.optLong(KEY_ALERT_ID));
        // Written to the field directly because the class has no setter for it.
        position.batchedPositions = json.optString(KEY_BATCH_POSITIONS);

        return position;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public LatLng toLatLng() {
        // Unboxes both coordinates, so calling this while either is null throws
        // NullPointerException; after fromJson both are set, possibly to NaN.
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getEventType() {
        // Always POSITION, regardless of any eventType key in the JSON, which fromJson does not
        // read.
        return EVENT_TYPE_POSITION;
    }

    @Override
    public Long getTimeStamp() {
        // Null only when dateTime itself is null, as on a default-constructed instance; a parsed
        // instance yields at least 0.
        return dateTime != null ? dateTime.getTime() : null;
    }

    public String getBatchedPositions() {
        return batchedPositions;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public Date getEditDateTime() {
        return editDateTime;
    }

    public void setEditDateTime(Date editDateTime) {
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

    public int getMajorSpeedingCount() {
        return majorSpeedingCount;
    }

    public void setMajorSpeedingCount(int majorSpeedingCount) {
        this.majorSpeedingCount = majorSpeedingCount;
    }

    public int getMinorSpeedingCount() {
        return minorSpeedingCount;
    }

    public void setMinorSpeedingCount(int minorSpeedingCount) {
        this.minorSpeedingCount = minorSpeedingCount;
    }

    public int getBrakeCount() {
        return brakeCount;
    }

    public void setBrakeCount(int brakeCount) {
        this.brakeCount = brakeCount;
    }

    public int getAccelerationCount() {
        return accelerationCount;
    }

    public void setAccelerationCount(int accelerationCount) {
        this.accelerationCount = accelerationCount;
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
