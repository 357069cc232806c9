/*
 * A RecyclerView adapter that lists DriverPosition entries, one two-line row per entry. Each row
 * shows the vehicle name as its title and, when one is present, the app driver name as its
 * subtitle. update swaps in a new list and redraws every row, and getAllTrackers hands back that
 * same list. A tap on a row reports the bound entry to the TrackerSelectionListener given at
 * construction.
 */
package jalsania.activities.tabs.driver_management;

import jalsania.util.StringUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.DriverPosition;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class TrackerAdapter extends RecyclerView.Adapter<TrackerAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until the first non-null update.
     */
    private List<DriverPosition> trackers = new ArrayList<>();
    private TrackerSelectionListener trackerSelectionListener;

    public TrackerAdapter(TrackerSelectionListener trackerSelectionListener) {
        this.trackerSelectionListener = trackerSelectionListener;
    }

    /**
     * The caller's list object is kept itself, not a copy, so changes the caller later makes to it
     * show up here. A null argument is ignored and the old rows stay on screen.
     */
    public void update(List<DriverPosition> trackers) {
        if (trackers != null) {
            this.trackers = trackers;
            notifyDataSetChanged();
        }
    }

    public List<DriverPosition> getAllTrackers() {
        // Returns the same list object the adapter draws from, so changing it changes what the
        // adapter will bind.
        return this.trackers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder remembers its entry so the click listener set below reports whatever row the
        // holder was last bound to.
        holder.tracker = trackers.get(position);
        holder.titleTextView.setText(holder.tracker.getVehicleName());
        // Both branches set the visibility because a recycled holder keeps the state of its
        // previous row. The subtitle is shown only when StringUtil.isNotNullOrEmpty accepts the
        // app driver name.
        if (StringUtil.isNotNullOrEmpty(holder.tracker.getAppDriverName())) {
            holder.subtitleTextView.setText(holder.tracker.getAppDriverName());
            holder.subtitleTextView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleTextView.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener((view) -> {
            trackerSelectionListener.onTrackerSelected(holder.tracker);
        });
    }

    @Override
    public int getItemCount() {
        return trackers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        TextView titleTextView;
        TextView subtitleTextView;
        DriverPosition tracker;

        public ViewHolder(View view) {
            super(view);
            // The cast means the root view of the inflated layout must be a ConstraintLayout, or
            // constructing the holder throws ClassCastException.
            rootView = (ConstraintLayout) view;
            titleTextView = view.findViewById(R.id.title_text_view);
            subtitleTextView = view.findViewById(R.id.subtitle_text_view);
        }
    }
}
