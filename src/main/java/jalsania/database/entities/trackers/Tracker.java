/*
 * Builds and stores one tracked device's latest position as a row of the Room trackers table, and
 * supplies its coordinates to map clustering through ClusterModel. The DriverPosition constructor
 * does the conversion. It copies raw fields, maps the device-type code to a display type and asks
 * TrackerSubType for a subtype. It then maps the status icon key to a TrackerStatus value and
 * derives two display strings, computing lastPingTime before timerLabel because the timer label
 * falls back to it. The no-argument constructor and setters let the same object be filled field by
 * field, and two static helpers match trackers in a list by id.
 */
package jalsania.database.entities.trackers;

import jalsania.activities.tabs.map.clustering.ClusterModel;
import jalsania.util.StringUtil;

import android.util.Log;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.DateUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Room stores each field below as a column of the trackers table, keyed by id; TrackerDao queries
 * filter on the type, groupId and status columns.
 */
@Entity(tableName = "trackers")
public class Tracker implements Serializable, ClusterModel {

    /**
     * Creates an empty tracker whose fields, including the id primary key, stay null or zero until
     * the setters fill them.
     */
    public Tracker() {
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getLastPingTime() {
        return lastPingTime;
    }

    public void setLastPingTime(String lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getAppDriverName() {
        return appDriverName;
    }

    public void setAppDriverName(String appDriverName) {
        this.appDriverName = appDriverName;
    }

    /**
     * The position's device type and status icon key must be non-null, since a switch on a null
     * String throws NullPointerException.
     */
    public Tracker(DriverPosition driverPosition) {

        this.id =  driverPosition.getDeviceId();
        this.deviceNumber = driverPosition.getDeviceNumber();
        this.appDriverId = driverPosition.getAppDriverId();

        // ATL and ATR become Asset and MIN becomes Mini; every other code, listed or not, ends as
        // Vehicle, and an unlisted code is only logged under the tag NEW TRACKER TYPE.
        String deviceType = "Vehicle";
        switch (driverPosition.getDeviceType()) {
            case "ATL": deviceType = "Asset";
                break;
            case "ATR": deviceType = "Asset";
                break;
            case "BOX": deviceType = "Vehicle";
                break;
            case "CAM": deviceType = "Vehicle";
                break;
            case "JAS": deviceType = "Vehicle";
                break;
            case "MIN": deviceType = "Mini";
                break;
            case "PHN": deviceType = "Vehicle";
                break;
            case "XDM": deviceType = "Vehicle";
                break;
            default: Log.d("NEW TRACKER TYPE", driverPosition.getDeviceType());
        }

        this.type = deviceType;

        // The subtype uses both the raw code and its description, so two devices of one display
        // type can still differ, for instance an ATR whose description mentions Solar.
        this.subType = TrackerSubType.getSubType(driverPosition.getDeviceTypeDescription(), driverPosition.getDeviceType());

        this.groupId = driverPosition.getFleetId();
        this.vehicleName = driverPosition.getVehicleName();
        this.driverId = driverPosition.getVehicleDriverId();
        this.driverFirstName = driverPosition.getVehicleDriverFirstName();
        this.driverLastName = driverPosition.getVehicleDriverLastName();
        this.statusIconKey = driverPosition.getStatusIconKey();
        this.appDriverName = driverPosition.getAppDriverName();
        this.VIN = driverPosition.getVin();
        this.estimatedOdometer = driverPosition.getEstimatedOdo().toString();
        // intValue drops any fraction, so a Double speed of 42.7 is stored as 42 and later shown
        // that way in the moving timer label.
        this.speed = driverPosition.getSpeed().intValue();
        this.heading = driverPosition.getHeading();

        this.batteryChargeLevel = driverPosition.getBattery();
        this.temperature = driverPosition.getTemperature();
        // Minimum and maximum temperatures arrive as text; text that cannot be parsed as a number
        // stores null rather than aborting the whole conversion.
        try {
            this.temperatureMax = Double.parseDouble(driverPosition.getTempMax());
        } catch (NumberFormatException e) {
            this.temperatureMax = null;
        }

        try {
            this.temperatureMin = Double.parseDouble(driverPosition.getTempMin());
        } catch (NumberFormatException e) {
            this.temperatureMin = null;
        }


        TrackerStatus.STATUS trackerStatus;

        // Only the seven listed icon keys map to idling, stopped or offline; every other key,
        // including ones not known here, counts as moving.
        switch (driverPosition.getStatusIconKey()) {
            case "vehicle-idle" : trackerStatus = TrackerStatus.STATUS.IDLING;
                break;
            case "asset-idle" : trackerStatus = TrackerStatus.STATUS.IDLING;
                break;
            case "vehicle-stop" : trackerStatus = TrackerStatus.STATUS.STOPPED;
                break;
            case "asset-stop" : trackerStatus = TrackerStatus.STATUS.STOPPED;
                break;
            case "vehicle-offline" : trackerStatus = TrackerStatus.STATUS.OFFLINE_NOT_ACTIVE;
                break;
            case "not-active" : trackerStatus = TrackerStatus.STATUS.OFFLINE_NOT_ACTIVE;
                break;
            case "asset-offline" : trackerStatus = TrackerStatus.STATUS.OFFLINE_NOT_ACTIVE;
                break;
            default : trackerStatus = TrackerStatus.STATUS.MOVING;
        }

        // The status column keeps the enum's string value, which is what
        // TrackerDao.getFilteredTrackers compares against.
        this.status = trackerStatus.stringValue;
        this.alertType = driverPosition.getAlertType();
        this.latitude = driverPosition.getLatitude();
        this.longitude = driverPosition.getLongitude();
        this.statusDescription = driverPosition.getStatusDescription();
        this.notes = driverPosition.getNotes();
        this.fuelPercentage = driverPosition.getFuelLevel();

        // A missing timestamp gives N/A; this must be set before timerLabel because the final
        // fallback copies it.
        if (driverPosition.getDateMillis() != null) {
            this.lastPingTime = makePingTime(driverPosition.getDateMillis());
        } else {
            this.lastPingTime = "N/A";
        }

        // Picks the label shown for the tracker: the idle or stop duration when that status has a
        // non-empty one, speed and heading when moving, and otherwise the last ping time.
        if (trackerStatus.stringValue.equals(TrackerStatus.STATUS.IDLING.stringValue) && StringUtil.isNotNullOrEmpty(driverPosition.getIdleTimeLabel())) {

            this.timerLabel = driverPosition.getIdleTimeLabel();

        } else if (trackerStatus.stringValue.equals(TrackerStatus.STATUS.STOPPED.stringValue) && StringUtil.isNotNullOrEmpty(driverPosition.getStopTimeLabel())) {

            this.timerLabel = driverPosition.getStopTimeLabel();

        } else if (trackerStatus.stringValue.equals(TrackerStatus.STATUS.MOVING.stringValue)) {

            String heading = driverPosition.getHeading();
            if (heading != null) {
                // For speed 42 and heading NE the label reads 42 MPH NE; a null heading gives N/A
                // instead.
                this.timerLabel = this.speed + " MPH " + heading;
            } else {
                this.timerLabel = "N/A";
            }

            if (trackerStatus.stringValue.equals(TrackerStatus.STATUS.OFFLINE_NOT_ACTIVE.stringValue)) {
                this.timerLabel = "Offline";
            }

        } else {

            // Reached for offline trackers and for idling or stopped ones whose duration label is
            // null or empty, so they show the humanized ping age or Not Active.
            this.timerLabel = lastPingTime;

        }
    }

    /**
     * Turns a device timestamp in epoch milliseconds into display text by comparing it with the
     * current clock.
     */
    private String makePingTime(long deviceMillis) {

        long now = System.currentTimeMillis();

        // A timestamp in the future, or at or before the epoch, cannot be a real past ping, so it
        // is reported as Not Active rather than humanized.
        if (deviceMillis > now || deviceMillis <= 0) {

            return "Not Active";

        } else {

            // The minute difference between ping and now, computed by DateUtil, is narrowed to int
            // before being humanized into text.
            return DateUtil.humanizedPingTime((int) DateUtil.minutesDifference(DateUtil.fromMilli(deviceMillis), DateUtil.fromMilli(now)));

        }
    }

    /**
     * The device id from the position is the primary key, so inserting a list with REPLACE
     * overwrites the earlier row for the same device.
     */
    @PrimaryKey
    @ColumnInfo(name="id")
    private Long id;

    private String deviceNumber;

    private Long appDriverId;

    private TrackerSubType.SubType subType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {this.id = id; }

    public Long getAppDriverId() {return appDriverId;}

    public void setAppDriverId(Long appDriverId) {this.appDriverId = appDriverId;}

    public TrackerSubType.SubType getSubType() {return subType;}

    public void setSubType(TrackerSubType.SubType subType) {this.subType = subType;}

    private String batteryChargeLevel;

    public String getBatteryChargeLevel() {
        return batteryChargeLevel;
    }

    public void setBatteryChargeLevel(String batteryChargeLevel) {
        this.batteryChargeLevel = batteryChargeLevel;
    }

    private String fuelPercentage;

    public String getFuelPercentage() {
        return fuelPercentage;
    }

    public void setFuelPercentage(String fuelPercentage) {
        this.fuelPercentage = fuelPercentage;
    }

    private String estimatedOdometer;

    public String getEstimatedOdometer() {
        return estimatedOdometer;
    }

    public void setEstimatedOdometer(String estimatedOdometer) {
        this.estimatedOdometer = estimatedOdometer;
    }

    private String heading;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    private String vehicleModel;

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }


    private String vehicleMake;

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    private String vehicleYear;

    public String getVehicleYear() {
        return vehicleYear;
    }

    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    private long speed;

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    private Double temperature;

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    /**
     * Null when the position's limit text was not a number, so readers must handle a missing
     * bound.
     */
    private Double temperatureMax;

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    private Double temperatureMin;

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    /**
     * Derived once in the DriverPosition constructor from status and position data; changing
     * status later through a setter does not recompute it.
     */
    private String timerLabel;

    public String getTimerLabel() {
        return timerLabel;
    }

    public void setTimerLabel(String timerLabel) {
        this.timerLabel = timerLabel;
    }

    private Long driverId;

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private Long groupId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    private String driverFirstName;

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    private String driverLastName;

    public String getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(String lastName) {
        this.driverLastName = lastName;
    }

    private String vehicleName;

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * Filled by the DriverPosition constructor with a TrackerStatus string value rather than the
     * raw icon key, which is kept separately in statusIconKey.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String statusIconKey;

    public String getStatusIconKey() {
        return statusIconKey;
    }

    public void setStatusIconKey(String statusIconKey) {
        this.statusIconKey = statusIconKey;
    }

    private String alertType;

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    private Double latitude;

    /**
     * Latitude and longitude satisfy ClusterModel so the clustering code can place this tracker;
     * either may be null, for example on a tracker built with the no-argument constructor and not
     * yet filled.
     */
    @Override
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    private Double longitude;

    @Override
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    private String statusDescription;

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    private String lastPingTime;

    private String VIN;

    private String appDriverName;


    /**
     * Linear scan that treats trackers as equal when their ids are equal, ignoring every other
     * field; each tracker in the list needs a non-null id, since equals is called on it.
     */
    public static boolean CollectionContains(List<Tracker> list, Tracker tracker) {

        for(Tracker t : list) {
            if (t.id.equals(tracker.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes only the first tracker whose id matches the given tracker's id, and leaves the list
     * unchanged when none does.
     */
    public static void CollectionRemove(List<Tracker> list, Tracker tracker) {

        for(Tracker t : list) {
            if (t.id.equals(tracker.id)) {
                // Returning right after the removal matters: for fail-fast lists such as
                // ArrayList, continuing the for-each loop after changing the list would throw
                // ConcurrentModificationException.
                list.remove(t);
                return;
            }
        }
    }

}
