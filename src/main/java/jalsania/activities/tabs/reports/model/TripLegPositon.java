/*
 * Pairs a map position with its timestamp in milliseconds and the route replay event tied to it.
 */
package jalsania.activities.tabs.reports.model;

import com.jalsania.android.core.models.routereplay.RouteReplayEvent;
import com.google.android.gms.maps.model.LatLng;

public class TripLegPositon {
        public long timeMilliseconds;
        public LatLng position;
        public RouteReplayEvent event;

        /**
         * All three values are stored as given, and none of them is checked.
         */
        public TripLegPositon(long timeMilliseconds, LatLng position, RouteReplayEvent event) {
            this.timeMilliseconds = timeMilliseconds;
            this.position = position;
            this.event = event;
        }
    }
