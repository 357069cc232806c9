/*
 * Binds the tracker type labels to checkbox rows and converts each click into an updated selection
 * passed to the host activity. The fragment supplies the current preset's list through
 * setSelectedOptions. A click toggles the label in that list and logs an event only when a box
 * becomes checked. It then makes "All" exclusive, falls back to "All" when nothing is left,
 * notifies the listener and redraws all rows.
 */
package jalsania.activities.global_filter.tracker_type_fragment;

import jalsania.database.entities.global_filter_preset.fields.TrackerTypeFilter;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;

public class TrackerTypeListViewAdapter extends RecyclerView.Adapter<TrackerTypeListViewAdapter.ViewHolder> {

    private TrackerTypeFragment.OnTrackerTypeSelectedListener mListener;
    /**
     * Replaced by the list given to setSelectedOptions and then edited in place; it starts empty,
     * so no row is checked until the fragment passes a preset in.
     */
    private ArrayList<String> selectedOptions = new ArrayList<String>();
    /**
     * Fixes the row order and count; each adapter position indexes this list.
     */
    private ArrayList<String> allOptions = TrackerTypeFilter.getTrackerTypeAllOptions();
    private JalsaniaGAEventLogger logger;

    public TrackerTypeListViewAdapter(JalsaniaGAEventLogger logger, TrackerTypeFragment.OnTrackerTypeSelectedListener listener) {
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
        // Removing the recycled holder's listener before setChecked keeps that programmatic change
        // from toggling the label the holder showed before.
        holder.checkboxView.setOnCheckedChangeListener(null);
        holder.checkboxView.setChecked(selectedOptions.contains(option));
        holder.checkboxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Membership in the list, not isChecked, decides whether the label is added or
                    // removed.
                    if (selectedOptions.contains(option)) {
                        selectedOptions.remove(option);
                    } else {
                        selectedOptions.add(option);
                    }

                    // Unchecking logs nothing, and labels outside the four cases log nothing
                    // either.
                    if (isChecked) {
                        switch (option) {
                            case "All":
                                logger.logMapFilterAllTrackerTypesSelected();
                                break;
                            case "Mini":
                                logger.logMapFilterMiniTrackerTypesSelected();
                                break;
                            case "Asset":
                                logger.logMapFilterAssetTrackerTypesSelected();
                                break;
                            case "Vehicle":
                                logger.logMapFilterVehicleTrackerTypesSelected();
                                break;
                        }
                    }

                    // The clicked label wins whenever "All" is present. Example: ["All"] plus a
                    // click on "Mini" becomes ["All","Mini"], then ["Mini"]; ["Mini"] plus a click
                    // on "All" becomes ["All"].
                    if (selectedOptions.contains("All")) {
                        selectedOptions.clear();
                        selectedOptions.add(option);
                    }
                    // Unlike the status list, an emptied selection falls back to "All" rather than
                    // restoring the clicked box: unchecking the only box "Mini" gives [] and then
                    // ["All"].
                    if (selectedOptions.size() == 0 ){
                        selectedOptions.add("All");
                    }

                    // Hands over the adapter's own list object; the redraw that follows unchecks
                    // rows dropped by the rules above.
                    mListener.onTrackerTypeSelectedListener(selectedOptions);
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
     * Holds the row's label text and checkbox; optionTitle is reassigned on every bind.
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
