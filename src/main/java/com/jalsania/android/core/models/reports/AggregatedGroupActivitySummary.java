/*
 * Holds one fleet's aggregated driving, speeding, idling, stopping and fuel-card totals, as read
 * from a JSON object. Outside code can only get an instance from the static factory fromJson,
 * because the constructor is private. fromJson reads every field under a fixed key constant and
 * returns the filled object. After that, each field is read or overwritten through its own getter
 * and setter. Nothing checks the values or derives one field from another. The class is
 * Serializable, so a parsed summary can be passed around in serialized form.
 */
package com.jalsania.android.core.models.reports;

import java.io.Serializable;

import org.json.JSONObject;

public class AggregatedGroupActivitySummary implements Serializable {

	/**
	 * Pinned explicitly so Java serialization uses this id rather than one computed from the class
	 * shape, which would change whenever members are added or removed.
	 */
	private static final long serialVersionUID = -9089508235699159933L;

	/**
	 * Each key must match the JSON field name exactly. fromJson uses the opt readers, so a
	 * misspelled key raises no error and the field silently takes the reader's default: 0, an
	 * empty string or NaN.
	 */
	private static final String KEY_FLEET_ID = "fleetId";
	private static final String KEY_FLEET_NAME = "fleetName";
	private static final String KEY_DRIVER_COUNT = "driverCount";
	private static final String KEY_HARSH_ACC_EVNT_CNT = "harshAccelerationEventCount";
	private static final String KEY_HARSH_BRK_EVNT_CNT = "harshBrakingEventCount";
	private static final String KEY_SPEEDING_EVNT_CNT = "speedingEventCount";
	private static final String KEY_MINOR_SPEEDING_EVNT_CNT = "minorSpeedingEventCount";
	private static final String KEY_MAJOR_SPEEDING_EVNT_CNT = "majorSpeedingEventCount";
	private static final String KEY_SAFETY_EVNT_CNT = "safetyEventCount";
	private static final String KEY_TOP_SPEED = "topSpeed";
	private static final String KEY_GREATEST_SPEED_OVER_LIMIT = "greatestSpeedOverLimit";
	private static final String KEY_SCORE = "score";
	private static final String KEY_GRADE = "grade";
	private static final String KEY_MILES_DRIVEN = "milesDriven";
	private static final String KEY_MILES_DRIVEN_FUELCARD = "milesDrivenFuelcard";
	private static final String KEY_AUTHOR_MILES_DRIVEN = "authorizedMilesDriven";
	private static final String KEY_UNAUTHOR_MILES_DRIVEN = "unauthorizedMilesDriven";
	private static final String KEY_DRIVE_TIME = "driveTime";
	private static final String KEY_STOP_CNT = "stopCount";
	private static final String KEY_STOP_TIME = "stopTime";
	private static final String KEY_AVG_STOP_DURATION = "averageStopDuration";
	private static final String KEY_IDLE_EVNT_CNT = "idleEventCount";
	private static final String KEY_IDLE_ALERT_CNT = "idleAlertCount";
	private static final String KEY_IDLE_TIME = "idleTime";
	private static final String KEY_AVG_IDLE_DURATION = "averageIdleDuration";
	private static final String KEY_FUELCARD_OVERFILL_EVNT_CNT = "fuelcardOverfillEventCount";
	private static final String KEY_FUELCARD_LOCATION_EVNT_CNT = "fuelcardLocationEventCount";
	private static final String KEY_FUELCARD_TOTAL_EVNT_CNT = "fuelcardTotalEventCount";
	private static final String KEY_GALLONS = "gallons";
	private static final String KEY_MPG = "mpg";
	private static final String KEY_USD = "usd";
	private static final String KEY_CAD = "cad";
	private static final String KEY_MXN = "mxn";
	private static final String KEY_USD_PER_GALLON = "usdPerGallon";
	private static final String KEY_CAD_PER_GALLON = "cadPerGallon";
	private static final String KEY_MXN_PER_GALLON = "mxnPerGallon";
	private static final String KEY_DIST_TRAVELLED_FOR_MPG_CALC = "distanceTravelledForMPGCalculation";
	private static final String KEY_GALLONS_USED_FOR_MPG_CALC = "gallonsUsedForMPGCalculation";

