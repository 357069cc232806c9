/*
 * Tests that drive the global filter screen opened from the map tab's tracker list, and the driver
 * and group quick filters of the alerts tab, checking how each pick changes the tracker or alert
 * list. openFilter fills the shared fields map, trackers and filter; the other helpers read them,
 * so it must run first in each map-tab test. Rows are built by binding a fresh view holder
 * straight from the adapter, so no layout is needed. Pickers are taken as the topmost fragment,
 * and every check polls with AppDriver.until because lists update after the tick.
 */
package jalsania.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import jalsania.AppTest;
import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.driver_selection_fragment.DriverFilterListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.tabs.alerts.AlertsTabActivity;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.trackers.TrackersTabFragment;
import stubs.robolectric.AppDriver;

/** The global filter opened from the map tab's tracker list: the list shows the trackers it lets through. */
public class GlobalFilterTest extends AppTest {

    /**
     * The tab activity under test; the driver test reassigns it to the alerts activity, so back,
     * top and pick work on whichever activity is current.
     */
    TabActivity map;
    /**
     * The map tab's tracker list, polled by listShows; set only by openFilter.
     */
    RecyclerView trackers;

    /**
     * The filter screen opened by openFilter.
     */
    GlobalFilterFragment filter;

    /** Presses Back until the filter screen is on top again. */
    void back() {
        // The loop stops at 5 presses even if the filter screen never comes back, and it reads the
        // last fragment, so the fragment list must not be empty.
        java.util.List<Fragment> shown = map.getSupportFragmentManager().getFragments();
        for (int i = 0; i < 5 && !(shown.get(shown.size() - 1) instanceof GlobalFilterFragment); i++) {
            map.onBackPressed();
            AppDriver.idle();
            shown = map.getSupportFragmentManager().getFragments();
        }
    }

    static void clear(GlobalFilterFragment filter) {
        Toolbar bar = filter.getView().findViewById(R.id.toolbar);
        // Fires the toolbar's clear action directly through the menu, with no tap on a menu view.
        bar.getMenu().performIdentifierAction(R.id.action_clear_presets, 0);
    }

    /** Logs in, opens the map tab's tracker list (all 3 seeded trackers) and from it the global filter. */
    GlobalFilterFragment openFilter() throws Exception {
        map = loginAs("manager", "manager1");
        map.findViewById(R.id.map_trackers_list_button).performClick();
        AppDriver.idle();
        // The list fragment is looked up by its "trackers" tag after the idle, so the click's
        // transaction has been committed.
        TrackersTabFragment list = (TrackersTabFragment) map.getSupportFragmentManager().findFragmentByTag("trackers");
        trackers = list.getView().findViewById(R.id.trackerListView);
        // The filter is opened only after all 3 seeded trackers are listed, so later listShows
        // counts start from a full list.
        AppDriver.until(() -> trackers.getAdapter().getItemCount() == 3, 20000);
        Toolbar bar = list.getView().findViewById(R.id.tracker_toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_global_filter, 0);
        filter = top(GlobalFilterFragment.class);
        return filter;
    }

