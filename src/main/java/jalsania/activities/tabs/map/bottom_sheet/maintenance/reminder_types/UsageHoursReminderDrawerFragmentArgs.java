/*
 * Carries the single required navigation argument of the usage-hours reminder drawer, a non-null
 * MaintenanceReminder under the key "selectedReminder", and converts it between a Bundle and a
 * typed object. fromBundle validates and reads it, and toBundle writes it back as a Parcelable or
 * Serializable. Builder creates instances from a reminder or from another instance. Every value
 * lives in a private HashMap keyed by argument name.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class UsageHoursReminderDrawerFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private UsageHoursReminderDrawerFragmentArgs() {
  }

  private UsageHoursReminderDrawerFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries into this object's own map, so later changes to a Builder's map do
    // not reach an instance it already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static UsageHoursReminderDrawerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    UsageHoursReminderDrawerFragmentArgs __result = new UsageHoursReminderDrawerFragmentArgs();
    // The Bundle needs the app's class loader to unparcel MaintenanceReminder, an app class.
    bundle.setClassLoader(UsageHoursReminderDrawerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selectedReminder")) {
      // The value is read only when MaintenanceReminder is Parcelable or Serializable; a missing
      // key, a null value or another type each end in an exception rather than a partly filled
      // object.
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
  @Nullable
  public MaintenanceReminder getSelectedReminder() {
    // Returns null only when the key is absent, which fromBundle and the Builder constructors
    // never allow.
    return (MaintenanceReminder) arguments.get("selectedReminder");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("selectedReminder")) {
      MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
      // Parcelable is checked first, so a type that is both is written with putParcelable, and a
      // null value is also written with putParcelable.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    UsageHoursReminderDrawerFragmentArgs that = (UsageHoursReminderDrawerFragmentArgs) object;
    // Two instances are equal when both lack the key, or both hold reminders that are equal by
    // MaintenanceReminder.equals, or both hold null.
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
    // With no reminder the hash is 31 * 1 + 0 = 31; otherwise it is 31 plus the reminder's hash
    // code, so equal instances hash alike.
    result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "UsageHoursReminderDrawerFragmentArgs{"
        + "selectedReminder=" + getSelectedReminder()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(UsageHoursReminderDrawerFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull MaintenanceReminder selectedReminder) {
      // Rejects null at runtime as well, since Java does not enforce the @NonNull annotation.
      if (selectedReminder == null) {
        throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedReminder", selectedReminder);
    }

    @NonNull
    public UsageHoursReminderDrawerFragmentArgs build() {
      UsageHoursReminderDrawerFragmentArgs result = new UsageHoursReminderDrawerFragmentArgs(arguments);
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
    @Nullable
    public MaintenanceReminder getSelectedReminder() {
      return (MaintenanceReminder) arguments.get("selectedReminder");
    }
  }
}
