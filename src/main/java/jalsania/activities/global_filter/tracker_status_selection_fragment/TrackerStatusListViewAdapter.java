/*
 * Binds a fixed list of tracker status labels to checkbox rows and turns each click into a new
 * selection list for the host. The fragment pushes the current preset's list in through
 * setSelectedOptions. Each checkbox change then edits that list in place, logs an analytics event,
 * keeps "All" exclusive and keeps at least one option selected. It then calls the listener and
 * redraws every row so the boxes match the list.
 */
package jalsania.activities.global_filter.tracker_status_selection_fragment;

import jalsania.database.entities.global_filter_preset.fields.TrackerStatusFilter;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;

public class TrackerStatusListViewAdapter extends RecyclerView.Adapter<TrackerStatusListViewAdapter.ViewHolder> {

    private TrackerStatusFragment.OnTrackerStatusSelectedListener mListener;
    /**
     * Holds the list object passed to setSelectedOptions and is edited in place on each click; it
     * starts empty, so no box is checked until a preset arrives.
     */
    private ArrayList<String> selectedOptions = new ArrayList<String>();
    /**
     * Row order and count come from this list, and each adapter position maps straight to a label.
     */
    private ArrayList<String> allOptions = TrackerStatusFilter.getAllTrackerStatuses();
    JalsaniaGAEventLogger logger;

    public TrackerStatusListViewAdapter(JalsaniaGAEventLogger logger, TrackerStatusFragment.OnTrackerStatusSelectedListener listener) {
        mListener = listener;
        this.logger = logger;
    }

    public void setSelectedOptions(ArrayList<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String option = allOptions.get(position);
        holder.optionTitle = option;
        holder.itemTextView.setText(option);
        // Clearing the old listener first stops the recycled holder's callback, which still refers
        // to its previous label, from firing when setChecked updates the box below.
        holder.checkboxView.setOnCheckedChangeListener(null);
        holder.checkboxView.setChecked(selectedOptions.contains(option));

        holder.checkboxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Example: with ["All"] selected, checking "Moving" first empties the list, so the
            // toggle below leaves just ["Moving"].
            if (selectedOptions.contains("All")) {
                // This if statement is for when "All" is currently selected, and the user clicks an additional box
                selectedOptions.clear();
            }
            // Membership in the list, not isChecked, decides whether the label is added or
            // removed.
            if (selectedOptions.contains(option)) {
                selectedOptions.remove(option);
            } else {
                selectedOptions.add(option);
            }

            // Status events carry the new checked state; "All" logs one event whether checked or
            // not, and any label not matched here logs nothing.
            switch (option) {
                case "Idling":
                    logger.logMapFilterTrackerStatusIdling(isChecked);
                    break;
                case "Moving":
                    logger.logMapFilterTrackerStatusMoving(isChecked);
                    break;
                case "Stopped":
                    logger.logMapFilterTrackerStatusStopped(isChecked);
                    break;
                case "Offline/Not Active":
                    logger.logMapFilterTrackerStatusOffline(isChecked);
                    break;
                case "All":
                    logger.logMapFilterTrackerStatusAllSelected();
                    break;
            }

            // Keeps "All" exclusive and never leaves the list empty. Example: ["Moving","Idling"]
            // plus a click on "All" becomes ["All"]; unchecking the only box "Moving" leaves [],
            // so "Moving" is put back and stays checked.
            if (selectedOptions.contains("All") || selectedOptions.size() == 0){
                selectedOptions.clear();
                selectedOptions.add(option);
            }

            // The listener receives the same list object the adapter keeps editing;
            // notifyDataSetChanged then rebinds every row so boxes dropped by the rules above are
            // unchecked.
            mListener.onTrackerStatusSelectedListener(selectedOptions);
            notifyDataSetChanged();

        });

    }

    @Override
    public int getItemCount() {
        return allOptions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's label and checkbox views; optionTitle is set again on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTextView;
        CheckBox checkboxView;
        String optionTitle;

        public ViewHolder(View view) {
            super(view);
            itemTextView = view.findViewById(R.id.option_title_text_view);
            checkboxView = (CheckBox) view.findViewById(R.id.checkbox_row_detail_option);
        }
    }
}
