/*
 * Holds the two lists made by GeofenceActivityFactory.build: all visits, and one visit per
 * geofence. The no-argument constructor leaves both lists empty rather than null, and build
 * returns such a result when the model has no data. The getters hand back the stored lists
 * themselves, so any change made through them is seen by every holder.
 */
package jalsania.activities.tabs.map.bottom_sheet.geofences.model;

import java.util.ArrayList;

/**
 * Carries the results from GeofenceActivityFactory.build()
 */
public class GeofenceFactoryResult {

    private ArrayList<GeofenceActivity> geofenceEvents = new ArrayList<>();
    private ArrayList<GeofenceActivity> uniqueGeofences = new ArrayList<>();

    public GeofenceFactoryResult () {
    }
    public GeofenceFactoryResult(ArrayList<GeofenceActivity> geofenceEvents,
                                 ArrayList<GeofenceActivity> uniqueGeofences){
        this.geofenceEvents = geofenceEvents;
        this.uniqueGeofences = uniqueGeofences;
    }

    public ArrayList<GeofenceActivity> getGeofenceEvents() {
        return geofenceEvents;
    }

    public void setGeofenceEvents(ArrayList<GeofenceActivity> geofenceEvents) {
        this.geofenceEvents = geofenceEvents;
    }

    public ArrayList<GeofenceActivity> getUniqueGeofences() {
        return uniqueGeofences;
    }

    public void setUniqueGeofences(ArrayList<GeofenceActivity> uniqueGeofences) {
        this.uniqueGeofences = uniqueGeofences;
    }
}
