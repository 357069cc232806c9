// Stand-in for Google Play services Maps' com.google.android.gms.maps.Projection: a flat Web-Mercator
// projection of the camera onto the map view (256 dp world tile at zoom 0, no tilt or bearing).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double centerX;
    private final double centerY;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.worldSize = worldSize(camera.zoom, density);
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** x of a longitude on a unit-wide world (0 at 180 W, 1 at 180 E). */
    static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** y of a latitude on a unit-high world (0 at the top). */
    static double mercY(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng fromMerc(double x, double y) {
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, x * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercX(location.longitude) - mercX(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = mercY(location.latitude) - mercY(camera.target.latitude);
        return new Point((int) Math.round(centerX + dx * worldSize), (int) Math.round(centerY + dy * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mercX(camera.target.longitude) + (point.x - centerX) / worldSize;
        double y = mercY(camera.target.latitude) + (point.y - centerY) / worldSize;
        return fromMerc(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        double west = farLeft.longitude;
        double east = farRight.longitude;
        if (width >= worldSize) { // the whole world is in view
            west = -180.0;
            east = 179.999999;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, west), new LatLng(farLeft.latitude, east));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
