/*
 * Holds one tracked vehicle or device record as plain fields, filled in one of two ways: the
 * JSONObject constructor copies a chosen subset of keys with the opt* readers, or the empty
 * constructor followed by Gson (through the @SerializedName keys) or the setters fills any field.
 * The two paths leave different values for absent data. The JSONObject path turns missing numbers
 * into 0, missing text into an empty string and missing coordinates into 0.0, while the fields it
 * does not read, and every field on the empty path, stay null until set. Most methods are plain
 * accessors. isMiniTracker and isAssetTracker classify the record by looking up
 * deviceReportTypeCode in Constants.hm, so that code must be set before either gives a meaningful
 * answer.
 */
package com.jalsania.android.core.models.TrackerDetail;

import com.jalsania.android.core.Helper.Constants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Because of Serializable, Java serialization of a whole instance succeeds only when every value
 * it holds at run time is serializable; the many Object-typed fields accept any value, so what is
 * stored in them decides this.
 */
public class TrackerDetail implements Serializable
{

    @SerializedName("driverId")
    @Expose
    private Long driverId;
    @SerializedName("deviceId")
    @Expose
    private Integer deviceId;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("vehicleName")
    @Expose
    private String vehicleName;
    @SerializedName("initials")
    @Expose
    private String initials;
    /**
     * Through the JSONObject constructor lat and lng are never left NaN, because it replaces a
     * missing value with 0.0; a record built that way cannot be told apart from one that really
     * reported 0.0. Through Gson or the setters they can still be null.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lng")
    @Expose
    private Double lng;
    /**
     * Held as an int, like serverDateTime and stopStartDateTime. The JSONObject constructor reads
     * it with optInt, which takes Number.intValue, so a fraction is truncated and a value beyond
     * the int range wraps: 4294967297 becomes 1.
     */
    @SerializedName("positionDateTime")
    @Expose
    private Integer positionDateTime;
    @SerializedName("mediaExpirationDate")
    @Expose
    private String mediaExpirationDate;
    @SerializedName("serverDateTime")
    @Expose
    private Integer serverDateTime;
    @SerializedName("speed")
    @Expose
    private Integer speed;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("vehicleStateCode")
    @Expose
    private Integer vehicleStateCode;
    @SerializedName("deviceTypeCode")
    @Expose
    private String deviceTypeCode;
    @SerializedName("deviceReportType")
    @Expose
    private String deviceReportType;
    @SerializedName("deviceReportTypeCode")
    @Expose
    private String deviceReportTypeCode;
    /**
     * Typed Object, so readers must check the runtime type. The JSONObject constructor stores the
     * String from optString, while Gson by default maps a JSON number here to a Double and a JSON
     * object to a map.
     */
    @SerializedName("idleStartDateTime")
    @Expose
    private Object idleStartDateTime;
    @SerializedName("stopStartDateTime")
    @Expose
    private Integer stopStartDateTime;
    /**
     * The JSONObject constructor stores an Integer here through optInt, so an absent or
     * non-numeric id reads back as 0 rather than null. Gson instead stores whatever it parses for
     * an Object field.
     */
    @SerializedName("geofenceId")
    @Expose
    private Object geofenceId;
    @SerializedName("statusDescription")
    @Expose
    private String statusDescription;
    @SerializedName("statusIconKey")
    @Expose
    private String statusIconKey;
    @SerializedName("statusIconKeyFake")
    @Expose
    private Object statusIconKeyFake;
    @SerializedName("idleTimeLabel")
    @Expose
    private String idleTimeLabel;
    @SerializedName("stopTimeLabel")
    @Expose
    private String stopTimeLabel;
    @SerializedName("vin")
    @Expose
    private String vin;
    @SerializedName("deviceNbr")
    @Expose
    private String deviceNbr;
    @SerializedName("simDeviceNumber")
    @Expose
    private String simDeviceNumber;
    @SerializedName("battery")
    @Expose
    private String battery;
    @SerializedName("fuelLevel")
    @Expose
    private String fuelLevel;
    /**
     * Filled from the estimatedOdo key by the JSONObject constructor, which also reads that same
     * key into estimatedOdoStr. For 12345.6 this field gets 12345 and estimatedOdoStr gets
     * "12345.6". Gson fills estimatedOdoStr only from a separate estimatedOdoStr key.
     */
    @SerializedName("estimatedOdo")
    @Expose
    private Long estimatedOdo;
    @SerializedName("estimatedOdoStr")
    @Expose
    private String estimatedOdoStr;
    /**
     * The JSONObject constructor reads none of the fields from trueOdometer through simImei. On
     * objects it builds they stay null, and only Gson or the setters fill them.
     */
    @SerializedName("trueOdometer")
    @Expose
    private Object trueOdometer;
    @SerializedName("street")
    @Expose
    private Object street;
    @SerializedName("city")
    @Expose
    private Object city;
    @SerializedName("stateCode")
    @Expose
    private Object stateCode;
    @SerializedName("postalCode")
    @Expose
    private Object postalCode;
    @SerializedName("countryCode")
    @Expose
    private Object countryCode;
    @SerializedName("deviceSerialNumber")
    @Expose
    private String deviceSerialNumber;
    @SerializedName("firmwareVersion")
    @Expose
    private Object firmwareVersion;
    @SerializedName("simImei")
    @Expose
    private String simImei;
    @SerializedName("deviceTypeDescription")
    @Expose
    private String deviceTypeDescription;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("fleetId")
    @Expose
    private Integer fleetId;
    /**
     * Primitive long, unlike the boxed ids, so it is never null. It starts at 0 after the empty
     * constructor, and the JSONObject path also gives 0 when the key is absent.
     */
    @SerializedName("appDriverId")
    @Expose
    private long appDriverId;
    @SerializedName("appDriverName")
    @Expose
    private String appDriverName;
    /**
     * From appDriverPersonId down to humidityMin, the JSONObject constructor reads only
     * sensorData. The rest stay null unless Gson or a setter supplies them.
     */
    @SerializedName("appDriverPersonId")
    @Expose
    private Object appDriverPersonId;
    @SerializedName("accuracy")
    @Expose
    private Object accuracy;
    @SerializedName("estSpeedLimit")
    @Expose
    private Object estSpeedLimit;
    @SerializedName("behaviorCode")
    @Expose
    private Object behaviorCode;
    @SerializedName("alertType")
    @Expose
    private Object alertType;
    @SerializedName("hasDTCAlert")
    @Expose
    private Object hasDTCAlert;
    @SerializedName("additionalInfo")
    @Expose
    private Object additionalInfo;
    /**
     * The JSONObject constructor stores optString's result here, so a nested JSON object or array
     * arrives as its JSON text rather than as a structure. A Gson-built instance holds a parsed
     * value instead, and readers must handle both.
     */
    @SerializedName("sensorData")
    @Expose
    private Object sensorData;
    @SerializedName("humidityData")
    @Expose
    private Object humidityData;
    @SerializedName("tempFlg")
    @Expose
    private Object tempFlg;
    @SerializedName("accessoryStatusCode")
    @Expose
    private Object accessoryStatusCode;
    @SerializedName("hasVideoHistory")
    @Expose
    private Boolean hasVideoHistory;
    @SerializedName("bigDriverId")
    @Expose
    private Integer bigDriverId;
    @SerializedName("bigDeviceId")
    @Expose
    private Integer bigDeviceId;
    @SerializedName("bigGeofenceId")
    @Expose
    private Object bigGeofenceId;
    @SerializedName("bigFleetId")
    @Expose
    private Integer bigFleetId;
    @SerializedName("bigAppDriverId")
    @Expose
    private Object bigAppDriverId;
    @SerializedName("bigAppDriverPersonId")
    @Expose
    private Object bigAppDriverPersonId;
    @SerializedName("bigLat")
    @Expose
    private Double bigLat;
    @SerializedName("bigLng")
    @Expose
    private Double bigLng;
    @SerializedName("bigTrueOdometer")
    @Expose
    private Object bigTrueOdometer;
    /**
     * Only Gson or setAssetTracker fills this field, so getAssetTracker returns null on
     * JSONObject-built objects. isAssetTracker does not consult it at all.
     */
    @SerializedName("assetTracker")
    @Expose
    private Boolean assetTracker;
    @SerializedName("tempMax")
    @Expose
    private Object tempMax;
    @SerializedName("tempMin")
    @Expose
    private Object tempMin;
    @SerializedName("humidityMax")
    @Expose
    private Object humidityMax;
    @SerializedName("humidityMin")
    @Expose
    private Object humidityMin;
    @SerializedName("make")
    @Expose
    private String make;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("year")
    @Expose
    private String year;


