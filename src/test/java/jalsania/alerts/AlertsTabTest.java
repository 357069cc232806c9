/*
 * Tests the Alerts tab for a fleet manager: alerts are grouped into dated sections with map
 * markers, a chosen alert shows its details and dash-cam media, a notification intent opens one
 * alert, and an alert-type filter narrows the list. Expected dates and times are computed from the
 * server's alert records, so they follow the JVM's default time zone. The section helper scrolls
 * before it reads a row, because the RecyclerView only builds rows near the viewport. The type
 * filter outlives a test in the same JVM, so the filter test sets it back to all types before it
 * ends.
 */
package jalsania.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jalsania.AppTest;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.alerts.AlertsTabActivity;
import jalsania.database.entities.alerts.Alert;
import stubs.robolectric.AppDriver;

public class AlertsTabTest extends AppTest {

    /** Logs in and taps the Alerts tab; returns once the list has its sections. */
    private AlertsTabActivity openAlerts(String user, String password, int sections) throws Exception {
        // The Alerts tab button is found inside nav_view on the tab screen that loginAs returns.
        loginAs(user, password).findViewById(R.id.nav_view).findViewById(R.id.tab_alerts).performClick();
        AlertsTabActivity alerts = app.waitFor(AlertsTabActivity.class, 10000);
        RecyclerView list = alerts.findViewById(R.id.alerts_recycler_view);
        try {
            // Waits for the exact section count; on timeout the rethrown error reports the count
            // reached and the quick-filter value, which shows which types were in effect.
            AppDriver.until(() -> list.getAdapter().getItemCount() == sections, 20000);
        } catch (AssertionError e) {
            throw new AssertionError(list.getAdapter().getItemCount() + " sections, types " + text(alerts.getWindow().getDecorView(), R.id.alert_quick_filter_selected_value));
        }
        return alerts;
    }

