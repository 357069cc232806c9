package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the alert list response. data stays null when the JSON has no "data" field.
 */
public class AlertModel {

    @SerializedName("data")
    @Expose
    private AlertDataModel data;

    public AlertDataModel getData() {
        return data;
    }
}
