/*
 * Drives the app's older work order and messaging screens through Robolectric as a signed-in
 * manager or driver, clicking real views and polling the main looper with AppDriver until the UI
 * or the server's JSON data reaches the expected state. Most tests start at the home screen and
 * move through activities opened by clicks. One test launches a picker directly. Assertions check
 * laid-out list rows, alert messages, result intents and rows read back from server.data(). The
 * helpers find rows by their shown text, flush queued AsyncTasks, look up server rows by id and
 * turn arrays or adapters into comparable strings.
 */
package jalsania.oldwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evneza.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.views.MainActivity;
import com.jalsania.android.core.views.messaging.MessageComposeActivity;
import com.jalsania.android.core.views.messaging.MessageComposeRecipientsActivity;
import com.jalsania.android.core.views.messaging.MessageRecipientListActivity;
import com.jalsania.android.core.views.messaging.MessageRecipientsActivity;
import com.jalsania.android.core.views.messaging.MessageRecipientsHolder;
import com.jalsania.android.core.views.messaging.MessageThreadsActivity;
import com.jalsania.android.core.views.messaging.MessagesActivity;
import com.jalsania.android.core.views.workorders.WorkOrdersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import jalsania.AppTest;
import stubs.robolectric.AppDriver;

/** Older screens: the work order list's sort, search and status steps, and older messaging. */
public class OldMessagingTest extends AppTest {

    /**
     * Signs in with the user name followed by "1" as the password, then idles the looper so the
     * home screen's views are ready before the caller clicks them.
     */
    MainActivity home(String user) throws Exception {
        loginAs(user, user + "1");
        MainActivity home = app.launch(MainActivity.class);
        AppDriver.idle();
        return home;
    }



    /** The row of the laid out list whose text view shows the text. */
    static View row(ListView list, int id, String shown) {
        // getChildCount counts laid-out child views, not adapter items, so only rows the list has
        // drawn can match; callers lay the list out first with list(...). Throwing instead of
        // returning null makes a missing row fail the test at the lookup.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).equals(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + shown);
    }

    /** Runs the main looper until every AsyncTask started so far (they run one after another) has delivered its result. */
    static void settle() throws Exception {
        // The flag is set in onPostExecute on the main thread. With execute's serial executor,
        // this no-op task starts only after every earlier task has finished, so its result arrives
        // after theirs. The wait gives up after 20 seconds.
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                return null;
            }

