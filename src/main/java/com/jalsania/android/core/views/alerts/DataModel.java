/*
 * Gson holder mapping the JSON key alertListWithAlertCount to a list of AlertTypesAndCount
 * entries; the field has another name, but the getter and setter keep the JSON name, and the list
 * is null when the key is absent.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class DataModel {

    @SerializedName("alertListWithAlertCount")
    @Expose
    private ArrayList<AlertTypesAndCount> alertTypesAndCounts = null;


    public ArrayList<AlertTypesAndCount> getAlertListWithAlertCount() {
        return alertTypesAndCounts;
    }

    public void setAlertListWithAlertCount(ArrayList<AlertTypesAndCount> alertListWithAlertCount) {
        this.alertTypesAndCounts = alertListWithAlertCount;
    }

}
