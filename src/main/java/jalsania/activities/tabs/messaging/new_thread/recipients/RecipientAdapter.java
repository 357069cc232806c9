/*
 * Backs one list of recipients, drivers or groups, in a RecyclerView, keeping every option and the
 * selected subset. A tap toggles a row. When every option is already selected, rows show no
 * checkmark and a tap narrows the selection to that one row. After each tap the whole list is
 * redrawn and the RecipientSelectionChangedListener is told, so its owner can recompute the
 * all-selected state. The setters keep the lists they are given, and later changes modify those
 * lists in place.
 */
package jalsania.activities.tabs.messaging.new_thread.recipients;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.Messaging.Recipient;
import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.ViewHolder> {

    private List<Recipient>                 selectedOptions = new ArrayList<>();
    private List<Recipient>                 allOptions      = new ArrayList<>();
    private RecipientSelectionChangedListener listener;

    RecipientAdapter(RecipientSelectionChangedListener listener) {
        super();
        this.listener = listener;
    }

    // Setters/Getters
    void setSelectedOptions(List<Recipient> options) {
        this.selectedOptions = options;
        this.notifyDataSetChanged();
    }

    void setAllOptions(List<Recipient> options) {
        this.allOptions = options;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the selection's contents with every current option; allOptions itself is not
     * touched.
     */
    void selectAll() {
        selectedOptions.clear();
        selectedOptions.addAll(allOptions);
        this.notifyDataSetChanged();
    }

    void unselectAll() {
        selectedOptions.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Empties both lists in place, which also empties any list a caller passed to the setters.
     */
    void clear() {
        selectedOptions.clear();
        allOptions.clear();
        this.notifyDataSetChanged();
    }

    List<Recipient> getSelectedOptions() {
        return selectedOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.multi_selection_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Recipient option = holder.option = allOptions.get(position);
        holder.optionNameTextView.setText(holder.option.getName());
        // With every option selected no row shows a checkmark, so a full selection looks the same
        // as an empty one within this list.
        if(this.areAllItemsSelected()) {
            // Hide all selected
            holder.checkmarkView.setVisibility(View.GONE);
        } else {
            if(Recipient.CollectionContains(selectedOptions, holder.option)) {
                holder.checkmarkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkmarkView.setVisibility(View.GONE);
            }
        }

        holder.rootView.setOnClickListener(view -> {
            // From a full selection a tap keeps only the tapped row: with A, B and C all selected,
            // tapping B leaves just B.
            if(this.areAllItemsSelected()) {
                selectedOptions.clear();
                selectedOptions.add(holder.option);
            } else {
                if(Recipient.CollectionContains(selectedOptions, holder.option)) {
                    Recipient.CollectionRemove(selectedOptions, holder.option);
                } else {
                    selectedOptions.add(option);
                }
            }

            // A single tap can change every row's checkmark, by entering or leaving the full
            // selection, so the whole list is rebound.
            this.notifyDataSetChanged();
            listener.onRecipientSelectionChanged();
        });
    }

    /**
     * True only when the selection holds exactly the list's items.
     */
    public boolean areAllItemsSelected() {
        // Empty lists count as all selected, since the sizes match and nothing can be missing. A
        // duplicate can't stand in for a missing option: with options A and B, a selection of A
        // and A has the right size but fails the Recipient.CollectionContains check for B.
        if (selectedOptions.size() != allOptions.size()) {
            return false;
        }
        for (Recipient option : allOptions) {
            if (!Recipient.CollectionContains(selectedOptions, option)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return allOptions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        Recipient               option;
        ConstraintLayout        rootView;
        TextView                optionNameTextView;
        ImageView               checkmarkView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a ConstraintLayout or this cast throws.
            rootView = (ConstraintLayout) itemView;
            optionNameTextView = itemView.findViewById(R.id.option_title);
            checkmarkView = itemView.findViewById(R.id.checkmark);
        }
    }
}
