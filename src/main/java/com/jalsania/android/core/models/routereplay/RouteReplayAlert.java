/*
 * Implements RouteReplayEvent, but each interface method returns null. Callers therefore get null
 * coordinates, address, time, type and LatLng from any instance.
 */
package com.jalsania.android.core.models.routereplay;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class RouteReplayAlert implements RouteReplayEvent {

    private Long id;
    private Double latitude;
    private Double longitude;
    private Date dateTime;
    private String code;
    private Integer speed;

    /**
     * The no-argument constructor leaves every field null.
     */
    public RouteReplayAlert() {

    }

    @Override
    public String getBatchedPositions() {
        return null;
    }

    @Override
    public Double getLatitude() {
        return null;
    }

    @Override
    public Double getLongitude() {
        return null;
    }

    @Override
    public String getAddress() {
        return null;
    }

    /**
     * Returns null rather than a LatLng, so a caller must check the result before using it.
     */
    @Override
    public LatLng toLatLng() {
        return null;
    }

    @Override
    public Long getTimeStamp() {
        return null;
    }

    @Override
    public String getEventType() {
        return null;
    }
}