    <T extends Fragment> T top(Class<T> type) {
        // Idling first lets pending fragment transactions commit before the search.
        AppDriver.idle();
        Fragment last = null;
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last match in manager order, the most recently added fragment of
            // that type; with no match, cast(null) returns null.
            if (type.isInstance(f)) last = f;
        }
        return type.cast(last);
    }

    /** Binds the list's row at the position as the list does and returns its view. */
    static View row(RecyclerView list, int position) {
        // The cast lets createViewHolder and bindViewHolder accept the list's own adapter type.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Each call creates and binds a new holder that is not attached to the list, so the view
        // is new every time; clicks on it still reach the listeners set while binding.
        RecyclerView.ViewHolder vh = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(vh, position);
        return vh.itemView;
    }

    /** The row (of a picker list) whose option title reads the text, once the list shows it. */
    static View row(RecyclerView list, String title) throws Exception {
        // A one-element array lets the lambda store the found row, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        AppDriver.until(() -> (found[0] = find(list, title)) != null, 5000);
        return found[0];
    }

    static View find(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView t = row.findViewById(R.id.option_title_text_view);
            // Picker rows show their title in option_title_text_view and date rows in
            // custom_title; a row with neither would throw here.
            if (t == null) t = row.findViewById(R.id.custom_title);
            if (title.equals(t.getText().toString())) return row;
        }
        return null;
    }

    /** The filter screen's row: section, then row within it. */
    static View filterRow(GlobalFilterFragment filter, int section, int index) {
        RecyclerView sections = filter.getView().findViewById(R.id.list);
        return row((RecyclerView) row(sections, section).findViewById(R.id.global_section_row_list), index);
    }

    /** Waits until the filter screen's row shows the text as its value. */
    static void shows(GlobalFilterFragment filter, int section, int index, String text) throws Exception {
        try {
            // The wait gives the screen up to 5 s to show the text.
            AppDriver.until(() -> text.equals(shown(filter, section, index)), 5000);
        } catch (AssertionError e) {
            // When the wait fails with an AssertionError, assertEquals fails again with the
            // expected and actual value in its message.
            assertEquals(text, shown(filter, section, index));
        }
    }

    static String shown(GlobalFilterFragment filter, int section, int index) {
        RecyclerView sections = filter.getView().findViewById(R.id.list);
        // Returns null while the section list is unbound or has too few sections, so callers can
        // poll without an exception.
        if (sections.getAdapter() == null || sections.getAdapter().getItemCount() <= section) return null;
        return ((TextView) filterRow(filter, section, index).findViewById(R.id.global_selected_value_title)).getText().toString();
    }

    /** Taps a filter row and returns the picker list it opens. */
    RecyclerView pick(GlobalFilterFragment filter, int section, int index) throws Exception {
        // Waits until the row can be read before tapping it.
        AppDriver.until(() -> shown(filter, section, index) != null, 5000);
        filterRow(filter, section, index).performClick();
        AppDriver.idle();
        // The picker opened by the tap is taken to be the last fragment.
        Fragment picker = map.getSupportFragmentManager().getFragments().get(map.getSupportFragmentManager().getFragments().size() - 1);
        RecyclerView list = picker.getView().findViewById(R.id.global_filter_row_detail_list_view);
        // Date pickers use a different list id from the other pickers.
        return list != null ? list : picker.getView().findViewById(R.id.global_filter_date_list_view);
    }

    static void tick(RecyclerView list, String title) throws Exception {
        ((CheckBox) row(list, title).findViewById(R.id.checkbox_row_detail_option)).performClick();
    }

    void listShows(int count) throws Exception {
        AppDriver.until(() -> trackers.getAdapter().getItemCount() == count, 10000);
    }

    @Test
    public void narrowingByGroupNarrowsTheMapsTrackerList() throws Exception {
        GlobalFilterFragment filter = openFilter();
        shows(filter, 1, 0, "All");
        shot("global-filter");
        RecyclerView groups = pick(filter, 1, 0);
        tick(groups, "North Yard");
        // The group picker offers 4 options.
        assertEquals(4, groups.getAdapter().getItemCount());
        // Picking North Yard leaves 2 of the 3 trackers.
        listShows(2);
        shot("global-filter-groups");
        shows(filter, 1, 0, "1 Selected");
    }

    @Test
    public void typeAndStatusPickersKeepAllExclusive() throws Exception {
        GlobalFilterFragment filter = openFilter();
        RecyclerView types = pick(filter, 2, 0);
        tick(types, "Asset");
        listShows(1);
        // Ticking Vehicle after Asset adds to the pick: all 3 trackers return.
        tick(types, "Vehicle");
        listShows(3);
        shows(filter, 2, 0, "2 Selected");
        // Unticking every type leaves "All".
        tick(types, "Asset");
        tick(types, "Vehicle");
        shows(filter, 2, 0, "All");

        RecyclerView statuses = pick(filter, 2, 1);
        tick(statuses, "Stopped");
        // One status leaves 1 tracker; adding Moving makes 2.
        listShows(1);
        tick(statuses, "Moving");
        listShows(2);
        // The last status can't be unticked; "All" replaces the rest.
        tick(statuses, "Moving");
        tick(statuses, "Stopped");
        listShows(1);
        shows(filter, 2, 1, "Stopped");
        tick(statuses, "All");
        listShows(3);
        shows(filter, 2, 1, "All");
        // No tracker is offline: the list empties.
        tick(statuses, "Offline/Not Active");
        listShows(0);
    }

    @Test
    public void aGroupChangeResetsTrackersAndAllGroupsComesBack() throws Exception {
        GlobalFilterFragment filter = openFilter();
        shows(filter, 3, 1, "All");
        RecyclerView groups = pick(filter, 1, 0);
        tick(groups, "South Yard");
        shows(filter, 3, 1, "Trailer A");
        listShows(1);
        // Unticking the only group leaves none: every group is selected again.
        tick(groups, "South Yard");
        shows(filter, 1, 0, "All");
        shows(filter, 3, 1, "All");
        listShows(3);
    }

    @Test
    public void presetsAreCreatedSelectedAndCleared() throws Exception {
        GlobalFilterFragment filter = openFilter();
        shows(filter, 0, 0, "None");
        RecyclerView groups = pick(filter, 1, 0);
        tick(groups, "South Yard");
        listShows(1);
        back();

        // A new preset with an empty title starts with everything.
        filter.getView().findViewById(R.id.create_preset_button).performClick();
        AppDriver.idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no title typed creates the preset.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(filter, 0, 0, "");
        listShows(3);
        shows(filter, 3, 1, "All");

        // Picking "None" again brings back its narrowing.
        RecyclerView presets = pick(filter, 0, 0);
        tick(presets, "None");
        assertEquals(2, presets.getAdapter().getItemCount());
        listShows(1);
        shows(filter, 0, 0, "None");
        back();

        // Clear drops the narrowing of the selected preset.
        clear(filter);
        listShows(3);
        shows(filter, 1, 0, "All");
    }

    @Test
    public void trackerAndAlertTypePickersNarrowFromAllAndBack() throws Exception {
        GlobalFilterFragment filter = openFilter();
        shows(filter, 3, 1, "All");
        RecyclerView trackerList = pick(filter, 3, 1);
        // The All box sits beside the list in its parent, not in a row.
        CheckBox all = ((View) trackerList.getParent()).findViewById(R.id.all_checkbox);
        // While everything is selected, All is shown checked and cannot be tapped.
        assertTrue(all.isChecked() && !all.isEnabled());
        tick(trackerList, "Van 3");
        shows(filter, 3, 1, "Van 3");
        shot("global-filter-trackers");
        // Polled until All is unchecked and tappable again after the tick.
        AppDriver.until(() -> !all.isChecked() && all.isEnabled(), 5000);
        all.performClick();
        shows(filter, 3, 1, "All");
        back();

        RecyclerView types = pick(filter, 4, 0);
        tick(types, "Speeding");
        shows(filter, 4, 0, "Speeding");
        // Unticking the only type leaves none: every type is selected again.
        tick(types, "Speeding");
        shows(filter, 4, 0, "All");
    }

    @Test
    public void dateRangesIncludingACustomOne() throws Exception {
        GlobalFilterFragment filter = openFilter();
        shows(filter, 3, 0, "Last 30 Days");
        RecyclerView dates = pick(filter, 3, 0);
        // The default zone is saved so finally can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        // The screen reads the picker's UTC midnights for a time zone west of UTC, as its users'.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            tick(dates, "Custom");
            AppDriver.idle();
            // The picker is found by the tag it was shown with.
            MaterialDatePicker<?> picker = (MaterialDatePicker<?>) map.getSupportFragmentManager().findFragmentByTag("Date Range Picker");
            // The private dateSelector field is read by reflection so days can be selected without
            // tapping the calendar; the first select sets the start, the second the end.
            Field field = MaterialDatePicker.class.getDeclaredField("dateSelector");
            field.setAccessible(true);
            DateSelector<?> days = (DateSelector<?>) field.get(picker);
            days.select(utcDay(2026, Calendar.DECEMBER, 1));
            days.select(utcDay(2026, Calendar.DECEMBER, 5));
            picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            // The label shows both days in the screen's format once confirmed.
            shows(filter, 3, 0, "Dec 01, 2026 - Dec 05, 2026");
            shot("global-filter-dates");
            // A fixed range drops the custom one.
            tick(dates, "Last 7 Days");
            shows(filter, 3, 0, "Last 7 Days");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Waits until the alerts list has the sections and the driver quick filter reads the value. */
    static void alertsShow(RecyclerView sections, TextView drivers, int count, String value) throws Exception {
        AppDriver.until(() -> sections.getAdapter().getItemCount() == count && value.equals(drivers.getText().toString()), 10000);
    }

    @Test
    public void driverPickerNarrowsTheAlertsAllIsExclusiveAndAGroupChangeResetsIt() throws Exception {
        // Before login, the seeded tracker with driverId 6002 gets app driver 8004, giving the
        // driver picker a second driver.
        for (com.google.gson.JsonElement t : server.data().getAsJsonArray("trackers")) {
            if (t.getAsJsonObject().get("driverId").getAsLong() == 6002) t.getAsJsonObject().addProperty("appDriverId", 8004);
        }
        loginAs("manager", "manager1").findViewById(R.id.tab_alerts).performClick();
        // From here map is the alerts activity, so top() searches its fragments.
        map = app.waitFor(AlertsTabActivity.class, 10000);
        RecyclerView sections = map.findViewById(R.id.alerts_recycler_view);
        TextView value = map.findViewById(R.id.driver_quick_filter_selected_value);
        // With all drivers the alerts list has 4 sections and the chip reads All.
        alertsShow(sections, value, 4, "All");

        map.findViewById(R.id.driver_quick_filter_button).performClick();
        View picker = top(DriverFilterListViewFragment.class).getView();
        RecyclerView drivers = picker.findViewById(R.id.global_filter_row_detail_list_view);
        CheckBox all = picker.findViewById(R.id.all_checkbox);
        // The picker lists the 2 drivers.
        AppDriver.until(() -> drivers.getAdapter().getItemCount() == 2, 5000);
        assertTrue(all.isChecked() && !all.isEnabled());
        // From All, the tapped driver is the only one left.
        tick(drivers, "Ava Reed");
        alertsShow(sections, value, 1, "1");
        assertTrue(!all.isChecked() && all.isEnabled());
        // Unticking the only driver leaves none, which narrows nothing.
        tick(drivers, "Ava Reed");
        // With no driver ticked the chip reads None and all 4 sections return.
        alertsShow(sections, value, 4, "None");
        tick(drivers, "Dan Berg");
        alertsShow(sections, value, 2, "1");
        // Tapping All clears the single pick and restores every section.
        all.performClick();
        alertsShow(sections, value, 4, "All");
        tick(drivers, "Dan Berg");
        alertsShow(sections, value, 2, "1");

        // A group change selects every driver of the group's trackers again.
        map.onBackPressed();
        map.findViewById(R.id.group_quick_filter_button).performClick();
        tick(top(GroupFilterListViewFragment.class).getView().findViewById(R.id.global_filter_row_detail_list_view), "North Yard");
        // North Yard's drivers are all selected again, so the chip reads All and 3 sections
        // remain.
        alertsShow(sections, value, 3, "All");
    }

    /**
     * Returns the epoch millis of midnight UTC on the given day; month is Calendar's 0-based
     * constant, so utcDay(2026, Calendar.DECEMBER, 1) is December 1 at 00:00 UTC.
     */
    static long utcDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including the time of day, before the date is set.
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }
}
