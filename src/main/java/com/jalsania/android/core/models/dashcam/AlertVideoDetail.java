/*
 * Plain Serializable holder for one alert clip, filled by Gson from JSON keys that match the field
 * names. @Expose marks every field for inclusion when Gson is set to honour that annotation.
 */
package com.jalsania.android.core.models.dashcam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlertVideoDetail implements Serializable {

    @SerializedName("clipId")
    @Expose
    private String clipId;
    /**
     * This is a primitive long, so a missing or null JSON value leaves it at 0 rather than null.
     */
    @SerializedName("clipTimestamp")
    @Expose
    private long clipTimestamp;
    /**
     * The inside and outside videos and thumbnails are kept as separate strings, and each stays
     * null when its key is absent.
     */
    @SerializedName("videoInside")
    @Expose
    private String videoInside;
    @SerializedName("videoOutside")
    @Expose
    private String videoOutside;
    @SerializedName("thumbnailInside")
    @Expose
    private String thumbnailInside;
    @SerializedName("thumbnailOutside")
    @Expose
    private String thumbnailOutside;
    /**
     * Also a primitive long that stays 0 when the key is missing; the class enforces no relation
     * between it and clipTimestamp.
     */
    @SerializedName("expirationDateTime")
    @Expose
    private long expirationDateTime;

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public long getClipTimestamp() {
        return clipTimestamp;
    }

    public void setClipTimestamp(long clipTimestamp) {
        this.clipTimestamp = clipTimestamp;
    }

    public String getVideoInside() {
        return videoInside;
    }

    public void setVideoInside(String videoInside) {
        this.videoInside = videoInside;
    }

    public String getVideoOutside() {
        return videoOutside;
    }

    public void setVideoOutside(String videoOutside) {
        this.videoOutside = videoOutside;
    }

    public String getThumbnailInside() {
        return thumbnailInside;
    }

    public void setThumbnailInside(String thumbnailInside) {
        this.thumbnailInside = thumbnailInside;
    }

    public String getThumbnailOutside() {
        return thumbnailOutside;
    }

    public void setThumbnailOutside(String thumbnailOutside) {
        this.thumbnailOutside = thumbnailOutside;
    }

    public long getExpirationDateTime() {
        return expirationDateTime;
    }

    public void setExpirationDateTime(long expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }

}
