/*
 * Adapts ChartItem objects to a list view, with each item creating its own row and reporting its
 * own view type. The type count is fixed at ChartItem.TYPE_COUNT, so every item type must lie
 * between 0 and TYPE_COUNT - 1 for recycling to work.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ChartItemArrayAdapter extends ArrayAdapter<ChartItem<?, ?>> {

    public ChartItemArrayAdapter(Context context) {
        super(context, 0);
    }

    public ChartItemArrayAdapter(Context context, List<ChartItem<?, ?>> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return ChartItem.TYPE_COUNT;
    }

}
