package jalsania.activities.tabs.map;

import jalsania.activities.GoogleMapTabActivity;
import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.global_filter.preset_selection_fragment.PresetListViewFragment;
import jalsania.activities.global_filter.tracker_selection_fragment.TrackerFilterListViewFragment;
import jalsania.activities.global_filter.tracker_status_selection_fragment.TrackerStatusFragment;
import jalsania.activities.global_filter.tracker_type_fragment.TrackerTypeFragment;
import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MOTD.MOTDDialogFragment;
import jalsania.activities.tabs.map.MOTD.MOTDViewModel;
import jalsania.activities.tabs.map.bottom_sheet.SelectedTrackerBottomSheetViewModel;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.RouteReplayViewModel;
import jalsania.activities.tabs.map.closest_trackers.ClosestTrackerBottomSheet;
import jalsania.activities.tabs.map.closest_trackers.ClosestTrackerListViewAdapter;
import jalsania.activities.tabs.map.closest_trackers.TrackerDistanceItem;
import jalsania.activities.tabs.map.clustering.LinxupClusterItem;
import jalsania.activities.tabs.map.clustering.TrackerRenderer;
import jalsania.activities.tabs.map.map_tools.MapToolsBottomSheet;
import jalsania.activities.tabs.map.map_tools.MapToolsViewModel;
import jalsania.activities.tabs.trackers.TrackerListViewAdapter;
import jalsania.activities.tabs.trackers.TrackersTabFragment;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.map_tool_settings.MapToolSettings;
import jalsania.database.entities.map_tool_settings.MapToolValues;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.MapUtil;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.evneza.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.maps.android.clustering.ClusterManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The map tab, the default start screen. It shows the filtered trackers (refreshed every 30 s) as
 * clustered markers, applies the map tool settings, and hosts the tracker drawer (detail, route
 * replay, geofences, videos, alerts, maintenance and trip reports) in a bottom sheet. Route replay
 * day, play/pause and the arrows/alerts toggles sit over the map while replaying.
 */
