/*
 * Holds a driver's recorded positions and stops as two lists, both starting empty, which callers
 * read or replace through getters and setters. The getters return the live lists, so changes made
 * through them show up here.
 */
package com.jalsania.android.core.util;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.DriverStop;

import java.util.ArrayList;

public class DriverHistory {
    private ArrayList<DriverPosition> driverPositions;
    private ArrayList<DriverStop> driverStops;

    public DriverHistory() {
        driverPositions = new ArrayList<>();
        driverStops = new ArrayList<>();
    }

    public ArrayList<DriverPosition> getDriverPositions() {
        return driverPositions;
    }

    public void setDriverPositions(ArrayList<DriverPosition> driverPositions) {
        this.driverPositions = driverPositions;
    }

    public ArrayList<DriverStop> getDriverStops() {
        return driverStops;
    }

    public void setDriverStops(ArrayList<DriverStop> driverStops) {
        this.driverStops = driverStops;
    }

    /**
     * True only when the position list is non-null and holds at least one entry; a setter may have
     * replaced it with null.
     */
    public boolean hasDriverPositions() {
        if (driverPositions != null && driverPositions.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
