/*
 * Shows alerts on a map with a non-hideable bottom sheet drawer whose navigation host moves
 * between the all-alerts list and a single selected alert. onCreate converts the drawer sizes from
 * dp, obtains the filter, tracker and alerts view models, asks for the map asynchronously and
 * looks up the drawer host. The map field stays null until onMapReady stores it, so the padding
 * and style helpers check for null before touching it. Tapping a filter row opens a picker
 * fragment over the whole content area, and each picker's callback writes its choice into the
 * shared filter view model. An alert id carried by the launching or a new intent goes to the
 * alerts view model together with this activity, which implements the notification selection
 * listener.
 */
package jalsania.activities.tabs.alerts;

import jalsania.activities.GoogleMapTabActivity;
import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.driver_selection_fragment.DriverFilterListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.global_filter.preset_selection_fragment.PresetListViewFragment;
import jalsania.activities.global_filter.tracker_selection_fragment.TrackerFilterListViewFragment;
import jalsania.activities.global_filter.tracker_status_selection_fragment.TrackerStatusFragment;
import jalsania.activities.global_filter.tracker_type_fragment.TrackerTypeFragment;
import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.database.entities.alerts.Alert;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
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
import com.jalsania.android.core.Helper.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements one listener per filter picker because each picker is created with newInstance(this)
 * and reports its selection back here; map, globalFilterViewModel, trackerViewModel and
 * hostDrawerBehavior are inherited fields.
 */
