/*
 * Carries a list of distance items as one Serializable object so it can be stored in a Bundle, and
 * the bottom sheet reads the package-private field directly.
 */
package jalsania.activities.tabs.map.closest_trackers;

import java.io.Serializable;
import java.util.List;

public class TrackerDistanceItemsSerializable implements Serializable {

    List<TrackerDistanceItem> trackerItems;

    public TrackerDistanceItemsSerializable(List<TrackerDistanceItem> trackerItems) {
        this.trackerItems = trackerItems;
    }
}
