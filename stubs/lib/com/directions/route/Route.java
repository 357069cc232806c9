// Stand-in for the Google-Directions-Android library's com.directions.route.Route: the points of a
// route as the routing service (here the Routing stand-in) reported them.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Route {
    private final List<LatLng> points = new ArrayList<>();

    public Route(List<LatLng> points) {
        this.points.addAll(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
