/*
 * Wraps an EventMarker so the map clustering library can place it at the event's position, with an
 * empty title and snippet. The renderer reads the wrapped event back through getEvent to choose
 * its icon.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.map_rendering;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.EventMarker;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class RouteReplayClusterItem implements ClusterItem {

    private EventMarker eventMarker;

    public RouteReplayClusterItem(EventMarker eventMarker) {
        this.eventMarker = eventMarker;
    }

    public EventMarker getEvent() {
        return eventMarker;
    }

    @Override
    public LatLng getPosition() {
        return eventMarker.getPosition();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }


}
