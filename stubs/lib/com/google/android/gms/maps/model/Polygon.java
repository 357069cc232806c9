// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Polygon: kept in its
// GoogleMap and drawn as a plain filled and stroked path.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean geodesic;
    private boolean clickable;
    private Object tag;

    public Polygon(GoogleMap map, PolygonOptions o) {
        this.map = map;
        points = new ArrayList<>(o.getPoints());
        holes = new ArrayList<>(o.getHoles());
        strokeWidth = o.getStrokeWidth();
        strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor();
        zIndex = o.getZIndex();
        visible = o.isVisible();
        geodesic = o.isGeodesic();
        clickable = o.isClickable();
    }

    public boolean isVisible() { return visible; }
    public float getZIndex() { return zIndex; }
    public boolean isClickable() { return clickable; }

    public void setZIndex(float zIndex) { this.zIndex = zIndex; map.onShapeChanged(); }
    public void setVisible(boolean visible) { this.visible = visible; map.onShapeChanged(); }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void remove() { map.removeShape(this); }

    /**
     * Joins the projected points with straight screen lines, so geodesic has no effect here; the
     * library draws geodesic edges along great circles.
     */
    static Path path(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    private Path area(Projection projection) {
        Path path = path(points, projection, true);
        path.setFillType(Path.FillType.EVEN_ODD);
        for (List<LatLng> hole : holes) path.addPath(path(hole, projection, true));
        return path;
    }

    public void draw(Canvas canvas, Projection projection, Context context) {
        Path path = area(projection);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
    }

    /** True when the screen point (x, y) is inside the polygon (and not in a hole). */
    public boolean contains(Projection projection, float x, float y) {
        boolean inside = inside(points, projection, x, y);
        for (List<LatLng> hole : holes) if (inside(hole, projection, x, y)) inside = false;
        return inside;
    }

    private static boolean inside(List<LatLng> ring, Projection projection, float x, float y) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            Point a = projection.toScreenLocation(ring.get(i));
            Point b = projection.toScreenLocation(ring.get(j));
            if ((a.y > y) != (b.y > y) && x < (float) (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) in = !in;
        }
        return in;
    }
}
