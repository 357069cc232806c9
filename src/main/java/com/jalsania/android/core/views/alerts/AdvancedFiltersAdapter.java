/*
 * Adapts a list of alert-count entries for a list view, with one row per entry showing a driver
 * name and its count. The name that is shown, sorted on and searched is the vehicle driver name
 * when the type is AlertAdvancedFilters.TYPE_VEHICLES, and the app driver name otherwise. The
 * constructor sorts the entries by that name and keeps them as both the displayed list and the
 * unfiltered source. The Filter from getFilter builds a narrowed list from the source and swaps it
 * in as the displayed list. getCount and getView read only that displayed list.
 */
package com.jalsania.android.core.views.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AdvancedFiltersAdapter extends ArrayAdapter<AlertListWithAlertCount> {
    /**
     * Unfiltered entries that the filter searches; the constructor points it at the same list as
     * arrayList.
     */
    private ArrayList<AlertListWithAlertCount> mOriginalValues;
    private Context mContext;
    /**
     * Chooses which name getView, the sort and the filter use, by comparison with
     * AlertAdvancedFilters.TYPE_VEHICLES.
     */
    private int mType;
    private HashMap<String, Integer> mCountHash;

    public ArrayList<AlertListWithAlertCount> getArrayList() {
        return arrayList;
    }

    /**
     * Replaces only the displayed list. mOriginalValues and totalCount keep their earlier values.
     */
    public void setArrayList(ArrayList<AlertListWithAlertCount> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Entries currently displayed; getCount and getView read it, and publishResults replaces it
     * with each filter result.
     */
    private ArrayList<AlertListWithAlertCount> arrayList = new ArrayList<>();
    /**
     * Set by performFiltering: true while a non-empty search text is applied, false after an empty
     * or null one.
     */
    private boolean isFiltered= false;
    /**
     * Sum of every entry's count, taken once in the constructor before the sort.
     */
    private int totalCount = 0;
    /**
     * sourceArray is not copied. The superclass, arrayList and mOriginalValues all share it, and
     * the sort below reorders the caller's list in place.
     */
    public AdvancedFiltersAdapter(Context context, ArrayList<AlertListWithAlertCount> sourceArray, final int type){
        super(context, 0 , sourceArray );
        this.arrayList = sourceArray;
        this.mContext = context;
        this.mType = type;
        this.mOriginalValues = sourceArray;

        for(int i=0;i < sourceArray.size(); i++){
            totalCount +=sourceArray.get(i).getCount().intValue();
        }
        // Sorts case-insensitively by lower-casing both names, so Bob and alice order as alice,
        // Bob; a null name throws from toString.
        Collections.sort(sourceArray,  new Comparator<AlertListWithAlertCount>() {
            @Override
            public int compare(AlertListWithAlertCount alertlistcount1, AlertListWithAlertCount alertlistcount2) {
                if(mType==AlertAdvancedFilters.TYPE_VEHICLES) {
                    return alertlistcount1.getVehicledrivername().toString().toLowerCase().compareTo(alertlistcount2.getVehicledrivername().toString().toLowerCase());
                } else {
                    return alertlistcount1.getAppdrivername().toString().toLowerCase().compareTo(alertlistcount2.getAppdrivername().toString().toLowerCase());
                }
            }
        });

    }
    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list view has no recycled row to reuse.
        if(convertView==null){
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            convertView = mInflater.inflate(R.layout.row_alertadvancedfilter,parent, false );
        }
        TextView rowName = (TextView)convertView.findViewById(R.id.row_name);
        TextView rowCount = (TextView)convertView.findViewById(R.id.row_count);
        // If an entry or its name is null, toString throws, and the catch returns the row without
        // the remaining text being set.
        try {
            if (positon == 0 && !isFiltered) {
                if (mType == AlertAdvancedFilters.TYPE_VEHICLES) {
                    rowName.setText(arrayList.get(positon).getVehicledrivername().toString());
                    rowCount.setText(String.valueOf(arrayList.get(positon).getCount()));
                } else {
                    rowName.setText(arrayList.get(positon).getAppdrivername().toString());
                    rowCount.setText(String.valueOf(arrayList.get(positon).getCount()));
                }
            } else {
                if (mType == AlertAdvancedFilters.TYPE_VEHICLES) {
                    rowName.setText(arrayList.get(positon).getVehicledrivername().toString());
                    rowCount.setText(String.valueOf(arrayList.get(positon).getCount()));
                } else {
                    rowName.setText(arrayList.get(positon).getAppdrivername().toString());
                    rowCount.setText(String.valueOf(arrayList.get(positon).getCount()));
                }
            }
        }catch (NullPointerException e){
        }
        return convertView;
    }
    /**
     * Each call builds a new Filter. Filtering never replaces mOriginalValues, so clearing the
     * text brings back the full list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; notifyDataSetChanged makes the
                // list view call getCount and getView again on the new list.
                arrayList = (ArrayList<AlertListWithAlertCount>) results.values;
                notifyDataSetChanged();
            }

            // Runs off the main thread. Matching is a case-insensitive substring test: text Jo
            // becomes jo and keeps John and Majo but not Ann, in the sorted order of the source.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AlertListWithAlertCount> filteredArrayList = new ArrayList<>();
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<AlertListWithAlertCount>(arrayList);
                }
                // Empty or null text returns the source list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    isFiltered = false;
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    isFiltered = true;
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i<mOriginalValues.size(); i++) {
                        AlertListWithAlertCount alertlistcount = mOriginalValues.get(i);
                        if (mType == AlertAdvancedFilters.TYPE_VEHICLES) {
                            if (alertlistcount.getVehicledrivername().toString().toLowerCase().contains(constraint.toString())) {
                                filteredArrayList.add(mOriginalValues.get(i));
                            }

                        } else {
                            if (alertlistcount.getAppdrivername().toString().toLowerCase().contains(constraint.toString())) {
                                filteredArrayList.add(mOriginalValues.get(i));
                            }
                        }
                    }
                    results.count = filteredArrayList.size();
                    results.values = filteredArrayList;
                }
                return results;
            }
        };
    }
    /**
     * Overrides the superclass count so the list view sizes itself from the displayed list, which
     * shrinks while a filter is applied.
     */
    @Override
    public int getCount() {
        return arrayList.size();
    }
}
