/*
 * Binds a list of maintenance reminders to list rows for a RecyclerView and reports row taps
 * through OnMaintenanceTaskSelectedListener. The owner passes the listener and a Context at
 * construction and later pushes new lists through update. Each bind fills the row's text views,
 * shows or hides an unseen dot, and colours the due text by the sign of the next-due value.
 */
package jalsania.activities.tabs.maintenance;

import jalsania.database.entities.maintenance_reminders.MaintenanceReminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceAdapter extends RecyclerView.Adapter<MaintenanceAdapter.ViewHolder> {
    private OnMaintenanceTaskSelectedListener maintenanceTaskSelectedListener;
    /**
     * Starts as an empty list so getItemCount returns 0 before the first update.
     */
    private List<MaintenanceReminder> reminders;
    /**
     * Used only to resolve colour resources while binding.
     */
    private Context context;


    public MaintenanceAdapter(Context context, OnMaintenanceTaskSelectedListener maintenanceTaskSelectedListener) {
        this.reminders = new ArrayList<>();
        this.maintenanceTaskSelectedListener = maintenanceTaskSelectedListener;
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the caller's list object is kept
     * as is, not copied, and every row is redrawn.
     */
    public void update(List<MaintenanceReminder> reminders) {
        if (reminders != null) {
            this.reminders = reminders;
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public MaintenanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params are taken from it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.maintenance_list_item_layout, parent, false);
        return new MaintenanceAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MaintenanceAdapter.ViewHolder holder, int position) {
        // The holder keeps the bound reminder so the click listener reads the reminder currently
        // in this row, even after the view is recycled and rebound.
        holder.reminder = reminders.get(position);

        holder.repeatingDurationTextView.setText(holder.reminder.getIntervalWithUnitsMessage());
        holder.trackerNameTextView.setText(holder.reminder.getDriverName());
        holder.reminderNameTextView.setText(String.valueOf(holder.reminder.getServiceName()));
        holder.nextServiceDueTextView.setText(holder.reminder.getNextDueWithUnitsMessage());

        if (holder.reminder.getHasBeenViewed()) {
            holder.unSeenIndicatorDotImageView.setVisibility(View.GONE);
        } else {
            holder.unSeenIndicatorDotImageView.setVisibility(View.VISIBLE);
        }

        // Zero or more counts as not overdue and uses the normal foreground colour; a negative
        // value, for example -1, uses the red alert colour.
        if (holder.reminder.getNextServiceDue() >= 0) {
            holder.nextServiceDueTextView.setTextColor(context.getResources().getColor(R.color.quick_filter_foreground_color, null));
        }else {
            holder.nextServiceDueTextView.setTextColor(context.getResources().getColor(R.color.alerts_red, null));
        }




        // The listener is set again on every bind, replacing the previous one on the recycled
        // view.
        holder.rootView.setOnClickListener(view -> {
            maintenanceTaskSelectedListener.onMaintenanceTaskSelectedListener(holder.reminder);
        });

    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list order changes.
        return position;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        MaintenanceReminder reminder;
        TextView trackerNameTextView;
        TextView reminderNameTextView;
        TextView repeatingDurationTextView;
        TextView nextServiceDueTextView;
        ConstraintLayout rootView;
        ImageView unSeenIndicatorDotImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root view must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            rootView = (ConstraintLayout) itemView;
            unSeenIndicatorDotImageView = itemView.findViewById(R.id.new_status_dot);
            trackerNameTextView = itemView.findViewById(R.id.tracker_name);
            reminderNameTextView = itemView.findViewById(R.id.service_type);
            repeatingDurationTextView = itemView.findViewById(R.id.interval_value);
            nextServiceDueTextView = itemView.findViewById(R.id.due_time);

        }
    }


    public interface OnMaintenanceTaskSelectedListener {
        void onMaintenanceTaskSelectedListener(MaintenanceReminder reminder);
    }
}
