/*
 * Pairs a tracker with its distance for one row of the closest-tracker list and fixes the row's
 * title and whether it can be tapped when it is built. It is Serializable so a list of these can
 * travel in fragment arguments, and serializing it also serializes the Tracker it holds.
 */
package jalsania.activities.tabs.map.closest_trackers;

import jalsania.database.entities.trackers.Tracker;
import jalsania.util.StatusIconUtil;

import java.io.Serializable;

public class TrackerDistanceItem implements Serializable {

    private String title;
    private Float distance;
    private Tracker tracker;
    private boolean isSelectable;

    public TrackerDistanceItem(Tracker tracker, float distance) {
        // Without a vehicle name the title is the driver's first and last name joined by a space;
        // if those are null too, string concatenation yields "null null".
        if (tracker.getVehicleName() == null) {
            this.title = tracker.getDriverFirstName() + " " + tracker.getDriverLastName();
        } else {
            this.title = tracker.getVehicleName();
        }
        this.distance = distance;
        this.tracker = tracker;
        // A row is selectable only when both coordinates are nonzero, so a tracker at latitude 0,
        // longitude 12 is not selectable.
        if (tracker.getLongitude() != 0 && tracker.getLatitude() != 0) {
            isSelectable = true;
        } else {
            isSelectable = false;
        }
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public String getTitle() {
        return title;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistanceText() {
        // "NA" appears only when both coordinates are zero, so the tracker at latitude 0,
        // longitude 12 still shows a distance. A distance of 2.5 gives "2.5 mi", printed unrounded
        // as Float.toString gives it.
        if ((distance == null) || (tracker.getLongitude() == 0 && tracker.getLatitude() == 0)) {
            return "NA";
        }
        return distance.toString() + " mi";
    }

    public int getStatusResource() {
        return StatusIconUtil.getResourceVector(tracker.getStatusIconKey());
    }


}
