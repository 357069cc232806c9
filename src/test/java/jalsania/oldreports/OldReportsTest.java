/*
 * Robolectric tests of the older alerts, fleet reports, street view and report card, most started
 * from the older home screen as a manager or a driver. home() logs in and opens MainActivity; each
 * test then taps a home entry, waits for the next screen with app.waitFor and polls with
 * AppDriver.until until loads from the fake server have landed. row() and layOut() give the lists
 * a tall layout pass so their rows exist, shown() reads the fragment in the alert screen's
 * container, and pick() chooses the alert date range. The @Before step turns on real spinner
 * selection and clears LocalData before each test. Some checks reach private fields, such as the
 * map objects or the alert adapter's list, through field() and onMap().
 */
package jalsania.oldreports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.ReportCardActivity;
import com.jalsania.android.core.views.alerts.AlertActivity;
import com.jalsania.android.core.views.alerts.AlertAdvancedFilters;
import com.jalsania.android.core.views.alerts.AlertAdvancedFiltersAlertTypes;
import com.jalsania.android.core.views.alerts.AlertListFragment;
import com.jalsania.android.core.views.reports.activities.FleetActivityDashboardActivity;
import com.jalsania.android.core.views.reports.activities.ReportMapActivity;
import com.jalsania.android.core.views.reports.activities.SingleEntityReportActivity;
import com.jalsania.android.core.views.reports.customviews.AbstractReportDetailsListItem;
import com.jalsania.android.core.views.reports.fragments.StreeViewFragment;
import com.jalsania.android.core.views.reports.activities.SingleFleetReportActivity;
import com.jalsania.android.core.views.map.MapActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import jalsania.AppTest;
import stubs.robolectric.AppDriver;

/** Older screens: alerts, fleet reports and the report card, reached from the older home screen. */
public class OldReportsTest extends AppTest {

    /** Spinners pick as on a device: a listener hears only a changed selection, at layout. */
    @Before
    public void deviceSpinners() {
        // With this flag, setSelection alone does not call a spinner's listener, so pick() lays
        // the window out after choosing a range.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // a fresh app process: no alert filters or date choice left from an earlier test
        com.jalsania.android.core.Helper.LocalData.clearLocalData();
        // A null position clears any saved date choice, so each screen starts from its own default
        // range.
        com.jalsania.android.core.Helper.LocalData.setSelectedDatePos(null);
    }

    /** Logs in, then opens the older home screen as the older navigation bar's home button does. */
    MainActivity home(String user) throws Exception {
        // The password is the user name followed by "1", e.g. "driver1".
        loginAs(user, user + "1");
        MainActivity home = app.launch(MainActivity.class);
        // Lets the home screen's posted work run before a test taps it.
        AppDriver.idle();
        return home;
    }

    /**
     * Looks the id up anywhere in the activity's window, not just in its content view.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list's row at the position, laid out in a tall window. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates holders only for rows a layout pass places, so the row is
        // scrolled to and the window laid out; without it the holder lookup finds nothing.
        list.scrollToPosition(position);
        layOut(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the window out tall, as a pass on a device does. */
    static void layOut(View root) {
        // Exact specs of 480 by 2400 pixels give a tall window on every call, so a layout places
        // rows as a device pass would.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
    }

