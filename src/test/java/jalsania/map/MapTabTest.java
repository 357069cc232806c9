/*
 * Robolectric tests of the map tab for several seeded users (manager, driver, transit) signed in
 * against the stub server. Markers are read from MapTabActivity's static cluster manager, keyed by
 * tracker vehicle name, and the tests poll until the expected names appear. They then settle with
 * repeated idling and short sleeps so posted map and renderer work can finish. Server JSON is
 * edited in place to move a tracker, target the message of the day or change its status, and the
 * next refresh or resume picks the change up. The selection is read from TrackerViewModel and the
 * bottom sheet's state from BottomSheetBehavior, both belonging to the activity in map.
 */
package jalsania.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jalsania.AppTest;
import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.splash.InitialActivity;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.map.clustering.TrackerRenderer;
import jalsania.activities.tabs.trackers.TrackersTabFragment;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.StatusIconUtil;
import stubs.robolectric.AppDriver;

/** Jobs of the map tab: trackers on the map, finding and selecting one, closest trackers, map tools, message of the day. */
public class MapTabTest extends AppTest {

    /**
     * Set by login and replaced after a relaunch; tap, selected, sheetState and last all act on
     * this instance.
     */
    MapTabActivity map;

    /**
     * Each seeded user's password is the user name followed by "1".
     */
    MapTabActivity login(String user) throws Exception {
        map = (MapTabActivity) loginAs(user, user + "1");
        return map;
    }

    /**
     * Fifteen rounds of idling with 20 ms sleeps, about 300 ms of real time, so work posted back
     * from other threads is also run.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            AppDriver.idle();
            Thread.sleep(20);
        }
    }

    /** The trackers drawn as single markers, by name. */
    static Map<String, Marker> markers() {
        // A TreeMap keeps names sorted, so untilMarkers can compare them as one string such as
        // "Trailer A,Truck 12,Van 3"; before the map has a cluster manager the map stays empty.
        Map<String, Marker> out = new TreeMap<>();
        if (MapTabActivity.clusterManager == null) return out;
        TrackerRenderer renderer = (TrackerRenderer) MapTabActivity.clusterManager.getRenderer();
        for (Marker m : MapTabActivity.clusterManager.getMarkerCollection().getMarkers()) {
            // Markers without a cluster item are left out; two trackers with the same name would
            // keep only the later marker.
            if (renderer.getClusterItem(m) != null) {
                out.put(((Tracker) renderer.getClusterItem(m).getModel()).getVehicleName(), m);
            }
        }
        return out;
    }

    static Collection<Marker> clusters() {
        // Cluster markers only; this assumes the cluster manager already exists.
        return MapTabActivity.clusterManager.getClusterMarkerCollection().getMarkers();
    }

    static void untilMarkers(String names) throws Exception {
        // The 40-second limit covers one full 30-second tracker refresh.
        AppDriver.until(() -> String.join(",", markers().keySet()).equals(names), 40000);
        settle();
    }

