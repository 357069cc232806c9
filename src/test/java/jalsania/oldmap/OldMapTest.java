/*
 * Exercises the older home screen and map for different users, along with the map's tracker list,
 * its filter and the per-tracker screens, and vehicle unassignment. Robolectric only records
 * activities started for a result, so the tests build the list and filter activities from the
 * recorded intents. They hand results back with returnResult, which needs a request that is still
 * pending. Map contents are read through mapOf, markers and shapes, and server data through
 * tracker. Checks that follow a load wait with AppDriver.until.
 */
package jalsania.oldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.map.MapActivity;

import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jalsania.AppTest;
import stubs.robolectric.AppDriver;

/** Older screens: home menu by role, the older map with its trackers and tracker actions. */
public class OldMapTest extends AppTest {

    /** Logs in, then opens the older home screen as the older navigation bar's home button does. */
    MainActivity home(String user) throws Exception {
        // Does not idle after launching, so callers idle or wait before reading the screen.
        loginAs(user, user + "1");
        return app.launch(MainActivity.class);
    }

    /** Titles of the markers drawn on the map (the trackers' device ids). */
    @SuppressWarnings("unchecked")
    static Set<String> markers(GoogleMap map) {
        // A TreeSet keeps the titles sorted and without duplicates, so equals and toString give
        // the same result whatever order the markers were added in. Hidden markers are left out.
        Set<String> out = new TreeSet<>();
        for (Marker m : (List<Marker>) onMap(map, "markers")) {
            if (m.isVisible()) out.add(m.getTitle());
        }
        return out;
    }

    static String title(Activity a) {
        // The activity must be an AppCompatActivity whose action bar has a custom view holding
        // main_title; otherwise the cast or the lookup fails.
        TextView t = ((androidx.appcompat.app.AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(R.id.main_title);
        return t.getText().toString();
    }

    @Test
    public void homeShowsTheDriversVehicleAndMenuAndOpensTheMapWithItsTracker() throws Exception {
        MainActivity home = home("driver");
        AppDriver.idle();
        assertEquals("Your vehicle: Truck 12", title(home));
        assertEquals(View.GONE, home.findViewById(R.id.mainAlertsLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.mainDriverManagementLayout).getVisibility());
        assertEquals("Report Card", ((TextView) home.findViewById(R.id.mainReportCardTextView)).getText().toString());

        home.findViewById(R.id.mainMapTextView).performClick();
        MapActivity map = app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> map.mMap != null, 10000);
        // Only the driver's own tracker, 5001, may be on the map, since the whole set is compared.
        AppDriver.until(() -> markers(map.mMap).equals(new TreeSet<>(java.util.Arrays.asList("5001"))), 20000);
    }

    /** Logs in and opens the older map from the home screen's Map row. */
    MapActivity map(String user) throws Exception {
        home(user).findViewById(R.id.mainMapTextView).performClick();
        MapActivity map = app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> map.mMap != null, 10000);
        return map;
    }

    static Marker marker(GoogleMap map, String title) {
        // Returns the first marker with that title, visible or not, or null when none matches, so
        // it can sit in a wait condition.
        for (Marker m : (List<Marker>) onMap(map, "markers")) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    /** Hands the activity's result back to the one that started it, as the system would. */
    static void returnResult(Activity from, Activity to) {
        // Reads the result code and intent that from set, takes to's next recorded
        // start-for-result and passes it to receiveResult, which delivers onActivityResult with
        // that request's code. to must therefore still hold an unconsumed request, which is why
        // callers only peek at it.
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(from);
        org.robolectric.Shadows.shadowOf(to).receiveResult(org.robolectric.Shadows.shadowOf(to).getNextStartedActivityForResult().intent,
                s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void pickerSearchesFiltersAndSelectsATrackerWhichTheMapHighlightsWithDirections() throws Exception {
        MapActivity map = map("manager");
        map.findViewById(R.id.map_home_trackers).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(map).peekNextStartedActivityForResult().intent;
        com.jalsania.android.core.views.map.MapDriverListActivity list =
                org.robolectric.Robolectric.buildActivity(com.jalsania.android.core.views.map.MapDriverListActivity.class, started).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.map_driver_listListView);
        // All three trackers must be listed first, so the later counts of 2 and 1 come from the
        // filter and the search.
        AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3, 20000);
        shot("old-map-trackers", list.getWindow().getDecorView());

        // Advanced filters: untick assets, apply; the list drops the trailer.
        list.findViewById(R.id.map_driver_advancedFiltersButton).performClick();
        android.content.Intent filterIntent = org.robolectric.Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity filter = org.robolectric.Robolectric.buildActivity(com.jalsania.android.core.views.map.MapFilterActivity.class, filterIntent).setup().get();
        android.widget.CheckBox assets = filter.findViewById(R.id.map_filter_assets);
        assertEquals("Assets (1)", assets.getText().toString());
        shot("old-map-filter", filter.getWindow().getDecorView());
        assets.setChecked(false);
        filter.findViewById(R.id.map_filter_apply).performClick();
        // The filter's result goes to the list, not the map, because the list started it.
        returnResult(filter, list);
        AppDriver.until(() -> rows.getAdapter().getCount() == 2, 10000);

        // Search narrows it to one; picking it returns to the map.
        ((android.widget.EditText) list.findViewById(R.id.txtSearchVehicleList)).setText("van");
        AppDriver.idle();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Picking a row finishes the list right away, before its result is handed to the map.
        assertTrue(list.isFinishing());
        returnResult(list, map);
        AppDriver.until(() -> { Marker m = marker(map.mMap, "5002"); return m != null && map.mMap.isInfoWindowShown(m); }, 20000);
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_home_bottom_menu_after).getVisibility());
        shot("old-map-tracker");

