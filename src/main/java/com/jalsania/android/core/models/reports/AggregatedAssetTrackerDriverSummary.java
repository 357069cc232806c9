/*
 * Holds one driver's aggregated usage for a fleet, built from a JSONObject by fromJson. Scalar
 * fields come from org.json opt getters. The machineHourBeans array is walked through
 * JsonUtil.parseJSONArraySafe, whose callback turns each element into a MachineHour and appends it
 * to the machineHours list.
 */
package com.jalsania.android.core.models.reports;

import com.jalsania.android.core.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class AggregatedAssetTrackerDriverSummary implements Serializable {

	private static final String KEY_USAGE_RANK = "usageRank";
	private static final String KEY_MINUTES_TO_NEXT_SEGMENT = "minutesToNextSegment";
	private static final String KEY_DURATION_MINUTES = "durationMinutes";
	private static final String KEY_MACHINE_HOURS = "machineHourBeans";
	private static final String KEY_FLEET_ID = "fleetId";
	private static final String KEY_DRIVER_NAME = "driverName";
	private static final String KEY_DRIVER_ID = "driverId";

	private static final long serialVersionUID = -7184966543033770976L;
	private int driverId;
	private int fleetId;
	private String driverName;

	/**
	 * Initialized here so the list is empty rather than null on every new instance, which lets
	 * fromJson's callback append without creating it.
	 */
	private ArrayList<MachineHour> machineHours = new ArrayList<MachineHour>();
	private long durationMinutes;
	private long minutesToNextSegment;
	private int usageRank;

	/**
	 * A null record returns a bean with defaults: ids and minutes 0, driverName null, an empty
	 * list and usageRank 0.
	 */
	public static AggregatedAssetTrackerDriverSummary fromJson(JSONObject driverRecord){
		// Declared final because the anonymous callback below captures it.
		final AggregatedAssetTrackerDriverSummary bean = new AggregatedAssetTrackerDriverSummary();
		if (driverRecord == null){
			return bean;
		}
		bean.driverId = driverRecord.optInt(KEY_DRIVER_ID);
		bean.fleetId = driverRecord.optInt(KEY_FLEET_ID);
		bean.driverName = driverRecord.optString(KEY_DRIVER_NAME);
		bean.durationMinutes = driverRecord.optLong(KEY_DURATION_MINUTES);
		bean.minutesToNextSegment = driverRecord.optLong(KEY_MINUTES_TO_NEXT_SEGMENT);
		// Falls back to -1 when the key is missing, unlike the null-record path above, which
		// leaves usageRank at 0.
		bean.usageRank = driverRecord.optInt(KEY_USAGE_RANK, -1);
		JsonUtil.parseJSONArraySafe(driverRecord.optJSONArray(KEY_MACHINE_HOURS), new JsonUtil.JSONParseCallbacks() {

			@Override
			public void onParseJSONObject(JSONObject mhJson) {
				// Entries are appended in the order the helper delivers them.
				bean.machineHours.add(MachineHour.fromJson(mhJson));
			}
		});

		return bean;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public int getFleetId() {
		return fleetId;
	}

	public void setFleetId(int fleetId) {
		this.fleetId = fleetId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public ArrayList<MachineHour> getMachineHours() {
		return machineHours;
	}

	public void setMachineHours(ArrayList<MachineHour> machineHours) {
		this.machineHours = machineHours;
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

	public int getUsageRank() {
		return usageRank;
	}

	public void setUsageRank(int usageRank) {
		this.usageRank = usageRank;
	}

}
