/*
 * Wraps a stored Alert in the route-replay marker contract, reading address, time, position,
 * driver name and long description from the alert on each call. The icon is picked from the alert
 * code, and the marker always reports the ALERT type.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import jalsania.database.entities.alerts.Alert;
import jalsania.util.StatusIconUtil;

import com.jalsania.android.core.models.routereplay.Event;
import com.google.android.gms.maps.model.LatLng;

public class AlertMarker extends EventMarker {

    private Alert alert;

    public AlertMarker(Alert alert) {
        super();
        this.alert = alert;
    }

    public String getAddress() {
        return this.alert.getAddress();
    }

    @Override
    public Long getTimeMilliseconds() {
        return this.alert.getDate();
    }

    public LatLng getPosition() {
        return new LatLng(this.alert.getLatitude(), this.alert.getLongitude());
    }

    @Override
    public String getTrackerName() {
        return this.alert.getDriverName();
    }

    @Override
    public String getDescription() {
        return this.alert.getLongDescription();
    }

    @Override
    public int getMarkerAsset() {
        return StatusIconUtil.getResourceVectorWithAlertCode(alert.getAlertCode());
    }

    @Override
    public EventMarkerType getEventType() {
        return EventMarkerType.ALERT;
    }

    @Override
    public Event getEvent() {
        // Returns null, so any caller of getEvent must handle markers that have no route-replay
        // Event.
        return null;
    }
}
