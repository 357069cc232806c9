/*
 * Map screen modes that MapStateViewModel tracks as current and previous state.
 */
package jalsania.activities.tabs.map;

public class MapMode {
    public enum MAP_STATE {
        TRACKERS,
        ROUTE_REPLAY,
        GEOFENCE,
        VIDEOS,
        ALERTS,
        MAINTENANCE,
        REPORTS
    }
}
