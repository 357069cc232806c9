/*
 * Drives the map tab's tracker bottom sheet end to end: each test logs in, picks a tracker from
 * the map's tracker list, then taps the sheet's buttons and checks labels, started intents,
 * dialogs, toasts and the records held by the test server. The current screen is always read
 * through drawer(), the nav host's primary navigation fragment, so helpers keep working as
 * navigation swaps screens. List rows are built by hand through their adapter with row() instead
 * of being read from the laid-out list. Since much of the work finishes later, steps are followed
 * by settle() or AppDriver.until polls. open sets map, and every other helper reads it.
 */
package jalsania.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jalsania.AppTest;
import jalsania.activities.tabs.map.bottom_sheet.alerts.SelectedAlertDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.alerts.SingleTrackerAlertsDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.geofences.GeofenceDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.geofences.SelectedGeofenceDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.maintenance.MaintenanceFragmentDrawer;
import jalsania.activities.tabs.map.bottom_sheet.maintenance.reminder_types.MileageReminderDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.reports.MilesTripReportDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.RouteReplayOverallFragment;
import jalsania.activities.tabs.map.bottom_sheet.route_replay.SelectedTripFragment;
import jalsania.activities.tabs.map.bottom_sheet.videos.SelectedVideoDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.videos.VideosDrawerFragment;
import jalsania.activities.tabs.map.bottom_sheet.videos.model.VideosViewModel;
import jalsania.activities.tabs.map.MapTabActivity;
import jalsania.activities.tabs.trackers.TrackersTabFragment;
import stubs.robolectric.AppDriver;
import stubserver.CameraBroker;

/** Jobs of the selected tracker's bottom sheet on the map tab and the drawers it opens. */
public class TrackerSheetTest extends AppTest {

    /**
     * Set by open and read by select, drawer, onMap and the tests, so open must run first in each
     * test.
     */
    MapTabActivity map;

    /**
     * Alternates twenty AppDriver.idle calls with 25 ms sleeps, about half a second of wall time
     * in total, so work finishing off the test thread can land between idles.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            AppDriver.idle();
            Thread.sleep(25);
        }
    }

    /** Logs in, picks the tracker from the map's tracker list and returns the sheet's first screen. */
    Fragment open(String user, String tracker) throws Exception {
        // The password is the user name followed by 1, so manager logs in with manager1; the cast
        // expects login to land on the map tab.
        map = (MapTabActivity) loginAs(user, user + "1");
        return select(tracker);
    }