public class MapTabActivity extends GoogleMapTabActivity
        implements
            OnMapReadyCallback,
            TrackerListViewAdapter.OnMapTrackerSelectedListener,
            ClosestTrackerListViewAdapter.OnClosestTrackerSelectedListener,
            MapToolsBottomSheet.OnZoomLevelSelected,
            GlobalFilterFragment.OnListFragmentInteractionListener,
            PresetListViewFragment.OnPresetItemSelectedListener,
            DateListViewFragment.OnDateListViewItemSelectedListener,
            TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
            TrackerStatusFragment.OnTrackerStatusSelectedListener,
            TrackerTypeFragment.OnTrackerTypeSelectedListener,
            GroupFilterListViewFragment.OnGroupItemSelectedListener,
            AlertTypeListViewFragment.OnAlertTypeSelectedListener {

    // Map paddings in pixels, shared with MapUtil.updateMapPadding. Set in onCreate.
    public static int noControlPadding;
    public static int topControlPadding;
    public static int outterControlPadding;
    public static int drawerClosedHeight;
    public static int drawerWidth;

    // Shared with the geofence drawer, which puts its own items in it while in GEOFENCE mode.
    public static ClusterManager<LinxupClusterItem> clusterManager;
    // The cluster manager this activity created, so only its own is cleared at destroy.
    private ClusterManager<LinxupClusterItem> ownClusterManager;

    private static final int TRACKER_MIN_CLUSTER_SIZE = 10;

    private TrackerRenderer trackerRenderer;
    private MapStateViewModel mapStateViewModel;
    private SelectedTrackerBottomSheetViewModel selectedTrackerViewModel;
    private RouteReplayViewModel routeReplayViewModel;
    private MapToolsViewModel mapToolsViewModel;
    private MOTDViewModel motdViewModel;

    private MapToolSettings mapToolSettings = new MapToolSettings();

    private NavHostFragment drawerNavHostFragment;
    private LinearLayout drawerBottomSheet;
    private View quickFilterContainer;
    private View routeReplayControls;
    private Button closestTrackersButton;
    private Button routeReplayDateButton;
    private Button playPauseButton;
    private Button arrowsButton;
    private Button alertsButton;

    // The day replayed; today until the user picks another.
    private Calendar routeReplayDay = Calendar.getInstance();

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_map_tab;
    }

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noControlPadding = 0;
        topControlPadding = dpToPixels(60);
        outterControlPadding = dpToPixels(40);
        drawerClosedHeight = dpToPixels(115);
        drawerWidth = dpToPixels(400);

        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);
        trackerViewModel = ViewModelProviders.of(this).get(TrackerViewModel.class);
        mapStateViewModel = ViewModelProviders.of(this).get(MapStateViewModel.class);
        selectedTrackerViewModel = ViewModelProviders.of(this).get(SelectedTrackerBottomSheetViewModel.class);
        routeReplayViewModel = ViewModelProviders.of(this).get(RouteReplayViewModel.class);
        mapToolsViewModel = ViewModelProviders.of(this).get(MapToolsViewModel.class);
        motdViewModel = ViewModelProviders.of(this).get(MOTDViewModel.class);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        Objects.requireNonNull(mapFragment).getMapAsync(this);

        drawerNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.map_tab_nav_host);

        drawerBottomSheet = findViewById(R.id.map_tab_host_drawer_bottom_sheet);
        hostDrawerBehavior = BottomSheetBehavior.from(drawerBottomSheet);
        hostDrawerBehavior.setPeekHeight(drawerClosedHeight);
        // Hidden until a tracker is selected.
        hostDrawerBehavior.setHideable(true);
        hostDrawerBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        hostDrawerBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Swiping the sheet away closes the tracker like its close button does.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && isDrawerShown()) {
                    mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
                    selectedTrackerViewModel.setBottomSheetVisibility(false);
                    trackerViewModel.setCurrentlySelectedTracker(null);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        sizeDrawerForOrientation(getResources().getConfiguration());

        bindControls();
        setObservers();

        trackerViewModel.fetchGroups();
        trackerViewModel.startUpdatingTrackersOnTimePeriod();
        selectedTrackerViewModel.startUpdatingCamerasEvery60Seconds();
        routeReplayViewModel.loadRouteReplaySettings(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        motdViewModel.checkMOTD(this);
        if (map != null) {
            styleMap();
        }
    }

    @Override
    protected void onDestroy() {
        if (clusterManager == ownClusterManager) {
            clusterManager = null;
        }
        ownClusterManager = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sizeDrawerForOrientation(newConfig);
        MapUtil.updateMapPadding(this, map, isDrawerShown());
    }

    private int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Portrait: the sheet spans the width. Landscape: it becomes a side panel drawerWidth wide.
     */
    private void sizeDrawerForOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawerBottomSheet.getLayoutParams().width = drawerWidth;
        } else {
            drawerBottomSheet.getLayoutParams().width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        }
        drawerBottomSheet.requestLayout();
    }

    private boolean isDrawerShown() {
        return Boolean.TRUE.equals(selectedTrackerViewModel.getBottomSheetVisibility().getValue());
    }

    private void styleMap() {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_dark_map)));
        } else {
            map.setMapStyle(null);
        }
    }

    private void bindControls() {
        quickFilterContainer = findViewById(R.id.map_quick_filter_container);
        routeReplayControls = findViewById(R.id.route_replay_controls);

        findViewById(R.id.map_trackers_list_button).setOnClickListener(v ->
                TrackersTabFragment.newInstance().show(getSupportFragmentManager(), "trackers"));

        findViewById(R.id.map_global_filter_button).setOnClickListener(v ->
                getSupportFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(android.R.id.content, GlobalFilterFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit());

        findViewById(R.id.map_tools_button).setOnClickListener(v ->
                MapToolsBottomSheet.newInstance().show(getSupportFragmentManager(), "map tools"));

        closestTrackersButton = findViewById(R.id.map_closest_trackers_button);
        closestTrackersButton.setOnClickListener(v -> showClosestTrackers());

        routeReplayDateButton = findViewById(R.id.route_replay_date_button);
        routeReplayDateButton.setOnClickListener(v -> pickRouteReplayDay());

        playPauseButton = findViewById(R.id.route_replay_play_pause_button);
        playPauseButton.setOnClickListener(v -> {
            if (RouteReplayViewModel.PlayPauseState.SHOW_PAUSE_BUTTON.equals(routeReplayViewModel.getPlayPauseButtonState().getValue())) {
                routeReplayViewModel.pauseRouteAnimation();
            } else {
                routeReplayViewModel.playAndResumeRouteAnimation();
            }
        });

        arrowsButton = findViewById(R.id.route_replay_arrows_button);
        arrowsButton.setOnClickListener(v -> routeReplayViewModel.flipArrowsState(this, map));

        alertsButton = findViewById(R.id.route_replay_alerts_button);
        alertsButton.setOnClickListener(v -> routeReplayViewModel.flipAlertsState(this, map));
    }

    private void setObservers() {
        // Trackers of the selected preset: device types, groups and statuses ("All" alone means
        // every option), as in the trackers list.
        LiveData<List<Tracker>> filteredTrackers = Transformations.switchMap(globalFilterViewModel.getCurrentlySelectedPresetFilter(), preset -> {
            List<String> deviceTypes = new ArrayList<>();
            List<String> statuses = new ArrayList<>();
            List<Long> groupIds = new ArrayList<>();
            if (preset != null) {
                deviceTypes = preset.deviceTypeFilter.getSelectedOptions();
                if (deviceTypes.size() == 1 && deviceTypes.get(0).equals("All")) {
                    deviceTypes = preset.deviceTypeFilter.getAllOptions();
                }
                statuses = preset.trackerStatusFilter.getSelectedOptions();
                if (statuses.size() == 1 && statuses.get(0).equals("All")) {
                    statuses = preset.trackerStatusFilter.getAllOptions();
                }
                groupIds = preset.groupFilter.selectedGroupIds;
            }
            return trackerViewModel.getFilteredTrackers(deviceTypes, groupIds, statuses);
        });
        filteredTrackers.observe(this, this::onTrackersChanged);

        trackerViewModel.getDefaultMapCameraView().observe(this, cameraUpdate -> {
            // The camera frames the trackers once, on the first view of the map.
            if (cameraUpdate != null && map != null && TrackerViewModel.isFirstTimeViewingMap) {
                TrackerViewModel.isFirstTimeViewingMap = false;
                moveCameraSafely(cameraUpdate);
            }
        });

        mapToolsViewModel.getMapToolSettings().observe(this, settings -> {
            mapToolSettings = settings != null ? settings : new MapToolSettings();
            applyMapToolSettings();
        });

        mapStateViewModel.getCurrentStateLiveData().observe(this, this::onMapStateChanged);

        mapStateViewModel.areQuickFilterButtonsShown().observe(this, shown ->
                quickFilterContainer.setVisibility(Boolean.TRUE.equals(shown) ? View.VISIBLE : View.GONE));

        selectedTrackerViewModel.getBottomSheetVisibility().observe(this, shown -> {
            if (Boolean.TRUE.equals(shown)) {
                hostDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                closestTrackersButton.setVisibility(View.VISIBLE);
            } else {
                hostDrawerBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                closestTrackersButton.setVisibility(View.GONE);
                // The drawer starts over at the tracker detail the next time it opens.
                drawerNavHostFragment.getNavController().popBackStack(R.id.tracker_detail, false);
            }
            MapUtil.updateMapPadding(this, map, Boolean.TRUE.equals(shown));
        });

        routeReplayViewModel.getPlayPauseButtonState().observe(this, state ->
                playPauseButton.setText(RouteReplayViewModel.PlayPauseState.SHOW_PAUSE_BUTTON.equals(state)
                        ? R.string.map_route_replay_pause : R.string.map_route_replay_play));
        routeReplayViewModel.getArrowsShown().observe(this, shown ->
                arrowsButton.setText(Boolean.TRUE.equals(shown) ? R.string.map_route_replay_hide_arrows : R.string.map_route_replay_show_arrows));
        routeReplayViewModel.getAlertsShown().observe(this, shown ->
                alertsButton.setText(Boolean.TRUE.equals(shown) ? R.string.map_route_replay_hide_alerts : R.string.map_route_replay_show_alerts));

        motdViewModel.getMOTD().observe(this, motd -> {
            if (motd != null && getSupportFragmentManager().findFragmentByTag("motd") == null) {
                new MOTDDialogFragment(motd, motdViewModel).show(getSupportFragmentManager(), "motd");
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        styleMap();
        MapUtil.updateMapPadding(this, map, isDrawerShown());

        clusterManager = new ClusterManager<>(this, map);
        ownClusterManager = clusterManager;
        trackerRenderer = new TrackerRenderer(this, map, clusterManager);
        clusterManager.setRenderer(trackerRenderer);
        clusterManager.setOnClusterItemClickListener(item -> {
            if (item.getModel() instanceof Tracker) {
                selectTracker((Tracker) item.getModel());
                return true;
            }
            return false;
        });
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        applyMapToolSettings();

        CameraUpdate defaultView = trackerViewModel.getDefaultMapCameraViewNoLiveData();
        if (defaultView != null) {
            TrackerViewModel.isFirstTimeViewingMap = false;
            moveCameraSafely(defaultView);
        }
        onMapStateChanged(mapStateViewModel.getCurrentState());
    }

    /**
     * A bounds update throws before the map has its size, so it is tried again once the map has
     * loaded.
     */
    private void moveCameraSafely(CameraUpdate cameraUpdate) {
        try {
            map.moveCamera(cameraUpdate);
        } catch (IllegalStateException e) {
            map.setOnMapLoadedCallback(() -> map.moveCamera(cameraUpdate));
        }
    }

    private void onTrackersChanged(List<Tracker> trackers) {
        if (trackers == null) {
            return;
        }
        trackerViewModel.setTrackers(trackers);
        trackerViewModel.buildDefaultMapCameraView(trackers);

        // The selected tracker follows its refreshed row so its details stay live. Only in
        // TRACKERS mode: the other drawers refetch their data when the selection changes.
        Tracker selected = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        if (selected != null && mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.TRACKERS)) {
            for (Tracker tracker : trackers) {
                if (tracker.getId() != null && tracker.getId().equals(selected.getId())) {
                    trackerViewModel.setCurrentlySelectedTracker(tracker);
                    selectedTrackerViewModel.setSelectedTrackerDetails(this, tracker);
                    break;
                }
            }
        }

        if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.TRACKERS)) {
            redrawTrackers();
        }
    }

    private void redrawTrackers() {
        if (clusterManager == null) {
            return;
        }
        clusterManager.clearItems();
        List<LinxupClusterItem> items = new ArrayList<>();
        for (Tracker tracker : trackerViewModel.getTrackersNoLiveData()) {
            if (tracker.getLatitude() != null && tracker.getLongitude() != null) {
                items.add(new LinxupClusterItem(tracker));
            }
        }
        clusterManager.addItems(items);
        clusterManager.cluster();
    }

    private void applyMapToolSettings() {
        if (map == null) {
            return;
        }
        switch (MapToolValues.MapType.valueOf(mapToolSettings.mapType)) {
            case Satellite: map.setMapType(GoogleMap.MAP_TYPE_SATELLITE); break;
            case Hybrid: map.setMapType(GoogleMap.MAP_TYPE_HYBRID); break;
            case Terrain: map.setMapType(GoogleMap.MAP_TYPE_TERRAIN); break;
            default: map.setMapType(GoogleMap.MAP_TYPE_NORMAL); break;
        }
        map.setTrafficEnabled(Boolean.TRUE.equals(mapToolSettings.showTraffic));

        if (trackerRenderer != null) {
            trackerRenderer.setMinClusterSize(Boolean.FALSE.equals(mapToolSettings.showClustering)
                    ? Integer.MAX_VALUE : TRACKER_MIN_CLUSTER_SIZE);
            trackerRenderer.setTrackerLabelOptions(MapToolSettings.TRACKER_OPTIONS.valueOf(mapToolSettings.trackerLabelOption));
            // Markers are rebuilt so the new labels and clustering show at once.
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.TRACKERS)) {
                redrawTrackers();
            }
        }
    }

    private void onMapStateChanged(MapMode.MAP_STATE state) {
        boolean isRouteReplay = MapMode.MAP_STATE.ROUTE_REPLAY.equals(state);
        routeReplayControls.setVisibility(isRouteReplay ? View.VISIBLE : View.GONE);
        mapStateViewModel.updateQuickFilterVisibility(MapMode.MAP_STATE.TRACKERS.equals(state));
        if (!isRouteReplay) {
            routeReplayViewModel.pauseRouteAnimation();
        }
        if (map == null) {
            return;
        }

        if (MapMode.MAP_STATE.TRACKERS.equals(state)) {
            map.clear();
            redrawTrackers();
        } else {
            // The drawers draw their own content; tracker markers are taken off the map.
            if (clusterManager != null) {
                clusterManager.clearItems();
                clusterManager.cluster();
            }
            if (isRouteReplay) {
                fetchRouteReplay();
            }
        }
    }

    private void fetchRouteReplay() {
        Tracker tracker = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        if (tracker == null) {
            return;
        }
        Calendar start = (Calendar) routeReplayDay.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        // Today ends now.
        if (end.after(Calendar.getInstance())) {
            end = Calendar.getInstance();
        }
        routeReplayDateButton.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(start.getTime()));
        routeReplayViewModel.fetchRouteReplay(this, tracker, start.getTime(), end.getTime());
    }

    private void pickRouteReplayDay() {
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(R.string.map_route_replay_pick_day)
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build();
        picker.addOnPositiveButtonClickListener(selection -> {
            if (selection == null) {
                return;
            }
            // The picker answers midnight UTC of the chosen day; the same calendar day is used in
            // the local time zone.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(selection);
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
            if (day.after(Calendar.getInstance())) {
                return;
            }
            routeReplayDay = day;
            if (mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.ROUTE_REPLAY)) {
                fetchRouteReplay();
            }
        });
        picker.show(getSupportFragmentManager(), "route replay day");
    }

    /**
     * Lists the other trackers by distance from the selected one, nearest first.
     */
    private void showClosestTrackers() {
        Tracker selected = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        if (selected == null || selected.getLatitude() == null || selected.getLongitude() == null) {
            return;
        }
        List<TrackerDistanceItem> items = new ArrayList<>();
        float[] results = new float[1];
        for (Tracker tracker : trackerViewModel.getTrackersNoLiveData()) {
            if (tracker.getId() != null && tracker.getId().equals(selected.getId())) {
                continue;
            }
            if (tracker.getLatitude() == null || tracker.getLongitude() == null) {
                continue;
            }
            Location.distanceBetween(selected.getLatitude(), selected.getLongitude(),
                    tracker.getLatitude(), tracker.getLongitude(), results);
            // Metres to miles, one decimal.
            float miles = Math.round(results[0] / 1609.344f * 10f) / 10f;
            items.add(new TrackerDistanceItem(tracker, miles));
        }
        Collections.sort(items, (a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        ClosestTrackerBottomSheet.newInstance(items).show(getSupportFragmentManager(), "closest trackers");
    }

    /**
     * Shows the tracker's details in the drawer and centres the map on it at the chosen zoom.
     */
    private void selectTracker(Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (!mapStateViewModel.isEqualToCurrentState(MapMode.MAP_STATE.TRACKERS)) {
            mapStateViewModel.setCurrentState(MapMode.MAP_STATE.TRACKERS);
        }
        drawerNavHostFragment.getNavController().popBackStack(R.id.tracker_detail, false);
        trackerViewModel.setCurrentlySelectedTracker(tracker);
        selectedTrackerViewModel.setSelectedTrackerDetails(this, tracker);
        selectedTrackerViewModel.setBottomSheetVisibility(true);

        if (map != null && tracker.getLatitude() != null && tracker.getLongitude() != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(tracker.getLatitude(), tracker.getLongitude()), mapToolSettings.currentZoomLevel));
        }
    }

    @Override
    public void onMapTrackerSelectedListener(Tracker tracker) {
        selectTracker(tracker);
    }

    @Override
    public void onClosestTrackerSelectedListener(Tracker tracker) {
        selectTracker(tracker);
    }

    @Override
    public void onZoomLevelSelected(float zoomLevel) {
        if (map == null) {
            return;
        }
        Tracker selected = trackerViewModel.getCurrentlySelectedTrackerNotLiveData();
        if (selected != null && selected.getLatitude() != null && selected.getLongitude() != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selected.getLatitude(), selected.getLongitude()), zoomLevel));
        } else {
            map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    @Override
    public void onListFragmentInteraction(GlobalFilterRow globalFilterRow) {
        // Each filter list is added over the whole content view and pushed on the back stack.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        switch (globalFilterRow.globalFilter.getFilterType()) {
            case PRESETS:
                fragmentTransaction.add(android.R.id.content, PresetListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case DATE_RANGE:
                fragmentTransaction.add(android.R.id.content, DateListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case TRACKERS:
                fragmentTransaction.add(android.R.id.content, TrackerFilterListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case GROUPS:
                fragmentTransaction.add(android.R.id.content, GroupFilterListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case TRACKER_TYPES:
                fragmentTransaction.add(android.R.id.content, TrackerTypeFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case TRACKER_STATUS:
                fragmentTransaction.add(android.R.id.content, TrackerStatusFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            case ALERT_TYPE:
                fragmentTransaction.add(android.R.id.content, AlertTypeListViewFragment.newInstance(this)).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        globalFilterViewModel.selectNewPreset(preset);
    }

    @Override
    public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION selectedDate) {
        globalFilterViewModel.updateDateSelected(selectedDate);
    }

    @Override
    public void onTrackerFilterItemSelectedListener(List<Tracker> trackers) {
        globalFilterViewModel.updateTrackerSelectedOptions(trackers);
    }

    @Override
    public void onGroupItemSelectedListener(List<Long> groups) {
        globalFilterViewModel.updateGroupSelectedOptions(groups);
    }

    @Override
    public void onTrackerStatusSelectedListener(ArrayList<String> status) {
        globalFilterViewModel.updateTrackerStatusSelectedOptions(status);
    }

    @Override
    public void onTrackerTypeSelectedListener(ArrayList<String> deviceTypes) {
        globalFilterViewModel.updateDeviceTypeSelectedOptions(deviceTypes);
    }

    @Override
    public void onAlertTypeSelectedListener(List<AlertType> alertType) {
        globalFilterViewModel.updateAlertsSelectedOptions(alertType);
    }
}