            protected void onPostExecute(Void v) {
                done.set(true);
            }
        }.execute();
        AppDriver.until(done::get, 20000);
    }

    /**
     * Linear scan of the named array in the server data, comparing the key's value as a long. The
     * first match wins, and null comes back when no row has that id.
     */
    JsonObject row(String table, String key, long id) {
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The all-jobs switch is unchecked only once it is visible. The test then picks the third sort
     * option and waits until the first drawn row's subject shows the driver order before counting
     * the three adapter items.
     */
    @Test
    public void managerSortsByDriverSearchesAndMovesAJobForward() throws Exception {
        home("manager").findViewById(R.id.mainDispatchTextView).performClick();
        WorkOrdersActivity orders = app.waitFor(WorkOrdersActivity.class, 20000);
        CompoundButton allJobs = orders.findViewById(R.id.work_orders_all_jobs_switch);
        AppDriver.until(() -> allJobs.getVisibility() == View.VISIBLE, 20000);
        allJobs.setChecked(false);
        ((Spinner) orders.findViewById(R.id.work_order_sort_spinner)).setSelection(2); // by driver
        ListView list = orders.findViewById(R.id.work_orders_listView);
        AppDriver.until(() -> "Pick up trailer".equals(text(list(orders, R.id.work_orders_listView).getChildAt(0), R.id.work_order_subjectText)), 20000);
        assertEquals(3, list.getAdapter().getCount());

        // Invalidating the menu and idling makes Robolectric build the options menu, so the search
        // item's action view exists before a query is submitted to it.
        orders.invalidateOptionsMenu();
        AppDriver.idle();
        Menu menu = shadowOf(orders).getOptionsMenu();
        ((SearchView) menu.findItem(R.id.work_orders_searchItem).getActionView()).setQuery("dock", true); // the notes of one job
        assertEquals(1, list.getAdapter().getCount());

        // After the item click the row is fetched again from a fresh layout rather than reused,
        // and its next-status button names the step it will apply.
        ListView shown = list(orders, R.id.work_orders_listView);
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        View job = list(orders, R.id.work_orders_listView).getChildAt(0);
        TextView next = job.findViewById(R.id.work_order_nextStatusButton);
        assertEquals("Received", next.getText().toString());
        next.performClick();
        // Polling the server row, not the button, proves the click reached the server and changed
        // job 7101's status code.
        AppDriver.until(() -> "REC".equals(row("workOrders", "workOrderId", 7101).get("statusCode").getAsString()), 20000);
        // the list reloads the job after the server has it, and then offers the next step
        AppDriver.until(() -> "Working".equals(text(list(orders, R.id.work_orders_listView).getChildAt(0), R.id.work_order_nextStatusButton)), 20000);
        // The same button on the refreshed row now applies the following step, which the server
        // row again confirms.
        list(orders, R.id.work_orders_listView).getChildAt(0).findViewById(R.id.work_order_nextStatusButton).performClick();
        AppDriver.until(() -> "WRK".equals(row("workOrders", "workOrderId", 7101).get("statusCode").getAsString()), 20000);
    }

    @Test
    public void driverReadsRepliesToAndDeletesAThreadFromTheOlderThreadList() throws Exception {
        MainActivity home = home("driver");
        home.findViewById(R.id.mainMessagesTextView).performClick();
        MessageThreadsActivity threads = app.waitFor(MessageThreadsActivity.class, 20000);
        ListView list = threads.findViewById(R.id.message_threads_listView);
        // The adapter is null until the screen sets it, so the wait checks for null before reading
        // the count.
        AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
        list(threads, R.id.message_threads_listView); // draws the first and last rows: both pagers load
        // Waits for the page loads started by drawing the list, so the count below cannot change
        // afterwards.
        settle();
        assertEquals(2, list.getAdapter().getCount()); // newer and older pages add nothing
        shot("old-message-threads");
        ListView shown = list(threads, R.id.message_threads_listView);
        assertEquals("Gate code", text(shown.getChildAt(0), R.id.messageThread_listSubjectText)); // newest first
        assertEquals("Fuel cards", text(shown.getChildAt(1), R.id.messageThread_listSubjectText));
        shown.performItemClick(shown.getChildAt(0), 0, 0);

        MessagesActivity messages = app.waitFor(MessagesActivity.class, 20000);
        ListView thread = messages.findViewById(R.id.messages_listView);
        AppDriver.until(() -> thread.getAdapter() != null && thread.getAdapter().getCount() == 2, 20000);
        assertEquals("Gate code", ((TextView) messages.findViewById(R.id.messages_subjectText)).getText().toString());
        shot("old-messages");
        messages.findViewById(R.id.messages_reply_button).performClick();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.replyBox).getVisibility());
        // The alert's message is compared with the string resource rather than a literal, so the
        // check follows the app's own text.
        messages.findViewById(R.id.messages_reply_send_button).performClick(); // empty body
        assertEquals(messages.getString(R.string.messaging_body_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) messages.findViewById(R.id.messages_reply_body)).setText("Gate is open");
        messages.findViewById(R.id.messages_reply_send_button).performClick();
        // Sending finishes the activity, so waiting on isFinishing tells the test the reply was
        // accepted.
        AppDriver.until(messages::isFinishing, 20000);

        // back to the list: the reply heads the thread
        home.findViewById(R.id.mainMessagesTextView).performClick();
        MessageThreadsActivity again = app.waitFor(MessageThreadsActivity.class, 20000);
        ListView list2 = again.findViewById(R.id.message_threads_listView);
        AppDriver.until(() -> list2.getAdapter() != null && list2.getAdapter().getCount() > 0, 20000);
        assertEquals("Gate is open", text(list(again, R.id.message_threads_listView).getChildAt(0), R.id.messageThread_listBodyFragmentText));
        settle();

        // a message comes in while the list shows its top: the newer page adds its thread once
        JsonObject news = new JsonObject();
        news.addProperty("messageId", 4100);
        news.addProperty("threadId", 3002);
        news.addProperty("createPersonId", 9001);
        news.addProperty("body", "Cards are in.");
        news.addProperty("date", System.currentTimeMillis());
        // The message is appended while holding the server object's monitor, so it does not
        // interleave with other code that synchronizes on the same object.
        synchronized (server) {
            server.data().getAsJsonArray("messages").add(news);
        }
        list2.requestLayout();
        list(again, R.id.message_threads_listView); // laid out at its top: a newer page loads
        AppDriver.idle(); // and the window lays it out again while that page loads
        settle();
        // The count goes from two to three. It stays there even though the list was laid out more
        // than once while the newer page loaded.
        assertEquals(3, list2.getAdapter().getCount());
        // Scrolling back to the top before the next layout makes the newest row the first drawn
        // child.
        list2.setSelection(0);
        ListView shown2 = list(again, R.id.message_threads_listView);
        assertEquals("Cards are in.", text(shown2.getChildAt(0), R.id.messageThread_listBodyFragmentText));

        // open the replied thread again and delete it
        View gate = row(shown2, R.id.messageThread_listSubjectText, "Gate code");
        shown2.performItemClick(gate, shown2.getPositionForView(gate), 0);
        MessagesActivity reopened = app.waitFor(MessagesActivity.class, 20000);
        ListView thread2 = reopened.findViewById(R.id.messages_listView);
        // The reopened thread now holds three messages: the two it had plus the reply sent above.
        AppDriver.until(() -> thread2.getAdapter() != null && thread2.getAdapter().getCount() == 3, 20000);
        reopened.findViewById(R.id.messages_trash_button).performClick();
        AppDriver.until(reopened::isFinishing, 20000);
        // The thread's server row is still there after deleting; the check is that its deletedBy
        // array now contains 9002.
        assertTrue(row("messageThreads", "threadId", 3001).getAsJsonArray("deletedBy").contains(new com.google.gson.JsonPrimitive(9002)));
    }

    @Test
    public void managerComposesToAGroupAndADriverAndSeesTheKeptThreadsRecipients() throws Exception {
        home("manager").findViewById(R.id.mainMessagesTextView).performClick();
        MessageThreadsActivity threads = app.waitFor(MessageThreadsActivity.class, 20000);
        threads.findViewById(R.id.btnComposeNewMessage).performClick();
        MessageComposeActivity compose = app.waitFor(MessageComposeActivity.class, 20000);
        ((EditText) compose.findViewById(R.id.messages_compose_subject)).setText("Snow plan");
        ((EditText) compose.findViewById(R.id.messages_compose_body)).setText("Yards close at noon.");
        // With nothing picked, sending stops at an alert, and the compose screen stays open for
        // the steps below.
        compose.findViewById(R.id.messages_compose_send_button).performClick(); // nobody picked
        assertEquals(compose.getString(R.string.messaging_at_least_one_recipient), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Tapping the recipient layout opens the picker. A group and a driver are checked there.
        // The picker's result intent is then handed to the compose activity with receiveResult,
        // which adds one chip per person.
        LinearLayout chips = compose.findViewById(R.id.linearLayoutTextRecipientName);
        chips.performClick();
        MessageRecipientListActivity pick = app.waitFor(MessageRecipientListActivity.class, 20000);
        ListView groups = pick.findViewById(R.id.groupList);
        AppDriver.until(() -> groups.getAdapter() != null, 20000);
        ((CompoundButton) row(list(pick, R.id.groupList), R.id.txtRecepientName, "South Yard").findViewById(R.id.checkBoxRecipient)).performClick();
        ((CompoundButton) row(list(pick, R.id.driverList), R.id.txtRecepientName, "Dan Berg").findViewById(R.id.checkBoxRecipient)).performClick();
        shot("old-message-recipient-picker");
        pick.findViewById(R.id.messages_recipients_confirm).performClick();
        shadowOf(compose).receiveResult(new Intent(compose, MessageRecipientListActivity.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(3, chips.getChildCount()); // Lena and Ava of South Yard, and Dan
        shot("old-message-compose-with-recipients", compose.getWindow().getDecorView());

        compose.findViewById(R.id.messages_compose_send_button).performClick();
        AppDriver.until(compose::isFinishing, 20000);
        // The new thread gets id 3004. Its member ids are sorted before comparing, so the check
        // does not depend on the order the server stored them in.
        JsonObject made = row("messageThreads", "threadId", 3004);
        assertEquals("Snow plan", made.get("subject").getAsString());
        assertEquals("[9001, 9002, 9003, 9004]", sorted(made.get("memberIds").getAsJsonArray()));

        // the older recipients screen lists the kept thread's other members
        Registry.getMessagingService().getAndPersistMessages(compose); // as a message push does
        // The activity is built directly with Robolectric. Its extra key must match the string the
        // screen reads. The messages fetched just above give it the thread to show.
        Intent open = new Intent(compose, MessageRecipientsActivity.class)
                .putExtra("com.jalsania.android.core.view.messaging.MessageRecipientsFragment.threadId", 3004L);
        MessageRecipientsActivity recipients = Robolectric.buildActivity(MessageRecipientsActivity.class, open).setup().get();
        ListView names = recipients.findViewById(R.id.message_recipient_list_listView);
        shot("old-thread-recipients", recipients.getWindow().getDecorView());
        JsonArray shown = new JsonArray();
        // Each adapter item's toString is trimmed and collected, then sorted, so the names compare
        // regardless of list order.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            shown.add(names.getAdapter().getItem(i).toString().trim());
        }
        assertEquals("[Ava Reed, Dan Berg, Lena Holt]", sorted(shown));
    }

    /**
     * While the search hides every driver row, unchecking the group must still clear its members.
     * After the search is cleared and one driver is checked, exactly one chip remains.
     */
    @Test
    public void uncheckingAGroupAlsoUnchecksItsDriversThatTheSearchHides() throws Exception {
        home("manager").findViewById(R.id.mainMessagesTextView).performClick();
        app.waitFor(MessageThreadsActivity.class, 20000).findViewById(R.id.btnComposeNewMessage).performClick();
        MessageComposeActivity compose = app.waitFor(MessageComposeActivity.class, 20000);
        LinearLayout chips = compose.findViewById(R.id.linearLayoutTextRecipientName);
        chips.performClick();
        MessageRecipientListActivity pick = app.waitFor(MessageRecipientListActivity.class, 20000);
        AppDriver.until(() -> ((ListView) pick.findViewById(R.id.groupList)).getAdapter() != null, 20000);
        CompoundButton southYard = row(list(pick, R.id.groupList), R.id.txtRecepientName, "South Yard").findViewById(R.id.checkBoxRecipient);
        southYard.performClick(); // checks Lena and Ava
        ((EditText) pick.findViewById(R.id.txtSearchMessageList)).setText("South"); // hides every driver
        southYard.performClick();
        ((EditText) pick.findViewById(R.id.txtSearchMessageList)).setText("");
        ((CompoundButton) row(list(pick, R.id.driverList), R.id.txtRecepientName, "Dan Berg").findViewById(R.id.checkBoxRecipient)).performClick();
        pick.findViewById(R.id.messages_recipients_confirm).performClick();
        shadowOf(compose).receiveResult(new Intent(compose, MessageRecipientListActivity.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(1, chips.getChildCount()); // Dan only
    }

    @Test
    public void theComposeRecipientsPickerMovesLocalGroupsDriversAndAll() throws Exception {
        // The picker is launched straight after signing in, without the home screen.
        loginAs("manager", "manager1");
        MessageComposeRecipientsActivity picker = app.launch(MessageComposeRecipientsActivity.class);
        ListView unselected = picker.findViewById(R.id.message_recipients_unselected_listView);
        ListView selected = picker.findViewById(R.id.message_recipients_selected_listView);
        // The unselected list is one flat adapter of headers, the All row, groups and people, so
        // positions are adapter indices and clicks pass a null view.
        AppDriver.until(() -> unselected.getAdapter().getCount() == 9, 20000);
        assertEquals("All, ITEM, Groups, Default, North Yard, South Yard, People, Ava Reed, Dan Berg", names(unselected)); // ITEM: the All row
        unselected.performItemClick(null, 7, 0); // Ava
        unselected.performItemClick(null, 1, 0); // All: Ava goes back
        assertEquals("ITEM", names(selected));
        assertEquals("All, Groups, Default, North Yard, South Yard, People, Ava Reed, Dan Berg", names(unselected));
        // Index 7 is now the second person, because All's item left the list. Once All returns,
        // the list is back to its first layout minus that person, so South Yard is at index 5.
        unselected.performItemClick(null, 7, 0); // Dan: All goes back
        unselected.performItemClick(null, 5, 0); // South Yard, All being back at 1
        assertEquals("South Yard, Dan Berg", names(selected));
        shot("old-compose-recipients-picker");

        // Done returns a parcelable holder under "recipientsHolder". It holds the one group and
        // the one person picked, with send-to-all off.
        picker.findViewById(R.id.message_recipients_done_button).performClick();
        MessageRecipientsHolder holder = shadowOf(picker).getResultIntent().getParcelableExtra("recipientsHolder");
        assertFalse(holder.getSendToAll());
        assertEquals("South Yard", holder.getFleets().get(0).getFleetName());
        assertEquals("Dan Berg", holder.getDrivers().get(0).getName());
    }

    /**
     * Every element must be a JSON primitive for getAsString. Sorting is by string, so ids of
     * different lengths order by character: [10, 9] becomes "[10, 9]". The result is the list's
     * toString form, such as "[9001, 9003]".
     */
    static String sorted(JsonArray a) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        java.util.Collections.sort(out);
        return out.toString();
    }

    /**
     * Groups print by fleet name and the model's driver class by getName. That class is named in
     * full because the test driver class has the same simple name. Anything else, such as headers
     * and the All row's item, prints through toString. Items are joined with ", ".
     */
    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            out.append(i == 0 ? "" : ", ").append(o instanceof Fleet ? ((Fleet) o).getFleetName()
                    : o instanceof com.jalsania.android.core.models.AppDriver ? ((com.jalsania.android.core.models.AppDriver) o).getName() : o);
        }
        return out.toString();
    }
}
