// Stand-in for Google Play services Maps' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
        });
    }

    /** Moves the camera by xPixel, yPixel on screen. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(map -> map.scrolled(xPixel, yPixel));
    }

    /** Fits the bounds into the map view, less the padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout this uses the screen's size, where the real map throws
        // IllegalStateException for this update until the map view has been laid out.
        return new CameraUpdate(map -> fit(map, bounds, map.viewWidth(), map.viewHeight(), padding));
    }

    /** Fits the bounds into a width x height box, less the padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width, height, padding));
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height, int padding) {
        int[] pad = map.padding();
        double x0 = Projection.mercX(bounds.southwest.longitude);
        double dx = Projection.mercX(bounds.northeast.longitude) - x0;
        if (dx < 0) dx += 1.0;
        double y1 = Projection.mercY(bounds.northeast.latitude);
        double y0 = Projection.mercY(bounds.southwest.latitude);
        double dy = y0 - y1;
        double availW = Math.max(1, width - pad[0] - pad[2] - 2 * padding);
        double availH = Math.max(1, height - pad[1] - pad[3] - 2 * padding);
        double zoom0 = Projection.worldSize(0f, map.density());
        double zoom = Math.min(dx > 0 ? log2(availW / (dx * zoom0)) : Double.MAX_VALUE,
                dy > 0 ? log2(availH / (dy * zoom0)) : Double.MAX_VALUE);
        CameraPosition c = map.getCameraPosition();
        LatLng center = Projection.fromMerc(x0 + dx / 2, (y0 + y1) / 2);
        return new CameraPosition(center, (float) Math.min(zoom, 21.0), c.tilt, c.bearing);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
