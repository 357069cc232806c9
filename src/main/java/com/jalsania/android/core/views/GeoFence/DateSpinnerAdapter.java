/*
 * Feeds a list of strings into a spinner, and draws both the closed spinner and its drop-down rows
 * through one shared row builder. Each row is inflated from the row_datespinner layout once. Its
 * title TextView is cached in a holder stored as the view tag, so recycled rows skip the lookup.
 */
package com.jalsania.android.core.views.GeoFence;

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

public class DateSpinnerAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    ArrayList<String> dateArrayList;

    public DateSpinnerAdapter(Activity context, int resouceId, int textviewId, ArrayList<String> dateArrayList) {

        super(context, resouceId, textviewId, dateArrayList);
        inflater = context.getLayoutInflater();
        this.dateArrayList = dateArrayList;

    }

    /**
     * Caches the row's title TextView so a recycled row does not repeat findViewById; rowview
     * stores it with setTag and reads it back with getTag.
     */
    private class viewHolder {
        TextView txtTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    /**
     * Reuses convertView when one is given and otherwise inflates a new row; either way it sets
     * the title to the string at position, so position must lie within the list or get throws
     * IndexOutOfBoundsException.
     */
    private View rowview(View convertView, int position) {

        viewHolder holder;
        String date = dateArrayList.get(position);
        View rowview = convertView;
        if (rowview == null) {

            holder = new viewHolder();
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(R.layout.row_datespinner, null, false);
            holder.txtTitle = (TextView) rowview.findViewById(R.id.title);
            rowview.setTag(holder);
        } else {
            holder = (viewHolder) rowview.getTag();
        }

        holder.txtTitle.setText(date);
        return rowview;
    }

    private String formateMonth(int i) {

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        return months[i];
    }
}
