/*
 * Carries the one required argument of the selected-geofence destination: a GeofenceActivity
 * stored in a map under the key "selectedGeofenceActivity". fromBundle reads it from a navigation
 * Bundle, and toBundle writes it back as a Parcelable or Serializable value. Builder creates
 * instances or copies existing ones. Equality and hashing depend only on that one value.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences;

import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class SelectedGeofenceDrawerFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; the getters cast the stored value back to GeofenceActivity.
   */
  private final HashMap arguments = new HashMap();

  private SelectedGeofenceDrawerFragmentArgs() {
  }

  private SelectedGeofenceDrawerFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static SelectedGeofenceDrawerFragmentArgs fromBundle(Bundle bundle) {
    SelectedGeofenceDrawerFragmentArgs __result = new SelectedGeofenceDrawerFragmentArgs();
    // The class loader must be set before reading, so that the Bundle can unmarshal
    // GeofenceActivity from this app's classes.
    bundle.setClassLoader(SelectedGeofenceDrawerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selectedGeofenceActivity")) {
      // Checks that GeofenceActivity can be stored in a Bundle at all before its value is read.
      if (!Parcelable.class.isAssignableFrom(GeofenceActivity.class) && !Serializable.class.isAssignableFrom(GeofenceActivity.class)) {
        throw new UnsupportedOperationException(GeofenceActivity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key with a null value is rejected just like a missing key, so a successful
      // fromBundle always holds a non-null geofence.
      GeofenceActivity selectedGeofenceActivity = (GeofenceActivity) bundle.get("selectedGeofenceActivity");
      if (selectedGeofenceActivity == null) {
        throw new IllegalArgumentException("Argument \"selectedGeofenceActivity\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("selectedGeofenceActivity", selectedGeofenceActivity);
    } else {
      throw new IllegalArgumentException("Required argument \"selectedGeofenceActivity\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public GeofenceActivity getSelectedGeofenceActivity() {
    return (GeofenceActivity) arguments.get("selectedGeofenceActivity");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("selectedGeofenceActivity")) {
      GeofenceActivity selectedGeofenceActivity = (GeofenceActivity) arguments.get("selectedGeofenceActivity");
      // Parcelable storage is preferred; a null value also goes through putParcelable, since
      // Parcelable.class.cast(null) returns null.
      if (Parcelable.class.isAssignableFrom(GeofenceActivity.class) || selectedGeofenceActivity == null) {
        __result.putParcelable("selectedGeofenceActivity", (Parcelable) Parcelable.class.cast(selectedGeofenceActivity));
      } else if (Serializable.class.isAssignableFrom(GeofenceActivity.class)) {
        __result.putSerializable("selectedGeofenceActivity", (Serializable) Serializable.class.cast(selectedGeofenceActivity));
      } else {
        throw new UnsupportedOperationException(GeofenceActivity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    SelectedGeofenceDrawerFragmentArgs that = (SelectedGeofenceDrawerFragmentArgs) object;
    // Two instances are equal only when both have the key or both lack it, and their geofences are
    // equal or both null.
    if (arguments.containsKey("selectedGeofenceActivity") != that.arguments.containsKey("selectedGeofenceActivity")) {
      return false;
    }
    if (getSelectedGeofenceActivity() != null ? !getSelectedGeofenceActivity().equals(that.getSelectedGeofenceActivity()) : that.getSelectedGeofenceActivity() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With this one argument the hash is 31 plus the geofence's hash; for example, it is 31 when
    // the geofence is null.
    result = 31 * result + (getSelectedGeofenceActivity() != null ? getSelectedGeofenceActivity().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SelectedGeofenceDrawerFragmentArgs{"
        + "selectedGeofenceActivity=" + getSelectedGeofenceActivity()
        + "}";
  }

  /**
   * The copy constructor and build each copy the map, so changes made to a builder after build do
   * not alter the built instance; the geofence object itself is shared, not copied.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(SelectedGeofenceDrawerFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The argument is required, so this constructor rejects null just as fromBundle does.
     */
    public Builder(GeofenceActivity selectedGeofenceActivity) {
      if (selectedGeofenceActivity == null) {
        throw new IllegalArgumentException("Argument \"selectedGeofenceActivity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedGeofenceActivity", selectedGeofenceActivity);
    }

    public SelectedGeofenceDrawerFragmentArgs build() {
      SelectedGeofenceDrawerFragmentArgs result = new SelectedGeofenceDrawerFragmentArgs(arguments);
      return result;
    }

    /**
     * Returns the builder for chaining and, like the constructor, refuses null.
     */
    public Builder setSelectedGeofenceActivity(GeofenceActivity selectedGeofenceActivity) {
      if (selectedGeofenceActivity == null) {
        throw new IllegalArgumentException("Argument \"selectedGeofenceActivity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedGeofenceActivity", selectedGeofenceActivity);
      return this;
    }

    @SuppressWarnings("unchecked")
    public GeofenceActivity getSelectedGeofenceActivity() {
      return (GeofenceActivity) arguments.get("selectedGeofenceActivity");
    }
  }
}
