// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Polyline: kept in its
// GoogleMap and drawn as a plain stroked path.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private boolean geodesic;
    private boolean clickable;
    private List<?> pattern;
    private Object tag;

    public Polyline(GoogleMap map, PolylineOptions o) {
        this.map = map;
        points = new ArrayList<>(o.getPoints());
        width = o.getWidth();
        color = o.getColor();
        zIndex = o.getZIndex();
        visible = o.isVisible();
        geodesic = o.isGeodesic();
        clickable = o.isClickable();
        pattern = o.getPattern();
    }

    public boolean isVisible() { return visible; }
    public float getZIndex() { return zIndex; }
    public boolean isClickable() { return clickable; }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); map.onShapeChanged(); }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; map.onShapeChanged(); }
    public void setVisible(boolean visible) { this.visible = visible; map.onShapeChanged(); }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void remove() { map.removeShape(this); }

    /**
     * Draws straight screen-space segments between the projected points and never reads geodesic
     * or pattern, whereas Google Maps bends a geodesic polyline along great circles and dashes or
     * dots it by its pattern.
     */
    public void draw(Canvas canvas, Projection projection, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(Polygon.path(points, projection, false), paint);
    }

    /** True when (x, y) lies within half the line width (plus a little slack) of the line. */
    public boolean contains(Projection projection, float x, float y) {
        float reach = width / 2 + 8;
        for (int i = 1; i < points.size(); i++) {
            Point a = projection.toScreenLocation(points.get(i - 1));
            Point b = projection.toScreenLocation(points.get(i));
            double dx = b.x - a.x, dy = b.y - a.y;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
            if (Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy)) <= reach) return true;
        }
        return false;
    }
}
