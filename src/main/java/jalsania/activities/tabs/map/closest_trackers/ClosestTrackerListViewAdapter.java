/*
 * Binds tracker distance items to rows showing a title, distance text and status icon, and reports
 * the tracker of a tapped row to a listener. setTrackers swaps in the list and redraws. Each bound
 * row stores its item as the view tag, and the adapter itself is the click handler that reads that
 * tag back in onClick. Rows whose item is not selectable get no click handler.
 */
package jalsania.activities.tabs.map.closest_trackers;

import jalsania.database.entities.trackers.Tracker;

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

public class ClosestTrackerListViewAdapter extends RecyclerView.Adapter<ClosestTrackerListViewAdapter.ViewHolder> implements View.OnClickListener {
    private List<TrackerDistanceItem> trackers = new ArrayList<>();
    private OnClosestTrackerSelectedListener onClosestTrackerSelectedListener;

    public ClosestTrackerListViewAdapter(OnClosestTrackerSelectedListener onClosestTrackerSelectedListener) {
        this.onClosestTrackerSelectedListener = onClosestTrackerSelectedListener;
    }

    /**
     * The list is stored, not copied, so later edits by the caller change what the adapter reads.
     * notifyDataSetChanged then rebinds every row.
     */
    public void setTrackers(List<TrackerDistanceItem> trackers) {
        this.trackers = trackers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_new_closest_tracker_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TrackerDistanceItem item = trackers.get(position);
        holder.item = item;
        holder.trackerDistanceTextView.setText(holder.item.getDistanceText());
        holder.vehicleNameTextView.setText(item.getTitle());
        holder.trackerStatusImageView.setImageResource(item.getStatusResource());
        // The tag lets the single shared click handler find which item a tapped row shows.
        holder.rootView.setTag(item);
        if (holder.item.isSelectable()) {
            holder.rootView.setOnClickListener(this);
        } else {
            // Rows are recycled, so without clearing it a view that once showed a selectable item
            // would keep its handler when rebound to a non-selectable one.
            holder.rootView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return trackers.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is set in onBindViewHolder before this handler is attached to the row.
        TrackerDistanceItem item = (TrackerDistanceItem) view.getTag();
        onClosestTrackerSelectedListener.onClosestTrackerSelectedListener(item.getTracker());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the list order changes.
        return position;
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNameTextView;
        TextView trackerDistanceTextView;
        ImageView trackerStatusImageView;
        ConstraintLayout rootView;
        TrackerDistanceItem item;

        public ViewHolder(View view) {
            super(view);
            rootView = (ConstraintLayout) view.findViewById(R.id.rootView);
            vehicleNameTextView = (TextView) view.findViewById(R.id.vehicle_name_tv);
            trackerDistanceTextView = (TextView) view.findViewById(R.id.tracker_distance_tv);
            trackerStatusImageView = (ImageView) view.findViewById(R.id.tracker_status_iv);
        }
    }

    /**
     * The hosting activity of the bottom sheet implements this, and onAttach there enforces it.
     */
    public interface OnClosestTrackerSelectedListener {
        void onClosestTrackerSelectedListener(Tracker tracker);
    }
}
