/*
 * Holds one day's asset-tracker segment for a group: its date, its length in minutes and the
 * minutes until the next segment, parsed from a JSON object by fromJson. The class declares no
 * constructor, so it keeps Java's default public one, and instances can also be built empty and
 * filled through the setters.
 */
package com.jalsania.android.core.models.reports;

import com.jalsania.android.core.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class DailyAssetTrackerGroupSummary implements Serializable {

    private static final long serialVersionUID = -6777661978091566346L;

    private static final String KEY_SUMMARY_DATE = "summaryDate";
    private static final String KEY_DURATION_MINUTES = "durationMinutes";
    private static final String KEY_MINUTES_TO_NEXT_SEGMENT = "minutesToNextSegment";

    private Date summaryDate;
    private long durationMinutes;
    private long minutesToNextSegment;

    /**
     * Missing minute keys read as 0 through optLong. A missing summaryDate key passes 0 to
     * DateUtil.fromMilli. A null json throws NullPointerException.
     */
    public static DailyAssetTrackerGroupSummary fromJson(JSONObject json) {

        DailyAssetTrackerGroupSummary summary = new DailyAssetTrackerGroupSummary();

        // summary date is sent as epoch milliseconds
        summary.summaryDate = DateUtil.fromMilli(json.optLong(KEY_SUMMARY_DATE));
        summary.durationMinutes = json.optLong(KEY_DURATION_MINUTES);
        summary.minutesToNextSegment = json.optLong(KEY_MINUTES_TO_NEXT_SEGMENT);

        return summary;
    }

    public Date getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(Date summaryDate) {
        this.summaryDate = summaryDate;
    }

    public long getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public long getMinutesToNextSegment() {
        return minutesToNextSegment;
    }

    public void setMinutesToNextSegment(long minutesToNextSegment) {
        this.minutesToNextSegment = minutesToNextSegment;
    }
}
