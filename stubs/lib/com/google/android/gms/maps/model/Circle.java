// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Circle: kept in its
// GoogleMap and drawn as a plain circle of the given radius in metres.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

public final class Circle {
    private static final double EARTH_RADIUS_M = 6371009.0;

    private final GoogleMap map;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean clickable;
    private Object tag;

    public Circle(GoogleMap map, CircleOptions o) {
        this.map = map;
        center = o.getCenter();
        radius = o.getRadius();
        strokeWidth = o.getStrokeWidth();
        strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor();
        zIndex = o.getZIndex();
        visible = o.isVisible();
        clickable = o.isClickable();
    }

    public boolean isVisible() { return visible; }
    public float getZIndex() { return zIndex; }
    public boolean isClickable() { return clickable; }

    public void setRadius(double radius) { this.radius = radius; map.onShapeChanged(); }
    public void setVisible(boolean visible) { this.visible = visible; map.onShapeChanged(); }
    public void remove() { map.removeShape(this); }

    /**
     * Measures the radius due north of the centre only, so this always draws a circle on screen;
     * the library draws the spherical cap that the radius covers on the Earth.
     */
    private float radiusPx(Projection projection, Point c) {
        LatLng north = new LatLng(center.latitude + Math.toDegrees(radius / EARTH_RADIUS_M), center.longitude);
        Point n = projection.toScreenLocation(north);
        return (float) Math.hypot(n.x - c.x, n.y - c.y);
    }

    public void draw(Canvas canvas, Projection projection, Context context) {
        Point c = projection.toScreenLocation(center);
        float r = radiusPx(projection, c);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(c.x, c.y, r, paint);
    }

    public boolean contains(Projection projection, float x, float y) {
        Point c = projection.toScreenLocation(center);
        return Math.hypot(x - c.x, y - c.y) <= radiusPx(projection, c);
    }
}
