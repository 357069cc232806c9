package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "data" part of the alert list response: the alerts, in the order the server sent them.
 */
public class AlertDataModel {

    @SerializedName("alerts")
    @Expose
    private ArrayList<Alert> alerts = null;

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }
}
