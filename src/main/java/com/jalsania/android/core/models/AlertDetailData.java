/*
 * Wraps a single AlertDetail under the JSON key alert, so Gson can read a response whose alert
 * object is nested one level down.
 */
package com.jalsania.android.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlertDetailData implements Serializable {

	@Expose
    @SerializedName("alert")
    private AlertDetail alert;

    public AlertDetail getAlert() {
        return alert;
    }

    public void setAlert(AlertDetail alert) {
        this.alert = alert;
    }
}
