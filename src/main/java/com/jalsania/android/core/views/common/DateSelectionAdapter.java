package com.jalsania.android.core.views.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evneza.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * Spinner adapter that uses one row layout for both the closed spinner and its dropdown. The list
 * passed in is the same one handed to ArrayAdapter, so both read the same entries.
 */
public class DateSelectionAdapter extends ArrayAdapter<String> {
    //Declaring Variables
    ArrayList<String>  dateArrayList;
    LayoutInflater inflater;


    public DateSelectionAdapter(Activity context, int resource, int textViewResourceId, ArrayList<String> objects) {
        super(context, resource, textViewResourceId, objects);

        //Initializing Variables
        inflater = context.getLayoutInflater();
        dateArrayList = objects;
    }

    /*******
     * This function is called when each item in listitem is shown
     *
     * @Parm position - Position of each listitem
     * @parm convertView - view
     * @parm parent - ViewGroup
     *******/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed spinner and the dropdown share one row builder, so both show identical text.
        return rowview(convertView, position);
    }

    /*******
     * This function is called when spinner is tapped and dropdown is inflated
     *
     * @Parm position - Position of each listitem
     * @parm convertView - view
     * @parm parent - ViewGroup
     *******/
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return rowview(convertView, position);
    }

    /*******
     * This function is where all the individual items in listitem are handled
     * and returned back to the corresponding get view defined above
     *
     * @Parm position - Position of each listitem
     * @parm convertView - view
     *******/
    private View rowview(View convertView, int position) {

        viewHolder dateHolder;
        View rowview = convertView;
        // Position must lie within the list, or get throws IndexOutOfBoundsException.
        String  item = dateArrayList.get(position);

        // A recycled row already carries its holder in its tag, so only new rows are inflated and
        // looked up.
        if (rowview == null) {

            dateHolder = new viewHolder();
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(R.layout.row_datespinner, null, false);
            dateHolder.txtTitle = (TextView) rowview.findViewById(androidx.work.R.id.title);
            // The holder is stored on the row so reuse skips findViewById.
            rowview.setTag(dateHolder);

        }
        else{

            dateHolder = (viewHolder) rowview.getTag();
        }

        dateHolder.txtTitle.setText(item);
        return rowview;

    }

    /*******
     * This function is to return the short name of the given month
     *
     * @Parm month - int value indicating the month
     *******/
    private String formateMonth(int month) {

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        // Month is a zero-based index (0 is January). The short-month array can hold a thirteenth,
        // empty entry, and any index outside the array throws ArrayIndexOutOfBoundsException.
        return months[month];
    }

    private class viewHolder{

        TextView txtTitle;

    }
}
