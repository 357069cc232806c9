/*
 * Turns a DashCamVideo into ready-to-display fields and makes the result Parcelable. The
 * constructor computes the alert label, the capture time and date strings and the expiry text
 * once, so the adapters and the coordinator only read strings. writeToParcel and the Parcel
 * constructor must handle fields in the same order; the Boolean and Double fields travel as a
 * marker byte that allows null.
 */
package jalsania.activities.tabs.map.bottom_sheet.videos.model;

import jalsania.database.entities.global_filter_preset.fields.AlertTypeFilter;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.models.dashcam.DashCamVideo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Video implements Parcelable {
    public String alertTypeDisplay;
    public String alertCode;
    public String trackerDriverName;
    public String description;
    public String frontThumbnailUrl;
    public String backThumbnailUrl;
    public Boolean hasInsideVideo;
    public Boolean hasOutsideVideo;
    public String mediaId;
    public String daysExpiredString;

    /**
     * Selects the dark or light ripple background for the cell in VideosAdapter. It stays false
     * unless a caller sets it.
     */
    public boolean isDarkBackground = false;

    public Date dateCaptured;
    public String captureDayTimeDisplay;
    public String captureDateDisplay;

    /**
     * Both coordinates default to 0.0 and the DashCamVideo constructor never sets them; the
     * coordinator treats 0.0 as having no location.
     */
    public Double longitude = 0.0;
    public Double latitude = 0.0;

    /**
     * Uses the default locale and time zone, so an instant at 15:05 local time formats as "3:05
     * PM".
     */
    private SimpleDateFormat TimeFormatter = new SimpleDateFormat("h:mm aa");
    private SimpleDateFormat DayFormatter = new SimpleDateFormat("MM/dd/yyyy");

    public Video(DashCamVideo video, String trackerDriverName) {
        this.trackerDriverName = trackerDriverName;
        this.description = video.getAlertTitle();
        this.alertCode = video.getAlertType();
        this.alertTypeDisplay = new AlertTypeFilter().getDisplayStringForAlertCode(this.alertCode);
        // The time and date strings are both derived from this one Date, so they always describe
        // the same instant.
        this.dateCaptured = new Date(video.getDateCapturedInMillis());
        this.captureDayTimeDisplay = TimeFormatter.format(this.dateCaptured);
        this.captureDateDisplay = DayFormatter.format(this.dateCaptured);
        this.frontThumbnailUrl = video.getFrontThumbnail();
        this.backThumbnailUrl = video.getBackThumbnail();
        this.hasInsideVideo = video.getHasInsideVideo();
        this.hasOutsideVideo = video.getHasOutsideVideo();
        this.mediaId = video.getMediaId();
        this.daysExpiredString = UtilityFunctions.daysBetweenDates(video.getDateExpires());
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; moving either side alone shifts
     * every later field.
     */
    protected Video(Parcel in) {
        alertTypeDisplay = in.readString();
        alertCode = in.readString();
        trackerDriverName = in.readString();
        description = in.readString();
        frontThumbnailUrl = in.readString();
        backThumbnailUrl = in.readString();
        mediaId = in.readString();
        captureDayTimeDisplay = in.readString();
        captureDateDisplay = in.readString();
        daysExpiredString = in.readString();
        byte inVidTmpHasInsideVideo = in.readByte();
        // The marker byte encodes the Boolean: 0 becomes null, 1 becomes true and 2 becomes false.
        hasInsideVideo = inVidTmpHasInsideVideo == 0 ? null : inVidTmpHasInsideVideo == 1;
        byte outVidTmpHasOutsideVideo = in.readByte();
        hasOutsideVideo = outVidTmpHasOutsideVideo == 0 ? null : outVidTmpHasOutsideVideo == 1;
        // A 0 marker means the value was null and no double follows; a 1 means a double comes
        // next.
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alertTypeDisplay);
        dest.writeString(alertCode);
        dest.writeString(trackerDriverName);
        dest.writeString(description);
        dest.writeString(frontThumbnailUrl);
        dest.writeString(backThumbnailUrl);
        dest.writeString(mediaId);
        dest.writeString(captureDayTimeDisplay);
        dest.writeString(captureDateDisplay);
        dest.writeString(daysExpiredString);

        // Encodes null as 0, true as 1 and false as 2, matching the decoding in the Parcel
        // constructor.
        dest.writeByte((byte) (hasInsideVideo == null ? 0 : hasInsideVideo ? 1: 2));
        dest.writeByte((byte) (hasOutsideVideo == null ? 0 : hasOutsideVideo ? 1 : 2));
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild Video objects and arrays from a Parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
