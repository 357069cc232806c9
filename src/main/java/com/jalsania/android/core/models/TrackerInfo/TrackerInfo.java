/*
 * Holds three mutable flags that record whether asset, vehicle and mini trackers are present. The
 * constructor sets all three together and setters change them one at a time, and hasOnlyAsset
 * combines them into a single check.
 */
package com.jalsania.android.core.models.TrackerInfo;

public class TrackerInfo {

    private boolean hasAsset;
    private boolean hasVehicle;
    private boolean hasMini;

    public TrackerInfo(boolean hasAsset, boolean hasVehicle, boolean hasMini) {
        this.hasAsset = hasAsset;
        this.hasVehicle = hasVehicle;
        this.hasMini = hasMini;
    }

    public boolean isHasAsset() {
        return hasAsset;
    }

    public void setHasAsset(boolean hasAsset) {
        this.hasAsset = hasAsset;
    }

    public boolean isHasVehicle() {
        return hasVehicle;
    }

    public void setHasVehicle(boolean hasVehicle) {
        this.hasVehicle = hasVehicle;
    }

    public boolean isHasMini() {
        return hasMini;
    }

    public void setHasMini(boolean hasMini) {
        this.hasMini = hasMini;
    }

    /**
     * True only when hasAsset is set and both other flags are clear; for example (true, false,
     * true) gives false.
     */
    public boolean hasOnlyAsset() {
        return isHasAsset() && !isHasVehicle() && !isHasMini();
    }
}
