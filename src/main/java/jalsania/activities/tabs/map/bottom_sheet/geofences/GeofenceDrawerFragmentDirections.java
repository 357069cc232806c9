/*
 * Describes the navigation move from the geofence drawer to the selected-geofence drawer, with the
 * tapped GeofenceActivity as its single argument. GeofenceDrawerFragment calls the static factory
 * and passes the result to NavController.navigate, which takes the destination from getActionId
 * and the argument Bundle from getArguments. Until then the argument sits in a map, and equality
 * and hashing combine it with the action id.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences;

import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evneza.R;

import java.io.Serializable;
import java.util.HashMap;

public class GeofenceDrawerFragmentDirections {
  /**
   * No instances can be made, so callers use only the static factory.
   */
  private GeofenceDrawerFragmentDirections() {
  }

  public static ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment actionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment(
      @NonNull GeofenceActivity selectedGeofenceActivity) {
    return new ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment(selectedGeofenceActivity);
  }

  public static class ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment implements NavDirections {
    /**
     * Untyped map keyed by argument name. The only constructor stores selectedGeofenceActivity, so
     * the key is present in every instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment(
        @NonNull GeofenceActivity selectedGeofenceActivity) {
      // Throws IllegalArgumentException on null, and the setter repeats the check, so the stored
      // value is never null.
      if (selectedGeofenceActivity == null) {
        throw new IllegalArgumentException("Argument \"selectedGeofenceActivity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedGeofenceActivity", selectedGeofenceActivity);
    }

    @NonNull
    public ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment setSelectedGeofenceActivity(
        @NonNull GeofenceActivity selectedGeofenceActivity) {
      if (selectedGeofenceActivity == null) {
        throw new IllegalArgumentException("Argument \"selectedGeofenceActivity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedGeofenceActivity", selectedGeofenceActivity);
      // Returns this so the setter can be chained after the factory.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outResult = new Bundle();
      if (arguments.containsKey("selectedGeofenceActivity")) {
        GeofenceActivity selectedGeofenceActivity = (GeofenceActivity) arguments.get("selectedGeofenceActivity");
        // The storage kind depends on the GeofenceActivity class, not the object. Parcelable wins
        // over Serializable, and a class with neither makes this method throw
        // UnsupportedOperationException when the arguments are read.
        if (Parcelable.class.isAssignableFrom(GeofenceActivity.class) || selectedGeofenceActivity == null) {
          __outResult.putParcelable("selectedGeofenceActivity", (Parcelable) Parcelable.class.cast(selectedGeofenceActivity));
        } else if (Serializable.class.isAssignableFrom(GeofenceActivity.class)) {
          __outResult.putSerializable("selectedGeofenceActivity", (Serializable) Serializable.class.cast(selectedGeofenceActivity));
        } else {
          throw new UnsupportedOperationException(GeofenceActivity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outResult;
    }

    @NonNull
    public GeofenceActivity getSelectedGeofenceActivity() {
      return (GeofenceActivity) arguments.get("selectedGeofenceActivity");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment that = (ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment) object;
      // Checks key presence, then argument equality, then the action id. Two actions carrying
      // equal GeofenceActivity values are equal even when they are different objects.
      if (arguments.containsKey("selectedGeofenceActivity") != that.arguments.containsKey("selectedGeofenceActivity")) {
        return false;
      }
      if (getSelectedGeofenceActivity() != null ? !getSelectedGeofenceActivity().equals(that.getSelectedGeofenceActivity()) : that.getSelectedGeofenceActivity() != null) {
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
      // For example, an argument hash of 10 and an action id of 3 give (31*1+10)*31+3 = 1274.
      result = 31 * result + (getSelectedGeofenceActivity() != null ? getSelectedGeofenceActivity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGeofenceDrawerFragmentToSelectedGeofenceDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedGeofenceActivity=" + getSelectedGeofenceActivity()
          + "}";
    }

    @Override
    public int getActionId() {
      // The destination comes from this action id in the navigation graph resources, and equals,
      // hashCode and toString include it.
      return R.id.action_geofenceDrawerFragment_to_selectedGeofenceDrawerFragment;
    }
  }
}
