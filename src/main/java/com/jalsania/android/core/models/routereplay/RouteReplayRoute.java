/*
 * Parses a whole route replay from an org.json object: summary figures for the trip plus an
 * ordered list of travel segments. fromJson fills the summary through the setters using opt
 * accessors, so missing keys become 0, false, an empty string or an epoch Date rather than errors.
 * It then passes the segments array to JsonUtil.parseJSONArraySafe. That method's callback
 * converts each element with RouteReplayTravelSegment.fromJson and appends it to the route's list.
 */
package com.jalsania.android.core.models.routereplay;

import com.jalsania.android.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RouteReplayRoute {

  private static final String
      KEY_DRIVER_NAME = "driverName",
      KEY_IS_ASSET_TRACKER = "isAssetTracker",
      KEY_START_DATE_TIME = "startDateTime",
      KEY_END_DATE_TIME = "endDateTime",
      KEY_DISTANCE = "distance",
      KEY_TRAVEL_DURATION = "travelDuration",
      KEY_IDLE_DURATION = "idleDuration",
      KEY_TOP_SPEED = "topSpeed",
      KEY_MAJOR_SPEEDING_COUNT = "majorSpeedingCount",
      KEY_MINOR_SPEEDING_COUNT = "minorSpeedingCount",
      KEY_BRAKE_COUNT = "brakeCount",
      KEY_ACCELERATION_COUNT = "accelerationCount",
      KEY_GRADE = "grade",
      KEY_SEGMENTS = "segments";

  private String driverName;
  /**
   * Primitive boolean, so an unset route reads as not an asset tracker.
   */
  private boolean isAssetTracker;
  private Date startDateTime;
  private Date endDateTime;
  private int distance;
  private long travelDuration;
  private long idleDuration;
  private Integer topSpeed;
  private int majorSpeedingCount;
  private int minorSpeedingCount;
  private int brakeCount;
  private int accelerationCount;
  private String grade;
  /**
   * Starts as an empty list so the parsing callback can append without a null check; getSegments
   * returns this same list, not a copy.
   */
  private List<RouteReplayTravelSegment> segments = new ArrayList<RouteReplayTravelSegment>();

  public RouteReplayRoute() {
  }

  public static RouteReplayRoute fromJson(JSONObject json) {
    final RouteReplayRoute routeReplayRoute = new RouteReplayRoute();
    routeReplayRoute.setDriverName(json.optString(KEY_DRIVER_NAME));
    // optBoolean gives false when the key is absent.
    routeReplayRoute.setAssetTracker(json.optBoolean(KEY_IS_ASSET_TRACKER));
    // A missing time becomes new Date(0), the epoch, instead of null.
    routeReplayRoute.setStartDateTime(new Date(json.optLong(KEY_START_DATE_TIME)));
    routeReplayRoute.setEndDateTime(new Date(json.optLong(KEY_END_DATE_TIME)));
    routeReplayRoute.setDistance(json.optInt(KEY_DISTANCE));
    // Durations are read as long while distance is read as int; no unit conversion happens.
    routeReplayRoute.setTravelDuration(json.optLong(KEY_TRAVEL_DURATION));
    routeReplayRoute.setIdleDuration(json.optLong(KEY_IDLE_DURATION));
    // The explicit default of 0 matches plain optInt, so topSpeed is never null after parsing even
    // though the field is boxed.
    routeReplayRoute.setTopSpeed(json.optInt(KEY_TOP_SPEED, 0));
    routeReplayRoute.setMajorSpeedingCount(json.optInt(KEY_MAJOR_SPEEDING_COUNT));
    routeReplayRoute.setMinorSpeedingCount(json.optInt(KEY_MINOR_SPEEDING_COUNT));
    routeReplayRoute.setBrakeCount(json.optInt(KEY_BRAKE_COUNT));
    routeReplayRoute.setAccelerationCount(json.optInt(KEY_ACCELERATION_COUNT));
    // A missing grade is stored as an empty string; this parser does not substitute a placeholder.
    routeReplayRoute.setGrade(json.optString(KEY_GRADE));

    // optJSONArray returns null when the key is missing or holds something other than an array,
    // and that result goes straight to parseJSONArraySafe.
    JsonUtil.parseJSONArraySafe(json.optJSONArray(KEY_SEGMENTS),
        new JsonUtil.JSONParseCallbacks() {
          @Override
          public void onParseJSONObject(JSONObject object) {
            // Writes to the private list through the captured final local, so segments are stored
            // in the order the callback delivers them.
            routeReplayRoute.segments.add(RouteReplayTravelSegment.fromJson(object));
          }
        });

    return routeReplayRoute;
  }

  public String getDriverName() {
    return driverName;
  }

  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  public boolean isAssetTracker() {
    return isAssetTracker;
  }

  public void setAssetTracker(boolean assetTracker) {
    isAssetTracker = assetTracker;
  }

  public Date getStartDateTime() {
    return startDateTime;
  }

  public void setStartDateTime(Date startDateTime) {
    this.startDateTime = startDateTime;
  }

  public Date getEndDateTime() {
    return endDateTime;
  }

  public void setEndDateTime(Date endDateTime) {
    this.endDateTime = endDateTime;
  }

  public int getDistance() {
    return distance;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  public long getTravelDuration() {
    return travelDuration;
  }

  public void setTravelDuration(long travelDuration) {
    this.travelDuration = travelDuration;
  }

  public long getIdleDuration() {
    return idleDuration;
  }

  public void setIdleDuration(long idleDuration) {
    this.idleDuration = idleDuration;
  }

  public Integer getTopSpeed() {
    return topSpeed;
  }

  public void setTopSpeed(Integer topSpeed) {
    this.topSpeed = topSpeed;
  }

  public int getMajorSpeedingCount() {
    return majorSpeedingCount;
  }

  public void setMajorSpeedingCount(int majorSpeedingCount) {
    this.majorSpeedingCount = majorSpeedingCount;
  }

  public int getMinorSpeedingCount() {
    return minorSpeedingCount;
  }

  public void setMinorSpeedingCount(int minorSpeedingCount) {
    this.minorSpeedingCount = minorSpeedingCount;
  }

  public int getBrakeCount() {
    return brakeCount;
  }

  public void setBrakeCount(int brakeCount) {
    this.brakeCount = brakeCount;
  }

  public int getAccelerationCount() {
    return accelerationCount;
  }

  public void setAccelerationCount(int accelerationCount) {
    this.accelerationCount = accelerationCount;
  }

  public String getGrade() {
    return grade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public List<RouteReplayTravelSegment> getSegments() {
    return segments;
  }

  /**
   * Replaces the list reference outright, with no copy.
   */
  public void setSegments(List<RouteReplayTravelSegment> segments) {
    this.segments = segments;
  }
}
