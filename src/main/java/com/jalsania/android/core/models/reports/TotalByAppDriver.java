/*
 * Holds one driver's totals from a report, built from a JSON object by fromJson and then read or
 * changed through plain getters and setters. fromJson is the only code here that reads the key
 * constants. It copies each key into its field with the org.json opt methods, so a missing or
 * mistyped key never throws and the field takes a default instead. The default depends on the kind
 * of value: 0 for whole numbers and ids, -1 for ranks, an empty string for text and NaN for
 * decimals. Nothing in the class writes JSON back out.
 */
package com.jalsania.android.core.models.reports;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable lets the whole object be written and read as one unit; every field is a primitive,
 * a boxed number or a String, so all of it is serialized with no custom handling.
 */
public class TotalByAppDriver implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written before a field change readable after it. If
     * this value changes, readers reject older serialized objects with InvalidClassException.
     */
    private static final long serialVersionUID = -166510265295392963L;

    /**
     * Each key must match the JSON field name exactly, case included. A misspelt key does not
     * raise an error: the field silently gets the default described for fromJson.
     */
    private static final String KEY_DRIVER_ID = "driverId";
    private static final String KEY_ORIGINAL_DRIVER_ID="originalDriverId";
    private static final String KEY_ORIGINAL_APP_DRIVER_ID="originalAppDriverId";
    private static final String KEY_APP_DRIVER_ID="appDriverId";
    private static final String KEY_DRIVER_NAME = "driverName";
    private static final String KEY_APP_DRIVER_NAME="appDriverName";
    private static final String KEY_ORIGINAL_DRIVER_NAME="originalDriverName";
    private static final String KEY_FLEET_ID = "fleetId";
    private static final String KEY_HARSH_ACC_EVNT_CNT = "harshAccelerationEventCount";
    private static final String KEY_HARSH_ACC_RANK = "harshAccelerationRank";
    private static final String KEY_HARSH_BRK_EVNT_CNT = "harshBrakingEventCount";
    private static final String KEY_HARSH_BRK_RANK = "harshBrakingRank";
    private static final String KEY_SPEEDING_EVNT_CNT = "speedingEventCount";
    private static final String KEY_MINOR_SPEEDING_EVNT_CNT = "minorSpeedingEventCount";
    private static final String KEY_MAJOR_SPEEDING_EVNT_CNT = "majorSpeedingEventCount";
    private static final String KEY_TOP_SPEED = "topSpeed";
    private static final String KEY_GREATEST_SPEED_OVER_LIMIT = "greatestSpeedOverLimit";
    private static final String KEY_SPEEDING_RANK = "speedingRank";
    private static final String KEY_SAFETY_EVNT_CNT = "safetyEventCount";
    private static final String KEY_SCORE = "score";
    private static final String KEY_GRADE = "grade";
    private static final String KEY_SCORE_RANK = "scoreRank";
    private static final String KEY_MILES_DRIVEN = "milesDriven";
    private static final String KEY_MILES_DRIVEN_FUELCARD = "milesDrivenFuelcard";
    private static final String KEY_AUTHOR_MILES_DRIVEN = "authorizedMilesDriven";
    private static final String KEY_UNAUTHOR_MILES_DRIVEN = "unauthorizedMilesDriven";
    private static final String KEY_DRIVE_TIME = "driveTime";
    private static final String KEY_MILEAGE_RANK = "mileageRank";
    private static final String KEY_IDLE_ALERT_CNT = "idleAlertCount";
    private static final String KEY_IDLE_EVNT_CNT = "idleEventCount";
    private static final String KEY_IDLE_TIME = "idleTime";
    private static final String KEY_AVG_IDLE_DURATION = "averageIdleDuration";
    private static final String KEY_IDLE_RANK = "idleRank";
    private static final String KEY_STOP_CNT = "stopCount";
    private static final String KEY_STOP_TIME = "stopTime";
    private static final String KEY_AVG_STOP_DURATION = "averageStopDuration";
    private static final String KEY_STOP_RANK = "stopRank";
    private static final String KEY_FUELCARD_OVERFILL_EVNT_CNT = "fuelcardOverfillEventCount";
    private static final String KEY_FUELCARD_LOCATION_EVNT_CNT = "fuelcardLocationEventCount";
    private static final String KEY_FUELCARD_TOTAL_EVNT_CNT = "fuelcardTotalEventCount";
    private static final String KEY_FUEL_RANK = "fuelRank";
    private static final String KEY_MPG = "mpg";
    private static final String KEY_DIST_TRAVELLED_FOR_MPG_CACL = "distanceTravelledForMPGCalculation";
    private static final String KEY_GALLONS = "gallons";
    private static final String KEY_USD = "usd";
    private static final String KEY_CAD = "cad";
    private static final String KEY_MXN = "mxn";
    private static final String KEY_USD_PER_GALLON ="usdPerGallon";
    private static final String KEY_CAD_PER_GALLON="cadPerGallon";
    private static final String KEY_MXN_PER_GALLON="mxnPerGallon";
    private static final String KEY_PARENTHESIS_NAME="parenthesisName";
    private static final String KEY_GALLONS_USED_FOR_MPG_CALC="gallonsUsedForMPGCalculation";


    /**
     * Default rank for a rank key that is absent or not a number. It keeps a missing rank apart
     * from a real rank, whereas counts and speeds fall back to 0.
     */
    private static final int NO_RANK = -1;

    /**
     * The boxed id fields are never null after fromJson, because optLong and optInt return
     * primitives that are then autoboxed. They only become null through their setters.
     */
    private Long driverId;
    private String driverName;
    private Integer fleetId;

    /**
     * Event counts are plain ints. A key that is absent reads as 0, so "no events" and "not
     * reported" look the same.
     */
    private int harshAccelerationEventCount;
    /**
     * Ranks are boxed Integers. fromJson fills them with NO_RANK when missing, but their setters
     * also accept null.
     */
    private Integer harshAccelerationRank;
    private int harshBrakingEventCount;
    private Integer harshBrakingRank;

    private int speedingEventCount;
    private int minorSpeedingEventCount;
    private int majorSpeedingEventCount;
    /**
     * topSpeed and greatestSpeedOverLimit are boxed but read with no default, so a missing key
     * gives 0, not NO_RANK.
     */
    private Integer topSpeed;
    private Integer greatestSpeedOverLimit;
    private Integer speedingRank;
    private int safetyEventCount;

    private int score;
    private String grade;
    private Integer scoreRank;

    /**
     * milesDriven is read as an int, so a JSON value of 152.8 is truncated to 152.
     * milesDrivenFuelcard is a double and keeps the fraction.
     */
    private int milesDriven;
    private double milesDrivenFuelcard;
    private int authorizedMilesDriven;
    private int unauthorizedMilesDriven;
    /**
     * driveTime, stopTime and idleTime are longs read with optLong. The code sets no unit for them
     * and passes on whatever the JSON holds.
     */
    private long driveTime;
    private Integer mileageRank;

    private int stopCount;
    private long stopTime;
    private long averageStopDuration;
    private Integer stopRank;

    private int idleEventCount;
    private int idleAlertCount;
    private long idleTime;
    private long averageIdleDuration;
    private Integer idleRank;

    private int fuelcardOverfillEventCount;
    private int fuelcardLocationEventCount;
    private int fuelcardTotalEventCount;
    private Integer fuelRank;

    /**
     * Fuel and currency figures are doubles. When their key is missing they hold NaN, not 0, so
     * any arithmetic on them also yields NaN.
     */
    private double mpg;
    private double gallons;
    private double usd;
    private double cad;
    private double mxn;

    /**
     * These identity fields sit next to driverName and driverId and are filled the same way: ids
     * default to 0 and names to an empty string.
     */
    private String originalDriverName;
    private String appDriverName;
    private Long appDriverId;
    private Long originalDriverId;
    private Long originalAppDriverId;
    private double usdPerGallon;
    private double cadPerGallon;
    private double mxnPerGallon;
    private String parenthesisName;
    private double distanceTravelledForMPGCalculation;
    private double gallonsUsedForMPGCalculation;



    /**
     * Builds a new instance from one report row. A null json throws NullPointerException on the
     * first opt call. Otherwise no key can make it fail: absent, null or unconvertible values all
     * fall back to defaults. A JSON string such as "42" is converted to the number 42 by the opt
     * methods.
     */
    public static TotalByAppDriver fromJson(JSONObject json){
        TotalByAppDriver driver = new TotalByAppDriver();

        // optLong returns 0 for a missing id, so an id of 0 must be read as "not given" by
        // callers.
        driver.driverId = json.optLong(KEY_DRIVER_ID);
        driver.appDriverId=json.optLong(KEY_APP_DRIVER_ID);
        driver.originalDriverId=json.optLong(KEY_ORIGINAL_DRIVER_ID);
        driver.originalAppDriverId=json.optLong(KEY_ORIGINAL_APP_DRIVER_ID);
        // optString returns an empty string for a missing name, never null, so callers can call
        // string methods on it without a null check.
        driver.driverName = json.optString(KEY_DRIVER_NAME);
        driver.originalDriverName=json.optString(KEY_ORIGINAL_DRIVER_NAME);
        driver.appDriverName=json.optString(KEY_APP_DRIVER_NAME);
        driver.fleetId = json.optInt(KEY_FLEET_ID);

        driver.harshAccelerationEventCount = json.optInt(KEY_HARSH_ACC_EVNT_CNT);
        // The two-argument optInt returns NO_RANK when the key is absent. For example, a row
        // without "harshAccelerationRank" gives -1, while a row without
        // "harshAccelerationEventCount" gives 0.
        driver.harshAccelerationRank = json.optInt(KEY_HARSH_ACC_RANK, NO_RANK);
        driver.harshBrakingEventCount = json.optInt(KEY_HARSH_BRK_EVNT_CNT);
        driver.harshBrakingRank = json.optInt(KEY_HARSH_BRK_RANK, NO_RANK);
        
        driver.speedingEventCount = json.optInt(KEY_SPEEDING_EVNT_CNT);
        driver.minorSpeedingEventCount = json.optInt(KEY_MINOR_SPEEDING_EVNT_CNT);
        driver.majorSpeedingEventCount = json.optInt(KEY_MAJOR_SPEEDING_EVNT_CNT);
        // Unlike the ranks, both speed figures use the one-argument optInt, so a missing value is
        // 0.
        driver.topSpeed = json.optInt(KEY_TOP_SPEED);
        driver.greatestSpeedOverLimit = json.optInt(KEY_GREATEST_SPEED_OVER_LIMIT);
        driver.speedingRank = json.optInt(KEY_SPEEDING_RANK, NO_RANK);
        driver.safetyEventCount = json.optInt(KEY_SAFETY_EVNT_CNT);

        // score is a whole number: a JSON score of 87.6 becomes 87. grade is text and defaults to
        // an empty string.
        driver.score = json.optInt(KEY_SCORE);
        driver.grade = json.optString(KEY_GRADE);
        driver.scoreRank = json.optInt(KEY_SCORE_RANK, NO_RANK);

        driver.milesDriven = json.optInt(KEY_MILES_DRIVEN);
        // optDouble with no fallback returns NaN when the key is missing. So a row without
        // "milesDrivenFuelcard" gives NaN here, while a missing "milesDriven" gives 0 on the line
        // above.
        driver.milesDrivenFuelcard=json.optDouble(KEY_MILES_DRIVEN_FUELCARD);
        driver.authorizedMilesDriven = json.optInt(KEY_AUTHOR_MILES_DRIVEN);
        driver.unauthorizedMilesDriven = json.optInt(KEY_UNAUTHOR_MILES_DRIVEN);
        // optLong keeps durations too large for an int. For example, 3000000000 fits here, but it
        // would wrap if read as an int.
        driver.driveTime = json.optLong(KEY_DRIVE_TIME);
        driver.mileageRank = json.optInt(KEY_MILEAGE_RANK, NO_RANK);

        driver.stopCount = json.optInt(KEY_STOP_CNT);
        driver.stopTime = json.optLong(KEY_STOP_TIME);
        driver.averageStopDuration = json.optLong(KEY_AVG_STOP_DURATION);
        driver.stopRank = json.optInt(KEY_STOP_RANK, NO_RANK);

        driver.idleEventCount = json.optInt(KEY_IDLE_EVNT_CNT); 
        driver.idleAlertCount = json.optInt(KEY_IDLE_ALERT_CNT);
        driver.idleTime = json.optLong(KEY_IDLE_TIME);
        // This value is read with optInt and then widened to the long field, so it first goes
        // through int conversion. A fractional duration such as 45.5 becomes 45.
        driver.averageIdleDuration = json.optInt(KEY_AVG_IDLE_DURATION);
        driver.idleRank = json.optInt(KEY_IDLE_RANK, NO_RANK);
        
        driver.fuelcardOverfillEventCount = json.optInt(KEY_FUELCARD_OVERFILL_EVNT_CNT);
        driver.fuelcardLocationEventCount = json.optInt(KEY_FUELCARD_LOCATION_EVNT_CNT);
        driver.fuelcardTotalEventCount = json.optInt(KEY_FUELCARD_TOTAL_EVNT_CNT);
        driver.fuelRank = json.optInt(KEY_FUEL_RANK, NO_RANK);

        // Every decimal in this block uses optDouble with no fallback. A row with no fuel data
        // therefore gives NaN for all eight decimals, and callers must test them with Double.isNaN
        // before formatting or comparing them.
        driver.mpg=json.optDouble(KEY_MPG);
        driver.gallons=json.optDouble(KEY_GALLONS);
        driver.usd=json.optDouble(KEY_USD);
        driver.cad=json.optDouble(KEY_CAD);
        driver.mxn=json.optDouble(KEY_MXN);
        driver.usdPerGallon=json.optDouble(KEY_USD_PER_GALLON);
        driver.cadPerGallon=json.optDouble(KEY_CAD_PER_GALLON);
        driver.mxnPerGallon=json.optDouble(KEY_MXN_PER_GALLON);
        // Read the same way as the other names: an empty string when absent.
        driver.parenthesisName=json.optString(KEY_PARENTHESIS_NAME);
        driver.distanceTravelledForMPGCalculation=json.optDouble(KEY_DIST_TRAVELLED_FOR_MPG_CACL);
        driver.gallonsUsedForMPGCalculation=json.optDouble(KEY_GALLONS_USED_FOR_MPG_CALC);
        
        // The returned object has every field set. No boxed field is null at this point; nulls
        // only appear through a later setter call.
        return driver;
    }

    //Start Getters/Setters
    public Long getDriverId() {
        // The getters return the stored references directly. The boxed values and Strings here are
        // immutable, so callers cannot change this object through them.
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

    public Integer getFleetId() {
        return fleetId;
    }

    public void setFleetId(Integer fleetId) {
        this.fleetId = fleetId;
    }

    public int getHarshAccelerationEventCount() {
        return harshAccelerationEventCount;
    }

    public void setHarshAccelerationEventCount(int harshAccelerationEventCount) {
        this.harshAccelerationEventCount = harshAccelerationEventCount;
    }

    public Integer getHarshAccelerationRank() {
        return harshAccelerationRank;
    }

    /**
     * Accepts null, which fromJson never stores. A caller that unboxes the result of
     * getHarshAccelerationRank into an int would then throw NullPointerException; NO_RANK keeps
     * the non-null convention.
     */
    public void setHarshAccelerationRank(Integer harshAccelerationRank) {
        this.harshAccelerationRank = harshAccelerationRank;
    }

    public int getHarshBrakingEventCount() {
        return harshBrakingEventCount;
    }

    public void setHarshBrakingEventCount(int harshBrakingEventCount) {
        this.harshBrakingEventCount = harshBrakingEventCount;
    }

    public Integer getHarshBrakingRank() {
        return harshBrakingRank;
    }

    public void setHarshBrakingRank(Integer harshBrakingRank) {
        this.harshBrakingRank = harshBrakingRank;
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

    public Integer getSpeedingRank() {
        return speedingRank;
    }

    public void setSpeedingRank(Integer speedingRank) {
        this.speedingRank = speedingRank;
    }

    public int getSafetyEventCount() {
        return safetyEventCount;
    }

    public void setSafetyEventCount(int safetyEventCount) {
        this.safetyEventCount = safetyEventCount;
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

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public Integer getScoreRank() {
        return scoreRank;
    }

    /**
     * Passing NO_RANK rather than null keeps the score rank in the same form fromJson produces for
     * a missing rank.
     */
    public void setScoreRank(Integer scoreRank) {
        this.scoreRank = scoreRank;
    }

    public int getMilesDriven() {
        return milesDriven;
    }

    public void setMilesDriven(int milesDriven) {
        this.milesDriven = milesDriven;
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

    public Integer getMileageRank() {
        return mileageRank;
    }

    public void setMileageRank(Integer mileageRank) {
        this.mileageRank = mileageRank;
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

    public Integer getStopRank() {
        return stopRank;
    }

    public void setStopRank(Integer stopRank) {
        this.stopRank = stopRank;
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

    public Integer getIdleRank() {
        return idleRank;
    }

    public void setIdleRank(Integer idleRank) {
        this.idleRank = idleRank;
    }

    public Integer getFuelRank() {
        return fuelRank;
    }

    public void setFuelRank(Integer fuelRank) {
        this.fuelRank = fuelRank;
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

    /**
     * Returns NaN when the row had no "mpg" key, so a check such as getMpg() == 0 does not detect
     * missing data.
     */
    public double getMpg() {
        return mpg;
    }

    public void setMpg(double mpg) {
        this.mpg = mpg;
    }

    public double getGallons() {
        return gallons;
    }

    public void setGallons(double gallons) {
        this.gallons = gallons;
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

    public String getOriginalDriverName() {
        return originalDriverName;
    }

    public void setOriginalDriverName(String originalDriverName) {
        this.originalDriverName = originalDriverName;
    }

    public String getAppDriverName() {
        return appDriverName;
    }

    public void setAppDriverName(String appDriverName) {
        this.appDriverName = appDriverName;
    }

    /**
     * Returns 0, not null, for rows loaded by fromJson without "appDriverId"; null is only
     * possible after setAppDriverId(null).
     */
    public Long getAppDriverId() {
        return appDriverId;
    }

    public void setAppDriverId(Long appDriverId) {
        this.appDriverId = appDriverId;
    }

    public Long getOriginalDriverId() {
        return originalDriverId;
    }

    public void setOriginalDriverId(Long originalDriverId) {
        this.originalDriverId = originalDriverId;
    }

    public Long getOriginalAppDriverId() {
        return originalAppDriverId;
    }

    public void setOriginalAppDriverId(Long originalAppDriverId) {
        this.originalAppDriverId = originalAppDriverId;
    }

    /**
     * A value of 0 can mean either a real top speed of 0 or a missing key; this field has no
     * separate "absent" marker.
     */
    public Integer getTopSpeed() {
        return topSpeed;
    }

    public void setTopSpeed(Integer topSpeed) {
        this.topSpeed = topSpeed;
    }

    public Integer getGreatestSpeedOverLimit() {
        return greatestSpeedOverLimit;
    }

    public void setGreatestSpeedOverLimit(Integer greatestSpeedOverLimit) {
        this.greatestSpeedOverLimit = greatestSpeedOverLimit;
    }

	public double getMilesDrivenFuelcard() {
		return milesDrivenFuelcard;
	}

	public void setMilesDrivenFuelcard(double milesDrivenFuelcard) {
		this.milesDrivenFuelcard = milesDrivenFuelcard;
	}

	/**
	 * NaN when the key was absent. It is stored as given and not derived from usd and gallons in
	 * this class.
	 */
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

	public String getParenthesisName() {
		return parenthesisName;
	}

	public void setParenthesisName(String parenthesisName) {
		this.parenthesisName = parenthesisName;
	}

	/**
	 * @return the distanceTravelledForMPGCalculation
	 */
	public double getDistanceTravelledForMPGCalculation() {
		// NaN when fromJson found no "distanceTravelledForMPGCalculation" key.
		return distanceTravelledForMPGCalculation;
	}

	/**
	 * @param distanceTravelledForMPGCalculation the distanceTravelledForMPGCalculation to set
	 */
	public void setDistanceTravelledForMPGCalculation(
			double distanceTravelledForMPGCalculation) {
		this.distanceTravelledForMPGCalculation = distanceTravelledForMPGCalculation;
	}

	/**
	 * @return the gallonsUsedForMPGCalculation
	 */
	public double getGallonsUsedForMPGCalculation() {
		// NaN when the key was missing. It is kept apart from gallons and is not recomputed from
		// it here.
		return gallonsUsedForMPGCalculation;
	}

	/**
	 * @param gallonsUsedForMPGCalculation the gallonsUsedForMPGCalculation to set
	 */
	public void setGallonsUsedForMPGCalculation(double gallonsUsedForMPGCalculation) {
		this.gallonsUsedForMPGCalculation = gallonsUsedForMPGCalculation;
	}
	
}
