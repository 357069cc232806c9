/*
 * Turns a GeoFenceModel response into two lists: one visit per usable Datum with the newest entry
 * first, and one representative visit per geofence id. Each Datum becomes a
 * PolygonGeofenceActivity or a CircleGeofenceActivity according to its fence type, and both lists
 * share the same instances. A model with no data list yields an empty result.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences.model;

import com.jalsania.android.core.views.GeoFence.Datum;
import com.jalsania.android.core.views.GeoFence.GeoFenceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Build a derived geofence activity model from a geofence model object.
 */
public class GeofenceActivityFactory {
    public static GeofenceFactoryResult build(GeoFenceModel geoFenceModel) {
        ArrayList<GeofenceActivity> geofenceEvents = new ArrayList<>();
        HashMap<Long, GeofenceActivity> uniqueGeofences = new HashMap<>();

        ArrayList<Datum> geoFenceDataList = geoFenceModel.getData();
        if (geoFenceDataList == null) {
            return new GeofenceFactoryResult();
        }

        // Build geofence event and unique geofence lists
        for (Datum datum: geoFenceDataList) {
            // Type matching is exact and case-sensitive; a null type, or any value other than
            // POLYGON or RADIAL, is left out of both lists.
            if (datum.getFenceType() == null){
                continue;
            }
            if (datum.getFenceType().equals("POLYGON")) {
                geofenceEvents.add(new PolygonGeofenceActivity(datum));
            } else if (datum.getFenceType().equals("RADIAL")) {
                geofenceEvents.add(new CircleGeofenceActivity(datum));
            }
        }
        for (GeofenceActivity geofenceActivity : geofenceEvents) {
            // Later visits overwrite earlier ones with the same geofence id, so each geofence is
            // represented by its last visit in response order; visits without an id are left out
            // of this list only.
            if (geofenceActivity.geofenceId != null) {
                uniqueGeofences.put(geofenceActivity.geofenceId, geofenceActivity);
            }
        }

        // Sort geofences by date/time in descending order.
        geofenceEvents.sort((g1, g2) -> Long.compare(g1.enterDateTime, g2.enterDateTime));
        // Reversing the ascending sort gives descending enter time, and visits with equal enter
        // times end up in the reverse of their response order.
        Collections.reverse(geofenceEvents);

        // HashMap iteration order is unspecified, so this list has no defined ordering.
        ArrayList<GeofenceActivity> uniqueGeofenceList = new ArrayList<>(uniqueGeofences.values());
        return new GeofenceFactoryResult(geofenceEvents, uniqueGeofenceList);
    }
}
