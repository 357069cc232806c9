/*
 * Serves the map screens: it reads and stores driver positions and map settings in a local table,
 * and downloads positions, driver history, route replays, drivers, maintenance reminders, geofence
 * activity and report cards through the app's REST client. The user's role decides which positions
 * are loaded or downloaded. Drivers get only their own vehicle driver, limited users get their
 * fleet unless they are in the default fleet or none, and everyone else gets everything. Each
 * restricted download also writes to LocalData whether the account has only mini trackers, plus
 * tracker counts by kind and by group. Instance state is a driver filter and two lazily computed
 * wording strings, which clearCache resets; clearData also wipes stored positions and settings.
 */
package com.jalsania.android.core.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.DriverManagement.DriverManagement;
import com.jalsania.android.core.models.DriverManagement.VehicleAssignment;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.DriverStop;
import com.jalsania.android.core.models.MapSettings;
import com.jalsania.android.core.models.ReportCard;
import com.jalsania.android.core.models.TrackerInfo.TrackerInfo;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.models.maintenance.CompleteMaintenance;
import com.jalsania.android.core.models.maintenance.Maintenance;
import com.jalsania.android.core.models.messageCount;
import com.jalsania.android.core.models.routereplay.RouteReplay;
import com.jalsania.android.core.util.DriverHistory;
import com.jalsania.android.core.util.MapDriverFilter;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SendRequestException;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.GeoFence.GeoFenceModel;
import com.jalsania.android.core.views.map.MapActivity;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapService {

	private static final String KEY_APP_DRIVERS = "positions";
	private static final String KEY_DRIVER_POSITIONS = "positions";
	private static final String KEY_DRIVER_IDS = "driverIds";
  private static final String KEY_MONTH = "month";
  private static final String KEY_YEAR = "year";

  private static final String KEY_REPORT_CARD = "reportCard";

	/**
	 * Shared placeholder position standing for no driver; the static block gives it vehicle driver
	 * id 0 and first name "None". getNoneDriverPosition hands out this one instance, so a change
	 * any caller makes to it is seen by every other caller.
	 */
	private static final DriverPosition noneDriverPosition = new DriverPosition();
	
	/**
	 * Where clauses for the local position table; the ? is bound to the id written as decimal text
	 * by Long.toString, e.g. fleet 12 becomes "12".
	 */
	private static final String QUERY_VEHICLE_DRIVER_ID = "vehicle_driver_id = ?";
	private static final String QUERY_FLEET_ID = "fleet_id = ?";
	
	private static final String KEY_DRIVER_ID = "driverId";
	private static final String KEY_STARTTIME = "startTime";
	private static final String KEY_ENDTIME = "endTime";
	private static final String KEY_PLATFORM = "platform";
	private static final String KEY_VERSION = "version";
  private static final String KEY_DRIVER_STOPS = "driverStops";
  private static final String KEY_DRIVER_HISTORY_POSITIONS = "driverPositions";
  private static final String KEY_START_DATE = "startDateTime";
  private static final String KEY_END_DATE = "endDateTime";
  private static final String KEY_FLEET_ID = "fleetId";
  private static final String KEY_VEHICLE_DRIVER_ID = "vehicleDriverId";


	/**
	 * Current map driver filter, held only in memory on this service; clearCache swaps in a fresh
	 * one and setMapDriversFilter replaces it.
	 */
	private MapDriverFilter mapDriverFilter = new MapDriverFilter();

  private String latitude;
  private String longitude;
  /**
   * Lazily filled tracker wording (vehicle, asset or device, and a matching label); null or empty
   * means not yet computed, see the getters near the end.
   */
  private String vehicleAssetDeviceTerm;
  private String vehicleAssetDeviceLabel;

  static {
		noneDriverPosition.setVehicleDriverId(0L);
		noneDriverPosition.setVehicleDriverFirstName("None");
	}

	/**
	 * Resets only in-memory state: the filter goes back to a new default, and both wording strings
	 * become null so the next getter recomputes them from stored positions.
	 */
	public void clearCache() {
		mapDriverFilter = new MapDriverFilter();
    vehicleAssetDeviceTerm = null;
    vehicleAssetDeviceLabel = null;
  }

	/**
	 * Calls clearCache first, then deletes every stored DriverPosition and MapSettings row, so the
	 * next getMapSettings falls back to building defaults.
	 */
	public void clearData() {
		clearCache();
		
		DriverPosition.deleteAll(DriverPosition.class);
		MapSettings.deleteAll(MapSettings.class);
	}

	public DriverPosition getNoneDriverPosition() {
		return noneDriverPosition;
	}

	public List<DriverPosition> loadRestrictedDriverPositions() {
		// Reads the stored table, not the server; the role checks run in the same order as in
		// downloadRestrictedDriverPositions: driver first, then limited user, then everyone else.
		User user = Registry.getUserService().getUser();

		if (user.isDriver()) {
			// The list holds at most one entry, and it is empty when no stored position
			// matches the user's vehicle driver id.
			List<DriverPosition> positions = new ArrayList<DriverPosition>();
			
			if (user.getVehicleDriverId() != null) {
				DriverPosition driverPosition = loadDriverPosition(user.getVehicleDriverId());
				if (driverPosition != null)
					positions.add(driverPosition);
			}
			
			return positions;
		} else if (user.isLimitedUser()) {
			// A limited user in the default fleet or in none sees every stored position; otherwise
			// only rows whose fleet_id equals the user's fleet id.
			if (Registry.getUserService().isInDefaultOrNoFleet())
				return loadDriverPositions();
			else
				return loadDriverPositions(Registry.getUserService().getUserFleetId());
		}

		// Any other role gets every stored position.
		return loadDriverPositions();
	}

	public List<DriverPosition> loadDriverPositions() {
		return DriverPosition.listAll(DriverPosition.class);
	}

	public List<DriverPosition> loadDriverPositions(long fleetId) {
		return DriverPosition.find(DriverPosition.class, QUERY_FLEET_ID, Long.toString(fleetId));
	}
	
	public DriverPosition loadDriverPosition(long vehicleDriverId) {
		// When several rows share the vehicle driver id, only the first row the query returns is
		// used.
		List<DriverPosition> positions = DriverPosition.find(DriverPosition.class, QUERY_VEHICLE_DRIVER_ID, Long.toString(vehicleDriverId));

		if (positions == null || positions.isEmpty())
			return null;

		return positions.get(0);
	}

  public DriverPosition loadDriverPosition(AppDriver appDriver) {
    // A null driver, a null id and id 0 all give null without querying; 0 is the id of the
    // placeholder from getNoneDriverPosition, so that placeholder never resolves to a stored row
    // here.
    if (appDriver == null) return null;
    Long vehicleDriverId = appDriver.getVehicleDriverId();
    if (vehicleDriverId == null || vehicleDriverId == 0){
      return null;
    }
    return loadDriverPosition(vehicleDriverId);
  }

	public List<DriverPosition> downloadRestrictedDriverPositions(Context context) throws UserMessageException {
		User user = Registry.getUserService().getUser();

		if (user.isDriver()) {
      // For a driver the request asks only for the user's own id; with a null id,
      // downloadDriverPosition returns an empty list without sending any request.
      List<DriverPosition> all = downloadDriverPosition(context, user.getVehicleDriverId());
      // Keep only the positions of the user's own vehicle driver; tracker counts use all downloaded positions
      List<DriverPosition> positions = new ArrayList<>();
      Long vehicleDriverId = user.getVehicleDriverId();
      // With no vehicle driver id, the mini-only flag is cleared and all tracker counts are stored
      // as zero from the empty list.
      if (vehicleDriverId == null) {
        LocalData.setIsMiniOnlyAccount(false);
        saveTrackerCount(positions);
        return positions;
      }
      if (all != null && all.size() > 0){
        for (DriverPosition dp : all){
          if (dp.getVehicleDriverId() != null && dp.getVehicleDriverId().longValue() == vehicleDriverId.longValue()) {
            positions.add(dp);
          }
        }
      }
      // The mini-only flag and the counts come from everything downloaded, not from the filtered
      // list. For example, three downloaded positions of which one is the driver's give a stored
      // total of 3 but return one position.
      boolean isMiniOnlyAccount = isMiniOnlyAccount(all);
      LocalData.setIsMiniOnlyAccount(isMiniOnlyAccount);
      saveTrackerCount(all);
      return positions;
		} else if (user.isLimitedUser()) {
			List<DriverPosition> positions;
			if (Registry.getUserService().isInDefaultOrNoFleet())
				positions = downloadDriverPositions(context);
			else
				positions = downloadDriverPositions(context, Registry.getUserService().getUserFleetId());

      // Every branch ends in the same order: set the mini-only flag, store the tracker counts,
      // then return. The positions go back to the caller and are not written to the local table
      // here.
      boolean isMiniOnlyAccount = isMiniOnlyAccount(positions);
      LocalData.setIsMiniOnlyAccount(isMiniOnlyAccount);
      saveTrackerCount(positions);
      return positions;
		}

		List<DriverPosition> positions = downloadDriverPositions(context);

    boolean isMiniOnlyAccount = isMiniOnlyAccount(positions);
    LocalData.setIsMiniOnlyAccount(isMiniOnlyAccount);
    saveTrackerCount(positions);
    return positions;
	}

	public ArrayList<DriverPosition> downloadDriverPositions(Context context) throws UserMessageException {
		// Posts with null parameters, so the request carries no fleetId or driverIds key.
		return downloadDriverPositionsParam(context, null, true);
	}

	public ArrayList<DriverPosition> downloadDriverPositions(Context context, long fleetId) throws UserMessageException {
		try {
      JSONObject jsonParams = new JSONObject();
      // The body is a single fleetId key, e.g. {"fleetId":12}; a JSONException while building it
      // is reported with the same positions error text as a failed download.
      jsonParams.put(KEY_FLEET_ID, fleetId);
			return downloadDriverPositionsParam(context, jsonParams, false);
		} catch (JSONException exception) {
			throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_driver_positions_error, exception.getMessage()));
		}
	}

	public ArrayList<DriverPosition> downloadDriverPositions(Context context, List<Long> driverIds) throws UserMessageException {
		try {
			JSONObject jsonParams = new JSONObject();
			// The ids go in as a JSON array, e.g. ids 4 and 9 give {"driverIds":[4,9]}; putOpt
			// skips the key when the value is null.
			jsonParams.putOpt(KEY_DRIVER_IDS, new JSONArray(driverIds));

			return downloadDriverPositionsParam(context, jsonParams, false);
		} catch (JSONException exception) {
			throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_driver_positions_error, exception.getMessage()));
		}
	}

	public ArrayList<DriverPosition> downloadDriverPosition(Context context, Long vehicleDriverId) throws UserMessageException {
		List<Long> driverIds = new ArrayList<>();

    // Returning early avoids a request with a null id and gives an empty, modifiable list.
    if (vehicleDriverId == null){
      return new ArrayList<>();
    }
		driverIds.add(vehicleDriverId);

		return downloadDriverPositions(context, driverIds);
		}

	/**
	 * downloadDriverPositionsParam makes a service call to return the proper map pins based on the users account parameters.
	 * Any failure is logged and reaches the caller as a UserMessageException.
	 * @param context
	 * @param jsonParams - may be null
	 * @return Json AppDrivers formated to DriverPositions
	 * @throws UserMessageException
	 */
	private ArrayList<DriverPosition> downloadDriverPositionsParam(Context context, JSONObject jsonParams, boolean saveData) throws UserMessageException {
		// Every failure, including the missing-data UserMessageException thrown below and any
		// non-success response, reaches the caller as a UserMessageException. The message and
		// work-order counts are updated before the
		// positions are parsed, so they change even if parsing later fails.
		RestResponse response;

		try {
			response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/map/getPositions", jsonParams);

			if (response.isSuccess()) {
				JSONObject data = response.getDataJsonValue();
				if (data == null)
					throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));

				// optInt yields 0 when a counter is missing, so an absent key sets the stored
				// count to 0.
				messageCount.setNewMessageCount(data.optInt("newMessageCount"));
				messageCount.setNewWorkOrderCount(data.optInt("newWorkOrderCount"));

      // Only the "positions" array of the data object is read; a missing array becomes an empty
      // list through extractDriverPositions.
      return extractDriverPositions(data.optJSONArray("positions"));
			}
		} catch (Exception e) {
			// A null exception message is logged as the text "null" by String.valueOf.
			Log.d("ExceptionGetPosition", String.valueOf(e.getLocalizedMessage()));
			if (e instanceof UserMessageException)
				throw (UserMessageException) e;
			throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_driver_positions_error, e.getMessage()));
		}

		// Reached only when the response was not a success; the server's error message is used
		// first, with the status code message as fallback.
		String message = response.getErrorMessage() != null ? response.getErrorMessage() : response.getStatusCodeMessage();
		throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_driver_positions_error, message));
	}

	private ArrayList<DriverPosition> extractDriverPositions(JSONArray jDriverPositions) {
		ArrayList<DriverPosition> positions = new ArrayList<DriverPosition>();
		
		// A null or empty array gives a new empty list, never null.
		if (jDriverPositions == null || jDriverPositions.length() == 0)
			return positions;

		for (int i = 0; i < jDriverPositions.length(); i++) {
      JSONObject jdriver = jDriverPositions.optJSONObject(i);
      try {
        // Each entry's latitude and longitude strings are copied into the instance fields, so
        // after the loop they hold the last entry's values. A missing lat or lng is logged, and
        // the entry is still converted and added.
        latitude = jdriver.getString("lat");
        longitude = jdriver.getString("lng");
      } catch (JSONException e) {
        Log.d("LatLngError", e.getMessage());
        e.printStackTrace();
      }
      positions.add(DriverPosition.fromJson(jdriver));
		}

		return positions;
	}
	
	protected void saveDriverPositions(JSONArray jDriverPositions, boolean flushData) {

		// Parses the array the same way as a download, then stores it through the list overload
		// below.
		saveDriverPositions(extractDriverPositions(jDriverPositions), flushData);
		
	}

	private void saveDriverPositions(List<DriverPosition> positions, boolean flushData) {
		// An empty list changes nothing, even with flushData set, so stored positions survive an
		// empty result.
		if (positions.size() > 0) {
			// Flush mode replaces the whole table; otherwise only rows for drivers in the list are
			// replaced. For example, storing drivers 4 and 9 over stored drivers 4 and 7 leaves
			// the new 4, the new 9 and the old 7.
			if (flushData) {
				DriverPosition.deleteAll(DriverPosition.class);
				
				for (DriverPosition dp : positions)
					dp.save();
			} else {
				for (DriverPosition dp : positions) {
					// Replace any stored position of the same vehicle driver
					DriverPosition drPos = loadDriverPosition(dp.getVehicleDriverId());
					
					if (drPos != null)
						drPos.delete();
					
					dp.save();
				}
			}
		}
	}

  public DriverHistory getDriverHistory(Context context, Long vehicleDriverId, Date startDate, Date endDate) throws UserMessageException {

    try {
      Registry.getUserService().getCredentials();

      JSONObject jsonParams = new JSONObject();
      jsonParams.put(KEY_DRIVER_ID, vehicleDriverId);
      // Dates are sent as epoch milliseconds from Date.getTime; a null date fails here and ends as
      // the history error message.
      jsonParams.put(KEY_START_DATE, startDate.getTime());
      jsonParams.put(KEY_END_DATE, endDate.getTime());

      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/map/getDriverHistory", jsonParams);

      if (! response.isSuccess()) {
        throw new UserMessageException(response.getErrorMessage());
      }
      JSONObject data = response.getDataJsonValue();
      if (data == null) {
        throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));
      }

      DriverHistory driverHistory = new DriverHistory();
      // When no positions come back, the history is returned with neither positions nor stops set,
      // and any stops in the response are ignored.
      JSONArray positions = data.optJSONArray(KEY_DRIVER_HISTORY_POSITIONS);
      if (positions == null || positions.length() == 0) {
        // no positions returned; positions and stops are left unset
      } else {
        ArrayList<DriverPosition> driverPositions = new ArrayList<>();
        for (int i = 0; i < positions.length(); i++) {
          JSONObject pos = positions.optJSONObject(i);
          // Null array entries are skipped, so the list can be shorter than the array.
          if (pos != null){
            DriverPosition driverPosition = DriverPosition.fromJson(pos);
            driverPositions.add(driverPosition);
          }
        }
        driverHistory.setDriverPositions(driverPositions);
        ArrayList<DriverStop> driverStops = new ArrayList<>();
        JSONArray stops = data.optJSONArray(KEY_DRIVER_STOPS);
        // Stops are read only when positions are present; a missing stops array leaves an empty,
        // non-null stop list.
        if (stops != null && stops.length() > 0){
          for (int i = 0; i < stops.length(); i++) {
            JSONObject stop = stops.optJSONObject(i);
            if (stop != null){
              DriverStop driverStop = DriverStop.fromJson(stop);
              driverStops.add(driverStop);
            }
          }
        }
        driverHistory.setDriverStops(driverStops);
      }

      return driverHistory;
    } catch (Exception e) {
      throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_driver_history_error, e.getMessage()));
    }
  }

  /**
   * Unlike getDriverHistory, Gson maps the whole response JSON, not its data object, onto
   * RouteReplay. A failed response, a JSONException or a SendRequestException gives null; other
   * runtime exceptions reach the caller.
   */
  public RouteReplay getRouteReplay(Context context, Long vehicleDriverId, Date startDate, Date endDate) {
    try {
      Registry.getUserService().getCredentials();

      JSONObject jsonParams = new JSONObject();
      jsonParams.put(KEY_DRIVER_ID, vehicleDriverId);
      jsonParams.put(KEY_START_DATE, startDate.getTime());
      jsonParams.put(KEY_END_DATE, endDate.getTime());
      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/map/getRoutes", jsonParams);

      if (response.isSuccess()) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(response.getJsonValue().toString(), RouteReplay.class);
      }
    } catch (JSONException | SendRequestException e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Posts the fixed platform "Android" and version "1", and maps the whole response JSON onto
   * DriverManagement; failures give null as in getRouteReplay.
   */
  public DriverManagement getDrivers(Context context) {
    JSONObject jsonParamsGeneric;
    try {
      Registry.getUserService().getCredentials();
      jsonParamsGeneric= new JSONObject();
      jsonParamsGeneric.put(KEY_PLATFORM, "Android");
      jsonParamsGeneric.put(KEY_VERSION, "1");
      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/dispatch/getDrivers", jsonParamsGeneric);

      if(response.isSuccess())
      {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(response.getJsonValue().toString(),DriverManagement.class);
      }
    } catch (JSONException | SendRequestException e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Sends appDriverId with an empty platform and version "1"; the whole response is mapped onto
   * VehicleAssignment, or null on failure.
   */
  public VehicleAssignment assignVehicle(Context context, long appDriverId, long driverId) {
    JSONObject jsonParamsGeneric;
    try {
      Registry.getUserService().getCredentials();
      jsonParamsGeneric= new JSONObject();
      jsonParamsGeneric.put(KEY_PLATFORM, "");
      jsonParamsGeneric.put(KEY_VERSION, "1");
      jsonParamsGeneric.put("appDriverId", appDriverId);
      // A driverId of 0 stands for no driver. The key is then put with null, which org.json treats
      // as removing it, so the request has no driverId key at all.
      if(driverId != 0) jsonParamsGeneric.put("driverId", driverId);
      else jsonParamsGeneric.put("driverId", null);

      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/dispatch/assignDriverToVehicle", jsonParamsGeneric);
      if(response.isSuccess())
      {
        Gson gson= new GsonBuilder().create();
        return gson.fromJson(response.getJsonValue().toString(),VehicleAssignment.class);
      }
    } catch (JSONException | SendRequestException e) {
      e.printStackTrace();
    }
    return null;
  }
  public Maintenance getListOfReminders(Context context){
      JSONObject jsonParamsGeneric;
      try{
          jsonParamsGeneric=new JSONObject();
          jsonParamsGeneric.put(KEY_PLATFORM,"Android");
          PackageInfo packageInfo;
          try{
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version text is built from the installed package, e.g. versionName 2.3 and
            // versionCode 45 give "v2.3 b45 " with a trailing space.
            jsonParamsGeneric.put("version","v" + packageInfo.versionName + " b" + packageInfo.versionCode + " ");
          }
          catch(PackageManager.NameNotFoundException e){
              e.printStackTrace();
              // If the package cannot be found, the version falls back to "1" under the same key.
              jsonParamsGeneric.put(KEY_VERSION, "1");
          }
          RestResponse response=Registry.getRestClient().postJson(context,"/ibis/rest/mobile/maintenance/getActiveReminders",jsonParamsGeneric);
          if(response.isSuccess()){
              Gson gson=new GsonBuilder().create();
              // The whole response is mapped onto Maintenance; a failed response or a caught
              // exception gives null.
              return gson.fromJson(response.getJsonValue().toString(),Maintenance.class);
          }
  }catch(JSONException | SendRequestException e){
      e.printStackTrace();
  }
        return null;
    }

  public CompleteMaintenance completeMaintenanceReminder(Context context, Long reminderId, Integer currOdometer, Integer currEngineHrs, Integer currMachineHrs, Double cost, Integer nxtServiceMiles, Integer nxtMachineHrs, Integer nxtEngineHrs, Date completedDate, Date nxtServiceDate, String notes) {
    JSONObject jsonParamsGeneric;
    // yyyyMMdd gives eight digits with no separators, using the device's default time zone, so the
    // day written is the local calendar day of the Date; a null date stays null.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    String completedDateText = null;
    String nextServiceDate = null;
    if (completedDate != null) {
      completedDateText = dateFormat.format(completedDate);
    }
    if (nxtServiceDate != null) {
      nextServiceDate = dateFormat.format(nxtServiceDate);
    }

    try {
      jsonParamsGeneric = new JSONObject();
      jsonParamsGeneric.put("reminderId", reminderId);
      // Each optional number is sent as JSON null when missing, so its key is always present in
      // the request.
      if (currOdometer == null) jsonParamsGeneric.put("currentOdometer", JSONObject.NULL);
      else jsonParamsGeneric.put("currentOdometer", currOdometer);
      if (currEngineHrs == null) jsonParamsGeneric.put("currentEngineHours", JSONObject.NULL);
      else jsonParamsGeneric.put("currentEngineHours", currEngineHrs);
      if(currMachineHrs != null) jsonParamsGeneric.put("currentMachineHours", currMachineHrs);
      else jsonParamsGeneric.put("currentMachineHours", JSONObject.NULL);
      if(cost != null) jsonParamsGeneric.put("cost", cost);
      else jsonParamsGeneric.put("cost", JSONObject.NULL);
      if(nxtServiceMiles != null) jsonParamsGeneric.put("nextServiceMiles", nxtServiceMiles);
      else jsonParamsGeneric.put("nextServiceMiles", JSONObject.NULL);
      if(nxtMachineHrs != null) jsonParamsGeneric.put("nextMachineHours", nxtMachineHrs);
      else jsonParamsGeneric.put("nextMachineHours", JSONObject.NULL);
      if(nxtEngineHrs != null) jsonParamsGeneric.put("nextEngineHours", nxtEngineHrs);
      else jsonParamsGeneric.put("nextEngineHours", JSONObject.NULL);
      if(nextServiceDate != null) jsonParamsGeneric.put("nextServiceDate", nextServiceDate);
      else jsonParamsGeneric.put("nextServiceDate", JSONObject.NULL);

      // completedDate and notes are put as they are; with org.json a null value removes the key,
      // so a missing completed date or note is left out instead of sent as null.
      jsonParamsGeneric.put("completedDate", completedDateText);
      jsonParamsGeneric.put("notes", notes);
      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/maintenance/completeReminder", jsonParamsGeneric);

      if (response.isSuccess()) {
        Gson gson = new GsonBuilder().create();
        // The whole response is mapped onto CompleteMaintenance; a failed response or a caught
        // exception gives null.
        return gson.fromJson(response.getJsonValue().toString(), CompleteMaintenance.class);
      }
    } catch (JSONException | SendRequestException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Takes display-formatted date strings, converts them to the same yyyyMMdd form, and posts to
   * the same endpoint as completeMaintenanceReminder.
   */
  public CompleteMaintenance completeMaintenance(Context context, Long reminderId, Integer currentOdometer, Integer currentEngineHours, Integer currentMachineHours, Double cost, Integer nextServiceMiles, Integer nextMachineHours, Integer nextEngineHours, String completedDate, String nextServiceDate, String maintenanceNotes) {
    JSONObject jsonParamsGeneric;
    String completedDateText = null;
    String nextService = null;
    // Input must be an abbreviated day name, a comma, then MM/dd/yyyy; day names are parsed in the
    // device's default locale.
    DateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy");
    SimpleDateFormat cDateFormat = new SimpleDateFormat("yyyyMMdd");
    // Both dates share one try, so a bad completed date also leaves the next service date
    // unconverted. On a ParseException the converted values stay null and the request is still
    // sent.
    try {
      Date completedDay = dateFormat.parse(completedDate);
      completedDateText = cDateFormat.format(completedDay);
      if (nextServiceDate != null) {
        Date nextServiceDay = dateFormat.parse(nextServiceDate);
        nextService = cDateFormat.format(nextServiceDay);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }

    try {
      Registry.getUserService().getCredentials();
      jsonParamsGeneric = new JSONObject();
      jsonParamsGeneric.put("reminderId", reminderId);
      if (currentOdometer == null) jsonParamsGeneric.put("currentOdometer", JSONObject.NULL);
      else jsonParamsGeneric.put("currentOdometer", currentOdometer);
      if (currentEngineHours == null) jsonParamsGeneric.put("currentEngineHours", JSONObject.NULL);
      else jsonParamsGeneric.put("currentEngineHours", currentEngineHours);
      if (currentMachineHours == null) jsonParamsGeneric.put("currentMachineHours", JSONObject.NULL);
      else jsonParamsGeneric.put("currentMachineHours", currentMachineHours);
      if (cost == null) jsonParamsGeneric.put("cost", JSONObject.NULL);
      else jsonParamsGeneric.put("cost", cost);
      if (nextServiceMiles == null) jsonParamsGeneric.put("nextServiceMiles", JSONObject.NULL);
      else jsonParamsGeneric.put("nextServiceMiles", nextServiceMiles);
      if (nextMachineHours == null) jsonParamsGeneric.put("nextMachineHours", JSONObject.NULL);
      else jsonParamsGeneric.put("nextMachineHours", nextMachineHours);
      if (nextEngineHours == null) jsonParamsGeneric.put("nextEngineHours", JSONObject.NULL);
      else jsonParamsGeneric.put("nextEngineHours", nextEngineHours);
      // An unparsed or absent next service date is sent as JSON null, while a null completed date
      // drops its key as in completeMaintenanceReminder.
      if (nextService == null) jsonParamsGeneric.put("nextServiceDate", JSONObject.NULL);
      else jsonParamsGeneric.put("nextServiceDate", nextService);
      jsonParamsGeneric.put("completedDate", completedDateText);
      jsonParamsGeneric.put("notes", maintenanceNotes);
      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/maintenance/completeReminder", jsonParamsGeneric);

      if (response.isSuccess()) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(response.getJsonValue().toString(), CompleteMaintenance.class);
      }
    } catch (JSONException | SendRequestException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Start and end times go out unchanged under startTime and endTime, with an empty platform; the
   * whole response is mapped onto GeoFenceModel, or null on failure.
   */
  public GeoFenceModel getGeoFence(Context context, Long vehicleDriverId, long startTime, long endTime) {
    JSONObject jsonParamsGeneric;
    try {
      Registry.getUserService().getCredentials();
      jsonParamsGeneric= new JSONObject();
      jsonParamsGeneric.put(KEY_PLATFORM, "");
      jsonParamsGeneric.put(KEY_VERSION, "1");
      jsonParamsGeneric.put(KEY_DRIVER_ID, vehicleDriverId);
      jsonParamsGeneric.put(KEY_STARTTIME, startTime);
      jsonParamsGeneric.put(KEY_ENDTIME, endTime);
      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/geofence/getEntityGeofenceActivityForDateRange", jsonParamsGeneric);
      if(response.isSuccess())
      {
        Gson gson= new GsonBuilder().create();
        return gson.fromJson(response.getJsonValue().toString(),GeoFenceModel.class);
      }
    } catch (JSONException | SendRequestException e) {
      e.printStackTrace();
    }
    return null;
  }

  public ReportCard getReportCard(Context context, Long id, int month, int year, boolean isDriver) throws UserMessageException {

    try {
      JSONObject jsonParams = new JSONObject();
      // The id goes under driverId when isDriver is set and under appDriverId otherwise; month and
      // year are sent as given.
      if (isDriver) {
        jsonParams.put(KEY_DRIVER_ID, id);
      } else {
        jsonParams.put("appDriverId", id);
      }
      jsonParams.put(KEY_MONTH, month);
      jsonParams.put(KEY_YEAR, year);

      RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/reports/getReportCard", jsonParams);

      if (! response.isSuccess()) {
        throw new UserMessageException(response.getErrorMessage());
      }
      JSONObject data = response.getDataJsonValue();
      if (data == null) {
        throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));
      }

      // If the data has no report card object, ReportCard.fromJson receives null.
      return ReportCard.fromJson(data.optJSONObject(KEY_REPORT_CARD));
    } catch (Exception e) {
      // As in getDriverHistory, every exception, including those thrown above, is wrapped in the
      // report card error text.
      throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_report_card_error, e.getMessage()));
    }
  }

	/**
	 * Returns the first stored settings row; only when there is none does it build defaults from
	 * the map screen's static position list.
	 */
	public MapSettings getMapSettings() {
		List<MapSettings> settings = MapSettings.listAll(MapSettings.class);
		if (settings != null && settings.size() != 0)
			return settings.get(0);

		if (MapActivity.driverPositions != null) {

			int size = MapActivity.driverPositions.size();

			if (size > 0) {
				// Fewer than 50 positions, e.g. 49, take the first set of defaults; 50 or more set
				// the fourth constructor flag to true. The chosen settings are stored, so later
				// calls return the stored row.
				if (size < 50) {
					MapSettings mapSettings = new MapSettings(MapSettings.MAP_TYPE_STREET, false, true, false, false, MapSettings.Zoom_Level_Medium);
					mapSettings.save();
					mapSettingsChanged(mapSettings);
					return mapSettings;

				} else {
					MapSettings mapSettings = new MapSettings(MapSettings.MAP_TYPE_STREET, false, true, true, false, MapSettings.Zoom_Level_Medium);
					mapSettings.save();
					mapSettingsChanged(mapSettings);
					return mapSettings;
				}
			}
			// With no positions yet, plain unsaved settings are returned, so the next call tries
			// again to build stored defaults.
			return new MapSettings();
		}
		return new MapSettings();
	}

	/**
	 * Stores the given settings; it also runs right after each default is built.
	 */
	public void mapSettingsChanged(MapSettings mapSettings) {
		mapSettings.save();
	}


	public MapDriverFilter getMapDriverFilter() {
		return mapDriverFilter;
	}

	public void setMapDriversFilter(MapDriverFilter mapDriverFilter) {
		this.mapDriverFilter = mapDriverFilter;
	}

  /**
   * Scans every stored position regardless of the user's role and picks wording. Both asset and
   * non-asset trackers give device, only assets give asset, and anything else, including no
   * positions, gives vehicle. An exception during the scan is printed, and the flags found up to
   * then decide.
   */
  public void computeAndSetVehicleAssetDeviceStringValues()
  {
    boolean hasAssets = false;
    boolean hasNonAssets = false;
    try
    {
      List<DriverPosition> positions = loadDriverPositions();
      if(positions != null && positions.size() > 0)
      {
        for(DriverPosition position : positions)
        {
          // Boolean.TRUE.equals counts a null asset flag as non-asset.
          if(Boolean.TRUE.equals(position.isAssetTracker()))
          {
            hasAssets = true;
          }
          else
          {
            hasNonAssets = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if(hasAssets && hasNonAssets)
    {
      vehicleAssetDeviceTerm = Registry.getContext().getString(R.string.device);
      vehicleAssetDeviceLabel = Registry.getContext().getString(R.string.device_label);
    }
    else if(hasAssets)
    {
      vehicleAssetDeviceTerm = Registry.getContext().getString(R.string.asset);
      vehicleAssetDeviceLabel = Registry.getContext().getString(R.string.asset_label);
    }
    else
    {
      vehicleAssetDeviceTerm = Registry.getContext().getString(R.string.vehicle);
      vehicleAssetDeviceLabel = Registry.getContext().getString(R.string.vehicle_label);
    }
  }

  /**
   * Computes on first use or after clearCache. Computing sets both strings, so the label getter
   * then reuses the same result.
   */
  public String getVehicleAssetDeviceTerm()
  {
    if(StringUtil.isNullOrEmpty(vehicleAssetDeviceTerm))
    {
      computeAndSetVehicleAssetDeviceStringValues();
    }
    return vehicleAssetDeviceTerm;
  }

  public String getVehicleAssetDeviceLabel()
  {
    if(StringUtil.isNullOrEmpty(vehicleAssetDeviceLabel))
    {
      computeAndSetVehicleAssetDeviceStringValues();
    }
    return vehicleAssetDeviceLabel;
  }

	/**
	 * @return a copy of the given positions; every position is kept
	 */
	public static ArrayList<DriverPosition> copyPositions(List<DriverPosition> positions) {
		ArrayList<DriverPosition> copy = new ArrayList<DriverPosition>();
		
		if (positions == null || positions.size() == 0)
			return copy;
		
		// The new list holds the same DriverPosition objects, so a change to an element shows in
		// both lists; only adding or removing entries is independent.
		for (DriverPosition driverPosition : positions) {
				copy.add(driverPosition);
		}
		
		return copy;
	}

  /**
   * Uses the role-restricted stored positions; true as soon as one position is an asset tracker,
   * false when there are none.
   */
  public boolean hasAssetTrackers(){
    List<DriverPosition> drivers = loadRestrictedDriverPositions();
    if(drivers == null || drivers.size() <= 0){
      return false;
    }
    for (DriverPosition dp : drivers){
      if(dp.isAssetTracker()){
        return true;
      }
    }
    return false;
  }

  /**
   * Video is shown only for accessory status code ACT, in any letter case; a null code gives
   * false.
   */
  public static boolean isVideoShown(DriverPosition selectedDriverPosition) {
    return selectedDriverPosition.getAccessoryStatusCode() != null && selectedDriverPosition.getAccessoryStatusCode().equalsIgnoreCase("ACT");
  }

  /**
   * A null flag counts as false.
   */
  public static boolean isVideoHistory(DriverPosition selectedDriverPosition) {
    return selectedDriverPosition.gethasVideoHistory() != null && selectedDriverPosition.gethasVideoHistory();
  }

  /**
   * True only for a non-empty list in which every position is an asset tracker; an empty list
   * gives false.
   */
  public boolean hasAssetTrackersOnly() {
    List<DriverPosition> drivers = loadRestrictedDriverPositions();
    if(drivers == null || drivers.isEmpty()){
      return false;
    }
    for (DriverPosition dp : drivers){
      if(!dp.isAssetTracker()){
        return false;
      }
    }
    return true;
  }

  /**
   * True only when the list is non-empty and every position is a mini tracker. For example, [mini,
   * mini] gives true, while [mini, vehicle] and [] give false.
   */
  private boolean isMiniOnlyAccount(List<DriverPosition> positions) {

    if(positions != null && positions.size() > 0){
      for (DriverPosition dp : positions){
        if(!dp.isMiniTracker()){
          return false;
        }
      }
    }
    return (positions != null && positions.size() > 0);
  }

  /**
   * Each position falls into exactly one kind, checked in the order mini, asset, vehicle, so a
   * position flagged both mini and asset counts as mini.
   */
  private void saveTrackerCount(List<DriverPosition> positions) {
    int vehCount = 0;
    int assCount = 0;
    int miniCount = 0;
    if(positions != null && positions.size() > 0){
      for (DriverPosition dp : positions){
        if(dp.isMiniTracker()){
          miniCount++;
        }else if (dp.isAssetTracker()){
          assCount++;
        }else{
          vehCount++;
        }
      }
    }
    LocalData.setVehicleCount(vehCount);
    LocalData.setAssetCount(assCount);
    LocalData.setMiniCount(miniCount);
    // The same kinds per group (0 is every group), which the report screens' group lists read.
    HashMap<Long, TrackerInfo> byFleet = new HashMap<>();
    if(positions != null){
      for (DriverPosition dp : positions){
        // Each position is recorded under group 0 and under its own fleet id. A mini in fleet 5, a
        // vehicle in fleet 5 and an asset in fleet 7 give group 0 with all three kinds, 5 with
        // mini and vehicle, and 7 with asset only. A position with fleet id 0 just updates group 0
        // twice.
        for (Long fleetId : new Long[] {0L, dp.getFleetId()}){
          if(!byFleet.containsKey(fleetId)){
            byFleet.put(fleetId, new TrackerInfo(false, false, false));
          }
          TrackerInfo info = byFleet.get(fleetId);
          if(dp.isMiniTracker()){
            info.setHasMini(true);
          }else if (dp.isAssetTracker()){
            info.setHasAsset(true);
          }else{
            info.setHasVehicle(true);
          }
        }
      }
    }
    LocalData.setFleetTrackerInfoMap(byFleet);

    // The total is the list size, which for a driver counts every downloaded position, not only
    // the driver's own.
    if(positions == null){
      LocalData.setTotalCount(0);
    }else{
      LocalData.setTotalCount(positions.size());
    }
  }

  public String reverseGeocode(Context context, double latitude, double longitude) throws IOException {

    // The Geocoder is fixed to the US locale and asked for up to 10 matches. Only the first
    // address line of the first match is used, no match gives an empty string, and an IOException
    // from the lookup reaches the caller.
    Geocoder geocoder = new Geocoder(context, Locale.US);
    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 10);
    if (addressList != null && !addressList.isEmpty()) {
      return addressList.get(0).getAddressLine(0);
    }
    return "";
  }
}
