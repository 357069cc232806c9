/*
 * Robolectric tests that drive the older map screens as a logged-in manager and check what they
 * show against the fake server's data, reading private map state through reflection where no view
 * exposes it. trackers() logs in, opens the map from the older home screen, waits for its
 * GoogleMap and then opens the tracker list. pick() then searches that list, selects a tracker and
 * hands the result back to the map, so trackers() or list() must run first. From the selected
 * tracker the tests reach dash-cam videos, the closest vehicles with a route and a dispatch, the
 * map filter and the info windows. The DeviceSpinner shadow is registered through @Config and so
 * applies to every spinner in every test here.
 */
package jalsania.oldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.dashcam.DashCamActivity;
import com.jalsania.android.core.views.dispatch.DispatchActivity;
import com.jalsania.android.core.views.map.MapActivity;
import com.jalsania.android.core.views.map.MapClosestDriversListActivity;
import com.jalsania.android.core.views.map.MapDriverListActivity;
import com.jalsania.android.core.views.map.MapFilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import jalsania.AppTest;
import stubs.robolectric.AppDriver;

/** Older screens: a tracker's dash-cam videos, the closest vehicles with a route and a dispatch, map filters and info windows. */
@Config(shadows = OldTrackerToolsTest.DeviceSpinner.class)
public class OldTrackerToolsTest extends AppTest {

    /**
     * A spinner tells its listener of a selection only when it changes, as on a device (Robolectric's
     * own shadow tells it of every setSelection, so a listener that sets the same selection again
     * never ends).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        /**
         * Robolectric injects the spinner this shadow stands behind, so the replacement method can
         * read and change its real selection and listener.
         */
        @RealObject
        AbsSpinner spinner;

