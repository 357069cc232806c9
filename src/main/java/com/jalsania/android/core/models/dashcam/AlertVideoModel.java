package com.jalsania.android.core.models.dashcam;

/**
 * Server reply (whole envelope, read by Gson) for one media clip.
 */
public class AlertVideoModel {

    private AlertVideoDetail data;

    public AlertVideoDetail getData() {
        return data;
    }
}
