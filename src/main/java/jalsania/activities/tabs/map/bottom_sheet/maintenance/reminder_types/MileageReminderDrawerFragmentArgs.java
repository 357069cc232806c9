/*
 * Moves the mileage reminder drawer's single navigation argument, a MaintenanceReminder under the
 * key "selectedReminder", between a Bundle and a typed object. A receiving screen calls
 * fromBundle, which checks and unpacks the entry. A sending screen builds an instance through
 * Builder and turns it back into a Bundle with toBundle. Every path uses the same literal key, so
 * renaming it means changing each occurrence together.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class MileageReminderDrawerFragmentArgs implements NavArgs {
  /**
   * Raw map whose only possible entry is "selectedReminder", so every read casts the value back to
   * MaintenanceReminder.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts empty; fromBundle fills the map right after construction.
   */
  private MileageReminderDrawerFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private MileageReminderDrawerFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MileageReminderDrawerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MileageReminderDrawerFragmentArgs __result = new MileageReminderDrawerFragmentArgs();
    bundle.setClassLoader(MileageReminderDrawerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selectedReminder")) {
      // The test is on the class, not the value, so it gives the same result on every call.
      if (Parcelable.class.isAssignableFrom(MaintenanceReminder.class) || Serializable.class.isAssignableFrom(MaintenanceReminder.class)) {
        MaintenanceReminder selectedReminder = (MaintenanceReminder) bundle.get("selectedReminder");
        if (selectedReminder == null) {
          throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("selectedReminder", selectedReminder);
      } else {
        throw new UnsupportedOperationException(MaintenanceReminder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"selectedReminder\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public MaintenanceReminder getSelectedReminder() {
    // Every instance made through fromBundle or either Builder constructor holds a non-null
    // reminder here, because each of those paths stores one or throws.
    return (MaintenanceReminder) arguments.get("selectedReminder");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("selectedReminder")) {
      MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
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

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    MileageReminderDrawerFragmentArgs that = (MileageReminderDrawerFragmentArgs) object;
    // Instances are equal when both hold or both lack the key and their reminders match by
    // MaintenanceReminder.equals.
    if (arguments.containsKey("selectedReminder") != that.arguments.containsKey("selectedReminder")) {
      return false;
    }
    if (getSelectedReminder() != null ? !getSelectedReminder().equals(that.getSelectedReminder()) : that.getSelectedReminder() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the same single field as equals; a reminder hashing to 7 gives 31 * 1 + 7 = 38, and a
    // null reminder gives 31.
    result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MileageReminderDrawerFragmentArgs{"
        + "selectedReminder=" + getSelectedReminder()
        + "}";
  }

  /**
   * Mutable way to create or edit arguments. Start from a reminder or from existing args,
   * optionally replace the reminder, then call build.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries, so later setter calls on this builder do not touch original.
     */
    public Builder(MileageReminderDrawerFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull MaintenanceReminder selectedReminder) {
      // @NonNull is only an annotation, so null is rejected here at run time.
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
    }

    @NonNull
    public MileageReminderDrawerFragmentArgs build() {
      MileageReminderDrawerFragmentArgs result = new MileageReminderDrawerFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setSelectedReminder(@NonNull MaintenanceReminder selectedReminder) {
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MaintenanceReminder getSelectedReminder() {
      return (MaintenanceReminder) arguments.get("selectedReminder");
    }
  }
}