    Fragment select(String tracker) throws Exception {
        // Opens the trackers list, which is then found by its fragment tag "trackers".
        map.findViewById(R.id.map_trackers_list_button).performClick();
        settle();
        TrackersTabFragment list = (TrackersTabFragment) map.getSupportFragmentManager().findFragmentByTag("trackers");
        RecyclerView rows = list.getView().findViewById(R.id.trackerListView);
        // Waits up to 20 s for rows before scanning, because an empty list would match nothing.
        AppDriver.until(() -> rows.getAdapter().getItemCount() > 0, 20000);
        settle();
        View row = null;
        // Builds each row to read its name, and the last matching row wins; the tracker must be
        // listed, or row stays null and the click below throws.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (tracker.equals(text(row(rows, i), R.id.vehicle_name_tv))) row = row(rows, i);
        }
        row.findViewById(R.id.rootView).performClick();
        settle();
        return drawer();
    }

    Fragment drawer() {
        // The sheet's screens live in a NavHostFragment, and its primary navigation fragment is
        // the destination currently shown, so this returns whichever screen navigation reached
        // last.
        NavHostFragment host = (NavHostFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_tab_nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the view and waits until the drawer shows a screen of the class. */
    <T extends Fragment> T go(int button, Class<T> screen) throws Exception {
        drawer().getView().findViewById(button).performClick();
        // Waits for both the class and a created view, because a destination can be current before
        // its view exists, and getView() returns null until then.
        AppDriver.until(() -> screen.isInstance(drawer()) && drawer().getView() != null, 10000);
        settle();
        return screen.cast(drawer());
    }

    String sheet(int id) {
        return text(drawer().getView(), id);
    }

    /** The list's row at the position, as its adapter builds it. */
    static View row(RecyclerView list, int position) {
        // The raw cast lets bindViewHolder take a plain ViewHolder, which the wildcard type from
        // getAdapter would refuse.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The holder is created and bound outside the list's layout, so any position works, even
        // one scrolled out of view; clicks on the returned view still reach the listeners set
        // while binding.
        RecyclerView.ViewHolder vh = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh.itemView;
    }

    static AlertDialog dialog() {
        // Robolectric's ShadowDialog keeps the most recently shown dialog; the cast throws when
        // that dialog is not an appcompat AlertDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return (AlertDialog) d;
    }

    /** Whether the latest dialog is an alert with this title. */
    static boolean titled(String title) {
        // The instanceof check comes first, so polling with titled returns false while no alert is
        // the latest dialog, instead of throwing.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && title.equals(title(dialog()));
    }

    static String title(AlertDialog d) {
        // AlertDialog puts its title in appcompat's alertTitle view, so the title is read from
        // there.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps a row of the sheet, types into the dialog that opens and saves. */
    void edit(int row, String value) throws Exception {
        drawer().getView().findViewById(row).performClick();
        settle();
        AlertDialog d = dialog();
        shot("tracker-edit-dialog", d.getWindow().getDecorView());
        ((EditText) d.findViewById(R.id.editText)).setText(value);
        // The positive button saves what was typed; a refused value shows a toast instead, which
        // the odometer test reads.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Checks the row of the dialog's list titled so (or unchecks it) and saves. */
    void pick(int row, String option) throws Exception {
        drawer().getView().findViewById(row).performClick();
        settle();
        AlertDialog d = dialog();
        RecyclerView list = d.findViewById(R.id.group_recycler_view);
        shot("tracker-pick-dialog", d.getWindow().getDecorView());
        // Clicks the checkbox of every row whose title equals option; a click toggles the box, so
        // picking an already checked option unchecks it, as the camera test does with DC200-0001.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (option.equals(text(r, R.id.option_title_text_view))) {
                r.findViewById(R.id.checkbox_row_detail_option).performClick();
            }
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void detailsShowTheLiveFieldsMakeModelCameraAndShareTheAddress() throws Exception {
        open("manager", "Van 3");
        // Polls for the make, model and year label before reading the other fields, which are then
        // read directly.
        AppDriver.until(() -> sheet(R.id.vehicle_make_model_year_label_name).equals("Ram ProMaster 2019"), 10000);
        shot("tracker-sheet", drawer().getView());
        assertEquals("Van 3", sheet(R.id.tracker_title_text_view));
        assertEquals("0 MPH", sheet(R.id.speed_direction_text_view));
        assertEquals("North Yard", sheet(R.id.group_title_label_name));
        assertEquals("DC200-0001", sheet(R.id.camera_title_label_name));
        assertEquals("91,530", sheet(R.id.odometer_title_label_name));
        assertEquals("3C6TRVAG0KE000002", sheet(R.id.vin_title_label_name));
        // The snapshot button shows for this tracker, and the troubleshoot icon stays hidden while
        // a speed is shown; the courier test shows it for an offline tracker.
        assertEquals(View.VISIBLE, drawer().getView().findViewById(R.id.snapshot_button).getVisibility());
        assertEquals(View.GONE, drawer().getView().findViewById(R.id.troubleshoot_icon).getVisibility());

        drawer().getView().findViewById(R.id.address_share_button).performClick();
        // Robolectric's getNextStartedActivity removes and returns the oldest started intent not
        // yet taken, so each call consumes one.
        Intent share = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The coordinates appear twice, as the geo point and as the q parameter, and the intent is
        // limited to the Google Maps package.
        assertEquals("geo:41.6611,-91.5302?q=41.6611,-91.5302", share.getDataString());
        assertEquals("com.google.android.apps.maps", share.getPackage());

        // a tracker without fuel shows no fuel row, rather than the previous tracker's
        assertEquals(View.VISIBLE, drawer().getView().findViewById(R.id.fuel_field).getVisibility());
        select("Trailer A");
        // select reuses the open map, and polling on the title makes sure the sheet has switched
        // before the fuel row is checked.
        AppDriver.until(() -> sheet(R.id.tracker_title_text_view).equals("Trailer A"), 10000);
        assertEquals(View.GONE, drawer().getView().findViewById(R.id.fuel_field).getVisibility());
    }

    @Test
    public void nameOdometerAndGroupEditsAreSavedAndSentToTheServer() throws Exception {
        open("manager", "Truck 12");
        edit(R.id.tracker_button, "Truck 12 North");
        edit(R.id.odometer_button, "50210");
        pick(R.id.group_button, "South Yard");
        // Waits for the group change, made last, to reach the server's tracker record before the
        // record's other fields are read.
        AppDriver.until(() -> stored("trackers", "driverId", "6001").get("fleetId").getAsLong() == 7003, 10000);
        JsonObject truck = stored("trackers", "driverId", "6001");
        // The name is split at its first space: "Truck 12 North" is stored as first name Truck and
        // last name "12 North".
        assertEquals("Truck", truck.get("firstName").getAsString());
        assertEquals("12 North", truck.get("lastName").getAsString());
        assertEquals(50210, truck.get("estimatedOdo").getAsLong());
        assertEquals("Truck 12 North", sheet(R.id.tracker_title_text_view));
        // The 50210 that was typed is displayed grouped as 50,210.
        assertEquals("50,210", sheet(R.id.odometer_title_label_name));
        AppDriver.until(() -> sheet(R.id.group_title_label_name).equals("South Yard"), 10000);
    }

    @Test
    public void anOdometerOfLettersOrOutOfRangeIsRefusedAndNotSent() throws Exception {
        open("manager", "Truck 12");
        // A comma counts as a non-digit, even though the sheet uses commas to display the
        // odometer.
        edit(R.id.odometer_button, "48,300");
        assertEquals("Odometer must be numbers only", ShadowToast.getTextOfLatestToast());
        // The upper limit is inclusive: 10000001 is refused, while exactly 10000000 is sent.
        edit(R.id.odometer_button, "10000001");
        assertEquals("Odometer must be between 0 and 10,000,000", ShadowToast.getTextOfLatestToast());
        edit(R.id.odometer_button, "10000000");
        AppDriver.until(() -> stored("trackers", "driverId", "6001").get("estimatedOdo").getAsLong() == 10000000L, 10000);
    }

    @Test
    public void aDriversSheetOffersNoReportMaintenanceOrAlertShortcuts() throws Exception {
        open("driver", "Truck 12");
        // A driver's sheet hides all six of these shortcuts, while route replay stays visible.
        for (int id : new int[] {R.id.alerts_icon, R.id.maintenance_icon, R.id.miles_report_icon, R.id.safety_report_icon,
                R.id.idling_report_icon, R.id.stops_report_icon}) {
            assertEquals(View.GONE, drawer().getView().findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, drawer().getView().findViewById(R.id.route_replay_icon).getVisibility());
    }

    @Test
    public void aCameraIsAssignedToOneTrackerAndUnassignedFromAnother() throws Exception {
        open("manager", "Truck 12");
        assertEquals("Unassigned", sheet(R.id.camera_title_label_name));
        pick(R.id.camera_button, "DC200-0002");
        assertEquals("DC200-0002", sheet(R.id.camera_title_label_name));
        // The label is checked at once, but the server record only by polling.
        AppDriver.until(() -> stored("accessories", "accessory", "3102").has("trackerId"), 10000);
        assertEquals("6001", stored("accessories", "accessory", "3102").get("trackerId").getAsString());

        // On Van 3, picking the camera it already holds unchecks it, so the sheet shows Unassigned
        // and accessory 3101 loses its trackerId.
        select("Van 3");
        assertEquals("DC200-0001", sheet(R.id.camera_title_label_name));
        pick(R.id.camera_button, "DC200-0001");
        assertEquals("Unassigned", sheet(R.id.camera_title_label_name));
        AppDriver.until(() -> !stored("accessories", "accessory", "3101").has("trackerId"), 10000);
    }

    @Test
    public void anOfflineTrackerIsResetOnceAnHourAndTicketedOnceADay() throws Exception {
        // Changes company 502's serviceTier in the server's data before login, so the app reads
        // the new tier; the value is brand() followed by _AWARE.
        for (com.google.gson.JsonElement c : server.data().getAsJsonArray("companies")) {
            if (c.getAsJsonObject().get("companyId").getAsInt() == 502) c.getAsJsonObject().addProperty("serviceTier", brand() + "_AWARE");
        }
        open("courier", "Courier 5");
        assertEquals("Offline", sheet(R.id.speed_direction_text_view));
        // Unlike Truck 12's sheet for the manager, this sheet hides the idling report shortcut.
        assertEquals(View.GONE, drawer().getView().findViewById(R.id.idling_report_icon).getVisibility());
        drawer().getView().findViewById(R.id.camera_button).performClick();
        // A tracker without cameras answers the camera row with a toast instead of a picker
        // dialog.
        assertEquals("No cameras registered", ShadowToast.getTextOfLatestToast());
        drawer().getView().findViewById(R.id.troubleshoot_icon).performClick();
        settle();
        // The troubleshoot sheet is a separate fragment on the activity's fragment manager, found
        // by its tag rather than through drawer().
        Fragment trouble = map.getSupportFragmentManager().findFragmentByTag("troubleshoot bottom sheet");
        shot("troubleshoot", trouble.getView().getRootView());

        trouble.getView().findViewById(R.id.reset_tracker_button).performClick();
        AppDriver.until(() -> titled("Successfully Reset Tracker"), 10000);
        assertEquals(1, server.data().getAsJsonArray("trackerResets").size());
        dialog().dismiss();
        // A second reset right after the first is refused with a dialog, and the server still
        // holds exactly one reset.
        trouble.getView().findViewById(R.id.reset_tracker_button).performClick();
        settle();
        assertEquals("Tracker Already Reset", title(dialog()));
        assertEquals(1, server.data().getAsJsonArray("trackerResets").size());

        trouble.getView().findViewById(R.id.create_ticket_button).performClick();
        settle();
        // Saving with the description empty shows a toast instead of sending, so the button is
        // tapped again to reopen the dialog.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Can't send ticket with empty description", ShadowToast.getTextOfLatestToast());
        trouble.getView().findViewById(R.id.create_ticket_button).performClick();
        settle();
        ((EditText) dialog().findViewById(R.id.editText)).setText("No pings since Monday");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.until(() -> titled("Successfully Created Ticket"), 10000);
        JsonObject ticket = server.data().getAsJsonArray("trackerTickets").get(0).getAsJsonObject();
        assertEquals("No pings since Monday", ticket.get("caseDescription").getAsString());
        // deviceNbr comes from the tracker, not from the typed text.
        assertEquals("358000000000201", ticket.get("deviceNbr").getAsString());
        trouble.getView().findViewById(R.id.create_ticket_button).performClick();
        settle();
        // A second ticket is refused with its own dialog, as the second reset was.
        assertEquals("Ticket Already Sent", title(dialog()));
    }

    /** What the map holds of a kind ("markers", "polylines", "polygons", "circles"). */
    java.util.List<?> onMap(String kind) {
        // Hands the activity's map to the inherited onMap helper.
        return onMap(map.map, kind);
    }

    static RecyclerView list(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    @Test
    public void routeReplayListsTheDaysTripsWithTheirGradeAndDrawsAndPlaysASelectedTrip() throws Exception {
        open("manager", "Truck 12");
        RouteReplayOverallFragment replay = go(R.id.route_replay_icon, RouteReplayOverallFragment.class);
        RecyclerView trips = list(replay, R.id.route_replay_trips_recycler_view);
        // The adapter can still be null when the screen opens, so the poll checks for it before
        // counting the two trips.
        AppDriver.until(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() == 2, 10000);
        settle();
        assertEquals("A", text(replay.getView(), R.id.overall_score_value_tv));
        assertEquals("47", text(replay.getView(), R.id.overall_top_speed_value_tv));
        assertEquals("1", text(replay.getView(), R.id.overall_brake_value_tv));
        assertEquals("24 miles", text(replay.getView(), R.id.all_trip_mileage));
        shot("route-replay", replay.getView());

        row(trips, 1).performClick();
        AppDriver.until(() -> drawer() instanceof SelectedTripFragment && drawer().getView() != null, 10000);
        settle();
        // Row 1 is the trip of 14 miles; the overall 24 miles covers both trips.
        assertEquals("14", text(drawer().getView(), R.id.distance_miles_tv));
        shot("route-replay-trip", drawer().getView());
        // The selected trip is drawn as a single polyline.
        assertEquals(1, onMap("polylines").size());
        map.findViewById(R.id.route_replay_play_pause_button).performClick();
        settle();
        // After play, the button shows the pause text, read from string resources so the check
        // follows the app's wording.
        assertEquals(map.getString(R.string.map_route_replay_pause), ((TextView) map.findViewById(R.id.route_replay_play_pause_button)).getText().toString());
        shot("route-replay-map");
    }

    @Test
    public void geofenceVisitsOfTheLast60DaysAreListedAndASelectedOneDrawsItsFence() throws Exception {
        open("manager", "Truck 12");
        GeofenceDrawerFragment fences = go(R.id.geofences_icon, GeofenceDrawerFragment.class);
        RecyclerView visits = list(fences, R.id.geofence_recycler_view);
        AppDriver.until(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 2, 10000);
        // Visits are listed newest first: row 0 is Customer Yard, which has no exit time yet, and
        // row 1 is Main Depot.
        View newest = row(visits, 0);
        assertEquals("Customer Yard", text(newest, R.id.geofence_location_name));
        assertEquals("Not Yet Exited", text(newest, R.id.geofence_exited_time));
        assertEquals("Main Depot", text(row(visits, 1), R.id.geofence_location_name));
        shot("geofences", fences.getView());

        // The tap goes to cell_background_view inside the built row.
        row(visits, 0).findViewById(R.id.cell_background_view).performClick();
        AppDriver.until(() -> drawer() instanceof SelectedGeofenceDrawerFragment && drawer().getView() != null, 10000);
        settle();
        assertEquals("Not Yet Exited", text(drawer().getView(), R.id.selected_geofence_exited_time));
        shot("geofence-selected", drawer().getView());
        // The selected visit draws its fence as one polygon.
        assertEquals(1, onMap("polygons").size());
    }

    @Test
    public void aVideoOfTheTrackerIsListedPlayedAndShared() throws Exception {
        open("manager", "Van 3");
        VideosDrawerFragment videos = go(R.id.videos_icon, VideosDrawerFragment.class);
        RecyclerView days = list(videos, R.id.video_recycler_view);
        AppDriver.until(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 1, 10000);
        shot("sheet-videos");
        // Each day row nests its own RecyclerView of clips, so the clip row is built from that
        // inner adapter.
        RecyclerView clips = row(days, 0).findViewById(R.id.alert_section_recycler_view);
        assertEquals(1, clips.getAdapter().getItemCount());
        row(clips, 0).performClick();
        // Polls the screen's VideosViewModel rather than a view, so the check waits until the
        // outside clip's URL is set.
        AppDriver.until(() -> drawer() instanceof SelectedVideoDrawerFragment
                && ViewModelProviders.of(drawer()).get(VideosViewModel.class).getOutsideVideoUrlNoLiveData() != null, 10000);
        shot("sheet-selected-video");

        // each camera's thumbnail is the clip's own picture of that camera
        AppDriver.until(() -> colour(drawer().getView(), R.id.inside_camera_image_view) == CameraBroker.colour("clip-103", "inside")
                && colour(drawer().getView(), R.id.outside_camera_image_view) == CameraBroker.colour("clip-103", "outside"), 10000);

        drawer().getView().findViewById(R.id.outside_play_button).performClick();
        Intent play = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(server.url() + "/media/clip-103/outside.mp4", play.getDataString());
        drawer().getView().findViewById(R.id.inside_camera_share_button).performClick();
        // The share opens a chooser, so the actual send intent is taken from its EXTRA_INTENT,
        // with the inside clip's URL as its text.
        Intent share = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.url() + "/media/clip-103/inside.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theTrackersAlertsAreListedAndASelectedOneShowsOnTheMap() throws Exception {
        open("manager", "Truck 12");
        SingleTrackerAlertsDrawerFragment alerts = go(R.id.alerts_icon, SingleTrackerAlertsDrawerFragment.class);
        RecyclerView days = list(alerts, R.id.alerts_recycler_view);
        // Polls for two day sections, each holding a nested list; row 0 is the latest day.
        AppDriver.until(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2, 15000);
        shot("sheet-alerts");
        RecyclerView latest = row(days, 0).findViewById(R.id.alert_section_recycler_view);
        assertEquals("Speeding", text(row(latest, 0), R.id.alerts_type_title));
        row(latest, 0).performClick();
        AppDriver.until(() -> drawer() instanceof SelectedAlertDrawerFragment && drawer().getView() != null, 10000);
        settle();
        shot("sheet-selected-alert");
        // The selected alert places exactly one marker on the map.
        assertEquals(1, onMap("markers").size());
    }

    @Test
    public void theTrackersMilesReportListsItsTripsAndDrawsTheFirst() throws Exception {
        open("manager", "Truck 12");
        // Here the idling shortcut is visible, unlike on the courier's offline tracker.
        assertEquals(View.VISIBLE, drawer().getView().findViewById(R.id.idling_report_icon).getVisibility());
        MilesTripReportDrawerFragment miles = go(R.id.miles_report_icon, MilesTripReportDrawerFragment.class);
        RecyclerView legs = list(miles, R.id.trip_report_listview);
        AppDriver.until(() -> legs.getAdapter() != null && legs.getAdapter().getItemCount() == 2, 15000);
        // One polyline appears with no tap, once the legs are listed.
        AppDriver.until(() -> onMap("polylines").size() == 1, 10000);
        shot("sheet-miles-report");
    }

    @Test
    public void aReminderOfTheTrackerIsCompletedFromItsForm() throws Exception {
        open("manager", "Truck 12");
        MaintenanceFragmentDrawer reminders = go(R.id.maintenance_icon, MaintenanceFragmentDrawer.class);
        RecyclerView rows = list(reminders, R.id.maintenance_reminder_recycler_view);
        // The reminder list's adapter is read without a null check, so it is expected to be set by
        // the time go returns.
        AppDriver.until(() -> rows.getAdapter().getItemCount() == 1, 15000);
        assertEquals("Oil Change", text(row(rows, 0), R.id.service_type));
        shot("sheet-maintenance");
        row(rows, 0).performClick();
        AppDriver.until(() -> drawer() instanceof MileageReminderDrawerFragment && drawer().getView() != null, 10000);
        settle();
        ((EditText) drawer().getView().findViewById(R.id.current_odometer_edit_text)).setText("50100");
        ((EditText) drawer().getView().findViewById(R.id.next_service_mileage_edit_text)).setText("55100");
        shot("sheet-mileage-reminder");
        EditText cost = drawer().getView().findViewById(R.id.cost_edit_text);
        cost.setText("."); // the decimal field takes a lone point
        drawer().getView().findViewById(R.id.complete_button).performClick();
        // A lone point gives no valid cost, so completion is refused with a toast.
        assertEquals("Please enter a valid cost.", ShadowToast.getTextOfLatestToast());
        // An empty cost is accepted, as the later completion shows.
        cost.setText("");
        // left while its upload still runs: the late answer finds no form, and the form opened again completes
        synchronized (server) { // the upload waits at the server
            // Both taps happen while the lock is held, so back is handled before the upload can
            // answer; leaving the block lets the server reply to a form that has closed.
            drawer().getView().findViewById(R.id.complete_button).performClick();
            drawer().getView().findViewById(R.id.back_button).performClick();
        }
        // Back returns to the reminder list, which still holds its one reminder; the form is then
        // opened again from that row.
        AppDriver.until(() -> drawer() instanceof MaintenanceFragmentDrawer
                && list(drawer(), R.id.maintenance_reminder_recycler_view).getAdapter().getItemCount() == 1, 10000);
        settle();
        row(list(drawer(), R.id.maintenance_reminder_recycler_view), 0).performClick();
        AppDriver.until(() -> drawer() instanceof MileageReminderDrawerFragment && drawer().getView() != null, 10000);
        settle();
        drawer().getView().findViewById(R.id.complete_button).performClick();
        AppDriver.until(() -> "Completed Reminder".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(2, stored("reminders", "reminderId", "401").getAsJsonArray("completions").size());
    }
}
