/*
 * Holds one row of a trip report parsed from an org.json JSONObject. The private constructor
 * leaves fromJson as the way to build an instance from outside the class. It reads each key
 * constant with the lenient opt getters, so missing keys become defaults rather than exceptions.
 * Timestamps are converted to Date from epoch milliseconds, and the two location getters strip
 * everything from the first "<br>" onward, rewriting the stored field as they do. The class is
 * Serializable with a fixed serialVersionUID.
 */
package com.jalsania.android.core.models.reports;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class AdvancedTripReport implements Serializable {

	/**
	 * These two keys are public and are also the keys fromJson reads for the row type string and
	 * the numeric travel segment id.
	 */
	public static final String KEY_ROW_TYPE = "rowType";
	public static final String KEY_TRAVEL_SEGMENT_ID = "travelSegmentId";
	public static final String ROW_TYPE_INDIVIDUAL_FOR_MOBILE = "mobileIndividualSummary";
	public static final String ROW_TYPE_AGGREGATED_FOR_MOBILE = "mobileAggregatedSummary";
	public static final String ROW_TYPE_OVERALL_STOPS = "overallStops", ROW_TYPE_OVERALL_IDLES = "overallIdles";
	
	/**
	 * Private JSON key names read only by fromJson; each maps to the field of the same name,
	 * except KEY_END_LATITUDE, which fills endLatidude.
	 */
	private static final String KEY_DRIVE_TIME = "driveTime";
	private static final String KEY_STOP_TIME = "stopTime";
	private static final String KEY_TRAVEL_TIME = "travelTime";
	private static final String KEY_IDLE_TIME = "idleTime";
	private static final String KEY_END_DATE_TIME = "endDateTime";
	private static final String KEY_START_DATE_TIME = "startDateTime";
	private static final String KEY_DISTANCE = "distance";
	private static final String KEY_APP_DRIVER_NAME = "appDriverName";
	private static final String KEY_DRIVER_NAME = "driverName";

	private static final String KEY_AUTHORIZED = "authorized";
	private static final String KEY_EVENT_DESCRIPTION = "eventDescription";
	private static final String KEY_START_LOCATION = "startLocation";
	private static final String KEY_END_LOCATION = "endLocation";
	private static final String KEY_AUTHORIZED_DISTANCE = "authorizedDistance";
	private static final String KEY_UNAUTHORIZED_DISTANCE = "unauthorizedDistance";
	private static final String KEY_HAS_IDLE_ALERT = "hasIdleAlert";
	private static final String KEY_START_LATITUDE = "startLatitude";
	private static final String KEY_START_LONGITUDE = "startLongitude";
	private static final String KEY_END_LATITUDE = "endLatitude";
	private static final String KEY_END_LONGITUDE = "endLongitude";
	

	/**
	 * Fixed so Java serialization does not derive a new id when methods change; Date and the
	 * wrapper types used by the fields are themselves Serializable.
	 */
	private static final long serialVersionUID = -5657195679851324966L;
	private String driverName;
	private String appDriverName;
	private String distance;
	private Date startDateTime;
	private Date endDateTime;
	private String driveTime;
	private String travelTime;
	private String idleTime;
	private String stopTime;
	private String eventDescription; 
	private String authorized;
	private String startLocation;
	private String endLocation;
	private String authorizedDistance;
	private String unauthorizedDistance;
	private Boolean hasIdleAlert;
	private String rowType;
	private Double startLatitude;
	private Double startLongitude;
	private Double endLatidude;
	private Double endLongitude;
	private Long travelSegmentId;

	/**
	 * Private, so instances are built through fromJson or within the class.
	 */
	private AdvancedTripReport() {

	}

	public static AdvancedTripReport fromJson(JSONObject tripRecord){
		AdvancedTripReport report = new AdvancedTripReport();
		// optLong returns 0 when the key is missing or not a number, so a row with no
		// travelSegmentId gets 0, not null, even though the field is a Long.
		report.travelSegmentId = tripRecord.optLong(KEY_TRAVEL_SEGMENT_ID);
		// optString gives an empty string for a missing key, so string fields from fromJson are
		// non-null unless a setter later stores null.
		report.rowType = tripRecord.optString(KEY_ROW_TYPE);
		report.driverName = tripRecord.optString(KEY_DRIVER_NAME);
		report.appDriverName = tripRecord.optString(KEY_APP_DRIVER_NAME);
		report.distance = tripRecord.optString(KEY_DISTANCE);
		// The value is read as epoch milliseconds; a missing key gives 0 and therefore a Date at
		// the epoch rather than null, so callers cannot tell a missing time from epoch zero.
		report.startDateTime = new Date(tripRecord.optLong(KEY_START_DATE_TIME));
		report.endDateTime = new Date(tripRecord.optLong(KEY_END_DATE_TIME));
		report.travelTime = tripRecord.optString(KEY_TRAVEL_TIME);
		report.driveTime = tripRecord.optString(KEY_DRIVE_TIME);
		report.idleTime = tripRecord.optString(KEY_IDLE_TIME);
		report.stopTime = tripRecord.optString(KEY_STOP_TIME);
		report.eventDescription = tripRecord.optString(KEY_EVENT_DESCRIPTION);
		report.authorized = tripRecord.optString(KEY_AUTHORIZED);
		report.startLocation = tripRecord.optString(KEY_START_LOCATION);
		// optDouble returns NaN for a missing or non-numeric key, so coordinates have to be
		// checked with isNaN rather than for null.
		report.startLatitude = tripRecord.optDouble(KEY_START_LATITUDE);
		report.startLongitude = tripRecord.optDouble(KEY_START_LONGITUDE);
		report.endLocation = tripRecord.optString(KEY_END_LOCATION);
		report.endLatidude = tripRecord.optDouble(KEY_END_LATITUDE);
		report.endLongitude = tripRecord.optDouble(KEY_END_LONGITUDE);
		report.authorizedDistance = tripRecord.optString(KEY_AUTHORIZED_DISTANCE);
		report.unauthorizedDistance = tripRecord.optString(KEY_UNAUTHORIZED_DISTANCE);
		// optBoolean returns false when the key is missing, so absent and false look the same.
		report.hasIdleAlert = tripRecord.optBoolean(KEY_HAS_IDLE_ALERT);
		return report;
	}

	public Long getTravelSegmentId() {
		return travelSegmentId;
	}

	public void setTravelSegmentId(Long travelSegmentId) {
		this.travelSegmentId = travelSegmentId;
	}

	public String getRowType() {
		return rowType;
	}

	public void setRowType(String rowType) {
		this.rowType = rowType;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getAppDriverName() {
		return appDriverName;
	}

	public void setAppDriverName(String appDriverName) {
		this.appDriverName = appDriverName;
	}

	public String getDistance() {
		return distance;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(String driveTime) {
		this.driveTime = driveTime;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public String getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(String idleTime) {
		this.idleTime = idleTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public String getAuthorized() {
		return authorized;
	}

	public void setAuthorized(String authorized) {
		this.authorized = authorized;
	}

	public String getStartLocation()
	{
		// Cuts the stored value at the first "<br>": "12 Main St<br>Springfield" becomes "12 Main
		// St". The field itself is overwritten, so the rest is lost for later calls and for
		// serialization, and a null set through setStartLocation throws NullPointerException here.
		if (startLocation.contains("<br>")) {
			int idx = startLocation.indexOf("<br>");
			startLocation = startLocation.substring(0, idx);
		}
		return startLocation;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public String getEndLocation() {
		// Same first-"<br>" truncation as getStartLocation, also rewriting endLocation in place.
		if (endLocation.contains("<br>")) {
			int idx = endLocation.indexOf("<br>");
			endLocation = endLocation.substring(0, idx);
		}
		return endLocation;
	}

	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}

	public String getAuthorizedDistance() {
		return authorizedDistance;
	}

	public void setAuthorizedDistance(String authorizedDistance) {
		this.authorizedDistance = authorizedDistance;
	}

	public String getUnauthorizedDistance() {
		return unauthorizedDistance;
	}

	public void setUnauthorizedDistance(String unauthorizedDistance) {
		this.unauthorizedDistance = unauthorizedDistance;
	}

	public Boolean getHasIdleAlert() {
		return hasIdleAlert;
	}

	public void setHasIdleAlert(Boolean hasIdleAlert) {
		this.hasIdleAlert = hasIdleAlert;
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
	 * Returns the value fromJson read from KEY_END_LATITUDE.
	 */
	public Double getEndLatidude() {
		return endLatidude;
	}

	public void setEndLatidude(Double endLatidude) {
		this.endLatidude = endLatidude;
	}

	public Double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(Double endLongitude) {
		this.endLongitude = endLongitude;
	}

}
