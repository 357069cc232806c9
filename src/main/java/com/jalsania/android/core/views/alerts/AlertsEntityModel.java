package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the entity-list-and-alert-count response: one alert count per vehicle or driver.
 */
public class AlertsEntityModel {

    @SerializedName("data")
    @Expose
    private Data data;

    Data getData() {
        return data;
    }
}
