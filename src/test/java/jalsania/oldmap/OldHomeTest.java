/*
 * Exercises the older home screen's badges, maintenance reminders and vehicle selection against
 * the server data kept by AppTest. Each test logs in through home, which launches MainActivity and
 * idles the main looper. The badge tests then send data messages through push and wait for the
 * drawables read by shown to change. The maintenance tests reach Maintenance through the map and
 * its tracker list, read the list prepared by reminders and complete a reminder with
 * completeFirst. Server state is set up and checked by editing or reading the JSON rows that row
 * finds.
 */
package jalsania.oldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.UserVehicleSelectionActivity;
import com.jalsania.android.core.views.maintenance.Maintenance;
import com.jalsania.android.core.views.map.MapActivity;
import com.jalsania.android.core.views.map.MapDriverListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import jalsania.AppTest;
import jalsania.model.firebase.FirebaseMessaging;
import stubs.robolectric.AppDriver;

/** Older home screen's badges, maintenance reminders from a tracker, and picking my vehicle. */
public class OldHomeTest extends AppTest {

    /**
     * Logs in with the user name plus "1" as the password (driver logs in with driver1), then
     * idles so work posted while the screen was created has run.
     */
    MainActivity home(String user) throws Exception {
        loginAs(user, user + "1");
        MainActivity home = app.launch(MainActivity.class);
        AppDriver.idle();
        return home;
    }

    /** A data message handed to the app's messaging service as FCM does, on a worker thread. */
    static void push(String type, String objectId) throws Exception {
        FirebaseMessaging service = Robolectric.setupService(FirebaseMessaging.class);
        // Every push gets a fresh random message id, so repeated pushes of the same type and
        // object are separate messages.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1")
                .putExtra("google.message_id", java.util.UUID.randomUUID().toString()).putExtra("type", type).putExtra("text", "x").putExtra("objectId", objectId);
        // The service handles the intent off the main thread. The wait polls for up to 30 seconds
        // until that thread ends, and idle then runs what it posted to the main looper, so callers
        // can assert as soon as push returns.
        Thread worker = new Thread(() -> service.handleIntent(intent));
        worker.start();
        AppDriver.until(() -> !worker.isAlive(), 30000);
        AppDriver.idle();
    }

    static int shown(Activity a, int id) {
        ImageView v = a.findViewById(id);
        // Robolectric records the resource a drawable was created from, so the result compares
        // directly with R.drawable ids; an ImageView with no drawable gives 0.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    JsonObject row(String table, String key, long id) {
        // Scans the named array for the element whose key field, read as a long, equals id, and
        // returns that element itself, so adding or removing properties on it changes what the
        // server holds. When nothing matches, the test fails with the id as the message.
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void pushesOfANewMessageAndJobTurnTheDriversHomeBadgesOn() throws Exception {
        MainActivity home = home("driver");
        assertEquals(R.drawable.main_messages, shown(home, R.id.mainMessagesImage));
        assertEquals(R.drawable.main_dispatch, shown(home, R.id.mainDispatchImage));
        // Maria writes again in the gate-code thread: it is unread for the driver.
        row("messageThreads", "threadId", 3001).getAsJsonArray("readBy").remove(new JsonPrimitive(9002));
        push("3", "3001");
        AppDriver.until(() -> shown(home, R.id.mainMessagesImage) == R.drawable.main_messages_new, 10000);
        assertEquals(R.drawable.main_dispatch, shown(home, R.id.mainDispatchImage));
        push("4", "7101");
        AppDriver.until(() -> shown(home, R.id.mainDispatchImage) == R.drawable.main_dispatch_new, 10000);
    }

    @Test
    public void badgesFollowUnreadThreadsAndSentJobsAndAJobPushWhileLoggedOutLightsItAtLogin() throws Exception {
        // A job push while logged out makes the next login bring the jobs: the driver's Sent one lights the badge.
        start();
        push("4", "7101");
        MainActivity home = home("driver");
        // No wait is needed here, because home idles after launch and the badge is checked as the
        // first load leaves it.
        assertEquals(R.drawable.main_dispatch_new, shown(home, R.id.mainDispatchImage));
        // The driver has read every thread: a message push leaves the badge off.
        push("3", "3001");
        // push has already idled by this point, so the plain badge is asserted at once rather than
        // waited for.
        assertEquals(R.drawable.main_messages, shown(home, R.id.mainMessagesImage));
        // Once the job is received it is no longer new.
        row("workOrders", "workOrderId", 7101).addProperty("statusCode", "REC");
        push("4", "7101");
        AppDriver.until(() -> shown(home, R.id.mainDispatchImage) == R.drawable.main_dispatch, 10000);
    }

    @Test
    public void aUserWithoutDispatchHasNoMessageDispatchOrDriverRows() throws Exception {
        MainActivity home = home("limited");
        assertEquals(View.GONE, home.findViewById(R.id.mainDispatchLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.mainMessagesLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.mainDriverManagementLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainAlertsLayout).getVisibility());
    }

    /** Opens the older map as the manager, picks Truck 12 in the tracker list and opens its maintenance. */
    Maintenance maintenance() throws Exception {
        return maintenance("truck");
    }

    /**
     * Each step waits for the one before it: the map must be ready before its trackers button is
     * used, all three trackers must be listed before the search filters them, and the bottom menu
     * must appear before maintenance is pressed.
     */
    Maintenance maintenance(String tracker) throws Exception {
        home("manager").findViewById(R.id.mainMapTextView).performClick();
        MapActivity map = app.waitFor(MapActivity.class, 20000);
        AppDriver.until(() -> map.mMap != null, 10000);
        map.findViewById(R.id.map_home_trackers).performClick();
        // Robolectric only records startActivityForResult, so the list is built from the recorded
        // intent. peek leaves the record in place because returnResult later takes it to deliver
        // the list's result to the map.
        Intent started = shadowOf(map).peekNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(MapDriverListActivity.class, started).setup().get();
        ListView rows = list.findViewById(R.id.map_driver_listListView);
        AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3, 20000);
        ((EditText) list.findViewById(R.id.txtSearchVehicleList)).setText(tracker);
        // Row 0 is the first row left after the search filters the list, so the tracker argument
        // decides which vehicle is picked.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        OldMapTest.returnResult(list, map);
        AppDriver.until(() -> map.findViewById(R.id.map_home_bottom_menu_after).getVisibility() == View.VISIBLE, 20000);
        map.findViewById(R.id.map_home_maintenance).performClick();
        return app.waitFor(Maintenance.class, 20000);
    }

