/*
 * Builds the navigation requests that open one of four reminder editors from the maintenance
 * drawer, each carrying the chosen MaintenanceReminder. The static factories are the only way to
 * create them, because every nested class has a private constructor. Each factory returns a
 * NavDirections object that a NavController can take. The object keeps the reminder in its own map
 * until the navigator asks for getActionId and getArguments, and at that point the reminder is
 * packed into a fresh Bundle under the key "selectedReminder". The four nested classes use the
 * same logic and differ only in their name and the action id they report.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance;

import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evneza.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factories, and the private constructor below keeps it from being instantiated.
 */
public class MaintenanceFragmentDrawerDirections {
  private MaintenanceFragmentDrawerDirections() {
  }

  /**
   * Wraps the reminder for the engine-hours action. A null argument throws
   * IllegalArgumentException here, before any navigation is attempted.
   */
  public static ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment actionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment(
      MaintenanceReminder selectedReminder) {
    return new ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment(selectedReminder);
  }

  /**
   * Same contract as the engine-hours factory, but the returned object reports the mileage action
   * id.
   */
  public static ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment actionMaintenanceFragmentDrawerToMileageReminderDrawerFragment(
      MaintenanceReminder selectedReminder) {
    return new ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment(selectedReminder);
  }

  /**
   * Same contract as the other factories, with the time-based action id.
   */
  public static ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment actionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment(
      MaintenanceReminder selectedReminder) {
    return new ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment(selectedReminder);
  }

  /**
   * Same contract as the other factories, with the usage-hours action id.
   */
  public static ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment actionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment(
      MaintenanceReminder selectedReminder) {
    return new ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment(selectedReminder);
  }

  /**
   * Carries one argument, the selected reminder, and names the engine-hours destination through
   * getActionId. setSelectedReminder can change an instance after it is built. Its hash then
   * changes too, so an instance used as a map key should not be changed.
   */
  public static class ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment implements NavDirections {
    /**
     * Keyed by argument name. The constructor always fills "selectedReminder" and neither
     * constructor nor setter accepts null, so the map holds a non-null reminder for the life of
     * the object.
     */
    private final HashMap arguments = new HashMap();

    private ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment(
        @NonNull MaintenanceReminder selectedReminder) {
      // The explicit check backs up the @NonNull annotation, which Java does not enforce at run
      // time.
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
    }

    /**
     * Replaces the stored reminder and returns the same instance, so the call can be chained after
     * the factory. Null is rejected with the same exception as the constructor.
     */
    @NonNull
    public ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment setSelectedReminder(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
      return this;
    }

    /**
     * Builds a new Bundle on each call, so changes made to the returned Bundle do not reach this
     * object's map.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedReminder")) {
        MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
        // The branch depends on the declared class MaintenanceReminder, not on the runtime
        // instance. If that class implements Parcelable, the value goes in with putParcelable.
        // Otherwise Serializable is tried. If the class implements neither,
        // UnsupportedOperationException is thrown whenever the arguments are read, which happens
        // when navigating with this object.
        if (Parcelable.class.isAssignableFrom(MaintenanceReminder.class) || selectedReminder == null) {
          __result.putParcelable("selectedReminder", (Parcelable) Parcelable.class.cast(selectedReminder));
        } else if (Serializable.class.isAssignableFrom(MaintenanceReminder.class)) {
          __result.putSerializable("selectedReminder", (Serializable) Serializable.class.cast(selectedReminder));
        } else {
          throw new UnsupportedOperationException(MaintenanceReminder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Returns the reminder stored by the constructor or by the last setSelectedReminder call, as
     * held in the map.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @NonNull
    public MaintenanceReminder getSelectedReminder() {
      return (MaintenanceReminder) arguments.get("selectedReminder");
    }

    /**
     * Two directions are equal when they are the same class, agree on whether the argument is
     * present, hold reminders equal by MaintenanceReminder.equals, and report the same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment that = (ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment) object;
      if (arguments.containsKey("selectedReminder") != that.arguments.containsKey("selectedReminder")) {
        return false;
      }
      // Null-safe comparison: two null reminders count as equal, and exactly one null counts as
      // different.
      if (getSelectedReminder() != null ? !getSelectedReminder().equals(that.getSelectedReminder()) : that.getSelectedReminder() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Combines the reminder hash and the action id with the multiplier 31. For example, with a
     * reminder hash of 2 and an action id of 5, result goes 1, then 31*1+2=33, then 31*33+5=1028.
     * Int overflow wraps silently, which does no harm to a hash. Equal objects get equal hashes
     * because equals and hashCode read the same two values.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * The argument part of the text comes from MaintenanceReminder.toString.
     */
    @Override
    public String toString() {
      return "ActionMaintenanceFragmentDrawerToEngineHoursReminderDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedReminder=" + getSelectedReminder()
          + "}";
    }

    /**
     * The id comes from the app's R resources. The navigator accepts it only if the current
     * destination in the navigation graph declares this action.
     */
    @Override
    public int getActionId() {
      return R.id.action_maintenanceFragmentDrawer_to_engineHoursReminderDrawerFragment;
    }
  }

