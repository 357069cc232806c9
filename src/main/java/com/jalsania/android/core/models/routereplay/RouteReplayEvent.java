/*
 * Common view over replay items: coordinates, address, LatLng, batched positions, timestamp and a
 * type string. The JSON key for the type and the type values are declared as constants here.
 */
package com.jalsania.android.core.models.routereplay;

import com.google.android.gms.maps.model.LatLng;

public interface RouteReplayEvent {

    static final String KEY_EVENT_TYPE = "eventType";

    public static final String EVENT_TYPE_POSITION = "POSITION",
        EVENT_TYPE_STOP = "STOP",
        EVENT_TYPE_IDLE = "IDLE",
        EVENT_TYPE_ALERT = "ALERT";

    Double getLatitude();
    Double getLongitude();
    String getAddress();
    LatLng toLatLng();
    String getBatchedPositions();
    Long getTimeStamp();
    String getEventType();
}
