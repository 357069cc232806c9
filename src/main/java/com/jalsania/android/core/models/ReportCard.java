/*
 * Holds one driver's report card for a month and a year, built either from a JSON object by
 * fromJson or as a placeholder by initializeEmptyReportCard. fromJson reads the top-level counts
 * directly. It hands the dailyTotals array to ReportCardDailyTotals.arrayFromJson, which returns
 * the per-day entries sorted by date. The other members are plain accessors over the fields, which
 * stay null until set.
 */
package com.jalsania.android.core.models;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReportCard {

    private static final String KEY_VEHICLE_DRIVER_ID = "vehicleDriverId";
    private static final String KEY_VEHICLE_DRIVER_NAME = "vehicleDriverName";
    private static final String KEY_MONTH = "month";
    private static final String KEY_YEAR = "year";
    private static final String KEY_MILES_DRIVEN = "milesDriven";
    private static final String KEY_SPEEDING_EVENT_COUNT = "speedingEventCount";
    private static final String KEY_HARSH_ACCELERATION_EVENT_COUNT = "harshAccelerationEventCount";
    private static final String KEY_HARSH_BRAKING_EVENT_COUNT = "harshBrakingEventCount";
    private static final String KEY_GRADE = "grade";
    private static final String KEY_DAILY_TOTALS = "dailyTotals";

    /**
     * The fields are boxed types, so any of them can be null on a card built by hand; fromJson
     * assigns every one of them.
     */
    Long VehicleDriverId;
    String VehicleDriverName;
    Integer Month;
    Integer Year;
    Integer MilesDriven;
    Integer SpeedingEventCount;
    Integer HarshAccelerationEventCount;
    Integer HarshBrakingEventCount;
    String Grade;
    ArrayList<ReportCardDailyTotals> dailyTotals;

    public Long getVehicleDriverId() {
        return VehicleDriverId;
    }

    public void setVehicleDriverId(Long vehicleDriverId) {
        VehicleDriverId = vehicleDriverId;
    }

    public String getVehicleDriverName() {
        return VehicleDriverName;
    }

    public void setVehicleDriverName(String vehicleDriverName) {
        VehicleDriverName = vehicleDriverName;
    }

    public Integer getMonth() {
        return Month;
    }

    public void setMonth(Integer month) {
        Month = month;
    }

    public Integer getYear() {
        return Year;
    }

    public void setYear(Integer year) {
        Year = year;
    }

    public Integer getMilesDriven() {
        return MilesDriven;
    }

    public void setMilesDriven(Integer milesDriven) {
        MilesDriven = milesDriven;
    }

    public Integer getSpeedingEventCount() {
        return SpeedingEventCount;
    }

    public void setSpeedingEventCount(Integer speedingEventCount) {
        SpeedingEventCount = speedingEventCount;
    }

    public Integer getHarshAccelerationEventCount() {
        return HarshAccelerationEventCount;
    }

    public void setHarshAccelerationEventCount(Integer harshAccelerationEventCount) {
        HarshAccelerationEventCount = harshAccelerationEventCount;
    }

    public Integer getHarshBrakingEventCount() {
        return HarshBrakingEventCount;
    }

    public void setHarshBrakingEventCount(Integer harshBrakingEventCount) {
        HarshBrakingEventCount = harshBrakingEventCount;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public ArrayList<ReportCardDailyTotals> getDailyTotals() {
        return dailyTotals;
    }

    public void setDailyTotals(ArrayList<ReportCardDailyTotals> dailyTotals) {
        this.dailyTotals = dailyTotals;
    }

    /**
     * Requires a non-null jsonObject. The opt getters return 0 rather than null for missing or
     * non-numeric number keys, so a card parsed from an empty object has zero counts and a zero
     * driver id instead of null fields.
     */
    public static ReportCard fromJson(JSONObject jsonObject) {
        ReportCard mReportCard = new ReportCard();
        mReportCard.setVehicleDriverId(jsonObject.optLong(KEY_VEHICLE_DRIVER_ID));
        mReportCard.setVehicleDriverName(jsonObject.optString(KEY_VEHICLE_DRIVER_NAME));
        mReportCard.setMonth(jsonObject.optInt(KEY_MONTH));
        mReportCard.setYear(jsonObject.optInt(KEY_YEAR));
        mReportCard.setMilesDriven(jsonObject.optInt(KEY_MILES_DRIVEN));
        mReportCard.setSpeedingEventCount(jsonObject.optInt(KEY_SPEEDING_EVENT_COUNT));
        mReportCard.setHarshAccelerationEventCount(jsonObject.optInt(KEY_HARSH_ACCELERATION_EVENT_COUNT));
        mReportCard.setHarshBrakingEventCount(jsonObject.optInt(KEY_HARSH_BRAKING_EVENT_COUNT));
        mReportCard.setGrade(jsonObject.optString(KEY_GRADE));
        // optJSONArray yields null when the key is absent or not an array, and arrayFromJson turns
        // that into an empty list, so dailyTotals is never null on this path.
        mReportCard.setDailyTotals(ReportCardDailyTotals.arrayFromJson(jsonObject.optJSONArray(KEY_DAILY_TOTALS)));
        return mReportCard;
    }

    /**
     * Builds a card for when no data exists: the counts are 0, the grade is the two-dash
     * placeholder and the daily list is empty. Driver id, name, month and year stay null, so
     * callers reading those must handle null.
     */
    public static ReportCard initializeEmptyReportCard() {
        ReportCard blankReportCard = new ReportCard();
        blankReportCard.setSpeedingEventCount(0);
        blankReportCard.setMilesDriven(0);
        blankReportCard.setSpeedingEventCount(0);
        blankReportCard.setHarshAccelerationEventCount(0);
        blankReportCard.setHarshBrakingEventCount(0);
        blankReportCard.setGrade("--");
        // A new empty list rather than null lets callers iterate or add daily totals without a
        // null check.
        blankReportCard.setDailyTotals(new ArrayList<ReportCardDailyTotals>());
        return blankReportCard;
    }
}
