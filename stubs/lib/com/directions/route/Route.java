// Stand-in for the Google-Directions-Android library's com.directions.route.Route: the points of a
// route as the routing service reported them. The service cannot be reached here and nothing in the
// app starts a routing request, so no Routing request class is provided: routes only reach the app
// through RoutingListener.onRoutingSuccess, and a failed request is reported with onRoutingFailure.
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
