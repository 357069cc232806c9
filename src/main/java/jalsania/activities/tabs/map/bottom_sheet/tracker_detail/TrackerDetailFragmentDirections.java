/*
 * Builds the navigation directions used to leave the tracker detail screen. Seven factory methods
 * return ActionOnlyNavDirections, which carry only an action id. The alerts drawer action also
 * carries driverId, trackerName and groupId. It keeps them in a map, lets setters overwrite them,
 * and copies them into a typed Bundle when navigation asks for its arguments.
 */
package jalsania.activities.tabs.map.bottom_sheet.tracker_detail;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evneza.R;

import java.util.HashMap;

public class TrackerDetailFragmentDirections {
  /**
   * The private constructor means the class is used only through its static factory methods.
   */
  private TrackerDetailFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionTrackerDetailToRouteReplayFragment() {
    // ActionOnlyNavDirections supplies an empty argument Bundle, so this destination receives no
    // data.
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_routeReplayFragment);
  }

  @NonNull
  public static ActionTrackerDetailToAlertsDrawerFragment actionTrackerDetailToAlertsDrawerFragment(
      long driverId, @NonNull String trackerName, long groupId) {
    // All three arguments are required here. A null trackerName is rejected by the constructor.
    return new ActionTrackerDetailToAlertsDrawerFragment(driverId, trackerName, groupId);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToGeofenceDrawerFragment() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_geofenceDrawerFragment);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToVideosDrawerFragment() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_videosDrawerFragment);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToMaintenanceFragmentDrawer() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_maintenanceFragmentDrawer);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToMilesTripReportDrawerFragment() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_milesTripReportDrawerFragment);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToIdleTripReportDrawerFragment() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_idleTripReportDrawerFragment);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToSafetyTripReportDrawerFragment() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_safetyTripReportDrawerFragment);
  }

  @NonNull
  public static NavDirections actionTrackerDetailToStopTripReportDrawerFragment() {
    return new ActionOnlyNavDirections(R.id.action_tracker_detail_to_stopTripReportDrawerFragment);
  }

  public static class ActionTrackerDetailToAlertsDrawerFragment implements NavDirections {
    /**
     * A raw map whose keys are the same strings as the Bundle keys. The long values are stored
     * autoboxed as Long.
     */
    private final HashMap arguments = new HashMap();

    private ActionTrackerDetailToAlertsDrawerFragment(long driverId, @NonNull String trackerName,
        long groupId) {
      this.arguments.put("driverId", driverId);
      // driverId is already stored when this check runs, but the exception means no object is ever
      // returned.
      if (trackerName == null) {
        throw new IllegalArgumentException("Argument \"trackerName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("trackerName", trackerName);
      this.arguments.put("groupId", groupId);
    }

    /**
     * Each setter overwrites one entry and returns this, so calls can be chained.
     */
    @NonNull
    public ActionTrackerDetailToAlertsDrawerFragment setDriverId(long driverId) {
      this.arguments.put("driverId", driverId);
      return this;
    }

    @NonNull
    public ActionTrackerDetailToAlertsDrawerFragment setTrackerName(
        @NonNull String trackerName) {
      if (trackerName == null) {
        throw new IllegalArgumentException("Argument \"trackerName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("trackerName", trackerName);
      return this;
    }

    @NonNull
    public ActionTrackerDetailToAlertsDrawerFragment setGroupId(long groupId) {
      this.arguments.put("groupId", groupId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // The constructor puts all three keys, so each branch runs and the Bundle always ends up
      // with three entries, each written with its typed put call.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("driverId")) {
        long driverId = (long) arguments.get("driverId");
        __outArguments.putLong("driverId", driverId);
      }
      if (arguments.containsKey("trackerName")) {
        String trackerName = (String) arguments.get("trackerName");
        __outArguments.putString("trackerName", trackerName);
      }
      if (arguments.containsKey("groupId")) {
        long groupId = (long) arguments.get("groupId");
        __outArguments.putLong("groupId", groupId);
      }
      return __outArguments;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Navigation uses this action id to look up the matching action in the navigation graph.
      return R.id.action_tracker_detail_to_alertsDrawerFragment;
    }

    @SuppressWarnings("unchecked")
    public long getDriverId() {
      // The cast unboxes the stored Long. The key is always present because the constructor sets
      // it.
      return (long) arguments.get("driverId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTrackerName() {
      return (String) arguments.get("trackerName");
    }

    @SuppressWarnings("unchecked")
    public long getGroupId() {
      return (long) arguments.get("groupId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTrackerDetailToAlertsDrawerFragment that = (ActionTrackerDetailToAlertsDrawerFragment) object;
      // For each argument, this checks that both objects have the key, then that the values match.
      // The action id is compared last.
      if (arguments.containsKey("driverId") != that.arguments.containsKey("driverId")) {
        return false;
      }
      if (getDriverId() != that.getDriverId()) {
        return false;
      }
      if (arguments.containsKey("trackerName") != that.arguments.containsKey("trackerName")) {
        return false;
      }
      // A null-safe string comparison. Two null names count as equal.
      if (getTrackerName() != null ? !getTrackerName().equals(that.getTrackerName()) : that.getTrackerName() != null) {
        return false;
      }
      if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
        return false;
      }
      if (getGroupId() != that.getGroupId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the 64-bit id into an int by XORing its high half into its low half. For example,
      // 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
      result = 31 * result + (int)(getDriverId() ^ (getDriverId() >>> 32));
      result = 31 * result + (getTrackerName() != null ? getTrackerName().hashCode() : 0);
      result = 31 * result + (int)(getGroupId() ^ (getGroupId() >>> 32));
      // Each field is mixed in with the usual multiply-by-31 step, so the same values in a
      // different order give a different hash.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // For example, this gives ActionTrackerDetailToAlertsDrawerFragment(actionId=…){driverId=5,
      // trackerName=Van, groupId=2}.
      return "ActionTrackerDetailToAlertsDrawerFragment(actionId=" + getActionId() + "){"
          + "driverId=" + getDriverId()
          + ", trackerName=" + getTrackerName()
          + ", groupId=" + getGroupId()
          + "}";
    }
  }
}
