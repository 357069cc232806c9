/*
 * Shows trackers in a RecyclerView, one row each with vehicle name, status text, status icon and,
 * when a driver is assigned, the driver's name. The adapter itself is the click listener for every
 * row. Binding stores the row's tracker in the root view's tag, and a click reads it back and
 * notifies the two listeners given to the constructor: first the map listener with the tracker,
 * then the fragment listener with no arguments. The list is replaced whole through setTrackers.
 */
package jalsania.activities.tabs.trackers;

import jalsania.database.entities.trackers.Tracker;
import jalsania.util.StatusIconUtil;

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

public class TrackerListViewAdapter extends RecyclerView.Adapter<TrackerListViewAdapter.ViewHolder> implements View.OnClickListener {

    private List<Tracker> trackers = new ArrayList<>();
    private TrackerListViewAdapter.OnMapTrackerSelectedListener mapTrackerSelectedListener;
    private TrackerListViewAdapter.OnFragmentTrackerSelectedListener fragmentTrackerSelectedListener;

    public TrackerListViewAdapter(TrackerListViewAdapter.OnMapTrackerSelectedListener mapTrackerSelectedListener,
                                  TrackerListViewAdapter.OnFragmentTrackerSelectedListener fragmentTrackerSelectedListener) {
        this.mapTrackerSelectedListener = mapTrackerSelectedListener;
        this.fragmentTrackerSelectedListener = fragmentTrackerSelectedListener;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row; later changes to that
     * list show only after another notify.
     */
    public void setTrackers(List<Tracker> trackers) {
        this.trackers = trackers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TrackerListViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tracker_view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_new_tracker_list_item, parent, false);

        return new TrackerListViewAdapter.ViewHolder(tracker_view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackerListViewAdapter.ViewHolder holder, int position) {
        Tracker tracker = trackers.get(position);
        holder.tracker = tracker;
        holder.vehicleNameTextView.setText(tracker.getVehicleName());
        holder.trackerStatusTextView.setText(holder.tracker.getStatusDescription());

        // Rows are recycled, so the driver line is hidden explicitly when the id is null or zero;
        // otherwise the row could keep a name bound for an earlier tracker.
        if (holder.tracker.getAppDriverId() != null && holder.tracker.getAppDriverId() != 0) {
            holder.trackerDriverNameTextView.setText(holder.tracker.getAppDriverName());
            holder.trackerDriverNameTextView.setVisibility(View.VISIBLE);
        } else {
            holder.trackerDriverNameTextView.setVisibility(View.GONE);
        }
        holder.trackerStatusImageView.setImageResource(StatusIconUtil.getResourceVector(tracker.getStatusIconKey()));

        // onClick reads this tag, so the tag must sit on the same view that gets the listener.
        holder.rootView.setTag(tracker);
        holder.rootView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return trackers.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow rows, not trackers.
        return position;
    }

    @Override
    public void onClick(View v) {
        // Both listeners are called directly, so both must be set when a row is clicked; the map
        // listener runs first, then the fragment one.
        Tracker tracker = (Tracker) v.getTag();
        mapTrackerSelectedListener.onMapTrackerSelectedListener(tracker);
        fragmentTrackerSelectedListener.onFragmentTrackerSelectedListener();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView vehicleNameTextView;
        TextView trackerDriverNameTextView;
        ImageView trackerStatusImageView;
        TextView trackerStatusTextView;
        ConstraintLayout rootView;
        Tracker tracker;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.rootView);
            this.vehicleNameTextView = view.findViewById(R.id.vehicle_name_tv);
            this.trackerDriverNameTextView = view.findViewById(R.id.driver_name_tv);
            this.trackerStatusImageView = view.findViewById(R.id.tracker_status_iv);
            this.trackerStatusTextView = view.findViewById(R.id.tracker_status_tv);
        }
    }

    public interface OnMapTrackerSelectedListener {
        void onMapTrackerSelectedListener(Tracker tracker);
    }

    public interface OnFragmentTrackerSelectedListener {
        void onFragmentTrackerSelectedListener();
    }

}
