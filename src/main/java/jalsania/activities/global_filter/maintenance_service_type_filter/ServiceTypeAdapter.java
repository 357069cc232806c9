/*
 * Lists service types and shows a checkmark on the selected ones, deciding membership with
 * ServiceType.CollectionContains and CollectionRemove. Both lists come in through setters; each
 * row tap edits the selected list, redraws every row and passes the list to the listener. While
 * everything is selected no row shows a checkmark, and a tap narrows the selection to the tapped
 * item.
 */
package jalsania.activities.global_filter.maintenance_service_type_filter;

import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder> {

    /**
     * Replaced by reference in setSelectedOptions, so taps edit the list the caller passed in.
     */
    private List<ServiceType> selectedOptions = new ArrayList<>();
    private List<ServiceType> allOptions = new ArrayList<>();
    private ServiceTypeSelectionListener mListener;

    public interface ServiceTypeSelectionListener {
        void updateSelectedServiceTypes(List<ServiceType> selectedOptions);
    }

    ServiceTypeAdapter(ServiceTypeSelectionListener listener) {
        mListener = listener;
    }

    void setSelectedOptions(List<ServiceType> options) {
        selectedOptions = options;
        // refresh so items are checked
        notifyDataSetChanged();
    }

    void setAllOptions(List<ServiceType> options) {
        allOptions = options;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_type_filter_list_item_layout, parent, false);
        return new ServiceTypeAdapter.ViewHolder(layout);
    }

    /**
     * Compares sizes only, e.g. five options with five selected counts as all selected.
     */
    public boolean areAllItemsSelected() {
        return selectedOptions.size() == allOptions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceTypeAdapter.ViewHolder holder, int position) {
        holder.option = allOptions.get(position);

        holder.optionNameTextView.setText(holder.option.name);

        // With everything selected each row hides its checkmark, leaving the state to be shown
        // elsewhere.
        if (areAllItemsSelected())
            holder.checkmarkView.setVisibility(View.GONE);
        else if (ServiceType.CollectionContains(selectedOptions, holder.option)) {
            holder.checkmarkView.setVisibility(View.VISIBLE);
        }
        else
            holder.checkmarkView.setVisibility(View.GONE);

        // Reads holder.option at click time, so it acts on whichever option the holder was last
        // bound to.
        holder.rootView.setOnClickListener(view -> {
            // when everything is selected, clicking an item selects only that item
            if (areAllItemsSelected()) {
                selectedOptions.clear();
                selectedOptions.add(holder.option);
            }
            else if (ServiceType.CollectionContains(selectedOptions, holder.option))
                ServiceType.CollectionRemove(selectedOptions, holder.option);
            else
                selectedOptions.add(holder.option);

            // A tap that enters or leaves the all-selected state changes every row's checkmark, so
            // all rows are rebound.
            notifyDataSetChanged();
            // The listener receives the adapter's own list, not a copy.
            mListener.updateSelectedServiceTypes(selectedOptions);
        });
    }

    @Override
    public int getItemCount() {
        return allOptions.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they don't follow an option when the list changes.
        return position;
    }

    /**
     * The item view itself must be a ConstraintLayout, since it is cast directly to rootView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ServiceType option;
        ConstraintLayout rootView;
        TextView optionNameTextView;
        ImageView checkmarkView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = (ConstraintLayout) itemView;
            optionNameTextView = itemView.findViewById(R.id.service_type_name);
            checkmarkView = itemView.findViewById(R.id.checkmark);
        }
    }
}
