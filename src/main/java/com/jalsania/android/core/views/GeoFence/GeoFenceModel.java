package com.jalsania.android.core.views.GeoFence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body of the geofence activity response: one Datum per geofence visit. data stays null
 * when the JSON has no "data" field.
 */
public class GeoFenceModel {

    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data = null;

    public ArrayList<Datum> getData() {
        return data;
    }
}
