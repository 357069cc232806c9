package jalsania.database.entities.maintenance_reminders;

import com.jalsania.android.core.models.maintenance.DataModelMaintenance;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * One maintenance reminder built from the API model. groupId and hasBeenViewed are not set from
 * the API and are filled in by MaintenanceReminderDao.insert.
 */
public class MaintenanceReminder implements Serializable {
    private static final String TAG = "MaintenanceReminder";

    // Enum for reminder types
    // each type is associated with a string key
    public enum REMINDER_TYPE {
        /**
         * Each key must stay identical to its constant name, since strings are turned back into
         * types with valueOf.
         */
        MILEAGE_BASED("MILEAGE_BASED"),
        ENGINE_HOURS_BASED("ENGINE_HOURS_BASED"),
        TIME_BASED("TIME_BASED"),
        USAGE_HOURS_BASED("USAGE_HOURS_BASED");

        // all enums have a key assigned to them for reference
        public String key;
        REMINDER_TYPE(String key){
            this.key = key;
        }
    }

    // the id of the reminder
    private Long reminderId; // id numbers can get very long

    // the id of the group associated with each driver
    private Long groupId;

    // the driver_id associated with this reminder
    private Long driverId;

    // name associated with driver
    private String driverName;

    // estimated mileage (or other units) of the reminder according to current telemetry
    private Integer estimatedMileage;

    // estimated engine hours according to current telemetry
    private Integer estimatedEngineHours;

    // estimated usage hours according to current telemetry
    private Integer estimatedUsageHours;

    // next service due
    // if this is negative, it means the vehicle is overdue for maintenance
    private Integer nextServiceDue;

    // how often this specific maintenance reminder repeats
    private Integer serviceInterval;

    // the name of the service
    // this is not the name of the tracker - rather what is being fixed, e.g. tire rotation
    private String serviceName;

    // the id number associated with specific maintenance reminders and their service
    // name - used for filtering by service types
    private Integer serviceTypeId;

    // the units associated with this specific maintenance reminder like miles or km
    private String serviceUnits;

    // the maintenance reminder type
    private REMINDER_TYPE type;

    // service miles
    private Integer serviceMiles;

    // service days
    private Integer serviceDays;

    // service engine hours
    private Integer serviceEngineHours;

    // service usage hours
    private Integer serviceUsageHours;

    // whether the reminder has been viewed
    private boolean hasBeenViewed;

    // empty constructor
    public MaintenanceReminder(){ }

    // constructor from the API data model
    public MaintenanceReminder(DataModelMaintenance dmp){
        this.reminderId = dmp.getReminderId();
        this.driverId = dmp.getDriverId();
        this.driverName = dmp.getDriverName();
        this.estimatedMileage = dmp.getEstimatedMileage();
        this.nextServiceDue = dmp.getNextServiceDue();
        this.serviceInterval = dmp.getServiceInterval();
        this.serviceName = dmp.getServiceName();
        this.serviceUnits = dmp.getServiceUnits();
        this.serviceTypeId = dmp.getServiceType();
        // valueOf throws IllegalArgumentException if the API reminder type is not one of the four
        // constant names.
        this.type = REMINDER_TYPE.valueOf(dmp.getReminderType());
        this.serviceMiles = dmp.getServiceMiles();
        this.serviceDays = dmp.getServiceDaysInt();
        this.serviceEngineHours = dmp.getServiceEngineHoursInt();
        this.serviceUsageHours = dmp.getServiceMachineHoursInt();
        this.estimatedEngineHours = dmp.getEstimatedEngineHours();
        this.estimatedUsageHours = dmp.getEstimatedMachineHours();
    }

