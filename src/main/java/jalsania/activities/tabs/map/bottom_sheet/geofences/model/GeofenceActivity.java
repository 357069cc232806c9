/*
 * Shared base for a geofence visit. The Datum constructor copies the name, position and ids,
 * formats the enter and exit epoch-millisecond times as US date and time strings, builds a
 * duration string and turns the color code into a translucent ARGB int. Subclasses add a shape,
 * draw it through drawShape, and write and read these fields to and from a Parcel. getLatitude and
 * getLongitude expose position for ClusterModel.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences.model;

import jalsania.activities.tabs.map.clustering.ClusterModel;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;

import com.jalsania.android.core.views.GeoFence.Datum;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 *  Represents a past geofence activity. This is the data directly from a geofence API call.
 */
public abstract class GeofenceActivity implements Parcelable, ClusterModel {
    public String name;
    public String duration;
    public long enterDateTime;
    public long exitDateTime;
    public String enterTimeString;
    public String enterDateString;
    public String exitTimeString;
    public String exitDateString;
    public LatLng position;
    Long geofenceId;
    Long geofenceActivityId;
    /**
     * ARGB fill color from parseColor, whose result, including its fallback blue, always has alpha
     * 0x33.
     */
    int fillColor;

    /**
     * Shared formatters: times as hour:minutes with AM or PM, dates as weekday name then
     * month/day/two-digit year, both in US English and the default time zone.
     */
    private static SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a", Locale.US);
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, M/dd/yy", Locale.US);

    /**
     * Used by the subclasses' Parcel constructors, which set every field themselves.
     */
    public GeofenceActivity(){
        super();
    }
    GeofenceActivity(Datum geofenceData) {
        name = geofenceData.getName();
        position = new LatLng(geofenceData.getLat(), geofenceData.getLon());
        geofenceActivityId = geofenceData.getGeofenceActivityId();
        geofenceId = geofenceData.getGeofenceId();
        fillColor = parseColor(geofenceData.getColor());

        enterDateTime = geofenceData.getEnterDateTime();
        Date enterDate = new Date(enterDateTime);
        enterDateString = dateFormatter.format(enterDate);
        // Each time string carries a trailing comma, for example "3:05 PM,".
        enterTimeString = timeFormatter.format(enterDate) + ",";

        exitDateTime = geofenceData.getExitDateTime();
        Date exitDate = new Date(exitDateTime);
        exitDateString = dateFormatter.format(exitDate);
        exitTimeString = timeFormatter.format(exitDate) + ",";

        // An exit time of 0 marks a visit that has not ended; its duration is then measured from
        // entry to the current clock rather than taken from the Datum.
        if (exitDateTime != 0){
            duration = createDurationString(geofenceData.getDurationHours(), geofenceData.getDurationMinutes());
        }else {
            duration = createDurationStringForTrackerCurrentlyInGeofence(enterDateTime);
        }

    };

    /**
     * Joins only the non-null positive parts: 2 and 5 give "2h 5m", 0 and 45 give "45m", and both
     * null or zero give an empty string.
     */
    private String createDurationString(Integer hours, Integer minutes) {
        String durationText = "";
        if (hours != null && hours > 0) {
            durationText += hours + "h ";
        }
        if (minutes != null && minutes > 0) {
            durationText += minutes + "m";
        }

        return durationText;
    }

    private String createDurationStringForTrackerCurrentlyInGeofence(long enterDateTime) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Clamping at 0 keeps an enter time in the future from reaching the throw in getDuration.
        long milliDuration = Math.max(0, currentTimeMillis - enterDateTime);
        return getDuration(milliDuration);
    }

    /**
     * This throws if the duration is negative. 5,400,000 ms gives "1h 30m ". Minutes
     * always appear, even at 0, and hours appear only when at least 1.
     */
    private static String getDuration(long duration) {
        if(duration < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        // Whole hours come off first so that minutes holds only the remainder: 3,599,999 ms gives
        // 0 hours and "59m ".
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        if(hours >= 1) {
            duration -= TimeUnit.HOURS.toMillis(hours);
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);

        final StringBuilder res = new StringBuilder(64);

        if(hours >= 1) {
            res.append(hours).append("h ");
        }

        res.append(minutes).append("m ");
        return(res.toString());
    }

    /**
     * Right-pads the code with zeros to six digits and prefixes alpha 33, so "ff" becomes
     * "#33FF0000". A code longer than six digits, or one with non-hex characters, makes
     * Color.parseColor throw, and the fallback blue is returned.
     */
    private int parseColor(String colorStr) {
        StringBuilder builder = new StringBuilder(colorStr);
        while(builder.length() < 6) {
            builder.append("0");
        }

        String alpha = "33"; // so we can see the underlying map
        String fullColorStr = "#" + alpha + builder.toString().toUpperCase();

        try {
            return Color.parseColor(fullColorStr);
        } catch (Exception e) {
            // default to translucent blue if unknown color
            return Color.parseColor("#330000ff");
        }
    }


    /**
     * Draws the shape and its marker and moves the camera to them; both subclasses return without
     * drawing when the map is null.
     */
    abstract public void drawShape(Context context, GoogleMap mMap);

    @Override
    public Double getLatitude() {
        return position.latitude;
    }

    @Override
    public Double getLongitude() {
        return position.longitude;
    }
}
