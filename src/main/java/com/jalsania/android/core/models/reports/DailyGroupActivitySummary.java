/*
 * Holds one set of activity totals for a fleet id and a start/end date range: driving events,
 * speeding, score and grade, miles, stop and idle time, fuel, fuel-card events and spending.
 * Outside code gets instances only from fromJson or Java deserialization, because the constructor
 * is private. fromJson reads every key with org.json opt methods, so missing keys never throw.
 * Instead they fall back to defaults: 0 for ints and longs, NaN for doubles and an empty string
 * for grade. Most values pass through setters, while five stop, idle and drive figures go straight
 * into public fields. SORT_BY_STARTDATE orders summaries by the start date that fromJson stores.
 */
package com.jalsania.android.core.models.reports;

import jalsania.activities.tabs.reports.model.Report;

import com.jalsania.android.core.util.DateUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;

public class DailyGroupActivitySummary implements Serializable {

    /**
     * Orders summaries ascending through Date.compareTo on their start dates, so both summaries
     * must have a non-null start date. Equal dates compare as 0, so a stable sort such as
     * Collections.sort keeps their input order.
     */
    public static final Comparator<DailyGroupActivitySummary> SORT_BY_STARTDATE = new Comparator<DailyGroupActivitySummary>() {
        public int compare(DailyGroupActivitySummary o1,
                           DailyGroupActivitySummary o2) {
            return o1.getStartDate().compareTo(o2.getStartDate());
        }
    };
    /**
     * These five public fields have no getters or setters and are assigned directly in fromJson.
     * optLong leaves each at 0 when its key is missing or not numeric.
     */
    public long driverTime;
    public long stopCount;
    public long averageStopDuration;
    public long idleAlertCount;
    public long averageIdleDuration;


    /**
     * fromJson never assigns this, so it stays null until the public field is set directly.
     */
    public Report.ReportType reportType;

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3482725379846691453L;

    /**
     * Boxed, yet fromJson always stores a number here: optInt returns a primitive, so a missing
     * fleetId becomes 0 rather than null.
     */
    private Integer fleetId;

    /**
     * Filled by DateUtil.dateJSONArrayToDate from a JSON array, not a timestamp; SORT_BY_STARTDATE
     * reads it through getStartDate.
     */
    private Date startDate;

    private Date endDate;


    private int harshAccelerationEventCount;

    private int harshBrakingEventCount;

    private int minorSpeedingEventCount;

    private int majorSpeedingEventCount;

    /**
     * Read from its own key; fromJson does not add up the minor and major counts to get it.
     */
    private int speedingEventCount;

    private Integer topSpeed;

    private Integer greatestSpeedOverLimit;

    private int score;

    /**
     * optString gives an empty string, not null, when grade is missing.
     */
    private String grade;

    private int milesDriven;

    /**
     * A double, unlike the int mile counts, so fromJson leaves NaN rather than 0 when its key is
     * missing.
     */
    private double milesDrivenFuelcard;

    private int authorizedMilesDriven;

    private int unauthorizedMilesDriven;

    private long stopTime;

    private long idleTime;

    /**
     * Like every double field here, fromJson fills this with optDouble, so a missing or
     * non-numeric value is NaN, and any sum, ratio or comparison on it must allow for NaN.
     */
    private double gallons;

    private double mpg;

    private int fuelcardOverfillEventCount;

    private int fuelcardLocationEventCount;

    private int fuelcardTotalEventCount;

    private double usd;

    private double cad;

    private double mxn;

    private double usdPerGallon;

    private double cadPerGallon;

    private double mxnPerGallon;

    private static final String KEY_FLEET_ID = "fleetId";

    private static final String KEY_START_DATE = "startDate";

    private static final String KEY_END_DATE = "endDate";


    private static final String KEY_HARSH_ACC_EVNT_CNT = "harshAccelerationEventCount";

    private static final String KEY_HARSH_BRK_EVNT_CNT = "harshBrakingEventCount";

    private static final String KEY_MINOR_SPEEDING_EVNT_CNT = "minorSpeedingEventCount";

    private static final String KEY_MAJOR_SPEEDING_EVNT_CNT = "majorSpeedingEventCount";

    private static final String KEY_SPEEDING_EVNT_CNT = "speedingEventCount";

    private static final String KEY_TOP_SPEED = "topSpeed";

    private static final String KEY_GREATEST_SPEED_OVER_LIMIT = "greatestSpeedOverLimit";

    private static final String KEY_SCORE = "score";

    private static final String KEY_GRADE = "grade";

    private static final String KEY_MILES_DRIVEN = "milesDriven";

    private static final String KEY_MILES_DRIVEN_FUELCARD = "milesDrivenFuelcard";

    private static final String KEY_AUTHOR_MILES_DRIVEN = "authorizedMilesDriven";

    private static final String KEY_UNAUTHOR_MILES_DRIVEN = "unauthorizedMilesDriven";

    private static final String KEY_STOP_TIME = "stopTime";

    private static final String KEY_IDLE_TIME = "idleTime";

    private static final String KEY_GALLONS = "gallons";

    private static final String KEY_MPG = "mpg";

    private static final String KEY_FUELCARD_OVERFILL_EVNT_CNT = "fuelcardOverfillEventCount";

    private static final String KEY_FUELCARD_LOCATION_EVNT_CNT = "fuelcardLocationEventCount";

    private static final String KEY_FULECARD_TOTAL_EVNT_CNT = "fuelcardTotalEventCount";

