/*
 * Gson-mapped record of one maintenance reminder, with a field, getter and setter for each JSON
 * key and no logic between them. Numeric fields are boxed Integer, so a key absent from the JSON
 * leaves null and callers must check before unboxing. Fields typed Object take whatever JSON type
 * arrives: Gson turns numbers into Double, strings into String, nested objects into maps and JSON
 * null into null. Readers must therefore check the runtime type before casting.
 */
package com.jalsania.android.core.models.maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike the dash-cam models, this class does not implement Serializable, so instances cannot go
 * through Java serialization as they are.
 */
public class Data {

    @SerializedName("serviceType")
    @Expose
    private Integer serviceType;
    @SerializedName("serviceInterval")
    @Expose
    private Integer serviceInterval;
    /**
     * Declared as Object, so a numeric value here arrives as a Double even when the JSON holds a
     * whole number; for example 500 becomes 500.0.
     */
    @SerializedName("warningEngineHours")
    @Expose
    private Object warningEngineHours;
    /**
     * Integer fields make parsing fail if the JSON carries a fraction such as 12.5, because Gson
     * will not narrow it to an int and throws JsonSyntaxException instead.
     */
    @SerializedName("estimatedMileage")
    @Expose
    private Integer estimatedMileage;
    /**
     * Strings are kept exactly as received, and an absent key leaves null, not an empty string.
     */
    @SerializedName("assetTracker")
    @Expose
    private String assetTracker;
    @SerializedName("serviceIcon")
    @Expose
    private String serviceIcon;
    /**
     * A boxed id that stays null when its key is missing, so compare it with equals rather than ==
     * and check for null before unboxing.
     */
    @SerializedName("reminderId")
    @Expose
    private Integer reminderId;
    @SerializedName("estimatedMachineHours")
    @Expose
    private Integer estimatedMachineHours;
    /**
     * The miles, engine-hours, machine-hours and days groups each mix Integer and Object types. As
     * a result, values of the same kind can come back as Integer from one getter and as Double
     * from another.
     */
    @SerializedName("warningMiles")
    @Expose
    private Object warningMiles;
    @SerializedName("lastServiceMiles")
    @Expose
    private Object lastServiceMiles;
    @SerializedName("estimatedEngineHours")
    @Expose
    private Integer estimatedEngineHours;
    @SerializedName("serviceMachineHours")
    @Expose
    private Object serviceMachineHours;
    @SerializedName("nextMachineHoursDue")
    @Expose
    private Object nextMachineHoursDue;
    @SerializedName("lastServiceEngineHours")
    @Expose
    private Object lastServiceEngineHours;
    @SerializedName("serviceUnits")
    @Expose
    private String serviceUnits;
    @SerializedName("nextMilesDue")
    @Expose
    private Integer nextMilesDue;
    @SerializedName("warningDays")
    @Expose
    private Object warningDays;
    @SerializedName("serviceEngineHours")
    @Expose
    private Object serviceEngineHours;
    @SerializedName("reminderType")
    @Expose
    private String reminderType;
    /**
     * Dates here are untyped Object, so their form (number, string or null) depends entirely on
     * the JSON sent; nothing in this class converts them.
     */
    @SerializedName("nextDateDue")
    @Expose
    private Object nextDateDue;
    @SerializedName("serviceDays")
    @Expose
    private Object serviceDays;
    @SerializedName("lastServiceDate")
    @Expose
    private Object lastServiceDate;
    @SerializedName("serviceName")
    @Expose
    private String serviceName;
    @SerializedName("nextEngineHoursDue")
    @Expose
    private Object nextEngineHoursDue;
    /**
     * driverId and driverName are filled independently, so one can be set while the other is null.
     */
    @SerializedName("driverId")
    @Expose
    private Integer driverId;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("serviceMiles")
    @Expose
    private Integer serviceMiles;
    /**
     * nextServiceDue is an Integer while the other next-due fields are Object. A null from any of
     * them means the key was missing or held JSON null.
     */
    @SerializedName("nextServiceDue")
    @Expose
    private Integer nextServiceDue;

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getServiceInterval() {
        return serviceInterval;
    }

    public void setServiceInterval(Integer serviceInterval) {
        this.serviceInterval = serviceInterval;
    }

