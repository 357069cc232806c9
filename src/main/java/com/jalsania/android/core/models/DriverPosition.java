/*
 * Holds one tracked device's latest reported position together with its vehicle, driver, sensor
 * and status details. Instances are stored through Sugar ORM and are built either from a server
 * JSON object by fromJson or from a Parcel by the private constructor. Derived views read the
 * stored fields. isSpeeding feeds the history icon and the alert text, configureTemperature turns
 * the raw additional-info JSON into a single temperature, and the tracker type looked up from the
 * report type code drives the mini, asset and vehicle checks. Map marker names come from report
 * age, heading and speed, with age thresholds fetched from the user service on each call.
 * getMapInfoWindowText packs the display values into a JSON string under the shared static key
 * names.
 */
package com.jalsania.android.core.models;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.TimeUtil;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPosition extends SugarRecord implements Serializable {
    /**
     * JSON field names read by fromJson. KEY_VEHICLE_DRIVER_ID is also written as a key by
     * getMapInfoWindowText.
     */
    private static final String KEY_DEVICE_NUMBER = "deviceNbr";

    public static final String KEY_VEHICLE_DRIVER_ID = "driverId";
    private static final String KEY_VEHICLE_DRIVER_FIRST_NAME = "firstName";
    private static final String KEY_VEHICLE_DRIVER_LAST_NAME = "lastName";
    private static final String KEY_VEHICLE_NAME = "vehicleName";
    private static final String KEY_ASSET_TRACKER = "assetTracker";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LONGITUDE = "lng";
    private static final String KEY_HEADING = "heading";
    private static final String KEY_APP_DRIVER_ID = "appDriverId";
    private static final String KEY_APP_DRIVER_NAME = "appDriverName";
    private static final String KEY_DATE = "positionDateTime";
    private static final String KEY_EDIT_DATE = "editDate";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_SPEEDING = "speeding";
    private static final String KEY_BEHAVIOR_CODE = "behaviorCode";
    private static final String KEY_EST_SPEED_LIMIT = "estSpeedLimit";
    private static final String KEY_FLEET_ID = "fleetId";
    private static final String KEY_VIN = "vin";
    private static final String KEY_MAKE = "make";
    public static final String KEY_MODEL = "model";
    private static final String KEY_YEAR = "year";
    private static final String KEY_BATTERY = "battery";
    private static final String KEY_FUEL_LEVEL = "fuelLevel";
    private static final String KEY_STREET = "street";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "stateCode";
    private static final String KEY_POSTAL = "postalCode";

    private static final String KEY_STATUS_DESCRIPTION = "statusDescription";
    private static final String KEY_ALERT_TYPE = "alertType";
    private static final String KEY_STATUS_ICON_KEY = "statusIconKey";
    private static final String KEY_APP_DRIVER_PERSON_ID = "appDriverPersonId";
    private static final String KEY_STOP_TIME_LABEL = "stopTimeLabel";
    private static final String KEY_IDLE_TIME_LABEL = "idleTimeLabel";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_DEVICE_TYPE = "deviceTypeCode";
    private static final String KEY_INITIALS = "initials";
    private static final String KEY_ADDITIONAL_INFO = "additionalInfo";
    private static final String KEY_DEVICE_REPORT_TYPE = "deviceReportType";
    private static final String KEY_DEVICE_REPORT_TYPE_CODE = "deviceReportTypeCode";
    private static final String KEY_EST_ODO = "estimatedOdo";

    private static final String KEY_HUMIDITY="humidityData";
    private static final String KEY_IsTEMPDISPLAY="tempFlg";
    private static final String KEY_TEMPMAX="tempMax";
    private static final String KEY_TEMPMIN="tempMin";
    private static final String KEY_HUMIDITYMAX="humidityMax";
    private static final String KEY_HUMIDITYMIN="humidityMin";
    /**
     * Shares its text with KEY_SENSOR_DATA. The top-level sensorData value is kept raw as
     * sensorTemperature, while configureTemperature reads the sensorData array nested inside
     * additionalInfo.
     */
    private static final String KEY_SENSORTEMP="sensorData";
    private static final String KEY_ACCESSORY_STATUS_CODE="accessoryStatusCode";
    private static final String KEY_Video_History="hasVideoHistory";
    private static final String KEY_SENSOR_DATA = "sensorData";


    /* Keys for the info window JSON values */

    public static String mDriversName = "DriversName";
    /**
     * These static, non-final strings are the keys of the info window JSON built by
     * getMapInfoWindowText. Reassigning one, as setmTimeAgo does for mTimeAgo, renames that key
     * for every instance from then on.
     */
    public static String mSpeed  = "Speed";
    public static String mTimeAgo = "TimeAgo";
    public static String mFuelLevel = "FuelLevel";
    public static String mHeading = "Heading";
    public static String mAssetTracker= "assetTracker";
    public static String mAddress= "Address";
    public static String mBattery = "battery";
    public static String mStopTimeLabelTime = "StopTimeLabelTime";
    public static String mIsMini = "isMini";
    public static String mTemperature = "temperature";
    public static String mEstimatedOdo= "estOdo";
    public static String mEstimatedOdoStr= "estOdoStr";
    public static String mHumidity= "humidity";
    public static String mIsTemp = "IsTemp";
    public static String mTempMax = "tempMax";
    public static String mTempMin= "tempMin";
    public static  String mHumidityMax ="humidityMax" ;
    public static String mHumidityMin ="humidityMin";
    public static String mSensorTemperature= "sensorTemperature" ;
    /**
     * Private, unlike its neighbours, but still written into the info window JSON.
     */
    private static String maccessoryStatusCode ="accessoryStatusCode" ;
    public static String mhasVideoHistory = "hasVideoHistory";
    public static String mDeviceStatus = "deviceStatus";

    /**
     * Recreates an instance through the private Parcel constructor. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<DriverPosition> CREATOR = new Parcelable.Creator<DriverPosition>() {
        @Override
        public DriverPosition createFromParcel(Parcel in) {
            return new DriverPosition(in);
        }

        @Override
        public DriverPosition[] newArray(int size) {
            return new DriverPosition[size];
        }
    };

    @Ignore
    String vehicleDriverName;
    @Ignore
    String distance;
    @Ignore
    Double distanceHolder;

    /**
     * When a key is absent, fromJson fills these fields with 0 or false from the numeric and
     * boolean opt accessors, and with an empty string from optString. A JSON null value comes back
     * from optString as the text null.
     */
    Long vehicleDriverId;
    String vehicleDriverFirstName;
    String vehicleDriverLastName;
    Boolean assetTracker;
    Double latitude;
    Double longitude;
    String heading;
    Long appDriverId;
    String appDriverName;
    /**
     * Used as epoch milliseconds wherever it is turned into a Date.
     */
    Long dateMillis;
    Long editDateMillis;
    /**
     * getTravellingText labels speed in MPH, and isSpeeding compares it directly with
     * estSpeedLimit.
     */
    Integer speed;
    Boolean speeding;
    String behaviorCode;
    Integer estSpeedLimit;
    Long fleetId;
    String vin;
    String make;
    String model;
    String year;
    String battery;
    String fuelLevel;
    String street;
    String city;
    String state;
    String postal;
    String statusDescription;
    String alertType;
    String statusIconKey;
    /**
     * Not read by fromJson. Only the Parcel constructor or setNewMessageCount sets it.
     */
    Integer NewMessageCount;
    Long keyAppDriverPersonId;
    String stopTimeLabel;
    String idleTimeLabel;
    Long deviceId;
    String deviceType;
    String initials;
    String deviceNumber;
    String additionalInfo;
    /**
     * Set by fromJson from configureTemperature rather than from a top-level key, so it can be
     * null.
     */
    Double temperature;
    String deviceReportType;
    String deviceReportTypeCode;
    /**
     * estimatedOdo and estimatedOdoStr both come from the estimatedOdo key, one parsed as a number
     * and one kept as text.
     */
    Long estimatedOdo;
    String estimatedOdoStr;

    String humidityData;
    Boolean tempFlg;
    String tempMax;
    String tempMin;
    String humidityMin;
    String humidityMax;
    String sensorTemperature;
    String accessoryStatusCode;
    Boolean hasVideoHistory;
    /**
     * deviceTypeDescription and notes come from key strings written inline in fromJson rather than
     * from KEY constants.
     */
    String deviceTypeDescription;
    String notes;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNumber(){
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber){
        this.deviceNumber = deviceNumber;
    }

    /**
     * True only when the report type code maps to MINI in Constants.hm. A code with no entry gives
     * false.
     */
    public boolean isMiniTracker(){
        Constants.trackerType trackerType = getTrackerTypeByDeviceReportType();
        return trackerType!=null && trackerType == Constants.trackerType.MINI;
    }

    public Long getDeviceId(){
        return deviceId;
    }

    public void setDeviceId(Long deviceId){
        this.deviceId = deviceId;
    }

    /**
     * Builds a new, unsaved instance from one server position object; nothing here calls save.
     * Missing keys never throw, because the opt accessors substitute defaults, so a sparse object
     * yields zeros, false and empty strings.
     */
    public static DriverPosition fromJson(JSONObject json) {
        final DriverPosition driverPosition = new DriverPosition();
        driverPosition.setDeviceNumber(json.optString(KEY_DEVICE_NUMBER));
        driverPosition.setVehicleDriverId(json.optLong(KEY_VEHICLE_DRIVER_ID));
        driverPosition.setVehicleDriverFirstName(json.optString(KEY_VEHICLE_DRIVER_FIRST_NAME));
        driverPosition.setVehicleDriverLastName(json.optString(KEY_VEHICLE_DRIVER_LAST_NAME));
        // The vehicle name goes into the @Ignore field vehicleDriverName, so it is not stored with
        // the record.
        driverPosition.setVehicleName(json.optString(KEY_VEHICLE_NAME));

        // calcIcon checks this raw flag. isAssetTracker instead derives its answer from the report
        // type code, and the two can disagree.
        driverPosition.setAssetTracker(json.optBoolean(KEY_ASSET_TRACKER));
        // optDouble returns NaN for a missing or non-numeric value. The checks after the last
        // setter turn that NaN into 0.
        driverPosition.setLatitude(json.optDouble(KEY_LATITUDE));
        driverPosition.setLongitude(json.optDouble(KEY_LONGITUDE));
        driverPosition.setHeading(json.optString(KEY_HEADING));
        driverPosition.setAppDriverId(json.optLong(KEY_APP_DRIVER_ID));
        driverPosition.setAppDriverName(json.optString(KEY_APP_DRIVER_NAME));
        // Both timestamps become 0 when absent, and getLastReportText reads 0 as never reported.
        driverPosition.setDateMillis(json.optLong(KEY_DATE));
        driverPosition.setEditDateMillis(json.optLong(KEY_EDIT_DATE));
        driverPosition.setSpeed(json.optInt(KEY_SPEED));
        driverPosition.setSpeeding(json.optBoolean(KEY_SPEEDING));
        driverPosition.setBehaviorCode(json.optString(KEY_BEHAVIOR_CODE));
        driverPosition.setEstSpeedLimit(json.optInt(KEY_EST_SPEED_LIMIT));

        driverPosition.setFleetId(json.optLong(KEY_FLEET_ID));
        driverPosition.setVin(json.optString(KEY_VIN));
        
        driverPosition.setMake(json.optString(KEY_MAKE));
        driverPosition.setModel(json.optString(DriverPosition.KEY_MODEL));
        driverPosition.setYear(json.optString(KEY_YEAR));
        driverPosition.setBattery(json.optString(KEY_BATTERY));
        driverPosition.setFuelLevel(json.optString(KEY_FUEL_LEVEL));

        driverPosition.setPostal(json.optString(KEY_POSTAL));
        driverPosition.setStreet(json.optString(KEY_STREET));
        driverPosition.setCity(json.optString(KEY_CITY));
        driverPosition.setState(json.optString(KEY_STATE));

        driverPosition.setStatusDescription(json.optString(KEY_STATUS_DESCRIPTION));
        driverPosition.setAlertType(json.optString(KEY_ALERT_TYPE));
        driverPosition.setStatusIconKey(json.optString(KEY_STATUS_ICON_KEY));
        driverPosition.setKeyAppDriverPersonId(json.optLong(KEY_APP_DRIVER_PERSON_ID));
        driverPosition.setStopTimeLabel(json.optString(KEY_STOP_TIME_LABEL));
        driverPosition.setIdleTimeLabel(json.optString(KEY_IDLE_TIME_LABEL));
        driverPosition.setDeviceId(json.optLong(KEY_DEVICE_ID));
        driverPosition.setDeviceType(json.optString(KEY_DEVICE_TYPE));
        driverPosition.setInitials(json.optString(KEY_INITIALS));
        // additionalInfo must be set before the next line runs, because configureTemperature
        // parses it from this field. With the two swapped, a fresh instance would always get a
        // null temperature.
        driverPosition.setAdditionalInfo(json.optString(KEY_ADDITIONAL_INFO));
        driverPosition.setTemperature(driverPosition.configureTemperature());
        driverPosition.setDeviceReportType(json.optString(KEY_DEVICE_REPORT_TYPE));
        driverPosition.setDeviceReportTypeCode(json.optString(KEY_DEVICE_REPORT_TYPE_CODE));
        driverPosition.setEstimatedOdo(json.optLong(KEY_EST_ODO));
        // The estimatedOdo key is read a second time as text, so its original form is kept next to
        // the numeric value.
        driverPosition.setmEstimatedOdoStr(json.optString(KEY_EST_ODO));

        driverPosition.setHumidity(json.optString(KEY_HUMIDITY));
        driverPosition.settempFlg(json.optBoolean(KEY_IsTEMPDISPLAY));
        driverPosition.setTempMax(json.optString(KEY_TEMPMAX));
        driverPosition.setTempMin(json.optString(KEY_TEMPMIN));
        driverPosition.setHumidityMax(json.optString(KEY_HUMIDITYMAX));
        driverPosition.setHumidityMin(json.optString(KEY_HUMIDITYMIN));
        // optString stores the text form of whatever value sits under the top-level sensorData
        // key, not a single reading.
        driverPosition.setSensorTemperature(json.optString(KEY_SENSORTEMP));
        driverPosition.setAccessoryStatusCode(json.optString(KEY_ACCESSORY_STATUS_CODE));
        driverPosition.sethasVideoHistory(json.optBoolean(KEY_Video_History));
        driverPosition.setDeviceTypeDescription(json.optString("deviceTypeDescription"));
        driverPosition.notes=json.optString("notes");
        // A missing or non-numeric coordinate is stored as 0 rather than NaN. isValid then rejects
        // it, because it treats an exact 0 on either axis as unset.
        if(driverPosition.getLatitude()==null || driverPosition.getLatitude().isNaN())
            driverPosition.setLatitude(0D);
        if(driverPosition.getLongitude()==null  || driverPosition.getLongitude().isNaN())
            driverPosition.setLongitude(0D);

        return driverPosition;
    }

    public String getNotes() {
        return notes;
    }

    private void setDeviceTypeDescription(String Desc){
        this.deviceTypeDescription = Desc;
    }

    public String getDeviceTypeDescription(){
        return deviceTypeDescription;
    }

    public void setVehicleDriverName(String vehicleName){

    }
    public DriverPosition() {

    }

    /**
     * Reads fields in a fixed sequence, so the sequence must match the order in which the parcel
     * was written; moving any read shifts every later value. Booleans arrive as a byte, and any
     * non-zero byte means true.
     */
    private DriverPosition(Parcel in) {
        deviceTypeDescription = in.readString();
        vehicleDriverId = in.readLong();
        vehicleDriverFirstName = in.readString();
        vehicleDriverLastName = in.readString();
        assetTracker = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        heading = in.readString();
        appDriverId = in.readLong();
        appDriverName = in.readString();
        dateMillis = in.readLong();
        editDateMillis = in.readLong();
        speed = in.readInt();
        speeding = in.readByte() != 0;
        behaviorCode = in.readString();
        estSpeedLimit = in.readInt();
        fleetId = in.readLong();
        vin = in.readString();
        make = in.readString();
        model = in.readString();
        year = in.readString();
        battery = in.readString();
        fuelLevel = in.readString();
        statusDescription =in .readString();
        alertType = in .readString();
        statusIconKey = in .readString();
        NewMessageCount = in.readInt();
        keyAppDriverPersonId = in.readLong();
        stopTimeLabel =in.readString();
        idleTimeLabel = in.readString();
        deviceId = in.readLong();
        deviceType= in.readString();
        initials =  in .readString();
        additionalInfo =  in .readString();
        temperature = in.readDouble();
        deviceReportType = in.readString();
        estimatedOdo = in.readLong();
        estimatedOdoStr = in.readString();

        tempMax = in.readString();
        tempMin = in.readString();
        humidityData = in.readString();
        humidityMin = in.readString();
        humidityMax = in.readString();
    }

    public Long getKeyAppDriverPersonId() {
        return keyAppDriverPersonId;
    }

    public void setKeyAppDriverPersonId(Long keyAppDriverPersonId) {
        this.keyAppDriverPersonId = keyAppDriverPersonId;
    }

    public String getStopTimeLabel() {
        return stopTimeLabel;
    }

    public void setStopTimeLabel(String stopTimeLabel) {
        this.stopTimeLabel = stopTimeLabel;
    }

    public String getIdleTimeLabel() {
        return idleTimeLabel;
    }

    public void setIdleTimeLabel(String idleTimeLabel) {
        this.idleTimeLabel = idleTimeLabel;
    }

    public Integer getNewMessageCount() {
        return NewMessageCount;
    }

    public void setNewMessageCount(Integer newMessageCount) {
        NewMessageCount = newMessageCount;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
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

    public Long getVehicleDriverId() {
        return vehicleDriverId;
    }

    public void setVehicleDriverId(Long vehicleDriverId) {
        this.vehicleDriverId = vehicleDriverId;
    }

    public String getVehicleDriverFirstName() {
        return vehicleDriverFirstName;
    }

    public void setVehicleDriverFirstName(String vehicleDriverFirstName) {
        this.vehicleDriverFirstName = vehicleDriverFirstName;
    }

    public String getVehicleDriverLastName() {
        return vehicleDriverLastName;
    }

    public void setVehicleDriverLastName(String vehicleDriverLastName) {
        this.vehicleDriverLastName = vehicleDriverLastName;
    }

    public Boolean getAssetTracker() {
        return assetTracker;
    }

    public void setAssetTracker(Boolean assetTracker) {
        this.assetTracker = assetTracker;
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

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public Long getAppDriverId() {
        return appDriverId;
    }

    public void setAppDriverId(Long appDriverId) {
        this.appDriverId = appDriverId;
    }

    public String getAppDriverName() {
        return appDriverName;
    }

    public void setAppDriverName(String appDriverName) {
        // The name passes through StringUtil.trimToEmpty before it is stored, and
        // getAppDriverNameParenthesized and matchesText read the stored result.
        this.appDriverName = StringUtil.trimToEmpty(appDriverName);
    }

    public Long getDateMillis() {
        return dateMillis;
    }

    //***************************************** Time Ago Module *************************************
    public String getmTimeAgo(Context mContext) {
        // Formats the age of dateMillis through TimeUtil with the given context.
        // getMapInfoWindowText stores this text under the mTimeAgo key.
        return TimeUtil.getTimeAgo(dateMillis, mContext);
    }

    /**
     * Static: it renames the info window key for all instances rather than storing a time for this
     * one.
     */
    public static void setmTimeAgo(String mTimeAgo) {
        DriverPosition.mTimeAgo = mTimeAgo;
    }
    //***************************************** End Time Ago Module *************************************
    public void setDateMillis(Long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public Long getEditDateMillis() {
        return editDateMillis;
    }

    public void setEditDateMillis(Long editDateMillis) {
        this.editDateMillis = editDateMillis;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Boolean getSpeeding() {
        return speeding;
    }

    public void setSpeeding(Boolean speeding) {
        this.speeding = speeding;
    }

    public boolean isSpeeding() {
        // An explicit speeding flag wins. Otherwise speed must exceed a non-zero estimated limit.
        // Example: speed 65 with limit 55 gives true, and speed 50 gives false. A limit of 0 or
        // null gives false whatever the speed, as does a speed of 0 or null.
        if(!Boolean.TRUE.equals(speeding)) {
            if(estSpeedLimit == null || estSpeedLimit==0) return false;
            if(speed==null || speed==0) return false;
            return speed>estSpeedLimit;
        }
        return true;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getBehaviorCode() {
        return behaviorCode;
    }

    public void setBehaviorCode(String behaviorCode) {
        this.behaviorCode = behaviorCode;
    }

    public Integer getEstSpeedLimit() {
        return estSpeedLimit;
    }

    public void setEstSpeedLimit(Integer estSpeedLimit) {
        this.estSpeedLimit = estSpeedLimit;
    }

    public Long getFleetId() {
        return fleetId;
    }

    public void setFleetId(Long fleetId) {
        this.fleetId = fleetId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
//******************************************** Address Module *******************************************
    String address;

    // Falls back to reverse geocoding when no street address parts are known
    public String getAddress(Context c){
        // Null parts concatenate as the text null, so a record with all four unset yields null
        // null null null. fromJson stores empty strings instead, which produce a string of spaces
        // that the trim test catches. The result is cached in the address field, which replaces
        // any value given to setAddress.
        address = getStreet() + " " + getCity() + " " + getState() + " " + getPostal();
        if(address.trim().equals("") || address.equals("null null null null")){
            try{
                // Asks the platform Geocoder for one result at the stored coordinates and returns
                // its first address line. Any exception, including get(0) on an empty result list,
                // falls through to returning the concatenated string.
                Geocoder geocoder = new Geocoder(c,Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(getLatitude(), getLongitude(), 1);
                return addresses.get(0).getAddressLine(0);
            } catch (Exception e) {
                e.printStackTrace();
            }}
        return address;
    }

    public void setAddress(String addressToSet){
        address = addressToSet;
    }
    //******************************************** End Address Module *******************************************
    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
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

    public Double getDistanceHolder(){
        return distanceHolder;
    }

    public void setDistanceHolder(Double DistanceHolderToSet){
        this.distanceHolder = DistanceHolderToSet;
    }

    public void setDistance(String mDistance){
        distance = mDistance;
    }

    public String getDistance(){
        return distance;
    }

    // for temeraturefeature
    public Double getTemperature(){ return temperature;}

    public void setTemperature(Double temperatures){
        this.temperature = temperatures;
    }

    public Date getDate() {
        // Null when no report time is set. Otherwise it is the Date that calcIcon, calcHistIcon
        // and getLastReportText measure against.
        return dateMillis == null ? null : new Date(dateMillis);
    }

    /**
     * Returns an empty string rather than () when StringUtil.isNullOrEmpty reports no app driver
     * name.
     */
    public String getAppDriverNameParenthesized() {
        if (StringUtil.isNullOrEmpty(appDriverName)) return "";
        return "(" + appDriverName.trim() + ")";
    }

    public String getVehicleAndAppDriverNames() {
        // The first name is concatenated as is, so a null first name appears as the text null.
        return vehicleDriverFirstName +" "+getAppDriverNameParenthesized();
    }

    /**
     * The result always contains the separating space, so matchesText trims it before testing for
     * emptiness.
     */
    public String getVehicleDriverName() {
        return StringUtil.trimToEmpty(vehicleDriverFirstName) + " " +
                StringUtil.trimToEmpty(vehicleDriverLastName);
    }

    // Icon name from report age (color) and heading (direction)
    private String calcIcon(){
        // Colour comes from the minutes DateUtil.minutesDifference reports between now and the
        // report time, compared with two thresholds fetched from the user service on every call.
        // The fallbacks passed are 70 and 180 for vehicles, and 1500 and 2940 for asset trackers.
        // At or below the first threshold the colour is green. Above the second it is red, or gray
        // beyond 5,000,000 minutes. Between the two it stays yellow. Example for a vehicle with
        // the fallbacks: 30 minutes gives green, 100 gives yellow, and 200 gives red.
        Date mDate = new Date();
        // Without a report time no age can be measured, so calcIcon returns null.
        if(dateMillis == null) return null;
        int minutes = (int) DateUtil.minutesDifference(mDate,getDate());
        String color = "yellow";
        String dir = "stop";

        if(assetTracker != null && assetTracker){
            int assetMin1 = Integer.parseInt(Registry.getUserService().getEntityPropertyValue("nhf_threshold_asset_tracker_1", "1500"));
            int assetMin2 = Integer.parseInt(Registry.getUserService().getEntityPropertyValue("nhf_threshold_asset_tracker_2", "2940"));

            if (minutes > assetMin1) {
                if (minutes <= assetMin1 || minutes > assetMin2 ){
                    if(minutes>5000000) color = "gray";
                    else color = "red";
                }
            } else {
                color = "green";
            }
        } else {
            int vehicleMin1 = Integer.parseInt(Registry.getUserService().getEntityPropertyValue("nhf_threshold_1", "70"));
            int vehicleMin2 = Integer.parseInt(Registry.getUserService().getEntityPropertyValue("nhf_threshold_2", "180"));

            if (minutes > vehicleMin1) {
                if (minutes <= vehicleMin1 || minutes > vehicleMin2 ){
                    if(minutes>5000000) color = "gray";
                    else color = "red";
                }
            } else {
                color = "green";
            }
        }

        // A direction is used only for a moving device with a real heading. A zero or null speed,
        // or a heading of none in any letter case, keeps the stop suffix.
        if(!StringUtil.isNullOrEmpty(heading) &&
                !"none".equals(heading.toLowerCase()) &&
                speed != null && speed != 0){
            dir = heading.toLowerCase();
        }

        // The sq_ prefix follows the raw assetTracker flag. Example: an asset tracker reported 30
        // minutes ago with heading N at speed 40 gives sq_green_n, which getMapImage turns into
        // asset_sq_green_n.
        return ((assetTracker != null && assetTracker) ? "sq_" :
                "") +
                color + "_" +
                dir;
    }
    //****************************************** Map Icon ***************************************

    public String getSmallMapImage(){
        // Both map image getters return the identical name.
        return "asset_" + calcIcon();
    }
    public String getMapImage(){
        return "asset_" + calcIcon();
    }

    private String calcHistIcon(){
        // Builds hist_ plus the heading exactly as given, not lower-cased, or NONE when stopped or
        // without a heading. _alt is added when isSpeeding is true or a behavior code is present.
        // _fwd is added when DateUtil.minutesDifference between the edit time and the report time
        // exceeds 5. Example: heading NE at 70 against a limit of 55, with no edit time, gives
        // hist_NE_alt.
        return "hist_" +

                ((speed == null || speed == 0 || StringUtil.isNullOrEmpty(heading)) ?
                        "NONE" : heading) +

                ((!isSpeeding() && StringUtil.isNullOrEmpty(behaviorCode)) ? "" : "_alt") +

                ((editDateMillis != null && DateUtil.minutesDifference(new Date(editDateMillis), getDate()) > 5)
                        ? "_fwd" : "");

    }

    public String getMapHistImage(){
        // The result carries both prefixes, as in map_hist_hist_NE_alt.
        return  "map_hist_" + calcHistIcon();
    }

    public  boolean isValid(){
        // Rejects null and an exact zero on either axis, so the 0 that fromJson stores for a
        // missing coordinate counts as invalid here.
        return latitude!=null &&
                latitude != 0d &&
                longitude !=null &&
                longitude !=0d;
    }

    //****************************************** End Map Icon ***************************************

    public String getLastReportText() {
        // A dateMillis of 0, which fromJson stores when the time is absent, means no report was
        // received. Otherwise the minutes since the report go to DateUtil.humanizeDuration.
        if(dateMillis==0) {
            return "Last Report: never";
        } else {
            return "Last Report: " + DateUtil.humanizeDuration((int)DateUtil.minutesDifference(new Date(),getDate()));
        }
    }

    public String getTravellingText() {
        // Only an explicit speed of 0 reads as stopped. Otherwise the text shows the heading, when
        // present, and the speed, such as Traveling N at 45 MPH. Without a heading it reads
        // Traveling  at 45 MPH, with two spaces.
        if(speed!=null && speed==0) {
            return "Stopped";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Traveling ");
            if(!StringUtil.isNullOrEmpty(heading)) {
                sb.append(heading);
            }
            sb.append(" at ").append(speed.toString()).append(" MPH");
            return sb.toString();
        }
    }

    public String getVehicleDescription() {
        // Joins year, make and model with single spaces and skips empty parts. Year 2018 with an
        // empty make and model X gives 2018 X, and three empty parts give an empty string.
        StringBuilder sb = new StringBuilder();
        boolean isEmpty = true;
        if(!StringUtil.isNullOrEmpty(year)) {
            sb.append(year);
            isEmpty = false;
        }
        if(!StringUtil.isNullOrEmpty(make)) {
            if(!isEmpty)sb.append(" ");
            sb.append(make);
            isEmpty = false;
        }
        if(!StringUtil.isNullOrEmpty(model)) {
            if(!isEmpty)sb.append(" ");
            sb.append(model);
            isEmpty = false;
        }
        return sb.toString();
    }

    public String getVehicleInfo() {
        String vehicle = getVehicleDescription();

        StringBuilder infoSb = new StringBuilder();
        // A missing VIN, battery or fuel value shows as N/A. The second and third lines begin with
        // a space because of the format string.
        infoSb.append(String.format("VIN: %s\n %s\n %s",
                (StringUtil.isNullOrEmpty(vin))?"N/A":vin,
                (StringUtil.isNullOrEmpty(battery))?"N/A":battery,
                (StringUtil.isNullOrEmpty(fuelLevel))?"N/A":fuelLevel));
        String info =  infoSb.toString();

        // The vehicle description line goes on top only when it is non-empty.
        if(StringUtil.isNullOrEmpty(vehicle)) {
            return info;
        } else {
            return vehicle + "\n" + info;
        }
    }

    public String getMapInfoWindowText (Context mContext) {
        // Android's JSONObject.put removes the key when the value is null, so absent fields are
        // left out of the result. A JSONException stops the remaining puts, and the string then
        // holds only the keys written before the failure.
        JSONObject infoWindowJson = new JSONObject();
        try {
            infoWindowJson.put(KEY_VEHICLE_DRIVER_ID, getVehicleDriverId());
            infoWindowJson.put(mDriversName,getVehicleDriverName());
            infoWindowJson.put(mSpeed,getSpeed());
            infoWindowJson.put(mTimeAgo,getmTimeAgo(mContext));
            infoWindowJson.put(mFuelLevel,getFuelLevel());
            infoWindowJson.put(mHeading,getHeading());
            // Uses the report-type-based isAssetTracker, not the raw assetTracker flag that
            // calcIcon uses.
            infoWindowJson.put(mAssetTracker,isAssetTracker());
            infoWindowJson.put(mBattery,getBattery());
            infoWindowJson.put(mIsMini, isMiniTracker());
            infoWindowJson.put(mTemperature,getTemperature());
            infoWindowJson.put(mEstimatedOdo,getEstimatedOdo());
            infoWindowJson.put(mEstimatedOdoStr,getEstimatedOdoStr());
            infoWindowJson.put(mHumidity, getHumidity());
            infoWindowJson.put(mHumidityMax, getHumidityMax());
            infoWindowJson.put(mHumidityMin, getHumidityMin());
            infoWindowJson.put(mTempMax, getTempMax());
            infoWindowJson.put(mTempMin, getTempMin());
            infoWindowJson.put(mIsTemp, isTempFlg());
            infoWindowJson.put(mSensorTemperature, getSensorTemperature());
            infoWindowJson.put(mDeviceStatus, getStatusDescription());
            infoWindowJson.put(maccessoryStatusCode, getAccessoryStatusCode());
            infoWindowJson.put(mhasVideoHistory, gethasVideoHistory());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return infoWindowJson.toString();
    }

    public boolean matchesText(String text) {
        // Null or empty search text never matches.
        if(StringUtil.isNullOrEmpty(text)) {
            return false;
        }
        text = text.toLowerCase();

        // Searches the parenthesized form, so a query such as ( matches any record that has an app
        // driver name. The empty-string test skips records without one.
        String appDriverNameLowerCase = getAppDriverNameParenthesized().toLowerCase();
        if(!"".equals(appDriverNameLowerCase) && appDriverNameLowerCase.contains(text)) {
            return true;
        }

        // Trimming the always-present middle space lets a driver with neither name skip this test.
        String vDriverNameLowerCase = StringUtil.trimToEmpty(getVehicleDriverName()).toLowerCase();
        if(!"".equals(vDriverNameLowerCase) && vDriverNameLowerCase.contains(text)) {
            return true;
        }

        return false;
    }

    public String getAlertText(){
        StringBuilder sb = new StringBuilder();

        // Parts are appended without a separator. A speeding record with limit 55 and behavior
        // code HAC gives (limit is 55Rapid Acceleration Alert).
        if(isSpeeding() && estSpeedLimit != null) {
            sb.append(String.format("limit is %s", estSpeedLimit));
        }

        String bCode = StringUtil.trimToEmpty(getBehaviorCode());
        Log.d("MAP","behaviorCode: "+bCode);
        if(!StringUtil.isNullOrEmpty(bCode)) {
            String bCodeUpdated = "";
            // Only HAC has its own text. Every other non-empty code is reported as a harsh braking
            // alert.
            if(bCode.equals("HAC"))
                bCodeUpdated="Rapid Acceleration Alert";
            else
                bCodeUpdated="Harsh Braking Alert";
            sb.append(bCodeUpdated);

        }

        // Parentheses are added only when there is some text, so a record with nothing to report
        // gives an empty string.
        if(StringUtil.isNullOrEmpty(sb.toString())) {
            return sb.toString();
        } else {
            return String.format("(%s)", sb.toString());
        }
    }

    public void setVehicleName(String vehicleName){
        vehicleDriverName = vehicleName;
    }

    public String getVehicleName(){
        return  vehicleDriverName;
    }

    public String getInitials(){
        return initials;
    }

    public void setInitials(String mInitials){
        initials = mInitials;
    }

    private void setAdditionalInfo(String mAdditionalInfo){
        additionalInfo = mAdditionalInfo;
    }

    private String getAdditionalInfo() {
     return additionalInfo;
    }

    // temperature: first sensor reading, converted from Celsius to Fahrenheit and rounded
    public Double configureTemperature(){
        // Returns null when additionalInfo is null, is the text null, has no non-empty sensorData
        // array, or its first entry has no numeric temperature, because optDouble then gives NaN.
        // Text that is not a JSON object throws JSONException, which is caught and also yields
        // null. Conversion and rounding are done by UtilityFunctions.
        try {
            Double degreeCel= null, degreeFren = null;
            JSONObject additionalInfoJson = null;

            String additionalInfoText = getAdditionalInfo();
            if (additionalInfoText != null && !additionalInfoText.equalsIgnoreCase("null")) {
                additionalInfoJson = new JSONObject(additionalInfoText);
                final JSONArray sensorData = additionalInfoJson.optJSONArray(KEY_SENSOR_DATA);
                if (sensorData != null && sensorData.length() > 0) {
                    // Only the first sensor entry is read; later entries are ignored.
                    JSONObject dataset = (JSONObject) sensorData.get(0);
                    degreeCel = dataset.optDouble("temperature");
                    if (degreeCel != null && !degreeCel.isNaN()) {
                        degreeFren = UtilityFunctions.celsiusToFarenhite(degreeCel);
                        degreeFren = UtilityFunctions.round(degreeFren, 1);
                    }
                }
            }
            return degreeFren;
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return null;
    }

    public String getDeviceReportType(){
     return deviceReportType;
    }
    public void setDeviceReportType(String deviceReportTypeFromCaller){
        this.deviceReportType = deviceReportTypeFromCaller;
    }
    public String getDeviceReportTypeCode(){
        return deviceReportTypeCode;
    }
    public void setDeviceReportTypeCode(String deviceReportTypeCodeFromCaller){
        deviceReportTypeCode = deviceReportTypeCodeFromCaller;
    }

      /**
       * isAssetTracker and isVehicle depend only on deviceReportTypeCode, so both report false
       * until that code is set and found in Constants.hm.
       */
      public Boolean isAssetTracker() {
          Constants.trackerType trackerType = getTrackerTypeByDeviceReportType();
          return trackerType != null && trackerType == Constants.trackerType.ASSET;
      }

      public Boolean isVehicle() {
          Constants.trackerType trackerType = getTrackerTypeByDeviceReportType();
          return trackerType != null && trackerType == Constants.trackerType.VEHICLE;
      }

      private Constants.trackerType getTrackerTypeByDeviceReportType() {
          // Looks up the report type code in the shared map Constants.hm. A code with no entry
          // gives null, which the mini, asset and vehicle checks treat as false.
          return Constants.hm.get(getDeviceReportTypeCode());
      }

    public boolean isValidPosition() {
        // Delegates to UtilityFunctions.isValidCoordinates. Unlike isValid, the handling of zero
        // here depends on that helper.
        return UtilityFunctions.isValidCoordinates(latitude, longitude);
    }
    public boolean isValidCoordinatesWithNonZero(){
        // Accepts 0 and rejects only null or NaN coordinates. After fromJson has replaced NaN with
        // 0, any record it built passes this check.
        return (latitude != null && longitude != null && !latitude.isNaN() && !longitude.isNaN());
    }

    public Long getEstimatedOdo() {
        return estimatedOdo;
    }

    public void setEstimatedOdo(Long estimatedOdoFromCaller){
        estimatedOdo = estimatedOdoFromCaller;
    }

    public String getEstimatedOdoStr(){
        return estimatedOdoStr;
    }

    public void setmEstimatedOdoStr (String estimatedOdoFromStr){
        estimatedOdoStr = estimatedOdoFromStr;
    }

    public String getHumidity(){
        return humidityData;
    }

    public boolean isTempFlg(){
        return tempFlg;
    }

    public String getTempMax(){
        return tempMax;
    }

    public String getTempMin(){
        return tempMin;
    }

    public String getSensorTemperature(){
        return sensorTemperature;
    }

    public String getAccessoryStatusCode(){
        return accessoryStatusCode;
    }

    public String getHumidityMax(){
        return humidityMax;
    }

    public String getHumidityMin(){
        return humidityMin;
    }


    public void setHumidity(String humidity) {
        this.humidityData = humidity;
    }

    /**
     * Takes a primitive boolean, so this setter can never store null in the field.
     */
    public void settempFlg(boolean tempflg) {
        this.tempFlg = tempflg;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public void setHumidityMax(String humidityMax) {
        this.humidityMax = humidityMax;
    }

    public void setHumidityMin(String humidityMin) {
        this.humidityMin = humidityMin;
    }

    public void setSensorTemperature(String sensorTemperature) {
        this.sensorTemperature = sensorTemperature;
    }

    public void setAccessoryStatusCode(String accessoryStatusCode) {
        this.accessoryStatusCode = accessoryStatusCode;
    }
    /**
     * Returns the boxed flag. fromJson sets it through optBoolean, so the flag is false rather
     * than null when the key is absent.
     */
    public Boolean gethasVideoHistory(){
        return hasVideoHistory;
    }

    public void sethasVideoHistory(Boolean hasVideoHistory) {
        this.hasVideoHistory = hasVideoHistory;
    }

}
