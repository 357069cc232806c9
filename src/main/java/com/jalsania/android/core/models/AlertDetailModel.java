package com.jalsania.android.core.models;

/**
 * Server reply (whole envelope, read by Gson) for one alert: data.alert.
 */
public class AlertDetailModel {

    private AlertDetailData data;

    public AlertDetailData getData() {
        return data;
    }
}