        map.findViewById(R.id.map_home_directions).performClick();
        // getNextStartedActivity takes the intent the directions button fired. Its data must carry
        // the position as latitude,longitude, and the data string is the failure message so a
        // mismatch shows it.
        android.content.Intent directions = org.robolectric.Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().contains("41.6611,-91.5302"));
    }

    @Test
    public void managerHomeIsUnassignedAndMapShowsEveryTracker() throws Exception {
        MainActivity home = home("manager");
        AppDriver.idle();
        assertEquals("Your vehicle: Unassigned", title(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainDriverManagementLayout).getVisibility());
        shot("old-home");

        home.findViewById(R.id.mainMapTextView).performClick();
        MapActivity map = app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> map.mMap != null, 10000);
        // Waiting for exactly three markers keeps the sorted-text comparison from running while
        // trackers are still being added.
        AppDriver.until(() -> markers(map.mMap).size() == 3, 20000);
        assertEquals("[5001, 5002, 5003]", markers(map.mMap).toString());
    }

    /** Opens the map as the manager and picks the named tracker in the tracker list. */
    MapActivity pick(String query) throws Exception {
        // Follows the same path as the maintenance helper in OldHomeTest. Three rows must load
        // before the query filters the list, row 0 is the first row left, and the bottom menu
        // appearing shows the map took the result.
        MapActivity map = map("manager");
        map.findViewById(R.id.map_home_trackers).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(map).peekNextStartedActivityForResult().intent;
        Activity list = org.robolectric.Robolectric.buildActivity(com.jalsania.android.core.views.map.MapDriverListActivity.class, started).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.map_driver_listListView);
        AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3, 20000);
        ((android.widget.EditText) list.findViewById(R.id.txtSearchVehicleList)).setText(query);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        returnResult(list, map);
        AppDriver.until(() -> map.findViewById(R.id.map_home_bottom_menu_after).getVisibility() == View.VISIBLE, 20000);
        return map;
    }

    @Test
    public void trackerDetailsShowTheTrackerReadFromTheServer() throws Exception {
        MapActivity map = pick("truck");
        map.findViewById(R.id.map_home_details).performClick();
        Activity details = app.waitFor(com.jalsania.android.core.views.TrackerDetailsActivity.class, 20000);
        // The VIN appearing marks the tracker as loaded, and the name and model are checked only
        // after it.
        AppDriver.until(() -> "1FTFW1E50MFA00001".equals(((TextView) details.findViewById(R.id.txtVIN)).getText().toString()), 20000);
        assertEquals("Truck 12", ((TextView) details.findViewById(R.id.vehicleName)).getText().toString());
        assertEquals("2021 Ford F-150", ((TextView) details.findViewById(R.id.txtModel)).getText().toString());
        shot("old-tracker-details");
    }

    @Test
    public void routeReplayLoadsTodaysTripsIntoThePager() throws Exception {
        MapActivity map = pick("truck");
        map.findViewById(R.id.map_home_route_replay).performClick();
        Activity replay = app.waitFor(com.jalsania.android.core.views.map.RouteReplay.RouteReplayActivity.class, 20000);
        androidx.viewpager.widget.ViewPager pager = replay.findViewById(R.id.pager);
        // Today's two trips of Truck 12, after the overview page.
        AppDriver.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 20000);
        // the overview draws the day's route: one line from A through the trips' points to B
        AppDriver.until(() -> shapes(mapOf(replay), "polylines") == 1, 10000);
        assertTrue(shapes(mapOf(replay), "markers") > 2);
        shot("old-route-replay");
    }

    @Test
    public void geofenceVisitsListTheTrackersVisitsInTheRange() throws Exception {
        MapActivity map = pick("truck");
        map.findViewById(R.id.map_home_geofence).performClick();
        Activity geo = app.waitFor(com.jalsania.android.core.views.GeoFence.GeoFenceActivity.class, 20000);
        // The list is found as the first RecyclerView under the decor view, not by id, and the
        // wait ends once it has at least one row.
        AppDriver.until(() -> { androidx.recyclerview.widget.RecyclerView r = findRecycler(geo.getWindow().getDecorView()); return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0; }, 20000);
        shot("old-geofence-list");
        // The newest visit, to the polygon fence "Customer Yard", opens on a map that draws the fence.
        findRecycler(geo.getWindow().getDecorView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_parent).performClick();
        // fenceMap is null until the visit fragment fills the container, and shapes gives 0 until
        // its map exists, so this wait covers both.
        AppDriver.until(() -> fenceMap(geo) != null && shapes(fenceMap(geo), "polygons") == 1, 20000);
        assertEquals(0, shapes(fenceMap(geo), "circles"));
        // The camera must centre within 1e-6 degrees of latitude 41.5857.
        assertEquals(41.5857, fenceMap(geo).getCameraPosition().target.latitude, 1e-6);
        assertEquals("Customer Yard", text(geo.getWindow().getDecorView(), R.id.tv_status));
        shot("old-geofence-visit");
    }

    /** The map of the geofence visit that shows, once it has one. */
    static GoogleMap fenceMap(Activity geo) {
        // Any fragment other than a GeoFenceFragment in the container gives null, so the screen
        // counts as not yet showing a visit.
        androidx.fragment.app.Fragment visit = ((androidx.fragment.app.FragmentActivity) geo).getSupportFragmentManager().findFragmentById(R.id.containerView);
        return visit instanceof com.jalsania.android.core.views.GeoFence.GeoFenceFragment ? mapOf(visit) : null;
    }

    /** The map a screen keeps in its mMap once the map is ready. */
    static GoogleMap mapOf(Object screen) {
        // Works on any object with an mMap field, which is how both the replay activity and the
        // visit fragment are read. The field is read as it stands, so it can be null before the
        // map is ready.
        return (GoogleMap) field(screen, "mMap");
    }

    static int shapes(GoogleMap map, String kind) {
        // A null map counts as 0 shapes, so this can be polled in a wait before the map exists.
        return map == null ? 0 : onMap(map, kind).size();
    }

    static androidx.recyclerview.widget.RecyclerView findRecycler(View v) {
        // Searches the view tree depth-first and returns the first RecyclerView it meets. It
        // checks a view before its children, and earlier children before later ones; it returns
        // null when the tree has none.
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void driverUnassignsTheVehicleFromTheHomeTitleAndTheServerDropsIt() throws Exception {
        MainActivity home = home("driver");
        AppDriver.idle();
        ((androidx.appcompat.app.AppCompatActivity) home).getSupportActionBar().getCustomView().findViewById(R.id.main_title).performClick();
        Activity pickScreen = app.waitFor(com.jalsania.android.core.views.UserVehicleSelectionActivity.class, 20000);
        android.widget.ListView rows = pickScreen.findViewById(R.id.vehicle_selection_listView);
        // "None", then the group's other vehicle: the list leaves out the one held.
        AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 20000);
        assertEquals("Van 3", ((com.jalsania.android.core.models.DriverPosition) rows.getAdapter().getItem(1)).getVehicleName());
        // Row 0 is None, and picking it asks to unassign the vehicle held.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AppDriver.idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String text = org.robolectric.Shadows.shadowOf(confirm).getMessage().toString();
        assertTrue(text, text.startsWith("Unassigning"));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until(pickScreen::isFinishing, 20000);
        assertTrue(!tracker(6001).has("appDriverId"));
    }

    com.google.gson.JsonObject tracker(long driverId) {
        // Finds the tracker row by driverId in the server data and returns that element itself.
        // When nothing matches, the test fails with the driver id.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("trackers")) {
            if (e.getAsJsonObject().get("driverId").getAsLong() == driverId) return e.getAsJsonObject();
        }
        throw new AssertionError(driverId);
    }

    @Test
    public void searchOpensItsScreen() throws Exception {
        // Launching is enough here; the check is only that the screen's container view exists.
        Activity search = app.launch(com.jalsania.android.core.views.Search.SearchActivity.class);
        assertTrue(search.findViewById(R.id.containerView) != null);
    }
}
