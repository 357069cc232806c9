/*
 * Shows a list of drivers as rows with a title and a checkmark, and lets the user pick one. The
 * owner supplies the full list with setAllOptions and a starting pick with setSelectedDriver; a
 * row tap replaces the pick, and getSelectedDriver reads it back. Every change calls
 * notifyDataSetChanged, so all visible rows rebind and only rows matching the current pick show a
 * checkmark.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_driver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.DriverManagement.Drivers;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.ViewHolder> {

    /**
     * Caches the row's views and the driver last bound to it, so the click handler reads that
     * driver rather than relying on a captured position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout rootView;
        TextView optionNameTextView;
        ImageView checkmarkView;
        Drivers option;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = (ConstraintLayout) itemView;
            optionNameTextView = itemView.findViewById(R.id.option_title);
            checkmarkView = itemView.findViewById(R.id.checkmark);
        }
    }

    private Drivers selectedOption;
    private List<Drivers> allOptions = new ArrayList<>();

    DriverAdapter() {}

    void setSelectedDriver(Drivers option) {
        selectedOption = option;
        notifyDataSetChanged();
    }

    void setAllOptions(List<Drivers> allOptions) {
        // Keeps the given list itself, not a copy, so a later clear() also empties the caller's
        // list.
        this.allOptions = allOptions;
        notifyDataSetChanged();
    }

    void clear() {
        selectedOption = null;
        allOptions.clear();
        notifyDataSetChanged();
    }

    Drivers getSelectedDriver() {
        return selectedOption;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Drivers option = allOptions.get(position);
        holder.option = option;

        holder.optionNameTextView.setText(holder.option.getName());

        // A driver counts as selected when either its driver id or its person id matches
        if (selectedOption != null && selectedOption.getDriverId() != null && selectedOption.getDriverId().equals(option.getDriverId())) {
            holder.checkmarkView.setVisibility(View.VISIBLE);
        } else if(selectedOption != null && selectedOption.getPersonId() != null && selectedOption.getPersonId().equals(option.getPersonId())) {
            holder.checkmarkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkmarkView.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(view -> {
            // Rebinding every row is what hides the checkmark on the previously picked row.
            selectedOption = holder.option;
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
}
