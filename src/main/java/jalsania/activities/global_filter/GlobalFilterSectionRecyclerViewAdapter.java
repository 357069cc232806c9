/*
 * Renders each GlobalFilterSection as a titled item that contains its own nested RecyclerView of
 * rows. On each bind the nested list gets a fresh layout manager and a fresh
 * GlobalFilterRowRecyclerViewAdapter over that section's rows, sharing the fragment's listener. A
 * divider decoration is added only once per holder, and the section divider is hidden for blank
 * cells. The fragment builds a new instance of this adapter each time the sections list changes.
 */
package jalsania.activities.global_filter;

import jalsania.activities.global_filter.view_model.GlobalFilterSection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;

public class GlobalFilterSectionRecyclerViewAdapter extends RecyclerView.Adapter<GlobalFilterSectionRecyclerViewAdapter.ViewHolder> {

    private final GlobalFilterFragment.OnListFragmentInteractionListener mListener;
    private final Context mContext;
    /**
     * The observed list is used as passed, not copied.
     */
    private final ArrayList<GlobalFilterSection> sections;

    public GlobalFilterSectionRecyclerViewAdapter(Context context, ArrayList<GlobalFilterSection> sections, GlobalFilterFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
        mContext = context;
        this.sections = sections;
    }

    @Override
    public GlobalFilterSectionRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_new_global_filter_section_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GlobalFilterSectionRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.mSection = sections.get(position);
        holder.mSectionTitleView.setText(holder.mSection.title);

        // A new layout manager on each bind replaces the one left on a reused holder.
        holder.mGlobalSectionRowList.setLayoutManager(new LinearLayoutManager(mContext));
        // A new row adapter on each bind makes a reused holder show the rows of its new section
        // rather than its previous one.
        holder.mGlobalSectionRowList.setAdapter(new GlobalFilterRowRecyclerViewAdapter(holder.mSection.rows, mListener));

        // Recycled holders already carry their divider
        if (holder.mGlobalSectionRowList.getItemDecorationCount() == 0) {
            holder.mGlobalSectionRowList.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        }

        // Both branches set visibility because a reused holder may still carry the previous
        // section's state; INVISIBLE hides the divider but keeps its space.
        if(holder.mSection.isBlankCell){
            holder.mSectionDivider.setVisibility(View.INVISIBLE);
        }
        else {
            holder.mSectionDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mSectionTitleView;

        GlobalFilterSection mSection;

        final RecyclerView mGlobalSectionRowList;
        View mSectionDivider;

        public ViewHolder(View view) {
            super(view);
            mSectionTitleView = view.findViewById(R.id.global_section_title);
            mGlobalSectionRowList = view.findViewById(R.id.global_section_row_list);
            mSectionDivider = view.findViewById(R.id.section_divider);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mSection.title + "'";
        }
    }
}