	/**
	 * Boxed Integer, so it can hold null through setFleetId. fromJson always stores an autoboxed
	 * int, though, so a parsed summary with no fleetId key gets 0, not null.
	 */
	private Integer fleetId;
	private String fleetName;
	/**
	 * Counts and scores from here use primitive int, so a missing key reads as 0 and cannot be
	 * told apart from a real zero.
	 */
	private int driverCount;
	private int harshAccelerationEventCount;
	private int harshBrakingEventCount;
	private int speedingEventCount;
	private int minorSpeedingEventCount;
	private int majorSpeedingEventCount;
	private int safetyEventCount;
	/**
	 * Boxed like fleetId: null is reachable only through the setter, and fromJson maps a missing
	 * topSpeed key to 0.
	 */
	private Integer topSpeed;
	private Integer greatestSpeedOverLimit;
	private int score;
	/**
	 * fromJson fills this with optString, so an absent grade key gives an empty string rather than
	 * null.
	 */
	private String grade;
	private int milesDriven;
	/**
	 * Unlike milesDriven this is a double, so a missing key yields NaN from optDouble, and any
	 * arithmetic with it then yields NaN as well.
	 */
	private double milesDrivenFuelcard;
	private int authorizedMilesDriven;
	private int unauthorizedMilesDriven;
	/**
	 * Durations are held as longs and read with optLong, so values beyond the int range survive
	 * parsing. No unit conversion happens in this class; the number is kept exactly as the JSON
	 * carries it.
	 */
	private long driveTime;
	private int stopCount;
	private long stopTime;
	private long averageStopDuration;
	private int idleEventCount;
	private int idleAlertCount;
	private long idleTime;
	private long averageIdleDuration;
	private int fuelcardOverfillEventCount;
	private int fuelcardLocationEventCount;
	private int fuelcardTotalEventCount;
	/**
	 * The fuel, currency and MPG fields from here down are doubles read with optDouble, so each is
	 * NaN when its key is absent or its value cannot be read as a number.
	 */
	private double gallons;
	/**
	 * Stored as sent and never recomputed from distanceTravelledForMPGCalculation and
	 * gallonsUsedForMPGCalculation, so the three can disagree once one of them is changed through
	 * a setter.
	 */
	private double mpg;
	private double usd;
	private double cad;
	private double mxn;
	private double usdPerGallon;
	private double cadPerGallon;
	private double mxnPerGallon;
	private double distanceTravelledForMPGCalculation;
	private double gallonsUsedForMPGCalculation;

	/**
	 * Builds a summary by reading each key with the opt reader that matches the field's type.
	 * These readers never throw for a missing or mistyped value: ints and longs fall back to 0,
	 * strings to an empty string, doubles to NaN. Numeric values are coerced, so a driverCount
	 * sent as 12.7 or as the string "12" both become 12. A null json throws NullPointerException
	 * at the first read.
	 */
	public static AggregatedGroupActivitySummary fromJson(JSONObject json) {

		AggregatedGroupActivitySummary summary = new AggregatedGroupActivitySummary();

		summary.fleetId = json.optInt(KEY_FLEET_ID);
		summary.fleetName = json.optString(KEY_FLEET_NAME);
		summary.driverCount = json.optInt(KEY_DRIVER_COUNT);
		summary.harshAccelerationEventCount = json
				.optInt(KEY_HARSH_ACC_EVNT_CNT);
		summary.harshBrakingEventCount = json
				.optInt(KEY_HARSH_BRK_EVNT_CNT);
		summary.speedingEventCount = json.optInt(KEY_SPEEDING_EVNT_CNT);
		summary.minorSpeedingEventCount = json
				.optInt(KEY_MINOR_SPEEDING_EVNT_CNT);
		summary.majorSpeedingEventCount = json
				.optInt(KEY_MAJOR_SPEEDING_EVNT_CNT);
		summary.safetyEventCount = json.optInt(KEY_SAFETY_EVNT_CNT);
		summary.topSpeed = json.optInt(KEY_TOP_SPEED);
		summary.greatestSpeedOverLimit = json.optInt(KEY_GREATEST_SPEED_OVER_LIMIT);
		summary.score = json.optInt(KEY_SCORE);
		summary.grade = json.optString(KEY_GRADE);
		summary.milesDriven = json.optInt(KEY_MILES_DRIVEN);
		// Read with optDouble, while milesDriven just above is read with optInt, which truncates.
		// So if both keys carry 10.9, milesDriven becomes 10 and milesDrivenFuelcard stays 10.9.
		summary.milesDrivenFuelcard = json.optDouble(KEY_MILES_DRIVEN_FUELCARD);
		summary.authorizedMilesDriven = json.optInt(KEY_AUTHOR_MILES_DRIVEN);
		summary.unauthorizedMilesDriven = json
				.optInt(KEY_UNAUTHOR_MILES_DRIVEN);
		// optLong falls back to 0 when driveTime is missing, the same as a real zero drive time.
		summary.driveTime = json.optLong(KEY_DRIVE_TIME);
		summary.stopCount = json.optInt(KEY_STOP_CNT);
		summary.stopTime = json.optLong(KEY_STOP_TIME);
		summary.averageStopDuration = json.optLong(KEY_AVG_STOP_DURATION);
		summary.idleEventCount = json.optInt(KEY_IDLE_EVNT_CNT);
		summary.idleAlertCount = json.optInt(KEY_IDLE_ALERT_CNT);
		summary.idleTime = json.optLong(KEY_IDLE_TIME);
		summary.averageIdleDuration = json.optInt(KEY_AVG_IDLE_DURATION);
		summary.fuelcardOverfillEventCount = json
				.optInt(KEY_FUELCARD_OVERFILL_EVNT_CNT);
		summary.fuelcardLocationEventCount = json
				.optInt(KEY_FUELCARD_LOCATION_EVNT_CNT);
		summary.fuelcardTotalEventCount = json
				.optInt(KEY_FUELCARD_TOTAL_EVNT_CNT);
		summary.gallons = json.optDouble(KEY_GALLONS);
		summary.mpg = json.optDouble(KEY_MPG);
		summary.usd = json.optDouble(KEY_USD);
		summary.cad = json.optDouble(KEY_CAD);
		summary.mxn = json.optDouble(KEY_MXN);
		summary.usdPerGallon = json.optDouble(KEY_USD_PER_GALLON);
		summary.cadPerGallon = json.optDouble(KEY_CAD_PER_GALLON);
		summary.mxnPerGallon = json.optDouble(KEY_MXN_PER_GALLON);
		summary.distanceTravelledForMPGCalculation = json
				.optDouble(KEY_DIST_TRAVELLED_FOR_MPG_CALC);
		summary.gallonsUsedForMPGCalculation = json
				.optDouble(KEY_GALLONS_USED_FOR_MPG_CALC);

		return summary;
	}

