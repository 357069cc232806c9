/*
 * Fills a RecyclerView with message thread summaries. update swaps in a new list and redraws every
 * row. onBindViewHolder fills one row from its thread and marks threads with status "NEW" with a
 * dot and bold recipients. Tapping a row passes the thread currently bound to it to the listener
 * given to the constructor.
 */
package jalsania.activities.tabs.messaging;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.Messaging.GetMessageData;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageThreadsAdapter extends RecyclerView.Adapter<MessageThreadsAdapter.ViewHolder> {

    // Interfaces
    public interface MessageThreadSelectedListener {
        void onMessageThreadSelected(GetMessageData messageData);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        ImageView newStatusDotIconImageView;
        TextView recipientsTextView;
        TextView timeOfLastMessageTextView;
        TextView threadNameTextView;
        TextView messageBodyTextView;
        /**
         * The thread last bound to this holder; the click listener reads it at tap time, so a
         * recycled holder reports its current row, not an earlier one.
         */
        GetMessageData thread;

        public ViewHolder(View v) {
            super(v);
            rootView = (ConstraintLayout) v;
            newStatusDotIconImageView = v.findViewById(R.id.new_status_dot);
            recipientsTextView = v.findViewById(R.id.recipients);
            timeOfLastMessageTextView = v.findViewById(R.id.time_of_last_message);
            threadNameTextView = v.findViewById(R.id.thread_name);
            messageBodyTextView = v.findViewById(R.id.message_body);
        }
    }

    // Member fields
    private List<GetMessageData> threads = new ArrayList<>();
    private MessageThreadSelectedListener messageThreadSelectedListener;
    private Context context;

    // Static fields
    private static SimpleDateFormat SHORT_DATE_FORMATTER = new SimpleDateFormat("M/d/yy h:mm a", Locale.US);

    // Update function
    public void update(List<GetMessageData> threads) {
        // A null list is ignored and the previous rows stay. Otherwise the caller's list is kept
        // by reference, not copied, and every row is redrawn.
        if (threads != null) {
            this.threads = threads;
            notifyDataSetChanged();
        }
    }

    public MessageThreadsAdapter(Context context, MessageThreadSelectedListener clickListener) {
        this.messageThreadSelectedListener = clickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.thread_list_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position indexes straight into the current list, so it must lie between 0 and
        // getItemCount() minus one.
        holder.thread = threads.get(position);

        // new threads show the status dot and bold recipients
        if (holder.thread.getStatus().equals("NEW")) {
            holder.newStatusDotIconImageView.setVisibility(View.VISIBLE);
            holder.recipientsTextView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.newStatusDotIconImageView.setVisibility(View.GONE);
            holder.recipientsTextView.setTypeface(null, Typeface.NORMAL);
        }

        holder.recipientsTextView.setText(holder.thread.getRecipients());
        // The thread's date is passed to the Date constructor, which reads it as milliseconds
        // since the epoch.
        final String timestamp = SHORT_DATE_FORMATTER.format(new Date(holder.thread.getDate()));
        holder.timeOfLastMessageTextView.setText(timestamp);
        holder.threadNameTextView.setText(holder.thread.getSubject());
        holder.messageBodyTextView.setText(holder.thread.getBody());
        holder.rootView.setOnClickListener(v -> {
            messageThreadSelectedListener.onMessageThreadSelected(holder.thread);
        });
    }

    @Override
    public int getItemCount() { return threads.size(); }

    /**
     * The row position serves as the item id.
     */
    @Override
    public long getItemId(int position) { return position; }

}
