/*
 * Shows dispatch work orders as rows in a RecyclerView and reports row taps to a
 * WorkOrderSelectionListener. update swaps in a new list and redraws every row, and
 * onBindViewHolder fills each row from the GetWorkOrderData at that position, marking orders that
 * have no received date. The adapter keeps the list it is given rather than a copy, and it uses
 * the listener and context from the constructor on every bind.
 */
package jalsania.activities.tabs.dispatch;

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

import com.jalsania.android.core.models.dispatch.GetWorkOrderData;
import com.jalsania.android.core.util.TimeUtil;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DispatchAdapter extends RecyclerView.Adapter<DispatchAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until the first update.
     */
    private List<GetWorkOrderData> workOrders = new ArrayList<>();
    private WorkOrderSelectionListener listener;
    private Context context;

    /**
     * Formats the sent date as month/day/two-digit year and 12-hour time with an AM/PM marker. The
     * US locale keeps the output the same whatever the device language.
     */
    private static SimpleDateFormat SHORT_DATE_FORMATTER = new SimpleDateFormat("M/d/yy h:mm a", Locale.US);

    public DispatchAdapter(Context context, WorkOrderSelectionListener workOrderSelectionListener) {
        this.listener = workOrderSelectionListener;
        this.context = context;
    }

    public void update(List<GetWorkOrderData> workOrders) {
        // A null list is ignored, so the rows shown before stay in place.
        if (workOrders != null) {
            this.workOrders = workOrders;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout rootView;
        ImageView newStatusDotIconImageView;

        TextView driverNameTextView;
        TextView dateAssignedTextView;

        TextView workOrderNameTextView;
        TextView statusTextView;

        /**
         * Set on each bind, so a reused holder's click handler reports the order it currently
         * shows, not the one it was first bound to.
         */
        GetWorkOrderData workOrder;

        public ViewHolder(View view) {
            super(view);
            rootView = (ConstraintLayout) view;
            newStatusDotIconImageView = (ImageView) view.findViewById(R.id.new_status_dot);
            driverNameTextView = (TextView) view.findViewById(R.id.driver_name);
            dateAssignedTextView = (TextView) view.findViewById(R.id.date_assigned);
            workOrderNameTextView = (TextView) view.findViewById(R.id.work_order_name);
            statusTextView = (TextView) view.findViewById(R.id.status);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dispatch_job_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.workOrder = workOrders.get(position);

        // Unreceived work orders are highlighted with a status dot and a bold driver name
        if (holder.workOrder.getReceivedDate() == null) {
            holder.newStatusDotIconImageView.setVisibility(View.VISIBLE);
            holder.driverNameTextView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.newStatusDotIconImageView.setVisibility(View.GONE);
            holder.driverNameTextView.setTypeface(null, Typeface.NORMAL);
        }

        holder.driverNameTextView.setText(holder.workOrder.getDriverName());
        // The Date constructor treats getSentDate as milliseconds since the epoch.
        holder.dateAssignedTextView.setText(SHORT_DATE_FORMATTER.format(new Date(holder.workOrder.getSentDate())));
        holder.workOrderNameTextView.setText(holder.workOrder.getSubject());
        String statusDescription = holder.workOrder.getStatusDescription();
        String timeAgo = TimeUtil.getTimeAgo(holder.workOrder.getStatusDate(), context);

        // A description D and time-ago text T render as "D (T)".
        holder.statusTextView.setText(statusDescription + " (" + timeAgo + ")");

        holder.rootView.setOnClickListener(view -> {
            listener.onWorkOrderSelected(holder.workOrder);
        });
    }

    @Override
    public int getItemCount() {
        return workOrders.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

}
