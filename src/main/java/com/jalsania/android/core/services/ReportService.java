/*
 * Fetches fleet, driver and vehicle report data from the mobile reports REST endpoints and turns
 * the JSON replies into report models, sparse arrays keyed by fleet id, sorted leg lists or result
 * maps. Each download method builds a JSON request body, posts it through the registry's REST
 * client, checks the success flag and parses the reply. The download methods other than
 * fetchReports turn any exception into a UserMessageException that carries a localized message.
 * The nested tasks run these downloads through a shared WaitDialogTask base. That base reads a
 * start, an end and an optional id from its arguments, carries a failure as a DownloadError map
 * entry, and passes the map to typed success or error callbacks while the activity is still live,
 * so the map keys the download methods write must match the keys the tasks read back.
 */
package com.jalsania.android.core.services;

import jalsania.activities.tabs.reports.ReportFactory;
import jalsania.activities.tabs.reports.model.Report;
import jalsania.activities.tabs.reports.trip_report.idling.IdlingLeg;
import jalsania.activities.tabs.reports.trip_report.stops.StopLeg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.ReportCard;
import com.jalsania.android.core.models.reports.AdvancedTripReport;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;
import com.jalsania.android.core.models.reports.SafetyReportModel;
import com.jalsania.android.core.models.reports.SerializableSparseArray;
import com.jalsania.android.core.models.routereplay.RouteReplayRoute;
import com.jalsania.android.core.util.JsonUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.jalsania.android.core.views.reports.EntityReportInfo;
import com.jalsania.android.core.views.reports.FleetReportInfo;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state apart from the shared date formatter. Each download method makes one POST per
 * call and returns a newly built result, and DownloadReportsTask chains two of them.
 */
public class ReportService implements FleetReportInfo, EntityReportInfo {

	/**
	 * Log tag for the asset tracker download failures.
	 */
	private static final String TAG = "ReportService";

	/**
	 * Asset tracker replies use the singular totalByDriver and totalByGroup keys, while the
	 * activity replies parsed by fetchReports and downloadReports use the plural totalsByDriver
	 * and totalsByGroup. Using the wrong one makes optJSONArray return null.
	 */
	private static final String REPSONSE_KEY_TOTAL_BY_DRIVER = "totalByDriver";
	private static final String RESPONSE_KEY_TOTALS_BY_DRIVER = "totalsByDriver";
	private static final String RESPONSE_KEY_TOTAL_BY_GROUP = "totalByGroup";
	private static final String RESPONSE_KEY_TOTALS_BY_GROUP = "totalsByGroup";
	/**
	 * App driver summaries in the activity reply are grouped by fleet id and also gathered under
	 * key 0, the same way as the vehicle driver totals.
	 */
	private static final String RESPONSE_KEY_TOTAL_BY_APP_DRIVER = "totalsByAppDriver";
	private static final String RESPONSE_KEY_SUMMARY = "summary";
	private static final String RESPONSE_KEY_DAILY_BY_GROUP = "dailyByGroup";
	/**
	 * Names of the arrays inside the data object of the per-entity trips, stops and idles replies.
	 * The stops and idles arrays also carry one overall summary row, which is told apart by its
	 * rowType.
	 */
	private static final String RESPONSE_KEY_TRIPS_REPORT_ARRAY = "trips";
	private static final String RESPONSE_KEY_STOPS_REPORT_ARRAY = "stops";
	private static final String RESPONSE_KEY_IDLES_REPORT_ARRAY = "idles";
	private static final String RESPONSE_KEY_ROUTE = "route";

	/**
	 * Sent as a yyyyMMdd string to the getReports and getAssetTrackerReports endpoints, but as the
	 * raw Long value to the per-entity endpoints.
	 */
	private static final String REQUEST_KEY_START_DATE = "startDate";

	private static final String REQUEST_KEY_END_DATE = "endDate";

	/**
	 * Array-valued filters for the aggregate endpoints. Several methods send an empty array here
	 * rather than leaving the key out.
	 */
	private static final String REQUEST_KEY_FLEET_ID = "fleetIds";

	private static final String REQUEST_KEY_DRIVER_ID = "appDriverIds";

	private static final String REQUEST_KEY_VEHICLE_ID = "vehicleDriverIds";

	private static final String REQUEST_KEY_TRAVEL_SEGMENT_ID = "travelSegmentId";

	/**
	 * Carries the entity id for every per-entity endpoint, vehicle or driver, including the report
	 * card. The driver safety report is the exception and sends appDriverId instead.
	 */
	private static final String REQUEST_KEY_DRIVERID = "driverId";

	private static final String REQUEST_KEY_DISPATCH = "dispatch";

	/**
	 * Key of the report card object inside the data object of the getReportCard reply. The month
	 * and year keys below are sent as plain ints.
	 */
	private static final String KEY_REPORT_CARD = "reportCard";

	private static final String KEY_MONTH = "month";

	private static final String KEY_YEAR = "year";

