/*
 * Shows every tracker position on a Google map through a ClusterManager, and turns taps into a
 * selected tracker whose bottom menu opens routes, geofences, maintenance, details, videos and
 * closest drivers. onCreate loads positions from MapData and the map settings before the map
 * exists. onMapReady wires the cluster manager and calls showPositions, which rebuilds the items
 * and places the camera. The static driverPositions and selectedPosition are shared with the
 * renderer and other classes; refreshes, picker results and taps all rewrite them. While the
 * screen is resumed with auto refresh on, a Handler reruns RefreshPositionsTask after each
 * download finishes.
 */
package com.jalsania.android.core.views.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.MapSettings;
import com.jalsania.android.core.models.TrackerDetail.TrackerDetail;
import com.jalsania.android.core.services.MapService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.CustomInfoWindowAdapter;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.jalsania.android.core.views.GeoFence.GeoFenceActivity;
import com.jalsania.android.core.views.TrackerDetailsActivity;
import com.jalsania.android.core.views.dashcam.DashCamActivity;
import com.jalsania.android.core.views.maintenance.Maintenance;
import com.jalsania.android.core.views.map.RouteReplay.RouteReplayActivity;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Old home map: every tracker from MapData as a clustered marker (IconRenderer, info window by
 * CustomInfoWindowAdapter). Tapping a tracker selects it: a highlight overlay is drawn under it
 * and the bottom menu switches to the tracker actions. Tapping the map clears the selection.
 * Extra "display_back_button" shows the back arrow in the navigation bar.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GATrackable,
        ClusterManager.OnClusterItemClickListener<MyItem>, ClusterManager.OnClusterClickListener<MyItem>,
        GoogleMap.OnMapClickListener, View.OnClickListener {

    /**
     * Positions on the map, and the selected one. Static so the renderer, info window adapter and
     * MapService read them; LocalData clears them on logout.
     */
    public static List<DriverPosition> driverPositions;
    /**
     * Set by an item tap, cleared by a map tap, and after a refresh pointed at the new position
     * with the same device id.
     */
    public static DriverPosition selectedPosition;
    /**
     * From the map settings; IconRenderer forms clusters only while this is true.
     */
    public static boolean shouldCluster;

    /**
     * Null until onMapReady, and showPositions returns early while it is.
     */
    public GoogleMap mMap;
    /**
     * Tracker actions, shown while a tracker is selected.
     */
    public View mapScreenBottomMenuAfter;
    /**
     * Map actions, shown while no tracker is selected.
     */
    public View mapScreenBottomMenuBefore;

    /**
     * Also created in onMapReady, after mMap is set, so the mMap check in showPositions covers it
     * too.
     */
    private ClusterManager<MyItem> clusterManager;
    /**
     * Maps device id text to position and is rebuilt by each showPositions. IconRenderer gets this
     * same map object, and onClusterItemClick resolves a tapped item's title through it.
     */
    private final HashMap<String, DriverPosition> positionsByTitle = new HashMap<>();
    /**
     * At most one highlight exists at a time; removeGroundOverlay clears both the map object and
     * this reference.
     */
    private GroundOverlay groundOverlay;
    /**
     * Drawn once on the first highlight and reused afterwards, because each overlay only wraps it
     * in a new descriptor.
     */
    private Bitmap highlightBitmap;
    private MapSettings mapSettings;
    private boolean displayBackButton;
    /**
     * Created while the activity is constructed on the main thread, so the runnable runs there and
     * can start an AsyncTask.
     */
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A new task each time because an AsyncTask runs only once. Passing false means no
            // error alert, and the task schedules the next run when it finishes.
            new RefreshPositionsTask(false).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_home);
        displayBackButton = getIntent().getBooleanExtra("display_back_button", false);

        mapScreenBottomMenuBefore = findViewById(R.id.map_home_bottom_menu_before);
        mapScreenBottomMenuAfter = findViewById(R.id.map_home_bottom_menu_after);
        // Every button in both bottom menus shares onClick, which dispatches on the view id.
        int[] buttons = {R.id.map_home_trackers, R.id.map_home_refresh, R.id.map_home_map_type, R.id.map_home_directions,
                R.id.map_home_route_replay, R.id.map_home_geofence, R.id.map_home_maintenance, R.id.map_home_details, R.id.map_home_close,
                R.id.map_home_videos, R.id.map_home_closest};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        loadPositionsFromMapData();
        // Runs before the map loads, so a selection kept in MapData shows the tracker menu right
        // away.
        showBottomMenu(selectedPosition != null);
        // driverPositions must be set first: with no stored settings, their count picks the default.
        mapSettings = Registry.getMapService().getMapSettings();
        // Boolean.TRUE.equals treats a null setting as no clustering.
        shouldCluster = Boolean.TRUE.equals(mapSettings.getCulstering());

        // After recreation the fragment manager already holds the map fragment, so a new one is
        // added only the first time.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_home_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.map_home_container, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        ViewUtil.buildNavigationBar(this, menu, "Map", true, displayBackButton);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Takes the valid positions from MapData. A selected driver given without a list (driver
     * details "show on map") is shown alone.
     */
    private void loadPositionsFromMapData() {
        MapData mapData = MapData.getInstance();
        ArrayList<DriverPosition> positions = mapData.getValidDriverPositions();
        DriverPosition selected = mapData.getSelectedDriver();
        // The selected driver is added only when the list is empty. Otherwise it stays just the
        // selection, and it may not be in the list.
        if (positions.isEmpty() && selected != null && selected.isValid()) {
            positions.add(selected);
        }
        driverPositions = positions;
        selectedPosition = selected;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UtilityFunctions.setMapType(mMap, mapSettings);
        mMap.setTrafficEnabled(Boolean.TRUE.equals(mapSettings.getShowTraffic()));

        clusterManager = new ClusterManager<>(this, mMap);
        // positionsByTitle is passed as the same object, so the renderer sees every rebuild that
        // showPositions does.
        clusterManager.setRenderer(new IconRenderer(this, mMap, clusterManager, positionsByTitle, selectedPosition, false));
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterClickListener(this);
        // The cluster manager reclusters when the camera stops and receives the marker taps, which
        // it routes to the two click listeners set above.
        mMap.setOnCameraIdleListener(clusterManager);
        mMap.setOnMarkerClickListener(clusterManager);
        // The cluster manager's marker manager puts itself in as the map's info window adapter and
        // asks the markers' collection for theirs.
        clusterManager.getMarkerCollection().setInfoWindowAdapter(new CustomInfoWindowAdapter(getLayoutInflater(), this));
        mMap.setOnMapClickListener(this);

        // true fits the camera to the data on first display; refreshes pass false so the user's
        // view is kept.
        showPositions(true);
    }

    /**
     * Rebuilds the cluster items from driverPositions. The title of each item is the tracker's
     * device id, the key IconRenderer uses to find its DriverPosition.
     */
    private void showPositions(boolean moveCamera) {
        if (mMap == null) return;
        clusterManager.clearItems();
        positionsByTitle.clear();
        // The highlight sat on the old selection's marker, so it goes along with the cleared
        // items.
        removeGroundOverlay();
        showBottomMenu(selectedPosition != null);

        ArrayList<MyItem> items = new ArrayList<>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (DriverPosition position : driverPositions) {
            // Positions that are not valid get no marker and do not widen the bounds.
            if (!position.isValid()) continue;
            // The device id text is both the map key and the item title. If two positions share an
            // id, the map keeps only the later one.
            String key = String.valueOf(position.getDeviceId());
            LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
            positionsByTitle.put(key, position);
            items.add(new MyItem(latLng, key, position.getMapInfoWindowText(this), markerIcon(position),
                    position.isMiniTracker(), Constants.TYPE_MAP_ACTIVITY));
            bounds.include(latLng);
        }
        clusterManager.addItems(items);
        // Added items appear only after cluster() renders them.
        clusterManager.cluster();

        if (!moveCamera) return;
        // Camera choice: a valid selection is shown at the settings zoom; one item at the default
        // zoom; several are fitted in their bounds; none gives a fixed wide view of the default
        // point.
        if (selectedPosition != null && selectedPosition.isValid()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedPosition.getLatitude(), selectedPosition.getLongitude()), selectedZoom()));
        } else if (items.size() == 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(items.get(0).getPosition(), Constants.getZoomLevel(shouldCluster)));
        } else if (items.size() > 1) {
            try {
                // newLatLngBounds needs the map to be laid out, and before that it throws
                // IllegalStateException.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), Constants.BOUNDS_PADDING));
            } catch (IllegalStateException e) {
                // The map has no size yet: centre on the bounds instead of fitting them.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), Constants.ZOOM_LEVEL_FAR));
            }
        } else {
            // With no items the bounds builder is empty and build() would throw, so this branch
            // never calls it.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constants.DEFAFULT_MAP_LATITUDE, Constants.DEFAFULT_MAP_LONGITUDE), 3f));
        }
    }

    /**
     * Mini trackers get no icon here: IconRenderer draws theirs. Others use the drawable named by
     * the status icon key with '-' as '_'; an unknown name leaves the default marker.
     */
    private BitmapDescriptor markerIcon(DriverPosition position) {
        String key = position.getStatusIconKey();
        if (position.isMiniTracker() || key == null || key.equals(Constants.NULL)) return null;
        // For example, a key x-y looks up drawable x_y; getIdentifier returns 0 when no such
        // drawable exists.
        int id = getResources().getIdentifier(key.replace('-', '_'), "drawable", getPackageName());
        return id == 0 ? null : BitmapDescriptorFactory.fromResource(id);
    }

    private float selectedZoom() {
        // A null setting and any unlisted value both give medium zoom.
        Integer zoomLevel = mapSettings.getZoomLevel();
        if (zoomLevel == null) return Constants.ZOOM_LEVEL_MEDIUM;
        switch (zoomLevel) {
            case MapSettings.Zoom_Level_Far:
                return Constants.ZOOM_LEVEL_FAR;
            case MapSettings.Zoom_Level_Close:
                return Constants.ZOOM_LEVEL_CLOSE;
            default:
                return Constants.ZOOM_LEVEL_MEDIUM;
        }
    }

    /**
     * Draws the selection highlight, about 80 px wide at the current zoom, centred on the point.
     * Any earlier highlight is removed.
     */
    public void addGroundOverlay(double latitude, double longitude, GoogleMap map) {
        if (map == null) return;
        removeGroundOverlay();
        if (highlightBitmap == null) {
            // A 64 x 64 filled circle in translucent blue. The overlay stretches it to the
            // computed width, so its pixel size only affects how smooth the edge looks.
            highlightBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.argb(90, 41, 125, 196));
            new Canvas(highlightBitmap).drawCircle(32, 32, 32, paint);
        }
        // Metres per screen pixel, halving with each zoom step and shrinking with cos(latitude).
        // At latitude 0 and zoom 10 it is 156543.03392 / 1024 ≈ 152.9, so the circle spans about
        // 80 × 152.9 ≈ 12,230 m. The width is fixed in metres, so zooming later changes its size
        // on screen.
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, map.getCameraPosition().zoom);
        groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(highlightBitmap))
                .position(new LatLng(latitude, longitude), (float) (80 * metersPerPixel)));
    }

    private void removeGroundOverlay() {
        if (groundOverlay != null) {
            groundOverlay.remove();
            groundOverlay = null;
        }
    }

    private void showBottomMenu(boolean trackerSelected) {
        mapScreenBottomMenuAfter.setVisibility(trackerSelected ? View.VISIBLE : View.GONE);
        mapScreenBottomMenuBefore.setVisibility(trackerSelected ? View.GONE : View.VISIBLE);
    }

    /**
     * Returning false lets the cluster manager centre the marker and open its info window, which
     * draws the highlight and switches the menu.
     */
    @Override
    public boolean onClusterItemClick(MyItem item) {
        // A title missing from positionsByTitle leaves the selection null.
        selectedPosition = positionsByTitle.get(item.getTitle());
        return false;
    }

    /**
     * Zooms in to the cluster's trackers.
     */
    @Override
    public boolean onClusterClick(Cluster<MyItem> cluster) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MyItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        try {
            // Fits the cluster's items with an animation; if bounds can't be fitted yet, the
            // fallback zooms two steps in on the cluster centre.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Constants.BOUNDS_PADDING));
        } catch (IllegalStateException e) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), mMap.getCameraPosition().zoom + 2));
        }
        // Returning true stops the default handling, so a cluster tap opens no info window.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing the static as well means a later refresh has nothing to re-select.
        selectedPosition = null;
        removeGroundOverlay();
        showBottomMenu(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.map_home_trackers) {
            // The picker's answer comes back through onActivityResult with this request code.
            startActivityForResult(new Intent(this, MapDriverListActivity.class), Constants.SELECT_DRIVER_REQUEST_CODE);
        } else if (id == R.id.map_home_refresh) {
            new RefreshPositionsTask(true).execute();
        } else if (id == R.id.map_home_map_type) {
            // Street, satellite, hybrid, terrain, then street again; the choice is stored.
            Integer type = mapSettings.getMapType();
            // For example, type 3 becomes (3 + 1) % 4 = 0, the start of the cycle; a null type
            // goes straight to satellite.
            mapSettings.setMapType(type == null ? MapSettings.MAP_TYPE_SATELLITE : (type + 1) % 4);
            // Saved through the map service; the live map is changed only if it has already
            // loaded.
            Registry.getMapService().mapSettingsChanged(mapSettings);
            if (mMap != null) UtilityFunctions.setMapType(mMap, mapSettings);
        } else if (id == R.id.map_home_close) {
            // Same effect as a map tap: the selection, highlight and tracker menu all go away.
            onMapClick(null);
        } else if (selectedPosition != null) {
            trackerAction(id, selectedPosition);
        }
    }

    private void trackerAction(int id, DriverPosition tracker) {
        String name = tracker.getVehicleDriverName();
        if (id == R.id.map_home_directions) {
            // A temporary item that carries only the point, the name and the mini flag for the
            // directions helper.
            MyItem item = new MyItem(new LatLng(tracker.getLatitude(), tracker.getLongitude()), name, null, null, tracker.isMiniTracker(), null);
            UtilityFunctions.startGoogleMapsWithDirections(item, this, null);
        } else if (id == R.id.map_home_route_replay) {
            Intent intent = new Intent(this, RouteReplayActivity.class);
            intent.putExtra(Constants.KEY_DRIVERPOSITION, tracker);
            startActivity(intent);
        } else if (id == R.id.map_home_geofence) {
            Intent intent = new Intent(this, GeoFenceActivity.class);
            intent.putExtra(Constants.KEY_DRIVERPOSITION, tracker);
            intent.putExtra("driverName", name);
            startActivity(intent);
        } else if (id == R.id.map_home_maintenance) {
            Intent intent = new Intent(this, Maintenance.class);
            // The id is passed as text here, but as a long to the video screen below.
            intent.putExtra("DriverID", String.valueOf(tracker.getVehicleDriverId()));
            intent.putExtra("DriverName", name);
            startActivity(intent);
        } else if (id == R.id.map_home_details) {
            new TrackerDetailTask(tracker).execute();
        } else if (id == R.id.map_home_videos) {
            Intent intent = new Intent(this, DashCamActivity.class);
            intent.putExtra("VehicleDriverId", (long) tracker.getVehicleDriverId());
            intent.putExtra("driverName", name);
            startActivity(intent);
        } else if (id == R.id.map_home_closest) {
            // The other trackers, nearest to this one first.
            ArrayList<DriverPosition> others = new ArrayList<>(driverPositions);
            others.remove(tracker);
            Intent intent = new Intent(this, MapClosestDriversListActivity.class);
            intent.putExtra(MapClosestDriversListFragment.EXTRA_TARGET_POSITION, new ClosestDriversTargetPosition(new LatLng(tracker.getLatitude(), tracker.getLongitude()), tracker.getAddress(this)));
            intent.putExtra(MapClosestDriversListFragment.EXTRA_CLOSEST_DRIVERS, others);
            startActivity(intent);
        }
    }

    /**
     * The tracker list picker puts the chosen tracker, and the list it showed after its filters,
     * into MapData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.SELECT_DRIVER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Reloaded from MapData and redrawn with the camera moved, because the picked tracker
            // may be anywhere.
            loadPositionsFromMapData();
            showPositions(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first auto refresh waits one delay. Later runs are scheduled by
        // RefreshPositionsTask, so each one starts only after the previous download ended.
        if (Boolean.TRUE.equals(mapSettings.getAutoRefresh())) {
            refreshHandler.postDelayed(refreshRunnable, Constants.AUTO_REFRESH_DELAY);
        }
    }

    @Override
    protected void onPause() {
        // Drops a pending run. A task that is already running still finishes, but it does not
        // reschedule because the activity is no longer resumed.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public String makeGAScreenViewName() {
        return Constants.GA_SCREEN_NAME;
    }

    @Override
    public Activity getActivityForGA() {
        return this;
    }

    /**
     * Downloads the current positions, keeps the selection by device id and redraws without moving
     * the camera. Auto refresh runs it silently and schedules the next run.
     */
    private class RefreshPositionsTask extends AsyncTask<Void, Void, String> {
        private final boolean manual;
        private ArrayList<DriverPosition> positions;

        RefreshPositionsTask(boolean manual) {
            this.manual = manual;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The download runs off the main thread; on an error, positions stays null.
                positions = MapService.copyPositions(Registry.getMapService().downloadRestrictedDriverPositions(MapActivity.this));
                // An empty string means success, though onPostExecute decides by positions, not by
                // this value.
                return "";
            } catch (UserMessageException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            if (isFinishing()) return;
            if (positions != null) {
                MapData.getInstance().setAllDriversCurrentPositionMapTypeAndData(positions);
                DriverPosition previous = selectedPosition;
                driverPositions = positions;
                selectedPosition = null;
                // The selection is found again by device id in the new list, and stays null if
                // nothing matches. The loop does not stop early, so if several positions share the
                // id the last one wins.
                if (previous != null && previous.getDeviceId() != null) {
                    for (DriverPosition position : positions) {
                        if (previous.getDeviceId().equals(position.getDeviceId())) {
                            selectedPosition = position;
                        }
                    }
                }
                // false keeps the camera where the user left it.
                showPositions(false);
            } else if (manual && !StringUtil.isNullOrEmpty(errorMessage)) {
                AlertUtil.showErrorAlert(MapActivity.this, getString(R.string.attention), errorMessage);
            }
            // Only automatic runs reschedule, and only while resumed, so pausing ends the cycle.
            // removeCallbacks first keeps a single run pending, even when a manual refresh ran in
            // between.
            if (!manual && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && Boolean.TRUE.equals(mapSettings.getAutoRefresh())) {
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, Constants.AUTO_REFRESH_DELAY);
            }
        }
    }

    /**
     * Loads the tracker's details (GET /mobile/tracker/{company}/{id}) and opens them.
     */
    private class TrackerDetailTask extends WaitDialogTask<Void, Void, String> {
        private final DriverPosition tracker;
        private TrackerDetail trackerDetail;

        TrackerDetailTask(DriverPosition tracker) {
            super(MapActivity.this, getString(R.string.please_wait));
            this.tracker = tracker;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A null response or an unsuccessful status returns a message for the alert, and
                // trackerDetail stays null.
                RestResponse response = Registry.getUserService().getTrackerInfo(String.valueOf(tracker.getVehicleDriverId()));
                if (response == null) return getString(R.string.data_error);
                if (!response.isSuccess()) return response.getStatusCodeMessage();
                // optJSONObject returns null when "data" is missing or is not an object, and
                // TrackerDetail then receives that null.
                trackerDetail = new TrackerDetail(response.getDataJsonValue().optJSONObject("data"));
                return "";
            } catch (Exception e) {
                // The message may be null; postExecuteWork then falls back to the data error text.
                return e.getMessage();
            }
        }

        @Override
        protected void postExecuteWork(String errorMessage) {
            if (isFinishing()) return;
            if (trackerDetail == null) {
                AlertUtil.showErrorAlert(MapActivity.this, getString(R.string.attention), StringUtil.isNullOrEmpty(errorMessage) ? getString(R.string.data_error) : errorMessage);
                return;
            }
            Intent intent = new Intent(MapActivity.this, TrackerDetailsActivity.class);
            intent.putExtra("TrackerObj", trackerDetail);
            // The vehicle flag goes with the details so the details screen gets both.
            intent.putExtra("isVehicle", tracker.isVehicle());
            startActivity(intent);
        }
    }
}
