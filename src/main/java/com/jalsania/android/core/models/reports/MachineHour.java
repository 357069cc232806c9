/*
 * Holds one segment record for a driver and fleet: ids, device number, names, start and end times,
 * coordinates, addresses, geofence names and minute counts. fromJson parses it from a JSON object
 * with org.json opt methods, so absent keys become 0, NaN or an empty string rather than errors.
 * The two time values are read as longs and turned into Dates by DateUtil.fromMilli. The two
 * address getters trim trailing text after a "<br>" marker and write the trimmed value back into
 * the field. The first call to each therefore changes what later calls, and any later
 * serialization, see.
 */
package com.jalsania.android.core.models.reports;

import com.jalsania.android.core.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Has no explicit constructor, so the public default one also allows an empty instance filled
 * through setters, apart from fromJson.
 */
public class MachineHour implements Serializable{

/**
 * Changing this value breaks deserialization of instances serialized before the change.
 */
private static final long serialVersionUID = 6868337429456576068L;

    private static final String KEY_SEGMENT_ID = "segmentId";
    private static final String KEY_DRIVER_ID = "driverId";
    private static final String KEY_FLEET_ID = "fleetId";
    private static final String KEY_DEVICE_NBR = "deviceNbr";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_DRIVER_NAME = "driverName";
    private static final String KEY_START_DATE_TIME = "startDateTime";
    private static final String KEY_START_LATITUDE = "startLatitude";
    private static final String KEY_START_LONGITUDE = "startLongitude";
    private static final String KEY_START_ADDRESS = "startAddress";
    private static final String KEY_END_DATE_TIME = "endDateTime";
    private static final String KEY_END_LATITUDE = "endLatitude";
    private static final String KEY_END_LONGITUDE = "endLongitude";
    private static final String KEY_END_ADDRESS = "endAddress";
    private static final String KEY_DURATION_MINUTES = "durationMinutes";
    private static final String KEY_MINTUES_TO_NEXT_SEGMENT = "minutesToNextSegment";
    private static final String KEY_START_GEOFENCE_NAME = "startGeofenceName";
    private static final String KEY_END_GEOFENCE_NAME = "endGeofenceName";

    private long segmentId;
    private long driverId;
    private long fleetId;
    private String deviceNbr;
    private String firstName;
    private String lastName;
    private String driverName;
    private Date startDateTime;
    /**
     * Boxed Doubles, but fromJson never leaves them null: optDouble returns NaN for a missing or
     * non-numeric coordinate, and that NaN is autoboxed.
     */
    private Double startLatitude;
    private Double startLongitude;
    private String startAddress;
    private Date endDateTime;
    private Double endLatitude;
    private Double endLongitude;
    private String endAddress;
    /**
     * Boxed Longs filled from optLong, so a missing value reads as 0, not null.
     */
    private Long durationMinutes;
    private Long minutesToNextSegment;
    private String startGeofenceName;
    private String endGeofenceName;

    /**
     * json must be non-null. Example: an object holding only segmentId 42 gives segmentId 42 and
     * driverId 0, empty strings for names and addresses, and NaN coordinates. Its start and end
     * times come from DateUtil.fromMilli(0).
     */
    public static MachineHour fromJson(JSONObject json){
        MachineHour ret = new MachineHour();
        ret.setSegmentId(json.optLong(KEY_SEGMENT_ID));
        ret.setDriverId(json.optLong(KEY_DRIVER_ID));
        ret.setFleetId(json.optLong(KEY_FLEET_ID));
        ret.setDeviceNbr(json.optString(KEY_DEVICE_NBR));

        ret.setFirstName(json.optString(KEY_FIRST_NAME));
        ret.setLastName(json.optString(KEY_LAST_NAME));
        ret.setDriverName(json.optString(KEY_DRIVER_NAME));

        // A missing or non-numeric time key passes 0 to DateUtil.fromMilli.
        ret.setStartDateTime(DateUtil.fromMilli(json.optLong(KEY_START_DATE_TIME)));
        ret.setStartLatitude(json.optDouble(KEY_START_LATITUDE));
        ret.setStartLongitude(json.optDouble(KEY_START_LONGITUDE));
        // optString never returns null, and both address getters depend on that when they call
        // contains on the field.
        ret.setStartAddress(json.optString(KEY_START_ADDRESS));

        ret.setEndDateTime(DateUtil.fromMilli(json.optLong(KEY_END_DATE_TIME)));
        ret.setEndLatitude(json.optDouble(KEY_END_LATITUDE));
        ret.setEndLongitude(json.optDouble(KEY_END_LONGITUDE));
        ret.setEndAddress(json.optString(KEY_END_ADDRESS));

        ret.setDurationMinutes(json.optLong(KEY_DURATION_MINUTES));
        ret.setMinutesToNextSegment(json.optLong(KEY_MINTUES_TO_NEXT_SEGMENT));

        ret.setStartGeofenceName(json.optString(KEY_START_GEOFENCE_NAME));
        ret.setEndGeofenceName(json.optString(KEY_END_GEOFENCE_NAME));

        return ret;
    }

    public long getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(long segmentId) {
        this.segmentId = segmentId;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public long getFleetId() {
        return fleetId;
    }

    public void setFleetId(long fleetId) {
        this.fleetId = fleetId;
    }

    public String getDeviceNbr() {
        return deviceNbr;
    }

    public void setDeviceNbr(String deviceNbr) {
        this.deviceNbr = deviceNbr;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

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

    /**
     * Trims only when the address holds both ", USA" and "<br>". It keeps the text up to the first
     * ", USA" plus that marker's five characters. Example: "1 Elm St, Town, ST, USA<br>note"
     * becomes "1 Elm St, Town, ST, USA". The result replaces the field, and the field must be
     * non-null.
     */
    public String getStartAddress() {
        if(startAddress.contains(", USA") && startAddress.contains("<br>")){
            startAddress = startAddress.substring(0, startAddress.indexOf(", USA") + 5);
        }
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

    /**
     * Cuts at the first "<br>", dropping it and everything after; unlike getStartAddress, there is
     * no ", USA" test. Example: "A<br>B<br>C" becomes "A". The result overwrites the field, so
     * later calls return it unchanged, and the field must be non-null.
     */
    public String getEndAddress() {
        if(endAddress.contains("<br>")){
            int indexOf = endAddress.indexOf("<br>");
            endAddress = endAddress.substring(0, indexOf);
        }
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public Long getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public Long getMinutesToNextSegment() {
        return minutesToNextSegment;
    }

    public void setMinutesToNextSegment(Long minutesToNextSegment) {
        this.minutesToNextSegment = minutesToNextSegment;
    }

    public String getStartGeofenceName() {
        return startGeofenceName;
    }

    public void setStartGeofenceName(String startGeofenceName) {
        this.startGeofenceName = startGeofenceName;
    }

    public String getEndGeofenceName() {
        return endGeofenceName;
    }

    public void setEndGeofenceName(String endGeofenceName) {
        this.endGeofenceName = endGeofenceName;
    }
}
