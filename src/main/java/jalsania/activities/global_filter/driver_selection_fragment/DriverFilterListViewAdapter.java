/*
 * Lists trackers by driver name, each with a checkbox, and toggles each tapped tracker in and out
 * of a selected list that is reported to a listener after every change. When the selected list
 * holds as many trackers as the full list, it counts as all selected: every row shows unchecked,
 * and the next tap starts a fresh selection from empty. Membership is tested and removed with
 * Tracker.CollectionContains and CollectionRemove rather than the list's own methods.
 */
package jalsania.activities.global_filter.driver_selection_fragment;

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

public class DriverFilterListViewAdapter extends RecyclerView.Adapter<DriverFilterListViewAdapter.ViewHolder>
{
    /**
     * The adapter keeps the list reference it is given and adds to and removes from it directly on
     * taps.
     */
    private List<Tracker> selectedTrackers = new ArrayList<Tracker>();
    private List<Tracker> allTrackers = new ArrayList<Tracker>();
    private DriverFilterListViewFragment.OnDriverFilterItemSelectedListener mListener;

    DriverFilterListViewAdapter(DriverFilterListViewFragment.OnDriverFilterItemSelectedListener listener)
    {
        mListener = listener;
    }
    void setSelectedDrivers(final List<Tracker> selectedTrackers)
    {

        this.selectedTrackers = selectedTrackers;
        notifyDataSetChanged();
    }
    void setAllDrivers(final List<Tracker> allTrackers)
    {

        this.allTrackers = allTrackers;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_row_item, parent, false );
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        final Tracker tracker = this.allTrackers.get(position);
        holder.tracker = tracker;
        holder.itemTextView.setText(tracker.getAppDriverName());

        holder.checkboxView.setOnCheckedChangeListener(null);
        // In the all-selected state no row is checked; the fragment's separate "all" checkbox
        // shows that state instead.
        if(areAllItemsSelected())
        {
            holder.checkboxView.setChecked(false);
        }
        else
        {
            holder.checkboxView.setChecked(Tracker.CollectionContains(this.selectedTrackers, tracker));
        }

        holder.checkboxView.setOnCheckedChangeListener((compoundButton, isChecked) ->
        {
            // Example: with 3 of 3 selected, tapping B clears the list. B is then absent and gets
            // added, leaving only B selected.
            if (areAllItemsSelected())
            {
                // With this, all items are unselected
                selectedTrackers.clear();
            }
            if (Tracker.CollectionContains(selectedTrackers, tracker))
            {
                Tracker.CollectionRemove(selectedTrackers, tracker);
            }
            else
            {
                // The item was not selected, so it is now selected
                selectedTrackers.add(tracker);
            }
            // Every row is redrawn because a single toggle can enter or leave the all-selected
            // state, which changes how every row is shown.
            notifyDataSetChanged();

            // The listener receives the same list object the adapter keeps changing.
            mListener.onDriverFilterItemSelectedListener(selectedTrackers);
        });
    }
    private boolean areAllItemsSelected()
    {
        // Only sizes are compared, so equal counts mean all selected, and two empty lists count as
        // all selected too.
        return selectedTrackers.size() == allTrackers.size();
    }
    @Override
    public int getItemCount()
    {
        return allTrackers.size();
    }
    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they shift when the tracker list changes.
        return position;
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        Tracker tracker;
        TextView itemTextView;
        CheckBox checkboxView;

        public ViewHolder(View view)
        {
            super(view);
            itemTextView = (TextView) view.findViewById(R.id.option_title_text_view);
            checkboxView = view.findViewById(R.id.checkbox_row_detail_option);
        }
    }
}
