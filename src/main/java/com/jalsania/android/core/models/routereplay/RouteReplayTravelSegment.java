/*
 * Builds a route-replay travel segment from a JSON object and holds its start and end points,
 * times, driving counters and the events recorded along it. fromJson reads every scalar field with
 * the org.json opt accessors, so a missing or mistyped key never throws; it yields a default
 * instead. It then passes the events array to JsonUtil.parseJSONArraySafe with a callback that
 * appends to the segment's own events list. Only position events become objects; stop, idle and
 * alert events are dropped. The rest of the class is plain accessors over mutable fields, with no
 * validation.
 */
package com.jalsania.android.core.models.routereplay;

import com.jalsania.android.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Instances are normally made by fromJson, but the public no-argument constructor and setters also
 * let callers fill one by hand.
 */
public class RouteReplayTravelSegment {

    /**
     * JSON keys read by fromJson; each must match the incoming field name exactly, since org.json
     * lookups are case-sensitive.
     */
    private static final String KEY_ACCELERATION_COUNT = "accelerationCount";
    private static final String KEY_AUTHORIZED = "authorized";
    private static final String KEY_BRAKE_COUNT = "brakeCount";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_END_ADDRESS = "endAddress";
    private static final String KEY_END_DATE_TIME = "endDateTime";
    private static final String KEY_END_LATITUDE = "endLatitude";
    private static final String KEY_END_LONGITUDE = "endLongitude";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_ID = "id";
    private static final String KEY_IDLE_DURATION = "idleDuration";
    private static final String KEY_MAJOR_SPEEDING_COUNT = "majorSpeedingCount";
    private static final String KEY_MINOR_SPEEDING_COUNT = "minorSpeedingCount";
    private static final String KEY_START_ADDRESS = "startAddress";
    private static final String KEY_START_DATE_TIME = "startDateTime";
    private static final String KEY_START_LATITUDE = "startLatitude";
    private static final String KEY_START_LONGITUDE = "startLongitude";
    private static final String KEY_TOP_SPEED = "topSpeed";
    private static final String KEY_TRAVEL_DURATION = "travelDuration";

    /**
     * The boxed types are never null after fromJson, because optLong and optDouble return
     * primitives that are autoboxed. A missing id becomes 0 and a missing coordinate becomes NaN.
     */
    private Long id;
    /**
     * A missing start or end time gives new Date(0), the 1970 epoch, rather than null.
     */
    private Date startDateTime;
    private Double startLatitude;
    private Double startLongitude;
    private String startAddress;
    private Date endDateTime;
    private Double endLatitude;
    private Double endLongitude;
    private String endAddress;
    /**
     * Counters and durations default to 0 when their keys are absent, so a real 0 cannot be told
     * apart from a missing value.
     */
    private int distance;
    private long travelDuration;
    private long idleDuration;
    private int topSpeed;
    private int majorSpeedingCount;
    private int minorSpeedingCount;
    private int brakeCount;
    private int accelerationCount;
    /**
     * Defaults to false when the key is absent or not a boolean.
     */
    private boolean authorized;
    /**
     * Initialised here so the fromJson callback can append without a null check; setEvents may
     * later replace it with any list, including null.
     */
    private List<RouteReplayEvent> events = new ArrayList<>();

    /**
     * jsonObject must be non-null, because a null one throws NullPointerException on the first opt
     * call. Example: {"id":7,"distance":1200} gives id 7, distance 1200, NaN coordinates, both
     * dates at the epoch and every counter 0.
     */
    public static RouteReplayTravelSegment fromJson(JSONObject jsonObject) {
        final RouteReplayTravelSegment segment = new RouteReplayTravelSegment();

        segment.id = jsonObject.optLong(KEY_ID);
        segment.startDateTime = new Date(jsonObject.optLong(KEY_START_DATE_TIME));
        // optDouble yields NaN for a missing or non-numeric value, so callers must test with
        // Double.isNaN rather than against null.
        segment.startLatitude = jsonObject.optDouble(KEY_START_LATITUDE);
        segment.startLongitude = jsonObject.optDouble(KEY_START_LONGITUDE);
        segment.startAddress = jsonObject.optString(KEY_START_ADDRESS);
        segment.endDateTime = new Date(jsonObject.optLong(KEY_END_DATE_TIME));
        segment.endLatitude = jsonObject.optDouble(KEY_END_LATITUDE);
        segment.endLongitude = jsonObject.optDouble(KEY_END_LONGITUDE);
        segment.endAddress = jsonObject.optString(KEY_END_ADDRESS);
        segment.distance = jsonObject.optInt(KEY_DISTANCE);
        segment.travelDuration = jsonObject.optLong(KEY_TRAVEL_DURATION);
        segment.idleDuration = jsonObject.optLong(KEY_IDLE_DURATION);
        segment.topSpeed = jsonObject.optInt(KEY_TOP_SPEED);
        segment.majorSpeedingCount = jsonObject.optInt(KEY_MAJOR_SPEEDING_COUNT);
        segment.minorSpeedingCount = jsonObject.optInt(KEY_MINOR_SPEEDING_COUNT);
        segment.brakeCount = jsonObject.optInt(KEY_BRAKE_COUNT);
        segment.accelerationCount = jsonObject.optInt(KEY_ACCELERATION_COUNT);
        // optBoolean also accepts the strings "true" and "false", ignoring case; any other value
        // reads as false.
        segment.authorized = jsonObject.optBoolean(KEY_AUTHORIZED);

        // The anonymous callback captures the local segment, which is why segment is final; it
        // writes straight into segment.events.
        JsonUtil.parseJSONArraySafe(jsonObject.optJSONArray(KEY_EVENTS), new JsonUtil.JSONParseCallbacks() {

            // Classifies each event object it is handed by its eventType string.
            @Override
            public void onParseJSONObject(JSONObject eventJson) {
                // The comparison is case-sensitive, and a missing eventType gives an empty string that
                // matches no branch.
                String eventType = eventJson.optString("eventType");
                if (eventType.equals(RouteReplayEvent.EVENT_TYPE_POSITION)) {
                    // Only this branch stores anything: the object is parsed by
                    // RouteReplayPosition.fromJson and kept under the RouteReplayEvent list type.
                    segment.events.add(RouteReplayPosition.fromJson(eventJson));
                } else if (eventType.equals(RouteReplayEvent.EVENT_TYPE_STOP) || eventType.equals(RouteReplayEvent.EVENT_TYPE_IDLE)) {
                    // ignored
                } else if (eventType.equals(RouteReplayEvent.EVENT_TYPE_ALERT)) {
                    // ignored
                }
            }

        });

        // The segment is returned once parseJSONArraySafe has returned, so events appended by
        // synchronous callbacks are already in the list.
        return segment;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    /**
     * Date is mutable and stored by reference, so later changes to the passed Date also change
     * this segment.
     */
    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public Double getStartLongitude() {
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

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getEndLongitude() {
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

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getTravelDuration() {
        return travelDuration;
    }

    public void setTravelDuration(long travelDuration) {
        this.travelDuration = travelDuration;
    }

    public long getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(long idleDuration) {
        this.idleDuration = idleDuration;
    }

    public int getTopSpeed() {
        return topSpeed;
    }

    public void setTopSpeed(int topSpeed) {
        this.topSpeed = topSpeed;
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

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this segment.
     */
    public List<RouteReplayEvent> getEvents() {
        return events;
    }

    public void setEvents(List<RouteReplayEvent> events) {
        this.events = events;
    }

}
