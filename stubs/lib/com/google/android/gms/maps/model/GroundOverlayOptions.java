// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.GroundOverlayOptions.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible = true;

    public GroundOverlayOptions() {
    }

    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }

    /**
     * Centres the image on location, width metres wide; the height follows the image's aspect
     * ratio (square when the image is a resource).
     */
    public GroundOverlayOptions position(LatLng location, float width) {
        // A resource or default-marker image gives no bitmap here because no context is passed, so
        // the area comes out square; the library follows the image's aspect ratio.
        android.graphics.Bitmap b = image != null ? image.getBitmap(null) : null;
        double height = b != null ? width * b.getHeight() / (double) b.getWidth() : width;
        double earthRadius = 6371009.0;
        double dLat = Math.toDegrees(height / 2 / earthRadius);
        double dLng = Math.toDegrees(width / 2 / (earthRadius * Math.cos(Math.toRadians(location.latitude))));
        bounds = new LatLngBounds(new LatLng(location.latitude - dLat, location.longitude - dLng),
                new LatLng(location.latitude + dLat, location.longitude + dLng));
        return this;
    }
    public GroundOverlayOptions bearing(float bearing) { this.bearing = bearing; return this; }
    public GroundOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { this.visible = visible; return this; }

    public BitmapDescriptor getImage() { return image; }
    public LatLngBounds getBounds() { return bounds; }
    public float getBearing() { return bearing; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
