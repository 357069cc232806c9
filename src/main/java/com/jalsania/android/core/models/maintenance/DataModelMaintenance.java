/*
 * Holds one maintenance reminder record as Gson reads it from JSON, mapping each key named in
 * @SerializedName onto a field and exposing plain getters and setters. Intervals and due values
 * are typed Integer or Long, while several readings, dates and warnings are typed Object and keep
 * whatever Gson produced for them. For three of those Object fields, the Int getters turn a Gson
 * number into a truncated Integer. The btnVisible flag is view state kept beside the parsed data.
 */
package com.jalsania.android.core.models.maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataModelMaintenance {

    @SerializedName("serviceType")
    @Expose
    private Integer serviceType;
    @SerializedName("serviceInterval")
    @Expose
    private Integer serviceInterval;
    /**
     * Typed Object, so Gson keeps the raw value: with Gson's default number policy a JSON number
     * arrives as a Double, a string as a String, and JSON null as null. Readers must check the
     * runtime type before using it.
     */
    @SerializedName("warningEngineHours")
    @Expose
    private Object warningEngineHours;
    @SerializedName("estimatedMileage")
    @Expose
    private Integer estimatedMileage;
    @SerializedName("assetTracker")
    @Expose
    private String assetTracker;
    @SerializedName("serviceIcon")
    @Expose
    private String serviceIcon;
    @SerializedName("reminderId")
    @Expose
    private Long reminderId;
    @SerializedName("estimatedMachineHours")
    @Expose
    private Integer estimatedMachineHours;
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
    private Integer nextMachineHoursDue;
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
    private Integer nextEngineHoursDue;
    @SerializedName("driverId")
    @Expose
    private Long driverId;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("serviceMiles")
    @Expose
    private Integer serviceMiles;
    /**
     * nextServiceDue is an Integer separate from nextMilesDue, nextEngineHoursDue and
     * nextMachineHoursDue; this class does not compute any of them from the others.
     */
    @SerializedName("nextServiceDue")
    @Expose
    private Integer nextServiceDue;

    /**
     * Whether or not a button should be visible. Not serialized.
     */
    private Boolean btnVisible = false;

    /**
     *
     * @return
     *     (Boolean) Whether or not the button should be visible. Visible is true, not visible is false
     */
    public Boolean getBtnVisible() {
        // Starts as false from the field initializer, so callers see a non-null false until
        // setBtnVisible is called; passing null to the setter makes this return null.
        return btnVisible;
    }

    /**
     *
     * @param btnVisible (Boolean)
     *     Whether or not the button should be visible. Visible is true, not visible is false
     */
    public void setBtnVisible(Boolean btnVisible) {
        this.btnVisible = btnVisible;
    }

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
     * Returns the raw value with no conversion; only serviceMachineHours, serviceEngineHours and
     * serviceDays have Int getters.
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

    public Long getReminderId() {
        return reminderId;
    }

    public void setReminderId(Long reminderId) {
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

    /**
     * Converts the raw value to a whole number: a stored Double of 250.7 returns 250, and -1.5
     * returns -1, because intValue truncates toward zero. Null returns null, and a value too large
     * for int clamps to Integer.MAX_VALUE.
     */
    public Integer getServiceMachineHoursInt() {
        if(serviceMachineHours != null){
            // The cast requires the stored object to be a Double, as Gson produces for a JSON
            // number by default; a String, an Integer passed through the setter, or any other type
            // throws ClassCastException here.
            return ((Double)serviceMachineHours).intValue();
        }
        return null;
    }

    public void setServiceMachineHours(Object serviceMachineHours) {
        this.serviceMachineHours = serviceMachineHours;
    }

    public Integer getNextMachineHoursDue() {
        return nextMachineHoursDue;
    }

    public void setNextMachineHoursDue(Integer nextMachineHoursDue) {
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

    /**
     * Same conversion as getServiceMachineHoursInt, applied to serviceEngineHours: null stays null
     * and a Double such as 1200.0 becomes 1200.
     */
    public Integer getServiceEngineHoursInt() {
        if(serviceEngineHours != null){
            return ((Double)serviceEngineHours).intValue();
        }
        return null;
    }

    public void setServiceEngineHours(Object serviceEngineHours) {
        this.serviceEngineHours = serviceEngineHours;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    /**
     * nextDateDue is returned exactly as Gson parsed it; no date conversion happens in this class.
     */
    public Object getNextDateDue() {
        return nextDateDue;
    }

    public void setNextDateDue(Object nextDateDue) {
        this.nextDateDue = nextDateDue;
    }

    public Object getServiceDays() {
        return serviceDays;
    }

    /**
     * Same truncating conversion for serviceDays, so a Double of 89.99 returns 89, not 90; callers
     * that want rounding need the raw value from getServiceDays.
     */
    public Integer getServiceDaysInt() {
        if(serviceDays != null){
            return ((Double)serviceDays).intValue();
        }
        return null;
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

    public Integer getNextEngineHoursDue() {
        return nextEngineHoursDue;
    }

    public void setNextEngineHoursDue(Integer nextEngineHoursDue) {
        this.nextEngineHoursDue = nextEngineHoursDue;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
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

    public void setNextServiceDue(Integer nextServiceDue) {
        this.nextServiceDue = nextServiceDue;
    }
}
