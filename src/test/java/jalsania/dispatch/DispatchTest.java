/*
 * Exercises the dispatch tab under Robolectric as a manager and as a driver. It covers listing
 * jobs per tab, creating a job through the form and its driver and state pickers, moving a job
 * through received, working, completed and cancelled, reassigning it, and restoring an open job
 * after the process ends. open logs in and keeps the tab activity and its jobs list in fields the
 * helpers read. row, top and menu idle or poll until the UI settles, and job reads the server's
 * stored work orders, so the tests check both the screen and the data the app sent.
 */
package jalsania.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jalsania.AppTest;
import jalsania.activities.tabs.dispatch.DispatchTabActivity;
import jalsania.activities.tabs.dispatch.new_job.NewDispatchJobFragment;
import jalsania.activities.tabs.dispatch.selected_job.SelectedDispatchJobFragment;
import jalsania.messaging.Tabs;
import stubs.robolectric.AppDriver;

public class DispatchTest extends AppTest {

    /**
     * Set by open, or directly by the test that builds the activity itself.
     */
    private DispatchTabActivity tab;
    private RecyclerView jobs;

    private void open(String user, String password) throws Exception {
        // Tabs.open switches the logged-in activity to the dispatch tab and returns it as a
        // DispatchTabActivity.
        tab = Tabs.open(app, loginAs(user, password), R.id.tab_dispatch, DispatchTabActivity.class);
        jobs = tab.findViewById(R.id.jobs_recyclerview);
    }