  /**
   * Mileage variant, with the same argument handling as the engine-hours class. Because equals
   * compares getClass, an instance never equals an instance of another variant, even when both
   * hold the same reminder.
   */
  public static class ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
    }

    @NonNull
    public ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment setSelectedReminder(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true in practice, because the constructor stores the key and nothing removes it.
      if (arguments.containsKey("selectedReminder")) {
        MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
        // As in the engine-hours class, the choice between Parcelable and Serializable is fixed by
        // the declared class, so every call takes the same branch.
        if (Parcelable.class.isAssignableFrom(MaintenanceReminder.class) || selectedReminder == null) {
          __result.putParcelable("selectedReminder", (Parcelable) Parcelable.class.cast(selectedReminder));
        } else if (Serializable.class.isAssignableFrom(MaintenanceReminder.class)) {
          __result.putSerializable("selectedReminder", (Serializable) Serializable.class.cast(selectedReminder));
        } else {
          throw new UnsupportedOperationException(MaintenanceReminder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @NonNull
    public MaintenanceReminder getSelectedReminder() {
      return (MaintenanceReminder) arguments.get("selectedReminder");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment that = (ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment) object;
      if (arguments.containsKey("selectedReminder") != that.arguments.containsKey("selectedReminder")) {
        return false;
      }
      // Both null counts as equal here, and exactly one null counts as different.
      if (getSelectedReminder() != null ? !getSelectedReminder().equals(that.getSelectedReminder()) : that.getSelectedReminder() != null) {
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
      result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
      // Same hash scheme as the engine-hours class, so for the same reminder the two variants'
      // hashes differ only through their action ids.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMaintenanceFragmentDrawerToMileageReminderDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedReminder=" + getSelectedReminder()
          + "}";
    }

    @Override
    public int getActionId() {
      // The navigator uses this id to find the mileage editor action in the graph.
      return R.id.action_maintenanceFragmentDrawer_to_mileageReminderDrawerFragment;
    }
  }

  /**
   * Time-based variant, identical to the others apart from the action id it reports.
   */
  public static class ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
    }

    @NonNull
    public ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment setSelectedReminder(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // True for every instance, since construction requires the reminder.
      if (arguments.containsKey("selectedReminder")) {
        MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
        // Packs the reminder as Parcelable or Serializable according to what MaintenanceReminder
        // implements, and throws otherwise.
        if (Parcelable.class.isAssignableFrom(MaintenanceReminder.class) || selectedReminder == null) {
          __result.putParcelable("selectedReminder", (Parcelable) Parcelable.class.cast(selectedReminder));
        } else if (Serializable.class.isAssignableFrom(MaintenanceReminder.class)) {
          __result.putSerializable("selectedReminder", (Serializable) Serializable.class.cast(selectedReminder));
        } else {
          throw new UnsupportedOperationException(MaintenanceReminder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @NonNull
    public MaintenanceReminder getSelectedReminder() {
      return (MaintenanceReminder) arguments.get("selectedReminder");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment that = (ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment) object;
      if (arguments.containsKey("selectedReminder") != that.arguments.containsKey("selectedReminder")) {
        return false;
      }
      // Compares reminders by value through equals, not by reference, so two separately built
      // directions with equal reminders match.
      if (getSelectedReminder() != null ? !getSelectedReminder().equals(that.getSelectedReminder()) : that.getSelectedReminder() != null) {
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
      result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMaintenanceFragmentDrawerToTimeBasedReminderDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedReminder=" + getSelectedReminder()
          + "}";
    }

    @Override
    public int getActionId() {
      // Id of the action that opens the time-based reminder editor.
      return R.id.action_maintenanceFragmentDrawer_to_timeBasedReminderDrawerFragment;
    }
  }

  /**
   * Usage-hours variant, identical to the others apart from the action id it reports.
   */
  public static class ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
    }

    @NonNull
    public ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment setSelectedReminder(
        @NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedReminder")) {
        MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
        // Same class-level Parcelable check as the other variants, with Serializable as the
        // fallback.
        if (Parcelable.class.isAssignableFrom(MaintenanceReminder.class) || selectedReminder == null) {
          __result.putParcelable("selectedReminder", (Parcelable) Parcelable.class.cast(selectedReminder));
        } else if (Serializable.class.isAssignableFrom(MaintenanceReminder.class)) {
          __result.putSerializable("selectedReminder", (Serializable) Serializable.class.cast(selectedReminder));
        } else {
          throw new UnsupportedOperationException(MaintenanceReminder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @NonNull
    public MaintenanceReminder getSelectedReminder() {
      return (MaintenanceReminder) arguments.get("selectedReminder");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment that = (ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment) object;
      if (arguments.containsKey("selectedReminder") != that.arguments.containsKey("selectedReminder")) {
        return false;
      }
      // Null-safe equality of the stored reminders, applied only after the key-presence check has
      // passed.
      if (getSelectedReminder() != null ? !getSelectedReminder().equals(that.getSelectedReminder()) : that.getSelectedReminder() != null) {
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
      result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMaintenanceFragmentDrawerToUsageHoursReminderDrawerFragment(actionId=" + getActionId() + "){"
          + "selectedReminder=" + getSelectedReminder()
          + "}";
    }

    @Override
    public int getActionId() {
      // Id of the action that opens the usage-hours reminder editor, and the only value that sets
      // this class apart from the other three variants.
      return R.id.action_maintenanceFragmentDrawer_to_usageHoursReminderDrawerFragment;
    }
  }
}
