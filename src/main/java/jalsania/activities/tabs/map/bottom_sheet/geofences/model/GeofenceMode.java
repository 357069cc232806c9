/*
 * Enumerates three geofence states: all shown, one selected, or none found.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences.model;

public class GeofenceMode {

    public enum STATE {
        ALL_GEOFENCES,
        SELECTED_GEOFENCE,
        NO_GEOFENCES_FOUND,
    }

}
