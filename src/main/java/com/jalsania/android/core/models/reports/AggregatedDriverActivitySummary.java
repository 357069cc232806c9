/*
 * Holds one driver's aggregated report figures in a Serializable object: identity, safety and
 * speeding events, mileage, stops, idling, fuel-card events and fuel spend. Instances are normally
 * built by fromJson, which copies each known JSON property into its field. Absent ranks become
 * NO_RANK and other absent values take the org.json opt defaults. After that, plain getters and
 * setters read and change the fields one at a time. Two static comparators order summaries by idle
 * or stop time, largest first. getNameForDisplay chooses which driver name to show from the
 * current user's dispatch setting.
 */
package com.jalsania.android.core.models.reports;

import jalsania.util.StringUtil;

import com.jalsania.android.core.util.Registry;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class AggregatedDriverActivitySummary implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -166510265295392963L;

    /**
     * The KEY_ constants are the JSON property names fromJson reads. Each must match the payload's
     * spelling exactly, because a mismatched name raises no error and just leaves the field at the
     * opt default.
     */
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
    /**
     * fromJson stores this value in every rank field whose key is absent or not numeric, so an
     * unranked driver (-1) can be told apart from a real position. It is public so callers can
     * compare against it.
     */
    public static final int NO_RANK = -1;
    private static final String KEY_APP_DRIVER_NAME = "appDriverName";
    private static final String KEY_APP_DRIVER_ID = "appDriverId";
    private static final String KEY_ORIGINAL_DRIVER_NAME = "originalDriverName";
    private static final String KEY_ORIGINAL_DRIVER_ID = "originalDriverId";
    private static final String KEY_ORIGINAL_APP_DRIVER_ID = "originalAppDriverId";
    private static final String KEY_DRIVER_NAME = "driverName";
    private static final String KEY_DRIVER_ID = "driverId";
    private static final String KEY_FLEET_ID = "fleetId";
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
    private static final String KEY_STOP_CNT = "stopCount";
    private static final String KEY_STOP_TIME = "stopTime";
    private static final String KEY_AVG_STOP_DURATION = "averageStopDuration";
    private static final String KEY_STOP_RANK = "stopRank";
    private static final String KEY_IDLE_EVNT_CNT = "idleEventCount";
    private static final String KEY_IDLE_ALERT_CNT = "idleAlertCount";
    private static final String KEY_IDLE_TIME = "idleTime";
    private static final String KEY_AVG_IDLE_DURATION = "averageIdleDuration";
    private static final String KEY_IDLE_RANK = "idleRank";
    private static final String KEY_FUEL_RANK = "fuelRank";
    private static final String KEY_FUELCARD_OVERFILL_EVNT_CNT = "fuelcardOverfillEventCount";
    private static final String KEY_FUELCARD_LOCATION_EVNT_CNT = "fuelcardLocationEventCount";
    private static final String KEY_FUELCARD_TOTAL_EVNT_CNT = "fuelcardTotalEventCount";
    private static final String KEY_MPG = "mpg";
    private static final String KEY_GALLONS = "gallons";
    private static final String KEY_USD = "usd";
    private static final String KEY_CAD = "cad";
    private static final String KEY_MXN = "mxn";
    private static final String KEY_USD_PER_GALLON = "usdPerGallon";
    private static final String KEY_CAD_PER_GALLON = "cadPerGallon";
    private static final String KEY_MXN_PER_GALLON = "mxnPerGallon";
    private static final String KEY_PARENTHESIS_NAME = "parenthesisName";
    private static final String KEY_DISTANCE_TRAV_MPG_CALC
            = "distanceTravelledForMPGCalculation";
    private static final String KEY_GALLONS_USED_MPG_CALC
            = "gallonsUsedForMPGCalculation";
    private static final String KEY_DEVICE_REPORT_TYPE_CODE = "deviceReportTypeCode";

    /**
     * Starts true for every instance, including ones built by fromJson. Nothing in this class
     * reads or changes it, so any other value comes from callers.
     */
    public boolean hasData = true;

    private String deviceReportTypeCode;
    /**
     * The boxed ids are always filled from primitive opt values by fromJson, so they are null only
     * after a setter is passed null.
     */
    private Long driverId;
    private Long appDriverId;
    private String driverName;
    private String originalDriverName;
    private String appDriverName;
    private Long originalDriverId;
    private Long originalAppDriverId;
    private Integer fleetId;
    private int harshAccelerationEventCount;
    /**
     * Rank fields hold either a position from the payload or NO_RANK. The setters also accept
     * null, so code reading ranks from hand-built instances must handle null as well as -1.
     */
    private Integer harshAccelerationRank;
    private int harshBrakingEventCount;
    private Integer harshBrakingRank;
    private int speedingEventCount;
    private int minorSpeedingEventCount;
    private int majorSpeedingEventCount;
    // The highest speed driven.
    private Integer topSpeed;
    /**
     * Like topSpeed, fromJson sets this to 0 rather than null when the key is missing.
     */
    private Integer greatestSpeedOverLimit;
    private Integer speedingRank;
    // Safety Events
    private int safetyEventCount;
    /**
     * score and grade are read from separate keys; this class never derives one from the other.
     */
    private int score;
    private String grade;
    private Integer scoreRank;
    private int milesDriven;
    /**
     * Unlike milesDriven, which optInt truncates to a whole number, this fuel-card mileage keeps
     * its fraction and is NaN when absent.
     */
    private double milesDrivenFuelcard;
    private int authorizedMilesDriven;
    /**
     * Authorized and unauthorized miles come from their own keys; nothing here checks that they
     * add up to milesDriven.
     */
    private int unauthorizedMilesDriven;

    /**
     * Durations are longs copied as sent, and nothing here converts or checks their units.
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
    private Integer fuelRank;
    /**
     * The three fuel-card counts are read independently; nothing here checks that the total equals
     * overfill plus location.
     */
    private int fuelcardOverfillEventCount;
    private int fuelcardLocationEventCount;
    private int fuelcardTotalEventCount;
    /**
     * These fuel and money figures come from optDouble, so any key missing from the JSON leaves
     * NaN rather than 0. Sums that include them become NaN, and comparisons with them return
     * false.
     */
    private double mpg;
    private double gallons;
    private double usd;
    private double cad;
    private double mxn;
    /**
     * Per-gallon prices are stored as sent, one per currency; they are not computed here from the
     * currency totals and gallons.
     */
    private double usdPerGallon;
    private double cadPerGallon;
    private double mxnPerGallon;
    private String parenthesisName;

    // used to help with mpg calculation
    private double distanceTravelledForMPGCalculation;
    /**
     * Like the other double fields, this is NaN when its key is absent. No method here combines it
     * with the distance value or with mpg.
     */
    private double gallonsUsedForMPGCalculation;

    /**
     * Sorts summaries by idleTime, largest first. compare subtracts left from right, so with left
     * 30 and right 90 the result is 60, which is positive, and left sorts after right. The long
     * difference is cast to int before it is returned.
     */
    public static final Comparator<AggregatedDriverActivitySummary> SORT_BY_IDLETIME =
            new Comparator<AggregatedDriverActivitySummary>() {

                @Override
                public int compare(AggregatedDriverActivitySummary left,
                        AggregatedDriverActivitySummary right) {
                    return (int) (right.getIdleTime() - left.getIdleTime());
                }
            };

    /**
     * Uses the same largest-first scheme as SORT_BY_IDLETIME, but on stopTime. Equal stop times
     * compare as 0, so a stable sort such as Collections.sort keeps those entries in their
     * existing order.
     */
    public static final Comparator<AggregatedDriverActivitySummary> SORT_BY_STOPTIME =
            new Comparator<AggregatedDriverActivitySummary>() {

                @Override
                public int compare(AggregatedDriverActivitySummary left,
                        AggregatedDriverActivitySummary right) {
                    return (int) (right.getStopTime() - left.getStopTime());
                }
            };

    /**
     * Builds a new summary from one JSON object and never throws for a missing key, because every
     * read uses an opt method. An empty object yields ids and counts of 0, empty-string names, NaN
     * doubles and NO_RANK ranks. A null argument throws NullPointerException on the first read.
     */
    public static AggregatedDriverActivitySummary fromJson(
            JSONObject jsonObject) {
        AggregatedDriverActivitySummary result = new AggregatedDriverActivitySummary();

        // optLong returns a primitive that is boxed here, so a missing id becomes 0L rather than
        // null.
        result.driverId = jsonObject.optLong(KEY_DRIVER_ID);
        result.appDriverId = jsonObject.optLong(KEY_APP_DRIVER_ID);
        result.originalDriverId = jsonObject.optLong(KEY_ORIGINAL_DRIVER_ID);
        result.originalAppDriverId = jsonObject.optLong(KEY_ORIGINAL_APP_DRIVER_ID);
        // optString gives an empty string for an absent key, and getNameForDisplay treats an empty
        // original name as no original name.
        result.driverName = jsonObject.optString(KEY_DRIVER_NAME);
        result.originalDriverName = jsonObject.optString(KEY_ORIGINAL_DRIVER_NAME);
        result.appDriverName = jsonObject.optString(KEY_APP_DRIVER_NAME);
        result.fleetId = jsonObject.optInt(KEY_FLEET_ID);
        result.harshAccelerationEventCount =
                jsonObject.optInt(KEY_HARSH_ACC_EVNT_CNT);
        // Ranks pass NO_RANK as the default while counts pass none, so a missing rank reads as -1
        // and a missing count reads as 0.
        result.harshAccelerationRank =
                jsonObject.optInt(KEY_HARSH_ACC_RANK, NO_RANK);
        result.harshBrakingEventCount =
                jsonObject.optInt(KEY_HARSH_BRK_EVNT_CNT);
        result.harshBrakingRank =
                jsonObject.optInt(KEY_HARSH_BRK_RANK, NO_RANK);
        result.speedingEventCount =
                jsonObject.optInt(KEY_SPEEDING_EVNT_CNT);
        result.minorSpeedingEventCount =
                jsonObject.optInt(KEY_MINOR_SPEEDING_EVNT_CNT);
        result.majorSpeedingEventCount =
                jsonObject.optInt(KEY_MAJOR_SPEEDING_EVNT_CNT);
        // No default is passed here, so a missing top speed becomes 0, the same as a recorded 0.
        result.topSpeed = jsonObject.optInt(KEY_TOP_SPEED);
        result.greatestSpeedOverLimit = jsonObject.optInt(KEY_GREATEST_SPEED_OVER_LIMIT);
        result.speedingRank =
                jsonObject.optInt(KEY_SPEEDING_RANK, NO_RANK);
        result.safetyEventCount =
                jsonObject.optInt(KEY_SAFETY_EVNT_CNT);
        result.score = jsonObject.optInt(KEY_SCORE);
        result.grade = jsonObject.optString(KEY_GRADE);
        result.scoreRank = jsonObject.optInt(KEY_SCORE_RANK, NO_RANK);
        // optInt truncates a fractional value, so 12.7 miles in the payload is stored as 12.
        result.milesDriven = jsonObject.optInt(KEY_MILES_DRIVEN);
        // optDouble with no default returns NaN for an absent key, not 0.
        result.milesDrivenFuelcard = jsonObject.optDouble(KEY_MILES_DRIVEN_FUELCARD);
        result.authorizedMilesDriven = jsonObject.optInt(KEY_AUTHOR_MILES_DRIVEN);
        result.unauthorizedMilesDriven =
                jsonObject.optInt(KEY_UNAUTHOR_MILES_DRIVEN);
        result.driveTime = jsonObject.optLong(KEY_DRIVE_TIME);
        result.mileageRank = jsonObject.optInt(KEY_MILEAGE_RANK, NO_RANK);
        result.stopCount = jsonObject.optInt(KEY_STOP_CNT);
        result.stopTime = jsonObject.optLong(KEY_STOP_TIME);
        result.averageStopDuration =
                jsonObject.optLong(KEY_AVG_STOP_DURATION);
        result.stopRank = jsonObject.optInt(KEY_STOP_RANK, NO_RANK);
        result.idleEventCount = jsonObject.optInt(KEY_IDLE_EVNT_CNT);
        result.idleAlertCount = jsonObject.optInt(KEY_IDLE_ALERT_CNT);
        result.idleTime = jsonObject.optLong(KEY_IDLE_TIME);
        result.averageIdleDuration =
                jsonObject.optInt(KEY_AVG_IDLE_DURATION);
        result.idleRank = jsonObject.optInt(KEY_IDLE_RANK, NO_RANK);
        result.fuelcardOverfillEventCount =
                jsonObject.optInt(KEY_FUELCARD_OVERFILL_EVNT_CNT);
        result.fuelcardLocationEventCount =
                jsonObject.optInt(KEY_FUELCARD_LOCATION_EVNT_CNT);
        result.fuelcardTotalEventCount =
                jsonObject.optInt(KEY_FUELCARD_TOTAL_EVNT_CNT);
        result.fuelRank = jsonObject.optInt(KEY_FUEL_RANK, NO_RANK);
        result.mpg = jsonObject.optDouble(KEY_MPG);
        result.gallons = jsonObject.optDouble(KEY_GALLONS);
        result.usd = jsonObject.optDouble(KEY_USD);
        result.cad = jsonObject.optDouble(KEY_CAD);
        result.mxn = jsonObject.optDouble(KEY_MXN);
        result.usdPerGallon = jsonObject.optDouble(KEY_USD_PER_GALLON);
        result.cadPerGallon = jsonObject.optDouble(KEY_CAD_PER_GALLON);
        result.mxnPerGallon = jsonObject.optDouble(KEY_MXN_PER_GALLON);
        // parenthesisName is only stored; getNameForDisplay does not use it.
        result.parenthesisName = jsonObject.optString(KEY_PARENTHESIS_NAME);

        // used to help calculate MPG
        result.distanceTravelledForMPGCalculation
                = jsonObject.optDouble(KEY_DISTANCE_TRAV_MPG_CALC);
        result.gallonsUsedForMPGCalculation
                = jsonObject.optDouble(KEY_GALLONS_USED_MPG_CALC);

        // The order of these reads does not matter, since each field is set only from its own key.
        result.deviceReportTypeCode = jsonObject.optString(KEY_DEVICE_REPORT_TYPE_CODE);
        // hasData is not touched here, so every parsed summary keeps its initial true.
        return result;
    }

    public String getDeviceReportTypeCode() {
        return deviceReportTypeCode;
    }

    public void setDeviceReportTypeCode(String deviceReportTypeCode) {
        this.deviceReportTypeCode = deviceReportTypeCode;
    }

    /**
     * Returns 0 when the payload had no driver id, and null only if setDriverId(null) was called.
     */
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
        this.harshAccelerationEventCount =
                harshAccelerationEventCount;
    }

    /**
     * Returns NO_RANK when the payload had no harsh-acceleration rank, or null if the setter was
     * given null.
     */
    public Integer getHarshAccelerationRank() {
        return harshAccelerationRank;
    }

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

    /**
     * Compare against NO_RANK before showing the score rank; -1 means the payload carried no rank.
     */
    public Integer getScoreRank() {
        return scoreRank;
    }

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

    /**
     * SORT_BY_STOPTIME reads this value, so changing it changes where this summary lands in lists
     * sorted with that comparator.
     */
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

    /**
     * SORT_BY_IDLETIME reads this value, so changing it changes where this summary lands in lists
     * sorted with that comparator.
     */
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
     * Returns NaN when the payload had no mpg value, so check with Double.isNaN before formatting
     * or comparing.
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

    /**
     * Chooses the driver label from the current user's settings. It looks the user up through
     * Registry on every call rather than caching it.
     */
    public String getNameForDisplay() {
        // With dispatch enabled, the current driverName is returned even when an original name is
        // present.
        if (Registry.getUserService().getUser().getDispatchEnabled()) {
            return driverName;
        } else {
            // Otherwise a non-empty original name wins. With originalDriverName "A" and driverName
            // "B" this returns "A"; with originalDriverName "" it falls through and returns "B".
            if (StringUtil.isNotNullOrEmpty(originalDriverName)) {
                return originalDriverName;
            } else {
                return driverName;
            }
        }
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
     * Returns 0 rather than null when fromJson found no top speed; null appears only after
     * setTopSpeed(null).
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

    /**
     * Returns NaN when the fuel-card mileage key was absent.
     */
    public double getMilesDrivenFuelcard() {
        return milesDrivenFuelcard;
    }

    public void setMilesDrivenFuelcard(double milesDrivenFuelcard) {
        this.milesDrivenFuelcard = milesDrivenFuelcard;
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

    public String getParenthesisName() {
        return parenthesisName;
    }

    public void setParenthesisName(String parenthesisName) {
        this.parenthesisName = parenthesisName;
    }

    /**
     * Returns NaN when the distance key was absent from the payload.
     */
    public double getDistanceTravelledForMPGCalculation() {
        return distanceTravelledForMPGCalculation;
    }

    public void setDistanceTravelledForMPGCalculation(
            double distanceTravelledForMPGCalculation) {
        this.distanceTravelledForMPGCalculation
                = distanceTravelledForMPGCalculation;
    }

    /**
     * Returns NaN when the gallons key was absent, so any ratio built from it is also NaN.
     */
    public double getGallonsUsedForMPGCalculation() {
        return gallonsUsedForMPGCalculation;
    }

    public void setGallonsUsedForMPGCalculation(
            double gallonsUsedForMPGCalculation) {
        this.gallonsUsedForMPGCalculation
                = gallonsUsedForMPGCalculation;
    }
}
