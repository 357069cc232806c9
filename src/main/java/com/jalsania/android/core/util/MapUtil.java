package com.jalsania.android.core.util;

import com.jalsania.android.core.models.DriverPosition;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Utilities for map related tasks.
 */
public class MapUtil {

    /**
     * a form for distance.
     */
    private static DecimalFormat distanceFormat = new DecimalFormat("#0.00");

    /**
     * Determines if two positions should be considered for all intents and purposes the same.
     * Positions whose latitude and longitude each differ by less than 0.0001 degrees are the same.
     *
     * @param position0 a position (latitude, longitude)
     * @param position1 a position (latitude, longitude)
     * @return true if the positions should be considered the same
     */
    public static boolean arePositionsEffectivelyTheSame(LatLng position0, LatLng position1) {
        // Coordinates are scaled by 10,000 before comparing. A difference just under 0.0001
        // degrees on both axes counts as the same place.
        return Math.abs((position0.latitude * 10000) - (position1.latitude * 10000)) < 1
                && Math.abs((position0.longitude * 10000) - (position1.longitude * 10000)) < 1;
    }

    /**
     * Convenience method for getting the distance between two latitude, longitude positions.
     *
     * @param src  the source position
     * @param dest the destination position
     * @return the straight-line distance between the two given points in degrees, or 0 if it is NaN
     */
    public static double getDistanceInMiles(LatLng src, LatLng dest) {
        // Plain Euclidean distance over raw degree differences, with no earth-radius correction.
        // For example, one degree of latitude apart gives 1.0.
        double dist = Math.sqrt(Math.pow(dest.latitude - src.latitude, 2)
                + Math.pow(dest.longitude - src.longitude, 2));

        // NaN can only come from a NaN coordinate. It is reported as 0, so callers never receive
        // NaN.
        if (Double.isNaN(dist)) {
            return 0;
        }

        return dist;
    }

    /**
     * Build a list of valid driver positions based on the Candidate list. Valid is defined by
     * DriverPosition#isValid().
     *
     * @param candidates the candidate list containing all driver position data
     * @return a list of driver positions that only contains valid positions
     */
    public static ArrayList<DriverPosition> buildListOfValidDriverPositionsFromCandidates(
            ArrayList<DriverPosition> candidates) {
        ArrayList<DriverPosition> validPositions = new ArrayList<DriverPosition>();
        // candidates must not be null. Input order is kept.
        for (DriverPosition pos : candidates) {
            if (pos.isValid()) {
                validPositions.add(pos);
            }
        }

        return validPositions;
    }

    public static double EARTHRADIUS = 3958.76; // miles
    /**
     * Equals pi / 180.
     */
    public static double DEG2RAD = 0.017453292519943295;

    /**
     * Formats a distance to two decimal places.
     *
     * @param distance the distance
     * @return the string representation of the value
     */
    public static String formatDistance(double distance) {
        // Always two decimals and at least one integer digit, using the default locale's
        // separators. For example, 3.14159 gives "3.14" and 0.5 gives "0.50".
        return distanceFormat.format(distance);
    }
}