    /** The fragment showing in the activity's container. */
    static Fragment shown(Activity a) {
        // Returns null when nothing is in the container.
        return ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    @Test
    public void managerBrowsesThisWeeksAlertsAndOpensOneOnTheMapWithMediaAndGeofence() throws Exception {
        home("manager").findViewById(R.id.mainAlertsTextView).performClick();
        AlertActivity alerts = app.waitFor(AlertActivity.class, 20000);
        RecyclerView list = alerts.findViewById(R.id.rv_alerts);
        // Four of the fake server's alerts fall in the last 7 days.
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 20000);
        shot("old-alerts-list");
        // last 7 days, newest first; the 45-day-old alert is left out
        assertEquals("Speeding: 78 mph in a 65 mph zone", text(row(list, 0), R.id.alert_listAlertText));
        assertEquals("Collision detected by the dash cam", text(row(list, 2), R.id.alert_listAlertText));

        // Opening an alert's details swaps the alert map fragment into the container.
        row(list, 2).findViewById(R.id.alertDetailsList).performClick();
        AppDriver.until(() -> shown(alerts) instanceof com.jalsania.android.core.views.alerts.AlertMapFragment, 5000);
        Fragment map = shown(alerts);
        // The map fragment keeps its GoogleMap in a private field, set after the fragment appears,
        // so the wait polls it until a marker is drawn.
        AppDriver.until(() -> field(map, "mMap") != null && !onMap((GoogleMap) field(map, "mMap"), "markers").isEmpty(), 20000);
        GoogleMap m = (GoogleMap) field(map, "mMap");
        assertEquals("200 Clinton St, Iowa City, IA", text(map.getView(), R.id.tv_address));
        shot("old-alert-on-map");
        // One polygon, the geofence, and one marker for the alert.
        assertEquals(1, onMap(m, "polygons").size());
        assertEquals(1, onMap(m, "markers").size());
        // the clip has both cameras: each offers its video
        View inside = map.getView().findViewById(R.id.insidecamera), outside = map.getView().findViewById(R.id.outsidecamera);
        // The video panel shows only when the clip has video, and each camera then offers a play
        // button.
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.videopanel).getVisibility());
        assertEquals(View.VISIBLE, inside.findViewById(R.id.tv_play_video).getVisibility());
        assertEquals(View.VISIBLE, outside.findViewById(R.id.tv_play_video).getVisibility());
    }

    @Test
    public void managerNarrowsAlertsToOneTrackerAndTypeWithTheirCounts() throws Exception {
        home("manager").findViewById(R.id.mainAlertsTextView).performClick();
        AlertActivity alerts = app.waitFor(AlertActivity.class, 20000);
        RecyclerView list = alerts.findViewById(R.id.rv_alerts);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 20000);

        alerts.findViewById(R.id.btn_advancefilters).performClick();
        AppDriver.until(() -> shown(alerts) instanceof AlertAdvancedFilters, 5000);
        View filters = shown(alerts).getView();
        ListView trackers = filters.findViewById(R.id.lv_advancedfilterslist);
        // Three trackers, with the header count of 4 matching the alert list.
        AppDriver.until(() -> trackers.getAdapter() != null && trackers.getAdapter().getCount() == 3, 20000);
        assertEquals("4", text(filters, R.id.txtCount));
        shot("old-alert-filters");
        // Searches the rows by name and checks Truck 12's count of 2 alerts where it is found.
        int truck12 = -1;
        for (int i = 0; i < trackers.getAdapter().getCount(); i++) {
            View row = trackers.getAdapter().getView(i, null, trackers);
            if ("Truck 12".equals(text(row, R.id.row_name))) {
                truck12 = i;
                assertEquals("2", text(row, R.id.row_count));
            }
        }
        // A click with a null view is enough for the list's item click handler, which uses only
        // the position.
        trackers.performItemClick(null, truck12, 0);

        AppDriver.until(() -> shown(alerts) instanceof AlertAdvancedFiltersAlertTypes, 5000);
        ListView types = shown(alerts).getView().findViewById(R.id.lv_alerttype);
        // a header (all types: 2) and one row per type found for Truck 12
        AppDriver.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3, 20000);
        shot("old-alert-types");
        // Row 0 is the all-types header, with Truck 12's 2 alerts.
        assertEquals("2", text(types.getAdapter().getView(0, null, types), R.id.count));
        int speeding = -1;
        // Starts at 1 to skip the header.
        for (int i = 1; i < types.getAdapter().getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if ("Speeding".equals(text(row, R.id.tv_alertname))) speeding = i;
        }
        types.performItemClick(null, speeding, 0);

        AppDriver.until(() -> shown(alerts) instanceof AlertListFragment, 5000);
        RecyclerView narrowed = shown(alerts).getView().findViewById(R.id.rv_alerts);
        // Only the one speeding alert remains after both filters.
        AppDriver.until(() -> narrowed.getAdapter() != null && narrowed.getAdapter().getItemCount() == 1, 20000);
        assertEquals("Speeding: 78 mph in a 65 mph zone", text(row(narrowed, 0), R.id.alert_listAlertText));
    }

    @Test
    public void pullingAtTheEndOfTheAlertsLoadsTheNextPage() throws Exception {
        // 56 more alerts this week: 60, more than a page of 50
        com.google.gson.JsonArray store = server.data().getAsJsonArray("alerts");
        // Each copy takes the first alert with a new id from 1000 to 1055 and an age of 3000 to
        // 3550 minutes, about two days, so all 56 land in this week next to the 4 already there.
        for (int i = 0; i < 56; i++) {
            com.google.gson.JsonObject a = store.get(0).getAsJsonObject().deepCopy();
            a.addProperty("alertid", 1000 + i);
            a.addProperty("minutesAgo", 3000 + 10 * i);
            store.add(a);
        }
        home("manager").findViewById(R.id.mainAlertsTextView).performClick();
        AlertActivity alerts = app.waitFor(AlertActivity.class, 20000);
        RecyclerView list = alerts.findViewById(R.id.rv_alerts);
        // The first load stops at a page of 50.
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50, 20000);
        SwipyRefreshLayout swipe = alerts.findViewById(R.id.swipyrefreshlayout);
        // The layout's listener is private, so it is read by reflection and called directly with a
        // direction instead of a swipe gesture.
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The next page brings the rest; distinct ids then show that no alert was loaded twice
        // across pages.
        AppDriver.until(() -> list.getAdapter().getItemCount() >= 60, 20000);
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (Object a : (List<?>) field(list.getAdapter(), "mAlertSummaryArray")) ids.add(((com.jalsania.android.core.views.alerts.Alert) a).getAlertid());
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals(60, ids.size());
        // the oldest of the week comes last
        assertEquals("Idle for 42 minutes", text(row(list, 59), R.id.alert_listAlertText));

        // a pull from the top, then another range: its newest page, newest first
        AlertListFragment fragment = (AlertListFragment) shown(alerts);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.TOP);
        // Waits until the fragment's own request flag clears, so the top pull has finished before
        // another range is picked.
        AppDriver.until(() -> !(Boolean) field(fragment, "isServerCallSent"), 20000);
        // The 14-day range loads its first page of 50 afresh rather than adding to the 60.
        pick(alerts, "Last 14 Days");
        AppDriver.until(() -> list.getAdapter().getItemCount() == 50, 20000);
        assertEquals("Speeding: 78 mph in a 65 mph zone", text(row(list, 0), R.id.alert_listAlertText));

        // another range picked while a pull still loads: the picked range's newest page
        synchronized (server) { // the pull waits at the server
            ((SwipyRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
            // Holding the server's lock keeps the bottom pull waiting there while the range
            // changes, so both requests are open at once.
            pick(alerts, "Last 7 Days");
        }
        // Once both settle, the list must be the 7-day range's first page of 50, starting with
        // alert 101.
        AppDriver.until(() -> !(Boolean) field(fragment, "isServerCallSent") && list.getAdapter().getItemCount() == 50, 20000);
        assertEquals(101L, (long) ((com.jalsania.android.core.views.alerts.Alert) ((List<?>) field(list.getAdapter(), "mAlertSummaryArray")).get(0)).getAlertid());

        // a range without alerts: pulls at either end leave the empty list as it is
        while (store.size() > 0) store.remove(0);
        // With the store emptied, the 30-day range must load to an empty list.
        pick(alerts, "Last 30 Days");
        AppDriver.until(() -> !(Boolean) field(fragment, "isServerCallSent") && list.getAdapter().getItemCount() == 0, 20000);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.TOP);
        // Pulls on an empty list must leave it empty once their work has run.
        AppDriver.idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Picks the alert list's date range whose label starts so, as a tap on the spinner does. */
    static void pick(Activity alerts, String range) {
        // Every label starting with the text is selected in turn, so the last match wins; the
        // following layout is what notifies the listener under real spinner selection.
        android.widget.Spinner dates = alerts.findViewById(R.id.spinner_alert);
        for (int i = 0; i < dates.getAdapter().getCount(); i++) {
            if (String.valueOf(dates.getAdapter().getItem(i)).startsWith(range)) dates.setSelection(i);
        }
        layOut(dates.getRootView());
        AppDriver.idle();
    }

    /** The row of the filter list named so, or null. */
    static View named(ListView list, String name) {
        // Builds each row from the adapter and compares its name text; returns null when no row
        // matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.row_name))) return row;
        }
        return null;
    }

    @Test
    public void alertFiltersCountByDriverAndWithinOneGroup() throws Exception {
        home("manager").findViewById(R.id.mainAlertsTextView).performClick();
        AlertActivity alerts = app.waitFor(AlertActivity.class, 20000);
        RecyclerView list = alerts.findViewById(R.id.rv_alerts);
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 20000);
        alerts.findViewById(R.id.btn_advancefilters).performClick();
        AppDriver.until(() -> shown(alerts) instanceof AlertAdvancedFilters, 5000);
        View filters = shown(alerts).getView();
        // the trackers load first, behind a wait dialog
        AppDriver.until(() -> ((ListView) filters.findViewById(R.id.lv_advancedfilterslist)).getAdapter() != null, 20000);
        // The drivers tab swaps the list's content in the same view.
        filters.findViewById(R.id.btn_drivers).performClick();
        ListView drivers = filters.findViewById(R.id.lv_advancedfilterslist);
        // only Dan Berg drives a tracker: Truck 12's two alerts of the week
        AppDriver.until(() -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 1, 20000);
        // Dan Berg's count matches Truck 12's two alerts.
        assertEquals("2", text(named(drivers, "Dan Berg"), R.id.row_count));

        // Back to vehicles before opening the groups screen.
        filters.findViewById(R.id.btn_vehicles).performClick();
        filters.findViewById(R.id.layout_groups).performClick();
        AppDriver.until(() -> shown(alerts) instanceof com.jalsania.android.core.views.alerts.AlertGroupsFilterFragment, 5000);
        ListView groups = shown(alerts).getView().findViewById(R.id.lv_groups);
        shot("old-alert-groups");
        int south = -1;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("South Yard".equals(text(groups.getAdapter().getView(i, null, groups), R.id.tv_alertname))) south = i;
        }
        // Choosing South Yard returns to the filter screen, narrowed to that group.
        groups.performItemClick(null, south, 0);
        AppDriver.until(() -> shown(alerts) instanceof AlertAdvancedFilters && shown(alerts).getView() != null, 5000);
        View inGroup = shown(alerts).getView();
        ListView trackers = inGroup.findViewById(R.id.lv_advancedfilterslist);
        // the group holds the trailer alone, with its idle alert
        AppDriver.until(() -> trackers.getAdapter() != null && "1".equals(text(inGroup, R.id.txtCount)), 20000);
        // One tracker, Trailer A, with its single alert.
        assertEquals(1, trackers.getAdapter().getCount());
        assertEquals("1", text(named(trackers, "Trailer A"), R.id.row_count));
    }

    @Test
    public void anExpiredLoginShowsTheSessionMessageAndOkLogsOut() throws Exception {
        MainActivity home = home("manager");
        // Resetting the server drops every session, so the alert screen's first request is
        // refused.
        server.reset(); // drops every session
        home.findViewById(R.id.mainAlertsTextView).performClick();
        app.waitFor(AlertActivity.class, 20000);
        String session = "Your session is not valid. Please log in again.";
        // The wait reads the message through the shadow of the latest alert dialog.
        AppDriver.until(() -> { android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return d != null && session.equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage())); }, 20000);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // OK on the session dialog should lead to the login screen.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(jalsania.activities.login.LoginActivity.class, 20000);
    }

    @Test
    public void managerGoesFromTheFleetDashboardToOneTrucksTripOnTheMap() throws Exception {
        // the older map (where the suspension screen's Continue leads) loads the trackers first
        home("manager").findViewById(R.id.mainMapTextView).performClick();
        // Waits until the map's static driverPositions list has been filled, which the fleet
        // screens here need to be loaded first.
        MapActivity map = app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> MapActivity.driverPositions != null && !MapActivity.driverPositions.isEmpty(), 20000);
        // The home screen is opened again and its report card entry leads a manager to the fleet
        // dashboard.
        app.launch(MainActivity.class).findViewById(R.id.mainReportCardTextView).performClick();
        FleetActivityDashboardActivity dash = app.waitFor(FleetActivityDashboardActivity.class, 20000);
        ListView charts = dash.findViewById(R.id.fleet_activty_dashboard_listview);
        AppDriver.until(() -> charts.getAdapter() != null && charts.getAdapter().getCount() > 0, 20000);
        // miles, safety, stops, idling and usage hours (the group has an asset tracker)
        assertEquals(5, charts.getAdapter().getCount());
        shot("old-fleet-dashboard");
        // The first chart is miles, which opens the fleet miles report.
        charts.performItemClick(null, 0, 0);
        SingleFleetReportActivity fleet = app.waitFor(SingleFleetReportActivity.class, 20000);
        ListView details = fleet.findViewById(R.id.expandable_listview);
        AppDriver.until(() -> details.getAdapter() != null && details.getAdapter().getCount() > 0, 20000);
        // one row per vehicle tracker (the asset tracker is left out)
        assertEquals(2, details.getAdapter().getCount());
        shot("old-fleet-miles-report");
        // Finds Truck 12's row by vehicle name.
        int truck12 = -1;
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            if ("Truck 12".equals(((AbstractReportDetailsListItem) details.getAdapter().getItem(i)).getVehicleName())) truck12 = i;
        }
        details.performItemClick(null, truck12, 0);
        SingleEntityReportActivity entity = app.waitFor(SingleEntityReportActivity.class, 20000);
        ListView trips = entity.findViewById(R.id.trips_listview);
        AppDriver.until(() -> trips.getAdapter() != null && trips.getAdapter().getCount() > 0, 20000);
        // today's two trips; the card sums them
        assertEquals(2, trips.getAdapter().getCount());
        // The card shows the sum of today's two trips.
        assertEquals("23.8 mi", text(entity, R.id.total_miles_textview));
        shot("old-truck-trips-report");
        // Tapping a trip opens it on the report map.
        trips.getAdapter().getView(0, null, trips).performClick();

        ReportMapActivity trip = app.waitFor(ReportMapActivity.class, 20000);
        // This screen uses the framework fragment manager, and the GoogleMap is a private field of
        // MapFragment.
        Object route = trip.getFragmentManager().findFragmentById(R.id.report_map);
        GoogleMap m = (GoogleMap) field(com.google.android.gms.maps.MapFragment.class, route, "map");
        AppDriver.until(() -> !onMap(m, "polylines").isEmpty(), 20000);
        // the trip's start, its four positions and its end, between an A and a B marker
        assertEquals(6, ((List<?>) field(onMap(m, "polylines").get(0), "points")).size());
        // Two markers, A and B, for the trip's start and end.
        assertEquals(2, onMap(m, "markers").size());
        // The trip's own distance, not the day's total.
        assertEquals("9.6 mi", text(trip, R.id.distance_textview));
        shot("old-trip-on-map");
    }

    @Test
    public void streetViewShowsThePlaceItWasGiven() throws Exception {
        loginAs("manager", "manager1");
        // StreeViewFragment is started as an activity here, with the place as lat and lng extras.
        android.content.Intent i = new android.content.Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), StreeViewFragment.class)
                .putExtra("lat", 41.5868).putExtra("lng", -93.625).putExtra("reportType", 0);
        StreeViewFragment street = org.robolectric.Robolectric.buildActivity(StreeViewFragment.class, i).setup().get();
        Fragment f = street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        // The panorama and its position are private, so both are read through field() after the
        // position is set.
        Object panorama = field(f, "panorama");
        AppDriver.until(() -> field(panorama, "position") != null, 5000);
        assertEquals(new com.google.android.gms.maps.model.LatLng(41.5868, -93.625), field(panorama, "position"));
        shot("old-street-view", street.getWindow().getDecorView());
    }

    /**
     * A driver's home screen leads straight to the report card.
     */
    @Test
    public void driverSeesThisMonthsReportCard() throws Exception {
        home("driver").findViewById(R.id.mainReportCardTextView).performClick();
        ReportCardActivity card = app.waitFor(ReportCardActivity.class, 20000);
        // The grade arriving shows that the card's data has loaded.
        AppDriver.until(() -> "A".equals(text(card, R.id.report_cardGradeText)), 20000);
        assertEquals("24 miles driven", text(card, R.id.report_cardMilesDrivenText));
        assertEquals("1", text(card, R.id.report_cardSpeedingAlertsText));
        assertEquals("0", text(card, R.id.report_cardAcceleratingAlertsText));
        assertEquals("1", text(card, R.id.report_cardBrakingAlertsText));
        // The totals are the first child of the totals layout, a grid.
        GridView grid = (GridView) ((android.view.ViewGroup) card.findViewById(R.id.report_cardTotalsLayout)).getChildAt(0);
        // a header row and today's row (the group-less row is left out)
        assertEquals(12, grid.getAdapter().getCount());
        // Saved as a screenshot once the grid holds a header row and today's row.
        shot("old-report-card");
    }
}
