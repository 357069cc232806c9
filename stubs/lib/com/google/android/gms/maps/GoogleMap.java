// Stand-in for Google Play services Maps' com.google.android.gms.maps.GoogleMap: a plain map that
// keeps its markers, shapes, camera, padding, type, listeners and info window adapter, and shows
// them through its MapView (shapes drawn plainly, no tiles). Listener calls are posted on the main
// looper, as the real map does.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    final List<GroundOverlay> groundOverlays = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Neither this class nor MapView reads these settings, so turning gestures off does not stop
     * drags as it does on the real map.
     */
    private final UiSettings uiSettings = new UiSettings();
    private MapView view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private final int[] padding = new int[4];
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private MapStyleOptions mapStyle;
    private boolean cameraEventPending;

    Marker infoWindowMarker;
    View infoWindowView;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    // ---- the view that shows this map ----

    void attach(MapView view) {
        this.view = view;
        onShapeChanged();
    }

    private Context context() {
        return view != null ? view.getContext() : null;
    }

    float density() {
        return view != null ? view.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
    }

    /** The map view's size; before layout, the screen's. */
    int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    int[] padding() {
        return padding;
    }

    // ---- used by the model objects ----

    /** Redraws the map after a marker or shape changed. */
    public void onShapeChanged() {
        if (view != null) {
            view.invalidate();
            if (infoWindowView != null) view.requestLayout();
        }
    }

    /** Takes a marker or shape off the map. */
    public void removeShape(Object shape) {
        if (shape == infoWindowMarker) hideInfoWindow(infoWindowMarker);
        markers.remove(shape);
        polylines.remove(shape);
        polygons.remove(shape);
        circles.remove(shape);
        groundOverlays.remove(shape);
        onShapeChanged();
    }

    public void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        Context context = context();
        View window = null;
        boolean framed = false; // contents get the default white frame, a whole window does not
        if (context != null) {
            window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
            if (window == null) {
                View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
                if (contents == null && marker.getTitle() == null) return; // nothing to show
                window = contents != null ? contents : defaultContents(context, marker);
                framed = true;
            }
        }
        infoWindowMarker = marker;
        infoWindowView = window;
        if (view != null && window != null) view.showInfoWindow(window, framed);
    }

    private static View defaultContents(Context context, Marker marker) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            box.addView(snippet);
        }
        return box;
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker) return;
        if (view != null && infoWindowView != null) view.hideInfoWindow();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    // ---- objects ----

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        onShapeChanged();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        onShapeChanged();
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        onShapeChanged();
        return polygon;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        onShapeChanged();
        return circle;
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        groundOverlays.add(overlay);
        onShapeChanged();
        return overlay;
    }

    public final void clear() {
        hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        groundOverlays.clear();
        onShapeChanged();
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), padding, density());
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(this));
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The camera jumps at once rather than animating. onFinish is posted for the next looper turn,
     * and onCancel is never called, unlike the real map, whose animations can be interrupted.
     */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        setCamera(update.move.apply(this));
        if (callback != null) handler.post(callback::onFinish);
    }

    /**
     * The duration is ignored; the move is as instant as in the other overloads.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /** The camera moved by a screen distance in pixels. */
    CameraPosition scrolled(float dx, float dy) {
        Projection p = getProjection();
        Point c = p.toScreenLocation(camera.target);
        LatLng target = p.fromScreenLocation(new Point(Math.round(c.x + dx), Math.round(c.y + dy)));
        return new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
    }

    /** A drag on the map view. */
    void scrollBy(float dx, float dy) {
        setCamera(scrolled(dx, dy));
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        onShapeChanged();
        if (cameraEventPending) return;
        cameraEventPending = true;
        handler.post(() -> {
            cameraEventPending = false;
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    // ---- settings ----

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        onShapeChanged();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        onShapeChanged();
    }

    /**
     * The flag is only stored. No traffic layer is drawn.
     */
    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Keeps the style; the plain map has nothing to restyle, so this reports success. */
    public final boolean setMapStyle(MapStyleOptions style) {
        // A style the real map would fail to parse, and answer false for, is also kept here and
        // answered with true.
        mapStyle = style;
        return true;
    }

    // ---- listeners ----

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public final void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
    /**
     * Kept but never called: nothing here or in MapView starts a marker drag.
     */
    public final void setOnMarkerDragListener(OnMarkerDragListener l) { onMarkerDragListener = l; }
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }
    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener l) { onInfoWindowLongClickListener = l; }
    public final void setOnCircleClickListener(OnCircleClickListener l) { onCircleClickListener = l; }
    public final void setOnPolygonClickListener(OnPolygonClickListener l) { onPolygonClickListener = l; }
    public final void setOnPolylineClickListener(OnPolylineClickListener l) { onPolylineClickListener = l; }
    /**
     * Kept but never called. onTap never tests ground overlays, so a tap on one falls through to
     * the map click listener, unlike the real map.
     */
    public final void setOnGroundOverlayClickListener(OnGroundOverlayClickListener l) { onGroundOverlayClickListener = l; }
    public final void setOnCameraIdleListener(OnCameraIdleListener l) { onCameraIdleListener = l; }

    /** The plain map has nothing to load: the callback comes on the next turn of the main looper. */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) handler.post(callback::onMapLoaded);
    }

    // ---- touches from the map view ----

    void onTap(float x, float y) {
        Projection p = getProjection();
        Context context = context();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.isVisible() && m.getScreenBounds(p, context).contains(x, y)) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(m)) {
                    m.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                }
                return;
            }
        }
        hideInfoWindow(infoWindowMarker);
        for (Circle c : circles) {
            if (c.isVisible() && c.isClickable() && c.contains(p, x, y)) {
                if (onCircleClickListener != null) onCircleClickListener.onCircleClick(c);
                return;
            }
        }
        for (Polyline l : polylines) {
            if (l.isVisible() && l.isClickable() && l.contains(p, x, y)) {
                if (onPolylineClickListener != null) onPolylineClickListener.onPolylineClick(l);
                return;
            }
        }
        for (Polygon g : polygons) {
            if (g.isVisible() && g.isClickable() && g.contains(p, x, y)) {
                if (onPolygonClickListener != null) onPolygonClickListener.onPolygonClick(g);
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(p.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void onInfoWindowClick(boolean longClick) {
        Marker m = infoWindowMarker;
        if (m == null) return;
        if (!longClick && onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(m);
        if (longClick && onInfoWindowLongClickListener != null) onInfoWindowLongClickListener.onInfoWindowLongClick(m);
    }

    // ---- callback types ----

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
