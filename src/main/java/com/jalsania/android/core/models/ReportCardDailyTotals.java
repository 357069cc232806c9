/*
 * Holds the totals for one day of a report card and turns JSON into sorted lists of them.
 * arrayFromJson walks a JSON array and parses each element with fromJson, which turns the
 * startDate triple into a midnight Date, then sorts the list by that date. getSpeedingEventCount
 * derives a combined count from the minor and major fields. deDupe collapses adjacent same-day
 * entries in a list that is already sorted.
 */
package com.jalsania.android.core.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCardDailyTotals {

    private static final String KEY_FLEET_ID = "fleetId";
    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_MILES_DRIVEN = "milesDriven";
    private static final String KEY_MINOR_SPEEDING_EVENT_COUNT = "minorSpeedingEventCount";
    private static final String KEY_MAJOR_SPEEDING_EVENT_COUNT = "majorSpeedingEventCount";
    private static final String KEY_HARSH_ACCELERATION_EVENT_COUNT = "harshAccelerationEventCount";
    private static final String KEY_HARSH_BRAKING_EVENT_COUNT = "harshBrakingEventCount";
    private static final String KEY_GRADE = "grade";

    Long fleetId;
    /**
     * Set to local midnight from the startDate array, so two entries for the same calendar day
     * hold equal Dates.
     */
    Date date;
    Integer milesDriven;
    Integer minorSpeedingEventCount;
    Integer majorSpeedingEventCount;
    Integer harshAccelerationEventCount;
    Integer harshBrakingEventCount;
    String grade;

    public Long getFleetId() {
        return fleetId;
    }

    public void setFleetId(Long fleetId) {
        this.fleetId = fleetId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getMilesDriven() {
        return milesDriven;
    }

    public void setMilesDriven(Integer milesDriven) {
        this.milesDriven = milesDriven;
    }

    public Integer getMinorSpeedingEventCount() {
        return minorSpeedingEventCount;
    }

    public void setMinorSpeedingEventCount(Integer minorSpeedingEventCount) {
        this.minorSpeedingEventCount = minorSpeedingEventCount;
    }

    public Integer getMajorSpeedingEventCount() {
        return majorSpeedingEventCount;
    }

    public void setMajorSpeedingEventCount(Integer majorSpeedingEventCount) {
        this.majorSpeedingEventCount = majorSpeedingEventCount;
    }

    public Integer getHarshAccelerationEventCount() {
        return harshAccelerationEventCount;
    }

    public void setHarshAccelerationEventCount(Integer harshAccelerationEventCount) {
        this.harshAccelerationEventCount = harshAccelerationEventCount;
    }

    public Integer getHarshBrakingEventCount() {
        return harshBrakingEventCount;
    }

    public void setHarshBrakingEventCount(Integer harshBrakingEventCount) {
        this.harshBrakingEventCount = harshBrakingEventCount;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Sums the two speeding counts; for example, 2 minor and 1 major give 3. Unboxing throws
     * NullPointerException if either count is null, which fromJson never leaves but a setter call
     * with null can.
     */
    public Integer getSpeedingEventCount() { return minorSpeedingEventCount + majorSpeedingEventCount; }


    /**
     * Requires a non-null object that holds a startDate array, because the date helper reads from
     * that array directly; missing numeric keys become 0.
     */
    public static ReportCardDailyTotals fromJson(JSONObject jsonObject) {
        ReportCardDailyTotals mTotals = new ReportCardDailyTotals();
        mTotals.setDate(buildDateFromJsonDateArray(jsonObject.optJSONArray(KEY_START_DATE)));
        mTotals.setMilesDriven(jsonObject.optInt(KEY_MILES_DRIVEN));
        mTotals.setMinorSpeedingEventCount(jsonObject.optInt(KEY_MINOR_SPEEDING_EVENT_COUNT));
        mTotals.setMajorSpeedingEventCount(jsonObject.optInt(KEY_MAJOR_SPEEDING_EVENT_COUNT));
        mTotals.setHarshAccelerationEventCount(jsonObject.optInt(KEY_HARSH_ACCELERATION_EVENT_COUNT));
        mTotals.setHarshBrakingEventCount(jsonObject.optInt(KEY_HARSH_BRAKING_EVENT_COUNT));
        mTotals.setGrade(jsonObject.optString(KEY_GRADE));
        mTotals.setFleetId(jsonObject.optLong(KEY_FLEET_ID));
        return mTotals;
    }

    /**
     * Expects [year, month, day] with a 1-based month, while Calendar months are 0-based, so a
     * month element of 3 becomes index 2. The instance starts at the current time in the default
     * time zone, so the hour, minute, second and millisecond are cleared to pin the result to
     * midnight. Missing elements read as 0, and the lenient Calendar rolls a month of 0 back into
     * the previous year and a day of 0 back to the last day of the prior month.
     */
    private static Date buildDateFromJsonDateArray(JSONArray jsonDateArray) {
        int year = jsonDateArray.optInt(0);
        int month = jsonDateArray.optInt(1);
        int day = jsonDateArray.optInt(2);
        Calendar mCal = Calendar.getInstance();
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, month - 1);
        mCal.set(Calendar.DAY_OF_MONTH, day);
        mCal.set(Calendar.HOUR_OF_DAY, 0);
        mCal.set(Calendar.MINUTE, 0);
        mCal.set(Calendar.SECOND, 0);
        mCal.set(Calendar.MILLISECOND, 0);

        return mCal.getTime();
    }

    /**
     * A null array yields an empty list rather than null. Each element must be a JSON object,
     * because optJSONObject returns null otherwise and fromJson then throws.
     */
    public static ArrayList<ReportCardDailyTotals> arrayFromJson(JSONArray jsonArray) {
        ArrayList<ReportCardDailyTotals> mArray = new ArrayList<ReportCardDailyTotals>();
        if (jsonArray == null) {
            return mArray;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jDaily = jsonArray.optJSONObject(i);
            ReportCardDailyTotals daily = ReportCardDailyTotals.fromJson(jDaily);
            mArray.add(daily);
        }

        // Sorts by day in ascending order, so callers get entries in calendar order whatever the
        // input order. A null date is placed first, though fromJson always sets one.
        Collections.sort(mArray, new Comparator<ReportCardDailyTotals>() {
            @Override
            public int compare(ReportCardDailyTotals lhs, ReportCardDailyTotals rhs) {
                Date date1 = lhs.getDate();
                Date date2 = rhs.getDate();

                // try to compare the dates - error checking first
                if (date1 == null) {
                    return -1;
                } else if (date2 == null) {
                    return 1;
                }

                return date1.compareTo(date2);
            }
        });

        return mArray;
    }

    /**
     * Keeps the first entry of each run of equal dates and drops the rest, so days A, A, B give A,
     * B. It catches only adjacent duplicates, so the input must already be sorted, as
     * arrayFromJson leaves it, and every entry needs a non-null date. A list of zero or one entry
     * comes back as the same instance, and a longer one as a new list.
     */
    private static ArrayList<ReportCardDailyTotals> deDupe(ArrayList<ReportCardDailyTotals> mArray) {
        if (mArray == null || mArray.size() <= 1) {
            return mArray;
        }

        ArrayList<ReportCardDailyTotals> mFilteredArray = new ArrayList<ReportCardDailyTotals>();
        Date lastDate = null;
        for (int i = 0; i < mArray.size(); i++) {
            ReportCardDailyTotals daily = mArray.get(i);
            Date currentDate = daily.getDate();
            if (!currentDate.equals(lastDate)) {
                mFilteredArray.add(daily);
            }
            lastDate = currentDate;
        }

        return mFilteredArray;
    }
}
