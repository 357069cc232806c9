/*
 * Array adapter whose rows are drawn by the items themselves: getView hands each item its
 * position, the item count, the recycled view and the context, and returns whatever view the item
 * builds.
 */
package com.jalsania.android.core.view.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SingleCustomViewArrayAdapter<ListItem extends ICustomListItem> extends ArrayAdapter<ListItem> {

    public SingleCustomViewArrayAdapter(Context context) {
        super(context, 0);
    }

    public SingleCustomViewArrayAdapter(Context context, List<ListItem> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ICustomListItem item = getItem(position);

        return item.getView(position, getCount(), convertView, getContext());
    }
}
