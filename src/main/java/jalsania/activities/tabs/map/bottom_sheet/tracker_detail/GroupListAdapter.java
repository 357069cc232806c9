package jalsania.activities.tabs.map.bottom_sheet.tracker_detail;

import jalsania.database.entities.tracker_group.TrackerGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists tracker groups, except the one titled "All", as single-choice rows. Once a group is
 * selected, tapping cannot clear it.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    private List<TrackerGroup> allGroups = new ArrayList<>();
    private ArrayList<Long> allGroupIds = new ArrayList<>();

    /**
     * -1 means no group is selected.
     */
    private Long selectedGroupId = -1L;

    /**Set the selected option and reload the recyclerview
     *
     * @param selectedGroupId The selected option
     */
    public void setSelectedOption(Long selectedGroupId){
        this.selectedGroupId = selectedGroupId;
        notifyDataSetChanged();
    }

    /**Set the allGroups list that populates the recycler view
     *
     * @param allGroups The tracker groups list that will populate the recyclerview adapter
     */
    public void setAllGroups(List<TrackerGroup> allGroups) {

        //Remove the 'All' tracker group
        for(TrackerGroup trackerGroup : allGroups){
            // Every group needs a non-null title. The removal changes the caller's list itself,
            // not a copy.
            if(trackerGroup.title.equals("All")){
                allGroups.remove(trackerGroup);
                // Leaving the loop right after the removal avoids a
                // ConcurrentModificationException. Only the first "All" group is removed.
                break;
            }
        }

        this.allGroups = allGroups;



        allGroupIds.clear();
        allGroups.forEach((group) ->{
            allGroupIds.add(group.id);
        });
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.trackerGroup = allGroups.get(position);
        holder.itemTextView.setText(holder.trackerGroup.title);




        //Check the checkbox if this view item is the selected option
        holder.checkboxView.setOnCheckedChangeListener(null);
        // selectedGroupId must not be null, because equals is called on it.
        if(selectedGroupId.equals(holder.trackerGroup.id)) {
            //Checked
            holder.checkboxView.setChecked(true);

            //Make it un-clickable
            holder.checkboxView.setClickable(false);
        }else{
            //Recycled views must be explicitly unchecked
            holder.checkboxView.setChecked(false);

            //Make it clickable
            holder.checkboxView.setClickable(true);
        }


        //Add listener to set selected option when tapped
        holder.checkboxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only checks are handled. The selected row is unclickable, so a tap never clears the
            // choice. The call rebinds all rows, which unchecks the previous one.
            if(isChecked)
                setSelectedOption(holder.trackerGroup.id);
        });

    }

    @Override public int getItemCount() {
        return allGroups.size();
    }

    public Long getSelectedGroupId() { return selectedGroupId; }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever the list order changes.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TrackerGroup trackerGroup;
        TextView itemTextView;
        CheckBox checkboxView;
        public ViewHolder(View view) {
            super(view);

            itemTextView = (TextView)view.findViewById(R.id.option_title_text_view);
            checkboxView = (CheckBox) view.findViewById(R.id.checkbox_row_detail_option);
        }



    }
}
