package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the single geofence response that the alert map draws.
 */
public class AlertGeoFenceModel {

    @SerializedName("data")
    @Expose
    private AlertGeoFenceData data;

    AlertGeoFenceData getData() {
        return data;
    }
}
