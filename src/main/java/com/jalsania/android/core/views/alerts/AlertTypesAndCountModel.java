package com.jalsania.android.core.views.alerts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the alert-list-and-alert-count response: one count per alert type.
 */
public class AlertTypesAndCountModel {

    @SerializedName("data")
    @Expose
    private DataModel data;

    DataModel getData() {
        return data;
    }
}