public class AlertsTabActivity extends GoogleMapTabActivity
                               implements
                                    OnMapReadyCallback,
                                    AlertsAdapter.OnAlertSelectedListener,
                                    GlobalFilterFragment.OnListFragmentInteractionListener,
                                    PresetListViewFragment.OnPresetItemSelectedListener,
                                    DateListViewFragment.OnDateListViewItemSelectedListener,
                                    TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
                                    TrackerStatusFragment.OnTrackerStatusSelectedListener,
                                    TrackerTypeFragment.OnTrackerTypeSelectedListener,
                                    GroupFilterListViewFragment.OnGroupItemSelectedListener,
                                    AlertTypeListViewFragment.OnAlertTypeSelectedListener,
                                    DriverFilterListViewFragment.OnDriverFilterItemSelectedListener,
                                    SelectAlertFromNotificationListener {

    /**
     * Obtained through ViewModelProviders for this activity, so it is kept across configuration
     * changes; its current mode decides which redraw runs after rotation.
     */
    private AlertsViewModel alertsViewModel;

    // Bottom Navigation Sheet Host Fragment
    private NavHostFragment drawerNavHostFragment;

    /**
     * Used both to find the map and drawer host fragments and to add the filter picker fragments.
     */
    private FragmentManager fragmentManager;

    /**
     * The bottom sheet view; its width is switched between drawerWidth and full width on rotation.
     */
    private LinearLayout alertsBottomSheet;

    /**
     * Pixel width from 400dp, for example 800px at density 2.0; used as the sheet width and the
     * left map padding in landscape.
     */
    int drawerWidth;

    /**
     * Pixel height from 115dp, kept as bottom map padding in portrait so map content is framed
     * above the sheet.
     */
    int initialDrawerHeight;

    /**
     * Pixel padding from 40dp for the top, left and right map edges in portrait.
     */
    int generalPadding;


    /**
     * Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so other uiMode flags do
     * not affect the choice; callers must ensure map is not null.
     */
    private void styleMap() {
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;


        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES){
            final MapStyleOptions mapStyleOptions = new MapStyleOptions(getResources().getString(R.string.style_dark_map));
            map.setMapStyle(mapStyleOptions);
        } else {
            // A null style returns the map to its default look when night mode is off or
            // undefined.
            map.setMapStyle(null);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before onMapReady has delivered the map, so the style is applied only
        // once map exists; rechecking here picks up a night mode change made while paused.
        if (this.map != null) {
            styleMap();
        }
    }

    /**
     * In portrait the sheet spans the bottom, so padding goes on the bottom edge; in landscape the
     * sheet is drawerWidth wide on the left, so only the left edge is padded.
     */
    private void updateMapPadding() {
        if (this.map != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                map.setPadding(generalPadding,generalPadding,generalPadding,initialDrawerHeight);
            } else {
                map.setPadding(drawerWidth,0,0,0);
            }
        }
    }

    /**
     * Only the results and single-alert modes redraw; loading and no-results modes draw nothing,
     * and either redraw runs 500 ms later rather than inline.
     */
    private void redrawAlertsOnMap() {
        Handler handler = new Handler();
        if (alertsViewModel.isEqualToCurrentState(AlertsTabState.Mode.ALL_ALERTS_RESULTS)) {
            handler.postDelayed(() -> alertsViewModel.redrawAlerts(),500);
        } else if (alertsViewModel.isEqualToCurrentState(AlertsTabState.Mode.SINGLE_ALERT)) {
            handler.postDelayed(() -> alertsViewModel.redrawSelectedAlert(),500);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration newConfiguration = newConfig;
        // An undefined orientation leaves the sheet width unchanged.
        if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            alertsBottomSheet.getLayoutParams().width = drawerWidth;
        } else if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            alertsBottomSheet.getLayoutParams().width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        }

        // The layout params were changed in place, so requestLayout is needed for the new width to
        // take effect.
        alertsBottomSheet.requestLayout();
        updateMapPadding();
        redrawAlertsOnMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // applyDimension scales dp by the display density and the cast truncates the fraction.
        drawerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics() );
        initialDrawerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics() );
        generalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics() );

        // Gets Global Filter from previous session or creates one
        globalFilterViewModel = ViewModelProviders.of(this).get(GlobalFilterViewModel.class);
        // Gets populated trackers from previous session or creates new ones
        trackerViewModel = ViewModelProviders.of(this).get(TrackerViewModel.class);
        // Gets or creates the alerts view model
        alertsViewModel = ViewModelProviders.of(this).get(AlertsViewModel.class);

        // Bottom Sheet Navigation Host Initialization
        fragmentManager = getSupportFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager
                                                                     .findFragmentById(R.id.map);
        // Throws if the layout has no map fragment; otherwise onMapReady is called back with the
        // map.
        Objects.requireNonNull(mapFragment).getMapAsync(this);


        drawerNavHostFragment = (NavHostFragment) fragmentManager.findFragmentById(R.id.fragment_alerts_tab_nav_host);

        // Initialize the Bottom Navigation Sheet
        alertsBottomSheet = findViewById(R.id.alerts_tab_host_drawer_bottom_sheet);
        // The sheet behaviour is attached to the sheet view found just above, so that view must be
        // in the layout.
        hostDrawerBehavior = BottomSheetBehavior.from(alertsBottomSheet);

        // Avoid the user from hiding the bottom navigation sheet
        hostDrawerBehavior.setHideable(false);

        // Handles an alert id in the launching intent; onNewIntent covers intents delivered to an
        // already running instance.
        handleNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotification(intent);
    }

    /**
     * Returns early on a null intent or extras; -1 is the default when the key is absent, so no
     * alert is fetched then.
     */
    private void handleNotification(Intent intent) {
        if (intent == null) return;

        Bundle extras = intent.getExtras();
        if (extras == null) return;

        long passedAlertId = extras.getLong(Constants.KEY_ALERTMAP, -1);
        if (passedAlertId != -1) {
            alertsViewModel.fetchAlertAndStoreFromNotification(this, passedAlertId);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before updateMapPadding and styleMap, which both read this.map and
        // would otherwise skip their work.
        this.map = googleMap;
        updateMapPadding();
        this.map.getUiSettings().setRotateGesturesEnabled(false);
        styleMap();

        // Fixed starting camera at zoom level 3, applied without animation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(53.938305, -112.763672), 3);
        this.map.moveCamera(cameraUpdate);
    }

    @Override
    public void onAlertSelectedListener(Alert alert) {
        AllAlertsDrawerFragmentDirections.ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment action =
            AllAlertsDrawerFragmentDirections.actionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(alert);
    }


    @Override
    public void selectAlertFromNotification(Alert alert) {
        // A null alert is ignored. The action to the selected alert is defined from the all-alerts
        // destination, so the drawer first returns there if it is elsewhere, then navigates with
        // the alert as argument.
        if (alert != null) {
            NavController drawerNavController = drawerNavHostFragment.getNavController();
            // drawerNavController and getNavController here are the same controller of the drawer
            // host.
            if (drawerNavController.getCurrentDestination().getId() != R.id.allAlertsDrawerFragment) {
                drawerNavHostFragment.getNavController().navigate(R.id.allAlertsDrawerFragment);
            }

            AllAlertsDrawerFragmentDirections.ActionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment action = AllAlertsDrawerFragmentDirections.actionAllAlertsDrawerFragmentToSelectedAlertDrawerFragment(alert);
            drawerNavController.navigate(action);
        }
    }

    @Override
    public int contentViewLayoutResourceId() {
        // Layout resource for this tab; it must contain the map, drawer host and bottom sheet ids
        // looked up in onCreate.
        return R.layout.activity_alerts_tab;
    }

    @Override
    public int navigationMenuItemId() {
        // Menu item id that identifies this tab.
        return R.id.tab_alerts;
    }


    /**
     * Each known filter type adds its picker over android.R.id.content with add rather than
     * replace, so the screen beneath stays in place, and addToBackStack lets Back remove the
     * picker; any other type opens nothing and the transaction is never committed.
     */
    @Override
    public void onListFragmentInteraction(GlobalFilterRow globalFilterRow) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        switch(globalFilterRow.globalFilter.getFilterType()) {
            case PRESETS:
                fragmentTransaction.add(android.R.id.content,
                                        PresetListViewFragment.newInstance(this))
                                   .addToBackStack(null)
                                   .commit();
                break;
            case DATE_RANGE:
                fragmentTransaction.add(android.R.id.content,
                                        DateListViewFragment.newInstance(this))
                                   .addToBackStack(null)
                                   .commit();
                break;
            case TRACKERS:
                fragmentTransaction.add(android.R.id.content,
                                        TrackerFilterListViewFragment.newInstance(this))
                                   .addToBackStack(null)
                                   .commit();
                break;
            case GROUPS:
                fragmentTransaction.add(android.R.id.content,
                        GroupFilterListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_TYPES:
                fragmentTransaction.add(android.R.id.content,
                        TrackerTypeFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case TRACKER_STATUS:
                fragmentTransaction.add(android.R.id.content,
                        TrackerStatusFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;
            case ALERT_TYPE:
                fragmentTransaction.add(android.R.id.content,
                        AlertTypeListViewFragment.newInstance(this))
                        .addToBackStack(null)
                        .commit();
                break;

            default:
                break;

        }
    }


    @Override
    public void onPresetItemSelectedListener(GlobalFilterPreset preset) {
        // The picker callbacks below pass their selections to globalFilterViewModel unchanged;
        // this one swaps the whole preset.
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

    @Override
    public void onDriverFilterItemSelectedListener(List<Tracker> drivers) {
        // Driver selections arrive as Tracker objects and are stored through the same filter view
        // model.
        globalFilterViewModel.updateDriverSelectedOptions(drivers);
    }
}
