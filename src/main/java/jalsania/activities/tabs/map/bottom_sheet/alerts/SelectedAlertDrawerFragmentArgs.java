/*
 * Holds the fragment's one navigation argument, a required non-null Alert stored under
 * "selectedAlert", and converts it to and from a Bundle. fromBundle rejects a missing or null
 * value and accepts Alert only if it is Parcelable or Serializable. toBundle writes it back as a
 * Parcelable when possible and otherwise as a Serializable. The Builder either copies existing
 * args or starts from an alert, and build copies its map again. Equality and hash depend only on
 * the alert.
 */
package jalsania.activities.tabs.map.bottom_sheet.alerts;

import jalsania.database.entities.alerts.Alert;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class SelectedAlertDrawerFragmentArgs implements NavArgs {
  /**
   * A raw map keyed by argument name; only "selectedAlert" is ever put into it.
   */
  private final HashMap arguments = new HashMap();

  private SelectedAlertDrawerFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SelectedAlertDrawerFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the Builder's map do not reach the built args.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static SelectedAlertDrawerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectedAlertDrawerFragmentArgs __result = new SelectedAlertDrawerFragmentArgs();
    // Setting the class loader lets the Bundle unmarshal the app's Alert class when it is read
    // back.
    bundle.setClassLoader(SelectedAlertDrawerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selectedAlert")) {
      // Alert's type is fixed, so this runtime check always takes the same branch.
      if (Parcelable.class.isAssignableFrom(Alert.class) || Serializable.class.isAssignableFrom(Alert.class)) {
        Alert selectedAlert = (Alert) bundle.get("selectedAlert");
        if (selectedAlert == null) {
          throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("selectedAlert", selectedAlert);
      } else {
        throw new UnsupportedOperationException(Alert.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"selectedAlert\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Alert getSelectedAlert() {
    return (Alert) arguments.get("selectedAlert");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An args object without the key yields an empty Bundle. fromBundle and both Builder
    // constructors always put the key or throw.
    if (arguments.containsKey("selectedAlert")) {
      Alert selectedAlert = (Alert) arguments.get("selectedAlert");
      // A null alert is written through the Parcelable branch, because casting null succeeds.
      if (Parcelable.class.isAssignableFrom(Alert.class) || selectedAlert == null) {
        __result.putParcelable("selectedAlert", (Parcelable) Parcelable.class.cast(selectedAlert));
      } else if (Serializable.class.isAssignableFrom(Alert.class)) {
        __result.putSerializable("selectedAlert", (Serializable) Serializable.class.cast(selectedAlert));
      } else {
        throw new UnsupportedOperationException(Alert.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SelectedAlertDrawerFragmentArgs that = (SelectedAlertDrawerFragmentArgs) object;
    // Two args objects are equal only when both have or both lack the key and their alerts are
    // equal or both null.
    if (arguments.containsKey("selectedAlert") != that.arguments.containsKey("selectedAlert")) {
      return false;
    }
    if (getSelectedAlert() != null ? !getSelectedAlert().equals(that.getSelectedAlert()) : that.getSelectedAlert() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int __result = 1;
    // One field gives 31 + alert.hashCode(), or 31 when the alert is null.
    __result = 31 * __result + (getSelectedAlert() != null ? getSelectedAlert().hashCode() : 0);
    return __result;
  }

  @Override
  public String toString() {
    return "SelectedAlertDrawerFragmentArgs{"
        + "selectedAlert=" + getSelectedAlert()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the other args' map, so editing this builder leaves the original unchanged.
     */
    public Builder(@NonNull SelectedAlertDrawerFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull Alert selectedAlert) {
      if (selectedAlert == null) {
        throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedAlert", selectedAlert);
    }

    @NonNull
    public SelectedAlertDrawerFragmentArgs build() {
      // The private constructor copies the map again, so the builder stays usable after build.
      SelectedAlertDrawerFragmentArgs result = new SelectedAlertDrawerFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSelectedAlert(@NonNull Alert selectedAlert) {
      if (selectedAlert == null) {
        throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedAlert", selectedAlert);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Alert getSelectedAlert() {
      return (Alert) arguments.get("selectedAlert");
    }
  }
}
