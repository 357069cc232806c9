package jalsania.activities.tabs.messaging.selected_thread;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.views.messaging.Message;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description: Adapter which provides access to the loaded messages data
 *      (Used in MessageThreadViewModel)
 */
public class MessageThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type of the Message which are sent by the logged-in user
     */
    private static int TYPE_MY_MESSAGE = 1;

    /**
     * Type of the Message which are sent by any other person
     */
    private static int TYPE_OTHER_PERSON_MESSAGE = 0;

    /**
     * List of messages to display
     */
    private List<Message> messages;

    /**
     * Logged-in user
     */
    private User user;

    /**
     * Format to display short date
     */
    private static SimpleDateFormat SHORT_DATE_FORMATTER =
            new SimpleDateFormat("M/d/yy h:mm a", Locale.US);

    /**
     * Constructor
     */
    public MessageThreadAdapter() {
        // Start with an empty list so getItemCount() is 0 until the first update.
        this.messages = new ArrayList<>();
        // Read once at construction; every getItemViewType() call compares senders against this
        // user.
        this.user = Registry.getUserService().getUser();
    }

    /**
     * Updates the List of Message in the Adapter
     */
    public void update(List<Message> newMessages) {
        // A null list is ignored and the previous messages stay shown.
        if (newMessages != null) {
            // The given list itself is kept, not a copy, so clear() later empties the caller's
            // list object too.
            this.messages = newMessages;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the Adapter
     */
    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Based on the viewType, create and return the object of the corresponding layout
        if (viewType == TYPE_MY_MESSAGE) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message_list_item_layout, parent, false);
            return new MyMessageViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_person_message_list_item_layout, parent, false);
            return new OtherPersonMessageViewHolder(v);
        }
    }

    /**
     * The cast below holds only while getItemViewType() gives the same type for this position as
     * when the holder was created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Check if the view is of "My Message" Type or "Other Person's" Message Type
        if (this.getItemViewType(position) == TYPE_MY_MESSAGE) {
            // Cast the holder to "My Message"
            MyMessageViewHolder h = (MyMessageViewHolder) holder;
            // Get the Message object at the current position
            h.message = this.messages.get(position);
            // Set the text of the Date TextView to the creation date of the message
            h.dateMessageCreatedTextView.setText(SHORT_DATE_FORMATTER.format(new Date(h.message.getDate())));
            // Set the body text to the Message body of the message
            h.messageBodyTextView.setText(h.message.getBody());

        } else {
            // Cast the holder to "Other Person" Message
            OtherPersonMessageViewHolder h = (OtherPersonMessageViewHolder) holder;
            // Get the Message object at the current position
            h.message = this.messages.get(position);
            // Set the sender's name
            h.messageCreatorNameTextView.setText(h.message.getCreatePersonName());
            // Set the date of creation of the message
            h.dateMessageCreatedTextView.setText(SHORT_DATE_FORMATTER.format(new Date(h.message.getDate())));
            // Set the Message body
            h.messageBodyTextView.setText(h.message.getBody());

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A message counts as the user's own only when its creator id matches the logged-in user's
        // personId; any other id gets the other-person layout.
        Message message = messages.get(position);

        // Check who sent the message (using their personId)
        if (user.getPersonId().equals(message.getCreatePersonId().longValue())) {
            // Send type as My_Message
            return TYPE_MY_MESSAGE;
        }
        // Set as OTHER_PERSON_MESSAGE type otherwise
        return TYPE_OTHER_PERSON_MESSAGE;
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the item whenever the list changes.
        return position;
    }
}