    // units value matching the reminder type, falling back to the service interval
    public Integer getReminderUnits(){
        Integer units;
        // A null type throws NullPointerException here, for example after the empty constructor
        // when setType was never called.
        switch (this.type){
            case TIME_BASED:
                units = this.serviceDays;
                break;
            case USAGE_HOURS_BASED:
                units =this.serviceUsageHours;
                break;
            case ENGINE_HOURS_BASED:
                units = this.serviceEngineHours;
                break;
            case MILEAGE_BASED:
                units = this.serviceMiles;
                break;
            // Not reached with the current four constants, but it keeps units assigned if
            // constants are added.
            default:
                units = null;
        }
        // Falls back when the type-specific value is missing. For example, TIME_BASED with
        // serviceDays null and serviceInterval 90 returns 90.
        if (units != null){
            return units;
        }else{
            return this.serviceInterval;
        }
    }

    public String getIntervalWithUnitsMessage(){
        // The default locale decides the separators. For example, 5000 with units "miles" gives
        // "5,000 miles" in US English. Null units print as "null".
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);
        return format.format(this.serviceInterval) + " " + this.serviceUnits;
    }

    public String getNextDueWithUnitsMessage(){
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);

        // The sign is dropped here and expressed by the wording instead. For example, -1200 gives
        // "1,200 miles overdue". A null nextServiceDue throws NullPointerException when unboxed.
        String abs = format.format(Math.abs(this.nextServiceDue));

        // Zero counts as not overdue, giving "0 miles to go".
        if (this.nextServiceDue >= 0){
            return abs + " " + this.serviceUnits + " to go";
        }else{ // nextServiceDue < 0
            return abs + " " + this.serviceUnits + " overdue";
        }
    }

    public Integer getServiceUsageHours() {
        return serviceUsageHours;
    }

    public void setServiceUsageHours(Integer serviceUsageHours) {
        this.serviceUsageHours = serviceUsageHours;
    }

    public Integer getEstimatedUsageHours() {
        return estimatedUsageHours;
    }

    public void setEstimatedUsageHours(Integer estimatedUsageHours) {
        this.estimatedUsageHours = estimatedUsageHours;
    }

    public Integer getServiceEngineHours() {
        return serviceEngineHours;
    }

    public void setServiceEngineHours(Integer serviceEngineHours) {
        this.serviceEngineHours = serviceEngineHours;
    }

    public Integer getEstimatedEngineHours() {
        return estimatedEngineHours;
    }

    public void setEstimatedEngineHours(Integer estimatedEngineHours) {
        this.estimatedEngineHours = estimatedEngineHours;
    }

    public Integer getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(Integer serviceDays) {
        this.serviceDays = serviceDays;
    }

    public Integer getServiceMiles() {
        return serviceMiles;
    }

    public void setServiceMiles(Integer serviceMiles) {
        this.serviceMiles = serviceMiles;
    }

    public Long getDriverId() {
        return driverId;
    }

    public Long getReminderId() {
        return reminderId;
    }

    public String getDriverName() {
        return driverName;
    }

    public Integer getEstimatedMileage() {
        return estimatedMileage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Integer getServiceTypeId() {
        return serviceTypeId;
    }

    public boolean getHasBeenViewed() {
        return hasBeenViewed;
    }

    public void setReminderId(Long reminderId) {
        this.reminderId = reminderId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setType(REMINDER_TYPE type) {
        this.type = type;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setEstimatedMileage(Integer estimatedMileage) {
        this.estimatedMileage = estimatedMileage;
    }

    public void setNextServiceDue(Integer nextServiceDue) {
        this.nextServiceDue = nextServiceDue;
    }

    public void setServiceInterval(Integer serviceInterval) {
        this.serviceInterval = serviceInterval;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceUnits(String serviceUnits) {
        this.serviceUnits = serviceUnits;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setHasBeenViewed(boolean hasBeenViewed) {
        this.hasBeenViewed = hasBeenViewed;
    }

    public Integer getNextServiceDue() {
        return nextServiceDue;
    }

    public Integer getServiceInterval() {
        return serviceInterval;
    }

    public String getServiceUnits() {
        return serviceUnits;
    }

    public REMINDER_TYPE getType() {
        return type;
    }

    public Long getGroupId() {
        return groupId;
    }
}
