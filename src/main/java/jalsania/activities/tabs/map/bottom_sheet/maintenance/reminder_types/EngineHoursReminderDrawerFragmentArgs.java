/*
 * Holds the drawer's single required navigation argument, selectedReminder, a MaintenanceReminder,
 * in type-safe form. fromBundle reads it from a Bundle and rejects a missing or null value.
 * toBundle writes it back as a Parcelable or Serializable, depending on which interface
 * MaintenanceReminder implements. The nested Builder creates instances in code. Every value lives
 * in a raw HashMap keyed by the argument name, and equals, hashCode and toString all read it
 * through getSelectedReminder.
 */
package jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types;

import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class EngineHoursReminderDrawerFragmentArgs implements NavArgs {
    /**
     * A raw map from argument name to value; the only key stored is "selectedReminder".
     */
    private final HashMap arguments = new HashMap();

    /**
     * Creates an empty holder, which only fromBundle fills.
     */
    private EngineHoursReminderDrawerFragmentArgs() {
    }

    private EngineHoursReminderDrawerFragmentArgs(HashMap argumentsMap) {
        // Copies the builder's entries, so later changes to the builder do not reach the args
        // already built.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static EngineHoursReminderDrawerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        EngineHoursReminderDrawerFragmentArgs __result = new EngineHoursReminderDrawerFragmentArgs();
        // Sets the app's class loader so the reminder object can be unmarshalled from the bundle
        // with this app's classes.
        bundle.setClassLoader(EngineHoursReminderDrawerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("selectedReminder")) {
            MaintenanceReminder selectedReminder;
            // The type is checked at run time. A MaintenanceReminder that is neither Parcelable
            // nor Serializable throws here rather than at the cast.
            if (Parcelable.class.isAssignableFrom(MaintenanceReminder.class) || Serializable.class.isAssignableFrom(MaintenanceReminder.class)) {
                selectedReminder = (MaintenanceReminder) bundle.get("selectedReminder");
            } else {
                throw new UnsupportedOperationException(MaintenanceReminder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // A key that is present with a null value is rejected the same way as a missing key.
            if (selectedReminder == null) {
                throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("selectedReminder", selectedReminder);
        } else {
            throw new IllegalArgumentException("Required argument \"selectedReminder\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MaintenanceReminder getSelectedReminder() {
        return (MaintenanceReminder) arguments.get("selectedReminder");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("selectedReminder")) {
            MaintenanceReminder selectedReminder = (MaintenanceReminder) arguments.get("selectedReminder");
            // The Parcelable branch also handles a null value. When both interfaces are
            // implemented, Parcelable wins.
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
        EngineHoursReminderDrawerFragmentArgs that = (EngineHoursReminderDrawerFragmentArgs) object;
        // Two args are unequal if only one of them holds the key, even when both getters would
        // return null.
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
        // With one argument the result is 31 plus the reminder's hash code, or exactly 31 when the
        // reminder is null.
        result = 31 * result + (getSelectedReminder() != null ? getSelectedReminder().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EngineHoursReminderDrawerFragmentArgs{"
                + "selectedReminder=" + getSelectedReminder()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's entries, so edits made through the builder leave the original args
         * unchanged.
         */
        public Builder(EngineHoursReminderDrawerFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull MaintenanceReminder selectedReminder) {
            // Rejects null at run time as well as through the annotation.
            if (selectedReminder == null) {
                throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("selectedReminder", selectedReminder);
        }

        @NonNull
        public EngineHoursReminderDrawerFragmentArgs build() {
            EngineHoursReminderDrawerFragmentArgs result = new EngineHoursReminderDrawerFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setSelectedReminder(@NonNull MaintenanceReminder selectedReminder) {
            if (selectedReminder == null) {
                throw new IllegalArgumentException("Argument \"selectedReminder\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("selectedReminder", selectedReminder);
            // Returns the builder so that setter calls can be chained.
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public MaintenanceReminder getSelectedReminder() {
            return (MaintenanceReminder) arguments.get("selectedReminder");
        }
    }
}
