package com.jalsania.android.core.models;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Model for a driver stop report.
 */
public class DriverStop implements Serializable {

	/**
	 * JSON field names read by fromJson; each must match the key in the server's stop data.
	 */
	private static final String KEY_DEVICE_NBR = "deviceNbr";
	private static final String KEY_DRIVER_NAME = "driverName";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_BEGIN_DATE = "beginDate";
	private static final String KEY_END_DATE = "endDate";
	private static final String KEY_STREET = "street";
	private static final String KEY_CITY = "city";
	private static final String KEY_STATE_CODE = "stateCode";
	private static final String KEY_POSTAL_CODE = "postalCode";
	private static final String KEY_DURATION = "duration";

	/**
	 * Unique serial version ID for the {@link DriverStop} class.
	 */
	private static final long serialVersionUID = -5403147877640363729L;

	private String deviceNbr;

	private String driverName;

	private Double latitude;

	private Double longitude;

	/**
	 * Begin and end times are epoch milliseconds; getBeginDate and getEndDate wrap them in Date.
	 */
	private Long beginDateMillis;

	private Long endDateMillis;

	private String street;

	private String city;

	private String stateCode;

	private String postalCode;

	private Long duration;
	
	/**
	 * @return deviceNbr
	 */
	public String getDeviceNbr() {
		return deviceNbr;
	}

	/**
	 * @param deviceNbr the deviceNbr to set
	 */
	public void setDeviceNbr(String deviceNbr) {
		this.deviceNbr = deviceNbr;
	}

	/**
	 * @return driverName
	 */
	public String getDriverName() {
		return driverName;
	}

	/**
	 * @param driverName the driverName to set
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return beginDateMillis.
	 */
	public Long getBeginDateMillis() {
		return beginDateMillis;
	}

	/**
	 * @param beginDateMillis to set.
	 */
	public void setBeginDateMillis(Long beginDateMillis) {
		this.beginDateMillis = beginDateMillis;
	}

	/**
	 * @return endDateMillis.
	 */
	public Long getEndDateMillis() {
		return endDateMillis;
	}

	/**
	 * @param endDateMillis to set.
	 */
	public void setEndDateMillis(Long endDateMillis) {
		this.endDateMillis = endDateMillis;
	}

	/**
	 * @return the street
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * @param street the street to set
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the stateCode
	 */
	public String getStateCode() {
		return stateCode;
	}

	/**
	 * @param stateCode the stateCode to set
	 */
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * @return postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @param postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * @return duration
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * @param duration to set
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * Converts long value to date object.
	 * 
	 * @return a date object.
	 */
	public Date getBeginDate() {
		// beginDateMillis must be non-null here, since unboxing a null Long throws. Instances from
		// fromJson always have a value: 0, the epoch, when the key is absent.
		return new Date(beginDateMillis);
	}

	/**
	 * @return a date object should not be null.
	 */
	public Date getEndDate() {
		// A null end time yields the current time, so the result is never null. fromJson never
		// leaves it null, though: a missing endDate becomes 0, the epoch, not now.
		return endDateMillis != null ? new Date(endDateMillis) : new Date();
	}

	/**
	 * Converts a json object into a driverStop object.
	 * 
	 * @param object json object.
	 * @return driver stop object.
	 */
	public static DriverStop fromJson(JSONObject object) {
		// Missing keys do not fail. optString gives "", optDouble gives NaN and optLong gives 0,
		// so a stop without coordinates has NaN latitude and longitude, not null.
		DriverStop driverStop = new DriverStop();
		driverStop.setDeviceNbr(object.optString(KEY_DEVICE_NBR));
		driverStop.setDriverName(object.optString(KEY_DRIVER_NAME));
		driverStop.setLatitude(object.optDouble(KEY_LATITUDE));
		driverStop.setLongitude(object.optDouble(KEY_LONGITUDE));
		driverStop.setBeginDateMillis(object.optLong(KEY_BEGIN_DATE));
		driverStop.setEndDateMillis(object.optLong(KEY_END_DATE));
		driverStop.setStreet(object.optString(KEY_STREET));
		driverStop.setCity(object.optString(KEY_CITY));
		driverStop.setStateCode(object.optString(KEY_STATE_CODE));
		driverStop.setPostalCode(object.optString(KEY_POSTAL_CODE));
		driverStop.setDuration(object.optLong(KEY_DURATION));
		return driverStop;
	}
}
