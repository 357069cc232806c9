/*
 * Holds a Gson-mapped download response, a response type plus a list of dashcam videos, and
 * supplies the newest-first ordering the video list sorts with.
 */
package com.jalsania.android.core.views.dashcam;

import com.jalsania.android.core.models.dashcam.DashCamVideo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

public class DashCamModel {

    @SerializedName("responseType")
    @Expose
    private String responseType;
    @SerializedName("data")
    @Expose
    private ArrayList<DashCamVideo> data = null;

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public ArrayList<DashCamVideo> getData() {
        return data;
    }

    public void setData(ArrayList<DashCamVideo> data) {
        this.data = data;
    }

    /**
     * Sorts the {@link DashCamVideo} by latest {@link DashCamVideo#getDateCapturedInMillis()}.
     */
    public static final Comparator<DashCamVideo> SORT_BY_CAPTUREDATE = new Comparator<DashCamVideo>() {

        @Override
        public int compare(DashCamVideo lhs, DashCamVideo rhs) {
            // Comparing rhs to lhs reverses the natural order: a video captured at 2000 ms sorts
            // before one at 1000 ms.
            return Long.compare(rhs.getDateCapturedInMillis(), lhs.getDateCapturedInMillis());
        }

    };


}
