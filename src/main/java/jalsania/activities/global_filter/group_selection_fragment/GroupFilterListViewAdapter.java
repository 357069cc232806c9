/*
 * Shows tracker groups as checkbox rows and keeps a list of selected group ids, reporting each
 * change to the listener and logging show or hide analytics events. setAllGroups and
 * setSelectedOptions feed data in, and onBindViewHolder draws each row from the shared selection
 * list and attaches a checkbox listener that edits that same list. A row titled "All" stands for
 * the whole set: it is checked and disabled while everything is selected, and during that state
 * every other row appears unchecked. Checking "All" or emptying the selection resets it to every
 * group id.
 */
package jalsania.activities.global_filter.group_selection_fragment;

import jalsania.database.entities.tracker_group.TrackerGroup;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterListViewAdapter extends RecyclerView.Adapter<GroupFilterListViewAdapter.ViewHolder> {
    /**
     * Assigned by reference in setSelectedOptions, so taps edit the caller's list in place until
     * an all-selection swaps in a fresh copy.
     */
    private List<Long> selectedGroupIds = new ArrayList<>();
    private List<TrackerGroup> allGroups = new ArrayList<>();
    /**
     * Mirrors the ids of allGroups in order; its size is what areAllItemsSelected compares
     * against.
     */
    private ArrayList<Long> allGroupIds = new ArrayList<>();
    private GroupFilterListViewFragment.OnGroupItemSelectedListener mListener;
    private JalsaniaGAEventLogger logger;

    public GroupFilterListViewAdapter(JalsaniaGAEventLogger logger,
                                      GroupFilterListViewFragment.OnGroupItemSelectedListener mListener) {
        this.mListener = mListener;
        this.logger = logger;
    }

    public void setSelectedOptions(List<Long> options) {
        selectedGroupIds = options;
        // refresh so selected items are checked
        notifyDataSetChanged();
    }

    public void setAllGroups(List<TrackerGroup> options) {
        allGroups = options;
        allGroupIds.clear();
        // Rebuilt on every setAllGroups after the clear, so ids from an earlier group list never
        // linger.
        allGroups.forEach(group -> allGroupIds.add(group.id));
        // refresh so all items are displayed
        notifyDataSetChanged();
    }

    @Override
    public GroupFilterListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_row_item, parent, false);
        // Use that view to create a ViewHolder
        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // set the row detail's view item name
        holder.trackerGroup = allGroups.get(position);
        holder.itemTextView.setText(holder.trackerGroup.title);
        // The old listener is removed before setChecked, otherwise rebinding a recycled row would
        // fire the previous row's listener and change the selection.
        holder.checkboxView.setOnCheckedChangeListener(null);
        // Only the "All" row is ever disabled, so recycled holders must be re-enabled here.
        holder.checkboxView.setEnabled(true);

        // The "All" row is recognised by its title, not by its id.
        if (holder.trackerGroup.title.equals("All")) {
            holder.checkboxView.setChecked(areAllItemsSelected());
            holder.checkboxView.setEnabled(!areAllItemsSelected());
        }
        else if (areAllItemsSelected()) {
            holder.checkboxView.setChecked(false);
        }
        else {
            boolean isChecked = selectedGroupIds.contains(holder.trackerGroup.id);
            holder.checkboxView.setChecked(isChecked);
        }

        holder.checkboxView.setOnCheckedChangeListener((view, isChecked) -> {
            // The group is read from the holder at tap time, so it is whatever group the holder
            // was last bound to.
            Long groupId = holder.trackerGroup.id;

            // A tap while everything is selected narrows the selection to that group alone, e.g.
            // four groups all selected and a tap on group 7 leaves [7], logged as shown.
            if (areAllItemsSelected()) {
                selectedGroupIds.clear();
                if (selectedGroupIds.contains(groupId))
                    selectedGroupIds.remove(groupId);
                else {
                    selectedGroupIds.add(groupId);
                    logger.logFilterShowGroup(groupId);
                }
            }
            else if (selectedGroupIds.contains(groupId)) {
                logger.logFilterHideGroup(groupId);
                selectedGroupIds.remove(groupId);
            }
            else {
                logger.logFilterShowGroup(groupId);
                selectedGroupIds.add(groupId);
            }

            // && binds tighter than ||, so this resets when "All" was checked or when the
            // selection became empty, e.g. unchecking the only selected group brings back every
            // group instead of none.
            if (holder.trackerGroup.title.equals("All") && isChecked
                || selectedGroupIds.size() == 0) {
                // copy so later edits of the selection don't change the list of all ids
                selectedGroupIds = new ArrayList<>(allGroupIds);
                logger.logFilterShowAllGroups();
            }

            // One tap can change the "All" row and every other row, so all rows are rebound.
            notifyDataSetChanged();
            mListener.onGroupItemSelectedListener(selectedGroupIds);
        });
    }

    /**
     * Compares counts only: with three groups, [1, 2, 3] is all selected, and so is the single-id
     * list [0].
     */
    private boolean areAllItemsSelected() {
        return selectedGroupIds.size() == allGroupIds.size()
            || (selectedGroupIds.size() == 1 && selectedGroupIds.get(0) == 0);
    }

    @Override
    public int getItemCount() {
        return allGroups.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they don't follow a group when the list changes.
        return position;
    }

    /**
     * Holds the group bound last so the checkbox listener can find its id and title.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TrackerGroup trackerGroup;
        TextView itemTextView;
        CheckBox checkboxView;

        public ViewHolder(View v){
            super(v);
            itemTextView = (TextView) v.findViewById(R.id.option_title_text_view);
            checkboxView = (CheckBox) v.findViewById(R.id.checkbox_row_detail_option);
        }
    }
}