    /**
     * These accessors return and store the field reference directly, with no copying or
     * conversion. A setter can therefore put any Object type into these fields, whatever JSON
     * would have produced.
     */
    public Object getWarningEngineHours() {
        return warningEngineHours;
    }

    public void setWarningEngineHours(Object warningEngineHours) {
        this.warningEngineHours = warningEngineHours;
    }

    public Integer getEstimatedMileage() {
        return estimatedMileage;
    }

    public void setEstimatedMileage(Integer estimatedMileage) {
        this.estimatedMileage = estimatedMileage;
    }

    public String getAssetTracker() {
        return assetTracker;
    }

    public void setAssetTracker(String assetTracker) {
        this.assetTracker = assetTracker;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public Integer getReminderId() {
        return reminderId;
    }

    public void setReminderId(Integer reminderId) {
        this.reminderId = reminderId;
    }

    public Integer getEstimatedMachineHours() {
        return estimatedMachineHours;
    }

    public void setEstimatedMachineHours(Integer estimatedMachineHours) {
        this.estimatedMachineHours = estimatedMachineHours;
    }

    public Object getWarningMiles() {
        return warningMiles;
    }

    public void setWarningMiles(Object warningMiles) {
        this.warningMiles = warningMiles;
    }

    public Object getLastServiceMiles() {
        return lastServiceMiles;
    }

    public void setLastServiceMiles(Object lastServiceMiles) {
        this.lastServiceMiles = lastServiceMiles;
    }

    public Integer getEstimatedEngineHours() {
        return estimatedEngineHours;
    }

    public void setEstimatedEngineHours(Integer estimatedEngineHours) {
        this.estimatedEngineHours = estimatedEngineHours;
    }

    public Object getServiceMachineHours() {
        return serviceMachineHours;
    }

    public void setServiceMachineHours(Object serviceMachineHours) {
        this.serviceMachineHours = serviceMachineHours;
    }

    public Object getNextMachineHoursDue() {
        return nextMachineHoursDue;
    }

    public void setNextMachineHoursDue(Object nextMachineHoursDue) {
        this.nextMachineHoursDue = nextMachineHoursDue;
    }

    public Object getLastServiceEngineHours() {
        return lastServiceEngineHours;
    }

    public void setLastServiceEngineHours(Object lastServiceEngineHours) {
        this.lastServiceEngineHours = lastServiceEngineHours;
    }

    public String getServiceUnits() {
        return serviceUnits;
    }

    public void setServiceUnits(String serviceUnits) {
        this.serviceUnits = serviceUnits;
    }

    public Integer getNextMilesDue() {
        return nextMilesDue;
    }

    public void setNextMilesDue(Integer nextMilesDue) {
        this.nextMilesDue = nextMilesDue;
    }

    public Object getWarningDays() {
        return warningDays;
    }

    public void setWarningDays(Object warningDays) {
        this.warningDays = warningDays;
    }

    public Object getServiceEngineHours() {
        return serviceEngineHours;
    }

    public void setServiceEngineHours(Object serviceEngineHours) {
        this.serviceEngineHours = serviceEngineHours;
    }

    /**
     * Kept as the raw string from the JSON; nothing here checks it against a fixed set of reminder
     * types.
     */
    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public Object getNextDateDue() {
        return nextDateDue;
    }

    public void setNextDateDue(Object nextDateDue) {
        this.nextDateDue = nextDateDue;
    }

    public Object getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(Object serviceDays) {
        this.serviceDays = serviceDays;
    }

    public Object getLastServiceDate() {
        return lastServiceDate;
    }

    public void setLastServiceDate(Object lastServiceDate) {
        this.lastServiceDate = lastServiceDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Object getNextEngineHoursDue() {
        return nextEngineHoursDue;
    }

    public void setNextEngineHoursDue(Object nextEngineHoursDue) {
        this.nextEngineHoursDue = nextEngineHoursDue;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Integer getServiceMiles() {
        return serviceMiles;
    }

    public void setServiceMiles(Integer serviceMiles) {
        this.serviceMiles = serviceMiles;
    }

    public Integer getNextServiceDue() {
        return nextServiceDue;
    }

    /**
     * Null is accepted here, and it is also the value Gson leaves when the key is absent.
     */
    public void setNextServiceDue(Integer nextServiceDue) {
        this.nextServiceDue = nextServiceDue;
    }

}
