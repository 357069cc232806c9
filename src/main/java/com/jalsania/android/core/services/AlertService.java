/*
 * Wraps the alert-related REST calls. Each public method builds a request, sends it through the
 * shared rest client from Registry, and turns a successful response into model objects. It uses
 * org.json for entity summaries and Gson for alert lists, alert details, geofences and media.
 * Failure is reported by returning null, and INVALID_LOGIN and INSUFFICIENT_PERMISSION are also
 * shown to the user through AlertUtil.showErrorAlert. Any exception thrown inside a try block,
 * including a UserMessageException raised there, is rewrapped as a UserMessageException built from
 * rest_get_alerts_error and the original message. getMediaDetails instead turns parse errors into
 * null.
 */
package com.jalsania.android.core.services;

import android.content.Context;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.AlertDetailModel;
import com.jalsania.android.core.models.EntityAlertSummary;
import com.jalsania.android.core.models.dashcam.AlertVideoModel;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.alerts.AlertGeoFenceModel;
import com.jalsania.android.core.views.alerts.AlertModel;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertService {

    private static final String KEY_ALERT_LIST_AND_COUNT_FOR_ENTITY= "alertListWithAlertCount";
    private static final String KEY_ENTITY_ID = "entityId";
    private static final String KEY_ENTITY_TYPE = "entityType";
    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_END_DATE = "endDate";
    private static final String KEY_VEHICLE_DRIVER_ID = "vehicleDriverId";
    private static final String KEY_APP_DRIVER_ID = "appDriverId";
    private static final String KEY_ALERT_TYPE_CODES = "alertTypeCodes";

    /**
     * Response key holding the per-entity summary array that downloadAlertsForSelectedEntity
     * reads.
     */
    private static final String KEY_ENTITY_LIST_ALERT_COUNT = "entityListWithAlertCount";
    private static final String KEY_ENTITY_IDS = "entityIds";
    private static final String KEY_ALERTS = "alerts";
    private static final String KEY_ALERT = "alert";
    private static final String KEY_ALERT_ID = "alertId";
    private static final String KEY_DESCENDING = "descending";


    /**
     * clearCache has an empty body, so calling either method changes nothing.
     */
    public void clearData() {
        clearCache();
    }
    public void clearCache() {

    }

    /**
     * Posts the entity type, date range, driver ids and alert codes, and returns one
     * EntityAlertSummary per object in the response's entityListWithAlertCount array. It returns
     * null when the call is not successful and an empty list when the array is absent or empty.
     * Entries that are not objects are skipped. startDate and endDate must be non-null, because
     * getTime on null throws and that surfaces as a UserMessageException.
     */
    public ArrayList<EntityAlertSummary> downloadAlertsForSelectedEntity(Context context,String entityType, Date startDate, Date endDate, Long vehicleDriverId, Long appDriverId, ArrayList<String> alertTypeCodes) throws UserMessageException {
        ArrayList<EntityAlertSummary> alertSummaryArrayList = null;
        try {
            JSONObject jsonRequestBody = new JSONObject();
            jsonRequestBody.put(KEY_ENTITY_TYPE, entityType);
            jsonRequestBody.put(KEY_START_DATE,startDate.getTime());
            jsonRequestBody.put(KEY_END_DATE,endDate.getTime());
            // A null id is passed to put, and org.json removes the key in that case, so the
            // request simply omits it.
            jsonRequestBody.put(KEY_VEHICLE_DRIVER_ID,vehicleDriverId);
            jsonRequestBody.put(KEY_APP_DRIVER_ID, appDriverId);
            JSONArray jsonAlertCodes = new JSONArray(alertTypeCodes);
            jsonRequestBody.put(KEY_ALERT_TYPE_CODES, jsonAlertCodes);
            String requestUrl = "/ibis/rest/lxdispatch/alerts/v2/getEntityListAndAlertCount";
            RestResponse restResponse = Registry.getRestClient().postJson(context,requestUrl, jsonRequestBody);
            if(restResponse.isSuccess()) {
                // Reads only the data part of the response, unlike the Gson methods below, which
                // parse the whole JSON value.
                JSONObject jsonResponse = restResponse.getDataJsonValue();
                if (jsonResponse == null){
                    // Thrown inside the try, so the catch below rewraps it. The user then sees
                    // rest_get_alerts_error with the no-data text as its argument, not the no-data
                    // message alone.
                    throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));
                }

                alertSummaryArrayList = new ArrayList<EntityAlertSummary>();
                JSONArray entitySummaryList = jsonResponse.optJSONArray(KEY_ENTITY_LIST_ALERT_COUNT);
                if(entitySummaryList != null && entitySummaryList.length() != 0) {
                    for (int i = 0; i < entitySummaryList.length(); i++) {
                        JSONObject entitySummaryJSON = entitySummaryList.optJSONObject(i);
                        if (entitySummaryJSON != null) {
                            alertSummaryArrayList.add(EntityAlertSummary.fromJson(entitySummaryJSON));
                        }
                    }
                }

            } else {
                // Any non-success status returns null with no dialog, unlike the other download
                // methods.
                return null;
            }

        } catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_alerts_error, e.getMessage()));
        }
        return alertSummaryArrayList;
    }
    /**
     * Posts the date range, limit, filter id lists and sort order, and parses the whole successful
     * response into an AlertModel with Gson. It returns null for every non-success status. Only
     * INVALID_LOGIN and INSUFFICIENT_PERMISSION also show an error dialog; other codes fall
     * through to the final return with alertList still null.
     */
    public AlertModel downloadAlerts(Context context, Long  startDate, Long endDate,int limit, List<String> alertTypeCodes, List<Long> fleetIds, List<Long> vehicleIds, List<Long>driverIds, boolean descending ) throws UserMessageException{
        AlertModel alertList = null;
        Registry.getUserService().getCredentials();
        try {
            JSONObject requestBodyJson = new JSONObject();
            requestBodyJson.put("startDate",startDate);
            requestBodyJson.put("endDate",endDate);
            requestBodyJson.put("limit",limit);
            // Each list becomes a JSON array in the request body, keeping its element order.
            JSONArray jsonAlertCodes = new JSONArray(alertTypeCodes);
            requestBodyJson.put("alertTypeCodes", jsonAlertCodes);

            JSONArray jsonFleetIds = new JSONArray(fleetIds);
            requestBodyJson.put("fleetIds", jsonFleetIds);

            JSONArray jsonVehicleIds = new JSONArray(vehicleIds);
            requestBodyJson.put(Constants.KEY_VEHICLEIDs, jsonVehicleIds);

            JSONArray jsonDriverIds = new JSONArray(driverIds);
            requestBodyJson.put(Constants.KEY_DRIVERIDs, jsonDriverIds);

            requestBodyJson.put(KEY_DESCENDING,descending);

            String requestUrl = "/ibis/rest/mobile/alert/getAlerts";
            RestResponse restResponse = Registry.getRestClient().postJson(context,requestUrl, requestBodyJson);
            if (restResponse.isSuccess()) {
              Gson gson = new GsonBuilder().create();
              // A response that does not match AlertModel makes Gson throw, and the catch turns
              // that into a UserMessageException.
              alertList = gson.fromJson(restResponse.getJsonValue().toString(), AlertModel.class);
            } else {
                // Status codes are compared ignoring case; a null status code throws
                // NullPointerException, which the catch rewraps.
                if(restResponse.getStatusCode().equalsIgnoreCase("INVALID_LOGIN"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                    return alertList;
                }
                else if(restResponse.getStatusCode().equalsIgnoreCase("INSUFFICIENT_PERMISSION"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                    return alertList;
                }

            }
        }
        catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_alerts_error, e.getMessage()));

        }
        return  alertList;
    }

    /**
     * Follows the same flow as downloadAlerts, with only the alert id in the body and
     * AlertDetailModel as the Gson target.
     */
    public AlertDetailModel downloadAlert(Context context, Long alertId) throws UserMessageException{
        AlertDetailModel alertDetailModel = null;
        Registry.getUserService().getCredentials();
        try {
            JSONObject requestBodyJson = new JSONObject();
            requestBodyJson.put(KEY_ALERT_ID,alertId);


            String requestUrl = "/ibis/rest/mobile/alert/getAlert";
            RestResponse restResponse = Registry.getRestClient().postJson(context,requestUrl, requestBodyJson);
            if (restResponse.isSuccess()) {
              Gson gson = new GsonBuilder().create();
              alertDetailModel = gson.fromJson(restResponse.getJsonValue().toString(), AlertDetailModel.class);
            } else {
                if(restResponse.getStatusCode().equalsIgnoreCase("INVALID_LOGIN"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                    return alertDetailModel;
                }
                else if(restResponse.getStatusCode().equalsIgnoreCase("INSUFFICIENT_PERMISSION"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                    return alertDetailModel;
                }

            }
        }
        catch (Exception e) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_alerts_error, e.getMessage()));

        }
        return  alertDetailModel;
    }

    /**
     * Exceptions are rewrapped as UserMessageException.
     */
    public AlertGeoFenceModel getAlertGeoFence(Context context,Integer Id) throws UserMessageException {
        // Stays null unless the request succeeds and parses.
        AlertGeoFenceModel alertGeoFenceModel = null;
        try {
            // Id is concatenated into the path, so a null Id requests the path ending in
            // /geofence/null.
            String requestUrl = "/ibis/rest/mobile/geofence/"+Id;
            // internalGetJson takes no Context; context is used only for the error dialogs below.
            RestResponse restResponse = Registry.getRestClient().internalGetJson(requestUrl);
            if (restResponse.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                alertGeoFenceModel = gson.fromJson(restResponse.getJsonValue().toString(), AlertGeoFenceModel.class);
            }
            else{
                // These branches do not return early; both fall through to return the still-null
                // model.
                if(restResponse.getStatusCode().equalsIgnoreCase("INVALID_LOGIN"))
                {
                   AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                }
                else if(restResponse.getStatusCode().equalsIgnoreCase("INSUFFICIENT_PERMISSION"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                }
            }
            } catch (Exception e) {
                throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_alerts_error, e.getMessage()));
            }

    return alertGeoFenceModel;
    }
    /**
     * The GET is sent outside the try, so an exception from internalGetJson reaches the caller
     * unchanged. Only failures after the request, such as a Gson parse error or a null response,
     * become a null result.
     */
    public AlertVideoModel getMediaDetails(String mediaId){
        AlertVideoModel alertVideoModel = null;
        String requestUrl = "/ibis/rest/mobile/media/"+mediaId;
        RestResponse restResponse = Registry.getRestClient().internalGetJson(requestUrl);
        try {
            JSONObject jsonRequest = new JSONObject();
            // A non-success status returns null without any dialog.
            if(restResponse.isSuccess()){
                Gson gson = new GsonBuilder().create();
                alertVideoModel = gson.fromJson(restResponse.getJsonValue().toString(), AlertVideoModel.class);
            }
        } catch (Exception ignored) {
            return null;

        }
        return alertVideoModel;
    }
}
