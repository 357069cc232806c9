/*
 * Robolectric tests drive the maintenance reminders screen as a logged-in manager. Each test reads
 * the reminder rows as joined text and compares them with the order and due values the stub
 * server's JSON store produces. The tests edit that store in place, changing tracker hours or
 * removing a reminder, before the UI action that fetches or uploads, so the app sees the change on
 * its next request. Completion forms are found by the fragment tag "Reminder", filled and
 * submitted. Each result is then checked by the toast text and by the last completion appended to
 * the reminder on the server.
 */
package jalsania.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evneza.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jalsania.AppTest;
import jalsania.activities.tabs.maintenance.MaintenanceTabActivity;
import jalsania.activities.tabs.more.MoreTabActivity;
import jalsania.model.PreferenceTabItem;
import stubs.robolectric.AppDriver;

/**
 * Login, the running app, the server store, screenshots and the text reader all come from AppTest;
 * each test starts from its seeded data.
 */
public class MaintenanceTabTest extends AppTest {

    /** Logs in as the manager and opens Maintenance from the More list. */
    private MaintenanceTabActivity openMaintenance() throws Exception {
        // The view returned by the login carries the bottom tab bar, so clicking its More tab
        // leads to the overflow list.
        loginAs("manager", "manager1").findViewById(R.id.tab_more).performClick();
        MoreTabActivity more = app.waitFor(MoreTabActivity.class, 10000);
        ListView rows = more.findViewById(R.id.moreNavigationTabListView);
        // The view model's overflow items are in the same order as the list rows, so index i of
        // the items is the row at child i; only the row whose item has the maintenance icon id is
        // clicked.
        List<PreferenceTabItem> items = more.tabViewModel.getOverflowTabs().getValue();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).iconId == R.id.tab_maintenance) rows.performItemClick(rows.getChildAt(i), i, i);
        }
        // Fails after 10 seconds if the maintenance screen never starts.
        return app.waitFor(MaintenanceTabActivity.class, 10000);
    }

    private static RecyclerView list(MaintenanceTabActivity tab) {
        return tab.findViewById(R.id.maintenance_reminder_recycler_view);
    }

    /** The rows as the user reads them: service, tracker, interval, due. */
    private static List<String> rows(MaintenanceTabActivity tab) {
        RecyclerView list = list(tab);
        // Robolectric does no real layout pass, so the list is measured and laid out by hand at
        // 480 by 2000 pixels; only then does it create child rows, and the tall height leaves room
        // for all four reminders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row becomes, for example, "Oil Change|Truck 12|5,000 miles|1,790 miles to go", and
            // the list's toString wraps the rows in brackets joined by ", ".
            out.add(text(row, R.id.service_type) + "|" + text(row, R.id.tracker_name) + "|" + text(row, R.id.interval_value) + "|" + text(row, R.id.due_time));
        }
        return out;
    }

    /**
     * Polls up to 20 seconds for the exact row text; on timeout the AssertionError is caught and
     * assertEquals reports the real rows beside the expected ones instead of a bare timeout.
     */
    private static void untilRows(MaintenanceTabActivity tab, String expected) throws Exception {
        try {
            AppDriver.until(() -> rows(tab).toString().equals(expected), 20000);
        } catch (AssertionError e) {
            assertEquals(expected, rows(tab).toString());
        }
    }

    /**
     * Linear search by reminderId that returns the live object inside the store, so edits change
     * what the server answers; an unknown id fails with the id as message.
     */
    private JsonObject reminder(long id) {
        for (JsonElement e : server.data().getAsJsonArray("reminders")) {
            if (e.getAsJsonObject().get("reminderId").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void remindersListWithTheirDueValuesAndRefreshOnPull() throws Exception {
        // All four reminders start in the seeded state, so the first row check doubles as the
        // sort-order check.
        MaintenanceTabActivity tab = openMaintenance();
        // most overdue first
        untilRows(tab, "[Reefer Service|Trailer A|500 hours|60 hours overdue, Inspection|Van 3|90 days|3 days overdue, "
                + "Air Filter|Van 3|250 hours|180 hours to go, Oil Change|Truck 12|5,000 miles|1,790 miles to go]");
        shot("maintenance-list");

        // the van ran 150 engine hours more; pulling the list down fetches it again
        for (JsonElement e : server.data().getAsJsonArray("trackerHours")) {
            // Tracker 6002 drives Van 3's Air Filter reminder. Its hours rise from 3120 (the value
            // the completion form prefills) to 3270, so 180 hours to go becomes 180 - 150 = 30.
            if (e.getAsJsonObject().get("driverId").getAsLong() == 6002) e.getAsJsonObject().addProperty("engineHours", 3270);
        }
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in a private field, and setRefreshing(true) does
        // not call it, so the test reads the listener by reflection and calls onRefresh itself to
        // act like a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the later wait proves the app turns it off once the
        // reload finishes.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        untilRows(tab, "[Reefer Service|Trailer A|500 hours|60 hours overdue, Inspection|Van 3|90 days|3 days overdue, "
                + "Air Filter|Van 3|250 hours|30 hours to go, Oil Change|Truck 12|5,000 miles|1,790 miles to go]");
        AppDriver.until(() -> !swipe.isRefreshing(), 5000);
    }

    /** Taps the reminder's row and returns its form. */
    private DialogFragment open(MaintenanceTabActivity tab, String service) throws Exception {
        // rows(tab) is called for its measure and layout side effect, so the child rows exist
        // before they are searched.
        RecyclerView list = list(tab);
        rows(tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.service_type).equals(service)) list.getChildAt(i).performClick();
        }
        // Lets the click's fragment transaction run; if no row matched, the tag lookup gives null
        // and the cast passes it through.
        AppDriver.idle();
        return (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("Reminder");
    }

    private static void type(DialogFragment form, int id, String value) {
        ((EditText) form.requireView().findViewById(id)).setText(value);
    }

    private static void complete(DialogFragment form) throws Exception {
        // Clears earlier toasts so a success toast from a previous completion cannot end this
        // wait.
        ShadowToast.reset();
        form.requireView().findViewById(R.id.complete_button).performClick();
        AppDriver.until(() -> "Successfully Completed Reminder".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Reads the last entry of the reminder's completions array, the one the latest upload added;
     * it fails if the array is empty.
     */
    private JsonObject lastCompletion(long id) {
        JsonObject r = reminder(id);
        return r.getAsJsonArray("completions").get(r.getAsJsonArray("completions").size() - 1).getAsJsonObject();
    }

    @Test
    public void completingEachKindOfReminderMovesItsNextDueValue() throws Exception {
        MaintenanceTabActivity tab = openMaintenance();
        untilRows(tab, "[Reefer Service|Trailer A|500 hours|60 hours overdue, Inspection|Van 3|90 days|3 days overdue, "
                + "Air Filter|Van 3|250 hours|180 hours to go, Oil Change|Truck 12|5,000 miles|1,790 miles to go]");
        // Today's date in the same yyyyMMdd form the app sends as completedDate.
        String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());

        // mileage: prefilled with the odometer and one interval on; no cost given
        DialogFragment form = open(tab, "Oil Change");
        // The form prefills the odometer and adds one 5,000-mile interval: 48210 + 5000 = 53210.
        assertEquals("48210", text(form.requireView(), R.id.current_odometer_edit_text));
        assertEquals("53210", text(form.requireView(), R.id.next_service_mileage_edit_text));
        type(form, R.id.notes_edit_text, "Synthetic 5W-30");
        shot("maintenance-mileage-form", form.requireDialog().getWindow().getDecorView());
        complete(form);
        JsonObject sent = lastCompletion(401);
        // An empty cost field is sent as an explicit JSON null, not left out.
        assertTrue(sent.get("cost").isJsonNull());
        assertEquals("Synthetic 5W-30", sent.get("notes").getAsString());
        assertEquals(today, sent.get("completedDate").getAsString());

        // time: the next service date is one interval (90 days) from today
        form = open(tab, "Inspection");
        type(form, R.id.cost_edit_text, "89.5");
        shot("maintenance-time-form", form.requireDialog().getWindow().getDecorView());
        complete(form);
        // The typed "89.5" arrives as a number; a delta of 0 demands the exact value.
        assertEquals(89.5, lastCompletion(402).get("cost").getAsDouble(), 0);
        assertTrue(lastCompletion(402).has("nextServiceDate"));
        // An untouched notes field on the time form leaves the key out of the upload entirely.
        assertTrue(!lastCompletion(402).has("notes"));

        // engine hours: an emptied next value goes as null and the server adds one interval
        form = open(tab, "Air Filter");
        assertEquals("3120", text(form.requireView(), R.id.current_engine_hours_edit_text));
        // Clearing the prefilled next value makes the app send null; the server then adds one
        // 250-hour interval itself.
        type(form, R.id.next_engine_hours_edit_text, "");
        shot("maintenance-engine-hours-form", form.requireDialog().getWindow().getDecorView());
        complete(form);
        assertTrue(lastCompletion(403).get("nextEngineHours").isJsonNull());
        assertEquals(3120, lastCompletion(403).get("currentEngineHours").getAsInt());

        // usage hours: a next value typed in
        form = open(tab, "Reefer Service");
        // The usage hours form shows its current value as estimated text and sends it as
        // currentMachineHours.
        assertEquals("1210", text(form.requireView(), R.id.estimated_usage_hours_text_view));
        type(form, R.id.next_service_usage_hours_edit_text, "1700");
        shot("maintenance-usage-hours-form", form.requireDialog().getWindow().getDecorView());
        complete(form);
        assertEquals(1210, lastCompletion(404).get("currentMachineHours").getAsInt());

        // Every reminder now restarts from a full interval except Reefer Service: the typed 1700
        // minus the current 1210 gives 490 hours to go. The new order follows from this.
        untilRows(tab, "[Inspection|Van 3|90 days|90 days to go, Air Filter|Van 3|250 hours|250 hours to go, "
                + "Reefer Service|Trailer A|500 hours|490 hours to go, Oil Change|Truck 12|5,000 miles|5,000 miles to go]");
    }

    @Test
    public void anOpenReminderFormIsCompletedAfterTheScreenTurns() throws Exception {
        loginAs("manager", "manager1");
        // The activity is built directly by Robolectric instead of through the More list, so the
        // controller can recreate it later.
        org.robolectric.android.controller.ActivityController<MaintenanceTabActivity> screen =
                org.robolectric.Robolectric.buildActivity(MaintenanceTabActivity.class).setup();
        AppDriver.until(() -> rows(screen.get()).size() == 4, 20000);
        open(screen.get(), "Inspection");
        // After this call screen.get() is a new activity, and the form must be looked up again in
        // its fragment manager.
        screen.recreate(); // the system rebuilds the screen and the open form
        AppDriver.idle();
        DialogFragment form = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("Reminder");
        type(form, R.id.cost_edit_text, "89.5");
        complete(form);
        // The rebuilt form still belongs to reminder 402 and uploads the cost typed after the
        // turn.
        assertEquals(89.5, lastCompletion(402).get("cost").getAsDouble(), 0);

        // a time and a usage hours form whose upload still runs when the screen turns again
        for (String service : new String[] {"Inspection", "Reefer Service"}) {
            DialogFragment sending = open(screen.get(), service);
            ShadowToast.reset();
            synchronized (server) { // the upload waits at the server
                sending.requireView().findViewById(R.id.complete_button).performClick();
                // The screen turns while the server monitor is held, so the upload is still
                // unfinished when the activity is replaced; the toast wait below starts only after
                // the lock is released.
                screen.recreate();
            }
            AppDriver.until(() -> "Successfully Completed Reminder".equals(ShadowToast.getTextOfLatestToast()), 10000);
            ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("Reminder")).dismiss();
            AppDriver.idle();
        }
        // The usage hours upload that was in flight during the turn still carried the current
        // value 1210.
        assertEquals(1210, lastCompletion(404).get("currentMachineHours").getAsInt());
        // Ends the controller's activity through pause, stop and destroy so it does not outlive
        // the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void theServiceTypeFilterNarrowsTheListAndARejectedCompletionKeepsTheForm() throws Exception {
        MaintenanceTabActivity tab = openMaintenance();
        AppDriver.until(() -> rows(tab).size() == 4, 20000);

        // The button opens a filter panel whose service type list is waited for until it shows the
        // four types.
        tab.findViewById(R.id.sort_filter_button).performClick();
        AppDriver.idle();
        RecyclerView types = tab.findViewById(R.id.service_type_recycler_view);
        AppDriver.until(() -> types.getChildCount() == 4, 5000);
        shot("maintenance-service-type-filter");
        for (int i = 0; i < types.getChildCount(); i++) {
            if (text(types.getChildAt(i), R.id.service_type_name).equals("Oil Change")) {
                types.getChildAt(i).performClick();
            }
        }
        untilRows(tab, "[Oil Change|Truck 12|5,000 miles|1,790 miles to go]");
        // The selected value shows how many service types are chosen, here one.
        assertEquals("1", text(tab.getWindow().getDecorView(), R.id.sort_filter_selected_value));
        tab.findViewById(R.id.all_button).performClick();
        AppDriver.until(() -> rows(tab).size() == 4, 20000);
        // The filter panel sits on the back stack and is popped at once, so the following row taps
        // reach the list.
        tab.getSupportFragmentManager().popBackStackImmediate();

        // the reminder is gone on the server by the time the form is sent
        DialogFragment form = open(tab, "Oil Change");
        // The reminder is removed from the store after the form opens, so the app's upload for id
        // 401 fails.
        server.data().getAsJsonArray("reminders").remove(reminder(401));
        ShadowToast.reset();
        form.requireView().findViewById(R.id.complete_button).performClick();
        AppDriver.until(() -> "Reminder failed to upload. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // On a failed upload the form stays added, so the user can try again.
        assertTrue(form.isAdded());
    }
}