	/**
	 * Private, so only code inside this class can create an instance. Fields start at Java
	 * defaults (0, null, 0.0) until fromJson assigns them.
	 */
	private AggregatedGroupActivitySummary() {
	}

	public Integer getFleetId() {
		return fleetId;
	}

	/**
	 * Accepts null, which fromJson never produces. A caller that later unboxes getFleetId into an
	 * int would then get a NullPointerException.
	 */
	public void setFleetId(Integer fleetId) {
		this.fleetId = fleetId;
	}

	public String getFleetName() {
		return fleetName;
	}

	public void setFleetName(String fleetName) {
		this.fleetName = fleetName;
	}

	public int getDriverCount() {
		return driverCount;
	}

	public void setDriverCount(int driverCount) {
		this.driverCount = driverCount;
	}

	public int getHarshAccelerationEventCount() {
		return harshAccelerationEventCount;
	}

	public void setHarshAccelerationEventCount(int harshAccelerationEventCount) {
		this.harshAccelerationEventCount = harshAccelerationEventCount;
	}

	public int getHarshBrakingEventCount() {
		return harshBrakingEventCount;
	}

	public void setHarshBrakingEventCount(int harshBrakingEventCount) {
		this.harshBrakingEventCount = harshBrakingEventCount;
	}

	public int getSpeedingEventCount() {
		return speedingEventCount;
	}

	public void setSpeedingEventCount(int speedingEventCount) {
		this.speedingEventCount = speedingEventCount;
	}

	public int getMinorSpeedingEventCount() {
		return minorSpeedingEventCount;
	}

	public void setMinorSpeedingEventCount(int minorSpeedingEventCount) {
		this.minorSpeedingEventCount = minorSpeedingEventCount;
	}

	public int getMajorSpeedingEventCount() {
		return majorSpeedingEventCount;
	}

	public void setMajorSpeedingEventCount(int majorSpeedingEventCount) {
		this.majorSpeedingEventCount = majorSpeedingEventCount;
	}

	public int getSafetyEventCount() {
		return safetyEventCount;
	}

	public void setSafetyEventCount(int safetyEventCount) {
		this.safetyEventCount = safetyEventCount;
	}

	public Integer getTopSpeed() {
		return topSpeed;
	}

	/**
	 * Accepts null like setFleetId, so callers of getTopSpeed that unbox the result must handle a
	 * null set here.
	 */
	public void setTopSpeed(Integer topSpeed) {
		this.topSpeed = topSpeed;
	}

	public Integer getGreatestSpeedOverLimit() {
		return greatestSpeedOverLimit;
	}

