/*
 * Shows one checkbox row per tracker, labelled with the driver's first and last name, and keeps
 * the checked trackers in selectedTrackers. A selection as large as allTrackers counts as "all",
 * which the rows show with every box unchecked. Tapping a row in that state starts a new selection
 * holding just that tracker, and emptying the selection falls back to all. After each tap the list
 * is redrawn and the listener is told whether all are selected.
 */
package jalsania.activities.tabs.driver_management.manager_driver_management.vehicle_tracker_filter;

import jalsania.database.entities.trackers.Tracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleTrackerFilterAdapter extends RecyclerView.Adapter<VehicleTrackerFilterAdapter.ViewHolder> {

    private List<Tracker> selectedTrackers = new ArrayList<>();
    private List<Tracker> allTrackers = new ArrayList<>();
    
    private VehicleTrackerFilterAdapterSelectionListener listener;

    VehicleTrackerFilterAdapter(VehicleTrackerFilterAdapterSelectionListener listener){
        this.listener = listener;
    }

    void setSelectedTrackers(List<Tracker> selectedTrackers){
        // The list is held as given, not copied, so the clear, add and remove calls in the row
        // listener change the caller's list too.
        this.selectedTrackers = selectedTrackers;
        notifyDataSetChanged();
    }

    void selectAll(){
        // This is a copy, so later taps leave allTrackers untouched.
        selectedTrackers = new ArrayList<>(allTrackers);
        notifyDataSetChanged();
    }

    List<Tracker> getAllTrackers() { return this.allTrackers; }
    List<Tracker> getSelectedTrackers() { return this.selectedTrackers; }

    void setAllTrackers(List<Tracker> filterEntities){
        this.allTrackers = filterEntities;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView;
        CheckBox checkboxView;
        Tracker tracker;
        
        public ViewHolder(View view){
            super(view);
            itemTextView = view.findViewById(R.id.option_title_text_view);
            checkboxView = view.findViewById(R.id.checkbox_row_detail_option);
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Tracker tracker = allTrackers.get(position);
        holder.tracker = tracker;

        holder.itemTextView.setText(tracker.getDriverFirstName() + " " + tracker.getDriverLastName());

        // Removes any listener a recycled holder still carries, so the setChecked calls below do
        // not run it as if the row were tapped.
        holder.checkboxView.setOnCheckedChangeListener(null);

        // In the all state every box shows unchecked; otherwise a box is checked when
        // Tracker.CollectionContains finds the tracker in the selection.
        if(areAllItemsSelected()) {
            holder.checkboxView.setChecked(false);
        }else{
            holder.checkboxView.setChecked(Tracker.CollectionContains(selectedTrackers, tracker));
        }

        holder.checkboxView.setOnCheckedChangeListener((compoundButton, b) -> {
            // Example with 3 trackers, all selected: tapping B clears the list and adds B, leaving
            // 1 of 3, so only B shows checked. Tapping B again removes it, the list is empty, and
            // it is reset to a copy of all three.
            if(areAllItemsSelected()){
                selectedTrackers.clear();
            }

            if(Tracker.CollectionContains(selectedTrackers, tracker)){
                Tracker.CollectionRemove(selectedTrackers, tracker);
            } else {
                selectedTrackers.add(tracker);
            }

            if(selectedTrackers.isEmpty()){
                selectedTrackers = new ArrayList<>(allTrackers);
            }

            notifyDataSetChanged();
            listener.onTrackerSelectionChanged(areAllItemsSelected());
        });
    }

    /**
     * Only the sizes are compared.
     */
    public boolean areAllItemsSelected(){
        return selectedTrackers.size() == allTrackers.size();
    }

    @Override
    public int getItemCount() {
        return allTrackers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
   
}
