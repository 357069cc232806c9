/*
 * Gson fills the "data" array of the alert types response with AlertTypeData entries, each an
 * alert code and its display name. Both levels expose getters only, so the objects are read-only
 * after parsing.
 */
package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body of the alert types response: every alert code with its display name.
 */
public class AlertTypesModel {

    @SerializedName("data")
    @Expose
    private ArrayList<AlertTypeData> data = null;

    /**
     * Null when the JSON has no "data" array, because the field starts null and Gson leaves
     * missing fields unset.
     */
    public ArrayList<AlertTypeData> getData() {
        return data;
    }

    public static class AlertTypeData {

        @SerializedName("alertCode")
        @Expose
        private String alertCode;
        @SerializedName("alertName")
        @Expose
        private String alertName;

        /**
         * Either string is null when its key is missing from the entry.
         */
        public String getAlertCode() {
            return alertCode;
        }

        public String getAlertName() {
            return alertName;
        }
    }
}
