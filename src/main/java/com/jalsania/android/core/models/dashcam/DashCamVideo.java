/*
 * Gson-mapped, Serializable record of one dash-cam alert clip. The thumbnail getters do not return
 * the stored value as it is: they prefix it with the API server URL from the current user
 * credentials in Registry, so reading them needs that service to be ready. The setters store the
 * bare path. Capture time is kept as epoch milliseconds and is exposed both as a Date and as a raw
 * Long.
 */
package com.jalsania.android.core.models.dashcam;

import com.jalsania.android.core.util.Registry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DashCamVideo implements Serializable {

    @SerializedName("mediaId")
    @Expose
    private String mediaId;
    @SerializedName("alertType")
    @Expose
    private String alertType;
    @SerializedName("alertTitle")
    @Expose
    private String alertTitle;
    /**
     * The JSON inside thumbnail fills this front field, and the outside one fills backThumbnail
     * below.
     */
    @SerializedName("insideThumbnail")
    @Expose
    private String frontThumbnail;
    @SerializedName("outsideThumbnail")
    @Expose
    private String backThumbnail;
    @SerializedName("dateCaptured")
    @Expose
    private Long dateCaptured;
    @SerializedName("dateExpires")
    @Expose
    private Long dateExpires;
    /**
     * Boxed, so a missing key leaves null; the two video-flag getters handle that null
     * differently.
     */
    @SerializedName("hasOutsideVideo")
    @Expose
    private Boolean hasOutsideVideo;
    @SerializedName("hasInsideVideo")
    @Expose
    private Boolean hasInsideVideo;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    /**
     * A null path returns null without touching Registry. Otherwise a server URL S and a stored
     * path p give S + "/ibis/rest/" + p, built anew on each call.
     */
    public String getFrontThumbnail() {
        if (frontThumbnail == null) {
            return null;
        }
        return Registry.getUserService().getCredentials().getApiServerUrl() + "/ibis/rest/" + frontThumbnail;
    }

    public void setFrontThumbnail(String frontThumbnail) {
        this.frontThumbnail = frontThumbnail;
    }

    public String getBackThumbnail() {
        if (backThumbnail == null) {
            return null;
        }
        return Registry.getUserService().getCredentials().getApiServerUrl() + "/ibis/rest/" + backThumbnail;
    }

    // Sets the back (outside) thumbnail path.
    public void setBackThumbnail(String backThumbnail) {
        this.backThumbnail = backThumbnail;
    }

    /**
     * A new Date is made on every call, so changing the returned object leaves the stored
     * milliseconds unchanged.
     */
    public Date getDateCaptured() {
        return dateCaptured != null ? new Date(dateCaptured) : null;
    }

    public Long getDateCapturedInMillis() {
        return dateCaptured != null ? dateCaptured : null;
    }

    public void setDateCaptured(Long dateCaptured) {
        this.dateCaptured = dateCaptured;
    }

    public Long getDateExpires() {
        return dateExpires;
    }

    public void setDateExpires(Long dateExpires) {
        this.dateExpires = dateExpires;
    }

    /**
     * Maps null to false so callers get a primitive, whereas getHasInsideVideo returns the boxed
     * value, which can be null.
     */
    public boolean getHasOutsideVideo() {
        return hasOutsideVideo != null && hasOutsideVideo;
    }

    public void setHasOutsideVideo(boolean hasOutsideVideo) {
        this.hasOutsideVideo = hasOutsideVideo;
    }

    public Boolean getHasInsideVideo() {
        return hasInsideVideo;
    }

    public void setHasInsideVideo(Boolean hasInsideVideo) {
        this.hasInsideVideo = hasInsideVideo;
    }
}
