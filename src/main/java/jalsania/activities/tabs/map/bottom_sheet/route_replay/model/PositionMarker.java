/*
 * Shared base for markers backed by a route-replay Event: address and position are read from the
 * event, and the tracker name is the one passed in. Both fields are package-visible so subclasses
 * read the event directly.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import com.jalsania.android.core.models.routereplay.Event;
import com.google.android.gms.maps.model.LatLng;

public abstract class PositionMarker extends EventMarker {

    String trackerName;
    Event event;

    public PositionMarker(String trackerName, Event event) {
        this.trackerName = trackerName;
        this.event = event;
    }

    @Override
    public String getAddress() {
        return this.event.getAddress();
    }

    @Override
    public Event getEvent() {
        return this.event;
    }

    @Override
    public Long getTimeMilliseconds() {
        // When the event has no single date-time, its start time is used instead, as for events
        // that span an interval.
        if(this.event.getDateTime() != null){
            return this.event.getDateTime();
        }else{
            return this.event.getStartDateTime();
        }
    }

    public LatLng getPosition() {
        return new LatLng(this.event.getLatitude(), this.event.getLongitude());
    }

    @Override
    public String getTrackerName() {
        return trackerName;
    }

}
