package com.jalsania.android.core.models.DistanceHelper;

/**
 * Places search results for the closest-drivers list. No member is read yet.
 */
public class PlacesPOJO {

    /**
     * One place of the results.
     */
    public static class CustomA {
    }
}