    /**
     * trackerObject must not be null. Every read uses an opt* reader, so an absent or mistyped key
     * never throws: optLong and optInt fall back to 0, optString to an empty string, and optDouble
     * to NaN. As a result, a 0 id or count on this path cannot be told apart from a missing one.
     * Keys not listed here are ignored, and their fields stay null.
     */
    public TrackerDetail(JSONObject trackerObject) {

        driverId = trackerObject.optLong("driverId");
        deviceId = trackerObject.optInt("deviceId");
        firstName = trackerObject.optString("firstName");
        lastName = trackerObject.optString("lastName");
        vehicleName = trackerObject.optString("vehicleName");
        initials = trackerObject.optString("initials");
        lat = trackerObject.optDouble("lat");
        lng = trackerObject.optDouble("lng");
        positionDateTime = trackerObject.optInt("positionDateTime");
        mediaExpirationDate = trackerObject.optString("mediaExpirationDate");
        serverDateTime = trackerObject.optInt("serverDateTime");
        speed = trackerObject.optInt("speed");
        heading = trackerObject.optString("heading");
        vehicleStateCode = trackerObject.optInt("vehicleStateCode");
        deviceTypeCode = trackerObject.optString("deviceTypeCode");
        deviceReportType = trackerObject.optString("deviceReportType");
        deviceReportTypeCode = trackerObject.optString("deviceReportTypeCode");
        // Read as text, although stopStartDateTime just below is read with optInt. A numeric idle
        // start therefore arrives as its decimal string, so 1500 is stored as "1500".
        idleStartDateTime = trackerObject.optString("idleStartDateTime");
        stopStartDateTime = trackerObject.optInt("stopStartDateTime");
        // optInt boxes into the Object field as an Integer, so a non-numeric geofence value from
        // the server is lost and becomes 0.
        geofenceId = trackerObject.optInt("geofenceId");
        statusDescription = trackerObject.optString("statusDescription");
        statusIconKey = trackerObject.optString("statusIconKey");
        statusIconKeyFake = trackerObject.optString("statusIconKeyFake");
        idleTimeLabel = trackerObject.optString("idleTimeLabel");
        stopTimeLabel = trackerObject.optString("stopTimeLabel");
        vin = trackerObject.optString("vin");
        deviceNbr = trackerObject.optString("deviceNbr");
        simDeviceNumber = trackerObject.optString("simDeviceNumber");
        battery = trackerObject.optString("battery");
        fuelLevel = trackerObject.optString("fuelLevel");
        estimatedOdo = trackerObject.optLong("estimatedOdo");
        // Reads the estimatedOdo key again, not an estimatedOdoStr key. This field therefore holds
        // that value's text as sent, while the line above holds it truncated to a long.
        estimatedOdoStr = trackerObject.optString("estimatedOdo");
        deviceTypeDescription = trackerObject.optString("deviceTypeDescription");
        notes =  trackerObject.optString("notes");
        fleetId =  trackerObject.optInt("fleetId");
        appDriverId =  trackerObject.optLong("appDriverId");
        appDriverName = trackerObject.optString("appDriverName");
        sensorData =  trackerObject.optString("sensorData");

        // optDouble yields NaN for missing coordinates; fall back to 0.0
        if(getLat() == null || getLat().isNaN())
            setLat(0.0);
        if(getLng() == null || getLng().isNaN())
            setLng(0.0);

        // These three reads come after the coordinate fallback; the order has no effect, since
        // neither step touches the other's fields.
        make = trackerObject.optString("make");
        model = trackerObject.optString("model");
        year = trackerObject.optString("year");
    }

