/*
 * Holds one row of a driving-safety report as Gson maps it from JSON, and as Java serialization
 * carries it between components. Most members are plain accessors. The start and end location
 * getters shorten the stored text to what comes before the first "<br>" and keep that shortened
 * value. The start latitude and longitude getters fall back to geocoding an address the caller
 * supplies when the row has no coordinates; the end coordinates have no such fallback.
 */
package com.jalsania.android.core.models.reports;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class Safety implements Serializable {

    @SerializedName("travelSegmentId")
    @Expose
    private Long travelSegmentId;
    @SerializedName("rowType")
    @Expose
    private String rowType;
    /**
     * Fields declared as Object take whatever JSON type arrives, so callers must check the runtime
     * type before casting; Gson gives a Double for any number, a String, a Boolean, a List, a map
     * or null.
     */
    @SerializedName("rowLabel")
    @Expose
    private Object rowLabel;
    @SerializedName("eventDescription")
    @Expose
    private Object eventDescription;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("appDriverName")
    @Expose
    private String appDriverName;
    @SerializedName("startDateTime")
    @Expose
    private Long startDateTime;
    @SerializedName("startLocation")
    @Expose
    private String startLocation;
    @SerializedName("startLatitude")
    @Expose
    private Double startLatitude;
    @SerializedName("startLongitude")
    @Expose
    private Double startLongitude;
    @SerializedName("endDateTime")
    @Expose
    private Long endDateTime;
    @SerializedName("endLocation")
    @Expose
    private String endLocation;
    @SerializedName("endLatitude")
    @Expose
    private Double endLatitude;
    @SerializedName("endLongitude")
    @Expose
    private Double endLongitude;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("miles")
    @Expose
    private Long miles;
    @SerializedName("travelTime")
    @Expose
    private String travelTime;
    @SerializedName("idleTime")
    @Expose
    private String idleTime;
    @SerializedName("stopTime")
    @Expose
    private String stopTime;
    @SerializedName("authorized")
    @Expose
    private Boolean authorized;
    @SerializedName("authorizedDistance")
    @Expose
    private Object authorizedDistance;
    @SerializedName("unauthorizedDistance")
    @Expose
    private Object unauthorizedDistance;
    @SerializedName("driveTime")
    @Expose
    private Object driveTime;
    @SerializedName("hasIdleAlert")
    @Expose
    private Object hasIdleAlert;
    @SerializedName("harshBrakingCount")
    @Expose
    private Long harshBrakingCount;
    @SerializedName("rapidAccelerationCount")
    @Expose
    private Long rapidAccelerationCount;
    @SerializedName("speedingCount")
    @Expose
    private Long speedingCount;
    @SerializedName("score")
    @Expose
    private Long score;
    @SerializedName("grade")
    @Expose
    private String grade;

    public Long getTravelSegmentId() {
        return travelSegmentId;
    }

    public void setTravelSegmentId(Long travelSegmentId) {
        this.travelSegmentId = travelSegmentId;
    }

    public String getRowType() {
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public Object getRowLabel() {
        return rowLabel;
    }

    public void setRowLabel(Object rowLabel) {
        this.rowLabel = rowLabel;
    }

    public Object getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(Object eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getAppDriverName() {
        return appDriverName;
    }

    public void setAppDriverName(String appDriverName) {
        this.appDriverName = appDriverName;
    }

    public Long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Long startDateTime) {
        this.startDateTime = startDateTime;
    }

    /**
     * A null location yields an empty string rather than null, so callers can use the result
     * without a null check.
     */
    public String getStartLocation() {
        if (startLocation == null)
            return "";

        // Only the text before the first "<br>" is kept: "A<br>B<br>C" becomes "A".
        if (startLocation.contains("<br>")) {
            int index = startLocation.indexOf("<br>");
            // The shortened text is written back to the field, so later calls, and any serialized
            // copy, see only the first part.
            startLocation = startLocation.substring(0, index);
        }
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * Returns the latitude from the report when there is one; otherwise it geocodes startAddress.
     * It returns null when the lookup finds nothing or fails.
     */
    public Double getStartLatitude(Context mContext, String startAddress) {

        if (startLatitude == null) {
            Double result = null;

            // Each call geocodes on its own, so fetching both start latitude and start longitude
            // performs two separate lookups of the same address.
            LatLng location = getLocationFromAddress(mContext, startAddress);

            if (location != null) {
                result = location.latitude;
            }

            return result;
        }

        return startLatitude;
    }

    /**
     * Geocodes strAddress on the calling thread and returns the coordinates of the first match, or
     * null when there is no match or the lookup throws IOException. Only IOException is caught;
     * any other exception from the geocoder reaches the caller.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            // An empty result returns null immediately, without building a LatLng.
            if (address == null || address.size() == 0) {
                return null;
            }

            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return p1;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    /**
     * Same fallback as getStartLatitude, returning the longitude of the geocoded point instead.
     */
    public Double getStartLongitude(Context mContext, String startAddress) {

        if (startLongitude == null) {
            Double result = null;

            LatLng location = getLocationFromAddress(mContext, startAddress);

            if (location != null) {
                result = location.longitude;
            }

            return result;
        }

        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public Long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Long endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Same trimming as getStartLocation, and the trimmed value is also written back to the field.
     */
    public String getEndLocation() {
        if (endLocation == null)
            return "";

        if (endLocation.contains("<br>")) {
            int index = endLocation.indexOf("<br>");
            endLocation = endLocation.substring(0, index);
        }
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Long getMiles() {
        return miles;
    }

    public void setMiles(Long miles) {
        this.miles = miles;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public Boolean getAuthorized() {
        return authorized;
    }

    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }

    public Object getAuthorizedDistance() {
        return authorizedDistance;
    }

    public void setAuthorizedDistance(Object authorizedDistance) {
        this.authorizedDistance = authorizedDistance;
    }

    public Object getUnauthorizedDistance() {
        return unauthorizedDistance;
    }

    public void setUnauthorizedDistance(Object unauthorizedDistance) {
        this.unauthorizedDistance = unauthorizedDistance;
    }

    public Object getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(Object driveTime) {
        this.driveTime = driveTime;
    }

    public Object getHasIdleAlert() {
        return hasIdleAlert;
    }

    public void setHasIdleAlert(Object hasIdleAlert) {
        this.hasIdleAlert = hasIdleAlert;
    }

    public Long getHarshBrakingCount() {
        return harshBrakingCount;
    }

    public void setHarshBrakingCount(Long harshBrakingCount) {
        this.harshBrakingCount = harshBrakingCount;
    }

    public Long getRapidAccelerationCount() {
        return rapidAccelerationCount;
    }

    public void setRapidAccelerationCount(Long rapidAccelerationCount) {
        this.rapidAccelerationCount = rapidAccelerationCount;
    }

    public Long getSpeedingCount() {
        return speedingCount;
    }

    public void setSpeedingCount(Long speedingCount) {
        this.speedingCount = speedingCount;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

}