        /**
         * Replaces AbsSpinner.setSelection(int) for all spinners while these tests run.
         */
        @Implementation
        @Override
        protected void setSelection(int position) {
            // Returning when the position is unchanged is what stops re-entry: a listener that
            // calls setSelection(2) while 2 is already selected ends here and is not called again.
            if (spinner.getSelectedItemPosition() == position) return;
            // The two-argument overload is not replaced by this shadow, so it moves the selection
            // without coming back into this method.
            spinner.setSelection(position, false);
            if (spinner.getOnItemSelectedListener() != null) {
                // No row view is bound, so the listener gets null for the view and the adapter's
                // id for the position.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, spinner.getItemIdAtPosition(position));
            }
        }
    }

    /** Logs in, opens the older map from the older home screen and its tracker list. */
    MapDriverListActivity trackers(String user) throws Exception {
        // Test accounts use the user name followed by "1" as the password, so "manager" logs in
        // with "manager1".
        loginAs(user, user + "1");
        app.launch(MainActivity.class).findViewById(R.id.mainMapTextView).performClick();
        // The map screen can take up to 20 s to open, and its GoogleMap is only set later, so both
        // are awaited before the tracker button is used.
        MapActivity map = app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> map.mMap != null, 10000);
        return list(map);
    }

    /**
     * The map starts the list for a result, and Robolectric only records that intent, so the list
     * is built here from it; peeking leaves the intent in the queue.
     */
    MapDriverListActivity list(MapActivity map) throws Exception {
        map.findViewById(R.id.map_home_trackers).performClick();
        Intent started = Shadows.shadowOf(map).peekNextStartedActivityForResult().intent;
        MapDriverListActivity list = Robolectric.buildActivity(MapDriverListActivity.class, started).setup().get();
        ListView rows = list.findViewById(R.id.map_driver_listListView);
        // The list is usable only once its adapter has at least one tracker row.
        AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 20000);
        return list;
    }

    /** Picks the first tracker matching the search in the list and returns to the map with it selected. */
    MapActivity pick(MapDriverListActivity list, String query) throws Exception {
        // The map must still be the app's current screen here, which holds because the list was
        // built outside the app driver.
        MapActivity map = (MapActivity) app.current();
        ((EditText) list.findViewById(R.id.txtSearchVehicleList)).setText(query);
        ListView rows = list.findViewById(R.id.map_driver_listListView);
        // Clicks the row at position 0 once the search text is set, so the query decides which
        // tracker is chosen.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Hands the list's result to the map, standing in for the system delivering
        // onActivityResult.
        OldMapTest.returnResult(list, map);
        // The map's after-selection bottom menu turning visible is the sign that the chosen
        // tracker has reached the map.
        AppDriver.until(() -> map.findViewById(R.id.map_home_bottom_menu_after).getVisibility() == View.VISIBLE, 20000);
        return map;
    }

    /**
     * Each getNextStartedActivity call removes an intent from the queue, so explicit intents to
     * the app's own screens are dropped until one without a component, such as a view or chooser
     * intent, turns up. The one-element array lets the lambda keep the match.
     */
    static Intent nextStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // Intents to the app's own screens started earlier are passed over.
        AppDriver.until(() -> (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() == null, 20000);
        return next[0];
    }


    /** The row the dash-cam list binds for a position. */
    static View videoRow(Activity videos, int position) {
        // Creates and binds a holder of view type 0 directly instead of laying the list out, so
        // the returned row is not attached to the RecyclerView.
        RecyclerView rv = videos.findViewById(R.id.rv_videos);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void dashCamListShowsTheTrackersVideosWhichPlayAndShare() throws Exception {
        // Searching "van" selects Van 3, whose single collision clip the fake server serves.
        MapActivity map = pick(trackers("manager"), "van");
        map.findViewById(R.id.map_home_videos).performClick();
        Activity videos = app.waitFor(DashCamActivity.class, 20000);
        RecyclerView rv = videos.findViewById(R.id.rv_videos);
        AppDriver.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        assertEquals("Videos (Van 3)", text(videos.getWindow().getDecorView(), R.id.actionBarTitle));
        shot("old-dashcam-videos");
        View row = videoRow(videos, 0);
        assertEquals("Collision", text(row, R.id.dashcam_listalerttitle));

        // Both cameras' files sit under the clip's media folder on the fake server, e.g. its url
        // followed by "/media/clip-103/inside.mp4".
        String url = server.url() + "/media/clip-103/";
        row.findViewById(R.id.insidecamera).findViewById(R.id.layoutVideo).performClick();
        Intent play = nextStarted(videos);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(url + "inside.mp4", play.getDataString());
        assertEquals("video/*", play.getType());

        // Sharing wraps an ACTION_SEND in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        row.findViewById(R.id.outsidecamera).findViewById(R.id.tv_share).performClick();
        Intent share = nextStarted(videos).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url + "outside.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closestVehiclesAreSortedWithARouteToThePointAndAJobIsDispatchedFromThere() throws Exception {
        MapActivity map = pick(trackers("manager"), "van");
        map.findViewById(R.id.map_home_closest).performClick();
        MapClosestDriversListActivity closest = app.waitFor(MapClosestDriversListActivity.class, 20000);
        ListView rows = closest.findViewById(R.id.closest_drivers_list);
        // Two other trackers are ranked against the selected van.
        AppDriver.until(() -> rows.getAdapter().getCount() == 2, 20000);
        assertEquals("200 Clinton St Iowa City IA 52240", text(closest.getWindow().getDecorView(), R.id.closest_drivers_address_text));
        // Straight-line distances in degrees from Van 3: Truck 12 first, then Trailer A.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Truck 12", text(first, R.id.map_closest_driver_listVehicleNameText));
        // Distances print with two decimals, so Truck 12's comes out as "2.10".
        assertEquals("2.10", text(first, R.id.map_closest_driver_listDistanceText));
        assertEquals("4.94", text(rows.getAdapter().getView(1, null, rows), R.id.map_closest_driver_listDistanceText));
        shot("old-closest-list");

        // Tapping a row puts the route fragment into the container, which is polled for by its
        // type.
        rows.performItemClick(first, 0, 0);
        AppDriver.until(() -> closest.getSupportFragmentManager().findFragmentById(R.id.viewcontainer)
                instanceof com.jalsania.android.core.views.map.MapClosesVehiclesMapFragment, 10000);
        Object route = closest.getSupportFragmentManager().findFragmentById(R.id.viewcontainer);
        // The route fragment's map sits in a private field, so the wait polls it and its recorded
        // polylines until a route has been drawn.
        AppDriver.until(() -> { GoogleMap m = (GoogleMap) field(route, "mMap"); return m != null && !onMap(m, "polylines").isEmpty(); }, 20000);
        Polyline line = (Polyline) ((List<?>) field(field(route, "mMap"), "polylines")).get(0);
        List<?> points = (List<?>) field(line, "points");
        // The first two route points are checked by latitude only, to 1e-6.
        assertEquals(41.5868, ((LatLng) points.get(0)).latitude, 1e-6);
        assertEquals(41.6611, ((LatLng) points.get(1)).latitude, 1e-6);
        shot("old-closest-route");

        ((View) field(route, "v")).findViewById(R.id.btnDevices).performClick();
        // The route fragment's devices button leads to the dispatch screen with the truck's driver
        // chosen.
        DispatchActivity dispatch = app.waitFor(DispatchActivity.class, 20000);
        Spinner driver = dispatch.findViewById(R.id.work_order_recipient_spinner);
        // The recipient spinner leaves position 0 only once the drivers have loaded and one is
        // selected.
        AppDriver.until(() -> driver.getSelectedItemPosition() > 0, 20000);
        assertEquals("Dan Berg", driver.getSelectedItem().toString());
        ((EditText) dispatch.findViewById(R.id.work_order_create_street1)).setText("200 Clinton St");
        ((EditText) dispatch.findViewById(R.id.work_order_create_city)).setText("Iowa City");
        ((EditText) dispatch.findViewById(R.id.work_order_create_zip)).setText("52240");
        ((EditText) dispatch.findViewById(R.id.work_order_create_subject)).setText("Tow the van");
        ((Spinner) dispatch.findViewById(R.id.work_order_create_state_spinner)).setSelection(com.jalsania.android.core.util.UsaState.IA.ordinal() + 1);
        // Sending posts the work order; the screen finishing marks that the send completed.
        dispatch.findViewById(R.id.work_order_send_button).performClick();
        AppDriver.until(dispatch::isFinishing, 20000);
        JsonObject job = null;
        // Finds the new order in the server's stored work orders by its subject; a later match
        // replaces an earlier one.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("workOrders")) {
            if ("Tow the van".equals(e.getAsJsonObject().get("subject").getAsString())) job = e.getAsJsonObject();
        }
        // The order must go to Dan Berg's id and carry the state picked in the spinner.
        assertEquals(8002, job.get("appDriverId").getAsLong());
        assertEquals("IA", job.get("stateCode").getAsString());
    }

    @Test
    public void mapFilterNarrowsTheMarkersToTheTickedGroups() throws Exception {
        MapDriverListActivity list = trackers("manager");
        // The map is read before the filter opens, while it is still the current screen.
        MapActivity map = (MapActivity) app.current();
        list.findViewById(R.id.map_driver_advancedFiltersButton).performClick();
        // The filter screen is started for a result from the list, so it too is built from the
        // recorded intent.
        Intent filterIntent = Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(MapFilterActivity.class, filterIntent).setup().get();
        ListView groups = filter.findViewById(R.id.map_filter_groups);
        assertEquals("South Yard", groups.getAdapter().getItem(2));
        // Unticking the third group, South Yard, should drop its trackers from the list and the
        // map.
        groups.setItemChecked(2, false);
        filter.findViewById(R.id.map_filter_apply).performClick();
        OldMapTest.returnResult(filter, list);
        ListView rows = list.findViewById(R.id.map_driver_listListView);
        // Only the two trackers outside the unticked group remain.
        AppDriver.until(() -> rows.getAdapter().getCount() == 2, 10000);
        // An empty query selects the first remaining row, so the map shows the filtered markers.
        pick(list, "");
        // Markers are compared by device id as a string, so the order and the exact set both
        // count.
        AppDriver.until(() -> "[5001, 5002]".equals(OldMapTest.markers(map.mMap).toString()), 20000);
    }

    @Test
    public void dashCamRangeWithoutVideosEmptiesTheListAndSaysSo() throws Exception {
        MapActivity map = pick(trackers("manager"), "van");
        map.findViewById(R.id.map_home_videos).performClick();
        Activity videos = app.waitFor(DashCamActivity.class, 20000);
        RecyclerView rv = videos.findViewById(R.id.rv_videos);
        AppDriver.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        // The clip is three days old: yesterday's range has none.
        ((Spinner) videos.findViewById(R.id.spinner_videos)).setSelection(1);
        // An empty range shows a "No dashcam data found." dialog, which the wait reads through the
        // shadow of the latest alert dialog.
        AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No dashcam data found.".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000);
        // The earlier clip is gone from the list, not just hidden.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** The info window the map shows once the tracker (by device id) is selected. */
    static View infoWindow(MapActivity map, String deviceId) throws Exception {
        // Waits until the map has opened the info window of the marker for this device id, then
        // reads the shadow map's private window view.
        AppDriver.until(() -> map.mMap.isInfoWindowShown(OldMapTest.marker(map.mMap, deviceId)), 20000);
        return (View) field(map.mMap, "infoWindowView");
    }

    @Test
    public void infoWindowsShowAVehiclesOdometerAndAnAssetsBatteryOnly() throws Exception {
        MapActivity map = pick(trackers("manager"), "truck");
        View truck = infoWindow(map, "5001");
        assertEquals("Truck 12", text(truck, R.id.tv_driver_name));
        // The speed text carries a trailing space, which the assertion keeps.
        assertEquals("54 mph ", text(truck, R.id.tv_speed));
        assertEquals("48,210", text(truck, R.id.tv_odometer));
        assertEquals("3/4", text(truck, R.id.tv_fuel));
        assertEquals("12.6 V", text(truck, R.id.tv_battery));
        // A vehicle shows the battery and odometer row; for the trailer it is gone.
        assertEquals(View.VISIBLE, truck.findViewById(R.id.layout_battery_odometer).getVisibility());
        shot("old-map-info-window", truck);

        // Opens the tracker list again from the same map and picks the trailer, so both windows
        // come from one map.
        pick(list(map), "trailer");
        View trailer = infoWindow(map, "5003");
        assertEquals("Trailer A", text(trailer, R.id.tv_driver_name));
        // An asset shows its battery as "percent/volts" reduced to the volts.
        assertEquals("3.9V", text(trailer, R.id.tv_fuel));
        assertEquals(View.GONE, trailer.findViewById(R.id.layout_battery_odometer).getVisibility());
        // The bottom menu stays visible after the second selection.
        assertTrue(map.findViewById(R.id.map_home_bottom_menu_after).getVisibility() == View.VISIBLE);
    }
}
