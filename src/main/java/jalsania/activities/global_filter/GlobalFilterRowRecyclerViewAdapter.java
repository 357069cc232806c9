/*
 * Binds a list of GlobalFilterRow items, showing each filter's title and the title of its
 * currently selected item, and reports tapped rows to the listener. The section adapter creates
 * one of these for each section it binds, giving it that section's rows and the fragment's
 * listener.
 */
package jalsania.activities.global_filter;

import jalsania.activities.global_filter.view_model.GlobalFilterRow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link GlobalFilterRow}.
 */
public class GlobalFilterRowRecyclerViewAdapter extends RecyclerView.Adapter<GlobalFilterRowRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, so getItemCount reads the list's size at the time of each call.
     */
    private final List<GlobalFilterRow> mRows;
    private final GlobalFilterFragment.OnListFragmentInteractionListener mListener;

    public GlobalFilterRowRecyclerViewAdapter(List<GlobalFilterRow> rows, GlobalFilterFragment.OnListFragmentInteractionListener listener) {
        mRows = rows;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_new_global_filter_row_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its bound row so that the click handler reports the row at the current
        // position, since holders are reused across positions.
        holder.mRow = mRows.get(position);
        holder.mRowTitleView.setText(holder.mRow.globalFilter.getTitle());
        holder.mRowSelectedItemTextView.setText(holder.mRow.globalFilter.getCurrentlySelectedItemTitle());

        holder.mRowView.setOnClickListener(view -> {
            // The listener can be null, and then taps do nothing.
            if(mListener != null){
                mListener.onListFragmentInteraction(holder.mRow);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mRowView;


        final TextView mRowTitleView;
        final TextView mRowSelectedItemTextView;
        GlobalFilterRow mRow;

        public ViewHolder(View view) {
            super(view);
            mRowView = view;

            mRowTitleView = mRowView.findViewById(R.id.global_row_title);
            mRowSelectedItemTextView = view.findViewById(R.id.global_selected_value_title);
        }

        @Override
        public String toString() {
            // Appends the bound filter's title to the default holder text.
            return super.toString() + " '" + mRow.globalFilter.getTitle() + "'";
        }
    }
}