	/**
	 * Same null rule as setTopSpeed: a null stored here makes any unboxing of
	 * getGreatestSpeedOverLimit throw NullPointerException.
	 */
	public void setGreatestSpeedOverLimit(Integer greatestSpeedOverLimit) {
		this.greatestSpeedOverLimit = greatestSpeedOverLimit;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getGrade() {
		return grade;
	}

	/**
	 * No check is made on the value, so an empty or null grade can be stored after parsing.
	 */
	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getMilesDriven() {
		return milesDriven;
	}

	public void setMilesDriven(int milesDriven) {
		this.milesDriven = milesDriven;
	}

	public double getMilesDrivenFuelcard() {
		return milesDrivenFuelcard;
	}

	public void setMilesDrivenFuelcard(double milesDrivenFuelcard) {
		this.milesDrivenFuelcard = milesDrivenFuelcard;
	}

	public int getAuthorizedMilesDriven() {
		return authorizedMilesDriven;
	}

	public void setAuthorizedMilesDriven(int authorizedMilesDriven) {
		this.authorizedMilesDriven = authorizedMilesDriven;
	}

	public int getUnauthorizedMilesDriven() {
		return unauthorizedMilesDriven;
	}

	public void setUnauthorizedMilesDriven(int unauthorizedMilesDriven) {
		this.unauthorizedMilesDriven = unauthorizedMilesDriven;
	}

	public long getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(long driveTime) {
		this.driveTime = driveTime;
	}

	public int getStopCount() {
		return stopCount;
	}

	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public long getAverageStopDuration() {
		return averageStopDuration;
	}

	public void setAverageStopDuration(long averageStopDuration) {
		this.averageStopDuration = averageStopDuration;
	}

	public int getIdleEventCount() {
		return idleEventCount;
	}

	public void setIdleEventCount(int idleEventCount) {
		this.idleEventCount = idleEventCount;
	}

	public int getIdleAlertCount() {
		return idleAlertCount;
	}

	public void setIdleAlertCount(int idleAlertCount) {
		this.idleAlertCount = idleAlertCount;
	}

	public long getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(long idleTime) {
		this.idleTime = idleTime;
	}

	public long getAverageIdleDuration() {
		return averageIdleDuration;
	}

	public void setAverageIdleDuration(long averageIdleDuration) {
		this.averageIdleDuration = averageIdleDuration;
	}

	public int getFuelcardOverfillEventCount() {
		return fuelcardOverfillEventCount;
	}

	public void setFuelcardOverfillEventCount(int fuelcardOverfillEventCount) {
		this.fuelcardOverfillEventCount = fuelcardOverfillEventCount;
	}

	public int getFuelcardLocationEventCount() {
		return fuelcardLocationEventCount;
	}

	public void setFuelcardLocationEventCount(int fuelcardLocationEventCount) {
		this.fuelcardLocationEventCount = fuelcardLocationEventCount;
	}

	public int getFuelcardTotalEventCount() {
		return fuelcardTotalEventCount;
	}

	public void setFuelcardTotalEventCount(int fuelcardTotalEventCount) {
		this.fuelcardTotalEventCount = fuelcardTotalEventCount;
	}

	public double getGallons() {
		return gallons;
	}

	public void setGallons(double gallons) {
		this.gallons = gallons;
	}

	public double getMpg() {
		return mpg;
	}

	/**
	 * Only overwrites mpg; distanceTravelledForMPGCalculation and gallonsUsedForMPGCalculation
	 * keep their old values, so a caller who wants them consistent must set all three.
	 */
	public void setMpg(double mpg) {
		this.mpg = mpg;
	}

	public double getUsd() {
		return usd;
	}

	public void setUsd(double usd) {
		this.usd = usd;
	}

	public double getCad() {
		return cad;
	}

	public void setCad(double cad) {
		this.cad = cad;
	}

	public double getMxn() {
		return mxn;
	}

	public void setMxn(double mxn) {
		this.mxn = mxn;
	}

	public double getUsdPerGallon() {
		return usdPerGallon;
	}

	public void setUsdPerGallon(double usdPerGallon) {
		this.usdPerGallon = usdPerGallon;
	}

	public double getCadPerGallon() {
		return cadPerGallon;
	}

	public void setCadPerGallon(double cadPerGallon) {
		this.cadPerGallon = cadPerGallon;
	}

	public double getMxnPerGallon() {
		return mxnPerGallon;
	}

	public void setMxnPerGallon(double mxnPerGallon) {
		this.mxnPerGallon = mxnPerGallon;
	}

	public double getDistanceTravelledForMPGCalculation() {
		return distanceTravelledForMPGCalculation;
	}

	public void setDistanceTravelledForMPGCalculation(
			double distanceTravelledForMPGCalculation) {
		this.distanceTravelledForMPGCalculation = distanceTravelledForMPGCalculation;
	}

	public double getGallonsUsedForMPGCalculation() {
		return gallonsUsedForMPGCalculation;
	}

	public void setGallonsUsedForMPGCalculation(
			double gallonsUsedForMPGCalculation) {
		this.gallonsUsedForMPGCalculation = gallonsUsedForMPGCalculation;
	}

}
