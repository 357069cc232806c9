/*
 * Robolectric tests of the messaging tab: the thread list, reading and replying, deleting,
 * starting threads, and keeping an open dialog through a screen turn or a restored process. Each
 * test logs in as the manager, whose person id in the store is 9001, and opens the tab. It waits
 * for the expected thread count and then finds dialogs by fragment tag after polling. The server
 * store's messageThreads and messages arrays are read to check what the app sent. They are also
 * edited in place, for example to drop the manager from a thread so that a delete is refused.
 */
package jalsania.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jalsania.AppTest;
import jalsania.activities.tabs.messaging.MessagingTabActivity;
import stubs.robolectric.AppDriver;

public class MessagingTest extends AppTest {

    /**
     * Replaced after a recreate or a restore, because the earlier activity instance is gone.
     */
    private MessagingTabActivity tab;

    private RecyclerView openTab(String user, String password, int threads) throws Exception {
        // Tabs.open clicks the messaging tab on the screen returned by the login and waits for the
        // tab's activity.
        tab = Tabs.open(app, loginAs(user, password), R.id.tab_messaging, MessagingTabActivity.class);
        RecyclerView list = tab.findViewById(R.id.message_threads_listView);
        AppDriver.until(() -> list.getAdapter().getItemCount() == threads, 10000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers must scroll there first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list whose view with the id shows the text. */
    private static View rowWithText(RecyclerView list, int id, String wanted) {
        // Scrolls to each position and idles so its view holder is bound before it is read; the
        // first matching row wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            View row = row(list, i);
            if (wanted.equals(text(row, id))) return row;
        }
        throw new AssertionError("no row shows " + wanted);
    }

    /**
     * Polls up to 5 seconds for the tag, then idles once more so the dialog's view exists before
     * callers read it.
     */
    private DialogFragment dialog(String tag) throws Exception {
        AppDriver.until(() -> tab.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        DialogFragment d = (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag(tag);
        AppDriver.idle();
        return d;
    }

    /**
     * Returns the live thread object from the store, or null when no thread has the id.
     */
    private JsonObject thread(long id) {
        for (com.google.gson.JsonElement t : server.data().getAsJsonArray("messageThreads")) {
            if (t.getAsJsonObject().get("threadId").getAsLong() == id) return t.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void listsTheUsersThreadsNewestFirstWithoutThoseTheyDeleted() throws Exception {
        RecyclerView list = openTab("manager", "manager1", 2);
        View first = row(list, 0), second = row(list, 1);
        shot("messaging");
        assertEquals("Gate code", text(first, R.id.thread_name));
        assertEquals("Thanks, got it.", text(first, R.id.message_body));
        assertEquals("Dan Berg", text(first, R.id.recipients));
        // The new-status dot shows only on the first thread; the second one's dot is gone.
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_status_dot).getVisibility());
        assertEquals("Yard schedule", text(second, R.id.thread_name));
        assertEquals(View.GONE, second.findViewById(R.id.new_status_dot).getVisibility());
    }

    @Test
    public void readsAThreadAndRepliesIgnoringAnEmptyReply() throws Exception {
        RecyclerView list = openTab("manager", "manager1", 2);
        row(list, 0).performClick();
        View view = dialog("MessageThread").getView();
        RecyclerView messages = view.findViewById(R.id.messages_recycler_view);
        AppDriver.until(() -> messages.getAdapter().getItemCount() == 2, 10000);
        assertEquals("Dan Berg", ((MaterialToolbar) view.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("The north gate code is now 4471.", text(row(messages, 0), R.id.message_body));
        assertEquals("Dan Berg", text(row(messages, 1), R.id.message_creator_name));
        // Opening the thread marks it read for person 9001 on the server.
        assertTrue(thread(3001).getAsJsonArray("readBy").contains(new JsonPrimitive(9001)));

        int stored = server.data().getAsJsonArray("messages").size();
        // Sending with an empty reply posts nothing, so the stored message count stays the same.
        view.findViewById(R.id.send_message_button).performClick();
        AppDriver.idle();
        assertEquals(stored, server.data().getAsJsonArray("messages").size());

        ((EditText) view.findViewById(R.id.reply_edit_text)).setText("Leaving the yard now.");
        view.findViewById(R.id.send_message_button).performClick();
        AppDriver.until(() -> messages.getAdapter().getItemCount() == 3, 10000);
        assertEquals("Leaving the yard now.", text(row(messages, 2), R.id.message_body));
        // After a successful reply the app appends it as the third message and clears the input
        // field.
        assertEquals("", text(view, R.id.reply_edit_text));
        // The reply is the first message stored after the earlier count, and its creator is 9001.
        assertEquals(9001, server.data().getAsJsonArray("messages").get(stored).getAsJsonObject().get("createPersonId").getAsInt());
        shot("message-thread", view.getRootView());
        tapWord(view, "Back");
        assertNull(tab.getSupportFragmentManager().findFragmentByTag("MessageThread"));
    }

    @Test
    public void anOpenThreadShowsAgainWhenTheAppReturnsAfterItsProcessEnded() throws Exception {
        loginAs("manager", "manager1");
        org.robolectric.android.controller.ActivityController<MessagingTabActivity> first =
                org.robolectric.Robolectric.buildActivity(MessagingTabActivity.class).setup();
        tab = first.get();
        RecyclerView list = tab.findViewById(R.id.message_threads_listView);
        AppDriver.until(() -> list.getAdapter().getItemCount() == 2, 10000);
        row(list, 0).performClick();
        dialog("MessageThread");
        // The AppTest helper ends the process and rebuilds the activity from saved state; the
        // thread dialog must come back under the same tag.
        tab = restoredAfterProcessEnd(first, MessagingTabActivity.class);
        View view = dialog("MessageThread").getView();
        assertEquals("Dan Berg", ((MaterialToolbar) view.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView messages = view.findViewById(R.id.messages_recycler_view);
        AppDriver.until(() -> messages.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    public void deletingAThreadDropsItFromTheListAndAFailedDeleteKeepsIt() throws Exception {
        RecyclerView list = openTab("manager", "manager1", 2);
        row(list, 1).performClick();
        DialogFragment shown = dialog("MessageThread");
        MaterialToolbar toolbar = shown.getView().findViewById(R.id.toolbar);
        // With 9001 removed from the members, the server refuses the delete, and the dialog stays
        // open.
        thread(3003).getAsJsonArray("memberIds").remove(new JsonPrimitive(9001));
        toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        AppDriver.until(() -> "Failed to delete thread".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(shown.isAdded());

        // Adding the member back lets the delete pass; the dialog closes, the list drops to one
        // thread, and deletedBy records 9001.
        thread(3003).getAsJsonArray("memberIds").add(9001);
        toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        AppDriver.until(() -> list.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Successfully delete thread", ShadowToast.getTextOfLatestToast());
        assertNull(tab.getSupportFragmentManager().findFragmentByTag("MessageThread"));
        assertEquals("Gate code", text(row(list, 0), R.id.thread_name));
        assertTrue(thread(3003).getAsJsonArray("deletedBy").contains(new JsonPrimitive(9001)));
    }

    @Test
    public void startsAThreadWithRecipientsSubjectAndMessage() throws Exception {
        RecyclerView list = openTab("manager", "manager1", 2);
        tab.findViewById(R.id.new_thread_button).performClick();
        View form = dialog("NewMessageThread").getView();
        MaterialToolbar toolbar = form.findViewById(R.id.toolbar);
        // Sending is checked in a fixed order: recipients first, then subject, then message, each
        // with its own toast.
        toolbar.getMenu().performIdentifierAction(R.id.send, 0);
        assertEquals("No recipients selected", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.recipient_layout_button).performClick();
        // Closing the picker without saving picks no one and removes its dialog.
        tapWord(dialog("RecipientSelection").getView(), "Close");
        assertNull(tab.getSupportFragmentManager().findFragmentByTag("RecipientSelection"));
        form.findViewById(R.id.recipient_layout_button).performClick();
        View picker = dialog("RecipientSelection").getView();
        RecyclerView drivers = picker.findViewById(R.id.drivers_recyclerview);
        AppDriver.until(() -> drivers.getAdapter().getItemCount() > 0, 10000);
        rowWithText(drivers, R.id.option_title, "Dan Berg").performClick();
        shot("recipients", picker.getRootView());
        ((MaterialToolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        AppDriver.idle();
        assertEquals("Dan Berg", text(form, R.id.recipient_selected_value_text_view));

        toolbar.getMenu().performIdentifierAction(R.id.send, 0);
        assertEquals("No subject entered", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.subject_edit_text)).setText("Tire check");
        toolbar.getMenu().performIdentifierAction(R.id.send, 0);
        assertEquals("No message entered", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.message_edit_text)).setText("Check Truck 12 tires tonight.");
        shot("new-message", form.getRootView());
        toolbar.getMenu().performIdentifierAction(R.id.send, 0);

        AppDriver.until(() -> list.getAdapter().getItemCount() == 3, 10000);
        assertNull(tab.getSupportFragmentManager().findFragmentByTag("NewMessageThread"));
        assertEquals("Tire check", text(row(list, 0), R.id.thread_name));
        JsonObject created = thread(3004);
        // The new thread's members are the sender 9001 followed by the one chosen recipient.
        assertEquals("[9001,9002]", created.get("memberIds").toString());

        // a second thread, still being created when the screen turns: the turned screen lists it
        tab.findViewById(R.id.new_thread_button).performClick();
        View second = dialog("NewMessageThread").getView();
        second.findViewById(R.id.recipient_layout_button).performClick();
        View picker2 = dialog("RecipientSelection").getView();
        RecyclerView drivers2 = picker2.findViewById(R.id.drivers_recyclerview);
        AppDriver.until(() -> drivers2.getAdapter().getItemCount() > 0, 10000);
        rowWithText(drivers2, R.id.option_title, "Dan Berg").performClick();
        ((MaterialToolbar) picker2.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        AppDriver.idle();
        ((EditText) second.findViewById(R.id.subject_edit_text)).setText("Fuel cards");
        ((EditText) second.findViewById(R.id.message_edit_text)).setText("New cards are in the office.");
        synchronized (server) { // the thread waits at the server
            ((MaterialToolbar) second.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.send, 0);
            // The screen turns while the server monitor is held, so the send is still unfinished
            // when the activity is replaced.
            tab.recreate();
        }
        AppDriver.idle();
        // resumed() returns the new activity instance after the turn, and the rebuilt list must
        // include the thread whose send was in flight.
        tab = resumed(MessagingTabActivity.class);
        RecyclerView turned = tab.findViewById(R.id.message_threads_listView);
        AppDriver.until(() -> turned.getAdapter().getItemCount() == 4, 10000);
        assertEquals("Fuel cards", text(row(turned, 0), R.id.thread_name));
    }
}