	/**
	 * Formats a Date in the default time zone as a four-digit year, two-digit month and two-digit
	 * day with no separators. The server therefore receives the local calendar day of each
	 * timestamp rather than the instant. One instance serves every method of this service.
	 */
	private DateFormat dateRangeFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Posts the date range and the three id filters to getReports and hands the parsed fleet,
	 * daily, driver and app driver collections to ReportFactory.build. Any exception, including a
	 * reply without a reports object, is logged and swallowed. A reply without the success flag
	 * also falls through, so an empty list is the result both on failure and when there are no
	 * reports.
	 */
	public List<Report> fetchReports(Context context, Long startDate, Long endDate,
									 List<Long> fleetIds, List<Long> vehicleDriverIds, List<Long> appDriverIds) {

		try {
			JSONObject requestBody = new JSONObject();

			// new Date(startDate) unboxes the Long, so a null start or end throws here and the
			// method returns the empty list.
			requestBody.put(REQUEST_KEY_START_DATE, dateRangeFormat.format(new Date(startDate)));

			requestBody.put(REQUEST_KEY_END_DATE, dateRangeFormat.format(new Date(endDate)));

			requestBody.put(REQUEST_KEY_FLEET_ID, new JSONArray(fleetIds));
			requestBody.put(REQUEST_KEY_VEHICLE_ID, new JSONArray(vehicleDriverIds));
			requestBody.put(REQUEST_KEY_DRIVER_ID,new JSONArray(appDriverIds));

			RestResponse restResponse = Registry.getRestClient().postJson(context,
					"/ibis/rest/mobile/reports/getReports", requestBody);

			// getJSONObject throws when the data has no reports object. This lookup runs before
			// the success check, so such a reply lands in the catch rather than in the not-success
			// path.
			JSONObject dataJSObject = restResponse.getDataJsonValue().getJSONObject("reports");

			if (restResponse.isSuccess()) {
				// The four collections are keyed by fleet id. The two driver collections also get
				// key 0, which holds the list spanning all fleets.
				final SerializableSparseArray<AggregatedGroupActivitySummary> totalsByGroup = new SerializableSparseArray<AggregatedGroupActivitySummary>();

				final SerializableSparseArray<List<DailyGroupActivitySummary>> dailyByGroup = new SerializableSparseArray<List<DailyGroupActivitySummary>>();

				final SerializableSparseArray<List<AggregatedDriverActivitySummary>> totalsByDriver = new SerializableSparseArray<List<AggregatedDriverActivitySummary>>();

				final SerializableSparseArray<List<AggregatedDriverActivitySummary>> totalByAppDrivers = new SerializableSparseArray<List<AggregatedDriverActivitySummary>>();

				// get totals by fleet
				JSONArray totalsByGroupVal = dataJSObject.optJSONArray(RESPONSE_KEY_TOTALS_BY_GROUP);

				// map values
				JsonUtil.parseJSONArraySafe(totalsByGroupVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedGroupActivitySummary val = AggregatedGroupActivitySummary.fromJson(jsonObject);
						// A later group summary with the same fleet id replaces the earlier one,
						// so exactly one group total per fleet is kept.
						totalsByGroup.put(val.getFleetId(), val);
					}
				});

				// get daily totals by fleet
				JSONArray dailyByGroupVal = dataJSObject.optJSONArray(RESPONSE_KEY_DAILY_BY_GROUP);

				// map values
				JsonUtil.parseJSONArraySafe(dailyByGroupVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						DailyGroupActivitySummary val = DailyGroupActivitySummary.fromJson(jsonObject);
						// The new list is only the fallback for a fleet seen for the first time.
						// Putting it back afterwards stores it in that case and rewrites the same
						// list otherwise. Example: rows for fleets 7, 9 and 7 leave two rows under
						// key 7 and one under key 9.
						List<DailyGroupActivitySummary> groupsValue = dailyByGroup.get(val.getFleetId(),new ArrayList<DailyGroupActivitySummary>());
						groupsValue.add(val);
						dailyByGroup.put(val.getFleetId(), groupsValue);
					}
				});

				// sort mappings
				for (int a = 0; a < dailyByGroup.size(); a++) {
					// keyAt walks the stored fleet ids by index, which reaches each fleet added
					// above exactly once. The daily list order then comes from SORT_BY_STARTDATE,
					// not from the order the rows arrived in.
					int fleetId = dailyByGroup.keyAt(a);
					Collections.sort(dailyByGroup.get(fleetId), DailyGroupActivitySummary.SORT_BY_STARTDATE);
				}

				// total by driver
				JSONArray totalByDriverVal = dataJSObject.optJSONArray(RESPONSE_KEY_TOTALS_BY_DRIVER);

				// map values
				final List<AggregatedDriverActivitySummary> overallSummaries = new ArrayList<AggregatedDriverActivitySummary>();
				JsonUtil.parseJSONArraySafe(totalByDriverVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedDriverActivitySummary val = AggregatedDriverActivitySummary.fromJson(jsonObject);
						// Each driver summary lands in two places, its fleet's list and the
						// overall list. A driver with summaries in two fleets therefore appears
						// once under each fleet and twice under key 0.
						List<AggregatedDriverActivitySummary> driverValues = totalsByDriver.get(val
								.getFleetId(), new ArrayList<AggregatedDriverActivitySummary>());
						driverValues.add(val);
						overallSummaries.add(val);
						totalsByDriver.put(val.getFleetId(), driverValues);
					}
				});
				// add overall summary
				totalsByDriver.put(0, overallSummaries);

				// app driver summaries
				JSONArray totalByAppDriverVal = dataJSObject.optJSONArray(RESPONSE_KEY_TOTAL_BY_APP_DRIVER);

				//Create list to hold the Driver profiles that are returned from service
				final List<AggregatedDriverActivitySummary> totalByAppDriverSummaries = new ArrayList<AggregatedDriverActivitySummary>();


				// map values
				JsonUtil.parseJSONArraySafe(totalByAppDriverVal, new JsonUtil.JSONParseCallbacks() {


					@Override
					public void onParseJSONObject(JSONObject jsonObject) {

						// Same two-way grouping as the vehicle driver totals: each app driver
						// summary goes into its fleet's list and into the all-fleet list stored
						// under key 0 afterwards.
						AggregatedDriverActivitySummary val = AggregatedDriverActivitySummary.fromJson(jsonObject);

						List<AggregatedDriverActivitySummary> driverValues = totalByAppDrivers.get(val
								.getFleetId(), new ArrayList<AggregatedDriverActivitySummary>());


						driverValues.add(val);

						totalByAppDriverSummaries.add(val);



						totalByAppDrivers.put(val.getFleetId(),driverValues);
					}
				});

				//Add all the app drivers under the id 0
				totalByAppDrivers.put(0, totalByAppDriverSummaries);

				// The built reports are returned only on a successful reply. Otherwise control
				// falls through to the empty list below.
				return ReportFactory.build(context, totalsByGroup, dailyByGroup, totalsByDriver, totalByAppDrivers, vehicleDriverIds);

			}
		} catch (Exception e) {
			// Only the message is logged. String.valueOf turns a null message into the text null
			// instead of passing null to Log.e.
			Log.e("Fail", String.valueOf(e.getMessage()));
		}
		return new ArrayList<Report>();
	}

	/**
	 * Builds a single asset tracker report from getAssetTrackerReports. The request carries empty
	 * fleet and vehicle arrays, and vehicleDriverIds only goes to ReportFactory.build. The method
	 * returns null when the reply lacks the success flag. For any exception it logs the cause and
	 * throws a UserMessageException with the generic download message.
	 */
	public Report downloadAssetTrackerReports(Context context, Long startTime, Long endTime, List<Long> fleetIds, List<Long> vehicleDriverIds) throws UserMessageException {

		Map<String, Object> outputValues = new HashMap<String, Object>();
		try {

			JSONObject jsonObject = new JSONObject();

			jsonObject.put(REQUEST_KEY_FLEET_ID, new JSONArray());
			jsonObject.put(REQUEST_KEY_VEHICLE_ID, new JSONArray());

			jsonObject.put(REQUEST_KEY_START_DATE, dateRangeFormat.format(new Date(startTime)));
			jsonObject.put(REQUEST_KEY_END_DATE, dateRangeFormat.format(new Date(endTime)));

			RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getAssetTrackerReports", jsonObject);
			// As in fetchReports, a reply without a reports object throws here, before the success
			// check, and ends in the catch.
			JSONObject jsonData = response.getDataJsonValue().getJSONObject("reports");

			if(response.isSuccess()) {

				final SerializableSparseArray<AggregatedAssetTrackerGroupSummary> totalsByGroup = new SerializableSparseArray<AggregatedAssetTrackerGroupSummary>();
				final SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> totalsByDriver = new SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>>();

				JSONArray serializedGroupSummaries = jsonData.optJSONArray(RESPONSE_KEY_TOTAL_BY_GROUP);
				JSONArray serializedDriverSummaries = jsonData.optJSONArray(REPSONSE_KEY_TOTAL_BY_DRIVER);

				JsonUtil.parseJSONArraySafe(serializedGroupSummaries, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedAssetTrackerGroupSummary groupSummary = AggregatedAssetTrackerGroupSummary.fromJson(jsonObject);
						totalsByGroup.put(groupSummary.getFleetId(), groupSummary);
					}
				});

				final List<AggregatedAssetTrackerDriverSummary> overallFleetSummaries = new ArrayList<AggregatedAssetTrackerDriverSummary>();

				JsonUtil.parseJSONArraySafe(serializedDriverSummaries, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedAssetTrackerDriverSummary driverSummmary = AggregatedAssetTrackerDriverSummary.fromJson(jsonObject);
						List<AggregatedAssetTrackerDriverSummary> driverValues = totalsByDriver.get(driverSummmary.getFleetId(), new ArrayList<AggregatedAssetTrackerDriverSummary>());
						driverValues.add(driverSummmary);
						overallFleetSummaries.add(driverSummmary);
						totalsByDriver.put(driverSummmary.getFleetId(), driverValues);
					}
				});

				// Written after parsing, so key 0 holds the all-fleet driver list even if a
				// summary carried fleet id 0.
				totalsByDriver.put(0, overallFleetSummaries);

				outputValues.put("AssetTrackerTotalByGroup", totalsByGroup);
				outputValues.put("AssetTrackerTotalByDriver", totalsByDriver);

				return ReportFactory.build(context, totalsByGroup, totalsByDriver, vehicleDriverIds);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to download asset tracker reports", e);
			// The cause is logged above but not attached to the new exception. The user sees the
			// rest_get_reports_error text filled in with the rest_unable_download_report text.
			throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_reports_error, Registry.getContext().getString(R.string.rest_unable_download_report)));
		}
		return null;
	}

	/**
	 * Fetches the vehicle trips report for one entity id and returns it newest first. The range
	 * goes out as the raw Long values, not as formatted days. A reply without the success flag
	 * yields an empty list, and any exception becomes a UserMessageException with the generic
	 * download message.
	 */
	public ArrayList<AdvancedTripReport> downloadsMilesTripsReports(Context context, long mEntityId, Long startDate, Long endDate) throws UserMessageException {

		final ArrayList<AdvancedTripReport> reports = new ArrayList<AdvancedTripReport>();

		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, startDate);
			requestBody.put(REQUEST_KEY_END_DATE, endDate);

			RestResponse restResponse = Registry.getRestClient().postJson(context,
					"/ibis/rest/mobile/reports/getTripsReportForVehicle", requestBody);

			JSONObject dataJSObject = restResponse.getDataJsonValue();
			if (restResponse.isSuccess()) {

				JSONArray tripsArray = dataJSObject.optJSONArray(RESPONSE_KEY_TRIPS_REPORT_ARRAY);

				// map values
				JsonUtil.parseJSONArraySafe(tripsArray, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AdvancedTripReport val = AdvancedTripReport.fromJson(jsonObject);
						reports.add(val);
					}
				});
			}
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);

		}

		// Sorts ascending by start time in milliseconds and then reverses. Example: starts of 100,
		// 300 and 200 become 100, 200, 300, then 300, 200, 100. This runs outside the try, so it
		// also runs on the empty list of a failed reply.
		Collections.sort(reports, (o1, o2) -> Long.compare(o1.getStartDateTime().getTime(), o2.getStartDateTime().getTime()));

		Collections.reverse(reports);

		return reports;

	}

	/**
	 * Fetches the vehicle safety report and maps the whole reply JSON with Gson, not just its data
	 * object, so SafetyReportModel must mirror the reply's top-level layout. It returns null on a
	 * reply without the success flag. Exceptions, including Gson parse errors, become a
	 * UserMessageException.
	 */
	public SafetyReportModel downloadsSafetyReport(Context context, long mEntityId, Long startDate, Long endDate) throws UserMessageException {

		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, startDate);
			requestBody.put(REQUEST_KEY_END_DATE, endDate);

			RestResponse restResponse = Registry.getRestClient().postJson(context,
					"/ibis/rest/mobile/reports/getSafetyReportForVehicle", requestBody);

			if (restResponse.isSuccess()) {

				// Default Gson settings apply: field names must match the JSON keys exactly, and
				// keys with no matching field are ignored.
				Gson gson = new GsonBuilder().create();
				return gson.fromJson(restResponse.getJsonValue().toString(), SafetyReportModel.class);
			}
		} catch (Exception e) {
			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}

		return null;

	}

	/**
	 * Fetches the vehicle stops report, wraps each stop row in a StopLeg and returns the legs
	 * newest first. Only stop rows reach the returned list; the overall summary row does not.
	 * Failures become a UserMessageException with the generic download message.
	 */
	public List<StopLeg> downloadsStopReport(Context context, long mEntityId, Long startDate, Long endDate) throws UserMessageException {
		final Map<String, Object> map = new HashMap<String, Object>();
		final ArrayList<AdvancedTripReport> stopReports = new ArrayList<AdvancedTripReport>();
		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, startDate);
			requestBody.put(REQUEST_KEY_END_DATE, endDate);

			RestResponse restResponse = Registry.getRestClient().postJson(context,
					"/ibis/rest/mobile/reports/getStopsReportForVehicle", requestBody);

			JSONObject dataJSObject = restResponse.getDataJsonValue();
			if (restResponse.isSuccess()) {
				JSONArray stopsReport = dataJSObject.optJSONArray(RESPONSE_KEY_STOPS_REPORT_ARRAY);
				JsonUtil.parseJSONArraySafe(stopsReport, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						// optString gives a non-null string even when rowType is absent, so the
						// equals call below never sees null.
						String rowType = jsonObject.optString("rowType");
						// Only the exact value overallStops marks the summary row. Every other
						// value, including a missing rowType, is parsed as a stop.
						if (rowType.equals("overallStops")) {
							map.put("stopsCnt", jsonObject.optString("stopsCnt"));
							map.put("avgDuration", jsonObject.optString("avgDuration"));
							map.put("totalDuration", jsonObject.optString("totalDuration"));
						} else {
							AdvancedTripReport reportTrip = AdvancedTripReport.fromJson(jsonObject);
							stopReports.add(reportTrip);
						}
					}
				});
			}
			map.put("advancedTripsReport", stopReports);
		} catch (Exception e) {
			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}

		// The legs are built after the try from whatever rows were parsed. A reply without the
		// success flag leaves stopReports empty, so the result is an empty list.
		List<StopLeg> stopLegList = new ArrayList<>();
		for (AdvancedTripReport o : stopReports) {
			StopLeg legReport = new StopLeg(o);
			stopLegList.add(legReport);
		}
		// Sorted ascending on the leg's startDateTime and then reversed, which puts the latest
		// stop first. The sort is stable, so legs with equal start times end up in the reverse of
		// their server order.
		Collections.sort(stopLegList, (o1, o2) -> Long.compare(o1.startDateTime, o2.startDateTime));
		Collections.reverse(stopLegList);

		return stopLegList;
	}

	/**
	 * Fetches the vehicle idles report, wraps each idle row in an IdlingLeg and returns the legs
	 * newest first. The overallIdles summary row is not part of the returned list. Failures become
	 * a UserMessageException with the generic download message.
	 */
	public List<IdlingLeg> downloadIdlesReport(Context context, long mEntityId, Long startDate, Long endDate) throws UserMessageException {

		final Map<String, Object> map = new HashMap<String, Object>();
		final ArrayList<AdvancedTripReport> idleReports = new ArrayList<AdvancedTripReport>();

		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, startDate);
			requestBody.put(REQUEST_KEY_END_DATE, endDate);

			RestResponse restResponse = Registry.getRestClient().postJson(context,
					"/ibis/rest/mobile/reports/getIdlesReportForVehicle", requestBody);

			JSONObject dataJSObject = restResponse.getDataJsonValue();
			if (restResponse.isSuccess()) {
				JSONArray idleReport = dataJSObject.optJSONArray(RESPONSE_KEY_IDLES_REPORT_ARRAY);
				JsonUtil.parseJSONArraySafe(idleReport, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						String rowType = jsonObject.optString("rowType");

						// Only the exact value overallIdles marks the summary row. Any other
						// rowType, including an absent one, is parsed as an idle event.
						if (rowType.equals("overallIdles")) {
							map.put("idleTime", jsonObject.optString("idleTime"));
							map.put("avgIdleDuration", jsonObject.optString("avgIdleDuration"));
							map.put("idleAlertCnt", jsonObject.optString("idleAlertCnt"));

						} else {
							AdvancedTripReport reportTrip = AdvancedTripReport.fromJson(jsonObject);
							idleReports.add(reportTrip);
						}
					}
				});
			}
			map.put("advancedTripsReport", idleReports);
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}

		// Built after the try, so a reply without the success flag yields an empty list.
		List<IdlingLeg> idlingLegList = new ArrayList<>();

		for (AdvancedTripReport o : idleReports) {
			IdlingLeg legReport = new IdlingLeg(o);

			idlingLegList.add(legReport);
		}
		// Ascending by start time and then reversed. Example: starts of 5, 20 and 10 come back as
		// 20, 10, 5.
		Collections.sort(idlingLegList, (o1, o2) -> Long.compare(o1.startDateTime, o2.startDateTime));
		Collections.reverse(idlingLegList);

		return idlingLegList;
	}



	/**
	 * Fetches usage hours for one vehicle, sending its id under driverId, and parses the summary
	 * object of the reply data into one AggregatedAssetTrackerDriverSummary. optJSONObject yields
	 * null when the reply has no summary object, and fromJson then receives that null. The method
	 * returns null for a reply without the success flag.
	 */
	public AggregatedAssetTrackerDriverSummary downloadUsageHoursReport(Context context, long vehicleId, Long startDate, Long endDate) throws UserMessageException {

		try{
			JSONObject requestBody = new JSONObject();
			requestBody.put(REQUEST_KEY_DRIVERID, vehicleId);
			requestBody.put(REQUEST_KEY_START_DATE, startDate);
			requestBody.put(REQUEST_KEY_END_DATE, endDate);

			RestResponse restResponse = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getUsageHoursReport", requestBody);
			JSONObject dataJsonObject = restResponse.getDataJsonValue();

			if (restResponse.isSuccess()) {
				return AggregatedAssetTrackerDriverSummary.fromJson(dataJsonObject.optJSONObject(RESPONSE_KEY_SUMMARY));
			}
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}

		return null;
	}


	/**
	 * Fetches the route replay for one travel segment and parses the route object of the reply
	 * data. It returns null for a reply without the success flag. downloadRouteReplay posts the
	 * same request and parses the reply the same way.
	 */
	public RouteReplayRoute fetchTripByTravelSegmentId(Context context, Long travelSegmentId) throws UserMessageException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(REQUEST_KEY_TRAVEL_SEGMENT_ID, travelSegmentId);

			RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getRouteReplayForTravelSegment", jsonObject);
			JSONObject jsonData = response.getDataJsonValue();

			if (response.isSuccess()) {
				return RouteReplayRoute.fromJson(jsonData.optJSONObject(RESPONSE_KEY_ROUTE));
			}
		} catch (Exception e) {
			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}



		return null;
	}

	/**
	 * Fetches the monthly report card for one entity, sending its id under driverId along with the
	 * month and year. Every failure ends in the catch below, including the two
	 * UserMessageExceptions thrown inside the try. There it is rethrown wrapped in the report card
	 * error text, so the final message is that text with the inner message inserted.
	 */
	public ReportCard downloadReportCard(Context context, Long mEntityId, int month, int year, boolean isDriver) throws UserMessageException {

		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put(REQUEST_KEY_DRIVERID, mEntityId);
			jsonObject.put(KEY_MONTH, month);
			jsonObject.put(KEY_YEAR, year);

			RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getReportCard", jsonObject);

			if (!response.isSuccess()) {
				// The server's error message becomes the inner message, which the catch below
				// places into the report card error text.
				throw new UserMessageException(response.getErrorMessage());
			}

			JSONObject json = response.getDataJsonValue();
			// Checked after the success flag, so a successful reply without data gets its own
			// no-data message instead of a NullPointerException.
			if (json == null) {
				throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));
			}

			return ReportCard.fromJson(json.optJSONObject(KEY_REPORT_CARD));

		} catch (Exception e) {
			// e.getMessage() supplies the detail. For a JSONException it is the library's text,
			// and for an exception with no message the text receives null.
			throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_report_card_error, e.getMessage()));
		}
	}

	/**
	 * Fetches the activity reports for the current user and returns their collections in a map,
	 * under the keys that DownloadReportsTask reads back. Limited users send their own fleet ids;
	 * everyone else sends an empty fleet array. A reply without the success flag returns an empty
	 * map, and any exception becomes a UserMessageException with the generic download message.
	 */
	public Map<String, Object> downloadReports(Context context, Long startDate, Long endDate, Long mSelectedFleetId) throws UserMessageException {
		Map<String, Object> outputValues = new HashMap<String, Object>();

		List<Long> fleetIds = new ArrayList<Long>();
		List<Long> appDriverIds = new ArrayList<Long>();
		appDriverIds.add(Registry.getUserService().getUser().getAppDriverID());

		List<Long> vehicleDriverIds = new ArrayList<Long>();
		vehicleDriverIds.add(Registry.getUserService().getUser().getVehicleDriverId());



		// create start date
		Date startDateDate = new Date(startDate);
		// create end date
		Date endDateDate = new Date(endDate);

		try {
			JSONObject jsonObject = new JSONObject();
			List<Long> fleetIdsAssetTracker = new ArrayList<Long>();
			List<Fleet> myFleets = Registry.getUserService().getFleets();




			// set the start date
			jsonObject.put(REQUEST_KEY_START_DATE, dateRangeFormat.format(startDateDate));
			// set end date
			jsonObject.put(REQUEST_KEY_END_DATE, dateRangeFormat.format(endDateDate));

			// if user is limited then set fleet ids for specific fleet
			if (Registry.getUserService().getUser().isLimitedUser() || Registry.getUserService().getUser().isLimitedNoGroup()) {
				// add(i, ...) on a list that starts empty appends in order, so the request lists
				// the fleet ids in the order getFleets returns them. With no fleets the array is
				// empty, the same as for an unlimited user.
				for (int i = 0; i < myFleets.size(); i++) {
					fleetIdsAssetTracker.add(i, myFleets.get(i).getFleetId());

				}
				jsonObject.put(REQUEST_KEY_FLEET_ID, new JSONArray(fleetIdsAssetTracker));
			} else { // if user is unlimited, then set blank fleet ids
				jsonObject.put(REQUEST_KEY_FLEET_ID, new JSONArray(fleetIds));
			}

			// Both driver filters go out as empty arrays, whatever ids the user has.
			jsonObject.put(REQUEST_KEY_DRIVER_ID, new JSONArray());
			jsonObject.put(REQUEST_KEY_VEHICLE_ID,new JSONArray());

			RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getReports", jsonObject);
			// A reply without a reports object throws here, before the success check, and becomes
			// the generic UserMessageException.
			JSONObject dataJSObject = response.getDataJsonValue().getJSONObject("reports");

			if (response.isSuccess()) {

				final SerializableSparseArray<AggregatedGroupActivitySummary> totalsByGroup = new SerializableSparseArray<AggregatedGroupActivitySummary>();

				final SerializableSparseArray<List<DailyGroupActivitySummary>> dailyByGroup = new SerializableSparseArray<List<DailyGroupActivitySummary>>();

				final SerializableSparseArray<List<AggregatedDriverActivitySummary>> totalsByDriver = new SerializableSparseArray<List<AggregatedDriverActivitySummary>>();

				final SerializableSparseArray<List<AggregatedDriverActivitySummary>> appTotalsByGroup = new SerializableSparseArray<List<AggregatedDriverActivitySummary>>();

				JSONArray totalsByGroupVal = dataJSObject.optJSONArray(RESPONSE_KEY_TOTALS_BY_GROUP);

				// map values
				JsonUtil.parseJSONArraySafe(totalsByGroupVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedGroupActivitySummary val = AggregatedGroupActivitySummary.fromJson(jsonObject);
						totalsByGroup.put(val.getFleetId(), val);
					}
				});
				

				// get daily totals by fleet
				JSONArray dailyByGroupVal = dataJSObject.optJSONArray(RESPONSE_KEY_DAILY_BY_GROUP);

				// map values
				JsonUtil.parseJSONArraySafe(dailyByGroupVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						DailyGroupActivitySummary val = DailyGroupActivitySummary.fromJson(jsonObject);
						List<DailyGroupActivitySummary> groupsValue = dailyByGroup.get(val.getFleetId(),
								new ArrayList<DailyGroupActivitySummary>());
						groupsValue.add(val);
						dailyByGroup.put(val.getFleetId(), groupsValue);
					}
				});

				// sort mappings
				for (int a = 0; a < dailyByGroup.size(); a++) {
					int fleetId = dailyByGroup.keyAt(a);
					// Each fleet's daily rows are put in SORT_BY_STARTDATE order once all of them
					// are grouped.
					Collections.sort(dailyByGroup.get(fleetId), DailyGroupActivitySummary.SORT_BY_STARTDATE);
				}

				// total by driver
				JSONArray totalByDriverVal = dataJSObject.optJSONArray(RESPONSE_KEY_TOTALS_BY_DRIVER);

				// map values
				final List<AggregatedDriverActivitySummary> overallSummaries = new ArrayList<AggregatedDriverActivitySummary>();
				JsonUtil.parseJSONArraySafe(totalByDriverVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedDriverActivitySummary val = AggregatedDriverActivitySummary.fromJson(jsonObject);
						// Each vehicle driver summary is added both to its fleet's list and to the
						// all-fleet list placed under key 0 below.
						List<AggregatedDriverActivitySummary> driverValues = totalsByDriver.get(val.getFleetId(), new ArrayList<AggregatedDriverActivitySummary>());
						driverValues.add(val);
						overallSummaries.add(val);
						totalsByDriver.put(val.getFleetId(), driverValues);
					}
				});
				// add overall summary
				totalsByDriver.put(0, overallSummaries);

				JSONArray appTotalsByGroupVal = dataJSObject.optJSONArray(RESPONSE_KEY_TOTAL_BY_APP_DRIVER);

				// map values
				final List<AggregatedDriverActivitySummary> overallAppSummaries = new ArrayList<AggregatedDriverActivitySummary>();

				JsonUtil.parseJSONArraySafe(appTotalsByGroupVal, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedDriverActivitySummary val = AggregatedDriverActivitySummary.fromJson(jsonObject);

						// App driver summaries follow the same pattern and fill appTotalsByGroup,
						// with the all-fleet list under key 0.
						List<AggregatedDriverActivitySummary> driverValues = appTotalsByGroup.get(val.getFleetId(), new ArrayList<AggregatedDriverActivitySummary>());

						driverValues.add(val);
						overallAppSummaries.add(val);

						appTotalsByGroup.put(val.getFleetId(), driverValues);
					}
				});

				// add overall summary
				appTotalsByGroup.put(0, overallAppSummaries);
				// These four keys must match the casts in
				// DownloadReportsTask.onDownloadReportSuccess. A renamed key reaches the callback
				// as null.
				outputValues.put("totalsByGroup", totalsByGroup);
				outputValues.put("dailyByGroup", dailyByGroup);
				outputValues.put("driverTotalsByGroup", totalsByDriver);
				outputValues.put("totalsByAppDriver", appTotalsByGroup);
			}

			// Reached on success and on a reply without the success flag alike. In the second case
			// the map is empty and the task callback receives null for every collection.
			return outputValues;
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);

		}
	}

	/**
	 * Fetches the asset tracker totals for the current user and returns the group and driver
	 * collections under AssetTrackerTotalByGroup and AssetTrackerTotalByDriver. Driver summaries
	 * are also gathered under key 0. Fleet filtering follows the same limited-user rule as
	 * downloadReports, and an empty map comes back for a reply without the success flag.
	 */
	public Map<String, Object> downloadAssetTrackerReports(Context context, Long startTime, Long endTime, Long selectedFleetId) throws UserMessageException {
		Map<String, Object> outputValues = new HashMap<String, Object>();

		List<Long> fleetIds = new ArrayList<Long>();
		List<Long> appDrivers = new ArrayList<Long>();
		List<Long> vehicleDriverIdsAssetTracker = new ArrayList<Long>();
		vehicleDriverIdsAssetTracker.add(Registry.getUserService().getUser().getVehicleDriverId());

		try {
			JSONObject jsonObject = new JSONObject();
			List<Long> fleetIdsAssetTracker = new ArrayList<Long>();
			List<Fleet> myFleets = Registry.getUserService().getFleets();


			// if user is limited then set fleet ids for specific fleet
			if (Registry.getUserService().getUser().isLimitedUser() || Registry.getUserService().getUser().isLimitedNoGroup()) {
				for (int i = 0; i < myFleets.size(); i++) {
					// Appends in order because the list starts empty; with no fleets the array
					// sent is empty.
					fleetIdsAssetTracker.add(i, myFleets.get(i).getFleetId());

				}
				jsonObject.put(REQUEST_KEY_FLEET_ID, new JSONArray(fleetIdsAssetTracker));
			} else { // if user is unlimited, then set blank fleet ids
				jsonObject.put(REQUEST_KEY_FLEET_ID, new JSONArray());
			}

			jsonObject.put(REQUEST_KEY_VEHICLE_ID, new JSONArray());
			// The Long goes straight to DateFormat.format(Object), which treats a Number as
			// milliseconds. The result is the same yyyyMMdd text that formatting new
			// Date(startTime) gives, and a null value throws and ends in the catch.
			jsonObject.put(REQUEST_KEY_START_DATE, dateRangeFormat.format(startTime));
			jsonObject.put(REQUEST_KEY_END_DATE, dateRangeFormat.format(endTime));

			RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getAssetTrackerReports", jsonObject);
			// The reports object is read before the success check, so a reply without it throws
			// into the catch.
			JSONObject jsonData = response.getDataJsonValue().getJSONObject("reports");

			if (response.isSuccess()) {
				final SerializableSparseArray<AggregatedAssetTrackerGroupSummary> totalsByGroup = new SerializableSparseArray<AggregatedAssetTrackerGroupSummary>();
				final SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> totalsByDriver = new SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>>();
				JSONArray serializedGroupSummaries = jsonData.optJSONArray(RESPONSE_KEY_TOTAL_BY_GROUP);
				JSONArray serializedDriverSummaries = jsonData.optJSONArray(REPSONSE_KEY_TOTAL_BY_DRIVER);

				JsonUtil.parseJSONArraySafe(serializedGroupSummaries, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedAssetTrackerGroupSummary groupSummary = AggregatedAssetTrackerGroupSummary.fromJson(jsonObject);
						totalsByGroup.put(groupSummary.getFleetId(), groupSummary);
					}
				});

				final List<AggregatedAssetTrackerDriverSummary> overallFleetSummaries = new ArrayList<AggregatedAssetTrackerDriverSummary>();
				JsonUtil.parseJSONArraySafe(serializedDriverSummaries, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AggregatedAssetTrackerDriverSummary driverSummmary = AggregatedAssetTrackerDriverSummary.fromJson(jsonObject);
						List<AggregatedAssetTrackerDriverSummary> driverValues = totalsByDriver.get(driverSummmary.getFleetId(), new ArrayList<AggregatedAssetTrackerDriverSummary>());
						driverValues.add(driverSummmary);
						overallFleetSummaries.add(driverSummmary);
						totalsByDriver.put(driverSummmary.getFleetId(), driverValues);
					}
				});

				// Key 0 receives the list of every driver summary across fleets once parsing is
				// done.
				totalsByDriver.put(0, overallFleetSummaries);

				// Read back by DownloadAssetTrackerReportsTask and DownloadReportsTask. Neither
				// key is written when the reply lacks the success flag.
				outputValues.put("AssetTrackerTotalByGroup", totalsByGroup);
				outputValues.put("AssetTrackerTotalByDriver", totalsByDriver);
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to download asset tracker reports", e);
			throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_reports_error, Registry.getContext().getString(R.string.rest_unable_download_report)));
		}

		return outputValues;
	}

	/**
	 * Fetches the trips report for a driver or a vehicle. Unlike downloadsMilesTripsReports, it
	 * returns the trips unsorted, in server order. A reply without the success flag returns an
	 * empty list, and any exception becomes a UserMessageException with the generic download
	 * message.
	 */
	public ArrayList<AdvancedTripReport> downloadsTripsReport(Context context, int fleetOrDriver, long mEntityId, Long startDate, Long endDate) throws UserMessageException {

		final ArrayList<AdvancedTripReport> reports = new ArrayList<AdvancedTripReport>();

		// 1 selects the driver report, anything else the vehicle report
		String svcUrl = fleetOrDriver == 1 ? "/ibis/rest/mobile/reports/getTripsReportForDriver"
				: "/ibis/rest/mobile/reports/getTripsReportForVehicle";

		try {
			JSONObject requestBody = new JSONObject();

			// Both the driver and the vehicle endpoint receive the id under driverId, and the
			// range as raw Long values.
			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, (startDate));
			requestBody.put(REQUEST_KEY_END_DATE, (endDate));

			RestResponse restResponse = Registry.getRestClient().postJson(context, svcUrl, requestBody);

			JSONObject dataJSObject = restResponse.getDataJsonValue();
			if (restResponse.isSuccess()) {

				JSONArray tripsArray = dataJSObject.optJSONArray(RESPONSE_KEY_TRIPS_REPORT_ARRAY);

				// map values
				JsonUtil.parseJSONArraySafe(tripsArray, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						AdvancedTripReport val = AdvancedTripReport.fromJson(jsonObject);
						reports.add(val);
					}
				});
			}

			return reports;

		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);

		}
	}

	/**
	 * Returns the stops report as a map. stopsCnt, avgDuration and totalDuration come from the
	 * overall row and are present only when such a row came back. advancedTripsReport holds the
	 * stop rows in server order. The key names must match DownloadStopsReportTask, which reads
	 * missing keys as null.
	 */
	public Map<String, Object> downloadStopsReport(Context context, int fleetOrDriver, long mEntityId, Long startDate, Long endDate) throws UserMessageException {
		final Map<String, Object> map = new HashMap<String, Object>();
		final ArrayList<AdvancedTripReport> stopReports = new ArrayList<AdvancedTripReport>();

		// 1 selects the driver report, anything else the vehicle report
		String svcUrl = fleetOrDriver == 1 ? "/ibis/rest/mobile/reports/getStopsReportForDriver"
				: "/ibis/rest/mobile/reports/getStopsReportForVehicle";

		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, (startDate));
			requestBody.put(REQUEST_KEY_END_DATE, (endDate));

			RestResponse restResponse = Registry.getRestClient().postJson(context, svcUrl, requestBody);

			JSONObject dataJSObject = restResponse.getDataJsonValue();
			if (restResponse.isSuccess()) {
				JSONArray stopsReport = dataJSObject.optJSONArray(RESPONSE_KEY_STOPS_REPORT_ARRAY);
				JsonUtil.parseJSONArraySafe(stopsReport, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						String rowType = jsonObject.optString("rowType");

						// The summary row is matched by its exact rowType. Any other row,
						// including one without rowType, is parsed as an AdvancedTripReport.
						if (rowType.equals("overallStops")) {
							map.put("stopsCnt", jsonObject.optString("stopsCnt"));
							map.put("avgDuration", jsonObject.optString("avgDuration"));
							map.put("totalDuration", jsonObject.optString("totalDuration"));

						} else {
							AdvancedTripReport reportTrip = AdvancedTripReport.fromJson(jsonObject);
							stopReports.add(reportTrip);
						}
					}
				});
			}
			// Put on every normal return, so the list key exists even on a reply without the
			// success flag, holding an empty list.
			map.put("advancedTripsReport", stopReports);

			return map;
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);

		}
	}

	/**
	 * Returns the idles report as a map. idleTime, avgIdleDuration and idleAlertCnt are taken from
	 * the overallIdles row when one is present. advancedTripsReport holds the idle rows in server
	 * order. DownloadIdlesReportTask reads these exact keys.
	 */
	public Map<String, Object> downloadIdlesReport(Context context, int fleetOrDriver, long mEntityId, Long startDate, Long endDate) throws UserMessageException {

		final Map<String, Object> map = new HashMap<String, Object>();
		final ArrayList<AdvancedTripReport> idleReports = new ArrayList<AdvancedTripReport>();

		// 1 selects the driver report, anything else the vehicle report
		String svcUrl = fleetOrDriver == 1 ? "/ibis/rest/mobile/reports/getIdlesReportForDriver"
				: "/ibis/rest/mobile/reports/getIdlesReportForVehicle";

		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			requestBody.put(REQUEST_KEY_START_DATE, (startDate));
			requestBody.put(REQUEST_KEY_END_DATE, (endDate));

			RestResponse restResponse = Registry.getRestClient().postJson(context, svcUrl, requestBody);

			JSONObject dataJSObject = restResponse.getDataJsonValue();
			if (restResponse.isSuccess()) {
				JSONArray idleReport = dataJSObject.optJSONArray(RESPONSE_KEY_IDLES_REPORT_ARRAY);
				JsonUtil.parseJSONArraySafe(idleReport, new JsonUtil.JSONParseCallbacks() {
					@Override
					public void onParseJSONObject(JSONObject jsonObject) {
						String rowType = jsonObject.optString("rowType");

						// Only the exact value overallIdles fills the summary keys. Every other
						// row becomes an AdvancedTripReport.
						if (rowType.equals("overallIdles")) {
							map.put("idleTime", jsonObject.optString("idleTime"));
							map.put("avgIdleDuration", jsonObject.optString("avgIdleDuration"));
							map.put("idleAlertCnt", jsonObject.optString("idleAlertCnt"));
						} else {
							AdvancedTripReport reportTrip = AdvancedTripReport.fromJson(jsonObject);
							idleReports.add(reportTrip);
						}
					}
				});
			}
			// Always present on a normal return, holding an empty list when the reply lacked the
			// success flag.
			map.put("advancedTripsReport", idleReports);

			return map;
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);

		}
	}

	/**
	 * Posts the travel segment id to getRouteReplayForTravelSegment and parses the route object of
	 * the reply data. It returns null when the reply lacks the success flag and throws the generic
	 * UserMessageException on any exception.
	 */
	public RouteReplayRoute downloadRouteReplay(Context context, Long travelSegmentId) throws UserMessageException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(REQUEST_KEY_TRAVEL_SEGMENT_ID, travelSegmentId);

			RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getRouteReplayForTravelSegment", jsonObject);
			JSONObject jsonData = response.getDataJsonValue();

			if (response.isSuccess()) {
				return RouteReplayRoute.fromJson(jsonData.optJSONObject(RESPONSE_KEY_ROUTE));
			}
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}

		return null;
	}

	/**
	 * Downloads an image over a plain URL connection and wraps it in a BitmapDrawable that uses
	 * the context's resources. The call blocks while it reads the network, so it must run off the
	 * main thread, where Android rejects network access by default. Connection and read failures
	 * surface as IOException.
	 */
	public Drawable drawableFromUrl(Context context, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.connect();

			Bitmap bm;
			try (InputStream in = connection.getInputStream()) {
				bm = BitmapFactory.decodeStream(in);
			}
			// decodeStream returns null when the bytes can't be decoded. The drawable is then
			// built around that null bitmap rather than the method throwing.
			return new BitmapDrawable(context.getResources(), bm);
		} finally {
			// Runs after the stream is closed, whether decoding succeeded or getInputStream threw,
			// as it does for an HTTP error status.
			connection.disconnect();
		}
	}

	/**
	 * Fetches the driver or vehicle safety report, with fleetOrDriver 1 meaning driver, and maps
	 * the whole reply with Gson as downloadsSafetyReport does. It returns null for a reply without
	 * the success flag and throws the generic UserMessageException on any exception.
	 */
	public SafetyReportModel downloadSafetyReport(Context context, int fleetOrDriver, long mEntityId, Long startDate, Long endDate) throws UserMessageException {
		try {
			JSONObject requestBody = new JSONObject();
			// 1 selects the driver report, anything else the vehicle report
			String svcUrl = fleetOrDriver == 1 ? "/ibis/rest/mobile/reports/getSafetyReportForDriver"
					: "/ibis/rest/mobile/reports/getSafetyReportForVehicle";

			// The driver endpoint takes the id as appDriverId and the vehicle endpoint as
			// driverId. Example: fleetOrDriver 1 with id 42 sends appDriverId 42 to
			// getSafetyReportForDriver.
			if (fleetOrDriver == 1) {
				requestBody.put("appDriverId", mEntityId);
			} else {
				requestBody.put(REQUEST_KEY_DRIVERID, mEntityId);
			}

			requestBody.put(REQUEST_KEY_START_DATE, (startDate));
			requestBody.put(REQUEST_KEY_END_DATE, (endDate));

			RestResponse restResponse = Registry.getRestClient().postJson(context, svcUrl, requestBody);
			if (restResponse.isSuccess()) {

				Gson gson = new GsonBuilder().create();
				return gson.fromJson(restResponse.getJsonValue().toString(), SafetyReportModel.class);
			}
		} catch (Exception e) {

			// throw the exception with user message
			String errorMsg = Registry.getContext().getString(R.string.rest_get_reports_error,
					Registry.getContext().getString(R.string.rest_unable_download_report));
			throw new UserMessageException(errorMsg);
		}

		return null;
	}

	/**
	 * Truncates a millisecond timestamp to midnight of the same day in the default time zone.
	 * Example: 14:35:20.500 local time becomes 00:00:00.000 of that day. A null argument throws on
	 * unboxing.
	 */
	public static Date removeTime(Long date) {

		Date mDate = new Date(date);

		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(mDate);
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.set(java.util.Calendar.MINUTE, 0);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * The match ignores case, so atr and Atr also count. A null code throws a
	 * NullPointerException.
	 */
	public static boolean isAssetTracker(String deviceCode) {
		return deviceCode.equalsIgnoreCase("ATR");
	}

	// region Async Tasks

	private static abstract class AbstractDownloadReportsTask extends WaitDialogTask<Long, Void, Map<String, Object>> {

		/**
		 * Kept so the results are delivered only while this activity exists and is not finishing.
		 */
		private Activity activity;

		protected AbstractDownloadReportsTask(Activity activity, String busyMessage) {
			super(activity, busyMessage);
			this.activity = activity;
		}

		/**
		 * Arguments are positional: params[0] is the start, params[1] the end and params[3] the
		 * extra id, while params[2] is never read. Example: execute(start, end, x, 12L) passes 12
		 * as the extra id, and execute(start, end) passes 0. Callers must pass at least two
		 * values, because the index error for those is not caught.
		 */
		@Override
		protected Map<String, Object> doInBackground(Long... params) {
			// safe load the extra id
			Long extraId;
			try {
				// get the extra id
				extraId = params[3];
			} catch (ArrayIndexOutOfBoundsException ignored) {
				// if there is no value then just default to 0
				extraId = 0L;
			}

			// perform the download
			try {
				// Only UserMessageException is turned into an error map. Any other runtime
				// exception from the download leaves this method.
				return performDownload(params[0], params[1], extraId);

			} catch (UserMessageException ume) {
				// return a map with the results.
				return new HashMap<String, Object>() {

					// Needed because HashMap is Serializable. The anonymous map subclass also
					// holds a reference to the enclosing task.
					private static final long serialVersionUID = 1L;

					{
						// grab want we need.
						put("DownloadError", ume.getMessage());
					}
				};

			}
		}

		/**
		 * Calls the base first, then dispatches to exactly one callback. Nothing is delivered when
		 * the activity is null or finishing. The error check relies on no download map using
		 * DownloadError as a key, which holds for every map built in this service.
		 */
		@Override
		protected void postExecuteWork(Map<String, Object> result) {
			super.postExecuteWork(result);

			// if the activity exists and is not finishing
			if (this.activity != null && !this.activity.isFinishing()) {
				// if there is a user message exception then
				if (result.containsKey("DownloadError")) {
					// handle the error
					onDownloadReportError((String) result.get("DownloadError"));
				} else {
					// otherwise handle the success
					onDownloadReportSuccess(result);
				}
			}
		}

		/**
		 * Receives params[0], params[1] and the extra id already defaulted to 0. The map it
		 * returns is what the matching onDownloadReportSuccess unpacks.
		 */
		protected abstract Map<String, Object> performDownload(Long startDate, Long endDate, Long fleetId) throws UserMessageException;

		public abstract void onDownloadReportSuccess(Map<String, Object> result);

		public abstract void onDownloadReportError(String userMessage);
	}

	/**
	 * Runs downloadUsageHoursReport for the vehicle given at construction and stores the summary
	 * under DATA. A reply without the success flag reaches the typed callback as a null summary.
	 */
	public static abstract class DownloadUsageHoursReportTask extends AbstractDownloadReportsTask {
		protected long vehicleId;

		/**
		 * Map key passed only between this task's performDownload and its onDownloadReportSuccess.
		 */
		private static final String KEY_DATA = "DATA";

		protected DownloadUsageHoursReportTask(Activity activity, long vehicleId) {
			super(activity, Registry.getContext().getString(R.string.please_wait));
			this.vehicleId = vehicleId;
		}

		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long extraId) throws UserMessageException {
			// return a map with the results.
			return new HashMap<String, Object>(){

				private static final long serialVersionUID = -7255691032480219268L;

				{
					// grab want we need.
					put(KEY_DATA, Registry.getReportService().downloadUsageHoursReport(mContext, vehicleId, startDate, endDate));
				}
			};
		}

		@Override
		public void onDownloadReportSuccess(Map<String, Object> result) {
			onDownloadReportSuccess((AggregatedAssetTrackerDriverSummary) result.get(KEY_DATA));
		}

		protected abstract void onDownloadReportSuccess(AggregatedAssetTrackerDriverSummary result);
	}

	/**
	 * reportFor selects the driver endpoint when it is 1 and the vehicle endpoint otherwise. The
	 * result map comes straight from downloadIdlesReport.
	 */
	public static abstract class DownloadIdlesReportTask extends AbstractDownloadReportsTask {
		protected int reportFor;
		protected long entityId;

		protected DownloadIdlesReportTask(Activity activity, String busyMessage, int reportFor, long entityId) {
			super(activity, busyMessage);
			this.reportFor = reportFor;
			this.entityId = entityId;
		}

		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long entityId)
				throws UserMessageException {
			// The request uses the entityId field set in the constructor. The parameter of the
			// same name, filled from params[3], does not reach this call.
			return Registry.getReportService().downloadIdlesReport(mContext, this.reportFor, this.entityId, startDate, endDate);
		}

		public void onDownloadReportSuccess(Map<String, Object> result) {
			// Reads the keys written by downloadIdlesReport. The three summary strings are null
			// when the reply had no overallIdles row. The list cast holds because that method
			// always stores an ArrayList under advancedTripsReport.
			onDownloadReportSuccess((String) result.get("idleTime"),
					(String) result.get("avgIdleDuration"),
					(String) result.get("idleAlertCnt"),
					(ArrayList<AdvancedTripReport>) result.get("advancedTripsReport"));
		}

		protected abstract void onDownloadReportSuccess(String idleTime, String avgIdleDuration, String idleAlertCnt, ArrayList<AdvancedTripReport> advancedTripsReport);
	}

	/**
	 * Same structure as the idles task, built on downloadStopsReport. reportFor 1 means driver,
	 * and any other value means vehicle.
	 */
	public static abstract class DownloadStopsReportTask extends AbstractDownloadReportsTask {
		protected int reportFor;
		protected long entityId;

		protected DownloadStopsReportTask(Activity activity, String busyMessage, int reportFor, long entityId) {
			super(activity, busyMessage);
			this.reportFor = reportFor;
			this.entityId = entityId;
		}

		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long entityId)
				throws UserMessageException {
			// Like the idles task, this uses the entityId field rather than the shadowing
			// parameter taken from params[3].
			return Registry.getReportService().downloadStopsReport(mContext, this.reportFor, this.entityId, startDate, endDate);
		}

		@Override
		public void onDownloadReportSuccess(Map<String, Object> result) {
			// stopsCnt, avgDuration and totalDuration are null when no overallStops row came back,
			// while advancedTripsReport is always an ArrayList.
			onDownloadReportSuccess((String) result.get("stopsCnt"),
					(String) result.get("avgDuration"),
					(String) result.get("totalDuration"),
					(ArrayList<AdvancedTripReport>) result.get("advancedTripsReport"));
		}

		protected abstract void onDownloadReportSuccess(String stopsCnt, String avgDuration, String totalDuration, ArrayList<AdvancedTripReport> advancedTripsReport);
	}

	/**
	 * Wraps downloadsTripsReport and passes its list to a single typed callback.
	 */
	public static abstract class DownloadTripsReportTask extends AbstractDownloadReportsTask {

		protected int reportFor;
		protected long entityId;

		protected DownloadTripsReportTask(Activity activity, String busyMessage, int reportFor, long entityId) {
			super(activity, busyMessage);
			this.reportFor = reportFor;
			this.entityId = entityId;
		}

		/**
		 * extraId is not used. Only the start, the end and the fields set at construction
		 * reach the request.
		 */
		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long extraId)
				throws UserMessageException {
			Map<String, Object> result = new HashMap<String, Object>();
			// downloadsTripsReport leaves the list in server order, and this task does not sort it
			// either.
			ArrayList<AdvancedTripReport> rpt = Registry.getReportService().downloadsTripsReport(mContext, this.reportFor, this.entityId, startDate, endDate);
			result.put("advancedTripsReport", rpt);
			return result;
		}

		/**
		 * Final, so subclasses implement only the typed list callback and can't change how the map
		 * is unpacked.
		 */
		public final void onDownloadReportSuccess(Map<String, Object> result) {
			onDownloadReportSuccess((ArrayList<AdvancedTripReport>) result.get("advancedTripsReport"));
		}

		protected abstract void onDownloadReportSuccess(ArrayList<AdvancedTripReport> advancedTripsReport);
	}

	/**
	 * Takes its activity from Registry.getContext(), which must then be an Activity, or the
	 * constructor throws a ClassCastException.
	 */
	public static abstract class DownloadAssetTrackerReportsTask extends AbstractDownloadReportsTask {

		protected DownloadAssetTrackerReportsTask() {
			super((Activity) Registry.getContext(), Registry.getContext().getString(R.string.please_wait));
		}

		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long selectedFleetId) throws UserMessageException {
			// The extra id, from params[3] or 0 when absent, is passed to
			// downloadAssetTrackerReports as its last argument.
			return Registry.getReportService().downloadAssetTrackerReports(mContext, startDate, endDate, selectedFleetId);
		}

		@Override
		public void onDownloadReportSuccess(Map<String, Object> results) {
			// Only the group totals reach the typed callback. The driver collection stays in the
			// map.
			onDownloadReportSuccess((SerializableSparseArray<AggregatedAssetTrackerGroupSummary>) results.get("AssetTrackerTotalByGroup"));
		}

		protected abstract void onDownloadReportSuccess(SerializableSparseArray<AggregatedAssetTrackerGroupSummary> totalByGroup);
	}

	/**
	 * Runs the activity download and then the asset tracker download, and merges their maps for a
	 * six-argument callback.
	 */
	public static abstract class DownloadReportsTask extends AbstractDownloadReportsTask {

		public DownloadReportsTask(Activity context, String msg) {
			super(context, msg);

		}

		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long mSelectedFleetId) throws UserMessageException {
			Map<String, Object> results = new HashMap<String, Object>();

			Map<String, Object> reports = Registry.getReportService().downloadReports(mContext, startDate, endDate, mSelectedFleetId);

			// Runs only if the first download returned. If that one threw, its message goes to the
			// error callback and this request is never sent.
			Map<String, Object> assetTrackerReports = Registry.getReportService().downloadAssetTrackerReports(mContext, startDate, endDate, mSelectedFleetId);

			// The two maps share no keys, so putAll keeps every entry from both. A reply without
			// the success flag leaves its keys out, and the callback receives null for them.
			results.putAll(reports);
			results.putAll(assetTrackerReports);

			return results;
		}

		public final void onDownloadReportSuccess(Map<String, Object> results) {
			// Each key must match what downloadReports and the asset tracker download wrote. The
			// casts are unchecked, so a type mismatch would only surface where a value is used.
			onDownloadReportSuccess(
					(SerializableSparseArray<AggregatedGroupActivitySummary>) results.get("totalsByGroup"),
					(SerializableSparseArray<List<DailyGroupActivitySummary>>) results.get("dailyByGroup"),
					(SerializableSparseArray<List<AggregatedDriverActivitySummary>>) results.get("driverTotalsByGroup"),
					(SerializableSparseArray<AggregatedAssetTrackerGroupSummary>) results.get("AssetTrackerTotalByGroup"),
					(SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>>) results.get("AssetTrackerTotalByDriver"),
					(SerializableSparseArray<List<AggregatedDriverActivitySummary>>) results.get("totalsByAppDriver"));
		}

		public abstract void onDownloadReportSuccess(
				SerializableSparseArray<AggregatedGroupActivitySummary> totalsByFleet,
				SerializableSparseArray<List<DailyGroupActivitySummary>> dailyByFleet,
				SerializableSparseArray<List<AggregatedDriverActivitySummary>> driverTotalByFleet,
				SerializableSparseArray<AggregatedAssetTrackerGroupSummary> totalsAssetTrackerByGroup,
				SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> assetTrackerTotalsByDriver,
				SerializableSparseArray<List<AggregatedDriverActivitySummary>> appDriverTotalsByFleet

		);
	}

	/**
	 * Runs downloadSafetyReport for the reportFor and entity id given at construction and hands
	 * the model, or null for a reply without the success flag, to the typed callback.
	 */
	public static abstract class DownloadSafetyReportTask extends AbstractDownloadReportsTask {
		protected int reportFor;
		protected long mEntityId;

		/**
		 * Map key passed only between this task's performDownload and its onDownloadReportSuccess.
		 */
		private static final String KEY_DATA = "DATA";

		protected DownloadSafetyReportTask(Activity activity, int reportFor, long entityId) {
			super(activity, Registry.getContext().getString(R.string.please_wait));
			this.reportFor = reportFor;
			this.mEntityId = entityId;
		}

		/**
		 * extraId is not used. reportFor and mEntityId come from the constructor.
		 */
		@Override
		protected Map<String, Object> performDownload(Long startDate, Long endDate, Long extraId) throws UserMessageException {
			// return a map with the results.
			return new HashMap<String, Object>() {

				private static final long serialVersionUID = -7255691032480219268L;

				{
					// grab want we need.
					put(KEY_DATA, Registry.getReportService().downloadSafetyReport(mContext, reportFor, mEntityId, startDate, endDate));
				}
			};
		}

		@Override
		public void onDownloadReportSuccess(Map<String, Object> result) {
			// The cast matches the value put under KEY_DATA in performDownload, which may be null.
			onDownloadReportSuccess((SafetyReportModel) result.get(KEY_DATA));
		}

		protected abstract void onDownloadReportSuccess(SafetyReportModel result);
	}

	//endregion
}
