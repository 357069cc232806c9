/*
 * Fetches the dash-cam media recorded by one tracker in a time window and parses the successful
 * response into a DashCamModel with Gson. Status handling matches AlertService: null on any
 * non-success, and an error dialog for INVALID_LOGIN and INSUFFICIENT_PERMISSION. Any exception is
 * rewrapped as a UserMessageException built from rest_get_Videos_error.
 */
package com.jalsania.android.core.services;

import android.content.Context;

import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.dashcam.DashCamModel;
import com.evneza.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DashCamService {
    /**
     * clearCache has an empty body, so clearing changes nothing.
     */
    public void clearData() {
        clearCache();
    }
    public void clearCache() {
    }

    public DashCamModel downloadDashCamVideo(Context context, Long startDate, Long endDate,Long trackerId) throws UserMessageException{
        DashCamModel dashCamVideo = null;
        try {
            // Values are concatenated without encoding, so a null argument appears as the text
            // null. For example, trackerId 5, startDate 100 and endDate 200 give
            // /ibis/rest/mobile/tracker/5/media?startDate=100&endDate=200.
            String requestUrl = "/ibis/rest/mobile/tracker/"+trackerId+"/media?startDate="+startDate+"&endDate="+endDate;
            RestResponse restResponse = Registry.getRestClient().internalGetJson(requestUrl);
            if (restResponse.isSuccess()) {
                Gson gson = new GsonBuilder().create();
                dashCamVideo = gson.fromJson(restResponse.getJsonValue().toString(), DashCamModel.class);
            }
            else{
                if(restResponse.getStatusCode().equalsIgnoreCase("INVALID_LOGIN"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                    return dashCamVideo;
                }
                else if(restResponse.getStatusCode().equalsIgnoreCase("INSUFFICIENT_PERMISSION"))
                {
                    AlertUtil.showErrorAlert(context, restResponse.getStatusCodeMessage());
                    return dashCamVideo;
                }

            }
        } catch (Exception e) {
            // Parse failures and a null status code both end here as a UserMessageException
            // carrying the original message.
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_Videos_error, e.getMessage()));
        }
        return dashCamVideo;
    }
}
