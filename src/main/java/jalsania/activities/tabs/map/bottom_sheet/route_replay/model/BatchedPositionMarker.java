/*
 * Represents one intermediate point parsed from an event's batched-positions string. Time and
 * position come from the parsed entry, while address, speed and heading come from the parent event
 * it shares with its siblings. It always uses the small circle icon and the BATCHED_POSITION type.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import com.jalsania.android.core.models.routereplay.Event;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;

public class BatchedPositionMarker extends PositionMarker {

    private Long time;
    private LatLng position;

    BatchedPositionMarker(String trackerName, Event event, Long time, LatLng position) {
        super(trackerName, event);
        this.time = time;
        this.position = position;
    }

    @Override
    public String getDescription() {
        // A zero speed, a missing heading or a missing speed all give the stopped text; only a
        // non-zero speed together with a heading gives the travel text.
        if(event.getSpeed() != null && event.getSpeed().intValue() == 0) {
            return "Vehicle was briefly stopped";
        }else if(event.getHeading() != null && event.getSpeed() != null) {
            return "Traveled " + event.getHeading() + " at " + event.getSpeed() + " mph";
        }else return "Vehicle was briefly stopped";
    }

    @Override
    public Long getTimeMilliseconds() {
        return this.time;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public EventMarkerType getEventType() {
        return EventMarkerType.BATCHED_POSITION;
    }

    @Override
    public int getMarkerAsset() {
        return R.drawable.ic_marker_position_circle;
    }

}
