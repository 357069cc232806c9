/*
 * Builds the navigation action from the alerts drawer to the selected-alert drawer, carrying one
 * Alert argument. The static factory creates the action, and setSelectedAlert can replace the
 * argument. The navigation component reads getActionId and getArguments to perform the move.
 * equals and hashCode let two actions with the same alert and destination compare equal.
 */
package jalsania.activities.tabs.map.bottom_sheet.alerts;

import jalsania.database.entities.alerts.Alert;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evneza.R;

import java.io.Serializable;
import java.util.HashMap;

public class SingleTrackerAlertsDrawerFragmentDirections {
  /**
   * The private constructor blocks instances, so the class is only a holder for the static
   * factory.
   */
  private SingleTrackerAlertsDrawerFragmentDirections() {
  }

  public static ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment actionAlertsDrawerFragmentToSelectedAlertDrawerFragment(
      @NonNull Alert selectedAlert) {
    return new ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment(selectedAlert);
  }

  public static class ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment implements NavDirections {
    /**
     * Untyped map from argument name to value. The only constructor puts the selectedAlert key, so
     * every instance holds it.
     */
    private final HashMap arguments = new HashMap();

    private ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment(@NonNull Alert selectedAlert) {
      // Null is rejected here and again in the setter, so getSelectedAlert never returns null for
      // an action built through these paths.
      if (selectedAlert == null) {
        throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedAlert", selectedAlert);
    }

    @NonNull
    public ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment setSelectedAlert(
        @NonNull Alert selectedAlert) {
      if (selectedAlert == null) {
        throw new IllegalArgumentException("Argument \"selectedAlert\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedAlert", selectedAlert);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outResult = new Bundle();
      if (arguments.containsKey("selectedAlert")) {
        Alert selectedAlert = (Alert) arguments.get("selectedAlert");
        // The Bundle storage is chosen by the Alert class, not the object: Parcelable first, then
        // Serializable, and a class with neither makes the call throw. A null value would take the
        // Parcelable branch, since casting null succeeds.
        if (Parcelable.class.isAssignableFrom(Alert.class) || selectedAlert == null) {
          __outResult.putParcelable("selectedAlert", (Parcelable) Parcelable.class.cast(selectedAlert));
        } else if (Serializable.class.isAssignableFrom(Alert.class)) {
          __outResult.putSerializable("selectedAlert", (Serializable) Serializable.class.cast(selectedAlert));
        } else {
          throw new UnsupportedOperationException(Alert.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outResult;
    }

    @NonNull
    public Alert getSelectedAlert() {
      return (Alert) arguments.get("selectedAlert");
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
      ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment that = (ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment) object;
      if (arguments.containsKey("selectedAlert") != that.arguments.containsKey("selectedAlert")) {
        return false;
      }
      // Alerts are compared with Alert.equals, and two nulls count as equal, so distinct but equal
      // Alert objects give equal actions.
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
      // Uses the usual 31-multiplier hash: an alert hash of 5 and an action id of 7 give
      // (31*1+5)*31+7 = 1123.
      result = 31 * result + (getSelectedAlert() != null ? getSelectedAlert().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAlertsDrawerFragmentToSelectedAlertDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedAlert=" + getSelectedAlert()
          + "}";
    }

    @Override
    public int getActionId() {
      // This resource id of the navigation action also takes part in equals, hashCode and
      // toString.
      return R.id.action_alertsDrawerFragment_to_selectedAlertDrawerFragment;
    }
  }
}
