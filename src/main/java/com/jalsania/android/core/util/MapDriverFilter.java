/*
 * Holds map filter settings: three visibility switches for drivers, assets and minis, all on by
 * default; a text filter that starts empty; and a list of selected fleet ids. The caller sets
 * size, and hasgroupFilter compares it with the number of fleet ids.
 */
package com.jalsania.android.core.util;

import java.util.ArrayList;

public class MapDriverFilter {

    private boolean showDrivers = true;
    private boolean showAssets = true;
    private boolean showMinis = true;
    private int size;
    private String textFilter = "";
    private ArrayList<Long> fleetIds = new ArrayList<>();


    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }


    public boolean isShowDrivers() {
        return this.showDrivers;
    }

    public void setShowDrivers(boolean show_drivers) {
        this.showDrivers = show_drivers;
    }

    public void setShowMinis(boolean show_minis) {
        this.showMinis = show_minis;
    }

    public boolean isShowMinis() {
        return this.showMinis;
    }

    public boolean isShowAssets() {
        return this.showAssets;
    }

    public void setShowAssets(boolean show_assets) {
        this.showAssets = show_assets;
    }

    public String getTextFilter() {
        return this.textFilter;
    }

    public void setTextFilter(String textFilter) {
        this.textFilter = textFilter;
    }

    public ArrayList<Long> getFleetIds() {
        return this.fleetIds;
    }

    public void setFleetIds(ArrayList<Long> fleetIds) {
        this.fleetIds = fleetIds;
    }

    public boolean hasFleetFilter() {
        if (fleetIds != null && fleetIds.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empties the current list in place, so a list passed to setFleetIds or obtained from
     * getFleetIds is emptied as well.
     */
    public void clearFleetFilter() {
        fleetIds.clear();
    }

    /**
     * True when the number of ids equals size, or when no ids are selected and size is positive.
     * False when some but fewer than size are selected, or when there are more ids than size.
     * Example: with size 5, 0 ids gives true, 2 gives false and 5 gives true.
     */
    public boolean hasgroupFilter() {
        if (fleetIds.size() == getSize()) {
            return true;
        } else if (fleetIds.size() < getSize() && fleetIds.size() != 0) {
            return false;
        } else if (fleetIds.size() < getSize() && fleetIds.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * True only when all three visibility switches are on. The result is returned as a boxed
     * Boolean.
     */
    public Boolean isAllChecked() {
        if (isShowMinis() && isShowAssets() && isShowDrivers()) {
            return true;
        }
        return false;
    }


}
