/*
 * Drives the bottom tab bar and the More tab by logging in as different users and tapping real
 * views, then compares what shows against expected strings. The helpers bar and titles turn the
 * navigation menu and the More list into comma-joined strings, so one assertion checks order,
 * visibility and the checked tab at once. tapTab and openMore move between tab activities by
 * clicking the bar's item views, and each step is followed by AppDriver.idle before a screen is
 * read. The reorder test reaches the list's ItemTouchHelper callback by reflection and feeds it
 * moves directly, then checks the bar and which tab a fresh start opens.
 */
package jalsania.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jalsania.AppTest;
import jalsania.activities.splash.InitialActivity;
import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.more.MoreTabActivity;
import jalsania.activities.tabs.my_account.MyAccountTabActivity;
import jalsania.activities.tabs.alerts.AlertsTabActivity;
import stubs.robolectric.AppDriver;

/** Jobs of the tab bar and the More tab: the bar per role, More's list, and reordering the tabs. */
public class TabsTest extends AppTest {

    /** The bar's titles in order as they show ("?" for a tab whose title doesn't), the checked one marked with '*'. */
    static String bar(TabActivity tab) {
        BottomNavigationView nav = tab.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            ArrayList<View> words = new ArrayList<>();
            // Finds the item's own view inside the bar and collects its descendants whose text
            // equals the menu title; a title set on the menu but not laid out yields no matching
            // view, so it prints as "?".
            nav.findViewById(menu.getItem(i).getItemId()).findViewsWithText(words, menu.getItem(i).getTitle(), View.FIND_VIEWS_WITH_TEXT);
            // View.isShown is true only when the view and every ancestor are visible, so a label
            // hidden by the bar counts as not shown.
            boolean shown = words.stream().anyMatch(View::isShown);
            // For example, with Map checked and all labels visible the string starts
            // "Map*,Reports".
            sb.append(i > 0 ? "," : "").append(shown ? menu.getItem(i).getTitle() : "?").append(menu.getItem(i).isChecked() ? "*" : "");
        }
        return sb.toString();
    }

    /**
     * Reads items from the adapter rather than from visible rows, so entries scrolled out of view
     * still count; each item is joined by its string form in adapter order.
     */
    static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? "," : "").append(list.getAdapter().getItem(i));
        }
        return sb.toString();
    }

    static void tapTab(TabActivity tab, int id) {
        // Clicks the item's view in the bar, so the bar's own click handling runs instead of a
        // programmatic menu selection.
        tab.findViewById(R.id.nav_view).findViewById(id).performClick();
    }

    /**
     * Idles after app.waitFor returns, matching the pattern used before every screen read in these
     * tests.
     */
    MoreTabActivity openMore(TabActivity tab) throws Exception {
        tapTab(tab, R.id.tab_more);
        MoreTabActivity more = app.waitFor(MoreTabActivity.class, 10000);
        AppDriver.idle();
        return more;
    }

    static ListView moreList(MoreTabActivity more) {
        return more.findViewById(R.id.moreNavigationTabListView);
    }

    @Test
    public void barShowsTheManagersTabsAndOpensTheOneTapped() throws Exception {
        TabActivity map = loginAs("manager", "manager1");
        AppDriver.idle();
        // The manager's bar has five items, Map first and checked, More last.
        assertEquals("Map*,Reports,Alerts,Driver Mgmt,More", bar(map));
        tapTab(map, R.id.tab_alerts);
        TabActivity alerts = app.waitFor(AlertsTabActivity.class, 10000);
        AppDriver.idle();
        // Tapping Alerts starts a different TabActivity, so the bar is read from the new activity,
        // where Alerts is now the checked item.
        assertEquals("Map,Reports,Alerts*,Driver Mgmt,More", bar(alerts));
    }

    @Test
    public void driverGetsReportCardAndOwnDriverManagement() throws Exception {
        TabActivity map = loginAs("driver", "driver1");
        AppDriver.idle();
        // The driver sees Report Card where the manager sees Reports, while the More list keeps
        // the same four entries.
        assertEquals("Map*,Report Card,Alerts,Driver Mgmt,More", bar(map));
        assertEquals("Maintenance,Messaging,Dispatch,My Account", titles(moreList(openMore(map))));
    }

    @Test
    public void withoutDispatchNoMessagingDispatchOrDriverManagement() throws Exception {
        TabActivity map = loginAs("limited", "limited1");
        AppDriver.idle();
        assertEquals("Map*,Reports,Alerts,Maintenance,More", bar(map));
    }

    @Test
    public void moreListsTheOtherTabsAndOpensTheOneTapped() throws Exception {
        MoreTabActivity more = openMore(loginAs("manager", "manager1"));
        ListView list = moreList(more);
        assertEquals("Maintenance,Messaging,Dispatch,My Account", titles(list));
        shot("more");
        // Position 3 is My Account; performItemClick with a freshly built row view makes the
        // list's item click listener run.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getAdapter().getItemId(3));
        TabActivity account = app.waitFor(MyAccountTabActivity.class, 10000);
        AppDriver.idle();
        shot("my-account-tab");
        // My Account was opened from the More list, so More stays the checked bar item rather than
        // one of the four main tabs.
        assertEquals("Map,Reports,Alerts,Driver Mgmt,More*", bar(account));
    }

    @Test
    public void reorderingTabsChangesTheBarAndTheNextStart() throws Exception {
        MoreTabActivity more = openMore(loginAs("limited", "limited1"));
        tapMenu(more, R.id.action_edit);
        AppDriver.idle();
        assertEquals("Reorder Tabs", more.getSupportActionBar().getTitle());
        RecyclerView edit = more.findViewById(R.id.moreEditableTabListView);
        assertEquals(View.VISIBLE, edit.getVisibility());
        shot("more-reorder");

        // Drag My Account from the last row up to the first, one row at a time as a drag moves.
        ItemTouchHelper.Callback drag = dragCallback(edit);
        // Four onMove steps carry the held row from index 4 to 0, and clearView then ends the drag
        // as a release would.
        drag.clearView(edit, drag(drag, edit, 4, 0));
        tapMenu(more, R.id.action_done);
        AppDriver.idle();

        assertEquals("More", more.getSupportActionBar().getTitle());
        // My Account now takes the first bar slot and Maintenance falls into the More list; More
        // stays checked because this screen is More.
        assertEquals("My Account,Map,Reports,Alerts,More*", bar(more));
        assertEquals("Maintenance", titles(moreList(more)));

        // The next start opens the new first tab.
        app.launch(InitialActivity.class);
        TabActivity first = app.waitFor(TabActivity.class, 30000);
        // The assertion message carries the class actually opened, so a wrong start tab is named
        // in the failure.
        assertTrue(first.getClass().getName(), first instanceof MyAccountTabActivity);
    }

    /** Taps the action bar's item (its view, or the item itself where the bar shows no view). */
    static void tapMenu(MoreTabActivity more, int id) {
        // Searches the whole window because the action item's view sits in the toolbar, outside
        // the content view; when no view exists, the handler is called directly with a menu item
        // that carries only the id.
        View item = more.getWindow().getDecorView().findViewById(id);
        if (item != null) item.performClick();
        else more.onOptionsItemSelected(new RoboMenuItem(id));
    }

    static RecyclerView.ViewHolder drag(ItemTouchHelper.Callback drag, RecyclerView list, int from, int to) {
        RecyclerView.ViewHolder held = list.findViewHolderForAdapterPosition(from);
        // Moves one adapter position per step in either direction, as a real drag swaps with
        // neighbours; from 4 to 0 the targets are 3, 2, 1, then 0.
        for (int at = from; at != to; at += from < to ? 1 : -1) {
            // The target holder is looked up fresh at each step, while held stays the same holder
            // as it moves.
            drag.onMove(list, held, list.findViewHolderForAdapterPosition(from < to ? at + 1 : at - 1));
            AppDriver.idle();
        }
        // Returned so the caller can pass the dragged holder to clearView.
        return held;
    }

    /** The drag callback the screen attached to its list (ItemTouchHelper sits among the list's decorations). */
    static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // mCallback is private in ItemTouchHelper, so reflection is the only way to reach
                // the callback from the list.
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        // Fails the test when the list has no ItemTouchHelper among its decorations.
        throw new AssertionError("no drag helper");
    }
}
