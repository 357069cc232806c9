/*
 * Shows a checkbox list of alert types that includes an entry whose display text is "All". The
 * fragment fills the full list and the selected list from the current preset. When everything is
 * selected, tapping a single type narrows the selection to that type. Otherwise a tap toggles the
 * type, and checking "All" or emptying the selection resets it to every type. Each change rebinds
 * every row and passes the selection list to the listener.
 */
package jalsania.activities.global_filter.alert_type_fragment;

import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.AlertTypeFilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class AlertTypeListViewAdapter extends RecyclerView.Adapter<AlertTypeListViewAdapter.ViewHolder> {
    /**
     * Membership is tested with AlertTypeFilter.CollectionContains, not equals. The click handler
     * edits this list in place, so a list given to setSelectedOptions is changed directly until it
     * is replaced by a copy of allAlertTypes.
     */
    private List<AlertType> selectedAlertTypes = new ArrayList<>();
    private List<AlertType> allAlertTypes = new ArrayList<>();


    private AlertTypeListViewFragment.OnAlertTypeSelectedListener mListener;

    public AlertTypeListViewAdapter(AlertTypeListViewFragment.OnAlertTypeSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setSelectedOptions(List<AlertType> selected) {
        this.selectedAlertTypes = selected;
        notifyDataSetChanged();
    }

    public void setAllAlertTypes(List<AlertType> allAlertTypes){
        this.allAlertTypes = allAlertTypes;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.alertType = allAlertTypes.get(position);

        holder.itemTextView.setText(holder.alertType.displayText);

        // First, reset things.
        holder.checkboxView.setOnCheckedChangeListener(null);
        holder.checkboxView.setEnabled(true);

        // When every type is selected, "All" shows checked and disabled, so it cannot be unchecked
        // directly.
        if(holder.alertType.displayText.equals("All")) {
            holder.checkboxView.setChecked(areAllItemsSelected());
            holder.checkboxView.setEnabled(!areAllItemsSelected());
        } else {
            // While everything is selected, the single types show unchecked, so "All" alone marks
            // the full selection.
            if(areAllItemsSelected()) {
                holder.checkboxView.setChecked(false);
            } else {
                holder.checkboxView.setChecked(AlertTypeFilter.CollectionContains(selectedAlertTypes, holder.alertType));
            }
        }

        holder.checkboxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AlertType selectedType = holder.alertType;

            // If all enums are selected, and user taps on an enum, this category
            // is selected and all others become unselected.
            // If user selects the last available enum, next operation becomes selecting everything.
            if(areAllItemsSelected()){
                selectedAlertTypes.clear();
                selectedAlertTypes.add(selectedType);
            }
            else if( AlertTypeFilter.CollectionContains(selectedAlertTypes, selectedType) ) {
                AlertTypeFilter.CollectionRemove(selectedAlertTypes, selectedType);
            }
            else {
                selectedAlertTypes.add(selectedType);
            }

            // Since && binds tighter than ||, the reset happens when "All" was just checked or
            // when the selection became empty. The new list is a copy, so later in-place edits do
            // not change allAlertTypes.
            if(selectedType.displayText.equals("All") && isChecked || selectedAlertTypes.size() == 0) {
                selectedAlertTypes = new ArrayList<>(allAlertTypes);
            }

            // Every row is rebound because one tap can change the checked and enabled state of
            // every checkbox.
            notifyDataSetChanged();

            // The listener gets the adapter's own list, which later taps keep changing in place.
            mListener.onAlertTypeSelectedListener(selectedAlertTypes);
        });
    }


    /**
     * True when the selected count equals the option count (4 of 4 gives true) or when the
     * selection is only the "All" entry.
     */
    private boolean areAllItemsSelected(){
        return selectedAlertTypes.size() == allAlertTypes.size()
                || (selectedAlertTypes.size() == 1 && selectedAlertTypes.get(0).displayText.equals("All") );
    }

    @Override
    public int getItemCount() {
        return allAlertTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AlertType alertType;
        TextView itemTextView;
        CheckBox checkboxView;

        public ViewHolder(View itemView) {
            super(itemView);

            itemTextView = itemView.findViewById(R.id.option_title_text_view);

            checkboxView = itemView.findViewById(R.id.checkbox_row_detail_option);
        }
    }

}