    /** The reminder list once loaded, laid out so its rows exist; null before. */
    static RecyclerView reminders(Activity a) {
        RecyclerView r = a.findViewById(R.id.maintenanceRecyclerView);
        // Returning null until at least one reminder is loaded lets callers wait on reminders(m)
        // != null.
        if (r == null || r.getAdapter() == null || r.getAdapter().getItemCount() == 0) return null;
        // Measuring with unspecified specs and laying out in a fixed 480 by 800 box makes the
        // RecyclerView create views for its rows. Each call repeats the layout, so children read
        // afterwards match the adapter's current contents.
        r.measure(0, 0);
        r.layout(0, 0, 480, 800);
        return r;
    }


    /** Taps the first reminder, then its Mark as complete button. */
    static void completeFirst(Activity a) {
        // Reminders must already be loaded, because reminders(a) is used without a null check. The
        // list is fetched and laid out again after the first tap, so the button is looked up in
        // the row as that tap left it.
        reminders(a).getChildAt(0).findViewById(R.id.linearLayout).performClick();
        reminders(a).getChildAt(0).findViewById(R.id.markAsComplete).performClick();
        AppDriver.idle();
    }

    @Test
    public void completingTrucksOilChangeMovesItsNextDueOnTheServerAndTheList() throws Exception {
        Maintenance m = maintenance();
        AppDriver.until(() -> reminders(m) != null, 20000);
        RecyclerView r = reminders(m);
        assertEquals(1, r.getAdapter().getItemCount());
        assertEquals("Oil Change", text(r.getChildAt(0), R.id.txtserviceType));
        // These figures fit a current reading of 48210 miles, which the overdue test also shows.
        // There, a next due of 48000 reads "210 miles ago". A next due of 53210 (48210 + 5000)
        // reads "5000 miles", and the 1790 miles shown here fit a next due of 50000.
        assertEquals("1790 miles", text(r.getChildAt(0), R.id.txtNextDue));
        shot("old-maintenance-reminders");
        completeFirst(m);
        shot("old-maintenance-mileage-form");
        assertEquals("53210", ((EditText) m.findViewById(R.id.txtNextServiceMiles)).getText().toString());
        ((EditText) m.findViewById(R.id.txtCurrentOdometer)).setText("48300");
        ((EditText) m.findViewById(R.id.txtCost)).setText("59.99");
        m.findViewById(R.id.btnConfirm).performClick();
        // The form has closed once its confirm button no longer exists. The list must then load
        // again before the server row and the new next due are checked.
        AppDriver.until(() -> m.findViewById(R.id.btnConfirm) == null && reminders(m) != null, 20000);
        JsonObject done = row("reminders", "reminderId", 401);
        assertEquals(53210, done.get("next").getAsLong());
        assertEquals("59.99", done.getAsJsonArray("completions").get(0).getAsJsonObject().get("cost").getAsString());
        assertEquals("5000 miles", text(reminders(m).getChildAt(0), R.id.txtNextDue));
    }

