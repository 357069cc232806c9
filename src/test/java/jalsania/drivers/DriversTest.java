/*
 * Tests assigning drivers to trackers under Robolectric, both a manager assigning any driver from
 * Driver Mgmt and a driver picking their own vehicle. assignScreen logs in as the manager and
 * opens the assignment screen for one driver row. row, top and back drive the lists, stacked
 * fragments and toolbars, while tracker and driverOf read the server's tracker data so each tap
 * can be checked against what the app stored. Taking a tracker another driver holds goes through a
 * confirmation dialog, which the tests first decline and then accept.
 */
package jalsania.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jalsania.AppTest;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.DriverManagementTabActivity;
import jalsania.activities.tabs.driver_management.manager_driver_management.assign_driver_to_tracker.AssignDriverToTrackerFragment;
import jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter.VehicleTrackerFilterFragment;
import jalsania.activities.tabs.driver_management.self_driver_management.SelfDriverManagementTabActivity;
import jalsania.messaging.Tabs;
import stubs.robolectric.AppDriver;

public class DriversTest extends AppTest {

    private static View row(RecyclerView list, int position) {
        // Scrolls and idles first, since only laid-out positions have a view holder; a position
        // with none throws.
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The container is passed in because the assignment screen sits in content_view and the filter
     * in container.
     */
    private static <T extends Fragment> T top(TabActivity tab, int container, Class<T> type) throws Exception {
        AppDriver.until(() -> type.isInstance(tab.getSupportFragmentManager().findFragmentById(container)), 5000);
        AppDriver.idle();
        return type.cast(tab.getSupportFragmentManager().findFragmentById(container));
    }

    /** Taps the toolbar's navigation (back) button. */
    private static void back(androidx.appcompat.widget.Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar, which here is the navigation button; with
        // none, nothing is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    private JsonObject tracker(long trackerId) {
        for (JsonElement t : server.data().getAsJsonArray("trackers")) {
            // Matches the entry's driverId field against the id passed in; an unknown id fails the
            // test with an AssertionError instead of returning null.
            if (t.getAsJsonObject().get("driverId").getAsLong() == trackerId) return t.getAsJsonObject();
        }
        throw new AssertionError("no tracker " + trackerId);
    }

    /** The app driver id the tracker is assigned to, or null. */
    private Long driverOf(long trackerId) {
        JsonObject o = tracker(trackerId);
        // A tracker without an appDriverId property counts as unassigned, hence null.
        return o.has("appDriverId") ? o.get("appDriverId").getAsLong() : null;
    }

    /**
     * Replaced after recreate, since the old instance is destroyed.
     */
    private DriverManagementTabActivity tab;
    private RecyclerView drivers;

    /** Logs in as the manager, opens Driver Mgmt and the assignment screen of the driver in the row. */
    private View assignScreen(int driverRow) throws Exception {
        tab = Tabs.open(app, loginAs("manager", "manager1"), R.id.tab_manager_driver_management, DriverManagementTabActivity.class);
        drivers = tab.findViewById(R.id.driver_recyclerview);
        // Both lists must hold two rows, two drivers and two trackers, before the screen is
        // returned.
        AppDriver.until(() -> drivers.getAdapter().getItemCount() == 2, 10000);
        shot("drivers");
        row(drivers, driverRow).performClick();
        View screen = top(tab, R.id.content_view, AssignDriverToTrackerFragment.class).getView();
        RecyclerView trackers = screen.findViewById(R.id.tracker_recyclerview);
        AppDriver.until(() -> trackers.getAdapter().getItemCount() == 2, 10000);
        return screen;
    }

    @Test
    public void managerListsDriversFiltersTrackersAndAssignsAFreeOne() throws Exception {
        View screen = assignScreen(1);
        shot("drivers-assign");
        // Row 1 is Dan Berg on Truck 12; the driver in row 0 has no tracker, so that row's
        // subtitle is hidden.
        assertEquals("Dan Berg", text(row(drivers, 1), R.id.title_text_view));
        assertEquals("Truck 12", text(row(drivers, 1), R.id.subtitle_text_view));
        assertEquals(View.GONE, row(drivers, 0).findViewById(R.id.subtitle_text_view).getVisibility());
        assertEquals("Dan Berg", text(screen, R.id.selected_driver_name));
        assertEquals("Truck 12", text(screen, R.id.selected_tracker_name));
        RecyclerView trackers = screen.findViewById(R.id.tracker_recyclerview);
        assertEquals("Truck 12", text(row(trackers, 0), R.id.title_text_view));
        assertEquals("Dan Berg", text(row(trackers, 0), R.id.subtitle_text_view));

        screen.findViewById(R.id.tracker_quick_filter_button).performClick();
        // The filter opens in the separate container, over the assignment screen.
        VehicleTrackerFilterFragment filter = top(tab, R.id.container, VehicleTrackerFilterFragment.class);
        RecyclerView options = filter.getView().findViewById(R.id.global_filter_row_detail_list_view);
        AppDriver.until(() -> options.getAdapter().getItemCount() == 2, 10000);
        // Row 1 of the filter options is Van 3.
        View van = row(options, 1);
        assertEquals("Van 3", text(van, R.id.option_title_text_view));
        ((CheckBox) van.findViewById(R.id.checkbox_row_detail_option)).performClick();
        shot("drivers-tracker-filter");
        // Going back applies the choice: the tracker list narrows to one row, Van 3, and the
        // filter button shows the count 1.
        back(filter.getView().findViewById(R.id.global_filter_row_detail_toolbar_view));
        AppDriver.until(() -> trackers.getAdapter().getItemCount() == 1, 10000);
        assertEquals("1", text(screen, R.id.tracker_quick_filter_selected_value));

        // Van 3 is free, so tapping it assigns it without a dialog.
        row(trackers, 0).performClick();
        AppDriver.until(() -> "Van 3".equals(text(screen, R.id.selected_tracker_name)), 10000);
        // Dan Berg (8002) moves from Truck 12 (6001) to Van 3 (6002), leaving Truck 12 unassigned.
        assertEquals(Long.valueOf(8002), driverOf(6002));
        assertNull(driverOf(6001));
        tapWord(screen, "Back");
        AppDriver.until(() -> "Van 3".equals(text(row(drivers, 1), R.id.subtitle_text_view)), 10000);
    }

    @Test
    public void theTrackerFilterKeepsItsChoiceWhenTheScreenTurns() throws Exception {
        assignScreen(1).findViewById(R.id.tracker_quick_filter_button).performClick();
        VehicleTrackerFilterFragment filter = top(tab, R.id.container, VehicleTrackerFilterFragment.class);
        RecyclerView options = filter.getView().findViewById(R.id.global_filter_row_detail_list_view);
        AppDriver.until(() -> options.getAdapter().getItemCount() == 2, 10000);
        ((CheckBox) row(options, 1).findViewById(R.id.checkbox_row_detail_option)).performClick(); // Van 3 off
        // recreate rebuilds the activity with its fragments, so tab is stale; resumed returns the
        // new instance.
        tab.recreate(); // the system rebuilds the screen, the assignment screen and the filter
        AppDriver.idle();
        tab = resumed(DriverManagementTabActivity.class);
        // The filter is still on top after the rebuild and is closed before the assignment screen
        // is read.
        back(top(tab, R.id.container, VehicleTrackerFilterFragment.class).getView().findViewById(R.id.global_filter_row_detail_toolbar_view));
        View screen = top(tab, R.id.content_view, AssignDriverToTrackerFragment.class).getView();
        RecyclerView trackers = screen.findViewById(R.id.tracker_recyclerview);
        AppDriver.until(() -> trackers.getAdapter().getItemCount() == 1, 10000);
        // One row and the count 1 show that the choice survived the rebuild.
        assertEquals("1", text(screen, R.id.tracker_quick_filter_selected_value));
    }

    @Test
    public void managerConfirmsBeforeTakingAnotherDriversTrackerThenUnassigns() throws Exception {
        // Row 0 is Ava Reed, who starts with no tracker shown.
        View screen = assignScreen(0);
        RecyclerView trackers = screen.findViewById(R.id.tracker_recyclerview);
        assertEquals(View.GONE, screen.findViewById(R.id.selected_tracker_name).getVisibility());
        // Truck 12 belongs to Dan Berg, so tapping it asks first.
        row(trackers, 0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are assigning Ava Reed to Truck 12", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves Truck 12 with Dan Berg (8002).
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(Long.valueOf(8002), driverOf(6001));

        row(trackers, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until(() -> "Truck 12".equals(text(screen, R.id.selected_tracker_name)), 10000);
        // Accepting gives Truck 12 to Ava Reed (8004).
        assertEquals(Long.valueOf(8004), driverOf(6001));

        // Unassigning removes the tracker's appDriverId and hides the selected tracker.
        screen.findViewById(R.id.unassign_button).performClick();
        AppDriver.until(() -> screen.findViewById(R.id.selected_tracker_name).getVisibility() == View.GONE, 10000);
        assertNull(driverOf(6001));
    }

    @Test
    public void driverConfirmsTakingAnotherDriversVehicleThenTakesAFreeOneAndReleasesIt() throws Exception {
        // Gives Van 3 to Ava Reed before login, so both trackers start taken.
        tracker(6002).addProperty("appDriverId", 8004);
        // The driver tab shows only the logged-in driver, Dan Berg on Truck 12.
        SelfDriverManagementTabActivity self = Tabs.open(app, loginAs("driver", "driver1"), R.id.tab_self_driver_management, SelfDriverManagementTabActivity.class);
        RecyclerView trackers = self.findViewById(R.id.tracker_recyclerview);
        TextView vehicle = self.findViewById(R.id.selected_tracker_name);
        AppDriver.until(() -> "Truck 12".equals(vehicle.getText().toString()) && trackers.getAdapter().getItemCount() == 2, 10000);
        assertEquals("Dan Berg", ((TextView) self.findViewById(R.id.selected_driver_name)).getText().toString());
        shot("self-vehicle");
        assertEquals("Van 3", text(row(trackers, 1), R.id.title_text_view));
        assertEquals("Ava Reed", text(row(trackers, 1), R.id.subtitle_text_view));

        // Van 3 is Ava Reed's, so the tap asks; declining keeps 8004 on 6002, while accepting
        // moves Dan to 6002 and frees 6001.
        row(trackers, 1).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are assigning Truck 12 to Van 3", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(Long.valueOf(8004), driverOf(6002));
        row(trackers, 1).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until(() -> "Van 3".equals(vehicle.getText().toString()), 10000);
        assertEquals(Long.valueOf(8002), driverOf(6002));
        assertNull(driverOf(6001));

        // Waits until Truck 12's row shows no driver, so the list has reloaded after the move.
        AppDriver.until(() -> row(trackers, 0).findViewById(R.id.subtitle_text_view).getVisibility() == View.GONE, 10000);
        row(trackers, 0).performClick();
        // A free tracker is taken without asking, so the latest dialog is still the earlier one.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        AppDriver.until(() -> "Truck 12".equals(vehicle.getText().toString()), 10000);
        assertEquals(Long.valueOf(8002), driverOf(6001));
        assertNull(driverOf(6002));

        // Releasing the vehicle clears the tracker on the server and sets the user's vehicle
        // driver id to 0 rather than null.
        self.findViewById(R.id.unassign_button).performClick();
        AppDriver.until(() -> vehicle.getVisibility() == View.GONE, 10000);
        shot("self-no-vehicle");
        assertNull(driverOf(6001));
        assertEquals(0L, (long) com.jalsania.android.core.util.Registry.getUserService().getUser().getVehicleDriverId());
        // Truck 12's row must then show no driver again.
        AppDriver.until(() -> row(trackers, 0).findViewById(R.id.subtitle_text_view).getVisibility() == View.GONE, 10000);
    }
}