    /** Taps the jobs tab (0 my jobs, 1 all jobs) and waits for its list to hold count rows. */
    private void showJobs(int tabIndex, int count) throws Exception {
        ((TabLayout) tab.findViewById(R.id.tabs)).getTabAt(tabIndex).view.performClick();
        // The count must match exactly, so the manager's my jobs tab is awaited with 0.
        AppDriver.until(() -> jobs.getAdapter().getItemCount() == count, 10000);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only returns laid-out holders, so the list is scrolled
        // and idled first; a position past the end still yields null and throws.
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen on top in the dispatch content area, once it is of the given class. */
    private <T extends Fragment> T top(Class<T> type) throws Exception {
        // Polls (limit 5000) until the content area holds a fragment of the type, then idles so
        // pending work such as creating its view has run before callers use getView().
        AppDriver.until(() -> type.isInstance(tab.getSupportFragmentManager().findFragmentById(R.id.dispatch_content_view)), 5000);
        AppDriver.idle();
        return type.cast(tab.getSupportFragmentManager().findFragmentById(R.id.dispatch_content_view));
    }

    /**
     * performIdentifierAction runs the item's action as a tap would; the idle lets the resulting
     * toast or fragment change happen before the caller checks.
     */
    private void menu(Fragment screen, int toolbar, int item) {
        ((MaterialToolbar) screen.getView().findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    /** Opens the driver picker from the job form and saves the driver in the given row. */
    private void pickDriver(NewDispatchJobFragment form, int position) throws Exception {
        form.getView().findViewById(R.id.job_assignee_button_layout).performClick();
        // The picker replaces the form in the content area and must list two drivers; the tests
        // below find Ava Reed at row 0.
        Fragment picker = top(jalsania.activities.tabs.dispatch.new_job.select_one_driver.SelectOneDriverFragment.class);
        RecyclerView drivers = picker.getView().findViewById(R.id.drivers_recyclerview);
        AppDriver.until(() -> drivers.getAdapter().getItemCount() == 2, 10000);
        row(drivers, position).performClick();
        shot("dispatch-driver-picker");
        // Saving returns to the form with the chosen driver filled in.
        menu(picker, R.id.toolbar, R.id.save);
    }

    private JsonObject job(long id) {
        // Returns null when no work order has the id, so a caller that then reads a field fails
        // with a NullPointerException.
        for (JsonElement w : server.data().getAsJsonArray("workOrders")) {
            if (w.getAsJsonObject().get("workOrderId").getAsLong() == id) return w.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void managerSeesAllJobsAndOwnJobsApart() throws Exception {
        open("manager", "manager1");
        // All jobs holds three work orders: row 0 is a sent job still marked new, row 1 a working
        // one without the new dot.
        showJobs(1, 3);
        View first = row(jobs, 0);
        shot("dispatch-jobs");
        assertEquals("Deliver pallets", text(first, R.id.work_order_name));
        assertEquals("Dan Berg", text(first, R.id.driver_name));
        assertTrue(text(first, R.id.status).startsWith("Sent ("));
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_status_dot).getVisibility());
        assertEquals("Ava Reed", text(row(jobs, 1), R.id.driver_name));
        assertTrue(text(row(jobs, 1), R.id.status).startsWith("Working ("));
        assertEquals(View.GONE, row(jobs, 1).findViewById(R.id.new_status_dot).getVisibility());
        // The manager has no jobs of their own, so the my jobs tab empties to zero rows.
        showJobs(0, 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.new_dispatch_job_button).getVisibility());
    }

    @Test
    public void driverSeesOnlyTheirOwnJobsAndCannotCreateOne() throws Exception {
        open("driver", "driver1");
        // A driver gets a single tab, so the test waits on the list directly instead of tapping a
        // tab.
        AppDriver.until(() -> jobs.getAdapter().getItemCount() == 2, 10000);
        assertEquals(1, ((TabLayout) tab.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Return empties", text(row(jobs, 1), R.id.work_order_name));
        assertEquals(View.GONE, tab.findViewById(R.id.new_dispatch_job_button).getVisibility());
    }

    @Test
    public void createsAJobOnceDriverAddressAndSubjectAreGiven() throws Exception {
        open("manager", "manager1");
        tab.findViewById(R.id.new_dispatch_job_button).performClick();
        NewDispatchJobFragment form = top(NewDispatchJobFragment.class);
        View view = form.getView();
        // Each send with a field missing shows a toast for the first missing one, in the order
        // driver, street, city, state, zipcode, subject; the test fills them one at a time to walk
        // that order.
        menu(form, R.id.dispatch_toolbar, R.id.send);
        assertEquals("No driver selected", ShadowToast.getTextOfLatestToast());

        pickDriver(form, 0);
        assertEquals("Ava Reed", text(view, R.id.job_assignee_selected_text_view));
        menu(form, R.id.dispatch_toolbar, R.id.send);
        assertEquals("Please enter a street name", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.address_street_line_1_edit_text)).setText("500 Main St");
        menu(form, R.id.dispatch_toolbar, R.id.send);
        assertEquals("Please enter a city", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.address_city_line_edit_text)).setText("Ames");
        menu(form, R.id.dispatch_toolbar, R.id.send);
        assertEquals("Please select a state)", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.address_state_line_button).performClick();
        Fragment states = top(jalsania.activities.tabs.dispatch.new_job.select_one_state.SelectOneStateFragment.class);
        // The state picker lists states in UsaState's declared order, so IA's ordinal is Iowa's
        // row; the list reuses the drivers_recyclerview id.
        View iowa = row(states.getView().findViewById(R.id.drivers_recyclerview), com.jalsania.android.core.util.UsaState.IA.ordinal());
        assertEquals("Iowa", text(iowa, R.id.option_title));
        iowa.performClick();
        shot("dispatch-state-picker");
        menu(states, R.id.toolbar, R.id.save);
        // The form shows the state code, not the name.
        assertEquals("IA", text(view, R.id.state_selected_text_view));

        menu(form, R.id.dispatch_toolbar, R.id.send);
        assertEquals("Please enter a zipcode", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.address_zipcode_line_edit_text)).setText("50010");
        menu(form, R.id.dispatch_toolbar, R.id.send);
        assertEquals("Please enter a subject", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.subject_field_edit_text)).setText("Drop off parts");
        shot("dispatch-new-job");
        menu(form, R.id.dispatch_toolbar, R.id.send);

        // The job is sent asynchronously, so this waits for the toast; all jobs then holds a
        // fourth row, with the new job first.
        AppDriver.until(() -> "Job created".equals(ShadowToast.getTextOfLatestToast()), 10000);
        showJobs(1, 4);
        assertEquals("Drop off parts", text(row(jobs, 0), R.id.work_order_name));
        assertEquals("Ava Reed", text(row(jobs, 0), R.id.driver_name));
        // 7104 is the id the new work order gets on the server, and 8004 is the driver id of Ava
        // Reed, picked from row 0.
        JsonObject created = job(7104);
        assertEquals(8004, created.get("appDriverId").getAsInt());
        // The four address fields are joined with | so that one assertion compares them all.
        assertEquals("500 Main St|Ames|IA|50010", created.get("street1").getAsString() + "|" + created.get("city").getAsString()
                + "|" + created.get("stateCode").getAsString() + "|" + created.get("postalCode").getAsString());
    }

    @Test
    public void anOpenJobShowsAgainWhenTheAppReturnsAfterItsProcessEnded() throws Exception {
        loginAs("driver", "driver1");
        // Built directly rather than through Tabs.open, so the controller is at hand for
        // restoredAfterProcessEnd, which returns the rebuilt instance.
        org.robolectric.android.controller.ActivityController<DispatchTabActivity> first =
                org.robolectric.Robolectric.buildActivity(DispatchTabActivity.class).setup();
        tab = first.get();
        jobs = tab.findViewById(R.id.jobs_recyclerview);
        AppDriver.until(() -> jobs.getAdapter().getItemCount() == 2, 10000);
        row(jobs, 0).performClick();
        top(SelectedDispatchJobFragment.class);
        tab = restoredAfterProcessEnd(first, DispatchTabActivity.class);
        // The restored activity must bring back the selected job screen and its address without
        // the row being tapped again.
        assertEquals("1200 Grand Ave, Des Moines, IA 50309", text(top(SelectedDispatchJobFragment.class).getView(), R.id.location_address_text_view));
    }

