/*
 * Typed access to the drawer's three navigation arguments: driverId and groupId as longs, and
 * trackerName as a non-null String. The values are held in an untyped HashMap keyed by the
 * argument names. fromBundle validates and reads an incoming Bundle, toBundle writes back
 * whichever keys are present, and the Builder creates or copies a set for sending. equals,
 * hashCode and toString work on the values.
 */
package jalsania.activities.tabs.map.bottom_sheet.alerts;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SingleTrackerAlertsDrawerFragmentArgs implements NavArgs {
    /**
     * Keys are "driverId", "trackerName" and "groupId", with values stored boxed. The long getters
     * unbox with a cast, so they need their key to be present. Instances from fromBundle and the
     * three-argument Builder always have all three keys.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used only by fromBundle, which fills the map itself.
     */
    private SingleTrackerAlertsDrawerFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private SingleTrackerAlertsDrawerFragmentArgs(HashMap argumentsMap) {
        // Copies the entries, so later calls on the Builder that produced this map do not change
        // the built arguments.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static SingleTrackerAlertsDrawerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SingleTrackerAlertsDrawerFragmentArgs __result = new SingleTrackerAlertsDrawerFragmentArgs();
        // Sets this class's loader on the bundle before any values are read from it.
        bundle.setClassLoader(SingleTrackerAlertsDrawerFragmentArgs.class.getClassLoader());
        // All three arguments are required, and a missing key throws IllegalArgumentException
        // naming it. Bundle.getLong returns 0 when the key holds a value of another type.
        if (bundle.containsKey("driverId")) {
            long driverId;
            driverId = bundle.getLong("driverId");
            __result.arguments.put("driverId", driverId);
        } else {
            throw new IllegalArgumentException("Required argument \"driverId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("trackerName")) {
            String trackerName;
            trackerName = bundle.getString("trackerName");
            // A trackerName key that is present but null is rejected the same way as a missing
            // one.
            if (trackerName == null) {
                throw new IllegalArgumentException("Argument \"trackerName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("trackerName", trackerName);
        } else {
            throw new IllegalArgumentException("Required argument \"trackerName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("groupId")) {
            long groupId;
            groupId = bundle.getLong("groupId");
            __result.arguments.put("groupId", groupId);
        } else {
            throw new IllegalArgumentException("Required argument \"groupId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getDriverId() {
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

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Only keys present in the map are written, so a bundle from an instance made by
        // fromBundle reads back equal through fromBundle.
        if (arguments.containsKey("driverId")) {
            long driverId = (long) arguments.get("driverId");
            __result.putLong("driverId", driverId);
        }
        if (arguments.containsKey("trackerName")) {
            String trackerName = (String) arguments.get("trackerName");
            __result.putString("trackerName", trackerName);
        }
        if (arguments.containsKey("groupId")) {
            long groupId = (long) arguments.get("groupId");
            __result.putLong("groupId", groupId);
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
        SingleTrackerAlertsDrawerFragmentArgs that = (SingleTrackerAlertsDrawerFragmentArgs) object;
        // Compares key presence first and then the values: ids by ==, and trackerName with
        // null-aware equals.
        if (arguments.containsKey("driverId") != that.arguments.containsKey("driverId")) {
            return false;
        }
        if (getDriverId() != that.getDriverId()) {
            return false;
        }
        if (arguments.containsKey("trackerName") != that.arguments.containsKey("trackerName")) {
            return false;
        }
        if (getTrackerName() != null ? !getTrackerName().equals(that.getTrackerName()) : that.getTrackerName() != null) {
            return false;
        }
        if (arguments.containsKey("groupId") != that.arguments.containsKey("groupId")) {
            return false;
        }
        if (getGroupId() != that.getGroupId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each long is folded into an int by XOR-ing its high and low 32 bits. For driverId 5 the
        // fold is 5, so result becomes 31*1+5 = 36 before the name and group hashes are mixed in.
        result = 31 * result + (int) (getDriverId() ^ (getDriverId() >>> 32));
        result = 31 * result + (getTrackerName() != null ? getTrackerName().hashCode() : 0);
        result = 31 * result + (int) (getGroupId() ^ (getGroupId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SingleTrackerAlertsDrawerFragmentArgs{"
                + "driverId=" + getDriverId()
                + ", trackerName=" + getTrackerName()
                + ", groupId=" + getGroupId()
                + "}";
    }

    /**
     * Starts either from all three values or from a copy of an existing arguments object. build
     * copies the map again, so a Builder can be changed and reused after building.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(long driverId, @NonNull String trackerName, long groupId) {
            this.arguments.put("driverId", driverId);
            if (trackerName == null) {
                throw new IllegalArgumentException("Argument \"trackerName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("trackerName", trackerName);
            this.arguments.put("groupId", groupId);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull SingleTrackerAlertsDrawerFragmentArgs original) {
            // Copies the entries, so setters on this builder leave the original arguments
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public SingleTrackerAlertsDrawerFragmentArgs build() {
            SingleTrackerAlertsDrawerFragmentArgs result = new SingleTrackerAlertsDrawerFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setDriverId(long driverId) {
            this.arguments.put("driverId", driverId);
            return this;
        }

        @NonNull
        public Builder setTrackerName(@NonNull String trackerName) {
            if (trackerName == null) {
                throw new IllegalArgumentException("Argument \"trackerName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("trackerName", trackerName);
            return this;
        }

        @NonNull
        public Builder setGroupId(long groupId) {
            this.arguments.put("groupId", groupId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public long getDriverId() {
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
    }
}
