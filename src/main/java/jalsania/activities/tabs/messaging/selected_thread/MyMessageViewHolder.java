package jalsania.activities.tabs.messaging.selected_thread;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.views.messaging.Message;
import com.evneza.R;

/**
 * Description: ViewHolder for the Layout of messages sent by the Logged-In User
 *      (Used in MessageThreadAdapter)
 */
class MyMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Root view of the layout
     */
    public ConstraintLayout rootView;

    /**
     * Date TextView for the Message (show date of creation)
     */
    public TextView dateMessageCreatedTextView;

    /**
     * TextView for message body text
     */
    public TextView messageBodyTextView;

    /**
     * Message object
     */
    public Message message;

    /**
     * The item layout's root must be a ConstraintLayout or the cast throws; it needs message_body
     * and date_message_created, but no sender name.
     */
    public MyMessageViewHolder(View itemView) {
        super(itemView);

        // Initialize the root view
        this.rootView = (ConstraintLayout) itemView;

        // Initialize the UI elements to the corresponding object variables
        this.messageBodyTextView = itemView.findViewById(R.id.message_body);
        this.dateMessageCreatedTextView = itemView.findViewById(R.id.date_message_created);
    }
}
