/*
 * Shows date-range options as rows with a checkbox, checking the row whose option equals the
 * current selection and showing the custom range text under the Custom row. The owner supplies the
 * options, the selection and the custom text through the three setters, and each setter redraws
 * the whole list. Checking a fixed option changes the selection here, asks the custom-date
 * listener to clear the stored range, and then reports the option to the item listener. Checking
 * Custom only asks the custom-date listener to start its own flow and leaves the selection
 * unchanged.
 */
package jalsania.activities.global_filter.date_selection_fragment;

import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class DateListViewAdapter extends RecyclerView.Adapter<DateListViewAdapter.ViewHolder>
{
    /**
     * Starts null and is compared with equals on every bind, so it must be set before a non-empty
     * option list is bound.
     */
    private DateFilterOptions.DATE_RANGE_OPTION selectedOption;
    /**
     * An empty value hides the text under the Custom row, and any other value is shown there as
     * is.
     */
    private String customDateOption = "";
    private List<DateFilterOptions.DATE_RANGE_OPTION> allOptions = new ArrayList<DateFilterOptions.DATE_RANGE_OPTION>();
    private DateListViewFragment.OnDateListViewItemSelectedListener mListener;
    private DateListViewAdapter.OnCustomDateRangeSelectedListener mCustomDateListener;

    public interface OnCustomDateRangeSelectedListener
    {
        void onCustomDateRangeSelectedListener();
        void onClearCustomDateValue();
    }

    public DateListViewAdapter(DateListViewFragment.OnDateListViewItemSelectedListener listener, DateListViewAdapter.OnCustomDateRangeSelectedListener customDateListener)
    {
        mListener = listener;
        mCustomDateListener = customDateListener;
    }
    public void setAllOptions(final List<DateFilterOptions.DATE_RANGE_OPTION> allOptions)
    {
        this.allOptions = allOptions;
        notifyDataSetChanged();
    }
    public void setSelectedOption(final DateFilterOptions.DATE_RANGE_OPTION selectedOption)
    {
        this.selectedOption = selectedOption;
        notifyDataSetChanged();
    }
    public void setCustomOption(final String customOption)
    {
        this.customDateOption = customOption;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_new_custom_date_cell, parent, false );
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        final DateFilterOptions.DATE_RANGE_OPTION option = allOptions.get(position);
        // Clearing the listener first stops a recycled holder's earlier listener from firing when
        // the checked state is restored below.
        holder.checkboxView.setOnCheckedChangeListener(null);
        holder.checkboxView.setChecked(this.selectedOption.equals(option));
        // The checked row is made unclickable so a tap can't uncheck it, and the only way to
        // change the choice is to check another row.
        holder.checkboxView.setClickable(holder.checkboxView.isChecked() ? false : true);

        if(option == DateFilterOptions.DATE_RANGE_OPTION.Custom)
        {
            // Only the Custom row ever shows the second text view, and only when a custom range
            // title has been set.
            if(customDateOption.isEmpty())
            {
                holder.selectedValueTextView.setVisibility(View.GONE);
            }
            else
            {
                holder.selectedValueTextView.setVisibility(View.VISIBLE);
                holder.selectedValueTextView.setText(customDateOption);
            }
            holder.option = option;
            holder.titleTextView.setText(option.menuTitle);
        }
        else
        {
            holder.selectedValueTextView.setVisibility(View.GONE);
            holder.titleTextView.setText(option.menuTitle);
        }

        // Only a change to checked is handled, because a checked row can't be tapped off.
        holder.checkboxView.setOnCheckedChangeListener((compoundButton, isChecked) ->
        {
            if(isChecked == true)
            {
                // For Custom the selection is not changed here, so the row looks checked until the
                // list is redrawn, for example after the picker is cancelled or a range is saved.
                if(option == DateFilterOptions.DATE_RANGE_OPTION.Custom)
                {
                    mCustomDateListener.onCustomDateRangeSelectedListener();
                }
                else
                {
                    // The row is made unclickable at once, before the redraw rebinds it the same
                    // way.
                    holder.checkboxView.setClickable(false);
                    this.selectedOption = option;
                    // Redrawing unchecks the previously selected row. The stored custom range is
                    // then cleared before the new option is reported.
                    this.notifyDataSetChanged();
                    mCustomDateListener.onClearCustomDateValue();
                    mListener.onDateListViewItemSelectedListener(this.selectedOption);
                }
            }
        });
    }
    @Override
    public int getItemCount()
    {
        return this.allOptions.size();
    }
    @Override
    public long getItemId(int position)
    {
        // A row's id is simply its position, so ids change when the option list changes.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        DateFilterOptions.DATE_RANGE_OPTION option;
        TextView selectedValueTextView;
        CheckBox checkboxView;
        TextView titleTextView;

        public ViewHolder(View view)
        {
            super(view);
            selectedValueTextView = (TextView) view.findViewById(R.id.option_custom_date_text );
            checkboxView = (CheckBox) view.findViewById(R.id.checkbox_row_detail_option);
            titleTextView = view.findViewById(R.id.custom_title);
        }
    }
}
