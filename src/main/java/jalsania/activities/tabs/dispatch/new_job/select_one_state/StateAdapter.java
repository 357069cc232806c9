package jalsania.activities.tabs.dispatch.new_job.select_one_state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.util.UsaState;
import com.evneza.R;

/**
 * Single-choice list of US states, shown by full name. The choice is the two-letter state code,
 * the form a dispatch job stores.
 */
public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView optionNameTextView;
        ImageView checkmarkView;
        UsaState option;

        public ViewHolder(View itemView) {
            super(itemView);
            optionNameTextView = itemView.findViewById(R.id.option_title);
            checkmarkView = itemView.findViewById(R.id.checkmark);
        }
    }

    private final UsaState[] allOptions = UsaState.values();
    private String selectedState;

    StateAdapter() {}

    /**
     * Null until a state is preset or a row is tapped.
     */
    String getSelectedState() {
        return selectedState;
    }

    void setSelectedState(String state) {
        UsaState usaState = UsaState.getState(state);
        selectedState = usaState != null ? usaState.name() : state;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.option = allOptions[position];
        holder.optionNameTextView.setText(holder.option.fullName);
        holder.checkmarkView.setVisibility(holder.option.name().equals(selectedState) ? View.VISIBLE : View.GONE);

        // The full redraw hides the checkmark of the previously chosen row.
        holder.itemView.setOnClickListener(view -> {
            selectedState = holder.option.name();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return allOptions.length;
    }
}
