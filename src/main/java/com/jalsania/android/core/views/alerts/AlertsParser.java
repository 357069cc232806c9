/*
 * Three REST calls for the alert screens, each returning its result directly. Each builds a JSON
 * body where needed, posts it through the registry's rest client, and has Gson parse the JSON
 * value of a successful response into a model. Every failure path returns null, so callers must
 * check for it. Failures are reported differently: getAlertsModel shows a dialog for two status
 * codes, getAlertTypesAndCountModel shows one when the request throws, and getAlertTypeModel only
 * prints the stack trace.
 */
package com.jalsania.android.core.views.alerts;

import android.content.Context;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SendRequestException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertsParser {


    /**
     * Public and non-final; these are the request body keys, so reassigning one changes every
     * later request from both methods that use them.
     */
    public static String KEY_STARTDATE = "startDate";
    public static String KEY_ENDDATE = "endDate";
    public static String KEY_FLEETID = "fleetIds";
    public static String KEY_DRIVERID = "appDriverIds";
    public static String KEY_VEHICLEID = "vehicleDriverIds";


    /**
     * Both dates are sent as JSON numbers unchanged, the three id lists as arrays, the alert codes
     * as an empty array and the entity type as a string.
     */
    public AlertsEntityModel getAlertsModel(Context context, long fromDate, long toDate, List<Long> fleetIds, List<Long> driverIds, List<Long> vehicleIds, String entitytype) {
        try {

            Registry.getUserService().getCredentials();
            JSONObject postParameters = new JSONObject();
            postParameters.put(KEY_STARTDATE, fromDate);
            postParameters.put(KEY_ENDDATE, toDate);
            postParameters.put(KEY_FLEETID, new JSONArray(fleetIds));
            postParameters.put(KEY_VEHICLEID, new JSONArray(vehicleIds));
            postParameters.put(KEY_DRIVERID, new JSONArray(driverIds));
            postParameters.put(Constants.KEY_ALERTCODES, new JSONArray());
            postParameters.put(Constants.KEY_ENTITYTYPE, entitytype);

            RestResponse restResponse = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/alert/getEntityListAndAlertCount", postParameters);
            // On success the JSON value is turned back into text and parsed into
            // AlertsEntityModel.
            if (restResponse.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(restResponse.getJsonValue().toString(), AlertsEntityModel.class);
            } else {
                // Status codes are compared ignoring case; any code other than these two shows
                // nothing and falls through to return null.
                if (restResponse.getStatusCode().equalsIgnoreCase("INVALID_LOGIN")) {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                } else if ((restResponse.getStatusCode().equalsIgnoreCase("INSUFFICIENT_PERMISSION"))) {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                }
            }
        } catch (JSONException | SendRequestException e) {
            // Request and JSON errors are only printed here, with no dialog.
            e.printStackTrace();
        }
        return null;
    }

    public AlertTypesModel getAlertTypeModel(Context context) {
        try {
            Registry.getUserService().getCredentials();
            // A null body is posted; this call sends no parameters.
            RestResponse restResponse = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/alert/loadAlertTypes", null);

            if (restResponse.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(restResponse.getJsonValue().toString(), AlertTypesModel.class);

            }

        } catch (SendRequestException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AlertTypesAndCountModel getAlertTypesAndCountModel(Context context, long fromDate, long toDate, List<Long> fleetIds, List<Long> driverIds, List<Long> vehicleIds) {

        try {
            Registry.getUserService().getCredentials();
            JSONObject postParameters = new JSONObject();
            postParameters.put(KEY_STARTDATE, fromDate);
            postParameters.put(KEY_ENDDATE, toDate);
            postParameters.put(KEY_FLEETID, new JSONArray(fleetIds));
            postParameters.put(KEY_VEHICLEID, new JSONArray(vehicleIds));
            postParameters.put(KEY_DRIVERID, new JSONArray(driverIds));

            // Same body as getAlertsModel but without the alert codes and entity type keys.
            RestResponse restResponse = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/alert/getAlertListAndAlertCount", postParameters);

            if (restResponse.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(restResponse.getJsonValue().toString(), AlertTypesAndCountModel.class);

            }

        } catch (JSONException | SendRequestException e) {
            // Both exception kinds show the same fixed message; an unsuccessful response shows
            // nothing and returns null.
            AlertUtil.showErrorAlert(context, "Request error");
        }
        return null;

    }


}
