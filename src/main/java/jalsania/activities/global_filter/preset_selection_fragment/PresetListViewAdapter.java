/*
 * Shows the saved filter presets as rows, each with a title and a checkbox, and lets the user pick
 * exactly one. Binding reads each row's checkbox state from the preset's isSelected flag. Checking
 * a row clears the flag on every preset, marks the tapped one, reports it to the listener and
 * redraws all rows. The adapter keeps the list it was given, so these flags are written straight
 * into the caller's preset objects.
 */
package jalsania.activities.global_filter.preset_selection_fragment;

import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

public class PresetListViewAdapter extends RecyclerView.Adapter<PresetListViewAdapter.ViewHolder> {
    /**
     * Receives the tapped preset after the flags have been updated.
     */
    private PresetListViewFragment.OnPresetItemSelectedListener mListener;
    private List<GlobalFilterPreset> presets;

    PresetListViewAdapter(List<GlobalFilterPreset> presets, PresetListViewFragment.OnPresetItemSelectedListener mListener) {
        this.mListener = mListener;
        this.presets = presets;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlobalFilterPreset preset = presets.get(position);

        holder.optionTitle = preset.title;
        holder.titleTextView.setText(holder.optionTitle);

        // Detach the listener before setChecked, or a recycled holder would run the previous row's
        // listener on this programmatic change.
        holder.checkboxView.setOnCheckedChangeListener(null);
        holder.checkboxView.setChecked(preset.isSelected);
        // A selected row can't be clicked, so it can't be unchecked; the selection only changes
        // when another row is checked.
        holder.checkboxView.setClickable(!preset.isSelected);

        // Only one preset can be selected at a time
        holder.checkboxView.setOnCheckedChangeListener((view,isChecked) -> {
           // Unchecks are ignored; only a check changes which preset is selected.
           if(isChecked){
               holder.checkboxView.setClickable(false);

               // Clearing every flag first means exactly one stays true: with three presets and
               // the second selected, checking the third leaves only the third true.
               for(GlobalFilterPreset eachPreset : this.presets) eachPreset.isSelected = false;
               preset.isSelected = true;
               mListener.onPresetItemSelectedListener(preset);
               // A full redraw rebinds the row that was selected before, so it shows unchecked and
               // becomes clickable again.
               notifyDataSetChanged();
           }
        });
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleTextView;
        CheckBox checkboxView;

        /**
         * Set to the preset's title on each bind.
         */
        String optionTitle;
        public ViewHolder(View view){
            super(view);

            titleTextView = view.findViewById(R.id.option_title_text_view);
            checkboxView = view.findViewById(R.id.checkbox_row_detail_option);
        }
    }
}
