/*
 * Lists every tracker by driver name with a checkbox and keeps track of which trackers are
 * selected. The full list and the selected list are set from outside, and each setter redraws all
 * rows. A selected list the same size as the full list counts as "all selected". Each tap changes
 * the selected list in place and then passes it to the listener.
 */
package jalsania.activities.global_filter.tracker_selection_fragment;

import jalsania.database.entities.trackers.Tracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class TrackerFilterListViewAdapter extends RecyclerView.Adapter<TrackerFilterListViewAdapter.ViewHolder> {

    /**
     * Both lists start empty so sizes and counts work before any data arrives; a setter replaces
     * each one with the caller's list object.
     */
    private List<Tracker> selectedTrackers = new ArrayList<>();
    private List<Tracker> allTrackers = new ArrayList<>();

    private TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener mListener;

    TrackerFilterListViewAdapter(TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Taps later add to and remove from this exact list.
     */
    void setSelectedTrackers(List<Tracker> selectedTrackers) {
        this.selectedTrackers = selectedTrackers;
        notifyDataSetChanged();
    }

    List<Tracker> getAllTrackers() {
        return allTrackers;
    }
    void setAllTrackers(List<Tracker> allTrackers) {
        this.allTrackers = allTrackers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tracker tracker = allTrackers.get(position);
        holder.tracker = tracker;

        holder.itemTextView.setText(tracker.getDriverFirstName() + " " + tracker.getDriverLastName());

        holder.checkboxView.setOnCheckedChangeListener(null);
        // When every tracker is selected, the rows show unchecked and the "all" checkbox carries the state
        if(areAllItemsSelected()) holder.checkboxView.setChecked(false);
        else holder.checkboxView.setChecked(Tracker.CollectionContains(selectedTrackers, tracker));

        holder.checkboxView.setOnCheckedChangeListener((view,isChecked) -> {
            // Tapping while all are selected narrows the selection to the tapped one: with
            // trackers A, B and C all selected, tapping B clears the list and then adds B, leaving
            // [B] (1 of 3), so only B shows checked.
            if(areAllItemsSelected()) selectedTrackers.clear();
            // Toggle: a tracker already in the list is removed, otherwise it is added. Removing
            // the last one leaves an empty list.
            if(Tracker.CollectionContains(selectedTrackers, tracker)) Tracker.CollectionRemove(selectedTrackers, tracker);
            else selectedTrackers.add(tracker);
            // Every row is redrawn because one tap can move the list into or out of the
            // all-selected state, which changes how every row is shown.
            notifyDataSetChanged();
            // The listener gets the same list object this adapter holds, not a copy.
            mListener.onTrackerFilterItemSelectedListener(selectedTrackers);
        });

    }
    private boolean areAllItemsSelected(){
        // Only the sizes are compared; with no trackers, 0 equals 0 and this counts as all
        // selected.
        return selectedTrackers.size() == allTrackers.size();
    }

    @Override
    public int getItemCount() {
        return allTrackers.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView itemTextView;
        CheckBox checkboxView;
        /**
         * The tracker bound to this row on the latest bind.
         */
        Tracker tracker;
        public ViewHolder(@NonNull View view){
            super(view);

            itemTextView = view.findViewById(R.id.option_title_text_view);
            checkboxView = view.findViewById(R.id.checkbox_row_detail_option);
        }
    }
}
