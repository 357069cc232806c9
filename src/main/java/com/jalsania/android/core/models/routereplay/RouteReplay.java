package com.jalsania.android.core.models.routereplay;

/**
 * Server reply (whole envelope, read by Gson) for a route replay: data holds the route and its segments.
 */
public class RouteReplay {

    private Data data;

    public Data getData() {
        return data;
    }
}