    @Test
    public void aTimeBasedRemindersNextServicePickerOpensOnTheDayItIsDue() throws Exception {
        Maintenance m = maintenance("van");
        AppDriver.until(() -> reminders(m) != null, 20000);
        RecyclerView r = reminders(m);
        // Checks each laid-out row for the Inspection reminder, taps it, and then presses Mark as
        // complete in the row at the same index in the freshly laid-out list.
        for (int i = 0; i < r.getChildCount(); i++) {
            if ("Inspection".equals(text(r.getChildAt(i), R.id.txtserviceType))) {
                r.getChildAt(i).findViewById(R.id.linearLayout).performClick();
                reminders(m).getChildAt(i).findViewById(R.id.markAsComplete).performClick();
            }
        }
        AppDriver.idle();
        // due every 90 days: the next service is 90 days from today
        m.findViewById(R.id.maintenanceSelectionNextServiceDate).performClick();
        // The expected date comes from the same local Calendar the picker is compared with.
        // Calendar.MONTH is zero-based like the picker's month, so the fields compare directly.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 90);
        ShadowDatePickerDialog picker = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(due.get(Calendar.YEAR), picker.getYear());
        assertEquals(due.get(Calendar.MONTH), picker.getMonthOfYear());
        assertEquals(due.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }

    @Test
    public void overdueReminderReadsAgoAndCompletingRejectsMissingValuesAndReportsAServerError() throws Exception {
        // Lowering reminder 401's next due to 48000 before the screen loads makes it overdue, so
        // its next due text uses the "ago" form.
        row("reminders", "reminderId", 401).addProperty("next", 48000);
        Maintenance m = maintenance();
        AppDriver.until(() -> reminders(m) != null, 20000);
        assertEquals("210 miles ago", text(reminders(m).getChildAt(0), R.id.txtNextDue));
        completeFirst(m);

        // With both fields empty, one alert reports both problems, separated by a blank line.
        m.findViewById(R.id.btnConfirm).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter a valid odometer value.\n\nCost cannot be empty", shadowOf(alert).getMessage().toString());
        ((EditText) m.findViewById(R.id.txtCurrentOdometer)).setText("48300");
        ((EditText) m.findViewById(R.id.txtCost)).setText("100000");
        m.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Cost cannot be greater than 99999.99", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The reminder is gone on the server: the form stays, with a toast.
        server.data().getAsJsonArray("reminders").remove(row("reminders", "reminderId", 401));
        ((EditText) m.findViewById(R.id.txtCost)).setText("80");
        // A cost of 80 is valid, so this press reaches the server, and the failure comes from the
        // removed reminder rather than from validation.
        m.findViewById(R.id.btnConfirm).performClick();
        AppDriver.until(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(m.findViewById(R.id.btnConfirm) != null);
    }

    @Test
    public void driverPicksAnotherVehicleWhichTheServerAssignsAndTheHomeTitleShows() throws Exception {
        MainActivity home = home("driver");
        // The title sits in the action bar's custom view, not in the activity layout, and tapping
        // it opens the vehicle picker.
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.main_title);
        title.performClick();
        Activity pick = app.waitFor(UserVehicleSelectionActivity.class, 20000);
        ListView rows = pick.findViewById(R.id.vehicle_selection_listView);
        // "None", then the group's vehicles but the one held.
        AppDriver.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 20000);
        assertEquals("Van 3", text(rows.getAdapter().getView(1, null, rows), R.id.map_driver_vehicle_listText));
        shot("old-vehicle-pick");
        // Row 1 is Van 3, the first vehicle after the None row at 0.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        AppDriver.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Assigning Dan Berg to Van 3.\n\nDo you want to continue?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until(pick::isFinishing, 20000);
        // On the server, the assignment shows as the tracker with driverId 6002 taking appDriverId
        // 8002, while the tracker with driverId 6001 loses its appDriverId.
        assertEquals(8002, row("trackers", "driverId", 6002).get("appDriverId").getAsLong());
        assertTrue(!row("trackers", "driverId", 6001).has("appDriverId"));
        // A new MainActivity is built and idled so the title is read from a fresh load after the
        // assignment, not from the home screen created before it.
        Activity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.idle();
        assertEquals("Your vehicle: Van 3", ((TextView) ((androidx.appcompat.app.AppCompatActivity) back).getSupportActionBar()
                .getCustomView().findViewById(R.id.main_title)).getText().toString());
    }
}