    /** The section row at a position (scrolled into view). */
    private static View section(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition stays null until the scrolled layout has bound that
        // position, hence the wait.
        list.scrollToPosition(position);
        AppDriver.until(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) throws Exception {
        // The result of onMap for "markers" is cast to a marker list without a check, which is
        // what the suppression covers.
        return (List<Marker>) onMap(map, "markers");
    }

    private JsonObject alert(long id) {
        for (JsonElement e : server.data().getAsJsonArray("alerts")) {
            // Matches on the record's alertid and fails with the id when the server has no such
            // alert.
            if (e.getAsJsonObject().get("alertid").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    private String day(long alertId) {
        // alertdate is read as epoch milliseconds and formatted as MM/dd/yyyy, the form the
        // section titles are compared against.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(alert(alertId).get("alertdate").getAsLong()));
    }

    @Test
    public void fleetAlertsShowInDatedSectionsAndOnTheMap() throws Exception {
        AlertsTabActivity alerts = openAlerts("manager", "manager1", 4);
        // a person drags the sheet up to read the list
        alerts.hostDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        shot("alerts-tab");
        RecyclerView list = alerts.findViewById(R.id.alerts_recycler_view);
        // one section per day, newest first; the 45-day-old alert is outside the default Last 30 Days
        long[] newestFirst = {101, 102, 103, 104};
        // Section i must be titled with the day of alert newestFirst[i] and must hold exactly one
        // row, so section 0 is alert 101.
        for (int i = 0; i < 4; i++) {
            View section = section(list, i);
            assertEquals(day(newestFirst[i]), text(section, R.id.alert_section_title_text_view));
            RecyclerView rows = section.findViewById(R.id.alert_section_recycler_view);
            assertEquals(1, rows.getAdapter().getItemCount());
        }
        // The first row of the newest section is alert 101, expected to be a Speeding alert on
        // Truck 12.
        View first = ((RecyclerView) section(list, 0).findViewById(R.id.alert_section_recycler_view)).getChildAt(0);
        assertEquals("Speeding", text(first, R.id.alerts_type_title));
        assertEquals("Truck 12", text(first, R.id.tracker_name));
        assertEquals(View.GONE, alerts.findViewById(R.id.alerts_empty_message_tv).getVisibility());

        List<String> onMap = new ArrayList<>();
        for (Marker m : markers(alerts.map)) {
            // Each marker carries its Alert as its tag, and each entry records the short
            // description and latitude in the map's marker order.
            onMap.add(((Alert) m.getTag()).getShortDescription() + "@" + m.getPosition().latitude);
        }
        assertEquals("[Speeding@41.6005, Harsh Braking@41.5912, Collision@41.6611, Idle@42.4999]", onMap.toString());
    }

    /** Taps the only alert of the section at a position. */
    private static void tapAlert(RecyclerView list, int section) throws Exception {
        RecyclerView rows = section(list, section).findViewById(R.id.alert_section_recycler_view);
        AppDriver.until(() -> rows.getChildCount() > 0, 5000);
        // Waits for the section's inner list to lay out a row, then clicks it, with idle work run
        // so the selection is handled.
        rows.getChildAt(0).performClick();
        AppDriver.idle();
    }

    @Test
    public void anAlertShowsWhereAndWhenAndItsDashCamMediaToPlayOrShare() throws Exception {
        AlertsTabActivity alerts = openAlerts("manager", "manager1", 4);
        // Section 2 is the third newest day, which holds alert 103.
        tapAlert(alerts.findViewById(R.id.alerts_recycler_view), 2);
        AppDriver.until(() -> alerts.findViewById(R.id.selected_alerts_type_title) != null, 5000);
        assertEquals("Collision", text(alerts.getWindow().getDecorView(), R.id.selected_alerts_type_title));
        assertEquals("Van 3", text(alerts.getWindow().getDecorView(), R.id.alerts_tracker_name));
        assertEquals("Collision detected by the dash cam", text(alerts.getWindow().getDecorView(), R.id.selected_alerts_description));
        assertEquals("200 Clinton St, Iowa City, IA", text(alerts.getWindow().getDecorView(), R.id.selected_alerts_address));
        assertEquals(day(103), text(alerts.getWindow().getDecorView(), R.id.selected_alert_section_title_text_view));
        assertEquals(new SimpleDateFormat("h:mm aa").format(new Date(alert(103).get("alertdate").getAsLong())),
                text(alerts.getWindow().getDecorView(), R.id.selected_alerts_time));
        // With an alert selected, only its own marker remains; the delta of 0 demands the exact
        // longitude.
        assertEquals(1, markers(alerts.map).size());
        assertEquals(-91.5302, markers(alerts.map).get(0).getPosition().longitude, 0);

        // the clip's videos and thumbnails come from GET media/{mediaId}
        View play = alerts.findViewById(R.id.inside_play_button), share = alerts.findViewById(R.id.outside_camera_share_button);
        View noPicture = alerts.findViewById(R.id.disabled_outside_cam_text);
        // The outside-camera label hides once the clip's media has loaded, so the buttons are
        // checked only after that.
        AppDriver.until(() -> noPicture.getVisibility() == View.GONE, 10000);
        alerts.hostDrawerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        shot("alerts-tab-selected-alert");
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, share.getVisibility());
        play.performClick();
        // getNextStartedActivity hands back the recorded started intents in order, so each call
        // checks the intent from the click just before it.
        Intent view = shadowOf(alerts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(server.url() + "/media/clip-103/inside.mp4", view.getDataString());
        share.performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser intent
        // does, and the shared text is the outside clip URL.
        Intent sent = shadowOf(alerts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(server.url() + "/media/clip-103/outside.mp4", sent.getStringExtra(Intent.EXTRA_TEXT));

        // closing the details goes back to the list, which draws every alert on the map again
        alerts.findViewById(R.id.alerts_bottom_sheet_close_button).performClick();
        AppDriver.until(() -> alerts.findViewById(R.id.selected_alerts_type_title) == null, 5000);
        RecyclerView list = alerts.findViewById(R.id.alerts_recycler_view);
        // After the details close, all four sections and all four markers must return.
        AppDriver.until(() -> list.getAdapter().getItemCount() == 4, 5000);
        assertEquals(4, markers(alerts.map).size());
    }

    @Test
    public void anAlertOpenedFromItsNotificationShowsItsDetail() throws Exception {
        TabActivity map = loginAs("manager", "manager1");
        // what tapping the alert notification starts (see PushTest)
        map.startActivity(new Intent(map, AlertsTabActivity.class).putExtra("alertmap", 103L)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK));
        AlertsTabActivity alerts = app.waitFor(AlertsTabActivity.class, 10000);
        AppDriver.until(() -> alerts.findViewById(R.id.selected_alerts_type_title) != null, 10000);
        assertEquals("Collision", text(alerts.getWindow().getDecorView(), R.id.selected_alerts_type_title));
        assertEquals("200 Clinton St, Iowa City, IA", text(alerts.getWindow().getDecorView(), R.id.selected_alerts_address));
    }

    @Test
    public void anAlertTypeNarrowsTheListAndAnUnknownNotifiedAlertOpensNothing() throws Exception {
        AlertsTabActivity alerts = openAlerts("manager", "manager1", 4);
        alerts.findViewById(R.id.alert_quick_filter_button).performClick();
        AppDriver.idle();
        RecyclerView types = alerts.findViewById(R.id.global_filter_row_detail_list_view);
        // Scrolls through the type options, ticks the checkbox of the row titled Collision, and
        // stops at the first match.
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            View row = section(types, i);
            if (text(row, R.id.option_title_text_view).equals("Collision")) {
                row.findViewById(R.id.checkbox_row_detail_option).performClick();
                break;
            }
        }
        // Popping the back stack closes the filter screen, and the list then narrows to the one
        // Collision day.
        alerts.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = alerts.findViewById(R.id.alerts_recycler_view);
        AppDriver.until(() -> list.getAdapter().getItemCount() == 1, 20000);
        assertEquals(day(103), text(section(list, 0), R.id.alert_section_title_text_view));
        // The quick-filter label shows the number of chosen types, here 1.
        assertEquals("1", text(alerts.getWindow().getDecorView(), R.id.alert_quick_filter_selected_value));
        assertEquals(1, markers(alerts.map).size());
        // back to all types (the chosen filter outlives the test in this JVM)
        alerts.findViewById(R.id.alert_quick_filter_button).performClick();
        AppDriver.idle();
        // Ticks the first option and waits for the list to return to all four sections.
        section(alerts.findViewById(R.id.global_filter_row_detail_list_view), 0).findViewById(R.id.checkbox_row_detail_option).performClick();
        alerts.getSupportFragmentManager().popBackStackImmediate();
        AppDriver.until(() -> list.getAdapter().getItemCount() == 4, 20000);

        // a notification for an alert the server doesn't have leaves the list as it is
        alerts.startActivity(new Intent(alerts, AlertsTabActivity.class).putExtra("alertmap", 999L)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        AppDriver.idle();
        Thread.sleep(1000);
        AppDriver.idle();
        // No detail view may appear, and the list must keep its four sections.
        assertEquals(null, alerts.findViewById(R.id.selected_alerts_type_title));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