    static JsonObject tracker(JsonObject store, String name) {
        for (JsonElement e : store.getAsJsonArray("trackers")) {
            if (name.equals(e.getAsJsonObject().get("vehicleName").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(name);
    }

    /** The picture the map draws for the marker. */
    static Bitmap icon(Marker marker) throws Exception {
        // Reads the marker's private icon descriptor through the reflective field helper and
        // renders it to a bitmap so tests can compare pictures.
        return ((BitmapDescriptor) field(marker, "icon")).getBitmap(ApplicationProvider.getApplicationContext());
    }

    /** A tap on the map view where the marker is drawn. */
    void tap(Marker marker) throws Exception {
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The marker's screen rectangle comes from the current map projection, and the tap lands
        // on its center.
        RectF at = marker.getScreenBounds(map.map.getProjection(), map);
        tap(view, at.centerX(), at.centerY());
        settle();
    }

    /** Binds the list's row at the position as the list does and returns its view. */
    static View row(RecyclerView list, int position) {
        // A fresh view holder is created and bound for any position, including rows off screen, so
        // the returned view is read and clicked without being attached to the list.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder vh = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh.itemView;
    }

    Tracker selected() {
        // The non-LiveData accessor gives the current selection at once, without waiting for an
        // observer.
        return ViewModelProviders.of(map).get(TrackerViewModel.class).getCurrentlySelectedTrackerNotLiveData();
    }

    int sheetState() {
        return BottomSheetBehavior.from(map.findViewById(R.id.map_tab_host_drawer_bottom_sheet)).getState();
    }

    static void assertAt(LatLng expected, LatLng actual) {
        // A tolerance of 1e-6 degrees absorbs rounding in the map's camera and marker positions.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    @Test
    public void trackersShowAtTheirPositionsFollowTheServerAndTheGlobalFilter() throws Exception {
        login("manager");
        untilMarkers("Trailer A,Truck 12,Van 3");
        shot("map-tab");
        assertAt(new LatLng(41.6611, -91.5302), markers().get("Van 3").getPosition());
        // Three trackers far enough apart render as single markers with no clusters.
        assertTrue(clusters().isEmpty());

        // The next refresh (every 30 s) brings the server's new position.
        tracker(server.data(), "Van 3").addProperty("lat", 41.7001);
        // The latitude is compared exactly, because the marker should carry the value from the
        // server unchanged.
        AppDriver.until(() -> markers().containsKey("Van 3") && markers().get("Van 3").getPosition().latitude == 41.7001, 40000);

        // Only stopped trackers, chosen in the global filter.
        map.findViewById(R.id.map_global_filter_button).performClick();
        settle();
        // The global filter is the most recently added fragment, so last() finds it.
        GlobalFilterFragment filter = (GlobalFilterFragment) last();
        RecyclerView sections = filter.getView().findViewById(R.id.list);
        // The second entry in the third section's nested list opens the detail list of options
        // searched below.
        row((RecyclerView) row(sections, 2).findViewById(R.id.global_section_row_list), 1).performClick();
        settle();
        RecyclerView statuses = last().getView().findViewById(R.id.global_filter_row_detail_list_view);
        for (int i = 0; i < statuses.getAdapter().getItemCount(); i++) {
            View option = row(statuses, i);
            // Only the option titled Stopped is ticked; every other option keeps its state.
            if ("Stopped".equals(text(option, R.id.option_title_text_view))) {
                ((CheckBox) option.findViewById(R.id.checkbox_row_detail_option)).performClick();
            }
        }
        untilMarkers("Van 3");
        ((Toolbar) filter.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_clear_presets, 0);
        untilMarkers("Trailer A,Truck 12,Van 3");
    }

    @Test
    public void aDriverSeesOnlyTheirOwnVehicle() throws Exception {
        login("driver");
        untilMarkers("Truck 12");
        settle();
        // Settling again proves no other tracker's marker arrives late for the driver.
        assertEquals(1, markers().size());
    }

    /**
     * The fragment added last in the map's fragment manager, which is the filter screen shown on
     * top.
     */
    Fragment last() {
        List<Fragment> all = map.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    @Test
    public void aTrackerPickedFromTheListOrTappedOnTheMapIsSelectedWithItsSheetOpen() throws Exception {
        login("manager");
        untilMarkers("Trailer A,Truck 12,Van 3");
        // No tracker is selected yet, so the sheet starts hidden.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());

        map.findViewById(R.id.map_trackers_list_button).performClick();
        settle();
        TrackersTabFragment list = (TrackersTabFragment) map.getSupportFragmentManager().findFragmentByTag("trackers");
        RecyclerView rows = list.getView().findViewById(R.id.trackerListView);
        // Waits for all three of the manager's trackers to be listed.
        AppDriver.until(() -> rows.getAdapter().getItemCount() == 3, 10000);
        shot("map-trackers-list", list.getDialog().getWindow().getDecorView());
        View van = null;
        for (int i = 0; i < 3; i++) {
            // Each row is bound afresh, and the one showing Van 3 is kept for the click.
            if ("Van 3".equals(text(row(rows, i), R.id.vehicle_name_tv))) van = row(rows, i);
        }
        van.findViewById(R.id.rootView).performClick();
        settle();
        // Picking a tracker closes the list, selects its driver 6002, opens the sheet collapsed
        // and centers the camera on it at zoom 12.
        assertNull(map.getSupportFragmentManager().findFragmentByTag("trackers"));
        assertEquals(6002L, (long) selected().getDriverId());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_closest_trackers_button).getVisibility());
        assertAt(new LatLng(41.6611, -91.5302), map.map.getCameraPosition().target);
        assertEquals(12f, map.map.getCameraPosition().zoom, 0.01f);
        shot("map-tracker-selected");

        // A tap on a marker changes the selection to driver 6001 and moves the camera, while the
        // sheet stays collapsed.
        tap(markers().get("Truck 12"));
        assertEquals(6001L, (long) selected().getDriverId());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertAt(new LatLng(41.5868, -93.6250), map.map.getCameraPosition().target);
    }

    @Test
    public void closestTrackersAreListedNearestFirstAndOnlyPlacedOnesCanBePicked() throws Exception {
        login("transit");
        AppDriver.until(() -> markers().containsKey("Bus 11"), 40000);
        settle();
        tap(markers().get("Bus 11"));
        assertEquals(6311L, (long) selected().getDriverId());

        map.findViewById(R.id.map_closest_trackers_button).performClick();
        settle();
        Fragment sheet = map.getSupportFragmentManager().findFragmentByTag("closest trackers");
        RecyclerView rows = sheet.getView().findViewById(R.id.closest_trackers_recyclerview);
        // Eleven rows: every other tracker of the transit user, with the selected Bus 11 left out.
        assertEquals(11, rows.getAdapter().getItemCount());
        shot("map-closest-trackers", ((androidx.fragment.app.DialogFragment) sheet).getDialog().getWindow().getDecorView());
        View nearest = row(rows, 0);
        assertEquals("Bus 10", text(nearest, R.id.vehicle_name_tv));
        // Rows run nearest first; Bus 1 is the last placed bus, and the bus without a position
        // comes at the end showing NA.
        assertEquals("49.3 mi", text(nearest, R.id.tracker_distance_tv));
        assertEquals("Bus 1", text(row(rows, 9), R.id.vehicle_name_tv));
        View unplaced = row(rows, 10);
        assertEquals("Spare Bus", text(unplaced, R.id.vehicle_name_tv));
        assertEquals("NA", text(unplaced, R.id.tracker_distance_tv));

        // Tapping the bus without a position leaves the selection on 6311.
        unplaced.findViewById(R.id.rootView).performClick();
        settle();
        assertEquals(6311L, (long) selected().getDriverId());
        nearest.findViewById(R.id.rootView).performClick();
        settle();
        // Tapping the nearest row selects its driver 6310 and moves the camera to its position.
        assertEquals(6310L, (long) selected().getDriverId());
        assertAt(new LatLng(41.2565, -95.9615), map.map.getCameraPosition().target);
    }

    @Test
    public void mapToolsChangeTheMapAndAreKeptForTheNextStart() throws Exception {
        login("transit");
        // Clustering is on: the ten buses in town make one cluster; the far and the unplaced bus stay single.
        AppDriver.until(() -> clusters().size() == 1 && markers().size() == 2, 40000);
        assertEquals("Bus 11,Spare Bus", String.join(",", markers().keySet()));
        Context context = map;
        // The labelled icon's height is kept to show later that dropping labels makes it shorter.
        int labelled = icon(markers().get("Bus 11")).getHeight();

        map.findViewById(R.id.map_tools_button).performClick();
        settle();
        View tools = map.getSupportFragmentManager().findFragmentByTag("map tools").getView();
        shot("map-tools", tools.getRootView());
        // Satellite, traffic on, clustering off, no labels and close default zoom are set in one
        // pass; the close zoom applies to the camera at once as 15.
        tools.findViewById(R.id.map_type_satellite_radio_button).performClick();
        ((CompoundButton) tools.findViewById(R.id.map_tools_traffic_switch)).setChecked(true);
        ((CompoundButton) tools.findViewById(R.id.map_tools_clustering_switch)).setChecked(false);
        tools.findViewById(R.id.tracker_label_none_radio_button).performClick();
        tools.findViewById(R.id.default_zoom_level_close_button).performClick();
        settle();
        assertEquals(15f, map.map.getCameraPosition().zoom, 0.01f);

        // With clustering off, all twelve buses become single markers.
        AppDriver.until(() -> markers().size() == 12, 20000);
        settle();
        assertTrue(clusters().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.map.getMapType());
        assertTrue(traffic(map.map));
        // Without labels each marker is its status icon alone.
        assertTrue(icon(markers().get("Bus 11")).getHeight() < labelled);
        // Each unlabelled icon equals the drawable for its status: stopped, the position circle
        // for Bus 1, and offline for the bus without a position.
        assertTrue(icon(markers().get("Bus 11")).sameAs(StatusIconUtil.getBitmapFromVectorDrawable(context, R.drawable.vehicle_stop)));
        assertTrue(icon(markers().get("Bus 1")).sameAs(StatusIconUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_marker_position_circle)));
        assertTrue(icon(markers().get("Spare Bus")).sameAs(StatusIconUtil.getBitmapFromVectorDrawable(context, R.drawable.vehicle_offline)));

        // The next start applies them.
        map.finish();
        // The app is started again from its first activity, and the wait is for the new map screen
        // instance.
        app.launch(InitialActivity.class);
        map = app.waitFor(MapTabActivity.class, 30000);
        AppDriver.until(() -> map.map != null && markers().size() == 12, 20000);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.map.getMapType());
        assertTrue(traffic(map.map));
        tap(markers().get("Bus 11"));
        // Selecting a marker zooms to the kept close level of 15.
        assertEquals(15f, map.map.getCameraPosition().zoom, 0.01f);
    }

    /**
     * The traffic setting has no getter here, so it is read from the map's private trafficEnabled
     * field.
     */
    static boolean traffic(GoogleMap googleMap) throws Exception {
        return (Boolean) field(GoogleMap.class, googleMap, "trafficEnabled");
    }

    /**
     * The message of the day is the first entry of accountMessages in the store.
     */
    static JsonObject message(JsonObject store) {
        return store.getAsJsonArray("accountMessages").get(0).getAsJsonObject();
    }

    @Test
    public void theMessageOfTheDayOpensItsLinkAndTellsTheServer() throws Exception {
        // Adding the brand() value to the message's brand filter before login lets it pass the
        // brand check.
        message(server.data()).getAsJsonObject("appliedFilters").getAsJsonArray("brands").add(brand());
        login("manager");
        // the message's dialog, not the login's progress dialog that may show first
        AppDriver.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shot("map-motd", dialog.getWindow().getDecorView());
        assertEquals("Trip reports now show idle time per stop.", ((TextView) dialog.findViewById(R.id.motd_body_text_view)).getText().toString());
        assertEquals("Read more", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // the screen turns: the system rebuilds the message's dialog
        map.recreate();
        settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trip reports now show idle time per stop.", ((TextView) dialog.findViewById(R.id.motd_body_text_view)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button starts an ACTION_VIEW intent for the message's link.
        Intent opened = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news/idle-reports", opened.getDataString());
        // The click is reported to the server and recorded once under the user id 9001.
        AppDriver.until(() -> message(server.data()).getAsJsonArray("clickedBy").size() == 1, 10000);
        assertEquals(9001, message(server.data()).getAsJsonArray("clickedBy").get(0).getAsInt());
    }

    /** Resumes the tab as if the user came back to it, with the last fetch the given time ago. */
    boolean shownOnReturn(long lastFetchAgo) throws Exception {
        // commit() writes synchronously, so the faked last fetch time is stored before the resume
        // reads it.
        map.getSharedPreferences("motd_pref", Context.MODE_PRIVATE).edit()
                .putLong("lastFetch", System.currentTimeMillis() - lastFetchAgo).commit();
        // A pause followed by a resume acts as the user returning to the tab and runs the message
        // check.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
        // Forty rounds of idling with 50 ms sleeps, about two seconds, leave time for the fetch
        // and the dialog.
        for (int i = 0; i < 40; i++) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        // The message counts as shown when a fragment tagged "motd" exists.
        return map.getSupportFragmentManager().findFragmentByTag("motd") != null;
    }

    @Test
    public void theMessageShowsOnlyWhenItPassesTheChecksAtMostEveryTwoHours() throws Exception {
        long twoHours = 2 * 3600000L;
        JsonObject m = message(server.data());
        // The message starts without the app's brand, so every early return below must not show
        // it.
        login("manager");
        settle();
        // Another brand's message.
        assertFalse(shownOnReturn(twoHours));
        m.getAsJsonObject("appliedFilters").getAsJsonArray("brands").add(brand());
        // With the brand added, an inactive status code still blocks the message.
        m.addProperty("statusCode", "INA");
        assertFalse(shownOnReturn(twoHours));
        m.addProperty("statusCode", "ACT");
        // An end date one minute in the past also blocks it.
        m.addProperty("endDate", System.currentTimeMillis() - 60000);
        assertFalse(shownOnReturn(twoHours));
        // Gson stores a null value as JSON null, which clears the end date.
        m.add("endDate", null);
        // Fetched less than two hours ago: not asked again.
        assertFalse(shownOnReturn(twoHours - 60000));
        assertTrue(shownOnReturn(twoHours));
    }
}
