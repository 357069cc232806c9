/*
 * Drives the older screens end to end under Robolectric and checks the results in the test
 * server's JSON data as well as in the views. Each test logs in as the manager or the driver,
 * clicks through activities and fragments, and hands activity results back by hand where the flow
 * needs it. Server work runs in the background, so outcomes are awaited with AppDriver.until polls
 * of up to 20 seconds. The order and tracker helpers search server.data() afresh on each call, so
 * every poll sees current values. The @After hook finishes chained background loads so none spill
 * into the next test.
 */
package jalsania.oldwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.evneza.R;
import com.google.gson.JsonObject;
import com.jalsania.android.core.util.UsaState;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.views.HelpContact;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.MyAccountActivity;
import com.jalsania.android.core.views.management.AppDriverDetailsActivity;
import com.jalsania.android.core.views.management.AppDriverDetailsFragment;
import com.jalsania.android.core.views.management.DriverManagementActivity;
import com.jalsania.android.core.views.map.MapDriverListActivity;
import com.jalsania.android.core.views.messaging.MessageReplyActivity;
import com.jalsania.android.core.views.dispatch.DispatchActivity;
import com.jalsania.android.core.views.dispatch.DispatchMainFragment;
import com.jalsania.android.core.views.workorders.CreateWorkOrderActivity;
import com.jalsania.android.core.views.workorders.ReassignWorkOrderActivity;
import com.jalsania.android.core.views.workorders.WorkOrdersActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jalsania.AppTest;
import jalsania.activities.tabs._tab_generic.TabActivity;
import stubs.robolectric.AppDriver;

/** Older screens: work orders, dispatch jobs, messaging, driver management and the account. */
public class OldWorkTest extends AppTest {

    /** Logs in, then opens the older home screen as the older navigation bar's home button does. */
    MainActivity home(String user) throws Exception {
        // Passwords are the user name plus "1", so home("manager") logs in with manager1.
        loginAs(user, user + "1");
        MainActivity home = app.launch(MainActivity.class);
        // Idles before returning, so the caller's findViewById and clicks act on a settled home
        // screen.
        AppDriver.idle();
        return home;
    }

