// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Marker: keeps its state
// in its GoogleMap and draws itself plainly (its icon, or a coloured dot for a default marker).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private Bitmap iconBitmap;
    private float anchorU;
    private float anchorV;
    private float infoWindowAnchorU;
    private float infoWindowAnchorV;
    private boolean draggable;
    private boolean visible;
    private boolean flat;
    private float rotation;
    private float alpha;
    private float zIndex;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions o) {
        this.map = map;
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        icon = o.getIcon();
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        infoWindowAnchorU = o.getInfoWindowAnchorU();
        infoWindowAnchorV = o.getInfoWindowAnchorV();
        draggable = o.isDraggable();
        visible = o.isVisible();
        // Stored but never read by draw, so a flat marker here keeps facing the screen, while the
        // library lays it on the map so it turns and tilts with the camera.
        flat = o.isFlat();
        rotation = o.getRotation();
        alpha = o.getAlpha();
        zIndex = o.getZIndex();
    }

    public LatLng getPosition() { return position; }
    public boolean isVisible() { return visible; }
    public float getZIndex() { return zIndex; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public Object getTag() { return tag; }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latLng;
        map.onShapeChanged();
    }

    public void setTitle(String title) { this.title = title; map.onShapeChanged(); }
    public void setSnippet(String snippet) { this.snippet = snippet; map.onShapeChanged(); }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; iconBitmap = null; map.onShapeChanged(); }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; map.onShapeChanged(); }
    public void setInfoWindowAnchor(float u, float v) { infoWindowAnchorU = u; infoWindowAnchorV = v; map.onShapeChanged(); }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public void setVisible(boolean visible) { this.visible = visible; map.onShapeChanged(); }
    public void setAlpha(float alpha) { this.alpha = alpha; map.onShapeChanged(); }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; map.onShapeChanged(); }
    public void setTag(Object tag) { this.tag = tag; }

    public void showInfoWindow() { map.showInfoWindow(this); }
    public boolean isInfoWindowShown() { return map.isInfoWindowShown(this); }
    public void remove() { map.removeShape(this); }

    private Bitmap bitmap(Context context) {
        if (iconBitmap == null && icon != null) iconBitmap = icon.getBitmap(context);
        return iconBitmap;
    }

    /** Where the marker is drawn on screen. */
    public RectF getScreenBounds(Projection projection, Context context) {
        Bitmap b = bitmap(context);
        float density = context.getResources().getDisplayMetrics().density;
        float w = b != null ? b.getWidth() : 24 * density;
        float h = b != null ? b.getHeight() : 24 * density;
        Point p = projection.toScreenLocation(position);
        float left = p.x - anchorU * w;
        float top = p.y - anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    /** The screen point the info window's bottom centre sits on. */
    public Point getInfoWindowPoint(Projection projection, Context context) {
        RectF r = getScreenBounds(projection, context);
        return new Point(Math.round(r.left + infoWindowAnchorU * r.width()), Math.round(r.top + infoWindowAnchorV * r.height()));
    }

    public void draw(Canvas canvas, Projection projection, Context context) {
        RectF r = getScreenBounds(projection, context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(Math.round(alpha * 255));
        canvas.save();
        // Rotates about the centre of the drawn box; the library rotates a marker about its anchor
        // point.
        canvas.rotate(rotation, r.centerX(), r.centerY());
        Bitmap b = bitmap(context);
        if (b != null) {
            canvas.drawBitmap(b, null, r, paint);
        } else {
            // A default marker is drawn as a fully saturated dot of the descriptor's hue, 24 dp
            // wide, instead of the library's pin image.
            paint.setColor(Color.HSVToColor(Math.round(alpha * 255), new float[] {icon != null ? icon.getHue() : 0f, 1f, 1f}));
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
        canvas.restore();
    }
}