    /**
     * Leaves every field null except the primitive appDriverId, which is 0. Gson, or code that
     * fills the object through setters, starts from here, and the 0.0 coordinate fallback of the
     * JSONObject constructor does not apply.
     */
    public TrackerDetail() {}

    /**
     * No setter exists for this field, so only the JSONObject constructor or Gson gives it a
     * value; otherwise it stays null.
     */
    public String getEstimatedOdoStr() {
       return estimatedOdoStr;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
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

    public String  getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Integer getPositionDateTime() {
        return positionDateTime;
    }

    public void setPositionDateTime(Integer positionDateTime) {
        this.positionDateTime = positionDateTime;
    }

    /**
     * Returns Object although the field and setMediaExpirationDate use String. Callers need a cast
     * or toString to read the text.
     */
    public Object getMediaExpirationDate() {
        return mediaExpirationDate;
    }

   public Integer getServerDateTime() {
        return serverDateTime;
    }

    public void setServerDateTime(Integer serverDateTime) {
        this.serverDateTime = serverDateTime;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public Integer getVehicleStateCode() {
        return vehicleStateCode;
    }

    public void setVehicleStateCode(Integer vehicleStateCode) {
        this.vehicleStateCode = vehicleStateCode;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getDeviceReportType() {
        return deviceReportType;
    }

    public void setDeviceReportType(String deviceReportType) {
        this.deviceReportType = deviceReportType;
    }

    public String getDeviceReportTypeCode() {
        return deviceReportTypeCode;
    }

    public void setDeviceReportTypeCode(String deviceReportTypeCode) {
        this.deviceReportTypeCode = deviceReportTypeCode;
    }

    public Object getIdleStartDateTime() {
        return idleStartDateTime;
    }

    public void setIdleStartDateTime(Object idleStartDateTime) {
        this.idleStartDateTime = idleStartDateTime;
    }

    public Integer getStopStartDateTime() {
        return stopStartDateTime;
    }

    public void setStopStartDateTime(Integer stopStartDateTime) {
        this.stopStartDateTime = stopStartDateTime;
    }

    public Object getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(Object geofenceId) {
        this.geofenceId = geofenceId;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getStatusIconKey() {
        return statusIconKey;
    }

    public void setStatusIconKey(String statusIconKey) {
        this.statusIconKey = statusIconKey;
    }

    public Object getStatusIconKeyFake() {
        return statusIconKeyFake;
    }

    public void setStatusIconKeyFake(Object statusIconKeyFake) {
        this.statusIconKeyFake = statusIconKeyFake;
    }

    public String getIdleTimeLabel() {
        return idleTimeLabel;
    }

    public void setIdleTimeLabel(String idleTimeLabel) {
        this.idleTimeLabel = idleTimeLabel;
    }

    public String getStopTimeLabel() {
        return stopTimeLabel;
    }

    public void setStopTimeLabel(String stopTimeLabel) {
        this.stopTimeLabel = stopTimeLabel;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getDeviceNbr() {
        return deviceNbr;
    }

    public void setDeviceNbr(String deviceNbr) {
        this.deviceNbr = deviceNbr;
    }

    public String getSimDeviceNumber() {
        return simDeviceNumber;
    }

    public void setSimDeviceNumber(String simDeviceNumber) {
        this.simDeviceNumber = simDeviceNumber;
    }

    public Integer getFleetId() {
        return fleetId;
    }

    public void setFleetId(Integer fleetId) {
        this.fleetId = fleetId;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(String fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public Long getEstimatedOdo() {
        return estimatedOdo;
    }

    public void setEstimatedOdo(Long estimatedOdo) {
        this.estimatedOdo = estimatedOdo;
    }

    public Object getTrueOdometer() {
        return trueOdometer;
    }

    public void setTrueOdometer(Object trueOdometer) {
        this.trueOdometer = trueOdometer;
    }

    public Object getStreet() {
        return street;
    }

    public void setStreet(Object street) {
        this.street = street;
    }

    public Object getCity() {
        return city;
    }

    public void setCity(Object city) {
        this.city = city;
    }

    public Object getStateCode() {
        return stateCode;
    }

    public void setStateCode(Object stateCode) {
        this.stateCode = stateCode;
    }

    public Object getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(Object postalCode) {
        this.postalCode = postalCode;
    }

    public Object getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Object countryCode) {
        this.countryCode = countryCode;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public Object getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(Object firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getSimImei() {
        return simImei;
    }

    public void setSimImei(String simImei) {
        this.simImei = simImei;
    }

    public String getDeviceTypeDescription() {
        return deviceTypeDescription;
    }

    public void setDeviceTypeDescription(String deviceTypeDescription) {
        this.deviceTypeDescription = deviceTypeDescription;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getAppDriverId() {
        return appDriverId;
    }

    public void setAppDriverId(long appDriverId) {
        this.appDriverId = appDriverId;
    }

    public String getAppDriverName() {
        return appDriverName;
    }

    public void setAppDriverName(String appDriverName) {
        this.appDriverName = appDriverName;
    }

    public Object getAppDriverPersonId() {
        return appDriverPersonId;
    }

    public void setAppDriverPersonId(Object appDriverPersonId) {
        this.appDriverPersonId = appDriverPersonId;
    }

    public Object getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Object accuracy) {
        this.accuracy = accuracy;
    }

    public Object getEstSpeedLimit() {
        return estSpeedLimit;
    }

    public void setEstSpeedLimit(Object estSpeedLimit) {
        this.estSpeedLimit = estSpeedLimit;
    }

    public Object getBehaviorCode() {
        return behaviorCode;
    }

    public void setBehaviorCode(Object behaviorCode) {
        this.behaviorCode = behaviorCode;
    }

    public Object getAlertType() {
        return alertType;
    }

    public void setAlertType(Object alertType) {
        this.alertType = alertType;
    }

    public Object getHasDTCAlert() {
        return hasDTCAlert;
    }

    public void setHasDTCAlert(Object hasDTCAlert) {
        this.hasDTCAlert = hasDTCAlert;
    }

    public Object getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Object additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public Object getSensorData() {
        return sensorData;
    }

    public void setSensorData(Object sensorData) {
        this.sensorData = sensorData;
    }

    public Object getHumidityData() {
        return humidityData;
    }

    public void setHumidityData(Object humidityData) {
        this.humidityData = humidityData;
    }

    public Object getTempFlg() {
        return tempFlg;
    }

    public void setTempFlg(Object tempFlg) {
        this.tempFlg = tempFlg;
    }

    public Object getAccessoryStatusCode() {
        return accessoryStatusCode;
    }

    public void setAccessoryStatusCode(Object accessoryStatusCode) {
        this.accessoryStatusCode = accessoryStatusCode;
    }

    /**
     * May return null when neither Gson nor the setter supplied a value. Unboxing the result
     * directly in a condition then throws a NullPointerException.
     */
    public Boolean getHasVideoHistory() {
        return hasVideoHistory;
    }

    public void setHasVideoHistory(Boolean hasVideoHistory) {
        this.hasVideoHistory = hasVideoHistory;
    }

    public Integer getBigDriverId() {
        return bigDriverId;
    }

    public void setBigDriverId(Integer bigDriverId) {
        this.bigDriverId = bigDriverId;
    }

    public Integer getBigDeviceId() {
        return bigDeviceId;
    }

    public void setBigDeviceId(Integer bigDeviceId) {
        this.bigDeviceId = bigDeviceId;
    }

    public Object getBigGeofenceId() {
        return bigGeofenceId;
    }

    public void setBigGeofenceId(Object bigGeofenceId) {
        this.bigGeofenceId = bigGeofenceId;
    }

    public Integer getBigFleetId() {
        return bigFleetId;
    }

    public void setBigFleetId(Integer bigFleetId) {
        this.bigFleetId = bigFleetId;
    }

    public Object getBigAppDriverId() {
        return bigAppDriverId;
    }

    public void setBigAppDriverId(Object bigAppDriverId) {
        this.bigAppDriverId = bigAppDriverId;
    }

    public Object getBigAppDriverPersonId() {
        return bigAppDriverPersonId;
    }

    public void setBigAppDriverPersonId(Object bigAppDriverPersonId) {
        this.bigAppDriverPersonId = bigAppDriverPersonId;
    }

    public Double getBigLat() {
        return bigLat;
    }

    public void setBigLat(Double bigLat) {
        this.bigLat = bigLat;
    }

    public Double getBigLng() {
        return bigLng;
    }

    public void setBigLng(Double bigLng) {
        this.bigLng = bigLng;
    }

    public Object getBigTrueOdometer() {
        return bigTrueOdometer;
    }

    public void setBigTrueOdometer(Object bigTrueOdometer) {
        this.bigTrueOdometer = bigTrueOdometer;
    }

    public Boolean getAssetTracker() {
        return assetTracker;
    }

    public void setAssetTracker(Boolean assetTracker) {
        this.assetTracker = assetTracker;
    }

    public Object getTempMax() {
        return tempMax;
    }

    public void setTempMax(Object tempMax) {
        this.tempMax = tempMax;
    }

    public Object getTempMin() {
        return tempMin;
    }

    public void setTempMin(Object tempMin) {
        this.tempMin = tempMin;
    }

    public Object getHumidityMax() {
        return humidityMax;
    }

    public void setHumidityMax(Object humidityMax) {
        this.humidityMax = humidityMax;
    }

    public Object getHumidityMin() {
        return humidityMin;
    }

    public void setHumidityMin(Object humidityMin) {
        this.humidityMin = humidityMin;
    }

    public void setMediaExpirationDate(String mediaExpirationDate) {
        this.mediaExpirationDate = mediaExpirationDate;
    }

    /**
     * The accessor name differs from the field and key name make; the same holds for model and
     * year below.
     */
    public String getVehicleMake() {
        return make;
    }

    public void setVehicleMake(String make) {
        this.make = make;
    }

    public String getVehicleModel() {
        return model;
    }

    public void setVehicleModel(String model) {
        this.model = model;
    }

    public String getVehicleYear() {
        return year;
    }

    public void setVehicleYear(String year) {
        this.year = year;
    }

    /**
     * True only when Constants.hm maps the current deviceReportTypeCode to MINI. A code with no
     * entry gives a null lookup and so false. The answer follows the code at call time, so a later
     * setDeviceReportTypeCode changes it.
     */
    public boolean isMiniTracker() {
        Constants.trackerType trackertype = getTrackerTypeByDeviceReportType();
        return trackertype != null && trackertype == Constants.trackerType.MINI;
    }
    /**
     * Shared lookup for both classifiers. It keys on deviceReportTypeCode, not deviceTypeCode or
     * deviceReportType, and returns null when Constants.hm has no entry for that code.
     */
    private Constants.trackerType getTrackerTypeByDeviceReportType() {
        return Constants.hm.get(getDeviceReportTypeCode());
    }

    /**
     * Returns a boxed Boolean built from a primitive expression, so unlike getAssetTracker it is
     * never null. It reflects only the report type code and ignores the assetTracker field, so the
     * two can disagree: a record whose code maps to ASSET gives true here while getAssetTracker
     * may return null or false.
     */
    public Boolean isAssetTracker() {
        Constants.trackerType trackertype = getTrackerTypeByDeviceReportType();
        return trackertype != null && trackertype == Constants.trackerType.ASSET;
    }
}
