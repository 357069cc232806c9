// Stand-in for the Google-Directions-Android library's com.directions.route.RouteException: why a
// routing request failed.
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
