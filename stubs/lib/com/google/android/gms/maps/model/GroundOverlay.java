// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.GroundOverlay: an image
// kept in its GoogleMap and drawn stretched over its bounds.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

public final class GroundOverlay {
    private final GoogleMap map;
    private final BitmapDescriptor image;
    private LatLngBounds bounds;
    private float bearing;
    private float zIndex;
    private boolean visible;
    private Object tag;

    public GroundOverlay(GoogleMap map, GroundOverlayOptions o) {
        this.map = map;
        image = o.getImage();
        bounds = o.getBounds();
        bearing = o.getBearing();
        zIndex = o.getZIndex();
        visible = o.isVisible();
    }

    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; map.onShapeChanged(); }
    public void remove() { map.removeShape(this); }

    public void draw(Canvas canvas, Projection projection, Context context) {
        Bitmap b = image == null || bounds == null ? null : image.getBitmap(context);
        if (b == null) return;
        Point sw = projection.toScreenLocation(bounds.southwest);
        Point ne = projection.toScreenLocation(bounds.northeast);
        RectF r = new RectF(sw.x, ne.y, ne.x, sw.y);
        canvas.save();
        // Turns the image about the centre of its bounds; the library turns it about the overlay's
        // anchor, which is the centre only by default.
        canvas.rotate(bearing, r.centerX(), r.centerY());
        canvas.drawBitmap(b, null, r, null);
        canvas.restore();
    }
}
