/*
 * Gson holder whose field name differs from its JSON key: the key entityListWithAlertCount fills
 * alertListWithAlertCount, which stays null when the key is absent.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class Data {

    @SerializedName("entityListWithAlertCount")
    @Expose
    private ArrayList<AlertListWithAlertCount> alertListWithAlertCount = null;


    public ArrayList<AlertListWithAlertCount> getAlertListWithAlertCount() {
        return alertListWithAlertCount;
    }

    public void setAlertListWithAlertCount(ArrayList<AlertListWithAlertCount> alertListWithAlertCount) {
        this.alertListWithAlertCount = alertListWithAlertCount;
    }

}
