/*
 * Describes the navigation from the all-alerts drawer to the selected-alert drawer, carrying one
 * required Alert under the key "selectedAlert". The static factory builds the action. The
 * NavController reads its action id and its Bundle of arguments, and instances compare equal when
 * both the alert and the action id match.
 */
package jalsania.activities.tabs.alerts;

import jalsania.database.entities.alerts.Alert;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evneza.R;

import java.io.Serializable;
import java.util.HashMap;

public class AllAlertsDrawerFragmentDirections {
  private AllAlertsDrawerFragmentDirections() {
  }

  public static ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment actionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(
      @NonNull Alert selectedAlert) {
    return new ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(selectedAlert);
  }

  @SuppressWarnings("unused")
  public static class ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment implements NavDirections {
    /**
     * Raw map from argument name to value; only the "selectedAlert" key is ever stored.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(@NonNull Alert selectedAlert) {
      // The @NonNull annotation is not enforced at run time, so a null is rejected here
      // explicitly.
      if (selectedAlert == null) {
        throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedAlert", selectedAlert);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment setSelectedAlert(
        @NonNull Alert selectedAlert) {
      if (selectedAlert == null) {
        throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedAlert", selectedAlert);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Chooses putParcelable if Alert implements Parcelable, otherwise putSerializable, and
      // throws if it implements neither. The destination must read the same "selectedAlert" key.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("selectedAlert")) {
        Alert selectedAlert = (Alert) arguments.get("selectedAlert");
        if (Parcelable.class.isAssignableFrom(Alert.class) || selectedAlert == null) {
          __outBundle.putParcelable("selectedAlert", (Parcelable) Parcelable.class.cast(selectedAlert));
        } else if (Serializable.class.isAssignableFrom(Alert.class)) {
          __outBundle.putSerializable("selectedAlert", (Serializable) Serializable.class.cast(selectedAlert));
        } else {
          throw new UnsupportedOperationException(Alert.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Alert getSelectedAlert() {
      return (Alert) arguments.get("selectedAlert");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment that = (ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment) object;
      if (arguments.containsKey("selectedAlert") != that.arguments.containsKey("selectedAlert")) {
        return false;
      }
      // Null-tolerant comparison that relies on Alert.equals.
      if (getSelectedAlert() != null ? !getSelectedAlert().equals(that.getSelectedAlert()) : that.getSelectedAlert() != null) {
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
      // Combines the same two fields that equals compares, using the usual multiplier of 31, so
      // equal actions hash alike.
      result = 31 * result + (getSelectedAlert() != null ? getSelectedAlert().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedAlert=" + getSelectedAlert()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the navigation action, used by equals, hashCode and toString.
      return R.id.action_allAlertsDrawerFragment_to_selectedAlertDrawerFragment;
    }
  }
}
