// Stand-in for the Google-Directions-Android library's com.directions.route.Routing: a route request
// through the given waypoints, run in the background and reported to its listener on the main
// thread (onRoutingStart, then onRoutingSuccess). The directions service cannot be reached here, so
// the route found is the straight path through the waypoints, in their order.
package com.directions.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AsyncTask<Void, Void, ArrayList<Route>> {
    private final RoutingListener listener;
    private final List<LatLng> waypoints;

    private Routing(RoutingListener listener, List<LatLng> waypoints) {
        this.listener = listener;
        this.waypoints = waypoints;
    }

    @Override
    protected void onPreExecute() {
        listener.onRoutingStart();
    }

    @Override
    protected ArrayList<Route> doInBackground(Void... params) {
        ArrayList<Route> routes = new ArrayList<>();
        routes.add(new Route(waypoints));
        return routes;
    }

    @Override
    protected void onPostExecute(ArrayList<Route> routes) {
        listener.onRoutingSuccess(routes, 0);
    }

    public static class Builder {
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints = Arrays.asList(points);
            return this;
        }

        public Routing build() {
            return new Routing(listener, waypoints);
        }
    }
}
