// Stand-in for Google Play services Maps' com.google.android.gms.maps.MapView: a plain view that
// draws its GoogleMap's ground overlays, polygons, circles, polylines and markers over a flat
// background, shows the info window view, and turns taps and drags into map events.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private FrameLayout infoWindowFrame;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, new GoogleMap());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new GoogleMap();
        init();
    }

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
        map.attach(this);
    }

    /** Hands the map to the callback on the next turn of the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // The plain map keeps no resources, so the lifecycle calls have nothing to do.
    public final void onCreate(Bundle savedInstanceState) { }
    public final void onStart() { }
    public final void onResume() { }
    public final void onPause() { }
    public final void onStop() { }
    public final void onDestroy() { }
    public final void onLowMemory() { }
    public final void onSaveInstanceState(Bundle outState) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every type but MAP_TYPE_NONE gets the same flat grey fill, where the real map draws
        // different normal, satellite, terrain or hybrid tiles.
        if (map.getMapType() != GoogleMap.MAP_TYPE_NONE) canvas.drawColor(Color.rgb(232, 232, 228));
        Projection p = map.getProjection();
        Context c = getContext();
        // Shapes are drawn in groups by type and sorted by z-index only within each group. A
        // polygon with a higher z-index than a circle is still drawn under it, where the real map
        // orders these overlays by z-index across types.
        for (GroundOverlay o : byZ(map.groundOverlays)) if (o.isVisible()) o.draw(canvas, p, c);
        for (Polygon o : byZ(map.polygons)) if (o.isVisible()) o.draw(canvas, p, c);
        for (Circle o : byZ(map.circles)) if (o.isVisible()) o.draw(canvas, p, c);
        for (Polyline o : byZ(map.polylines)) if (o.isVisible()) o.draw(canvas, p, c);
        for (Marker o : byZ(map.markers)) if (o.isVisible()) o.draw(canvas, p, c);
    }

    private static <T> List<T> byZ(List<T> shapes) {
        List<T> sorted = new ArrayList<>(shapes);
        Collections.sort(sorted, (a, b) -> Float.compare(zIndex(a), zIndex(b)));
        return sorted;
    }

    private static float zIndex(Object o) {
        if (o instanceof Marker) return ((Marker) o).getZIndex();
        if (o instanceof Polyline) return ((Polyline) o).getZIndex();
        if (o instanceof Polygon) return ((Polygon) o).getZIndex();
        if (o instanceof Circle) return ((Circle) o).getZIndex();
        return ((GroundOverlay) o).getZIndex();
    }

    void showInfoWindow(View window, boolean framed) {
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        // The info window is a picture of the adapter's view: touches on it are info window
        // clicks and do not reach the views inside.
        infoWindowFrame = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        infoWindowFrame.addView(window);
        if (framed) infoWindowFrame.setBackgroundColor(Color.WHITE);
        infoWindowFrame.setOnClickListener(v -> map.onInfoWindowClick(false));
        infoWindowFrame.setOnLongClickListener(v -> {
            map.onInfoWindowClick(true);
            return true;
        });
        addView(infoWindowFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindowFrame != null) {
            infoWindowFrame.removeAllViews();
            removeView(infoWindowFrame);
            infoWindowFrame = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowFrame != null && map.infoWindowMarker != null) {
            // bottom centre of the info window on the marker's info window anchor
            Point at = map.infoWindowMarker.getInfoWindowPoint(map.getProjection(), getContext());
            int w = infoWindowFrame.getMeasuredWidth();
            int h = infoWindowFrame.getMeasuredHeight();
            infoWindowFrame.layout(at.x - w / 2, at.y - h, at.x - w / 2 + w, at.y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            // Only one-finger drags move the camera. There is no pinch or double-tap zoom, fling,
            // tilt or rotation as on the real map.
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) map.scrollBy(lastX - x, lastY - y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) map.onTap(x, y);
                return true;
            default:
                return true;
        }
    }
}