    /**
     * Linear search of the server's workOrders array by workOrderId that returns the matching
     * element itself. The driver test edits the returned object to change what the server reports.
     */
    JsonObject order(long id) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("workOrders")) {
            if (e.getAsJsonObject().get("workOrderId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        // Null when no work order has the id, as for 7104 before a create request has landed;
        // callers that chain get on it then throw.
        return null;
    }

    /** The dispatch list's driver load starts its work-order load: both finish within the test. */
    @After
    public void finishChainedLoads() throws Exception {
        finishBackgroundTasks();
    }

    @Test
    public void managerListsAllJobsSortedSearchesReassignsAndCancels() throws Exception {
        // The home screen's dispatch entry opens the work-order list for a manager.
        home("manager").findViewById(R.id.mainDispatchTextView).performClick();
        WorkOrdersActivity orders = app.waitFor(WorkOrdersActivity.class, 20000);
        ListView list = orders.findViewById(R.id.work_orders_listView);
        CompoundButton allJobs = orders.findViewById(R.id.work_orders_all_jobs_switch);
        // The all-jobs switch turning visible is taken as the sign that the first load has
        // finished.
        AppDriver.until(() -> allJobs.getVisibility() == View.VISIBLE, 20000);
        assertEquals(0, list.getAdapter().getCount()); // only the manager's own jobs: none
        // Unchecking the switch widens the list from the manager's own jobs to all three. The
        // count is checked with no wait, so the change is visible at once.
        allJobs.setChecked(false);
        assertEquals(3, list.getAdapter().getCount());
        // Fetches the list again through list(...) so its rows are laid out before getChildAt is
        // used.
        list = list(orders, R.id.work_orders_listView);
        // Rows are sorted newest first: Deliver pallets, order 7101, is row 0 and Return empties
        // is row 2.
        assertEquals("Deliver pallets", text(list.getChildAt(0), R.id.work_order_subjectText)); // newest first
        assertEquals("Return empties", text(list.getChildAt(2), R.id.work_order_subjectText));

        // select the sent job, reassign it to Ava
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Selecting a row redraws the list, so the list is fetched and laid out again before the
        // reassign button is looked up in row 0.
        list = list(orders, R.id.work_orders_listView);
        shot("old-work-order-selected");
        list.getChildAt(0).findViewById(R.id.work_order_reassignButton).performClick();
        ReassignWorkOrderActivity pick = app.waitFor(ReassignWorkOrderActivity.class, 20000);
        ListView drivers = list(pick, R.id.work_order_reassign_listView);
        // The picker lists two drivers in no fixed order, so Ava's row is found by its text below.
        AppDriver.until(() -> drivers.getAdapter().getCount() == 2, 20000);
        shot("old-work-order-reassign");
        // Row 0 if its text starts with Ava, else row 1; with exactly two rows this is Ava's row
        // either way.
        int ava = ((TextView) drivers.getChildAt(0)).getText().toString().startsWith("Ava") ? 0 : 1;
        drivers.performItemClick(drivers.getChildAt(ava), ava, 0);
        // The picker's result is delivered by hand. Its result intent is read from the shadow and
        // passed to the list screen's onActivityResult with RESULT_OK; receiveResult matches the
        // request by the intent's component.
        Intent result = shadowOf(pick).getResultIntent();
        shadowOf(orders).receiveResult(new Intent(orders, ReassignWorkOrderActivity.class), Activity.RESULT_OK, result);
        // Reassignment is asynchronous: polls until order 7101 carries Ava's driver id, 8004. The
        // status staying SNT shows that reassigning doesn't reset it.
        AppDriver.until(() -> order(7101).get("appDriverId").getAsLong() == 8004, 20000);
        assertEquals("SNT", order(7101).get("statusCode").getAsString());

        // cancel it
        ListView again = list(orders, R.id.work_orders_listView);
        // Row 0 naming Ava shows that the list refreshed after the reassignment.
        assertEquals("Ava Reed", text(again.getChildAt(0), R.id.work_order_driverNameText));
        again.getChildAt(0).findViewById(R.id.work_order_cancelButton).performClick();
        // Cancelling is asynchronous too: the server's status turns from SNT to CAN.
        AppDriver.until(() -> "CAN".equals(order(7101).get("statusCode").getAsString()), 20000);
    }

    @Test
    public void managerCreatesAWorkOrderOnceTheRequiredFieldsAreFilled() throws Exception {
        home("manager").findViewById(R.id.mainDispatchTextView).performClick();
        WorkOrdersActivity orders = app.waitFor(WorkOrdersActivity.class, 20000);
        // The create item is looked up only after the list has loaded.
        AppDriver.until(() -> orders.findViewById(R.id.work_orders_all_jobs_switch).getVisibility() == View.VISIBLE, 20000);
        // Rebuilds the options menu and idles, so the menu captured by the shadow holds the create
        // item that performIdentifierAction fires.
        orders.invalidateOptionsMenu();
        AppDriver.idle();
        shadowOf(orders).getOptionsMenu().performIdentifierAction(R.id.work_orders_createItem, 0);
        CreateWorkOrderActivity create = app.waitFor(CreateWorkOrderActivity.class, 20000);
        Spinner drivers = create.findViewById(R.id.work_order_recipient_spinner);
        Spinner states = create.findViewById(R.id.work_order_create_state_spinner);
        // Both spinners start with a placeholder row. The drivers spinner holds 1 + 2 = 3 rows,
        // and the states spinner one row per UsaState value plus one.
        AppDriver.until(() -> drivers.getAdapter().getCount() == 3 && states.getAdapter().getCount() == UsaState.values().length + 1, 20000);
        shot("old-work-order-create");

        ((EditText) create.findViewById(R.id.work_order_create_subject)).setText("Deliver tires");
        // With only the subject filled in, sending is refused at once with the required-fields
        // alert. The message is compared with the string resource.
        create.findViewById(R.id.work_order_send_button).performClick();
        assertEquals(create.getString(R.string.work_order_required_fields),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Driver rows start at index 1, after the placeholder. The loop selects whichever of rows
        // 1 and 2 is Ava.
        for (int i = 1; i < 3; i++) {
            if (((com.jalsania.android.core.models.AppDriver) drivers.getItemAtPosition(i)).getName().startsWith("Ava")) {
                drivers.setSelection(i);
            }
        }
        // State rows are offset by one for the placeholder, so Iowa sits at IA.ordinal() + 1.
        states.setSelection(UsaState.IA.ordinal() + 1);
        ((EditText) create.findViewById(R.id.work_order_create_street1)).setText("1 Main St");
        ((EditText) create.findViewById(R.id.work_order_create_city)).setText("Ames");
        ((EditText) create.findViewById(R.id.work_order_create_zip)).setText("50010");
        create.findViewById(R.id.work_order_send_button).performClick();
        // The activity finishes once the send goes through; the created order is then read back as
        // 7104.
        AppDriver.until(create::isFinishing, 20000);
        JsonObject made = order(7104);
        assertEquals("Deliver tires", made.get("subject").getAsString());
        assertEquals("IA", made.get("stateCode").getAsString());
        assertEquals(8004, made.get("appDriverId").getAsLong());
        // A new order is stored with Ava's id 8004 and starts in SNT.
        assertEquals("SNT", made.get("statusCode").getAsString());
    }

    @Test
    public void driverOpensASentJobWhichCountsAsReceivedThenStartsWorking() throws Exception {
        loginAs("driver", "driver1");
        // DispatchActivity is launched directly, without the home screen.
        DispatchActivity dispatch = app.launch(DispatchActivity.class);
        ListView jobs = dispatch.findViewById(R.id.getWorkOrdersListView);
        // The adapter is null until the first load, so it is checked before getCount. The driver
        // sees 2 of the 3 jobs.
        AppDriver.until(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 2, 20000); // only the driver's own
        ListView shown = list(dispatch, R.id.getWorkOrdersListView);
        // Row order isn't assumed: picks the row whose subject is Deliver pallets.
        int sent = text(shown.getChildAt(0), R.id.txtSubject).equals("Deliver pallets") ? 0 : 1;
        shown.performItemClick(shown.getChildAt(sent), sent, 0);
        // Merely opening a sent job moves it from SNT to REC on the server.
        AppDriver.until(() -> "REC".equals(order(7101).get("statusCode").getAsString()), 20000);
        // The detail fragment with the Working button replaces the list asynchronously.
        AppDriver.until(() -> dispatch.findViewById(R.id.btnWorking) != null, 20000);
        // the server refuses the first tap (the job shows as completed there): the screen stays
        order(7101).addProperty("statusCode", "CMP");
        dispatch.findViewById(R.id.btnWorking).performClick();
        // Keeps the detail fragment, both to read its task field and to check it is still shown
        // after the refusal.
        androidx.fragment.app.Fragment detail = dispatch.getSupportFragmentManager().findFragmentById(R.id.viewcontainer);
        // Reads the fragment's setDispatchJobStatusAsyncTask field through field(...) and waits
        // for FINISHED, because a refusal changes no view that could be polled.
        AppDriver.until(() -> ((android.os.AsyncTask<?, ?, ?>) field(detail, "setDispatchJobStatusAsyncTask")).getStatus() == android.os.AsyncTask.Status.FINISHED, 20000);
        AppDriver.idle();
        // The same fragment instance is still in the container: a refused status change doesn't
        // navigate away.
        assertEquals(detail, dispatch.getSupportFragmentManager().findFragmentById(R.id.viewcontainer));
        // Puts the status back to REC so the retry is accepted.
        order(7101).addProperty("statusCode", "REC");
        // and a second tap asks again
        dispatch.findViewById(R.id.btnWorking).performClick();
        // On success the status becomes WRK.
        AppDriver.until(() -> "WRK".equals(order(7101).get("statusCode").getAsString()), 20000);
        // Back on the list means a DispatchMainFragment in the container and an empty back stack.
        AppDriver.until(() -> dispatch.getSupportFragmentManager().findFragmentById(R.id.viewcontainer) instanceof DispatchMainFragment
                && dispatch.getSupportFragmentManager().getBackStackEntryCount() == 0, 20000); // back on the list
        AppDriver.idle();
        // Order 7103 keeps its CMP status through these changes to 7101.
        assertEquals("CMP", order(7103).get("statusCode").getAsString());
    }

    @Test
    public void managerDispatchesANewJobThenCompletesOneAndCancelsAnother() throws Exception {
        loginAs("manager", "manager1");
        DispatchActivity dispatch = app.launch(DispatchActivity.class);
        // jobs returns null until the list shows 3 jobs, so it serves as the poll condition.
        AppDriver.until(() -> jobs(dispatch, 3) != null, 20000);
        shot("old-dispatch-list");
        // The new-job form opens inside DispatchActivity, so its views are looked up on dispatch.
        dispatch.findViewById(R.id.btnDispatchNewJob).performClick();
        AppDriver.idle();
        Spinner drivers = dispatch.findViewById(R.id.work_order_recipient_spinner);
        // The recipient spinner holds a placeholder and the two drivers.
        AppDriver.until(() -> drivers.getAdapter().getCount() == 3, 20000);
        shot("old-dispatch-new-job");
        // An empty form is refused at once with the required-fields alert.
        dispatch.findViewById(R.id.work_order_send_button).performClick();
        assertEquals(dispatch.getString(R.string.work_order_required_fields), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Ava is either row 1 or row 2, told apart by the item's toString prefix.
        drivers.setSelection(drivers.getItemAtPosition(1).toString().startsWith("Ava") ? 1 : 2);
        ((Spinner) dispatch.findViewById(R.id.work_order_create_state_spinner)).setSelection(UsaState.IA.ordinal() + 1);
        ((EditText) dispatch.findViewById(R.id.work_order_create_subject)).setText("Deliver tires");
        ((EditText) dispatch.findViewById(R.id.work_order_create_street1)).setText("1 Main St");
        ((EditText) dispatch.findViewById(R.id.work_order_create_city)).setText("Ames");
        ((EditText) dispatch.findViewById(R.id.work_order_create_zip)).setText("50010");
        dispatch.findViewById(R.id.work_order_send_button).performClick();
        // Waiting for 4 rows covers both the send and the return to a reloaded list.
        AppDriver.until(() -> jobs(dispatch, 4) != null, 20000); // back on the list, the new job in it
        // The new job went to Ava (8004) and was stored as SNT.
        assertEquals(8004, order(7104).get("appDriverId").getAsLong());
        assertEquals("SNT", order(7104).get("statusCode").getAsString());

        // Pick up trailer, order 7102, is the job in WRK, whose detail offers Mark as complete.
        open(jobs(dispatch, 4), "Pick up trailer"); // working
        // The detail fragment is shown asynchronously, so the button is polled for.
        AppDriver.until(() -> dispatch.findViewById(R.id.btnMarkAsComplete) != null, 20000);
        shot("old-dispatch-detail-working");
        dispatch.findViewById(R.id.btnMarkAsComplete).performClick();
        // Completing sets 7102 to CMP and returns to the list, which still holds 4 jobs.
        AppDriver.until(() -> "CMP".equals(order(7102).get("statusCode").getAsString()) && jobs(dispatch, 4) != null, 20000);
        open(jobs(dispatch, 4), "Deliver pallets"); // sent
        // A sent job's detail offers Cancel instead.
        AppDriver.until(() -> dispatch.findViewById(R.id.btnCancelJob) != null, 20000);
        // a seeded job without a second street line
        assertEquals("1200 Grand Ave \nDes Moines, IA 50309", ((TextView) dispatch.findViewById(R.id.txtLocation)).getText().toString());
        shot("old-dispatch-detail-sent");
        // Cancelling the sent job moves order 7101 to CAN on the server.
        dispatch.findViewById(R.id.btnCancelJob).performClick();
        AppDriver.until(() -> "CAN".equals(order(7101).get("statusCode").getAsString()), 20000);
    }

    /** The dispatch list laid out, once it shows n jobs, else null. */
    static ListView jobs(DispatchActivity dispatch, int n) {
        // Each check matters while until polls: the view may be missing, and the adapter is null
        // until the first load.
        ListView jobs = dispatch.findViewById(R.id.getWorkOrdersListView);
        // Any count other than n yields null, for example 3 while waiting for 4. Otherwise the
        // list is returned with its rows laid out through list(...).
        return jobs != null && jobs.getAdapter() != null && jobs.getAdapter().getCount() == n ? list(dispatch, R.id.getWorkOrdersListView) : null;
    }

    /**
     * Clicks each laid-out row whose subject matches, without stopping at the first match. Rows
     * not yet laid out as children are never found.
     */
    static void open(ListView jobs, String subject) {
        for (int i = 0; i < jobs.getChildCount(); i++) {
            if (text(jobs.getChildAt(i), R.id.txtSubject).equals(subject)) {
                jobs.performItemClick(jobs.getChildAt(i), i, 0);
            }
        }
        // Idles so the detail screen opened by the click is in place for the caller.
        AppDriver.idle();
    }

    @Test
    public void driverRepliesToACachedThreadThroughTheOlderReplyScreen() throws Exception {
        // loginAs returns the tab screen, which serves below as the Context for the service call
        // and the intent.
        TabActivity tab = loginAs("driver", "driver1");
        // Fills the local message store first, since the reply screen is opened on thread 3001
        // from it.
        Registry.getMessagingService().getAndPersistMessages(tab); // as a message push does
        // The thread id goes in as a long under the fragment's thread key, spelled as a literal.
        Intent open = new Intent(tab, MessageReplyActivity.class)
                .putExtra("com.jalsania.android.core.view.messaging.MessageReplyFragment.thread", 3001L);
        // Built directly by Robolectric, so setup runs create, start and resume without any
        // launching screen.
        MessageReplyActivity reply = Robolectric.buildActivity(MessageReplyActivity.class, open).setup().get();
        // The thread's subject appearing shows the cached thread was loaded.
        AppDriver.until(() -> "Gate code".equals(((TextView) reply.findViewById(R.id.messages_replySubjectText)).getText().toString()), 20000);
        shot("old-message-reply", reply.getWindow().getDecorView());
        // An empty body is refused at once with the messaging_body_empty alert.
        reply.findViewById(R.id.messages_reply_send_button).performClick(); // empty body
        assertEquals(reply.getString(R.string.messaging_body_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) reply.findViewById(R.id.messages_reply_body)).setText("On my way");
        reply.findViewById(R.id.messages_reply_send_button).performClick();
        // The screen finishes once the reply has been sent.
        AppDriver.until(reply::isFinishing, 20000);
        // The new reply is expected to be the last element of the server's messages array. The
        // loop keeps that element, and with an empty array last stays null.
        JsonObject last = null;
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("messages")) {
            last = e.getAsJsonObject();
        }
        assertEquals("On my way", last.get("body").getAsString());
        assertEquals(3001, last.get("threadId").getAsLong());
        // 9002 is the driver's person id, so the reply is recorded as sent by the driver.
        assertEquals(9002, last.get("createPersonId").getAsLong());
    }

    @Test
    public void managerAssignsAVehicleToADriverAfterConfirming() throws Exception {
        // The home screen's driver-management entry opens the list of the fleet's drivers.
        home("manager").findViewById(R.id.mainDriverManagementTextView).performClick();
        DriverManagementActivity management = app.waitFor(DriverManagementActivity.class, 20000);
        ListView drivers = management.findViewById(R.id.driver_management_listView);
        // Two drivers are listed; Ava's row is found by its name text below.
        AppDriver.until(() -> drivers.getAdapter().getCount() == 2, 20000);
        shot("old-driver-management");
        ListView shown = list(management, R.id.driver_management_listView);
        int ava = text(shown.getChildAt(0), R.id.driver_management_list_driver_name_text).startsWith("Ava") ? 0 : 1;
        shown.performItemClick(shown.getChildAt(ava), ava, 0);
        // Tapping a driver opens the vehicle list so a vehicle can be chosen for that driver.
        MapDriverListActivity vehicles = app.waitFor(MapDriverListActivity.class, 20000);
        ListView list = vehicles.findViewById(R.id.map_driver_listListView);
        // The adapter is null until loaded, and more than one item must be present before
        // scanning.
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
        int van = -1;
        // Scans every item for the DriverPosition whose vehicle driver id is 6002; if more than
        // one matches, the last wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Long.valueOf(6002).equals also copes with a null getVehicleDriverId, which unboxing
            // would not.
            if (item instanceof DriverPosition && Long.valueOf(6002).equals(((DriverPosition) item).getVehicleDriverId())) {
                van = i;
            }
        }
        // Clicks by position only, with a null view.
        list(vehicles, R.id.map_driver_listListView).performItemClick(null, van, 0);
        // Presses the positive button of the latest dialog at most twice, stopping as soon as
        // tracker 6002 has a driver. Idling after each press lets the next dialog or request run.
        for (int i = 0; i < 2 && tracker(6002).get("appDriverId") == null; i++) {
            ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        // The assignment lands asynchronously: tracker 6002 ends up with Ava's id, 8004.
        AppDriver.until(() -> tracker(6002).get("appDriverId") != null, 20000);
        assertEquals(8004, tracker(6002).get("appDriverId").getAsLong());
    }

    @Test
    public void managerUnassignsADriversVehicleOnTheOlderDetailsScreenAfterConfirming() throws Exception {
        TabActivity tab = loginAs("manager", "manager1");
        // Opens the details for driver 8002 with his vehicle 6001 preselected.
        Intent open = new Intent(tab, AppDriverDetailsActivity.class) // as the older home screen's driver branch builds it
                .putExtra(AppDriverDetailsFragment.EXTRA_APP_DRIVER_ID, 8002L)
                .putExtra(AppDriverDetailsFragment.EXTRA_SELECTED_VEHICLE_ID, 6001L);
        AppDriverDetailsActivity details = Robolectric.buildActivity(AppDriverDetailsActivity.class, open).setup().get();
        Spinner vehicles = details.findViewById(R.id.app_driver_detail_vehicle_spinner);
        View save = details.findViewById(R.id.app_driver_detail_save_button);
        // The vehicle spinner's adapter appears only once the screen has loaded.
        AppDriver.until(() -> vehicles.getAdapter() != null, 20000);
        assertEquals("Dan Berg", ((TextView) details.findViewById(R.id.app_driver_detail_name_TextView)).getText().toString());
        assertEquals(3, vehicles.getAdapter().getCount()); // None, and the two vehicles of his fleet
        assertEquals(true, vehicles.getSelectedItem().toString().contains("Dan Berg")); // his vehicle
        // The save button stays hidden while the current vehicle is selected.
        assertEquals(View.GONE, save.getVisibility());
        shot("old-driver-details", details.getWindow().getDecorView());
        // Row 0 is None; choosing it unassigns the vehicle and makes save available.
        vehicles.setSelection(0);
        AppDriver.idle();
        save.performClick();
        AppDriver.idle();
        // Saving asks for confirmation in a dialog that names the driver.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, shadowOf(confirm).getMessage().toString().contains("Dan Berg"));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once the change has been saved.
        AppDriver.until(details::isFinishing, 20000);
        // Gson's get returns Java null only for an absent member, so appDriverId has been removed
        // from tracker 6001, not set to JSON null.
        assertEquals(null, tracker(6001).get("appDriverId"));
    }

    @Test
    public void managerRenamesTheAccountAndOpensHelpFromTheOlderAccountScreen() throws Exception {
        // The home screen's account entry opens the account screen.
        home("manager").findViewById(R.id.mainMyAccountTextView).performClick();
        MyAccountActivity account = app.waitFor(MyAccountActivity.class, 20000);
        EditText user = account.findViewById(R.id.myAccountUserNameEdit);
        EditText name = account.findViewById(R.id.myAccountNameEdit);
        // The fields start out filled with the manager's user name and first name.
        assertEquals("manager", user.getText().toString());
        assertEquals("Maria", name.getText().toString());
        // A blank name is refused at once with the my_account_required_fields alert.
        name.setText("");
        account.findViewById(R.id.myAccountSaveButton).performClick();
        assertEquals(account.getString(R.string.my_account_required_fields), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Taking the driver's user name is refused by the server with a literal message.
        // String.valueOf turns a missing message into "null" instead of throwing while the poll
        // waits.
        user.setText("driver");
        name.setText("Mia");
        account.findViewById(R.id.myAccountSaveButton).performClick();
        AppDriver.until(() -> "The user name driver is taken.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000);

        // A free user name is accepted, and the saved alert appears.
        user.setText("maria");
        name.setText("Mia");
        account.findViewById(R.id.myAccountSaveButton).performClick();
        AppDriver.until(() -> account.getString(R.string.my_account_saved).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000);
        JsonObject saved = null;
        // Finds the manager's record, person 9001, in the server's users array.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("personId").getAsLong() == 9001) {
                saved = e.getAsJsonObject();
            }
        }
        assertEquals("maria", saved.get("userName").getAsString());
        // The signed-in user's first name is updated locally as well.
        assertEquals("Mia", Registry.getUserService().getUser().getFirstName());

        // The help link opens the HelpContact screen.
        account.findViewById(R.id.myAccountHelpText).performClick();
        app.waitFor(HelpContact.class, 20000);
    }

    /**
     * Linear search of the server's trackers array by driverId. Returns null when no tracker
     * matches.
     */
    JsonObject tracker(long id) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("trackers")) {
            if (e.getAsJsonObject().get("driverId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