    private static final String KEY_USD = "usd";

    private static final String KEY_CAD = "cad";

    private static final String KEY_MXN = "mxn";

    private static final String KEY_USD_PER_GALLON = "usdPerGallon";

    private static final String KEY_CAD_PER_GALLON = "cadPerGallon";

    private static final String KEY_MXN_PER_GALLON = "mxnPerGallon";

    /**
     * The JSON key read is driveTime, while the field it fills is named driverTime.
     */
    private static final String KEY_DRIVER_TIME = "driveTime";
    private static final String KEY_STOP_COUNT = "stopCount";
    private static final String KEY_AVERAGE_STOP_DURATION = "averageStopDuration";
    private static final String KEY_IDLE_ALERT_COUNT = "idleAlertCount";
    private static final String KEY_AVERAGE_IDLE_DURATION = "averageIdleDuration";


    /**
     * Leaves every field at its Java default; fromJson then overwrites all of them except
     * reportType.
     */
    private DailyGroupActivitySummary() {}

    /**
     * Builds a summary without throwing on missing or mistyped keys, since each opt call returns
     * its default. Example: {"score": 87.9, "gallons": "x"} yields score 87 (the number's int
     * value), milesDriven 0, gallons NaN and grade "". The json argument itself must be non-null.
     */
    public static DailyGroupActivitySummary fromJson(JSONObject json) {
        DailyGroupActivitySummary ret = new DailyGroupActivitySummary();
        ret.setFleetId(json.optInt(KEY_FLEET_ID));
        // optJSONArray passes null to DateUtil when the key is missing or its value is not an
        // array.
        ret.setStartDate(DateUtil.dateJSONArrayToDate(json.optJSONArray(KEY_START_DATE)));
        ret.setEndDate(DateUtil.dateJSONArrayToDate(json.optJSONArray(KEY_END_DATE)));
        ret.setHarshAccelerationEventCount(json.optInt(KEY_HARSH_ACC_EVNT_CNT));
        ret.setHarshBrakingEventCount(json.optInt(KEY_HARSH_BRK_EVNT_CNT));

        ret.setMinorSpeedingEventCount(json.optInt(KEY_MINOR_SPEEDING_EVNT_CNT));
        ret.setMajorSpeedingEventCount(json.optInt(KEY_MAJOR_SPEEDING_EVNT_CNT));
        ret.setSpeedingEventCount(json.optInt(KEY_SPEEDING_EVNT_CNT));
        // topSpeed and greatestSpeedOverLimit are autoboxed from optInt, so after this they are 0,
        // never null, when absent.
        ret.setTopSpeed(json.optInt(KEY_TOP_SPEED));
        ret.setGreatestSpeedOverLimit(json.optInt(KEY_GREATEST_SPEED_OVER_LIMIT));

        ret.setScore(json.optInt(KEY_SCORE));
        ret.setGrade(json.optString(KEY_GRADE));
        ret.setMilesDriven(json.optInt(KEY_MILES_DRIVEN));
        ret.setMilesDrivenFuelcard(json.optDouble(KEY_MILES_DRIVEN_FUELCARD));
        ret.setAuthorizedMilesDriven(json.optInt(KEY_AUTHOR_MILES_DRIVEN));
        ret.setUnauthorizedMilesDriven(json.optInt(KEY_UNAUTHOR_MILES_DRIVEN));
        ret.setStopTime(json.optLong(KEY_STOP_TIME));
        ret.setIdleTime(json.optLong(KEY_IDLE_TIME));
        ret.setGallons(json.optDouble(KEY_GALLONS));
        ret.setMpg(json.optDouble(KEY_MPG));
        ret.setFuelcardOverfillEventCount(json.optInt(KEY_FUELCARD_OVERFILL_EVNT_CNT));
        ret.setFuelcardLocationEventCount(json.optInt(KEY_FUELCARD_LOCATION_EVNT_CNT));
        ret.setFuelcardTotalEventCount(json.optInt(KEY_FULECARD_TOTAL_EVNT_CNT));
        ret.setUsd(json.optDouble(KEY_USD));
        ret.setCad(json.optDouble(KEY_CAD));
        ret.setMxn(json.optDouble(KEY_MXN));
        ret.setUsdPerGallon(json.optDouble(KEY_USD_PER_GALLON));
        ret.setCadPerGallon(json.optDouble(KEY_CAD_PER_GALLON));
        ret.setMxnPerGallon(json.optDouble(KEY_MXN_PER_GALLON));

        // These five go around setters because the public fields have none; each defaults to 0 via
        // optLong.
        ret.driverTime = json.optLong(KEY_DRIVER_TIME);
        ret.stopCount = json.optLong(KEY_STOP_COUNT);
        ret.averageStopDuration = json.optLong(KEY_AVERAGE_STOP_DURATION);
        ret.idleAlertCount = json.optLong(KEY_IDLE_ALERT_COUNT);
        ret.averageIdleDuration = json.optLong(KEY_AVERAGE_IDLE_DURATION);


        return ret;
    }

    public Integer getFleetId() {
        return fleetId;
    }

    public void setFleetId(Integer fleetId) {
        this.fleetId = fleetId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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

    public int getSpeedingEventCount() {
        return speedingEventCount;
    }

    public void setSpeedingEventCount(int speedingEventCount) {
        this.speedingEventCount = speedingEventCount;
    }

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

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(long idleTime) {
        this.idleTime = idleTime;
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

    public void setMpg(double mpg) {
        this.mpg = mpg;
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

}
