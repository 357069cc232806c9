/*
 * Holds a fleet's aggregated duration plus a list of per-day summaries, built by fromJson from a
 * JSONObject. fromJson creates the list and fills it through JsonUtil.parseJSONArraySafe, turning
 * each element into a DailyAssetTrackerGroupSummary.
 */
package com.jalsania.android.core.models.reports;

import com.jalsania.android.core.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AggregatedAssetTrackerGroupSummary implements Serializable {

	private static final String KEY_MINUTES_TO_NEXT_SEGMENT = "minutesToNextSegment";
	private static final String KEY_DURATION_MINUTES = "durationMinutes";
	private static final String KEY_FLEET_ID = "fleetId";
	private static final String KEY_DAILY_SUMMARIES = "dailySummaries";

	private static final long serialVersionUID = 4267973577721966950L;
	private int fleetId;
	private long durationMinutes;
	private long minutesToNextSegment;
	private List<DailyAssetTrackerGroupSummary> dailySummaries;

	/**
	 * Unlike the driver summary, there is no null check, so a null summaryRecord throws
	 * NullPointerException at the first optInt.
	 */
	public static AggregatedAssetTrackerGroupSummary fromJson(JSONObject summaryRecord){
		final AggregatedAssetTrackerGroupSummary bean = new AggregatedAssetTrackerGroupSummary();
		bean.fleetId = summaryRecord.optInt(KEY_FLEET_ID);
		bean.durationMinutes = summaryRecord.optLong(KEY_DURATION_MINUTES);
		bean.minutesToNextSegment = summaryRecord.optLong(KEY_MINUTES_TO_NEXT_SEGMENT);

		// Created before parsing so the callback has a list to append to; instances made with the
		// implicit public constructor keep a null list.
		bean.dailySummaries = new ArrayList<DailyAssetTrackerGroupSummary>();
		JsonUtil.parseJSONArraySafe(summaryRecord.optJSONArray(KEY_DAILY_SUMMARIES), new JsonUtil.JSONParseCallbacks() {

			@Override
			public void onParseJSONObject(JSONObject daily) {
				bean.dailySummaries.add(DailyAssetTrackerGroupSummary.fromJson(daily));
			}
		});
		return bean;
	}

	public int getFleetId() {
		return fleetId;
	}

	public void setFleetId(int fleetId) {
		this.fleetId = fleetId;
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

	public List<DailyAssetTrackerGroupSummary> getDailySummaries() {
		return dailySummaries;
	}

	public List<DailyAssetTrackerGroupSummary> getDailySummariesOrEmptyList(){
		// When the list is null, returns a new empty list that is not stored, so adding to it does
		// not change this bean; otherwise returns the same list instance, so edits write through.
		return dailySummaries == null ? new ArrayList<DailyAssetTrackerGroupSummary>() : dailySummaries;
	}

	public void setDailySummaries(List<DailyAssetTrackerGroupSummary> dailySummaries) {
		this.dailySummaries = dailySummaries;
	}
}