    @Test
    public void driverReceivesWorksAndCompletesAJobAndGetsDirections() throws Exception {
        open("driver", "driver1");
        AppDriver.until(() -> jobs.getAdapter().getItemCount() == 2, 10000);
        row(jobs, 0).performClick();
        SelectedDispatchJobFragment screen = top(SelectedDispatchJobFragment.class);
        View view = screen.getView();
        // Opening the job as its driver marks it received, and the server's statusCode turns to
        // REC.
        AppDriver.until(() -> view.findViewById(R.id.recieved_layout).getVisibility() == View.VISIBLE, 10000);
        assertEquals("REC", job(7101).get("statusCode").getAsString());
        assertEquals("1200 Grand Ave, Des Moines, IA 50309", text(view, R.id.location_address_text_view));
        shot("dispatch-job-received");
        // Cancel and reassign stay hidden for a driver.
        assertEquals(View.GONE, view.findViewById(R.id.cancel_job_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.reassign_button).getVisibility());

        view.findViewById(R.id.mark_as_working_button).performClick();
        // Each step waits for its button to hide before checking the toast and the next layout.
        AppDriver.until(() -> view.findViewById(R.id.mark_as_working_button).getVisibility() == View.GONE, 10000);
        assertEquals("Job Marked Working", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.findViewById(R.id.working_layout).getVisibility());
        view.findViewById(R.id.mark_as_complete_button).performClick();
        AppDriver.until(() -> view.findViewById(R.id.mark_as_complete_button).getVisibility() == View.GONE, 10000);
        assertEquals("Job Completed", ShadowToast.getTextOfLatestToast());
        assertEquals("CMP", job(7101).get("statusCode").getAsString());
        shot("dispatch-job-completed");

        // No app handles the geo intent yet, so the first tap only shows the toast.
        view.findViewById(R.id.address_share_button).performClick();
        assertEquals("Download Google Maps to open this address", ShadowToast.getTextOfLatestToast());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // Registers a Maps activity with a VIEW filter for the geo scheme in the shadow package
        // manager, so the second tap's intent resolves and is started.
        shadowOf(tab.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(tab.getPackageManager()).addIntentFilterForActivity(maps, geo);
        view.findViewById(R.id.address_share_button).performClick();
        // The address goes into the query percent-encoded, spaces as %20 and the comma as %2C, so
        // "Grand Ave," becomes Grand%20Ave%2C.
        assertEquals("geo:0,0?q=1200%20Grand%20Ave%2C%20Des%20Moines%2C%20IA%2050309",
                shadowOf(tab).getNextStartedActivity().getDataString());

        tapWord(view, "Back");
        // Back in the list, row 0 must show the completed status.
        AppDriver.until(() -> text(row(jobs, 0), R.id.status).startsWith("Completed ("), 10000);
    }

    @Test
    public void managerCancelsAJobThatThenCannotBeCompletedAndReassignsAnother() throws Exception {
        open("manager", "manager1");
        showJobs(1, 3);
        // Row 1 of all jobs is the working job 7102, where a manager sees no mark as working
        // button.
        row(jobs, 1).performClick();
        SelectedDispatchJobFragment working = top(SelectedDispatchJobFragment.class);
        View view = working.getView();
        assertEquals(View.GONE, view.findViewById(R.id.mark_as_working_button).getVisibility());
        view.findViewById(R.id.cancel_job_button).performClick();
        AppDriver.until(() -> "Job Cancelled".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("CAN", job(7102).get("statusCode").getAsString());
        // Completing a cancelled job is refused: the failure toast shows and the server keeps CAN.
        view.findViewById(R.id.mark_as_complete_button).performClick();
        AppDriver.until(() -> "Not able to update the job".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("CAN", job(7102).get("statusCode").getAsString());
        tapWord(view, "Back");
        AppDriver.until(() -> text(row(jobs, 1), R.id.status).startsWith("Canceled ("), 10000);

        // Row 0 is the sent job 7101, at this point Dan Berg's.
        row(jobs, 0).performClick();
        View sent = top(SelectedDispatchJobFragment.class).getView();
        sent.findViewById(R.id.reassign_button).performClick();
        NewDispatchJobFragment form = top(NewDispatchJobFragment.class);
        assertEquals("Reassign Dispatch Job", ((MaterialToolbar) form.getView().findViewById(R.id.dispatch_toolbar)).getTitle().toString());
        // Reassigning reuses the job form under a different title with the address locked, so only
        // the driver can change.
        assertFalse(form.getView().findViewById(R.id.address_street_line_1_edit_text).isEnabled());
        pickDriver(form, 0);
        menu(form, R.id.dispatch_toolbar, R.id.send);
        AppDriver.until(() -> "Job was reassigned".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The same job 7101 now carries Ava Reed's id, and the list row follows once it reloads.
        assertEquals(8004, job(7101).get("appDriverId").getAsInt());
        AppDriver.until(() -> "Ava Reed".equals(text(row(jobs, 0), R.id.driver_name)), 10000);
    }
}
